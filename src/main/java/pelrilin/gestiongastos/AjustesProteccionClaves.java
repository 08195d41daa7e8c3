/*
 * Lets the user save a user name, password and email in the app's default shared preferences, and
 * links this screen to the others through title buttons and the options menu. onCreate binds the
 * three fields and three buttons, and Aceptar runs aceptar, which writes the three values only
 * when none is blank and then leaves through atras. inicio and every menu jump also finish the
 * settings screen held in activity2, so that screen never stays under the new one. Both activity
 * fields are read from static fields of other classes when this object is built, so those screens
 * must have set them before this one opens.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class AjustesProteccionClaves extends Activity {
	
	private EditText etUsuario;
	private EditText etContrasena;
	private EditText etEmail;
	private Button bAceptar;
	private Button bInicio;
	private Button bAtras;
	
	// Variables para cerrar la actividad al cerrar sesión.
	private Activity	activity1 = InicioOpciones.actividad;
	private Activity	activity2 = AjustesOpciones.actividad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.proteccionclaves);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);
		
		etUsuario = (EditText) findViewById(R.id.pcUsuario2);
		etContrasena = (EditText) findViewById(R.id.pcContrasena2);
		etEmail = (EditText) findViewById(R.id.pcEmail2);
		bAceptar = (Button) findViewById(R.id.pcAceptar);
			
		bInicio = (Button) findViewById(R.id.toButton2);
		bInicio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.inicio, 0, 0);
			
		bAtras = (Button) findViewById(R.id.toButton1);
					
		// Evento del botón "Aceptar".
		bAceptar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				aceptar();
			}
		});
			
		// Evento del botón "Inicio".
		bInicio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inicio();
			}
		});
			
		// Evento del botón "Atrás".
		bAtras.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				atras();
			}
		});
	}
	
	
	// Evento "onStart".
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Inicio de Google Analitycs.
	}
	
	// Evento "onStop".
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Fin de Google Analitycs.
	}
	
	
	// Evento pulsar el botón "Atrás".
		@Override
		public void onBackPressed() {
			atras();
		}
	
	
	// Evento crear las opciones del menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	
	// Evento para el botón del menu.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder dialog;
		
		switch(item.getItemId()) {
			case R.id.action_gestion:
				Intent i1 = new Intent(this, GestionCuentas.class);
				startActivity(i1);
				// Each navigation case starts the target, then finishes the settings screen and
				// this one so neither stays behind the new screen. overridePendingTransition comes
				// right after startActivity and finish so it replaces the default animation of
				// that switch.
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			
			case R.id.action_sincronizar:
				Intent i2 = new Intent(this, Sincronizar.class);
				startActivity(i2);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
				
			case R.id.action_ajustes:
				Intent i3 = new Intent(this, AjustesOpciones.class);
				startActivity(i3);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
				
			case R.id.action_ayuda:
				Intent i4 = new Intent(this, Ayuda.class);
				startActivity(i4);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
				
			case R.id.action_info:
				Intent i5 = new Intent(this, InfoOpciones.class);
				startActivity(i5);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			
			case R.id.action_salir:
				dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.dialog_salir));
				// The dialog can't be dismissed by touching outside it, so the user must choose.
				// Yes finishes the main screen, then inicio closes the settings screen and this
				// one.
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							activity1.finish();	// Cierro la actividad principal.
							inicio();
						}
				});
				dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
				});
				dialog.show();
				break;
		}
		return true;
	}
	
	
	// Función para volver a la pagina anterior.
	private void atras() { finish(); overridePendingTransition(R.anim.entrada2, R.anim.salida2); }
	
	// Función para volver a la pagina inicial.
	private void inicio() { activity2.finish(); atras(); }
	
	
	// Función del botón "Aceptar".
	private void aceptar() {
		// Each field blank after trim gets its own toast, so an empty form shows three. The
		// else-if runs only when the email is not blank, and it saves only if all three are
		// filled. For example, an empty user with password and email filled shows one toast and
		// saves nothing.
		if (etUsuario.getText().toString().trim().compareTo("") == 0)
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionclaves1), Toast.LENGTH_SHORT).show();
		if (etContrasena.getText().toString().trim().compareTo("") == 0)
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionclaves2), Toast.LENGTH_SHORT).show();
		if (etEmail.getText().toString().trim().compareTo("") == 0)
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccion), Toast.LENGTH_SHORT).show();
		else if (etUsuario.getText().toString().trim().compareTo("") != 0 && etContrasena.getText().toString().trim().compareTo("") != 0 && etEmail.getText().toString().trim().compareTo("") != 0) {
			
			SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = preferencias.edit();

			try {
				// The untrimmed text is stored, so spaces around it are kept even though the
				// checks ignored them. commit writes the three keys synchronously.
				editor.putString("usuario", etUsuario.getText().toString());
				editor.putString("contrasena", etContrasena.getText().toString());
				editor.putString("email", etEmail.getText().toString());
				editor.commit();	
			} catch (Exception e) { e.printStackTrace(); }
					
			// The confirmation toast and atras still run if the try block caught an exception.
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionclaves3), Toast.LENGTH_LONG).show();
					
			// Volvemos atrás.
			atras();
		}
	}
}
