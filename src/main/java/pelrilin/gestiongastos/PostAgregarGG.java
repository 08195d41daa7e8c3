/*
 * Uploads one expense record to the server on a background thread, then reconciles the local
 * database with the server's reply. accion stores the handler and a DBAdapter in static fields.
 * Its thread posts the parameters through PostJSon, keeps the returned JSONArray in the static
 * array and then posts proceso to manejador. proceso matches the first returned record against
 * local economia rows, stamping matches with the server ID, and deletes matching pending rows from
 * the Enviar table. Every outcome reaches the caller as a "status" message: "Terminado", "Array
 * nulo", "Problema al conectar" or "Problema al procesar".
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostAgregarGG {
	
	/**
	 * All calls share these static fields: each accion call replaces handler, db and hilo, and the
	 * worker overwrites array before proceso reads it.
	 */
	private static Handler handler = null;
	private static Thread hilo = null;
	private static DBAdapter db;
	/**
	 * Created with no arguments during class initialization, so it is bound to the looper of the
	 * thread that first uses this class; proceso runs there, not on the worker thread.
	 */
	private static final Handler manejador = new Handler();
	private static JSONArray array = new JSONArray();
	
	/*** Inicializar ***/
	public static void accion(Context context, final Handler nHandler, final String idDispositivo, final String nombreCuenta, final String categoria, final float valor, final float tasa, final String fecha, final String hora, final String descripcion) {
		handler = nHandler;
		db = new DBAdapter(context);
		
		hilo = new Thread() {
			@Override
			public void run() {
				// A flat list alternating names and values, eight pairs in sixteen entries; for
				// example, a valor of 12.5f goes in as "12.5".
				ArrayList<String> parametros = new ArrayList<String>();
				parametros.add("IdDispositivo");
                parametros.add(idDispositivo);
				parametros.add("NombreCuenta");
                parametros.add(nombreCuenta);
                parametros.add("Categoria");
                parametros.add(categoria);
                parametros.add("Valor");
                parametros.add( Float.toString(valor) );
                parametros.add("Tasa");
                parametros.add( Float.toString(tasa) );
                parametros.add("Fecha");
                parametros.add(fecha);
                parametros.add("Hora");
                parametros.add(hora);
                parametros.add("Descripcion");
                parametros.add(descripcion);
	
				try {
					array = new PostJSon().getServerData(parametros, "https://gastos.example/BBDD/GG/GGAgregar.php");
				} catch(Exception e) {
					// Any exception from getServerData ends the thread here, so proceso is never
					// posted.
					sendMessage("Problema al conectar");
					return;
				}
				manejador.post(proceso);
			}
		};
		hilo.start();
	}

	/*** Procesar ***/
	private static final Runnable proceso = new Runnable() {
		@Override
		public void run() {
			try {
				if(array !=null && array.length() > 0) {
					db.open();
					JSONObject json_data;
					int i;
					final ArrayList<ClaseEconomia> recibidos = new ArrayList<ClaseEconomia>();
					ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
					ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
					
					for(i=0; i< array.length(); i++) {
						json_data = array.getJSONObject(i);
						// Each object must carry every listed key, with numeric text in Valor and
						// Tasa; otherwise the exception falls into the "Problema al procesar"
						// branch.
						recibidos.add(new ClaseEconomia(0, json_data.getString("IdDispositivo"), json_data.getString("NombreCuenta"), json_data.getString("Categoria"), Float.parseFloat(json_data.getString("Valor")), Float.parseFloat(json_data.getString("Tasa")), json_data.getString("Fecha"), json_data.getString("Hora"), json_data.getString("Descripcion"), json_data.getInt("ID")));
					}
				
					economia = (ArrayList<ClaseEconomia>) db.getEconomia();
					
					enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
					
					// Añadir IdDb
					for(i=0; i<economia.size(); i++) {
						if(	economia.get(i).get_idDispositivo().compareTo(recibidos.get(0).get_idDispositivo()) == 0 &&
							economia.get(i).get_nombreCuenta().compareTo(recibidos.get(0).get_nombreCuenta()) == 0 &&
							economia.get(i).get_categoria().compareTo(recibidos.get(0).get_categoria()) == 0 &&
							economia.get(i).get_valor() == recibidos.get(0).get_valor() &&
							economia.get(i).get_tasa() == recibidos.get(0).get_tasa() &&
							economia.get(i).get_fecha().compareTo(recibidos.get(0).get_fecha()) == 0 &&
							economia.get(i).get_hora().compareTo(recibidos.get(0).get_hora()) == 0 &&
							economia.get(i).get_descripcion().compareTo(recibidos.get(0).get_descripcion()) == 0) {
							db.updateEconomia(economia.get(i).get_idEconomia(), economia.get(i).get_idDispositivo(), economia.get(i).get_nombreCuenta(), economia.get(i).get_categoria(), economia.get(i).get_valor(), economia.get(i).get_tasa(), economia.get(i).get_fecha(), economia.get(i).get_hora(), economia.get(i).get_descripcion(), recibidos.get(0).get_idDb());
						}
					}
					
					// Borrar tabla Enviar
					for(i=0; i<enviar.size(); i++) {
						if(	enviar.get(i).get_idDispositivo().compareTo(recibidos.get(0).get_idDispositivo()) == 0 &&
							enviar.get(i).get_nombreCuenta().compareTo(recibidos.get(0).get_nombreCuenta()) == 0 &&
							enviar.get(i).get_categoria().compareTo(recibidos.get(0).get_categoria()) == 0 &&
							enviar.get(i).get_valor() == recibidos.get(0).get_valor() &&
							enviar.get(i).get_tasa() == recibidos.get(0).get_tasa() &&
							enviar.get(i).get_fecha().compareTo(recibidos.get(0).get_fecha()) == 0 &&
							enviar.get(i).get_hora().compareTo(recibidos.get(0).get_hora()) == 0 &&
							enviar.get(i).get_descripcion().compareTo(recibidos.get(0).get_descripcion()) == 0) {
							db.deleteEnviar(enviar.get(i).get_idEnviar());
						}
					}
					db.close();
					
					sendMessage("Terminado");
				}
				else {
					sendMessage("Array nulo");
				}
            } catch(final Exception e) {
            	sendMessage("Problema al procesar");
			}
		}
	};
	
	
	/*** Enviar un mensaje al handler desde un hilo ***/
	private static void sendMessage(final String mensaje) {
		final Bundle bundle = new Bundle();
		bundle.putString("status", mensaje);
		// The caller's handler reads the outcome text from the "status" key of this bundle.
		final Message message = new Message();
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
}
