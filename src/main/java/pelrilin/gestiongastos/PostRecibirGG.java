/*
 * Downloads the entries for a device id on a background thread and merges them into the local
 * economia table on the thread of manejador. proceso parses the response into recibidos and keeps
 * as seleccionados only rows from devices listed in the sincronizar table. It also gathers the
 * local rows of the first received row's device as guardados. Local rows are then kept,
 * overwritten or deleted by idDb, and unmatched received rows are inserted, adding an account for
 * any new account name. The result goes to the caller's Handler as a "status" string, and all
 * state lives in static fields shared by every call.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostRecibirGG {
    private static Handler handler = null;
    /**
     * Built with the no-argument constructor, so it runs proceso on the Looper of the thread that
     * first initializes this class.
     */
    private static final Handler manejador = new Handler();
    private static Thread hilo = null;
    private static JSONArray array = new JSONArray();
    private static DBAdapter db;

    public static void accion(Context context, Handler nHandler, final String idDispositivo){
        handler = nHandler;
        // A fresh DBAdapter for each call, kept in the static db that proceso opens and closes.
        db = new DBAdapter(context);
        hilo = new Thread() {
            public void run() {
                ArrayList<String> parametros = new ArrayList<String>();
                parametros.add("IdDispositivo");
                parametros.add(idDispositivo);
                try {
                    // On success the whole response replaces array before proceso is posted, so
                    // proceso reads the complete response.
                    array = new PostJSon().getServerData(parametros, "https://gastos.example/BBDD/GG/GGRecibir.php");
                } catch (Exception e) {
                    // array keeps its previous value and proceso is not posted, so no second
                    // status follows.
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
                // Empty or null responses end with "Array nulo"; the non-empty check is also what
                // lets recibidos.get(0) below assume a first row.
                if (array != null && array.length() > 0) {

                    db.open();

                    ArrayList<ClaseEconomia> recibidos = new ArrayList<ClaseEconomia>();
                    ArrayList<ClaseSincronizar> sincronizar = new ArrayList<ClaseSincronizar>();
                    // sincronizar lists the devices whose rows are accepted, along with the
                    // display name used as the account suffix.
                    sincronizar = (ArrayList<ClaseSincronizar>)db.getSincronizar();

                    ArrayList<ClaseEconomia> seleccionados = new ArrayList<ClaseEconomia>();
                    ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
                    economia = (ArrayList<ClaseEconomia>)db.getEconomia();

                    ArrayList<ClaseEconomia> guardados = new ArrayList<ClaseEconomia>();
                    ArrayList<ClaseEconomia> actualizados = new ArrayList<ClaseEconomia>();

                    for(int i = 0; i < array.length(); i++){
                        JSONObject json_data = array.getJSONObject(i);
                        // idEconomia is 0 for every received row and idDb comes from "ID"; a
                        // missing key or a non-numeric Valor or Tasa throws, and the run ends with
                        // "Problema al procesar".
                        recibidos.add(new ClaseEconomia(0, json_data.getString("IdDispositivo"), json_data.getString("NombreCuenta"), json_data.getString("Categoria"), Float.parseFloat(json_data.getString("Valor")), Float.parseFloat(json_data.getString("Tasa")), json_data.getString("Fecha"), json_data.getString("Hora"), json_data.getString("Descripcion"), json_data.getInt("ID")));
                    }

                    // Each received row is added once per sincronizar entry with the same device
                    // id, so a device listed twice yields two copies and a device not listed
                    // yields none.
                    for(int x = 0; x < recibidos.size(); x++){
                        for(int y = 0; y < sincronizar.size(); y++) {
                            if(recibidos.get(x).get_idDispositivo().compareTo(sincronizar.get(y).get_idDispositivo()) == 0){
                                // Inside the outer match both ids are equal, so this only tests
                                // whether the row is from this device. Such rows keep their
                                // account name and the rest get a suffix; for example, account
                                // "Casa" from a device named "Tablet" becomes "Casa - Tablet".
                                if((recibidos.get(x).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0) && (sincronizar.get(y).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0)){
                                    seleccionados.add(new ClaseEconomia(recibidos.get(x).get_idEconomia(), recibidos.get(x).get_idDispositivo(), recibidos.get(x).get_nombreCuenta(), recibidos.get(x).get_categoria(), recibidos.get(x).get_valor(), recibidos.get(x).get_tasa(), recibidos.get(x).get_fecha(), recibidos.get(x).get_hora(), recibidos.get(x).get_descripcion(), recibidos.get(x).get_idDb()));
                                }else{
                                    seleccionados.add(new ClaseEconomia(recibidos.get(x).get_idEconomia(), recibidos.get(x).get_idDispositivo(), recibidos.get(x).get_nombreCuenta() + " - " + sincronizar.get(y).get_nombreDispositivo(), recibidos.get(x).get_categoria(), recibidos.get(x).get_valor(), recibidos.get(x).get_tasa(), recibidos.get(x).get_fecha(), recibidos.get(x).get_hora(), recibidos.get(x).get_descripcion(), recibidos.get(x).get_idDb()));
                                }
                            }
                        }
                    }

                    // Collects the local rows of the device received, if it is synchronized; the
                    // same duplication rule applies.
                    for(int a = 0; a < economia.size(); a++){
                        for(int b = 0; b < sincronizar.size(); b++) {
                            if(economia.get(a).get_idDispositivo().compareTo(sincronizar.get(b).get_idDispositivo()) == 0 && economia.get(a).get_idDispositivo().compareTo(recibidos.get(0).get_idDispositivo()) == 0){
                                guardados.add(new ClaseEconomia(economia.get(a).get_idEconomia(), economia.get(a).get_idDispositivo(), economia.get(a).get_nombreCuenta(), economia.get(a).get_categoria(), economia.get(a).get_valor(), economia.get(a).get_tasa(), economia.get(a).get_fecha(), economia.get(a).get_hora(), economia.get(a).get_descripcion(), economia.get(a).get_idDb()));
                            }
                        }
                    }

                    // Local and received rows are matched by idDb. If either side belongs to this
                    // device, the local row is kept as stored. Otherwise it is overwritten with
                    // the received values. Either way it counts as saved, so it is not inserted
                    // again below. A local row whose idDb matches no received row is deleted.
                    for(int i = 0; i < guardados.size(); i++) {
                        String actualizado = "No";
                        for(int j = 0; j < seleccionados.size(); j++) {
                            // With duplicates in seleccionados, the same local row can be matched
                            // more than once; each match updates it again and adds another entry
                            // to actualizados.
                            if(guardados.get(i).get_idDb() == seleccionados.get(j).get_idDb()){
                                if((guardados.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0) || (seleccionados.get(j).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0)){
                                    actualizado = "Si";
                                    actualizados.add(guardados.get(i));
                                }else{
                                    // The written values come from seleccionados, so the stored
                                    // account name includes any device suffix added above.
                                    db.updateEconomia(guardados.get(i).get_idEconomia(), seleccionados.get(j).get_idDispositivo(), seleccionados.get(j).get_nombreCuenta(), seleccionados.get(j).get_categoria(), seleccionados.get(j).get_valor(), seleccionados.get(j).get_tasa(), seleccionados.get(j).get_fecha(), seleccionados.get(j).get_hora(), seleccionados.get(j).get_descripcion(), seleccionados.get(j).get_idDb());
                                    // Recording the new values with the received idDb lets the
                                    // insertion loop below see this row as already present.
                                    actualizados.add(new ClaseEconomia(guardados.get(i).get_idEconomia(), seleccionados.get(j).get_idDispositivo(), seleccionados.get(j).get_nombreCuenta(), seleccionados.get(j).get_categoria(), seleccionados.get(j).get_valor(), seleccionados.get(j).get_tasa(), seleccionados.get(j).get_fecha(), seleccionados.get(j).get_hora(), seleccionados.get(j).get_descripcion(), seleccionados.get(j).get_idDb()));
                                    actualizado = "Si";
                                }
                            }
                        }
                        if(actualizado.compareTo("No") == 0){
                            db.deleteEconomia(guardados.get(i).get_idEconomia());
                        }
                    }

                    // Every selected row whose idDb was not kept or overwritten above is inserted as
                    // a new local row.
                    for(int i = 0; i < seleccionados.size(); i++) {
                        String guardado = "No";
                        for(int j = 0; j < actualizados.size(); j++) {
                            // Matching is by idDb alone; the other fields are not compared.
                            if(seleccionados.get(i).get_idDb() == actualizados.get(j).get_idDb()){
                                guardado = "Si";
                            }
                        }
                        if(guardado.compareTo("No") == 0){
                            // The idEconomia of 0 set during parsing is not passed; only the field
                            // values and idDb are stored.
                            db.insertEconomia(seleccionados.get(i).get_idDispositivo(), seleccionados.get(i).get_nombreCuenta(), seleccionados.get(i).get_categoria(), seleccionados.get(i).get_valor(), seleccionados.get(i).get_tasa(), seleccionados.get(i).get_fecha(), seleccionados.get(i).get_hora(), seleccionados.get(i).get_descripcion(), seleccionados.get(i).get_idDb());
                            String insertado = "No";
                            ArrayList<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();
                            // The account list is reloaded for each inserted row, so an account
                            // created for an earlier row stops a duplicate for a later row with
                            // the same name.
                            cuentas = (ArrayList<ClaseCuentas>)db.getCuentas();
                            for(int j = 0; j < cuentas.size(); j++) {
                                if(cuentas.get(j).get_nombreCuenta().compareTo(seleccionados.get(i).get_nombreCuenta()) == 0){
                                    insertado = "Si";
                                }
                            }
                            if(insertado.compareTo("No") == 0){
                                // A new account name, such as "Casa - Tablet", is created with its
                                // device id and "false" as the third value.
                                db.insertCuentas(seleccionados.get(i).get_idDispositivo(), seleccionados.get(i).get_nombreCuenta(), "false");
                            }
                        }
                    }

                    // Closed only after every update, delete and insert, and before "Terminado" is
                    // sent.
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
