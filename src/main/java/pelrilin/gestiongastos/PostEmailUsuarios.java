/*
 * Sends a user's name, email and message to the server on a background thread, tagged with the
 * device id and the fixed app name "GestionGastos". The worker posts proceso to manejador, and
 * proceso reports only whether the response had rows: "Terminado" for one or more, "Array nulo"
 * otherwise. Nothing in the response is read further, and statuses go to the caller's Handler
 * under the key "status".
 */
package pelrilin.gestiongastos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;

public class PostEmailUsuarios {
    private static Handler handler = null;
    /**
     * Bound to the Looper of the thread that first initializes the class, so proceso runs there.
     */
    private static final Handler manejador = new Handler();
    private static Thread hilo = null;
    private static JSONArray array = new JSONArray();

    public static void accion(Handler nHandler, final String iddispositivo, final String nombre, final String email, final String mensaje){
        handler = nHandler;
        hilo = new Thread() {
            public void run() {
                // Name and value alternate in the list, the same layout the other senders use.
                ArrayList<String> parametros = new ArrayList<String>();
                parametros.add("IdDispositivo");
                parametros.add(iddispositivo);
                parametros.add("App");
                parametros.add("GestionGastos");
                parametros.add("Nombre");
                parametros.add(nombre);

                parametros.add("Email");
                parametros.add(email);

                parametros.add("Mensaje");
                parametros.add(mensaje);

                try {
                    array = new PostJSon().getServerData(parametros, "https://gastos.example/BBDD/Usuarios/UsuariosEmail.php");
                } catch (Exception e) {
                    // proceso is not posted after this, so no second status message follows.
                    sendMessage("Problema al conectar");
                    return;
                }
                manejador.post(proceso);
            }
        };
        hilo.start();
    }

    /**
     * Called from both the worker and manejador's thread; handler must be set by accion before any
     * call.
     */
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
                if (array != null && array.length() > 0) {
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
