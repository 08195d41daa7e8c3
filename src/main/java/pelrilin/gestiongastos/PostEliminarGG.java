/*
 * Asks the server to delete the entry with a given idDb on a background thread, then clears the
 * matching entries from the local send queue on the thread of manejador. The worker stores the
 * response in the static array and posts proceso. proceso parses the rows and drops queued entries
 * that either equal the first returned row field by field or are a pending delete of its idDb.
 * Each outcome is reported to the caller's Handler as a "status" string, and the static fields are
 * shared by every call.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostEliminarGG {
    private static Handler handler = null;
    /**
     * Bound to the Looper of the thread that first initializes the class, which is where proceso
     * and its database calls run.
     */
    private static final Handler manejador = new Handler();
    private static Thread hilo = null;
    private static JSONArray array = new JSONArray();
    private static DBAdapter db;

    /**
     * Only IdDb is sent, so the fields that proceso compares come solely from the returned rows.
     */
    public static void accion(Context context, Handler nHandler, final int idDb){
        handler = nHandler;
        db = new DBAdapter(context);
        hilo = new Thread() {
            public void run() {
                ArrayList<String> parametros = new ArrayList<String>();
                parametros.add("IdDb");
                parametros.add(Integer.toString(idDb));
                try {
                    array = new PostJSon().getServerData(parametros, "https://gastos.example/BBDD/GG/GGEliminar.php");
                } catch (Exception e) {
                    // array is left as it was and proceso is not posted, so no second status
                    // follows this one.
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
                // A null or empty response gives "Array nulo" without touching the database, which
                // also keeps recibidos.get(0) below from running on an empty list.
                if (array != null && array.length() > 0) {

                    db.open();

                    ArrayList<ClaseEconomia> recibidos = new ArrayList<ClaseEconomia>();

                    ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
                    enviar = (ArrayList<ClaseEnviar>)db.getEnviar();

                    for(int i = 0; i < array.length(); i++){
                        JSONObject json_data = array.getJSONObject(i);
                        recibidos.add(new ClaseEconomia(0, json_data.getString("IdDispositivo"), json_data.getString("NombreCuenta"), json_data.getString("Categoria"), Float.parseFloat(json_data.getString("Valor")), Float.parseFloat(json_data.getString("Tasa")), json_data.getString("Fecha"), json_data.getString("Hora"), json_data.getString("Descripcion"), json_data.getInt("ID")));
                    }

                    // Compares against the first returned row only. Every field must match, and
                    // valor and tasa must be equal as floats. A queued delete (3) of that row is
                    // done as well when it carries local values the server never got, such as an
                    // edit that was still waiting.
                    for(int i = 0; i < enviar.size(); i++) {
                        // Because && binds tighter than ||, this reads as (all eight fields equal)
                        // or (accion 3 and same idDb); for example, a queued entry with accion 3
                        // and idDb 42 is removed when the first returned row has ID 42, whatever
                        // its other fields.
                        if((enviar.get(i).get_idDispositivo().compareTo(recibidos.get(0).get_idDispositivo()) == 0) && (enviar.get(i).get_nombreCuenta().compareTo(recibidos.get(0).get_nombreCuenta()) == 0) && (enviar.get(i).get_categoria().compareTo(recibidos.get(0).get_categoria()) == 0) && (enviar.get(i).get_valor() == recibidos.get(0).get_valor()) && (enviar.get(i).get_tasa() == recibidos.get(0).get_tasa()) && (enviar.get(i).get_fecha().compareTo(recibidos.get(0).get_fecha()) == 0) && (enviar.get(i).get_hora().compareTo(recibidos.get(0).get_hora()) == 0) && (enviar.get(i).get_descripcion().compareTo(recibidos.get(0).get_descripcion()) == 0)
                                || enviar.get(i).get_accionDb() == 3 && enviar.get(i).get_idDb() == recibidos.get(0).get_idDb()) {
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
