/*
 * Lets the user choose whether to protect the app with credentials. Aceptar reads the checkbox and
 * either opens InicioProteccionClaves to create credentials, or stores login "No" in the default
 * shared preferences and opens InicioOpciones. This screen closes either way. The exit button and
 * the back key share one confirm-before-closing dialog, and analytics tracking follows onStart and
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
import android.widget.CheckBox;

import com.google.analytics.tracking.android.EasyTracker;

public class InicioProteccionActivar extends Activity {
	
	/**
	 * Its checked state at the moment Aceptar is pressed decides which branch aceptar takes.
	 */
	private CheckBox cbProteger;
	private Button bAceptar, bSalir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it; the exit button lives in that title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.proteccionactivar);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);
				
		this.cbProteger = (CheckBox) this.findViewById(R.id.paProteger);
		this.bAceptar = (Button) this.findViewById(R.id.paAceptar);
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
		final AlertDialog.Builder dialog = new AlertDialog.Builder(InicioProteccionActivar.this);
		dialog.setMessage(this.getString(R.string.dialog_salir));
        // The dialog is not cancelable, so it closes only through Sí or No; No just dismisses it
        // and leaves the screen open.
        dialog.setCancelable(false);
		dialog.setPositiveButton(this.getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				 InicioProteccionActivar.this.finish();
				 InicioProteccionActivar.this.overridePendingTransition(R.anim.entrada2, R.anim.salida2);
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
		// When checked, nothing is stored here, because the credentials and the login flag are
		// written by the next screen.
		if(this.cbProteger.isChecked()) {
			Intent i = new Intent(this, InicioProteccionClaves.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
		}
		else if(!this.cbProteger.isChecked()) {
			final SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
			final Editor editor = preferencias.edit();
			try {
				editor.putString("login", "No");
				editor.commit();
			} catch(final Exception e) {
				e.printStackTrace();
			}
			Intent i = new Intent(this, InicioOpciones.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.entrada1, R.anim.salida1);
		}
	}
	
}
