/*
 * Lists the income and expense entries of the accounts selected in
 * GestionCuentas.seleccionCuentas, newest first, and lets the user add, edit or delete them.
 * refrescar rebuilds the static list GestionCuentas.seleccionEconomia from the database, and both
 * the list adapter and the context-menu positions index that list. Add and edit go to
 * AccionEconomiaGestion, and a RESULT_OK reply refreshes the list. Deleting an entry of a synced
 * account queues or posts a server delete and then replays the other queued rows one handler
 * message at a time. The fields proceso, problema and limite carry that run until handleMessage
 * ends it and refreshes.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Serves as the Handler.Callback of its own handler, so each server reply posted through handler
 * arrives in handleMessage.
 */
public class GestionLista extends Activity implements Handler.Callback {
	
	private Button bBuscar, bAgregar;
	private TextView tvError;
	private ListView lvLista;
	private DBAdapter db;
	/**
	 * The handler is created with the activity, so handleMessage runs on that thread and may touch
	 * the views and the progress dialog.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Request code for AccionEconomiaGestion; onActivityResult refreshes only when this code comes
	 * back with RESULT_OK.
	 */
	private final int ACCIONECONOMIAGESTION = 3;
	/**
	 * Queued rows read from the enviar table during a delete; handleMessage replays the row at
	 * index proceso-2 on each step.
	 */
	private ArrayList<ClaseEnviar> enviar;
	private ProgressDialog progreso;
	/**
	 * Sync state shared by eliminar and handleMessage: proceso is 0 when idle, 1 once the delete
	 * is posted, then grows by one per reply; limite is the number of queued rows to replay;
	 * problema counts failed replies. With limite 2, the replies at proceso 1 and 2 send rows 0
	 * and 1, and the reply at proceso 3 ends the run.
	 */
	private int proceso = 0, problema = 0, limite = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestionlista);
		
		lvLista = (ListView)findViewById(R.id.glLista);
		tvError = (TextView)findViewById(R.id.glError);
		bBuscar = (Button)findViewById(R.id.glBuscar);
		bAgregar = (Button)findViewById(R.id.glAgregar);
		db = new DBAdapter(this);
		
		// Fills the list before the buttons are wired; refrescar also registers the list for its
		// long-press menu.
		refrescar();
		
		bBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buscar();
			}
		});
		
		bAgregar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// acciones does not read the position for Agregar; 0 is still sent as the Posicion
				// extra.
				acciones(0, "Agregar");
			}
		});
	}
	
	public void onStart() {
		super.onStart();
		// Reports the activity's visible span to Google Analytics; onStop closes the same span.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.entradax2,R.anim.salidax2);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only a successful add or edit rebuilds the list; a cancelled editor leaves it
			// unchanged.
			case ACCIONECONOMIAGESTION:
				switch (resultCode) {
					case Activity.RESULT_OK:
						refrescar();
						break;
				}
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opcioneseconomia, menu);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes GestionCuentas.seleccionEconomia, which is the list the adapter
		// was built from, so it points at the pressed entry.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		switch (item.getItemId()) {
			case R.id.action_editargasto:
				acciones(info.position, "Editar");
				return true;
			case R.id.action_eliminargasto:
				eliminar(info.position);
				return true;
			default:
				return false;
		}
	}
	
	private void buscar() {
		Intent i = new Intent(this, AccionBuscar.class);
		startActivity(i);
		overridePendingTransition(R.anim.entrada1,R.anim.salida1);
	}
	
	/**
	 * Opens AccionEconomiaGestion for Editar or Agregar only when the entry or the selected
	 * accounts belong to this device, and shows toast_lista9 otherwise.
	 */
	private void acciones(int posicion, String accion) {
		// Editar
		if (accion.compareTo("Editar") == 0 && GestionCuentas.seleccionEconomia.get(posicion).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) != 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_lista9), Toast.LENGTH_SHORT).show();
		} else if (accion.compareTo("Editar") == 0 && GestionCuentas.seleccionEconomia.get(posicion).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0) {
			// Reached only for an entry of this device; the editor gets the list position and the
			// action, and its result comes back under ACCIONECONOMIAGESTION.
			Intent i = new Intent(this, AccionEconomiaGestion.class);
			i.putExtra("Posicion", posicion);
			i.putExtra("Accion", accion);
			startActivityForResult(i, ACCIONECONOMIAGESTION);
			overridePendingTransition(R.anim.entrada1,R.anim.salida1);
		}
		// Agregar
		if (accion.compareTo("Agregar") == 0) {
			// Counts the selected accounts owned by this device. For example, two selected
			// accounts of which one is local give 1, and the editor opens.
			int cuentas = 0;
			
			for (int i=0; i<GestionCuentas.seleccionCuentas.size(); i++) {
				if (GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0) {
					cuentas++;
				}
			}
			
			if (cuentas > 0) {
				Intent i = new Intent(this, AccionEconomiaGestion.class);
				i.putExtra("Posicion", posicion);
				i.putExtra("Accion", accion);
				startActivityForResult(i, ACCIONECONOMIAGESTION);
				overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			} else {
				// None of the selected accounts is local, so the add is refused with the same
				// message used for foreign entries.
				Toast.makeText(getApplicationContext(), getString(R.string.toast_lista9), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Copies the entry's fields into final locals before the dialog opens; the confirm handler
	 * matches the queue against these copies.
	 */
	private void eliminar(final int posicion) {
		final int idEconomia = GestionCuentas.seleccionEconomia.get(posicion).get_idEconomia();
		final String idDispositivo = GestionCuentas.seleccionEconomia.get(posicion).get_idDispositivo();
		final String nombreCuenta = GestionCuentas.seleccionEconomia.get(posicion).get_nombreCuenta();
		final String categoria = GestionCuentas.seleccionEconomia.get(posicion).get_categoria();
		// The list holds valor times tasa; the stored entry and its queued rows hold valor alone.
		db.open();
		final float valor = db.getValor(idEconomia);
		db.close();
		final float tasa = GestionCuentas.seleccionEconomia.get(posicion).get_tasa();
		final String fecha = GestionCuentas.seleccionEconomia.get(posicion).get_fecha();
		final String hora = GestionCuentas.seleccionEconomia.get(posicion).get_hora();
		final String descripcion = GestionCuentas.seleccionEconomia.get(posicion).get_descripcion();
		final int idDb = GestionCuentas.seleccionEconomia.get(posicion).get_idDb();
		
		// Only entries of this device can be deleted; a foreign entry gets a toast and no dialog.
		if (idDispositivo.compareTo(InicioOpciones.idDispositivo) != 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_lista10), Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.dialog_lista1));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					int i;
					db.open();
					// Stays "false" when no selected account matches the entry's device and
					// account name; with several matches the last one's flag wins.
					String sincronizado = "false";
					
					for (i=0; i<GestionCuentas.seleccionCuentas.size(); i++) {
						if (GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(idDispositivo) == 0 && GestionCuentas.seleccionCuentas.get(i).get_nombreCuenta().compareTo(nombreCuenta) == 0) {
							sincronizado = GestionCuentas.seleccionCuentas.get(i).get_sincronizar();
						}
					}
					
					if (sincronizado.compareTo("true") == 0) {
						enviar = new ArrayList<ClaseEnviar>();
						enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
						// limite starts at the number of queued rows read here, which are the
						// candidates for replay after the delete.
						limite = enviar.size();
						// Set to "Si" when a queued row matches the entry field by field; in that
						// case no extra delete is queued below.
						String error = "No";
						
						for (i=0; i<enviar.size(); i++) {
							// All fields must match, including valor from the database and idDb,
							// so only a queued row for this same entry qualifies.
							if (enviar.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0 && 
									enviar.get(i).get_nombreCuenta().compareTo(nombreCuenta) == 0 && 
									enviar.get(i).get_categoria().compareTo(categoria) == 0 && 
									enviar.get(i).get_valor() == valor && 
									enviar.get(i).get_tasa() == tasa && 
									enviar.get(i).get_fecha().compareTo(fecha) == 0 && 
									enviar.get(i).get_hora().compareTo(hora) == 0 && 
									enviar.get(i).get_descripcion().compareTo(descripcion) == 0 && 
									enviar.get(i).get_idDb() == idDb) {
								error = "Si";
								// A queued add (accionDb 1) for this record has never reached the
								// server, so dropping it from the queue is enough. Any other
								// queued action needs a delete request. The queued row is removed
								// in both cases, from the table and from the list replayed after
								// the delete, so limite counts one step less.
								if (enviar.get(i).get_accionDb() != 1) {
									db.insertEnviar(InicioOpciones.idDispositivo, nombreCuenta, categoria, valor, tasa, fecha, hora, descripcion, idDb, 3);
									progreso = new ProgressDialog(GestionLista.this);
									progreso.setCancelable(false);
									progreso.setMessage(getString(R.string.dialog_sincronizar));
									progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progreso.setProgress(0);
									// The bar advances 100 per handler message, one step for each
									// reply.
									progreso.setMax(limite*100);
									progreso.show();
									proceso = 1;
									// The reply to this delete reaches handleMessage with proceso
									// 1, which starts the replay of the remaining queue.
									PostEliminarGG.accion(GestionLista.this, handler, idDb);
								}
								db.deleteEnviar(enviar.get(i).get_idEnviar());
								// i-- keeps the loop on the row that moves into this index after
								// the removal.
								enviar.remove(i--);
								limite--;
							}
						}
						
						// No queued row matched, so a new delete row is queued and posted. The bar
						// counts that delete plus the limite rows to replay: 2 queued rows give a
						// max of 300.
						if (error.compareTo("No") == 0) {
							db.insertEnviar(InicioOpciones.idDispositivo, nombreCuenta, categoria, valor, tasa, fecha, hora, descripcion, idDb, 3);
							progreso = new ProgressDialog(GestionLista.this);
							progreso.setCancelable(false);
							progreso.setMessage(getString(R.string.dialog_sincronizar));
							progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progreso.setProgress(0);
							progreso.setMax((limite+1)*100);
							progreso.show();
							proceso = 1;
							PostEliminarGG.accion(GestionLista.this, handler, idDb);
						}
					}
					
					// The local entry is deleted whether or not a server request was started.
					db.deleteEconomia(idEconomia);
					db.close();
					// When a request is pending, handleMessage refreshes at the end of the run;
					// otherwise the list is rebuilt now.
					if (proceso == 0) {
						refrescar();
					}
					dialog.cancel();
				}
			});
			dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Rebuilds GestionCuentas.seleccionEconomia from each stored entry whose device id and account
	 * name match a selected account, sorts it newest first and binds it to the list.
	 */
	private void refrescar() {
		db.open();
		ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
		economia = (ArrayList<ClaseEconomia>)db.getEconomia();
		db.close();
		float valor;
		
		// A new list replaces the shared one, so positions taken before a refresh no longer apply.
		GestionCuentas.seleccionEconomia = new ArrayList<ClaseEconomia>();
		
		for (int i=0; i<GestionCuentas.seleccionCuentas.size(); i++) {
			for (int j=0; j<economia.size(); j++) {
				if (GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(economia.get(j).get_idDispositivo()) == 0 && 
						GestionCuentas.seleccionCuentas.get(i).get_nombreCuenta().compareTo(economia.get(j).get_nombreCuenta()) == 0) {
					// Rows show the converted value: valor 10 with tasa 1.5 is listed as 15.0,
					// while tasa itself is kept unchanged.
					valor = economia.get(j).get_valor() * economia.get(j).get_tasa();
					GestionCuentas.seleccionEconomia.add(new ClaseEconomia(economia.get(j).get_idEconomia(), economia.get(j).get_idDispositivo(), economia.get(j).get_nombreCuenta(), economia.get(j).get_categoria(), valor, economia.get(j).get_tasa(), economia.get(j).get_fecha(), economia.get(j).get_hora(), economia.get(j).get_descripcion(), economia.get(j).get_idDb()));
				}
			}
		}
		
		// An exchange sort that puts later dates first and, on the same date, later hours first;
		// it costs quadratic time in the number of entries.
		for (int i=0; i<GestionCuentas.seleccionEconomia.size()-1; i++) {
			for (int j=i+1; j<GestionCuentas.seleccionEconomia.size(); j++) {
				String fechai = GestionCuentas.seleccionEconomia.get(i).get_fecha();
				String fechaj = GestionCuentas.seleccionEconomia.get(j).get_fecha();
				
				String[] dFechai = fechai.split("-");
				String[] dFechaj = fechaj.split("-");
				
				// Each date must split on '-' into at least three parts. Reversing them makes the
				// last part compare first, so a-b-c is ordered as c-b-a by plain string
				// comparison. That follows time only when every part has a fixed width.
				String nFechai = dFechai[2] + "-" + dFechai[1] + "-" + dFechai[0];
				String nFechaj = dFechaj[2] + "-" + dFechaj[1] + "-" + dFechaj[0];
				
				if (nFechaj.compareTo(nFechai) > 0) {
					ClaseEconomia gasto = GestionCuentas.seleccionEconomia.get(i);
					GestionCuentas.seleccionEconomia.set(i, GestionCuentas.seleccionEconomia.get(j));
					GestionCuentas.seleccionEconomia.set(j, gasto);
				}
				
				// Hours are compared as plain strings, so the same fixed-width rule applies.
				if (nFechaj.compareTo(nFechai) == 0 && GestionCuentas.seleccionEconomia.get(j).get_hora().compareTo(GestionCuentas.seleccionEconomia.get(i).get_hora()) > 0) {
					ClaseEconomia gasto = GestionCuentas.seleccionEconomia.get(i);
					GestionCuentas.seleccionEconomia.set(i, GestionCuentas.seleccionEconomia.get(j));
					GestionCuentas.seleccionEconomia.set(j, gasto);
				}
			}
		}
		
		if (GestionCuentas.seleccionEconomia == null || GestionCuentas.seleccionEconomia.size() == 0) {
			tvError.setText(getString(R.string.error_gestionlista));
		} else {
			tvError.setText("");
		}
		
		registerForContextMenu(lvLista);
		lvLista.setAdapter(new Adaptador(this, R.layout.entradaeconomia, GestionCuentas.seleccionEconomia) {
			// Binds one row; each text view is set only when the row layout has it, but the image
			// view is used without a null check.
			public void onEntrada(Object entrada, View view) {
				if (entrada != null) {
					ImageView listaImagen = (ImageView)view.findViewById(R.id.eeImagen);
					listaImagen.setImageResource(InicioOpciones.obtenerImagen(((ClaseEconomia)entrada).get_categoria()));
					
					TextView listaFecha = (TextView)view.findViewById(R.id.eeFecha);
					if (listaFecha != null) {
						listaFecha.setText(((ClaseEconomia)entrada).get_fecha());
					}
					
					TextView listaHora = (TextView)view.findViewById(R.id.eeHora);
					if (listaHora != null) {
						listaHora.setText(((ClaseEconomia)entrada).get_hora());
					}
					
					TextView listaCategoria = (TextView)view.findViewById(R.id.eeCategoria);
					if (listaCategoria != null) {
						// Shows the display name for the stored category key, not the key itself.
						listaCategoria.setText(traducirTexto(((ClaseEconomia)entrada).get_categoria()));
					}
					
					TextView listaValor = (TextView)view.findViewById(R.id.eeValor);
					if (listaValor != null) {
						// This is valor times tasa, as computed in refrescar.
						float valor = ((ClaseEconomia)entrada).get_valor();
						listaValor.setText(Float.toString(valor));
					}
					
					TextView listaDescripcion = (TextView)view.findViewById(R.id.eeDescripcion);
					if (listaDescripcion != null) {
						listaDescripcion.setText(((ClaseEconomia)entrada).get_descripcion());
					}
				}
			}
		});
	}

	/**
	 * Maps the keys Categoria1 to Categoria16 to display names: a name saved under the preference
	 * categoria1..categoria16 wins, else the matching item of R.array.CategoriaNombres is used.
	 * With no saved categoria3, "Categoria3" returns the array's third item.
	 */
	private String traducirTexto(String tipoCategoria) {
		String[] arrayString = this.getResources().getStringArray(R.array.CategoriaNombres);
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		String resultado;
		ArrayList<String> arrayList = new ArrayList<String>();
		
		// Requires the resource array to hold at least 16 items.
		for (int i=0; i<16; i++) {
			String guardado = preferencias.getString("categoria" + (i+1), null);
			if (guardado == null) {
				arrayList.add(arrayString[i]);
			} else {
				arrayList.add(guardado);
			}
		}
		
		// Any key outside the sixteen below falls back to the sixteenth name.
		resultado = arrayList.get(15);

		if (tipoCategoria.equals("Categoria1")) resultado = arrayList.get(0);
		if (tipoCategoria.equals("Categoria2")) resultado = arrayList.get(1);
		if (tipoCategoria.equals("Categoria3")) resultado = arrayList.get(2);
		if (tipoCategoria.equals("Categoria4")) resultado = arrayList.get(3);
		if (tipoCategoria.equals("Categoria5")) resultado = arrayList.get(4);
		if (tipoCategoria.equals("Categoria6")) resultado = arrayList.get(5);
		if (tipoCategoria.equals("Categoria7")) resultado = arrayList.get(6);
		if (tipoCategoria.equals("Categoria8")) resultado = arrayList.get(7);
		if (tipoCategoria.equals("Categoria9")) resultado = arrayList.get(8);
		if (tipoCategoria.equals("Categoria10")) resultado = arrayList.get(9);
		if (tipoCategoria.equals("Categoria11")) resultado = arrayList.get(10);
		if (tipoCategoria.equals("Categoria12")) resultado = arrayList.get(11);
		if (tipoCategoria.equals("Categoria13")) resultado = arrayList.get(12);
		if (tipoCategoria.equals("Categoria14")) resultado = arrayList.get(13);
		if (tipoCategoria.equals("Categoria15")) resultado = arrayList.get(14);
		if (tipoCategoria.equals("Categoria16")) resultado = arrayList.get(15);

		return resultado;
	}
	
	/**
	 * Handles each server reply during a delete run; the message bundle must carry a "status"
	 * string.
	 */
	public boolean handleMessage(Message msg) {
		// Gestion de errores
		if (msg.getData().getString("status").compareTo("Problema al conectar") == 0 || msg.getData().getString("status").compareTo("Problema al procesar") == 0 || msg.getData().getString("status").compareTo("Array nulo") == 0) {
			// Failed replies are counted, but the run goes on; the count only decides whether the
			// final toast appears.
			problema++;
		}
		// Proceso de sincronizacion
		if (limite == 0 || proceso == limite+1) {
			// The run ends when there was nothing to replay or the last replayed row has answered;
			// the bar fills and the dialog closes.
			progreso.incrementProgressBy(100);
			progreso.dismiss();
			if (problema > 0) {
				enviar = new ArrayList<ClaseEnviar>();
				db.open();
				// After failures, the toast adds the number of rows still left in the enviar
				// table.
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				db.close();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_lista8) + " " + enviar.size(), Toast.LENGTH_SHORT).show();
			}
			proceso = 0;
			problema = 0;
			// Setting limite back to 0 keeps the block below from sending anything after this
			// refresh.
			limite = 0;
			refrescar();
		}
		if (limite > 0 && proceso < limite+1) {
			progreso.incrementProgressBy(100);
			proceso++;
			// proceso was 1 after the delete, so the first reply sends enviar[0] and each later
			// reply sends the next row. accionDb 1, 2 and 3 replay as add, edit and delete.
			if (enviar.get(proceso-2).get_accionDb() == 1) {
				PostAgregarGG.accion(this, handler, enviar.get(proceso-2).get_idDispositivo(), enviar.get(proceso-2).get_nombreCuenta(), enviar.get(proceso-2).get_categoria(), enviar.get(proceso-2).get_valor(), enviar.get(proceso-2).get_tasa(), enviar.get(proceso-2).get_fecha(), enviar.get(proceso-2).get_hora(), enviar.get(proceso-2).get_descripcion());
			} else if (enviar.get(proceso-2).get_accionDb() == 2) {
				PostEditarGG.accion(this, handler, enviar.get(proceso-2).get_idDb(), enviar.get(proceso-2).get_idDispositivo(), enviar.get(proceso-2).get_nombreCuenta(), enviar.get(proceso-2).get_categoria(), enviar.get(proceso-2).get_valor(), enviar.get(proceso-2).get_tasa(), enviar.get(proceso-2).get_fecha(), enviar.get(proceso-2).get_hora(), enviar.get(proceso-2).get_descripcion());
			} else if (enviar.get(proceso-2).get_accionDb() == 3) {
				PostEliminarGG.accion(this, handler, enviar.get(proceso-2).get_idDb());
			}
		}
		// Returning false lets the Handler go on to its own handleMessage.
		return false;
	}
}
