/*
 * Main menu screen: six buttons open the accounts, sync, settings, help and info screens, or ask
 * to exit. On creation it stores itself in the static actividad and the device's ANDROID_ID in
 * idDispositivo, both read by other screens, and loads pending sync records through DBAdapter. If
 * any records exist, it shows a horizontal progress dialog and fetches server data for them one at
 * a time. onCreate requests the first record's device id, and each reply in handleMessage requests
 * the next until none remain. obtenerImagen maps a category key to its icon.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class InicioOpciones extends Activity implements Handler.Callback{
	// Informacion general
	public static Activity actividad;
	/**
	 * Bound to this activity as its callback and created on the UI thread, so each server reply
	 * runs handleMessage there.
	 */
	private Handler handler = new Handler(this); // Retornar datos en un hilo

	// Variables para la sincronizacion de datos
	public static String idDispositivo;
	/**
	 * Records are read once in onCreate; handleMessage walks through them using the index proceso.
	 */
	private ArrayList<ClaseSincronizar> sincronizar;
	private DBAdapter db;
	private ProgressDialog progreso;
	/**
	 * Index of the record whose request is in flight; it goes back to 0 when the last reply
	 * arrives.
	 */
	private int proceso = 0;

	// Botones
	private Button bGestion;
	private Button bSincronizar;
	private Button bOpciones;
	private Button bAyuda;
	private Button bInfo;
	private Button bSalir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.inicioopciones);

		// Configuracion del titulo
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloinicio);

		// Recuperar datos de las variables
		actividad = this;		
		bGestion = (Button) findViewById(R.id.ioGestion);
		bSincronizar = (Button) findViewById(R.id.ioSincronizar);
		bOpciones = (Button) findViewById(R.id.ioOpciones);
		bAyuda = (Button) findViewById(R.id.ioAyuda);
		bInfo = (Button) findViewById(R.id.ioInfo);
		bSalir = (Button) findViewById(R.id.ioSalir);

		// Recuperar la informacion del celular
		idDispositivo = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);		 

		// Recuperar los valores de la BD de datos no sincronizados
		db = new DBAdapter(this);
		// The database is opened just for this read and closed right after; the list is used
		// afterwards without it.
		db.open();		
		sincronizar = new ArrayList<ClaseSincronizar>();
		sincronizar = (ArrayList<ClaseSincronizar>) db.getSincronizar();
		db.close();	

		// Si existen datos para sincronizar
		if(sincronizar != null && sincronizar.size() != 0){
			// Mostrar progressDialog
			progreso = new ProgressDialog(this);
			// The dialog cannot be cancelled, so it stays until handleMessage receives the last
			// reply.
			progreso.setCancelable(false);
			progreso.setMessage(getString(R.string.dialog_sincronizar));
			progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progreso.setProgress(0);
			// 100 units per record: three records give a maximum of 300, and each reply adds 100.
			progreso.setMax(sincronizar.size() * 100);
			progreso.show();

			// Recuperar la informacion desde el servidor
			PostRecibirGG.accion(this,handler,sincronizar.get(0).get_idDispositivo());	
		}

		// Funcionalidad de los botones
		bGestion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gestion();
			}
		});  

		bSincronizar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sincronizar();
			}
		}); 

		bOpciones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				opciones();
			}
		}); 

		bAyuda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ayuda();
			}
		});

		bInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				info();
			}
		});  

		bSalir.setOnClickListener(new View.OnClickListener() {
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

	// El boton de ir atras del sistema pregunta si salir
	@Override
	public void onBackPressed() {
		salir();
	}

	// Examinar Gestion
	private void gestion(){
		// These screens open on top without finishing this one, so going back from them returns
		// here.
		Intent intent = new Intent(this, GestionCuentas.class);
		startActivity(intent);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}

	// Examinar Sincronizar
	private void sincronizar(){
		Intent intent = new Intent(this, Sincronizar.class);
		startActivity(intent);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}

	// Examinar Opciones
	private void opciones(){
		Intent intent = new Intent(this, AjustesOpciones.class);
		startActivity(intent);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}

	// Examinar Ayuda
	private void ayuda(){
		Intent intent = new Intent(this, Ayuda.class);
		startActivity(intent);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}

	// Examinar Info
	private void info(){		
		Intent intent = new Intent(this, InfoOpciones.class);
		startActivity(intent);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}

	private void salir(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(InicioOpciones.this);
		dialog.setMessage(getString(R.string.dialog_salir));
		// Only Yes or No can close this dialog.
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo, int id) {
				// Yes finishes the main screen with the reverse transition.
				finish();
				overridePendingTransition(R.anim.entrada2, R.anim.salida2);
			}
		});
		dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo, int id) {
				dialogo.cancel();
			}
		});

		dialog.show();
	}

	// --------------------------------------------------------------------------------------------------------------
	// Metodo que asocia el icono con la imagen adecuada
	public static int obtenerImagen(String tipoCategoria){
		// Icon used for any key not listed below.
		int img = R.drawable.varios;

		// Exact, case-sensitive matches on "Categoria1" to "Categoria16". The checks are
		// independent ifs, so at most one can match, and Categoria16 gives the same icon as the
		// default. tipoCategoria must not be null, since equals is called on it.
		if(tipoCategoria.equals("Categoria1")) img = R.drawable.actividadesdeporte;
		if(tipoCategoria.equals("Categoria2")) img = R.drawable.alimentacioncomida;
		if(tipoCategoria.equals("Categoria3")) img = R.drawable.acomodacionalquiler;
		if(tipoCategoria.equals("Categoria4")) img = R.drawable.cafeteriasrestaurantes;
		if(tipoCategoria.equals("Categoria5")) img = R.drawable.educacionsanidad;
		if(tipoCategoria.equals("Categoria6")) img = R.drawable.facturas;
		if(tipoCategoria.equals("Categoria7")) img = R.drawable.fiestaocio;
		if(tipoCategoria.equals("Categoria8")) img = R.drawable.gasolinatransporte;
		if(tipoCategoria.equals("Categoria9")) img = R.drawable.hacienda;
		if(tipoCategoria.equals("Categoria10")) img = R.drawable.hipotecaprestamos;
		if(tipoCategoria.equals("Categoria11")) img = R.drawable.internettelefono;
		if(tipoCategoria.equals("Categoria12")) img = R.drawable.objetoshogar;
		if(tipoCategoria.equals("Categoria13")) img = R.drawable.peluqueria;
		if(tipoCategoria.equals("Categoria14")) img = R.drawable.ropa;
		if(tipoCategoria.equals("Categoria15")) img = R.drawable.vacacionesviajes;
		if(tipoCategoria.equals("Categoria16")) img = R.drawable.varios;

		return img;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Mientras no haya terminado, seguir recuperando datos del servidor
		if(proceso < sincronizar.size()-1){
			// With three records, replies arrive while proceso is 0 and then 1; each adds 100 and
			// requests record 1 and then record 2. The third reply finds proceso equal to size-1
			// (2) and takes the branch below.
			progreso.incrementProgressBy(100);
			proceso++;
			PostRecibirGG.accion(this,handler,sincronizar.get(proceso).get_idDispositivo());
		}

		// Cuando ya no queden mas
		else if(proceso == sincronizar.size()-1){
			// On the last reply, the bar is filled to its maximum, the dialog is closed and the
			// index is reset for a later run.
			progreso.incrementProgressBy(100);
			progreso.dismiss();
			proceso = 0;
		}
		// Returning false lets the Handler's own handling still run.
		return false;
	}
}
