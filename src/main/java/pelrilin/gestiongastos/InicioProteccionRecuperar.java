/*
 * Recovery form that sends a name, an email and a message, together with the device's ANDROID_ID,
 * through PostEmailUsuarios, and shows a spinner until a status comes back on the handler. The
 * activity is its own Handler.Callback, so handleMessage runs when that status message arrives: it
 * hides the spinner and shows either an error toast, or a success toast followed by closing. Atras
 * and the back key just close this screen, while the exit button asks for confirmation and then
 * also closes the login screen held in InicioProteccionLogin.actividad.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class InicioProteccionRecuperar extends Activity implements Callback {
	
	/**
	 * Captured when the instance is created, so it holds whatever login screen last ran onCreate;
	 * salir finishes it.
	 */
	private Activity activity = InicioProteccionLogin.actividad;
	/**
	 * Created during construction on the thread building the activity, and routes its messages to
	 * handleMessage below.
	 */
	private Handler handler = new Handler(this);
	
	private EditText etNombre, etEmail, etMensaje;
	private Button bAceptar, bSalir, bAtras;
	private ProgressDialog progreso;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.proteccionrecuperar);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);
		
		this.etNombre = (EditText) this.findViewById(R.id.prNombre2);
		this.etEmail = (EditText) this.findViewById(R.id.prEmail2);
		this.etMensaje = (EditText) this.findViewById(R.id.prMensaje2);
		this.bAceptar = (Button) this.findViewById(R.id.prAceptar);
		this.bSalir = (Button) this.findViewById(R.id.toButton2);
		this.bSalir.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.salir3, 0, 0);
		this.bAtras = (Button) this.findViewById(R.id.toButton1);
		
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
		
		bAtras.setOnClickListener(new OnClickListener() {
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
	
	/*** Volver Atras ***/
	@Override
	public void onBackPressed() {
		this.atras();
	}
	private void atras() {
		// finish is called before overridePendingTransition, so the back animation applies to this
		// closing screen.
		finish();		
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	}
	
	/*** Salir ***/
	private void salir() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(InicioProteccionRecuperar.this);
		dialog.setMessage(this.getString(R.string.dialog_salir));
        dialog.setCancelable(false);
		dialog.setPositiveButton(this.getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				// Closes the login screen underneath first and then this one, so neither remains
				// after the user confirms exit.
				InicioProteccionRecuperar.this.activity.finish();
				atras();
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
		// Fields are checked in the order name, email, message; only the first blank field gets a
		// toast, and nothing is sent.
		if(this.etNombre.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionrecuperar1), Toast.LENGTH_SHORT).show();
		}
		else if(this.etEmail.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccionrecuperar2), Toast.LENGTH_SHORT).show();
		}
		else if(this.etMensaje.getText().toString().trim().compareTo("") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_proteccion), Toast.LENGTH_SHORT).show();
		}
		else if(this.etNombre.getText().toString().trim().compareTo("") != 0 &&
				this.etEmail.getText().toString().trim().compareTo("") != 0 &&
				this.etMensaje.getText().toString().trim().compareTo("") != 0) {
			
			// The progress dialog is not cancelable, so it stays up until handleMessage dismisses
			// it.
			this.progreso = new ProgressDialog(this);
			this.progreso.setCancelable(false);
			this.progreso.setMessage(getString(R.string.dialog_sincronizar));
			this.progreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progreso.setProgress(0);
			this.progreso.setMax(100);
			this.progreso.show();
			// Typed values are passed untrimmed; the call receives the handler, and its reply is
			// expected as a message whose bundle holds a "status" string.
			PostEmailUsuarios.accion(handler, Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID), this.etNombre.getText().toString(), this.etEmail.getText().toString(), this.etMensaje.getText().toString());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		this.progreso.setProgress(100);
		this.progreso.dismiss();
		
		// The three failure statuses share one error toast and keep the form open for another try;
		// any status other than these and "Terminado" only dismisses the spinner.
		if(msg.getData().getString("status").compareTo("Problema al conectar") == 0 || msg.getData().getString("status").compareTo("Problema al procesar") == 0 || msg.getData().getString("status").compareTo("Array nulo") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_inicioproteccionrecuperar1), Toast.LENGTH_LONG).show();
		}
		else if(msg.getData().getString("status").compareTo("Terminado") == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_inicioproteccionrecuperar2), Toast.LENGTH_LONG).show();
			this.atras();
		}
		
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}
	
}
