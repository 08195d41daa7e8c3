/*
 * Lets the user send a suggestion. Name, email and message must each be non-blank after trimming.
 * The screen then shows a spinner dialog and passes the form data, the device id from
 * InicioOpciones.idDispositivo and this activity's handler to PostEmailUsuarios.accion. The reply
 * arrives as a Message whose "status" string decides which toast, if any, is shown.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class InfoSugerencias extends Activity implements Handler.Callback{
	/**
	 * Created while the activity is built, so replies posted to it run handleMessage on the UI
	 * thread, where dialogs and toasts can be used.
	 */
	private Handler handler = new Handler(this);

	private EditText etNombre;
	private EditText etEmail;
	private EditText etMensaje;
	private Button bAceptar;

	private ProgressDialog progreso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infosugerencias);

		etNombre = (EditText) findViewById(R.id.isNombre2);
		etEmail = (EditText) findViewById(R.id.isEmail2);
		etMensaje = (EditText) findViewById(R.id.isMensaje2);
		bAceptar = (Button) findViewById(R.id.isAceptar);

		bAceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aceptar();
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

	// Comparar datos y enviar si todo es correcto
	private void aceptar(){
		// Checks run in order and only the first blank field is reported; a form whose name holds
		// only spaces shows the name toast even if the other fields are empty too.
		if(etNombre.getText().toString().trim().compareTo("") == 0)
			Toast.makeText(getApplicationContext(),getString(R.string.toast_proteccionrecuperar1),Toast.LENGTH_SHORT).show();
		else if(etEmail.getText().toString().trim().compareTo("") == 0)
			Toast.makeText(getApplicationContext(),getString(R.string.toast_proteccionrecuperar2),Toast.LENGTH_SHORT).show();
		else if(etMensaje.getText().toString().trim().compareTo("") == 0)
			Toast.makeText(getApplicationContext(),getString(R.string.toast_proteccion),Toast.LENGTH_SHORT).show();
		else if(etNombre.getText().toString().trim().compareTo("") == 0 || etEmail.getText().toString().trim().compareTo("") == 0 || etMensaje.getText().toString().trim().compareTo("") == 0){}
		else{			
			// Mostrar progressDialog
			progreso = new ProgressDialog(this);
			// The dialog cannot be cancelled, so it stays up until handleMessage dismisses it.
			progreso.setCancelable(false);
			progreso.setMessage(getString(R.string.dialog_sincronizar));
			progreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progreso.setProgress(0);
			progreso.setMax(100);
			progreso.show();

			// Enviar email con las sugerencias
			PostEmailUsuarios.accion(handler,InicioOpciones.idDispositivo,etNombre.getText().toString(),etEmail.getText().toString(),etMensaje.getText().toString());			
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		progreso.setProgress(100);
		progreso.dismiss();

		// The three failure statuses share one toast; any status other than these and "Terminado"
		// only closes the dialog.
		if(msg.getData().getString("status").compareTo("Problema al conectar") == 0 || msg.getData().getString("status").compareTo("Problema al procesar") == 0 || msg.getData().getString("status").compareTo("Array nulo") == 0)
			Toast.makeText(getApplicationContext(),getString(R.string.toast_infosugerencias1),Toast.LENGTH_LONG).show();

		else if(msg.getData().getString("status").compareTo("Terminado") == 0){
			Toast.makeText(getApplicationContext(),getString(R.string.toast_infosugerencias2),Toast.LENGTH_LONG).show();
		}

		// Returning false lets the Handler go on with its own handleMessage after this callback.
		return false;
	}
}
