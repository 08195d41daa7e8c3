/*
 * Shows a three-tab screen (about, web, suggestions) under a custom title bar. Its back button,
 * like the system back key, closes the screen with the reverse transition. Each options-menu entry
 * replaces this screen with another section. The exit entry asks for confirmation, then finishes
 * both the start screen held in InicioOpciones.actividad and this one. Analytics tracking follows
 * the activity's onStart and onStop.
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
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.google.analytics.tracking.android.EasyTracker;

@SuppressWarnings("deprecation")
public class InfoOpciones extends TabActivity{
	/**
	 * Read once when this instance is created, so it holds whichever start screen InicioOpciones
	 * last stored there; the exit option finishes that one.
	 */
	private Activity activity = InicioOpciones.actividad;
	private Button bAtras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and the custom
		// title layout can only be set after it, hence this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pestanas);

		// Configuracion del titulo
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);
		bAtras = (Button) findViewById(R.id.taButton);
		bAtras.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atras, 0, 0);

		TabHost tabHost = getTabHost();  
		// Each tab hosts its own activity, which the TabHost starts from the given Intent.
		tabHost.addTab(tabHost.newTabSpec("Pestaña1")   
				.setIndicator(getString(R.string.pestanas_acerca), 
						getResources().getDrawable(R.xml.pestanaacerca))    
				.setContent(new Intent().setClass(this,InfoAcerca.class)));  
		
		tabHost.addTab(tabHost.newTabSpec("Pestaña2")   
				.setIndicator(getString(R.string.pestanas_web), 
						getResources().getDrawable(R.xml.pestanaweb))    
				.setContent(new Intent().setClass(this,InfoWeb.class))); 
		
		tabHost.addTab(tabHost.newTabSpec("Pestaña3")  
				.setIndicator(getString(R.string.pestanas_sugerencias), 
						getResources().getDrawable(R.xml.pestanasugerencias))    
				.setContent(new Intent().setClass(this,InfoSugerencias.class))); 

		bAtras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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

	// El boton de ir atras del sistema vuelve a la actividad anterior
	@Override
	public void onBackPressed() {
		atras();
	}

	// Configuracion del menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent;

		// Each navigation entry starts its target and finishes this screen, so it does not stay
		// underneath; the info entry restarts this same screen.
		switch (item.getItemId()) {
		case R.id.action_gestion:
			intent = new Intent(this, GestionCuentas.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			break;
			
		case R.id.action_sincronizar:
			intent = new Intent(this, Sincronizar.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			break;

		case R.id.action_ajustes:
			intent = new Intent(this, AjustesOpciones.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			break;

		case R.id.action_ayuda:
			intent = new Intent(this, Ayuda.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			break;

		case R.id.action_info:
			intent = new Intent(this, InfoOpciones.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			break;

		case R.id.action_salir:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.dialog_salir));
			// The dialog cannot be cancelled, so only Yes or No closes it.
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					// Closes the start screen first and then this one, leaving neither on the back
					// stack.
					activity.finish();
					atras();
				}
			});
			dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					dialogo.cancel();
				}
			});

			dialog.show();
			break;
		}
		// Returns true for every item, including unrecognised ones, so the selection always counts
		// as handled.
		return true;
	}

	// Invocar la actividad Inicio (Opciones)
	private void atras(){
		finish();
		// The entrada2/salida2 pair is the reverse of the entrada1/salida1 pair used when screens
		// are opened.
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	}
}
