/*
 * Adds a new account or edits an existing one, and for an edited account whose records are
 * affected, sends each record's change through PostAgregarGG, PostEditarGG or PostEliminarGG one
 * after another. onCreate reads the action and list position from the intent and, for an edit,
 * fills the form from GestionCuentas.cuentas. aceptar checks the name, handles the first record,
 * and then saves the account. Each reply reaches handleMessage, which uses the shared fields
 * proceso, tipo and seleccionEconomia to handle the next record and closes the screen after the
 * last. Each change is written to the getEnviar queue before its request goes out, with action 1
 * for PostAgregarGG, 2 for PostEditarGG and 3 for PostEliminarGG.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Implements Handler.Callback so that request replies, and the fake replies from siguiente, come
 * back to handleMessage on the looper of the thread that built the activity.
 */
public class AccionCuenta extends Activity implements Handler.Callback{
	/**
	 * eIdCuenta is the edited account's id. It stays 0 when adding, so the duplicate-name check in
	 * aceptar then skips only accounts whose id is 0. bPosicion indexes GestionCuentas.cuentas.
	 */
	private int eIdCuenta, bPosicion;
	/**
	 * eNombreCuenta keeps the account name as loaded and is never overwritten, so queue rows and
	 * records can still be matched by the old name after a rename. bAccion is "Agregar" or
	 * "Editar". eSincronizar holds "true" or "false" and is set from the checkbox in aceptar.
	 */
	private String eNombreCuenta, bAccion, eSincronizar;
	private EditText etNombreCuenta;
	private CheckBox cbSincronizar;
	private DBAdapter db;
	private ProgressDialog progreso;
	private Handler handler = new Handler(this);
	/**
	 * proceso is 0 while no chain runs, then counts records whose change has been started.
	 * problema counts failure replies. tipo picks the chain's work: 1 rename of a synced account,
	 * 2 sync turned on, 3 sync turned off.
	 */
	private int proceso = 0, problema = 0, tipo = 0;
	/**
	 * Records of the edited account, matched by old name, in the order getEconomia returned them.
	 * proceso-1 indexes the record being handled.
	 */
	private ArrayList<ClaseEconomia> seleccionEconomia;
	
	@Override 
	  protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    // Must come before setContentView, since window features can't be requested after the
	    // content is set.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.accioncuenta);
	    etNombreCuenta = (EditText)findViewById(R.id.acCuenta2);
	    cbSincronizar = (CheckBox) findViewById(R.id.acSincronizar);
	    
	  //------------Recibir parametros---------------
	    Bundle bundle = getIntent().getExtras();
	    // Both extras are read without a null check, so the caller must always pass "Accion".
	    // "Posicion" is only used for "Editar".
	    bPosicion = bundle.getInt("Posicion");
	    bAccion = bundle.getString("Accion");
	    db = new DBAdapter(this);
	    // Only "Editar" loads existing values. For "Agregar", eNombreCuenta and eSincronizar stay
	    // null and the form stays empty.
	    if(bAccion.compareTo("Editar")==0){
	    	eIdCuenta = GestionCuentas.cuentas.get(bPosicion).get_idCuenta();
	    	eNombreCuenta = GestionCuentas.cuentas.get(bPosicion).get_nombreCuenta();
	    	eSincronizar = GestionCuentas.cuentas.get(bPosicion).get_sincronizar();
	    	etNombreCuenta.setText(eNombreCuenta);
	    	// A stored value other than "true" or "false" leaves the checkbox as the layout set
	    	// it.
	    	if(eSincronizar.compareTo("true")==0){cbSincronizar.setChecked(true);}
	    	else if(eSincronizar.compareTo("false")==0){cbSincronizar.setChecked(false);}
	    }
	}
	/**
	 * Start and stop are reported to EasyTracker so analytics can time this screen.
	 */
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
	//----------------Botones para editar o agregar los datos--------------------------------------------------------
	public void aceptar(View view){
		// Flags a clash when another account already has exactly the typed text. The comparison is
		// case-sensitive and untrimmed, so "Casa " does not clash with "Casa".
		String estadoNombre="No";
		for(int k=0; k<GestionCuentas.cuentas.size();k++){
			if(GestionCuentas.cuentas.get(k).get_idCuenta()!=eIdCuenta){
				if(GestionCuentas.cuentas.get(k).get_nombreCuenta().compareTo(etNombreCuenta.getText().toString())==0){estadoNombre="Si";}		
			}
		}
		// The blank and duplicate toasts are independent, so both can show. Saving below needs a
		// non-blank name and no clash.
		if(etNombreCuenta.getText().toString().trim().compareTo("")==0){Toast.makeText(getApplicationContext(), getString(R.string.toast_accioncuenta1), Toast.LENGTH_SHORT).show();}
		if(estadoNombre.compareTo("Si")==0){Toast.makeText(getApplicationContext(), getString(R.string.toast_accioncuenta2), Toast.LENGTH_SHORT).show();}
		if(etNombreCuenta.getText().toString().trim().compareTo("")!=0 && estadoNombre.compareTo("Si")!=0){
			// The database stays open until the db.close below. Any request started in between
			// reopens it on its own in handleMessage.
			db.open();
			String cambioSync="";
			// cambioSync records a flip of the sync flag, and only for edits. For example, stored
			// "false" with the box now checked gives "true". If the flag did not change it stays
			// "" and only a rename is acted on. eSincronizar then takes the new state that is
			// saved with the account.
			if(cbSincronizar.isChecked()){ 
				if(bAccion.compareTo("Editar")==0 && eSincronizar.compareTo("false")==0){
					cambioSync="true";
				}
				eSincronizar="true";
			}
			else if(!cbSincronizar.isChecked()){ 
				if(bAccion.compareTo("Editar")==0 && eSincronizar.compareTo("true")==0){
					cambioSync="false";
				}
				eSincronizar="false";
			}		
			// A new account has no records yet, so only the account row is inserted, under this
			// device's id.
			if(bAccion.compareTo("Agregar")==0){
				db.insertCuentas(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), eSincronizar);
			}
			else if(bAccion.compareTo("Editar")==0){
				// Picks out the records stored under the old name. The new name is not written to
				// the account until after these are handled.
				ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
				economia = (ArrayList<ClaseEconomia>) db.getEconomia();
				if(economia!=null && economia.size()!=0){
					seleccionEconomia = new ArrayList<ClaseEconomia>();
					for(int h=0; h<economia.size(); h++){
						if(economia.get(h).get_nombreCuenta().compareTo(eNombreCuenta)==0){
							seleccionEconomia.add(economia.get(h));
						}
					}
					// With no records under the old name, only the account row is updated, no
					// chain starts, and the screen closes at once.
					if(seleccionEconomia!=null && seleccionEconomia.size()>0){
						// Case "": flag unchanged. A rename of a synced account starts chain type
						// 1, while a rename of an unsynced one just renames every record locally.
						// If the name is unchanged, nothing is done to the records.
						if(cambioSync.compareTo("")==0){
							if(etNombreCuenta.getText().toString().compareTo(eNombreCuenta)!=0){
								if(eSincronizar.compareTo("true")==0){
									// Scans the whole queue for rows waiting for record 0 under
									// its old name, so a pending change is replaced rather than
									// duplicated.
									ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
									enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
									String Estado = "No";
									for(int d=0; d<enviar.size(); d++){
										// A queued row is this record's only if device, old account
										// name and every field of the record match. It is replaced
										// by one that carries the new name.
										if(enviar.get(d).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0 && enviar.get(d).get_nombreCuenta().compareTo(eNombreCuenta)==0 && enviar.get(d).get_categoria().compareTo(seleccionEconomia.get(0).get_categoria())==0 && enviar.get(d).get_valor()==seleccionEconomia.get(0).get_valor() && enviar.get(d).get_tasa()==seleccionEconomia.get(0).get_tasa() && enviar.get(d).get_fecha().compareTo(seleccionEconomia.get(0).get_fecha())==0 && enviar.get(d).get_hora().compareTo(seleccionEconomia.get(0).get_hora())==0 && enviar.get(d).get_descripcion().compareTo(seleccionEconomia.get(0).get_descripcion())==0 && enviar.get(d).get_idDb()==seleccionEconomia.get(0).get_idDb()){
											Estado = "Si";
											// A queued add (1) is re-queued as an add carrying the
											// new name. Any other queued action is replaced by an
											// edit (2) with the new name.
											if(enviar.get(d).get_accionDb()==1){
												db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb(), 1);
												progreso = new ProgressDialog(view.getContext());
												progreso.setCancelable(false);
												progreso.setMessage(getString(R.string.dialog_sincronizar));
												progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
												progreso.setProgress(0);
												// One step of 100 per record. For 3 records, max is
												// 300, and the bar fills after three replies.
												progreso.setMax(seleccionEconomia.size()*100);
												progreso.show();
												// proceso = 1 marks record 0 as started and also
												// stops the screen from closing at the end of
												// aceptar. tipo tells handleMessage which branch to
												// repeat for the next records.
												proceso = 1;
												tipo = 1;
												PostAgregarGG.accion(this, handler, InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion());
											}
											else{
												db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb(), 2);
												progreso = new ProgressDialog(view.getContext());
												progreso.setCancelable(false);
												progreso.setMessage(getString(R.string.dialog_sincronizar));
												progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
												progreso.setProgress(0);
												progreso.setMax(seleccionEconomia.size()*100);
												progreso.show();
												proceso = 1;
												tipo = 1;
												PostEditarGG.accion(this, handler, seleccionEconomia.get(0).get_idDb(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion());
											}
											// The old queue row is dropped after its replacement
											// has been queued.
											db.deleteEnviar(enviar.get(d).get_idEnviar());
										}
									}
									// With nothing queued for record 0, the rename is sent as an
									// edit of the stored idDb.
									if(Estado.compareTo("No")==0){
										db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb(), 2);
										progreso = new ProgressDialog(view.getContext());
										progreso.setCancelable(false);
										progreso.setMessage(getString(R.string.dialog_sincronizar));
										progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										progreso.setProgress(0);
										progreso.setMax(seleccionEconomia.size()*100);
										progreso.show();
										proceso = 1;
										tipo = 1;
										PostEditarGG.accion(this, handler, seleccionEconomia.get(0).get_idDb(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion());
									}
									// Record 0 is renamed locally here. The other records are
									// renamed one per reply in handleMessage.
									db.updateEconomia(seleccionEconomia.get(0).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb());
								}
								else if(eSincronizar.compareTo("false")==0){
									// Unsynced account: nothing is queued or sent, and every
									// record takes the new name right away.
									for(int f=0; f<seleccionEconomia.size(); f++){
										db.updateEconomia(seleccionEconomia.get(f).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(f).get_categoria(), seleccionEconomia.get(f).get_valor(), seleccionEconomia.get(f).get_tasa(), seleccionEconomia.get(f).get_fecha(), seleccionEconomia.get(f).get_hora(), seleccionEconomia.get(f).get_descripcion(), seleccionEconomia.get(f).get_idDb());
									}
								}
							}
						}
						else if(cambioSync.compareTo("true")==0){
							// Sync turned on: record 0 is queued and sent as an add under the new
							// name, whatever is already queued. The rest follow as tipo 2.
							db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb(), 1);
							progreso = new ProgressDialog(view.getContext());
							progreso.setCancelable(false);
							progreso.setMessage(getString(R.string.dialog_sincronizar));
							progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progreso.setProgress(0);
							progreso.setMax(seleccionEconomia.size()*100);
							progreso.show();
							proceso = 1;
							tipo = 2;
							PostAgregarGG.accion(this, handler, InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion());
							// The local rename only happens when the name changed. A plain flag
							// change leaves the records untouched.
							if(etNombreCuenta.getText().toString().compareTo(eNombreCuenta)!=0){
								db.updateEconomia(seleccionEconomia.get(0).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb());
							}
						}
						else if(cambioSync.compareTo("false")==0){
							// Sync turned off: each record's pending queue entries are cleared and
							// a delete (3) is queued and sent for its idDb.
							ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
							enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
							String Estado = "No";
							for(int d=0; d<enviar.size(); d++){
								if(enviar.get(d).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0 && enviar.get(d).get_nombreCuenta().compareTo(eNombreCuenta)==0 && enviar.get(d).get_categoria().compareTo(seleccionEconomia.get(0).get_categoria())==0 && enviar.get(d).get_valor()==seleccionEconomia.get(0).get_valor() && enviar.get(d).get_tasa()==seleccionEconomia.get(0).get_tasa() && enviar.get(d).get_fecha().compareTo(seleccionEconomia.get(0).get_fecha())==0 && enviar.get(d).get_hora().compareTo(seleccionEconomia.get(0).get_hora())==0 && enviar.get(d).get_descripcion().compareTo(seleccionEconomia.get(0).get_descripcion())==0 && enviar.get(d).get_idDb()==seleccionEconomia.get(0).get_idDb()){
									// Matched as in the rename above. Only the first matching row
									// starts the chain. A queued row with action 1 never reached the
									// server: it is only removed, no delete is queued or sent for it,
									// and the chain moves on to the next record.
									if(Estado.compareTo("No")==0){
										progreso = new ProgressDialog(view.getContext());
										progreso.setCancelable(false);
										progreso.setMessage(getString(R.string.dialog_sincronizar));
										progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										progreso.setProgress(0);
										progreso.setMax(seleccionEconomia.size()*100);
										progreso.show();
										proceso = 1;
										tipo = 3;
										if(enviar.get(d).get_accionDb()!=1){
											db.insertEnviar(InicioOpciones.idDispositivo, seleccionEconomia.get(0).get_nombreCuenta(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb(), 3);
											PostEliminarGG.accion(this, handler, seleccionEconomia.get(0).get_idDb());
										}
										else{siguiente();}
									}
									Estado = "Si";
									db.deleteEnviar(enviar.get(d).get_idEnviar());
								}
							}
							// No queued row for record 0, so its delete is queued and sent
							// directly.
							if(Estado.compareTo("No")==0){
								// The delete row keeps the record's own stored name, which is the
								// old one, not the typed name.
								db.insertEnviar(InicioOpciones.idDispositivo, seleccionEconomia.get(0).get_nombreCuenta(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb(), 3);
								progreso = new ProgressDialog(view.getContext());
								progreso.setCancelable(false);
								progreso.setMessage(getString(R.string.dialog_sincronizar));
								progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progreso.setProgress(0);
								progreso.setMax(seleccionEconomia.size()*100);
								progreso.show();
								proceso = 1;
								tipo = 3;
								PostEliminarGG.accion(this, handler, seleccionEconomia.get(0).get_idDb());
							}
							// Runs after the delete has been set up, so the queue row and request
							// above still used the old name.
							if(etNombreCuenta.getText().toString().compareTo(eNombreCuenta)!=0){
								db.updateEconomia(seleccionEconomia.get(0).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(0).get_categoria(), seleccionEconomia.get(0).get_valor(), seleccionEconomia.get(0).get_tasa(), seleccionEconomia.get(0).get_fecha(), seleccionEconomia.get(0).get_hora(), seleccionEconomia.get(0).get_descripcion(), seleccionEconomia.get(0).get_idDb());
							}
						}
					}
				}
				// Saves the new name and flag even while a chain is still running. The account row
				// does not wait for replies.
				db.updateCuentas(eIdCuenta, InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), eSincronizar);
			}
			db.close();
			// proceso is still 0 only when no record needed a request, so the screen closes at
			// once. Otherwise handleMessage closes it after the last reply.
			if(proceso == 0){
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.entrada2,R.anim.salida2);
				super.onDestroy();
			}
		}
	}
	/**
	 * Leaves without saving. RESULT_CANCELED tells the caller nothing changed.
	 */
	public void cancelar(View view){
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.entrada2,R.anim.salida2);
		super.onDestroy();
	}
	/**
	 * Advances the chain for a record that needed no request, as if its reply had come.
	 */
	private void siguiente(){
		// sendMessage queues the message instead of calling handleMessage directly, so this runs
		// after the current code has finished, such as aceptar's queue loop and its local rename.
		Message mensaje = handler.obtainMessage();
		mensaje.getData().putString("status", "Terminado");
		handler.sendMessage(mensaje);
	}
	/**
	 * Runs once per reply. While records remain, it handles record proceso-1 the same way aceptar
	 * handled record 0. After the reply to the last one, it reports any failures and closes the
	 * screen. For 3 records, aceptar starts record 0 with proceso 1. The first reply raises
	 * proceso to 2 and starts index 1, and the second raises it to 3 and starts index 2. On the
	 * third reply proceso equals size, so the screen finishes.
	 */
	@Override
	public boolean handleMessage(Message msg){
		// The three failure statuses are counted but do not stop the chain. Each later record is
		// still tried, and the count is only used for the final toast.
		if(msg.getData().getString("status").compareTo("Problema al conectar")==0 || msg.getData().getString("status").compareTo("Problema al procesar")==0 || msg.getData().getString("status").compareTo("Array nulo")==0){problema++;}
		// Records left to start. Each pass advances the bar by one step before the next request
		// goes out.
		if(proceso<seleccionEconomia.size()){		
			progreso.incrementProgressBy(100);
			proceso++;
			db.open();
			// Type 1, rename of a synced account: same queue replacement, request and local rename
			// as in aceptar.
			if(tipo==1){
				ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				String Estado = "No";
				for(int d=0; d<enviar.size(); d++){
					// Same matching as in aceptar, against the record handled in this pass.
					if(enviar.get(d).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0 && enviar.get(d).get_nombreCuenta().compareTo(eNombreCuenta)==0 && enviar.get(d).get_categoria().compareTo(seleccionEconomia.get(proceso-1).get_categoria())==0 && enviar.get(d).get_valor()==seleccionEconomia.get(proceso-1).get_valor() && enviar.get(d).get_tasa()==seleccionEconomia.get(proceso-1).get_tasa() && enviar.get(d).get_fecha().compareTo(seleccionEconomia.get(proceso-1).get_fecha())==0 && enviar.get(d).get_hora().compareTo(seleccionEconomia.get(proceso-1).get_hora())==0 && enviar.get(d).get_descripcion().compareTo(seleccionEconomia.get(proceso-1).get_descripcion())==0 && enviar.get(d).get_idDb()==seleccionEconomia.get(proceso-1).get_idDb()){
						Estado = "Si";
						if(enviar.get(d).get_accionDb()==1){
							db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb(), 1);
							PostAgregarGG.accion(this, handler, InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion());
						}
						else{
							db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb(), 2);
							PostEditarGG.accion(this, handler, seleccionEconomia.get(proceso-1).get_idDb(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion());
						}
						db.deleteEnviar(enviar.get(d).get_idEnviar());
					}
				}
				// Nothing queued for this record, so the rename goes out as an edit.
				if(Estado.compareTo("No")==0){
					db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb(), 2);
					PostEditarGG.accion(this, handler, seleccionEconomia.get(proceso-1).get_idDb(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion());
				}
				// Unlike types 2 and 3, type 1 always renames locally, because it only starts when
				// the name changed.
				db.updateEconomia(seleccionEconomia.get(proceso-1).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb());
			}
			else if(tipo==2){
				// Type 2, sync turned on: every record is queued and sent as an add under the
				// typed name, then renamed locally if the name changed.
				db.insertEnviar(InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb(), 1);
				PostAgregarGG.accion(this, handler, InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion());
				if(etNombreCuenta.getText().toString().compareTo(eNombreCuenta)!=0){
					db.updateEconomia(seleccionEconomia.get(proceso-1).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb());
				}
			}
			else if(tipo==3){
				// Type 3, sync turned off: clears the record's queue rows and sends a delete
				// unless the only pending work was an unsent add.
				ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				String Estado = "No";
				for(int d=0; d<enviar.size(); d++){
					if(enviar.get(d).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0 && enviar.get(d).get_nombreCuenta().compareTo(eNombreCuenta)==0 && enviar.get(d).get_categoria().compareTo(seleccionEconomia.get(proceso-1).get_categoria())==0 && enviar.get(d).get_valor()==seleccionEconomia.get(proceso-1).get_valor() && enviar.get(d).get_tasa()==seleccionEconomia.get(proceso-1).get_tasa() && enviar.get(d).get_fecha().compareTo(seleccionEconomia.get(proceso-1).get_fecha())==0 && enviar.get(d).get_hora().compareTo(seleccionEconomia.get(proceso-1).get_hora())==0 && enviar.get(d).get_descripcion().compareTo(seleccionEconomia.get(proceso-1).get_descripcion())==0 && enviar.get(d).get_idDb()==seleccionEconomia.get(proceso-1).get_idDb()){
						// As in aceptar, only the first matching row posts, and a queued add (1) is
						// dropped without sending a delete.
						if(Estado.compareTo("No")==0 && enviar.get(d).get_accionDb()!=1){
							db.insertEnviar(InicioOpciones.idDispositivo, seleccionEconomia.get(proceso-1).get_nombreCuenta(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb(), 3);
							PostEliminarGG.accion(this, handler, seleccionEconomia.get(proceso-1).get_idDb());
						}
						else if(Estado.compareTo("No")==0){siguiente();}
						Estado = "Si";
						db.deleteEnviar(enviar.get(d).get_idEnviar());
					}
				}
				// No queued row matched, so the delete is queued and sent as in aceptar.
				if(Estado.compareTo("No")==0){
					db.insertEnviar(InicioOpciones.idDispositivo, seleccionEconomia.get(proceso-1).get_nombreCuenta(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb(), 3);
					PostEliminarGG.accion(this, handler, seleccionEconomia.get(proceso-1).get_idDb());
				}
				// The local rename comes after the delete so the queue row above kept the old
				// name.
				if(etNombreCuenta.getText().toString().compareTo(eNombreCuenta)!=0){
					db.updateEconomia(seleccionEconomia.get(proceso-1).get_idEconomia(), InicioOpciones.idDispositivo, etNombreCuenta.getText().toString(), seleccionEconomia.get(proceso-1).get_categoria(), seleccionEconomia.get(proceso-1).get_valor(), seleccionEconomia.get(proceso-1).get_tasa(), seleccionEconomia.get(proceso-1).get_fecha(), seleccionEconomia.get(proceso-1).get_hora(), seleccionEconomia.get(proceso-1).get_descripcion(), seleccionEconomia.get(proceso-1).get_idDb());
				}
			}
			db.close();
		}
		else if(proceso==seleccionEconomia.size()){
			// Only when a reply failed, the toast adds the number of queue rows still stored, read
			// from a freshly opened database.
			if(problema>0){
				ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
				db.open();
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				db.close();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_lista8)+" "+enviar.size(), Toast.LENGTH_SHORT).show();
			}
			progreso.incrementProgressBy(100);
			progreso.dismiss();
			// Counters are reset before finishing, so proceso is back at its idle value of 0.
			proceso = 0;
			problema = 0;
			tipo = 0;
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.entrada2,R.anim.salida2);
			super.onDestroy();
		}
		// Returning false lets the Handler also run its own handleMessage. For a plain Handler
		// that method does nothing.
		return false;
	}
}
