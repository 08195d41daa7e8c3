/*
 * Shows the accounts stored through DBAdapter as a checkable list and manages them. Tapping a row
 * toggles it in the shared static selection, the selection button opens GestionOpciones, and the
 * add button and the context menu's edit item open AccionCuenta for a result. The context menu can
 * also delete an account. refrescar reloads cuentas from the database and rebuilds the adapter,
 * and it runs after each change that alters what the rows show. Deleting a synchronised account
 * removes its economy records one at a time: eliminar handles the first record and starts a chain
 * in which each reply posted to handler, by PostEliminarGG or by siguiente, makes handleMessage
 * handle the next; proceso, problema, position and eliminarEconomia carry the state between
 * passes.
 */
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Implements Handler.Callback so the handler field delivers the delete chain's replies to
 * handleMessage on the thread that created it, the main thread here.
 */
public class GestionCuentas extends Activity implements Handler.Callback {

  /**
   * Read once, when this instance is constructed; the exit dialog finishes that activity before
   * finishing this one.
   */
  private Activity activity = InicioOpciones.actividad;

  private DBAdapter db;
  private Button bSeleccion;
  private Button bAgregar;
  private Button bAtras;
  private ImageView ivImagen;
  private TextView tvTitulo;
  private ListView lvLista;
  private TextView tvError;

  /**
   * Reloaded by every refrescar call, so its indices match the list rows and the positions passed
   * to acciones and eliminar; null or empty when no account is stored.
   */
  public static ArrayList<ClaseCuentas> cuentas;
  /**
   * Accounts the user has ticked. Emptied on each onCreate; entries are matched by device id and
   * account name rather than by reference.
   */
  public static ArrayList<ClaseCuentas> seleccionCuentas;
  public static ArrayList<ClaseEconomia> seleccionEconomia;

  /**
   * Set to this instance in onCreate so other classes can reach the running screen through a
   * static field.
   */
  public static Activity actividad;

  /**
   * Economy records of the account being deleted, in the order getEconomia returned them; built by
   * eliminar and read by each later pass of handleMessage.
   */
  private ArrayList<ClaseEconomia> eliminarEconomia;

  /**
   * Request code for AccionCuenta; onActivityResult reacts only to this code.
   */
  private final int ACCIONCUENTA = 2;

  // Variables sobre el manejo de mensajes envios
  private Handler handler = new Handler(this);
  /**
   * Zero when no delete chain is running. Otherwise it counts the records already dispatched, so
   * record proceso - 1 is the one most recently handled.
   */
  private int proceso = 0;
  /**
   * Number of replies in the current chain that reported a connection or processing problem;
   * reported and reset when the chain ends.
   */
  private int problema = 0;
  /**
   * Index in cuentas of the account being deleted, so later passes can read its name.
   */
  private int position = 0;

  /**
   * Created for each chain with a maximum of 100 per record; each handled reply adds 100.
   */
  private ProgressDialog progreso;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.lista);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);

    actividad = this;

    ivImagen = (ImageView) findViewById(R.id.listaImagen);
    ivImagen.setImageResource(R.drawable.gestion1);

    tvTitulo = (TextView) findViewById(R.id.listaTitulo);
    tvTitulo.setText(getString(R.string.lista_gestion));

    lvLista = (ListView) findViewById(R.id.listaLista);

    tvError = (TextView) findViewById(R.id.listaError);

    bSeleccion = (Button) findViewById(R.id.listaButton2);
    bSeleccion.setText(getString(R.string.button_seleccion));
    bSeleccion.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seleccionar, 0, 0);

    bAgregar = (Button) findViewById(R.id.listaButton1);
    bAgregar.setText(getString(R.string.menu_agregarcuenta));
    bAgregar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.agregar, 0, 0);

    bAtras = (Button) findViewById(R.id.taButton);
    bAtras.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atras, 0, 0);

    // Created before refrescar runs, since refrescar opens and closes it around each read.
    db = new DBAdapter(this);

    // Starting empty here means any new instance, including the one the gestion menu item
    // launches, begins with nothing selected.
    seleccionCuentas = new ArrayList<ClaseCuentas>();
    seleccionEconomia = new ArrayList<ClaseEconomia>();

    // Refrescamos la pagina
    refrescar();

    bSeleccion.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        gestion();
      }
    });

    bAgregar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // acciones checks row ownership only for Editar, so the position sent with an add is not
        // used for that check.
        acciones(0, "Agregar");
      }
    });

    bAtras.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        atras();
      }
    });
  }

  @Override
  public void onStart() {

    super.onStart();
    // Paired with activityStop in onStop so the analytics tracker sees this screen start and stop.
    EasyTracker.getInstance(this).activityStart(this);
  }

  @Override
  public void onStop() {

    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
  }

  /**
   * Routed through atras so the back key uses the same exit animation as the back button.
   */
  public void onBackPressed() {

    atras();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Any other request code or result code is ignored; only a successful return from AccionCuenta
    // reloads the list.
    switch (requestCode) {

    case (ACCIONCUENTA):
      switch (resultCode) {

      case (RESULT_OK): {

        refrescar();
        break;
      }
      case (RESULT_CANCELED): {

        break;
      }
      } // Terminamos el switch result
    } // Terminamos el switch request
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.menu, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    Intent i;

    // Each navigation item starts its target and finishes this screen, so going back does not
    // return here; the gestion item restarts this activity, which also empties the selection.
    switch (item.getItemId()) {
    case R.id.action_gestion:

      i = new Intent(GestionCuentas.this, GestionCuentas.class);
      startActivity(i);
      finish();
      overridePendingTransition(R.anim.entrada1, R.anim.salida1);
      break;

    case R.id.action_sincronizar:

      i = new Intent(GestionCuentas.this, Sincronizar.class);
      startActivity(i);
      finish();
      overridePendingTransition(R.anim.entrada1, R.anim.salida1);
      break;

    case R.id.action_ajustes:

      i = new Intent(GestionCuentas.this, AjustesOpciones.class);
      startActivity(i);
      finish();
      overridePendingTransition(R.anim.entrada1, R.anim.salida1);
      break;

    case R.id.action_ayuda:

      i = new Intent(GestionCuentas.this, Ayuda.class);
      startActivity(i);
      finish();
      overridePendingTransition(R.anim.entrada1, R.anim.salida1);
      break;

    case R.id.action_info:

      i = new Intent(GestionCuentas.this, InfoOpciones.class);
      startActivity(i);
      finish();
      overridePendingTransition(R.anim.entrada1, R.anim.salida1);
      break;

    case R.id.action_salir:

      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setMessage(getString(R.string.dialog_salir));
      dialog.setCancelable(false);
      dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

          // Finishes the activity captured at construction first, then this one, so both close
          // together.
          activity.finish();

          atras();
        }
      });
      dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      dialog.show();
      break;
    }
    // True is returned for every item, including ids that no case handles.
    return true;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    super.onCreateContextMenu(menu, v, menuInfo);

    // onContextItemSelected handles this menu's edit and delete items for the long-pressed row.
    getMenuInflater().inflate(R.menu.opcionescuenta, menu);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {

    boolean verdadero = true;

    // info.position is the row index, which is also the index into cuentas because the adapter is
    // built over that list.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    switch (item.getItemId()) {

    case R.id.action_editarcuenta:

      acciones(info.position, "Editar");
      break;

    case R.id.action_eliminarcuenta:

      eliminar(info.position);
      break;

    default:

      // Returning false lets other handlers see items this screen does not handle.
      verdadero = false;
      break;
    }

    return verdadero;
  }

  private void atras() {

    finish();
    overridePendingTransition(R.anim.entrada2, R.anim.salida2);
  }

  /**
   * Editing is refused with a toast when the account's device id differs from this device's;
   * adding always goes through.
   */
  private void acciones(int posicion, String accion) {

    if (accion.compareTo("Editar") == 0 && cuentas.get(posicion).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) != 0) {

      Toast.makeText(getApplicationContext(), getString(R.string.toast_lista1), Toast.LENGTH_SHORT).show();

    } else if (accion.compareTo("Agregar") == 0
        || accion.compareTo("Editar") == 0 && cuentas.get(posicion).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0) {

      // When editing, the account is dropped from the selection before the editor opens. Matching is by
      // device id plus account name, not by reference, because refrescar builds new objects on
      // every reload.
      String seleccion = "No";
      int idSeleccion = 0;
      for (int i = 0; i < seleccionCuentas.size(); i++) {
        if (cuentas.get(posicion).get_idDispositivo().compareTo(seleccionCuentas.get(i).get_idDispositivo()) == 0
            && cuentas.get(posicion).get_nombreCuenta().compareTo(seleccionCuentas.get(i).get_nombreCuenta()) == 0) {

          seleccion = "Si";
          idSeleccion = i;
        }
      }
      // Only an edit drops the account from the selection; for an add the loop result is not used.
      if (seleccion.compareTo("Si") == 0 && accion.compareTo("Editar") == 0) {
        seleccionCuentas.remove(idSeleccion);
        Toast
            .makeText(getApplicationContext(), getString(R.string.toast_lista4) + " " + seleccionCuentas.size(), Toast.LENGTH_SHORT)
            .show();
      }

      // Started for a result so that onActivityResult can reload the list when AccionCuenta
      // returns RESULT_OK.
      Intent i = new Intent(GestionCuentas.this, AccionCuenta.class);
      i.putExtra("Posicion", posicion);
      i.putExtra("Accion", accion);
      startActivityForResult(i, ACCIONCUENTA);
      overridePendingTransition(R.anim.entrada1, R.anim.salida1);
    }
  }

  /**
   * Opens GestionOpciones without finishing, so back returns here with the selection intact; an
   * empty selection only shows a toast.
   */
  private void gestion() {

    if (seleccionCuentas == null || seleccionCuentas.size() == 0) {

      Toast.makeText(getApplicationContext(), getString(R.string.toast_lista2), Toast.LENGTH_SHORT).show();

    } else {

      Intent i = new Intent(GestionCuentas.this, GestionOpciones.class);
      startActivity(i);
      overridePendingTransition(R.anim.entradax1, R.anim.salidax1);
    }
  }

  /**
   * Accounts from other devices cannot be deleted here. For own accounts the confirmation handler
   * drops the account from the selection, deletes its economy records and then the account row. A
   * non-synchronised account has all its records deleted at once, while a synchronised one starts
   * the delete chain.
   */
  private void eliminar(int posicion) {

    // Read up front into final locals so the dialog callback, which runs later, can use these
    // values.
    final int idCuenta = cuentas.get(posicion).get_idCuenta();
    final String idDispositivo = cuentas.get(posicion).get_idDispositivo();
    final String nombreCuenta = cuentas.get(posicion).get_nombreCuenta();
    final String sincronizar = cuentas.get(posicion).get_sincronizar();

    // Kept for handleMessage, which reads the account name from cuentas at this index.
    position = posicion;

    if (idDispositivo.compareTo(InicioOpciones.idDispositivo) != 0) {

      Toast.makeText(getApplicationContext(), getString(R.string.toast_lista3), Toast.LENGTH_SHORT).show();

    } else {

      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setMessage(getString(R.string.dialog_lista2));
      dialog.setCancelable(false);
      dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {

        @SuppressWarnings("unchecked")
        public void onClick(DialogInterface dialog, int which) {

          // Opened for the whole callback and closed after the account row is deleted.
          db.open();

          int i = 0;

          String seleccion = "No";
          int idSeleccion = 0;
          for (i = 0; i < seleccionCuentas.size(); i++) {

            if (idDispositivo.compareTo(seleccionCuentas.get(i).get_idDispositivo()) == 0
                && nombreCuenta.compareTo(seleccionCuentas.get(i).get_nombreCuenta()) == 0) {

              seleccion = "Si";
              idSeleccion = i;
            }
          }
          if (seleccion.compareTo("Si") == 0) {

            seleccionCuentas.remove(idSeleccion);
            Toast.makeText(getApplicationContext(), getString(R.string.toast_lista4) + " " + seleccionCuentas.size(), Toast.LENGTH_SHORT)
                .show();
          }

          ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
          economia = (ArrayList<ClaseEconomia>) db.getEconomia();

          // With no records at all, or none for this account, only the account row is removed.
          if (economia != null && economia.size() != 0) {

            eliminarEconomia = new ArrayList<ClaseEconomia>();

            for (i = 0; i < economia.size(); i++) {
              // Records are tied to the account by name only.
              if (economia.get(i).get_nombreCuenta().compareTo(nombreCuenta) == 0) {
                eliminarEconomia.add(economia.get(i));
              }
            }

            if (eliminarEconomia != null && eliminarEconomia.size() > 0) {

              // For a synchronised account only the first record is handled here; the rest are
              // handled in handleMessage as replies arrive.
              if (sincronizar.compareTo("true") == 0) {

                ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
                enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
                String error = "No";
                // A pending send row counts as the first record's only if every field is equal. The
                // first matching row starts the chain: with accionDb other than 1 the record is queued
                // with action 3 and posted; a pending add (1) never reached the server, so nothing is
                // posted and the chain moves on to the next record. The matching row is deleted
                // either way.
                for (i = 0; i < enviar.size(); i++) {

                  if (enviar.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0
                      && enviar.get(i).get_nombreCuenta().compareTo(nombreCuenta) == 0
                      && enviar.get(i).get_categoria().compareTo(eliminarEconomia.get(0).get_categoria()) == 0
                      && enviar.get(i).get_valor() == eliminarEconomia.get(0).get_valor()
                      && enviar.get(i).get_tasa() == eliminarEconomia.get(0).get_tasa()
                      && enviar.get(i).get_fecha().compareTo(eliminarEconomia.get(0).get_fecha()) == 0
                      && enviar.get(i).get_hora().compareTo(eliminarEconomia.get(0).get_hora()) == 0
                      && enviar.get(i).get_descripcion().compareTo(eliminarEconomia.get(0).get_descripcion()) == 0
                      && enviar.get(i).get_idDb() == eliminarEconomia.get(0).get_idDb()) {

                    if (error.compareTo("No") == 0) {

                      progreso = new ProgressDialog(GestionCuentas.this);
                      progreso.setCancelable(false);
                      progreso.setMessage(getString(R.string.dialog_sincronizar));
                      progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                      progreso.setProgress(0);
                      // Example: three records give a maximum of 300, which the chain's three
                      // steps of 100 reach.
                      progreso.setMax(eliminarEconomia.size() * 100);
                      progreso.show();

                      // Marks the chain as running with one record dispatched, so the first reply
                      // handles record index 1.
                      proceso = 1;

                      if (enviar.get(i).get_accionDb() != 1) {

                        db.insertEnviar(InicioOpciones.idDispositivo, eliminarEconomia.get(0).get_nombreCuenta(), eliminarEconomia.get(0)
                            .get_categoria(), eliminarEconomia.get(0).get_valor(), eliminarEconomia.get(0).get_tasa(), eliminarEconomia.get(0)
                            .get_fecha(), eliminarEconomia.get(0).get_hora(), eliminarEconomia.get(0).get_descripcion(), eliminarEconomia
                            .get(0).get_idDb(), 3);

                        PostEliminarGG.accion(GestionCuentas.this, handler, eliminarEconomia.get(0).get_idDb());
                      } else {
                        // siguiente only queues a message; handleMessage runs after this callback
                        // returns, once the database has been closed.
                        siguiente();
                      }
                    }
                    // Set after the first match, so any further matching rows are only deleted.
                    error = "Si";

                    db.deleteEnviar(enviar.get(i).get_idEnviar());
                  }
                }

                // No pending row matched, so the delete is queued with action 3 and posted.
                if (error.compareTo("No") == 0) {

                  db.insertEnviar(InicioOpciones.idDispositivo, eliminarEconomia.get(0).get_nombreCuenta(), eliminarEconomia.get(0).get_categoria(), eliminarEconomia
                      .get(0).get_valor(), eliminarEconomia.get(0).get_tasa(), eliminarEconomia.get(0).get_fecha(), eliminarEconomia.get(0)
                      .get_hora(), eliminarEconomia.get(0).get_descripcion(), eliminarEconomia.get(0).get_idDb(), 3);

                  progreso = new ProgressDialog(GestionCuentas.this);
                  progreso.setCancelable(false);
                  progreso.setMessage(getString(R.string.dialog_sincronizar));
                  progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                  progreso.setProgress(0);
                  progreso.setMax(eliminarEconomia.size() * 100);
                  progreso.show();

                  proceso = 1;

                  PostEliminarGG.accion(GestionCuentas.this, handler, eliminarEconomia.get(0).get_idDb());
                }

                // Only the first record is deleted now; each later one is deleted in its own pass
                // of handleMessage.
                db.deleteEconomia(eliminarEconomia.get(0).get_idEconomia());

              } else if (sincronizar.compareTo("false") == 0) {

                // Without synchronisation no request is sent, so every record is deleted at once
                // and proceso stays 0.
                for (i = 0; i < eliminarEconomia.size(); i++) {
                  db.deleteEconomia(eliminarEconomia.get(i).get_idEconomia());
                }
              }
            }
          }

          // The account row is deleted even while the chain is still running for its records.
          db.deleteCuentas(idCuenta);

          db.close();

          // When a chain started, the list reloads only when handleMessage finishes it.
          if (proceso == 0) {
            refrescar();
          }

          dialog.cancel();
        }
      });
      dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      dialog.show();
    }
  }

  /**
   * Reloads cuentas, shows the empty message when there are none, and replaces the adapter; called
   * after each selection toggle and each change to the data, so the checkboxes reflect
   * seleccionCuentas.
   */
  private void refrescar() {

    db.open();

    cuentas = new ArrayList<ClaseCuentas>();
    cuentas = (ArrayList<ClaseCuentas>) db.getCuentas();

    db.close();

    if (cuentas == null || cuentas.size() == 0) {

      tvError.setText(getString(R.string.error_lista1));

    } else {

      tvError.setText("");
    }

    registerForContextMenu(lvLista);
    lvLista.setAdapter(new Adaptador(this, R.layout.entradacuentas, cuentas) {

      @SuppressWarnings("rawtypes")
      public void onEntrada(Object entrada, View view) {

        if (entrada != null) {

          CheckBox cbActivar = (CheckBox) view.findViewById(R.id.ecActivar);
          // A row is ticked when its device id and account name match an entry in
          // seleccionCuentas.
          String seleccion = "No";
          for (int i = 0; i < seleccionCuentas.size(); i++) {

            if (((ClaseCuentas) entrada).get_idDispositivo().compareTo(seleccionCuentas.get(i).get_idDispositivo()) == 0
                && ((ClaseCuentas) entrada).get_nombreCuenta().compareTo(seleccionCuentas.get(i).get_nombreCuenta()) == 0) {

              seleccion = "Si";
            }
          }
          if (seleccion.compareTo("Si") == 0) {

            cbActivar.setChecked(true);

          } else if (seleccion.compareTo("No") == 0) {

            cbActivar.setChecked(false);
          }

          // Accounts created on this device show the account icon; others show the device icon,
          // and acciones and eliminar refuse to change them.
          if (((ClaseCuentas) entrada).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0) {

            ImageView ivImagen = (ImageView) view.findViewById(R.id.ecImagen);
            ivImagen.setImageResource(R.drawable.cuenta);

          } else {

            ImageView ivImagen = (ImageView) view.findViewById(R.id.ecImagen);
            ivImagen.setImageResource(R.drawable.dispositivo);
          }

          TextView tvNombre = (TextView) view.findViewById(R.id.ecCuenta);
          if (tvNombre != null) {

            tvNombre.setText(((ClaseCuentas) entrada).get_nombreCuenta());
          }

          // Stays empty when the stored flag is neither true nor false.
          String nombre = "";
          if (((ClaseCuentas) entrada).get_sincronizar().compareTo("true") == 0) {

            nombre = getString(R.string.nombre_si);

          } else if (((ClaseCuentas) entrada).get_sincronizar().compareTo("false") == 0) {

            nombre = getString(R.string.nombre_no);
          }

          TextView tvSincronizar = (TextView) view.findViewById(R.id.ecSincronizar2);
          if (tvSincronizar != null) {
            tvSincronizar.setText(nombre);
          }
        }
      }
    });
    // Tapping a row toggles it: an existing match is removed, otherwise the row's object is added,
    // and a toast shows the new selection size.
    lvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @SuppressWarnings("rawtypes")
      public void onItemClick(AdapterView<?> pariente, View view, int posicion, long id) {

        ClaseCuentas seleccionado = (ClaseCuentas) pariente.getItemAtPosition(posicion);

        String seleccion = "No";
        int idSeleccion = 0;
        for (int i = 0; i < seleccionCuentas.size(); i++) {
          if (seleccionado.get_idDispositivo().compareTo(seleccionCuentas.get(i).get_idDispositivo()) == 0
              && seleccionado.get_nombreCuenta().compareTo(seleccionCuentas.get(i).get_nombreCuenta()) == 0) {

            seleccion = "Si";
            idSeleccion = i;
          }
        }
        if (seleccion.compareTo("Si") == 0) {

          seleccionCuentas.remove(idSeleccion);
          Toast.makeText(getApplicationContext(), getString(R.string.toast_lista4) + " " + seleccionCuentas.size(), Toast.LENGTH_SHORT)
              .show();

        } else if (seleccion.compareTo("No") == 0) {

          seleccionCuentas.add(seleccionado);
          Toast.makeText(getApplicationContext(), getString(R.string.toast_lista5) + " " + seleccionCuentas.size(), Toast.LENGTH_SHORT)
              .show();
        }

        // Rebuilds the adapter so the row's checkbox shows the new state.
        refrescar();
      }
    });
  }

  /**
   * Advances the chain for a record that needed no request, as if its reply had come.
   */
  private void siguiente() {

    // Carries status Terminado, which handleMessage does not count as a problem.
    Message mensaje = handler.obtainMessage();
    mensaje.getData().putString("status", "Terminado");
    handler.sendMessage(mensaje);
  }

  /**
   * Each reply first updates problema, then either handles the next record or, once every record
   * has been dispatched, ends the chain. Trace for three records: eliminar leaves proceso at 1;
   * reply one raises it to 2 and handles index 1; reply two raises it to 3 and handles index 2;
   * reply three finds proceso equal to the size, fills the bar to 300, dismisses it and reloads
   * the list.
   */
  @Override
  public boolean handleMessage(Message msg) {

    // Only these two statuses count as failures; the chain still goes on to the next record after
    // a failure.
    if (msg.getData().getString("status").compareTo("Problema al conectar") == 0
        || msg.getData().getString("status").compareTo("Problema al procesar") == 0) {

      if (msg.getData().getString("status").compareTo("Array nulo") != 0) {
        problema++;
      }
    }

    if (proceso < eliminarEconomia.size()) {

      // Counts the reply just received, one step of 100 per reply.
      progreso.incrementProgressBy(100);
      proceso++;

      // Pending rows are read again on each pass because earlier passes inserted and deleted some.
      db.open();

      ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
      enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
      String error = "No";
      // Same pending-row handling as in eliminar, matched against the record handled in this pass:
      // only the first matching row posts, or moves on when it is a pending add (1).
      for (int j = 0; j < enviar.size(); j++) {

        // The account name is read from cuentas at the index that eliminar saved.
        if (enviar.get(j).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0
            && enviar.get(j).get_nombreCuenta().compareTo(cuentas.get(position).get_nombreCuenta()) == 0
            && enviar.get(j).get_categoria().compareTo(eliminarEconomia.get(proceso - 1).get_categoria()) == 0
            && enviar.get(j).get_valor() == eliminarEconomia.get(proceso - 1).get_valor()
            && enviar.get(j).get_tasa() == eliminarEconomia.get(proceso - 1).get_tasa()
            && enviar.get(j).get_fecha().compareTo(eliminarEconomia.get(proceso - 1).get_fecha()) == 0
            && enviar.get(j).get_hora().compareTo(eliminarEconomia.get(proceso - 1).get_hora()) == 0
            && enviar.get(j).get_descripcion().compareTo(eliminarEconomia.get(proceso - 1).get_descripcion()) == 0
            && enviar.get(j).get_idDb() == eliminarEconomia.get(proceso - 1).get_idDb()) {

          if (error.compareTo("No") == 0 && enviar.get(j).get_accionDb() != 1) {

            db.insertEnviar(InicioOpciones.idDispositivo, eliminarEconomia.get(proceso - 1).get_nombreCuenta(), eliminarEconomia.get(proceso - 1)
                .get_categoria(), eliminarEconomia.get(proceso - 1).get_valor(), eliminarEconomia.get(proceso - 1).get_tasa(), eliminarEconomia
                .get(proceso - 1).get_fecha(), eliminarEconomia.get(proceso - 1).get_hora(), eliminarEconomia.get(proceso - 1).get_descripcion(), eliminarEconomia
                .get(proceso - 1).get_idDb(), 3);

            PostEliminarGG.accion(GestionCuentas.this, handler, eliminarEconomia.get(proceso - 1).get_idDb());
          } else if (error.compareTo("No") == 0) {
            siguiente();
          }
          error = "Si";

          db.deleteEnviar(enviar.get(j).get_idEnviar());
        }
      }

      if (error.compareTo("No") == 0) {

        db.insertEnviar(InicioOpciones.idDispositivo, eliminarEconomia.get(proceso - 1).get_nombreCuenta(), eliminarEconomia.get(proceso - 1)
            .get_categoria(), eliminarEconomia.get(proceso - 1).get_valor(), eliminarEconomia.get(proceso - 1).get_tasa(), eliminarEconomia
            .get(proceso - 1).get_fecha(), eliminarEconomia.get(proceso - 1).get_hora(), eliminarEconomia.get(proceso - 1).get_descripcion(), eliminarEconomia
            .get(proceso - 1).get_idDb(), 3);

        PostEliminarGG.accion(GestionCuentas.this, handler, eliminarEconomia.get(proceso - 1).get_idDb());
      }

      // Each record is deleted in the same pass in which its request is queued.
      db.deleteEconomia(eliminarEconomia.get(proceso - 1).get_idEconomia());

    } else if (proceso == eliminarEconomia.size()) {

      // On any failure the toast shows how many send rows remain queued in total, not only those
      // of this account.
      if (problema > 0) {

        ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
        db.open();
        enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
        db.close();

        Toast.makeText(getApplicationContext(), getString(R.string.toast_lista8) + " " + enviar.size(), Toast.LENGTH_SHORT).show();
      }

      progreso.incrementProgressBy(100);
      progreso.dismiss();

      // Reset so that a later delete can tell whether it has started a new chain.
      proceso = 0;
      problema = 0;
      position = 0;

      refrescar();
    }
    // Returning false passes the message on to the Handler's own handleMessage, which a plain
    // Handler leaves empty.
    return false;
  }
}
