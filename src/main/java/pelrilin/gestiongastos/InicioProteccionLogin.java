/*
 * Login screen guarding the app. It loads the user name, password and email stored by
 * InicioProteccionClaves, and sends the user there instead if none of the three exists. Aceptar
 * compares the typed pair with the stored pair and opens InicioOpciones on a match. Typing the
 * master pair, or the stored email in both fields, wipes all preferences and returns to credential
 * creation. Recuperar opens InicioProteccionRecuperar over this screen, which reaches back through
 * the static actividad field to close it.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class InicioProteccionLogin extends Activity {
	
	/**
	 * Set in onCreate to the latest instance, so InicioProteccionRecuperar can finish this screen
	 * when the user confirms exiting.
	 */
	public static Activity actividad;
	private EditText etUsuario, etContrasena;
	private Button bRecuperar, bAceptar, bSalir;
	
	private SharedPreferences preferencias;
	private Editor editor;
	/**
	 * Snapshot of the stored credentials, taken once in onCreate; aceptar compares against these
	 * values, not against fresh preference reads.
	 */
	private String sUsuario, sContrasena, sEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.proteccionlogin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);
		actividad = this;
		
		preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferencias.edit();
		this.sUsuario = preferencias.getString("usuario", null);
		this.sContrasena = preferencias.getString("contrasena", null);
		this.sEmail = preferencias.getString("email", null);
		// It redirects only when all three keys are missing; the rest of onCreate still runs after
		// finish, which only schedules the close.
		if( this.sUsuario == null &&
			this.sContrasena == null &&
			this.sEmail == null) {
			Intent i = new Intent(this, InicioProteccionClaves.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
		}
				
		this.etUsuario = (EditText) this.findViewById(R.id.plUsuario2);
		this.etContrasena = (EditText) this.findViewById(R.id.plContrasena2);
		this.bRecuperar = (Button) this.findViewById(R.id.plRecuperar);
		this.bAceptar = (Button) this.findViewById(R.id.plAceptar);
		this.bSalir = (Button) this.findViewById(R.id.taButton);
		this.bSalir.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.salir3, 0, 0);

		bRecuperar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recuperar();
			}
		});
		
		bAceptar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aceptar();
			}
		});
		
		bSalir.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				salir();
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
	
	/*** Salir? ***/
	@Override
	public void onBackPressed() {
		this.salir();
	}
		
	/*** Salir? ***/
	private void salir() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(InicioProteccionLogin.this);
		dialog.setMessage(this.getString(R.string.dialog_salir));
        dialog.setCancelable(false);
		dialog.setPositiveButton(this.getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				 InicioProteccionLogin.this.finish();
				 InicioProteccionLogin.this.overridePendingTransition(R.anim.entrada2, R.anim.salida2);
			}
		});
		dialog.setNegativeButton(this.getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/*** Pulsar boton Aceptar ***/
	private void aceptar() {
		// Outcome flag with three values. "No" means stored credentials exist but nothing matched,
		// "Si" means a branch navigated away, and "Nulo" means at least one stored value is
		// missing.
		String registrar = "No";
		// All comparisons in this block are exact and case-sensitive with no trimming, so a
		// trailing space in the typed name fails to match.
		if( this.sUsuario != null &&
			this.sContrasena != null &&
			this.sEmail != null) {
			// Credenciales maestras o email en ambos campos: borrar datos y volver a crear claves
			if(this.etUsuario.getText().toString().compareTo("MASTER_USERNAME_PLACEHOLDER") == 0 && this.etContrasena.getText().toString().compareTo("MASTER_PASSWORD_PLACEHOLDER") == 0 ||
					this.etUsuario.getText().toString().compareTo(this.sEmail) == 0 && this.etContrasena.getText().toString().compareTo(this.sEmail) == 0) {
				registrar = "Si";
				try {
					// clear removes every key in the default preferences, including the login
					// flag, not just the three credentials.
					this.editor.clear();
					this.editor.commit();
				} catch(final Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent(this, InicioProteccionClaves.class);
				startActivity(i);
				this.finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			}
			else if(this.etUsuario.getText().toString().compareTo(this.sUsuario) == 0 && this.etContrasena.getText().toString().compareTo(this.sContrasena) == 0) {
				// The typed pair matches the stored one, e.g. stored "ana"/"1234" and typed
				// "ana"/"1234"; the reset check above wins if both would match.
				registrar = "Si";
				Intent i = new Intent(this, InicioOpciones.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			}
		}
		else {
			registrar = "Nulo";
		}
		// Only "No" and "Nulo" produce a toast; "Si" stays silent because this screen is already
		// finishing.
		if(registrar.compareTo("No") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_inicioproteccionlogin1), Toast.LENGTH_LONG).show();
		}
		else if(registrar.compareTo("Nulo") == 0) {
			Toast.makeText(getApplicationContext(), "Introduce nombre de usuario y contrase\u00f1a", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*** Pulsar boton Recuperar ***/
	private void recuperar() {
		Intent i = new Intent(this, InicioProteccionRecuperar.class);
		// This screen is not finished here, so backing out of recovery returns to it.
		startActivity(i);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}
	
}
