/*
 * Sends the edited fields of one entry to the server on a background thread. Then, on the thread
 * of manejador, it removes from the local send queue every pending entry equal to the first row
 * the server returns. accion stores the caller's Handler and a new DBAdapter in static fields and
 * starts the worker, which posts proceso once the response is in array. All three fields are
 * static, so each call replaces the values that proceso will read. Each outcome reaches the caller
 * as a Message whose Bundle holds one "status" string.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostEditarGG {
    private static Handler handler = null;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first initializes this class; proceso and its database work run there, not on the worker.
     */
    private static final Handler manejador = new Handler();
    private static Thread hilo = null;
    /**
     * Starts empty and is replaced by each successful response; proceso reads whatever it holds
     * when it runs.
     */
    private static JSONArray array = new JSONArray();
    private static DBAdapter db;

    public static void accion(Context context, Handler nHandler, final int idDb, final String idDispositivo, final String nombreCuenta, final String categoria, final float valor, final float tasa, final String fecha, final String hora, final String descripcion){
        handler = nHandler;
        db = new DBAdapter(context);
        hilo = new Thread() {
            public void run() {
                // Parameters go as a flat list of name then value, so names sit at even indices
                // and values at odd ones; floats become text, for example 12.5f becomes "12.5".
                ArrayList<String> parametros = new ArrayList<String>();
                parametros.add("IdDb");
                parametros.add(Integer.toString(idDb));
                parametros.add("IdDispositivo");
                parametros.add(idDispositivo);
                parametros.add("NombreCuenta");
                parametros.add(nombreCuenta);
                parametros.add("Categoria");
                parametros.add(categoria);
                parametros.add("Valor");
                parametros.add(Float.toString(valor));
                parametros.add("Tasa");
                parametros.add(Float.toString(tasa));
                parametros.add("Fecha");
                parametros.add(fecha);
                parametros.add("Hora");
                parametros.add(hora);
                parametros.add("Descripcion");
                parametros.add(descripcion);
                try {
                    array = new PostJSon().getServerData(parametros, "https://gastos.example/BBDD/GG/GGEditar.php");
                } catch (Exception e) {
                    // After a connection failure this is the only status: proceso, which would
                    // read the earlier array, is not posted.
                    sendMessage("Problema al conectar");
                    return;
                }
                manejador.post(proceso);
            }
        };
        hilo.start();
    }

    private static void sendMessage(String mensaje) {
        Bundle bundle = new Bundle();
        bundle.putString("status", mensaje);
        Message message = new Message();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private static final Runnable proceso = new Runnable() {
        public void run() {
            try {
                // A null or empty response stops here with "Array nulo" and the database is not
                // opened, which also keeps recibidos.get(0) below from running on an empty list.
                if (array != null && array.length() > 0) {

                    db.open();

                    ArrayList<ClaseEconomia> recibidos = new ArrayList<ClaseEconomia>();

                    ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
                    enviar = (ArrayList<ClaseEnviar>)db.getEnviar();

                    for(int i = 0; i < array.length(); i++){
                        JSONObject json_data = array.getJSONObject(i);
                        // Each row gets idEconomia 0 and takes its idDb from the JSON "ID"; Valor
                        // and Tasa arrive as strings and are parsed, so a value like "abc" throws
                        // and the run ends with "Problema al procesar".
                        recibidos.add(new ClaseEconomia(0, json_data.getString("IdDispositivo"), json_data.getString("NombreCuenta"), json_data.getString("Categoria"), Float.parseFloat(json_data.getString("Valor")), Float.parseFloat(json_data.getString("Tasa")), json_data.getString("Fecha"), json_data.getString("Hora"), json_data.getString("Descripcion"), json_data.getInt("ID")));
                    }

                    // Only the first returned row is compared, and all eight fields must match,
                    // with strings checked by compareTo and valor and tasa by float equality; a
                    // queued valor of 12.5 against a returned "12.50" parses to the same float and
                    // matches.
                    for(int i = 0; i < enviar.size(); i++) {
                        if((enviar.get(i).get_idDispositivo().compareTo(recibidos.get(0).get_idDispositivo()) == 0) && (enviar.get(i).get_nombreCuenta().compareTo(recibidos.get(0).get_nombreCuenta()) == 0) && (enviar.get(i).get_categoria().compareTo(recibidos.get(0).get_categoria()) == 0) && (enviar.get(i).get_valor() == recibidos.get(0).get_valor()) && (enviar.get(i).get_tasa() == recibidos.get(0).get_tasa()) && (enviar.get(i).get_fecha().compareTo(recibidos.get(0).get_fecha()) == 0) && (enviar.get(i).get_hora().compareTo(recibidos.get(0).get_hora()) == 0) && (enviar.get(i).get_descripcion().compareTo(recibidos.get(0).get_descripcion()) == 0)) {
                            db.deleteEnviar(enviar.get(i).get_idEnviar());
                        }
                    }

                    db.close();

                    sendMessage("Terminado");

                } else {

                    sendMessage("Array nulo");

                }
            } catch (Exception e) {
                sendMessage("Problema al procesar");
            }
        }
    };
}
