package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class Sincronizar extends Activity implements Handler.Callback {

	/**
	 * Static and replaced by refrescar() on every call. Positions from the list view index into
	 * it, because the same list backs the adapter.
	 */
	public static ArrayList<ClaseSincronizar> sincronizar;
	private ArrayList<ClaseEnviar> enviar;
	private DBAdapter db;
	private TextView tvTitulo,tvError;
	private ListView lvLista;
	private ImageView ivImagen;
	private Button bAgregar,bSincronizar,bAtras;
    private ProgressDialog progreso;
    /**
     * Read once when this activity is created. The exit option finishes that activity before
     * closing this one.
     */
    private Activity activity = InicioOpciones.actividad;
    /**
     * Created when the activity is constructed, so handleMessage runs on that thread's looper and
     * can update the progress dialog and show toasts.
     */
    private Handler handler = new Handler(this);
    /**
     * Request code for AccionDispositivo. Only a RESULT_OK reply for this code reloads the list.
     */
    private final int ACCIONSINCRONIZAR=5;
    /**
     * Run state shared between sincronizar() and handleMessage. proceso is the current step,
     * limite the total number of steps, and problema and nulo are 0/1 flags.
     */
    private int proceso=0,problema=0,limite=0,nulo=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.lista);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.tituloatras);
		
		ivImagen=(ImageView) findViewById(R.id.listaImagen);
		ivImagen.setImageResource(R.drawable.sincronizar1);
		tvTitulo=(TextView) findViewById(R.id.listaTitulo);
		tvTitulo.setText(getString(R.string.lista_sincronizar));
		lvLista=(ListView) findViewById(R.id.listaLista);
		tvError=(TextView) findViewById(R.id.listaError);
		bSincronizar=(Button) findViewById(R.id.listaButton1);
		bSincronizar.setText(getString(R.string.menu_sincronizar));
		bSincronizar.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.actualizar1,0,0);
		bAgregar=(Button) findViewById(R.id.listaButton2);
		bAgregar.setText(getString(R.string.menu_agregardispositivo));
		bAgregar.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.agregar,0,0);
		bAtras=(Button) findViewById(R.id.taButton);
		bAtras.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.atras,0,0);
		
		db = new DBAdapter(this);
		refrescar();
		
		bSincronizar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sincronizar();
			}
		});

		bAgregar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				acciones(0, "Agregar");
			}
		});
		
		bAtras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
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
	
	public void onBackPressed() {
		atras();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACCIONSINCRONIZAR:
			switch (resultCode) {
			// The list is reloaded only after a confirmed add or edit. A cancelled action leaves
			// the current list as it is.
			case RESULT_OK:
				refrescar();
				break;
			default:
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_gestion:
			Intent ingestion = new Intent(Sincronizar.this, GestionCuentas.class);
			startActivity(ingestion);
			finish();
			overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_sincronizar:
			Intent isincronizar = new Intent(Sincronizar.this,Sincronizar.class);
			startActivity(isincronizar);
			finish();
			overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_ajustes:
			Intent iajustes = new Intent(Sincronizar.this, AjustesOpciones.class);
			startActivity(iajustes);
			finish();
			overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_ayuda:
			Intent iayuda = new Intent(Sincronizar.this, Ayuda.class);
			startActivity(iayuda);
			finish();
			overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_info:
			Intent iinformacion = new Intent(Sincronizar.this, InfoOpciones.class);
			startActivity(iinformacion);
			finish();
			overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_salir:
			AlertDialog.Builder dialog = new AlertDialog.Builder(Sincronizar.this);
			dialog.setMessage(getString(R.string.dialog_salir));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.nombre_si),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Finishes the stored start activity and then this one, leaving neither on the
					// back stack.
					activity.finish();
					atras();
				}
			});
			dialog.setNegativeButton(getString(R.string.nombre_no),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.opcionesdispositivo, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean out=false;
		// info.position matches the index in sincronizar because that list backs the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()) {
			case R.id.action_editardispositivo:
				acciones(info.position,"Editar");
				out=true;
				break;
			case R.id.action_eliminardispositivo:
				eliminar(info.position);
				out=true;
				break;
		}
		return out;
	}
	
    private void atras() {
    	finish();
    	overridePendingTransition(R.anim.entrada2,R.anim.salida2);
    }
      
    /**
     * posicion is only meaningful for "Editar". The add button always passes 0.
     */
    private void acciones(int posicion,String accion) {
    	Intent idispositivo = new Intent(Sincronizar.this, AccionDispositivo.class);
		idispositivo.putExtra("Posicion",posicion);
		idispositivo.putExtra("Accion",accion);
		startActivityForResult(idispositivo,ACCIONSINCRONIZAR);
		overridePendingTransition(R.anim.entrada1,R.anim.salida1);
    }
        
    private void sincronizar() {
    	enviar = new ArrayList<ClaseEnviar>();// Inicio el array.
		db.open();
		enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
		db.close();
		
		limite=sincronizar.size()+enviar.size();// Fijo el limite de proceso.
    	
        // nulo=1 marks a run that only sends enviar entries. handleMessage uses it to pick the
        // indexing and the final toast.
        if(sincronizar==null || sincronizar.size()==0) {// Si no hay dispositivos en sincronizar, se procesan los elementos de enviar.
        	nulo=1;
        	if(enviar!=null && enviar.size()!=0) {// Ahora comprueba si existen elementos a enviar.
				// accionDb 1 goes to PostAgregarGG, 2 to PostEditarGG and 3 to PostEliminarGG. Any
				// other value starts no request and does not show the dialog.
				if(enviar.get(proceso).get_accionDb()==1) {// Ahora realizo la accion de enviar de la base de datos.
					progreso = new ProgressDialog(this);// Realizo un cuadro dialogo progreso para esperar resultados.
					progreso.setCancelable(false);//El usuario no podra salir del dialog con el boton de atras
					progreso.setMessage(getString(R.string.dialog_sincronizar));
					progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progreso.setProgress(0);
					// The maximum is limite*100 and each reply adds 100, so 4 steps fill a bar of
					// 400.
					progreso.setMax(limite*100);
					progreso.show();
					PostAgregarGG.accion(this,handler,enviar.get(proceso).get_idDispositivo(),enviar.get(proceso).get_nombreCuenta(),enviar.get(proceso).get_categoria(),enviar.get(proceso).get_valor(),enviar.get(proceso).get_tasa(),enviar.get(proceso).get_fecha(),enviar.get(proceso).get_hora(),
										 enviar.get(proceso).get_descripcion());// Leo la informacion en la base de datos y comienzo el proceso.
				} else if(enviar.get(proceso).get_accionDb()==2) {
					progreso = new ProgressDialog(this);// Realizo un cuadro dialogo progreso para esperar resultados.
					progreso.setCancelable(false);//El usuario no podra salir del dialog con el boton de atras
					progreso.setMessage(getString(R.string.dialog_sincronizar));
					progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progreso.setProgress(0);
					progreso.setMax(limite*100);
					progreso.show();
					PostEditarGG.accion(this,handler,enviar.get(proceso).get_idDb(),enviar.get(proceso).get_idDispositivo(),enviar.get(proceso).get_nombreCuenta(),enviar.get(proceso).get_categoria(),enviar.get(proceso).get_valor(),enviar.get(proceso).get_tasa(),enviar.get(proceso).get_fecha(),enviar.get(proceso).get_hora(),
											enviar.get(proceso).get_descripcion());// Leo la informacion en la base de datos y comienzo el proceso.
				} else if(enviar.get(proceso).get_accionDb()==3) {
					progreso = new ProgressDialog(this);// Realizo un cuadro dialogo progreso para esperar resultados.
					progreso.setCancelable(false);//El usuario no podra salir del dialog con el boton de atras
					progreso.setMessage(getString(R.string.dialog_sincronizar));
					progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progreso.setProgress(0);
					progreso.setMax(limite*100);
					progreso.show();
					PostEliminarGG.accion(this,handler,enviar.get(proceso).get_idDb());// Leo la informacion en la base de datos y comienzo el proceso.
				}
        	} else {// Sino hay elementos a enviar, muestro un mensaje.
				Toast.makeText(getApplicationContext(),getString(R.string.toast_lista7),Toast.LENGTH_SHORT).show();
        	}
        }
        else {// Comienzo el proceso.
        	nulo=0;// Una pulsacion anterior sin dispositivos ni envios lo deja en 1.
        	progreso = new ProgressDialog(this);// Realizo un cuadro dialogo progreso para esperar resultados.
    		progreso.setCancelable(false);//El usuario no podra salir del dialog con el boton de atras
    		progreso.setMessage(getString(R.string.dialog_sincronizar));
    		progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		progreso.setProgress(0);
    		progreso.setMax(limite*100);
    		progreso.show();
    		PostRecibirGG.accion(this,handler,sincronizar.get(0).get_idDispositivo());
        }
    }
    
	/**
	 * Both ids are read before the dialog opens, so the values belong to the row that was
	 * long-pressed.
	 */
	private void eliminar(final int posicion) {// eliminar datos
		final int idSincronizar=sincronizar.get(posicion).get_idSincronizar();
		final String idDispositivo = sincronizar.get(posicion).get_idDispositivo();
		AlertDialog.Builder dialog = new AlertDialog.Builder(Sincronizar.this);
		dialog.setMessage(getString(R.string.dialog_lista3));
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.nombre_si),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Movements and accounts tagged with this device id are removed before the sync
				// record itself. compareTo(...)==0 requires an exact string match.
				db.open();
		    	ArrayList<ClaseEconomia> economia=new ArrayList<ClaseEconomia>();
		    	economia = (ArrayList<ClaseEconomia>) db.getEconomia();// Cojo todos los datos de ClaseEconomia.
		    	for(int i=0;i<economia.size();i++) {// Elimino los movimientos registrados en este dispositivo.
		    		if(economia.get(i).get_idDispositivo().compareTo(idDispositivo)==0) {
		    			db.deleteEconomia(economia.get(i).get_idEconomia());
		    		}
		    	}
		    	ArrayList<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();
		    	cuentas = (ArrayList<ClaseCuentas>) db.getCuentas();// Ahora elimino las cuentas utilizadas.
		    	for(int i=0;i<cuentas.size();i++) {
		    		if(cuentas.get(i).get_idDispositivo().compareTo(idDispositivo)==0) {
		    			db.deleteCuentas(cuentas.get(i).get_idCuenta());
		    		}
		    	}
				db.deleteSincronizar(idSincronizar);// Elimino el registro de sincronizar.
				db.close();
				// Reloads from the database so the list and the static field no longer contain the
				// deleted device.
				refrescar();
				dialog.cancel();
			}
		});
			
		dialog.setNegativeButton(getString(R.string.nombre_no),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
			
		dialog.show();
	}
    
    private void refrescar() {//refresca todos los dispositivos en la lista
    	db.open();
    	sincronizar = new ArrayList<ClaseSincronizar>();
    	sincronizar = (ArrayList<ClaseSincronizar>) db.getSincronizar();
    	db.close();
    	
    	// An empty or null result shows the empty-list message. The adapter is still set, which
    	// clears any rows from a previous load.
    	if(sincronizar==null || sincronizar.size()==0) {
    		tvError.setText(getString(R.string.error_lista1));
    	}
		else {
			tvError.setText("");
		}
    	
        // Called on every refresh. Long-press still opens the device menu built in
        // onCreateContextMenu.
        registerForContextMenu(lvLista);
	    lvLista.setAdapter(new Adaptador(this, R.layout.entradasincronizar, sincronizar) {
	    	public void onEntrada(Object entrada, View view) {
	    		// Rows whose entry or text views are missing are left blank rather than failing.
	    		if (entrada != null) {
	    			TextView listaNombre=(TextView) view.findViewById(R.id.esNombre);
	    				if (listaNombre != null)
	    					listaNombre.setText(((ClaseSincronizar)entrada).get_nombreDispositivo());
	    				TextView listaId=(TextView) view.findViewById(R.id.esId);
	    				if (listaId != null)
	    					listaId.setText(((ClaseSincronizar)entrada).get_idDispositivo());
	    		}
	    	}
	    });
    }
    
	public boolean handleMessage(Message msg) {
		// Comprobar si hay problemas.
		if((msg.getData().getString("status").compareTo("Problema al conectar")==0 || msg.getData().getString("status").compareTo("Problema al procesar")==0)) {
			if(msg.getData().getString("status").compareTo("Array nulo")!=0) {
				problema=1;// Fijo la variable a 1 si hay problema de conexion o de proceso.
			}
		}
		// Seguir o cerrar el proceso.
		if(proceso<limite-1) {// Voy avanzando.
			if(nulo==0 && enviar!=null && enviar.size()!=0) {// Si hay elementos a enviar.
				if(proceso<sincronizar.size()-1) {// Si estoy leyendo los elementos a sincronizar.
					progreso.incrementProgressBy(100);
					++proceso;
					PostRecibirGG.accion(this,handler,sincronizar.get(proceso).get_idDispositivo());// Sigo avanzando.
				} else if(proceso>sincronizar.size()-2) {// Si estoy enviando los elementos de enviar.
					progreso.incrementProgressBy(100);
					++proceso;// Ahora realizo la accion de enviar de la base de datos.
					if(enviar.get(proceso-sincronizar.size()).get_accionDb()==1) {
						PostAgregarGG.accion(this,handler,enviar.get(proceso-sincronizar.size()).get_idDispositivo(),enviar.get(proceso-sincronizar.size()).get_nombreCuenta(),enviar.get(proceso-sincronizar.size()).get_categoria(),enviar.get(proceso-sincronizar.size()).get_valor(),enviar.get(proceso-sincronizar.size()).get_tasa(),
											 enviar.get(proceso-sincronizar.size()).get_fecha(),enviar.get(proceso-sincronizar.size()).get_hora(),enviar.get(proceso-sincronizar.size()).get_descripcion());// Leo la informacion en la base de datos y la envio.
				    } else if(enviar.get(proceso-sincronizar.size()).get_accionDb()==2) {
						PostEditarGG.accion(this,handler,enviar.get(proceso-sincronizar.size()).get_idDb(),enviar.get(proceso-sincronizar.size()).get_idDispositivo(),enviar.get(proceso-sincronizar.size()).get_nombreCuenta(),enviar.get(proceso-sincronizar.size()).get_categoria(),enviar.get(proceso-sincronizar.size()).get_valor(),enviar.get(proceso-sincronizar.size()).get_tasa(),
							 				enviar.get(proceso-sincronizar.size()).get_fecha(),enviar.get(proceso-sincronizar.size()).get_hora(),enviar.get(proceso-sincronizar.size()).get_descripcion());// Leo la informacion en la base de datos y la envio.
					} else if(enviar.get(proceso-sincronizar.size()).get_accionDb()==3) {
						PostEliminarGG.accion(this,handler,enviar.get(proceso-sincronizar.size()).get_idDb());// Leo la informacion en la base de datos y la envio.
					}
				}
			} else if(nulo==0 && (enviar==null || enviar.size()==0)) {// Sino hay elementos a enviar sigo con los dispositivos a sincronizar.
				progreso.incrementProgressBy(100);
				++proceso;
				PostRecibirGG.accion(this,handler,sincronizar.get(proceso).get_idDispositivo());
			} else if(nulo==1) {// Solo hay elementos a enviar.
				progreso.incrementProgressBy(100);
				++proceso;
				if(enviar.get(proceso).get_accionDb()==1) {// Ahora realizo la accion de enviar de la base de datos.
					PostAgregarGG.accion(this,handler,enviar.get(proceso).get_idDispositivo(),enviar.get(proceso).get_nombreCuenta(),enviar.get(proceso).get_categoria(),enviar.get(proceso).get_valor(),enviar.get(proceso).get_tasa(),enviar.get(proceso).get_fecha(),enviar.get(proceso).get_hora(),
									 	 enviar.get(proceso).get_descripcion());// Leo la informacion en la base de datos y la envio.
			    } else if(enviar.get(proceso).get_accionDb()==2) {
					PostEditarGG.accion(this,handler,enviar.get(proceso).get_idDb(),enviar.get(proceso).get_idDispositivo(),enviar.get(proceso).get_nombreCuenta(),enviar.get(proceso).get_categoria(),enviar.get(proceso).get_valor(),enviar.get(proceso).get_tasa(),enviar.get(proceso).get_fecha(),enviar.get(proceso).get_hora(),
						 				enviar.get(proceso).get_descripcion());// Leo la informacion en la base de datos y la envio.
				} else if(enviar.get(proceso).get_accionDb()==3) {
					PostEliminarGG.accion(this,handler,enviar.get(proceso).get_idDb());// Leo la informacion en la base de datos y la envio.
				}
			}
		} else if(proceso==limite-1) {// Estoy en el final.
			progreso.incrementProgressBy(100);
			progreso.dismiss();
			if(problema==0) {
				if(nulo==0) {// Habia dispositivos a sincronizar.
					Toast.makeText(getApplicationContext(),getString(R.string.toast_lista6),Toast.LENGTH_SHORT).show();
				} else if(nulo==1) {// Solo se enviaron elementos de enviar.
					Toast.makeText(getApplicationContext(),getString(R.string.toast_lista7),Toast.LENGTH_SHORT).show();
				}
			} else if(problema==1) {// Si hubo problemas, muestro cuantas operaciones quedan pendientes de enviar.
				enviar = new ArrayList<ClaseEnviar>();// Inicio el array.
				db.open();
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				db.close();
				Toast.makeText(getApplicationContext(),getString(R.string.toast_lista8)+" "+enviar.size(),Toast.LENGTH_SHORT).show();
			}
			// Reiniciar las variables.
			proceso=0;
			problema=0;
			limite=0;
			nulo=0;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
