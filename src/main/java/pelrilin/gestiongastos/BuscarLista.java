/*
 * Shows the stored entries that belong to the selected accounts and fall within the search dates,
 * newest first, and lets the user add, edit or delete them. refrescar rebuilds the static list
 * mostrar, which context menu positions index and BuscarGraficas reads. Add and edit open
 * AccionEconomiaBuscar for a result and refresh on success. Deleting an entry of this device
 * removes it locally and, when its account synchronises, queues and posts a delete, then replays
 * the rest of the send queue one request at a time as replies reach handleMessage, refreshing once
 * that chain ends.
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

public class BuscarLista extends Activity implements Handler.Callback
{
	private Button bAgregar;
	private ListView lvLista;
	private TextView tvError;
	public static ArrayList<ClaseEconomia> mostrar;
	private DBAdapter db;
	private Handler handler = new Handler(this);
	/**
	 * Request code that onActivityResult checks before refreshing.
	 */
	private final int ACCIONECONOMIABUSCAR = 4;
	private ProgressDialog progreso;
	/**
	 * 0 while no upload chain runs; set to 1 once the delete is posted and raised by handleMessage
	 * on each reply, so it also picks the next queued row.
	 */
	private int proceso = 0;
	/**
	 * Count of replies in the current chain whose status reports a failure.
	 */
	private int problema = 0;
	/**
	 * Queued rows still to replay after the delete; the chain ends when proceso reaches limite+1.
	 */
	private int limite = 0;
	/**
	 * Snapshot of the send queue, replayed by index from handleMessage.
	 */
	private ArrayList<ClaseEnviar> enviar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buscarlista);
        
        lvLista = (ListView)findViewById(R.id.blLista);
		tvError = (TextView)findViewById(R.id.blError);
		bAgregar = (Button)findViewById(R.id.blAgregar);
		
		db = new DBAdapter(this);
		
        refrescar();
        
        bAgregar.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				acciones(0,"Agregar");
			}
        });
    }
	
	@Override
	public void onStart() 
    {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
	public void onStop() 
    {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.entrada2,R.anim.salida2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    switch (requestCode) 
	    {
	        // Only a successful return from AccionEconomiaBuscar reloads the list; any other
	        // result keeps it as it is.
	        case ACCIONECONOMIABUSCAR:
	            switch (resultCode) 
	            {
	                case RESULT_OK:
	                	refrescar();
	                break;
	            }
	    }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opcioneseconomia, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean result = true;
        // info.position indexes mostrar, since the adapter is built over that list in the same
        // order.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) 
        {
            case R.id.action_editargasto:
                acciones(info.position,"Editar");
            break;

            case R.id.action_eliminargasto:
                eliminar(info.position);
            break;

            default:
                result = false;
            break;
        }

        return result;
	}
	
	/**
	 * For Editar, only entries whose device id matches this device may open the editor. For
	 * Agregar, at least one selected account must belong to this device; the button passes
	 * position 0, and the check on the action name comes first, so mostrar is not read and an
	 * empty list cannot throw. Both refusals show toast_lista9.
	 */
	private void acciones(int posicion, String accion)
	{
		if(accion.compareTo("Editar")==0 
		&& mostrar.get(posicion).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) != 0)
		{
			Toast.makeText(getApplicationContext(),
			getString(R.string.toast_lista9),
			Toast.LENGTH_SHORT).show();
		}
		else if(accion.compareTo("Editar")==0 
		&& mostrar.get(posicion).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0)
		{
			Intent i = new Intent(this, AccionEconomiaBuscar.class);
	        i.putExtra("Posicion", posicion);
	        i.putExtra("Accion", accion);
	        startActivityForResult(i,ACCIONECONOMIABUSCAR);
	        overridePendingTransition(R.anim.entrada1,R.anim.salida1);
		}
		
		if(accion.compareTo("Agregar")==0)
		{
			int cuentas = 0;
			for(int i=0; i<GestionCuentas.seleccionCuentas.size(); i++)
			{
				if(GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0)
				{
					cuentas++;
				}
			}
			if(cuentas>0)
			{
				Intent i = new Intent(this, AccionEconomiaBuscar.class);
		        i.putExtra("Posicion", posicion);
		        i.putExtra("Accion", accion);
		        startActivityForResult(i,ACCIONECONOMIABUSCAR);
		        overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			}
			else
			{
				Toast.makeText(getApplicationContext(),
				getString(R.string.toast_lista9),
				Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The entry's fields are copied into finals before the dialog because the listener needs them;
	 * entries of other devices are refused with toast_lista10 and nothing is deleted.
	 */
	private void eliminar(final int posicion)
	{
		final int idEconomia = mostrar.get(posicion).get_idEconomia();
		final String idDispositivo = mostrar.get(posicion).get_idDispositivo();
		final String nombreCuenta = mostrar.get(posicion).get_nombreCuenta();
		final String categoria = mostrar.get(posicion).get_categoria();
		// mostrar holds valor times tasa; the stored entry and its queued rows hold valor alone.
		db.open();
		final float valor = db.getValor(idEconomia);
		db.close();
		final float tasa = mostrar.get(posicion).get_tasa();
		final String fecha = mostrar.get(posicion).get_fecha();
		final String hora = mostrar.get(posicion).get_hora();
		final String descripcion = mostrar.get(posicion).get_descripcion();
		final int idDb = mostrar.get(posicion).get_idDb();
		
		if(idDispositivo.compareTo(InicioOpciones.idDispositivo)==0)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.dialog_lista1));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() 
			{
					public void onClick(DialogInterface dialog, int id)
					{
						db.open();
						
						String sincronizado = "false";
						// An account not found in seleccionCuentas leaves this "false", and the
						// entry is then only deleted locally.
						for(int i=0; i<GestionCuentas.seleccionCuentas.size(); i++)
						{
							if(GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(idDispositivo)==0 
							&& GestionCuentas.seleccionCuentas.get(i).get_nombreCuenta().compareTo(nombreCuenta)==0)
							{
								sincronizado = GestionCuentas.seleccionCuentas.get(i).get_sincronizar();
							}
						}
				
						if(sincronizado.compareTo("true")==0)
						{
							enviar = new ArrayList<ClaseEnviar>();
							// limite starts as the full queue size and drops by one for each
							// matching row removed below.
							enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
							
							limite = enviar.size();
							
							String error = "No";
							for(int i=0; i<enviar.size(); i++)
							{
								// The float fields are compared exactly; valor comes from the
								// database and tasa is copied unchanged from it, so a queued copy
								// of the same entry matches.
								if(enviar.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0
								&& enviar.get(i).get_nombreCuenta().compareTo(nombreCuenta)==0
								&& enviar.get(i).get_categoria().compareTo(categoria)==0
								&& enviar.get(i).get_valor()==valor
								&& enviar.get(i).get_tasa()==tasa
								&& enviar.get(i).get_fecha().compareTo(fecha)==0
								&& enviar.get(i).get_hora().compareTo(hora)==0
								&& enviar.get(i).get_descripcion().compareTo(descripcion)==0
								&& enviar.get(i).get_idDb() == idDb)
								{
									error = "Si";
									// Action 1 rows are replayed through PostAgregarGG, so a match
									// of that kind is only dropped and no delete is queued or
									// posted.
									if(enviar.get(i).get_accionDb()!=1)
									{
										db.insertEnviar(InicioOpciones.idDispositivo,
										nombreCuenta,
										categoria,
										valor,
										tasa,
										fecha,
										hora,
										descripcion,
										idDb,
										3);
										
										progreso = new ProgressDialog(BuscarLista.this);
										progreso.setCancelable(false);
										progreso.setMessage(getString(R.string.dialog_sincronizar));
										progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										progreso.setProgress(0);
										// limite still counts the matched row here, so with 3
										// queued rows and one match the bar gets 300: the delete
										// plus the 2 rows left once limite drops to 2.
										progreso.setMax(limite*100);
										progreso.show();
										proceso = 1;
										PostEliminarGG.accion(BuscarLista.this, handler, idDb);
									}
									// The matching queued record is removed whatever its action
									// was, from the table and from the list replayed after the
									// delete, so limite counts one step less.
									db.deleteEnviar(enviar.get(i).get_idEnviar());
									// Stepping i back keeps the row that shifts into slot i from
									// being skipped.
									enviar.remove(i--);
									limite--;
									
								}
							}
							// No queued copy exists, so the delete is queued and posted; the bar
							// holds the limite rows plus the delete.
							if(error.compareTo("No")==0)
							{
								db.insertEnviar(InicioOpciones.idDispositivo,
								nombreCuenta,
								categoria,
								valor,
								tasa,
								fecha,
								hora,
								descripcion,
								idDb,
								3);
								
								progreso = new ProgressDialog(BuscarLista.this);
								progreso.setCancelable(false);
								progreso.setMessage(getString(R.string.dialog_sincronizar));
								progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progreso.setProgress(0);
								progreso.setMax((limite+1)*100);
								progreso.show();
								proceso = 1;
								PostEliminarGG.accion(BuscarLista.this, handler, idDb);
							}
						}
						
						// The local entry is removed in every case, before any reply arrives.
						db.deleteEconomia(idEconomia);
						db.close();
						
						// With a chain running, handleMessage refreshes at its end instead.
						if(proceso == 0) refrescar();
					dialog.cancel();
					}
			
			});
			dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() 
			{
			      public void onClick(DialogInterface dialog, int id) 
				 {
			          dialog.cancel();
			     }
			});
		
			dialog.show();
		}
		else
		{
			Toast.makeText(getApplicationContext(),
			getString(R.string.toast_lista10),
			Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Keeps an entry when its device id and account name match a selected account and its date
	 * lies within BuscarOpciones.bFechaInicio and bFechaFin, both bounds included.
	 */
	private void refrescar()
	{
		db.open();
		
		ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
		economia = (ArrayList<ClaseEconomia>) db.getEconomia();
		
		db.close();
		
		mostrar = new ArrayList<ClaseEconomia>();
		
		for(int i=0; i<GestionCuentas.seleccionCuentas.size(); i++)
		{
			for(int j=0; j<economia.size(); j++)
			{
				if(GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(economia.get(j).get_idDispositivo())==0 
				&& GestionCuentas.seleccionCuentas.get(i).get_nombreCuenta().compareTo(economia.get(j).get_nombreCuenta())==0)
				{
					String fecha = economia.get(j).get_fecha();
					String[] dFecha = fecha.split("-");
					// Stored dates are split on "-" and reversed, so "dd-mm-yyyy" becomes
					// "yyyy-mm-dd" and compares correctly as a string. This needs three
					// zero-padded parts. The bounds in BuscarOpciones must use the reversed form.
					String nFecha = dFecha[2]+"-"+dFecha[1]+"-"+dFecha[0];
					
					if(nFecha.compareTo(BuscarOpciones.bFechaInicio)>=0
					&& nFecha.compareTo(BuscarOpciones.bFechaFin)<=0)
					{
						float valor = economia.get(j).get_valor()*economia.get(j).get_tasa();
						mostrar.add(new ClaseEconomia(
								economia.get(j).get_idEconomia(),
								economia.get(j).get_idDispositivo(),
								economia.get(j).get_nombreCuenta(),
								economia.get(j).get_categoria(),
								valor,
								economia.get(j).get_tasa(),
								economia.get(j).get_fecha(),
								economia.get(j).get_hora(),
								economia.get(j).get_descripcion(),
								economia.get(j).get_idDb()));
					}
				}
			}
		}
		
		// Exchange sort putting later dates first and, on the same date, later hours first,
		// comparing the hour strings as text. The two swaps never both happen in one step, since
		// the first needs a strictly later date and the second an equal one.
		for(int i=0; i<mostrar.size()-1; i++)
		{
			for(int j=i+1; j<mostrar.size(); j++)
			{
				String fechai = mostrar.get(i).get_fecha();
				String fechaj = mostrar.get(j).get_fecha();
				
				String[] dFechai = fechai.split("-");
				String[] dFechaj = fechaj.split("-");
				
				String nFechai = dFechai[2]+"-"+dFechai[1]+"-"+dFechai[0];
				String nFechaj = dFechaj[2]+"-"+dFechaj[1]+"-"+dFechaj[0];

				if(nFechaj.compareTo(nFechai)>0)
				{
					ClaseEconomia gasto = mostrar.get(i);
					mostrar.set(i, mostrar.get(j));
					mostrar.set(j, gasto);
				}
				
				if(nFechaj.compareTo(nFechai)==0
				&& mostrar.get(j).get_hora().compareTo(mostrar.get(i).get_hora())>0)
				{
					ClaseEconomia gasto = mostrar.get(i);
					mostrar.set(i, mostrar.get(j));
					mostrar.set(j, gasto);
				}
			}
		}
		
		if(mostrar == null || mostrar.size()==0)
		{
			tvError.setText(getString(R.string.error_buscar));
		}
		else
		{
			tvError.setText("");
		}
		
		// Registering on each refresh keeps the long-press menu on the list; the adapter binds
		// each ClaseEconomia through onEntrada, skipping any view the row layout lacks.
		registerForContextMenu(lvLista);
		lvLista.setAdapter(new Adaptador(this, R.layout.entradaeconomia, mostrar) 
	    {
			public void onEntrada(Object entrada, View view) 
			{
				if(entrada != null)
				{
					ImageView listaImagen = (ImageView)view.findViewById(R.id.eeImagen);
					listaImagen.setImageResource(InicioOpciones.obtenerImagen(((ClaseEconomia)entrada).get_categoria()));
					
					TextView listaFecha = (TextView)view.findViewById(R.id.eeFecha);
					if(null != listaFecha) listaFecha.setText(((ClaseEconomia)entrada).get_fecha());
					
					TextView listaHora = (TextView)view.findViewById(R.id.eeHora);
					if(null != listaHora) listaHora.setText(((ClaseEconomia)entrada).get_hora());
					
					TextView listaCategoria = (TextView)view.findViewById(R.id.eeCategoria);
					if(null != listaCategoria) listaCategoria.setText(
						traducirTexto(((ClaseEconomia)entrada).get_categoria()));

					TextView listaValor = (TextView)view.findViewById(R.id.eeValor);
					if(null != listaValor)
					{
						float valor = ((ClaseEconomia)entrada).get_valor();
						listaValor.setText(Float.toString(valor));
					}

					TextView listaDescripcion = (TextView)view.findViewById(R.id.eeDescripcion);
					if(null != listaDescripcion) listaDescripcion.setText(
							((ClaseEconomia)entrada).get_descripcion());
				}
			}
	    });
	}
	
	/**
	 * Builds 16 display names, each from preference categoriaN when set and otherwise from
	 * CategoriaNombres at N-1, so that array needs at least 16 items. CategoriaK maps to entry
	 * K-1, and any other key falls back to entry 15. It reruns for each bound row.
	 */
	private String traducirTexto (String tipoCategoria)
	{
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);
		
		SharedPreferences 
		preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		for(int i=0;i<16;i++)
		{
			String guardado = preferencias.getString("categoria" + (i+1), null);
			if(guardado==null)
			{
				arrayList.add(arrayString[i]);
			}
			else if (guardado!=null)
			{
				arrayList.add(guardado);
			}
		}
		
		String resultado = arrayList.get(15);
		if(tipoCategoria.equals("Categoria1")) resultado = arrayList.get(0);
		if(tipoCategoria.equals("Categoria2")) resultado = arrayList.get(1);
		if(tipoCategoria.equals("Categoria3")) resultado = arrayList.get(2);
		if(tipoCategoria.equals("Categoria4")) resultado = arrayList.get(3);
		if(tipoCategoria.equals("Categoria5")) resultado = arrayList.get(4);
		if(tipoCategoria.equals("Categoria6")) resultado = arrayList.get(5);
		if(tipoCategoria.equals("Categoria7")) resultado = arrayList.get(6);
		if(tipoCategoria.equals("Categoria8")) resultado = arrayList.get(7);
		if(tipoCategoria.equals("Categoria9")) resultado = arrayList.get(8);
		if(tipoCategoria.equals("Categoria10")) resultado = arrayList.get(9);
		if(tipoCategoria.equals("Categoria11")) resultado = arrayList.get(10);
		if(tipoCategoria.equals("Categoria12")) resultado = arrayList.get(11);
		if(tipoCategoria.equals("Categoria13")) resultado = arrayList.get(12);
		if(tipoCategoria.equals("Categoria14")) resultado = arrayList.get(13);
		if(tipoCategoria.equals("Categoria15")) resultado = arrayList.get(14);
		if(tipoCategoria.equals("Categoria16")) resultado = arrayList.get(15);
		return resultado;
	}

	@Override
	public boolean handleMessage(Message msg) 
	{
		// Every message must carry a status string, as compareTo on a null one throws; these three
		// statuses count as failures.
		if(msg.getData().getString("status").compareTo("Problema al conectar")==0
				|| msg.getData().getString("status").compareTo("Problema al procesar")==0
				|| msg.getData().getString("status").compareTo("Array nulo")==0)
		{
			problema += 1;
		}
		
		// Ends the chain on the reply after the last step: straight after the delete when the
		// queue was empty, or when proceso reaches limite+1. Resetting limite to 0 here stops the
		// block below from running for the same message.
		if(limite == 0 || proceso == limite+1)
		{
			progreso.incrementProgressBy(100);
			progreso.dismiss();
			
			if(problema > 0)
			{
				enviar = new ArrayList<ClaseEnviar>();
				db.open();
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				db.close();
				
				// The toast reports how many rows remain in the send queue.
				Toast.makeText(getApplicationContext(),
				getString(R.string.toast_lista8)+" "+enviar.size(),
				Toast.LENGTH_SHORT).show();
			}
			
			proceso = 0;
			problema = 0;
			limite = 0;
			refrescar();
		}
		
		// proceso-2 turns the step count into a queue index. With limite 2, the delete reply moves
		// proceso to 2 and replays row 0, the next reply moves it to 3 and replays row 1, and the
		// reply to row 1 finds 3 equal to limite+1 and ends the chain.
		if(limite > 0 && proceso < limite+1)
		{
			progreso.incrementProgressBy(100);
			proceso++;
			// accionDb 1, 2 and 3 choose the add, edit and delete posts, each reporting back to
			// this handler.
			if(enviar.get(proceso-2).get_accionDb() == 1)
			{
				PostAgregarGG.accion(BuscarLista.this, handler,
						enviar.get(proceso-2).get_idDispositivo(), 
						enviar.get(proceso-2).get_nombreCuenta(), 
						enviar.get(proceso-2).get_categoria(), 
						enviar.get(proceso-2).get_valor(), 
						enviar.get(proceso-2).get_tasa(), 
						enviar.get(proceso-2).get_fecha(), 
						enviar.get(proceso-2).get_hora(), 
						enviar.get(proceso-2).get_descripcion());
			}
			else if(enviar.get(proceso-2).get_accionDb() == 2)
			{
				PostEditarGG.accion(BuscarLista.this, handler,
						enviar.get(proceso-2).get_idDb(), 
						enviar.get(proceso-2).get_idDispositivo(), 
						enviar.get(proceso-2).get_nombreCuenta(), 
						enviar.get(proceso-2).get_categoria(), 
						enviar.get(proceso-2).get_valor(), 
						enviar.get(proceso-2).get_tasa(), 
						enviar.get(proceso-2).get_fecha(), 
						enviar.get(proceso-2).get_hora(), 
						enviar.get(proceso-2).get_descripcion());
			}
			else if(enviar.get(proceso-2).get_accionDb() == 3)
			{
				PostEliminarGG.accion(BuscarLista.this, handler,
						enviar.get(proceso-2).get_idDb());
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
