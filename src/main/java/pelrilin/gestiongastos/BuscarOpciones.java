/*
 * Shows a three-tab screen over the dates passed in its starting intent and routes the user away
 * from it. onCreate publishes the instance and the FechaInicio and FechaFin extras in static
 * fields, then adds tabs whose content is BuscarLista, BuscarBalance or BuscarGraficas. Activities
 * read from the static actividad fields of InicioOpciones, GestionCuentas and GestionOpciones when
 * this object is built are finished along with this one when the user goes home or picks a menu
 * destination.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.google.analytics.tracking.android.EasyTracker;

public class BuscarOpciones extends TabActivity {
	
	/**
	 * Set to the running instance in onCreate so other classes can reach it; a newer instance
	 * overwrites it.
	 */
	public static Activity actividad;
	/**
	 * Copied from the intent extras in onCreate and kept static, so they stay readable after this
	 * method returns.
	 */
	public static String bFechaInicio;
    public static String bFechaFin;
	
	/**
	 * Read when this object is constructed, before onCreate runs, so each holds whatever instance
	 * the other class had published then, or null if none was set.
	 */
	private Activity activity1 = InicioOpciones.actividad;
	private Activity activity2 = GestionCuentas.actividad;
	private Activity activity3 = GestionOpciones.actividad;
	
	private Button bInicio, bAtras;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout can only be set
        // after the content exists, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pestanas);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);
        
        actividad = this;
        
    	bInicio = (Button) this.findViewById(R.id.toButton2);
        bInicio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.inicio, 0, 0);
        bAtras = (Button) this.findViewById(R.id.toButton1);
        
        // Expects the intent to carry extras; getExtras returns null otherwise and the next line
        // would throw.
        Bundle extras = getIntent().getExtras();
        bFechaInicio = extras.getString("FechaInicio");
        bFechaFin = extras.getString("FechaFin");
        
        TabHost tabHost = getTabHost();

        tabHost.addTab(tabHost.newTabSpec("Pestaña1")
                .setIndicator(getString(R.string.pestanas_lista),getResources().getDrawable(R.xml.pestanalista))
                .setContent(new Intent().setClass(this, BuscarLista.class)));
        tabHost.addTab(tabHost.newTabSpec("Pestaña2")
                .setIndicator(getString(R.string.pestanas_balance),getResources().getDrawable(R.xml.pestanabalance))
                .setContent(new Intent().setClass(this, BuscarBalance.class)));
        tabHost.addTab(tabHost.newTabSpec("Pestaña3")
                .setIndicator(getString(R.string.pestanas_graficas),getResources().getDrawable(R.xml.pestanagraficas))
                .setContent(new Intent().setClass(this, BuscarGraficas.class)));

        bInicio.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
            	inicio();
            }
        });
        
        bAtras.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
            	atras();
            }
        });
	}
	
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every navigation item starts its target, then finishes activity3, activity2 and this
		// activity before the forward animation runs.
		switch (item.getItemId()){
			case R.id.action_sincronizar:
				Intent intent0 = new Intent(this, Sincronizar.class);
				startActivity(intent0);
				activity3.finish();
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_gestion:
				Intent intent1 = new Intent(this, GestionCuentas.class);
				startActivity(intent1);
				activity3.finish();
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_ayuda:
				Intent intent3 = new Intent(this, Ayuda.class);
				startActivity(intent3);
				activity3.finish();
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_ajustes:
				Intent intent4 = new Intent(this, AjustesOpciones.class);
				startActivity(intent4);
				activity3.finish();
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_info:
				Intent intent5 = new Intent(this, InfoOpciones.class);
				startActivity(intent5);
				activity3.finish();
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			// On yes it also finishes activity1 and then runs the same teardown as inicio; on no
			// it only closes the dialog, which the back key cannot dismiss.
			case R.id.action_salir:
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.dialog_salir));
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity1.finish();
						inicio();
					}
				});
				dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				dialog.show();
				break;
		}
		// Returns true for every item, including ids with no case, so the event always counts as
		// handled.
		return true;
	}
	
	/**
	 * Closes only this activity, with the reverse animation, so the previous screen shows again.
	 */
	private void atras() {
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	}
	
	/**
	 * Finishes the two captured activities and this one, with the reverse animation.
	 */
	private void inicio() {
		activity3.finish();
		activity2.finish();
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	}
}
