/*
 * Adds or edits one device entry of the shared Sincronizar.sincronizar list, holding a device id
 * and a name typed into two fields. The mode comes from the "Accion" extra and the edited entry
 * from the "Posicion" index. aceptar validates both fields against the other entries, then writes
 * through DBAdapter. When a new device id is saved, it shows a progress dialog and starts
 * PostRecibirGG.accion with this activity as the Handler.Callback. In that case the screen stays
 * open until handleMessage receives the result and finishes it; otherwise aceptar finishes it
 * directly, with RESULT_OK in both paths.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class AccionDispositivo extends Activity implements Handler.Callback{

	private EditText etIdDispositivo;
	private EditText etNombreDispositivo;
	/**
	 * "Agregar" inserts and "Editar" updates. With any other value, aceptar still validates, opens
	 * and closes the database and finishes without writing.
	 */
	private String bAccion;
	private int bPosicion;
	/**
	 * Row id of the edited entry. It stays 0 when adding, so the duplicate scan in aceptar then
	 * checks every entry whose id is not 0.
	 */
	private int eIdSincronizar;
	/**
	 * Original id and name, kept to detect what the user changed and to find the rows still tied
	 * to the old device.
	 */
	private String eIdDispositivo;
	private String eNombreDispositivo;
	private DBAdapter db;
	/**
	 * Built with this activity as callback, so sync results posted to it are delivered to
	 * handleMessage on the looper of the thread that constructs the activity.
	 */
	private Handler handler = new Handler(this);
	private ProgressDialog progreso;
	// 1 while a synchronization is running; the activity is closed from handleMessage then
	private int proceso = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acciondispositivo);
		etIdDispositivo = (EditText) findViewById(R.id.adId2);
		etNombreDispositivo = (EditText) findViewById(R.id.adNombre2);
		
		// Both extras are required; the code assumes getExtras returns a bundle.
		Bundle bundle = getIntent().getExtras();
		bPosicion = bundle.getInt("Posicion");
		bAccion = bundle.getString("Accion");
		
		db = new DBAdapter(this);
		
		// The entry at bPosicion supplies the original values, so the shared list must keep the
		// order it had when the position was chosen.
		if(bAccion.compareTo("Editar") == 0){
			eIdSincronizar = Sincronizar.sincronizar.get(bPosicion).get_idSincronizar();
			eIdDispositivo = Sincronizar.sincronizar.get(bPosicion).get_idDispositivo();
			eNombreDispositivo = Sincronizar.sincronizar.get(bPosicion).get_nombreDispositivo();
			
			etIdDispositivo.setText(eIdDispositivo);
			etNombreDispositivo.setText(eNombreDispositivo);
		}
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
	
	public void aceptar(View view){
		int i;
		String repetidoId = "No";
		String repetidoNombre = "No";
		// The scan skips the entry being edited, so keeping its own id or name is not a duplicate.
		// Matches are exact and untrimmed: "Tablet" and "Tablet " count as different.
		for(i=0;i<Sincronizar.sincronizar.size();i++){
			if(Sincronizar.sincronizar.get(i).get_idSincronizar() != eIdSincronizar && 
					Sincronizar.sincronizar.get(i).get_idDispositivo().compareTo(etIdDispositivo.getText().toString()) == 0){
				repetidoId = "Si";
			}
			if(Sincronizar.sincronizar.get(i).get_idSincronizar() != eIdSincronizar && 
					Sincronizar.sincronizar.get(i).get_nombreDispositivo().compareTo(etNombreDispositivo.getText().toString()) == 0){
				repetidoNombre = "Si";
			}
		}
		
		// Each failed check shows its own toast, so several can appear at once. Nothing is written
		// unless all four checks pass.
		if(etIdDispositivo.getText().toString().trim().compareTo("") == 0){
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.toast_acciondispositivo1),
					Toast.LENGTH_SHORT);
			toast1.show();
		}
		if(etNombreDispositivo.getText().toString().trim().compareTo("") == 0){
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.toast_acciondispositivo2),
					Toast.LENGTH_SHORT);
			toast1.show();
		}
		if(repetidoId.compareTo("Si") == 0){
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.toast_acciondispositivo3),
					Toast.LENGTH_SHORT);
			toast1.show();
		}
		if(repetidoNombre.compareTo("Si") == 0){
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.toast_acciondispositivo4),
					Toast.LENGTH_SHORT);
			toast1.show();
		}
		
		if(etIdDispositivo.getText().toString().trim().compareTo("") != 0 &&
				etNombreDispositivo.getText().toString().trim().compareTo("") != 0 &&
				repetidoId.compareTo("Si") != 0 && repetidoNombre.compareTo("Si") != 0){
			db.open();
			
			if(bAccion.compareTo("Agregar") == 0){
				db.insertSincronizar(etIdDispositivo.getText().toString(),etNombreDispositivo.getText().toString());
				
				progreso = new ProgressDialog(view.getContext());
				progreso.setCancelable(false);
				progreso.setMessage(getString(R.string.dialog_sincronizar));
				progreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progreso.setProgress(0);
				progreso.setMax(100);
				progreso.show();
				// Marks a sync in flight so the finish at the end of aceptar is skipped;
				// handleMessage finishes the screen instead.
				proceso = 1;
				PostRecibirGG.accion(this, handler,etIdDispositivo.getText().toString());
			}
			else if(bAccion.compareTo("Editar") == 0){
				int j;
				
				db.updateSincronizar(eIdSincronizar,etIdDispositivo.getText().toString(),
						etNombreDispositivo.getText().toString());
				
				// A changed device id drops every economy and account row stored under the old id,
				// then fetches data for the new id.
				if(etIdDispositivo.getText().toString().compareTo(eIdDispositivo) != 0){
					ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
					economia = (ArrayList<ClaseEconomia>)db.getEconomia();
					
					// Rows are deleted by their own ids while walking a list fetched beforehand,
					// so the loop index is not shifted by the deletes.
					for(j=0;j<economia.size();j++){
						if(economia.get(j).get_idDispositivo().compareTo(eIdDispositivo) == 0){
							db.deleteEconomia(economia.get(j).get_idEconomia());
						}
					}
					
					ArrayList<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();
					cuentas = (ArrayList<ClaseCuentas>)db.getCuentas();
					
					for(j=0;j<cuentas.size();j++){
						if(cuentas.get(j).get_idDispositivo().compareTo(eIdDispositivo) == 0){
							db.deleteCuentas(cuentas.get(j).get_idCuenta());
						}
					}
					
					progreso = new ProgressDialog(view.getContext());
					progreso.setCancelable(false);
					progreso.setMessage(getString(R.string.dialog_sincronizar));
					progreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progreso.setProgress(0);
					progreso.setMax(100);
					progreso.show();
					proceso = 1;
					PostRecibirGG.accion(this, handler,etIdDispositivo.getText().toString());
				}
				
				// Renaming rewrites account names of the form "prefix - device" for rows of the
				// old id, skipped when that id equals InicioOpciones.idDispositivo. For example,
				// "Caja - Tablet" with old name "Tablet" and new name "Movil" becomes "Caja -
				// Movil". Every other field is written back unchanged.
				if(etNombreDispositivo.getText().toString().compareTo(eNombreDispositivo) != 0){
					ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
					economia = (ArrayList<ClaseEconomia>)db.getEconomia();
					
					for(j=0;j<economia.size();j++){
						if(economia.get(j).get_idDispositivo().compareTo(eIdDispositivo) == 0 &&
								eIdDispositivo.compareTo(InicioOpciones.idDispositivo) != 0){
							
							String[] datos = economia.get(j).get_nombreCuenta().split(" - ");
							
							Log.d("nombre", datos[1]+"");
							Log.d("n", eNombreDispositivo);
							
							if(datos[1].compareTo(eNombreDispositivo) == 0){
								db.updateEconomia(economia.get(j).get_idEconomia(),
										economia.get(j).get_idDispositivo(),
										datos[0]+" - "+etNombreDispositivo.getText().toString(),
										economia.get(j).get_categoria(),
										economia.get(j).get_valor(),economia.get(j).get_tasa(),
										economia.get(j).get_fecha(),economia.get(j).get_hora(),
										economia.get(j).get_descripcion(),economia.get(j).get_idDb());
							}
						}
					}
					
					ArrayList<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();
					cuentas = (ArrayList<ClaseCuentas>)db.getCuentas();
					
					// Same rename for account rows; the sincronizar flag is kept as it was.
					for(j=0;j<cuentas.size();j++){
						if(cuentas.get(j).get_idDispositivo().compareTo(eIdDispositivo) == 0 &&
								eIdDispositivo.compareTo(InicioOpciones.idDispositivo) != 0){
							
							String[] datos = cuentas.get(j).get_nombreCuenta().split(" - ");
							
							Log.d("nombre", datos[1]+"");
							Log.d("n", eNombreDispositivo);
							
							if(datos[1].compareTo(eNombreDispositivo) == 0){
								db.updateCuentas(cuentas.get(j).get_idCuenta(),
										cuentas.get(j).get_idDispositivo(),
										datos[0]+" - "+etNombreDispositivo.getText().toString(),
										cuentas.get(j).get_sincronizar());
							}
						}
					}
				}
			}
			
			// The database is closed before any sync result arrives, and handleMessage reopens it
			// only when it needs the pending count.
			db.close();
			if(proceso == 0){
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
				overridePendingTransition(R.anim.entrada2, R.anim.salida2);
			    super.onDestroy();
			}
		}
	}
	
	/**
	 * Leaves without writing anything and reports RESULT_CANCELED to the caller.
	 */
	public void cancelar(View view){
		Intent intent = new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	    super.onDestroy();
	}

	/**
	 * Reads the "status" string from the message data. For the three failure statuses, the toast
	 * appends the number of rows returned by db.getEnviar. Any status then dismisses the dialog,
	 * resets proceso and finishes with RESULT_OK.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.getData().getString("status").compareTo("Problema al conectar") == 0 ||
				msg.getData().getString("status").compareTo("Problema al procesar") == 0 ||
				msg.getData().getString("status").compareTo("Array nulo") == 0){
			ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
			db.open();
			enviar = (ArrayList<ClaseEnviar>)db.getEnviar();
			db.close();
			
			Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.toast_lista8)+" "+enviar.size(),
					Toast.LENGTH_SHORT);
			toast1.show();
		}
		
		progreso.setProgress(100);
		progreso.dismiss();
		proceso = 0;
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	    super.onDestroy();
		return false;
	}
}
