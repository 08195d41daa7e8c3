/*
 * Hosts a three-tab screen whose tabs each run their own activity (list, balance and charts) under
 * a custom title with a home button and a back button. It publishes itself in the static
 * actividad, and when constructed it copies the static actividad of InicioOpciones and
 * GestionCuentas into its fields so it can finish those screens too. The back button finishes only
 * this screen. Home and each options-menu target also finish GestionCuentas, and a confirmed exit
 * finishes InicioOpciones as well. onStart and onStop report visibility to Google Analytics.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.analytics.tracking.android.EasyTracker;

//TabActivity para el método getTABHOST
@SuppressWarnings("deprecation")
public class GestionOpciones extends TabActivity {

	private Button bInicio, bAtras;
	/**
	 * Field initializers run when the instance is constructed, before onCreate, so these keep
	 * whatever the other screens had published at that moment; later changes to those static
	 * fields are not seen here.
	 */
	private Activity activity1 = InicioOpciones.actividad;
	private Activity activity2 = GestionCuentas.actividad;
	/**
	 * Assigned in onCreate so other screens can finish this one; it points at the most recently
	 * created instance.
	 */
	public static Activity actividad;

	//Metodo de incio de la Activity.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and setFeatureInt can
		// only follow it, so these three calls have to keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pestanas);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);

		actividad = this;

		//Definimos los botones
		bInicio = (Button)findViewById(R.id.toButton2);
		bInicio.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.inicio, 0, 0);
		bAtras = (Button)findViewById(R.id.toButton1);

		/*Toda la parte de los TabHost
	    	Dando al botón bAtras salimos de la Activity (con animación) y al bInicio
	    	Damos fin tanto a esta activity como a  la Activity Gestion Cuentas y nos volvemos al menu			*/
        TabHost tabHost = getTabHost();
        TabSpec spec;
        Intent intent;
        // The intent and spec variables are reused for each tab; this works because each spec is
        // passed to addTab before they are reassigned.
        intent = new Intent().setClass(this, GestionLista.class);
        spec = tabHost.newTabSpec("Pestaña1").setIndicator(getString(R.string.pestanas_lista),
        		                          getResources().getDrawable(R.xml.pestanalista))
        		                          .setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, GestionBalance.class);
        spec = tabHost.newTabSpec("Pestaña2").setIndicator(getString(R.string.pestanas_balance),
				  		 						  getResources().getDrawable(R.xml.pestanabalance))
				  		 						  .setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, GestionGraficas.class);
        spec = tabHost.newTabSpec("Pestaña3").setIndicator(getString(R.string.pestanas_graficas),
				  		 						  getResources().getDrawable(R.xml.pestanagraficas))
				  		 						  .setContent(intent);
        tabHost.addTab(spec);
        
    	bInicio.setOnClickListener( new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			inicio();
    		}
    	});
        //El botón atrás de la barra de título cierra esta Activity.
    	bAtras.setOnClickListener( new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			atras();
    		}
    	});
    }
	
	//Registro de la Activity en Analytics (Método onStart, onStop).
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so Analytics covers the time this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	//Definimos el menú de opciones.
	@Override
    public boolean onCreateOptionsMenu(Menu menu) { 
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true; 
    }
	
	//Damos uso a cada uno de los botones del menú al presionarlos.
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
        // Each navigation case starts its target, finishes GestionCuentas and then this screen,
        // and sets the animation straight after these calls so it applies to this transition.
        switch (item.getItemId()) {
            case R.id.action_gestion: 
            	Intent intent1 = new Intent(this, GestionCuentas.class);
            	startActivity(intent1);
            	activity2.finish();
            	finish();
    			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
                break;
            case R.id.action_sincronizar:
            	Intent intent2 = new Intent(this, Sincronizar.class);
            	startActivity(intent2);
            	activity2.finish();
            	finish();
    			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
                break;
            case R.id.action_ajustes:
            	Intent intent4 = new Intent(this, AjustesOpciones.class);
            	startActivity(intent4);
            	activity2.finish();
            	finish();
    			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
                break;
            case R.id.action_ayuda:
            	Intent intent5 = new Intent(this, Ayuda.class);
            	startActivity(intent5);
            	activity2.finish();
            	finish();
    			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
                break;
            case R.id.action_info:
            	Intent intent6 = new Intent(this, InfoOpciones.class);
            	startActivity(intent6);
            	activity2.finish();
            	finish();
    			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
                break;
            case R.id.action_salir:
            	// Exit asks for confirmation first; setCancelable(false) means only Yes or No can
            	// close the dialog.
            	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            	dialog.setMessage(getString(R.string.dialog_salir));
            	dialog.setCancelable(false);
            	dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int id) {
            			// Yes finishes InicioOpciones, then inicio finishes GestionCuentas and
            			// this screen, so all three close.
            			activity1.finish();
            			inicio();
            		}
            	});
            	dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int id) {
            			dialog.cancel();
            		}
            	});
            	dialog.show();
            	break;
        } 
        // Returns true for every item, including ids not matched above, so the menu event is
        // always reported as handled.
        return true;
    }

	//Metodo de cierre de la Activity (dando al botón Atrás), con animación.
	private void atras() {
		// Used by the back button and by inicio; this animation differs from the one used for menu
		// navigation.
		finish();
		overridePendingTransition(R.anim.entradax2, R.anim.salidax2);
	}

	//Metodo para salir de la Activity y finaliza GestionCuentas. (Volviendo al menú de la app)
	private void inicio() {
		// GestionCuentas is finished first, then atras closes this screen with the back animation.
		activity2.finish();
		atras();
	}
}
