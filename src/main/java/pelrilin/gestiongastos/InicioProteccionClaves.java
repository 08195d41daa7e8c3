/*
 * Collects a user name, a password and an email for protecting the app. Once all three are
 * non-blank, it saves them with login set to "Si" in the default shared preferences, then opens
 * InicioOpciones and closes itself. Aceptar drives both validation and saving. The exit button and
 * the back key go through the same confirmation dialog, and analytics tracking follows onStart and
 * onStop.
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

public class InicioProteccionClaves extends Activity {
	
	/**
	 * These fields are read only when Aceptar is pressed; their text is trimmed for the blank
	 * checks but stored untrimmed.
	 */
	private EditText etUsuario, etContrasena, etEmail;
	private Button bAceptar, bSalir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.proteccionclaves);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);
		
		this.etUsuario = (EditText) this.findViewById(R.id.pcUsuario2);
		this.etContrasena = (EditText) this.findViewById(R.id.pcContrasena2);
		this.etEmail = (EditText) this.findViewById(R.id.pcEmail2);
		this.bAceptar = (Button) this.findViewById(R.id.pcAceptar);
		this.bSalir = (Button) this.findViewById(R.id.taButton);
		this.bSalir.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.salir3, 0, 0);
		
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
		final AlertDialog.Builder dialog = new AlertDialog.Builder(InicioProteccionClaves.this);
		dialog.setMessage(this.getString(R.string.dialog_salir));
        // The dialog is not cancelable, so only Sí (finish this screen) or No (dismiss) closes it.
        dialog.setCancelable(false);
		dialog.setPositiveButton(this.getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				 InicioProteccionClaves.this.finish();
				 InicioProteccionClaves.this.overridePendingTransition(R.anim.entrada2, R.anim.salida2);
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
		// The three checks are separate, so each blank field shows its own toast; for example, a
		// blank user name and a blank password give two toasts in a row.
		if(this.etUsuario.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionclaves1), Toast.LENGTH_SHORT).show();
		}
		if(this.etContrasena.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionclaves2), Toast.LENGTH_SHORT).show();
		}
		// This if and the else-if after it form one chain: a blank email stops here, and otherwise
		// the save runs only if the user name and password are also non-blank. With a blank user
		// name, password "x" and email "a@b", the user toast appears and nothing is saved.
		if(this.etEmail.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccion), Toast.LENGTH_SHORT).show();
		}
		else if(this.etUsuario.getText().toString().trim().compareTo("") != 0 &&
				this.etContrasena.getText().toString().trim().compareTo("") != 0 &&
				this.etEmail.getText().toString().trim().compareTo("") != 0) {
			final SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
			final Editor editor = preferencias.edit();
			try {
				// Values are written as entered, without trim; a commit failure is only printed
				// and the screen still moves on.
				editor.putString("login", "Si");
				editor.putString("usuario", this.etUsuario.getText().toString());
				editor.putString("contrasena", this.etContrasena.getText().toString());
				editor.putString("email", this.etEmail.getText().toString());
				editor.commit();
			} catch(final Exception e) {
				e.printStackTrace();
			}
			// A long toast confirms the save before the screen leaves for the options screen.
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionclaves3), Toast.LENGTH_LONG).show();
			Intent i = new Intent(this, InicioOpciones.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
		}
	}
	
}
