/*
 * Exercises everything that talks to the web service, against the local ServicioWeb, through the
 * screens as a user would. Setup starts a service, points the "servidor" property at it and fixes
 * this device's ANDROID_ID; teardown stops it. The helpers open a form from a button or context
 * menu, fill and accept it, idle the main looper until replies arrive, and hand the result back to
 * the calling screen. Calls made through servicio() act as another device, and sinConexion
 * redirects "servidor" to a closed port. Results are read from the local tables and from the rows
 * the service holds for a device.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Lo que habla con el servicio web (recuperar el acceso, el menu principal, las cuentas, los
 * gastos, los dispositivos y las sugerencias), contra el sustituto ServicioWeb, recorrido por las
 * pantallas como lo haria un usuario.
 */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {
	/**
	 * This device's id. Rows this phone sends are stored under it, so filas(YO) lists what has
	 * reached the service from here.
	 */
	private static final String YO = "5f3a9c0e7b21d864";
	private ServicioWeb servicio;
	private Context app;

	@Before
	public void iniciar() throws Exception {
		// Each test gets its own service, started before any screen is built.
		servicio = ServicioWeb.iniciar(0);
		System.setProperty("servidor", servicio.origen());
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, YO);
	}

	@After
	public void detener() {
		servicio.detener();
		// Clearing the property keeps later tests from using the address of a stopped service.
		System.clearProperty("servidor");
	}

	@Test
	public void recuperarYSugerenciasLleganAlServicio() throws Exception {
		// Stored keys, so the login screen runs as it does for a protected app.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("usuario", "ana").putString("contrasena", "1")
				.putString("email", "ana@correo.es").commit();
		Activity login = Robolectric.buildActivity(InicioProteccionLogin.class).setup().get();
		login.findViewById(R.id.plRecuperar).performClick();
		Activity recuperar = siguiente(login, InicioProteccionRecuperar.class);
		escribir(recuperar, R.id.prNombre2, "Ana");
		escribir(recuperar, R.id.prEmail2, "ana@correo.es");
		escribir(recuperar, R.id.prMensaje2, "Olvide la clave");
		recuperar.findViewById(R.id.prAceptar).performClick();
		// The send does not finish within the click. esperar idles until the success toast
		// appears.
		esperar(() -> app.getString(R.string.toast_inicioproteccionrecuperar2).equals(ShadowToast.getTextOfLatestToast()));
		// The first message the service received must carry exactly these field values in this
		// order: device id, app name, name, email and text.
		assertEquals(Arrays.asList(YO, "GestionGastos", "Ana", "ana@correo.es", "Olvide la clave"),
				new ArrayList<String>(servicio.mensajes.get(0).values()));

		// Pestaña de sugerencias de Info, abierta desde el menu principal
		Activity menu = Robolectric.buildActivity(InicioOpciones.class).setup().get();
		menu.findViewById(R.id.ioInfo).performClick();
		TabActivity info = siguiente(menu, InfoOpciones.class);
		// Sugerencias is the tab tagged "Pestaña3". It is built from the Intent of that tab's
		// spec.
		Intent pestana = shadowOf(shadowOf(info.getTabHost()).getSpecByTag("Pestaña3")).getContentAsIntent();
		Activity sugerencias = Robolectric.buildActivity(InfoSugerencias.class, pestana).setup().get();
		escribir(sugerencias, R.id.isNombre2, "Luis");
		escribir(sugerencias, R.id.isEmail2, "luis@correo.es");
		escribir(sugerencias, R.id.isMensaje2, "Mas graficas");
		sugerencias.findViewById(R.id.isAceptar).performClick();
		esperar(() -> app.getString(R.string.toast_infosugerencias2).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(YO, "GestionGastos", "Luis", "luis@correo.es", "Mas graficas"),
				new ArrayList<String>(servicio.mensajes.get(1).values()));

		// Sin servicio se dice que no se pudo enviar (y no se da por enviada con la respuesta anterior)
		servicio.detener();
		sugerencias.findViewById(R.id.isAceptar).performClick();
		esperar(() -> app.getString(R.string.toast_infosugerencias1).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dispositivosSeAgreganEditanEliminanYSincronizan() throws Exception {
		// These rows are added straight to the service under two other device ids. They are not in
		// the local database.
		sembrar("tableta", "Banco", "10.5");
		sembrar("tableta", "Efectivo", "3.0");
		sembrar("portatil", "Caja", "7.0");
		Activity menu = Robolectric.buildActivity(InicioOpciones.class).setup().get();
		menu.findViewById(R.id.ioSincronizar).performClick();
		Sincronizar sincronizar = siguiente(menu, Sincronizar.class);
		// With no devices listed yet, the sync button only shows toast_lista7.
		sincronizar.findViewById(R.id.listaButton1).performClick();
		assertEquals(app.getString(R.string.toast_lista7), ShadowToast.getTextOfLatestToast());

		// Agregar: llegan sus gastos y sus cuentas, con el nombre del dispositivo
		dispositivo(sincronizar, R.id.listaButton2, -1, "tableta", "Tableta");
		dispositivo(sincronizar, R.id.listaButton2, -1, "portatil", "Portatil");
		assertEquals(Arrays.asList("Banco - Tableta", "Efectivo - Tableta", "Caja - Portatil"), cuentas());
		assertEquals(Arrays.asList("Banco - Tableta/10.5", "Efectivo - Tableta/3.0", "Caja - Portatil/7.0"), gastos());

		// Editar el nombre renombra sus cuentas; editar el id vuelve a recibir
		dispositivo(sincronizar, R.id.action_editardispositivo, 0, "tableta", "Movil");
		assertEquals(Arrays.asList("Banco - Movil", "Efectivo - Movil", "Caja - Portatil"), cuentas());
		assertEquals(Arrays.asList("Banco - Movil/10.5", "Efectivo - Movil/3.0", "Caja - Portatil/7.0"), gastos());
		sembrar("tableta2", "Hucha", "1.0");
		// Changing the id to "tableta2" drops Banco and Efectivo and pulls only Hucha from the new
		// id. The list drops from three accounts to two.
		dispositivo(sincronizar, R.id.action_editardispositivo, 0, "tableta2", "Movil");
		assertEquals(Arrays.asList("Caja - Portatil", "Hucha - Movil"), cuentas());
		assertEquals(Arrays.asList("Caja - Portatil/7.0", "Hucha - Movil/1.0"), gastos());

		// Sincronizar recibe cada dispositivo y envia lo que espera en enviar
		sembrar("portatil", "Caja", "8.0");
		DBAdapter db = new DBAdapter(app).open();
		db.insertEnviar(YO, "Casa", "Categoria1", 4f, 1f, "02-02-2024", "11:00", "Pan", 0, 1);
		db.close();
		sincronizar.findViewById(R.id.listaButton1).performClick();
		// Afterwards 8.0 is appended without repeating 7.0, the service holds one row under YO,
		// and enviar is empty.
		esperar(() -> app.getString(R.string.toast_lista6).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("Caja - Portatil/7.0", "Hucha - Movil/1.0", "Caja - Portatil/8.0"), gastos());
		assertEquals(1, filas(YO).length());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());

		// Eliminar: se van sus gastos y sus cuentas
		menuContextual(sincronizar, R.id.listaLista, 1, R.id.action_eliminardispositivo);
		confirmar();
		assertEquals(Arrays.asList("Hucha - Movil"), cuentas());
		assertEquals(Arrays.asList("Hucha - Movil/1.0"), gastos());
		assertEquals(1, ((ListView) sincronizar.findViewById(R.id.listaLista)).getAdapter().getCount());
	}

	@Test
	public void menuPrincipalRecibeLosDispositivosSincronizados() throws Exception {
		// sembrar returns the ID the service gave the row. These IDs are used below to edit and
		// delete rows as the other device would.
		int banco = sembrar("tableta", "Banco", "10.5");
		sembrar("tableta", "Banco", "2.0");
		int caja = sembrar("portatil", "Caja", "7.0");
		DBAdapter db = new DBAdapter(app).open();
		db.insertSincronizar("tableta", "Tableta");
		db.insertSincronizar("portatil", "Portatil");
		db.close();
		// Just opening the main menu syncs the listed devices behind a progress dialog.
		// esperarProgreso waits for that dialog to close.
		Robolectric.buildActivity(InicioOpciones.class).setup();
		esperarProgreso();
		assertEquals(Arrays.asList("Banco - Tableta/10.5", "Banco - Tableta/2.0", "Caja - Portatil/7.0"), gastos());
		assertEquals(Arrays.asList("Banco - Tableta", "Caja - Portatil"), cuentas());

		// Lo que el otro dispositivo cambia o borra se cambia o borra aqui al volver al menu
		servicio("GG/GGEditar.php", "IdDb", "" + caja, "IdDispositivo", "portatil", "NombreCuenta", "Caja", "Categoria", "Categoria2",
				"Valor", "9.0", "Tasa", "1.0", "Fecha", "01-02-2024", "Hora", "10:00", "Descripcion", "Compra");
		servicio("GG/GGEliminar.php", "IdDb", "" + banco);
		Robolectric.buildActivity(InicioOpciones.class).setup();
		esperarProgreso();
		assertEquals(Arrays.asList("Banco - Tableta/2.0", "Caja - Portatil/9.0"), gastos());
	}

	@Test
	public void cuentaSincronizadaEnviaSusGastos() throws Exception {
		GestionCuentas cuentas = gestion();
		// While the account is not synced, its gastos stay local and the service holds none under
		// YO.
		cuenta(cuentas, -1, "Casa", false);
		GestionLista lista = lista(cuentas, 0);
		gasto(lista, -1, "5.0");
		gasto(lista, -1, "6.0");
		assertEquals(0, filas(YO).length());

		// Sincronizar si: se envian sus gastos y cada uno guarda el ID del servicio
		cuenta(cuentas, 0, "Casa", true);
		JSONArray filas = filas(YO);
		assertEquals(2, filas.length());
		assertEquals("Casa", filas.getJSONObject(0).getString("NombreCuenta"));
		assertEquals(filas.getJSONObject(0).getInt("ID"), tabla(DBAdapter::getEconomia).get(0).get_idDb());
		assertEquals(filas.getJSONObject(1).getInt("ID"), tabla(DBAdapter::getEconomia).get(1).get_idDb());

		// Renombrar envia ediciones; sincronizar no, borrados
		cuenta(cuentas, 0, "Hogar", true);
		filas = filas(YO);
		assertEquals(Arrays.asList("Hogar", "Hogar"), Arrays.asList(filas.getJSONObject(0).getString("NombreCuenta"),
				filas.getJSONObject(1).getString("NombreCuenta")));
		cuenta(cuentas, 0, "Hogar", false);
		assertEquals(0, filas(YO).length());

		// Eliminar una cuenta sincronizada envia borrados
		cuenta(cuentas, 0, "Hogar", true);
		assertEquals(2, filas(YO).length());
		menuContextual(cuentas, R.id.listaLista, 0, R.id.action_eliminarcuenta);
		confirmar();
		esperarProgreso();
		assertEquals(0, filas(YO).length());
		assertEquals(0, tabla(DBAdapter::getEconomia).size());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
	}

	@Test
	public void eliminarCuentaSinServicioDiceCuantoEspera() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		GestionLista lista = lista(cuentas, 0);
		gasto(lista, -1, "5.0");
		gasto(lista, -1, "6.0");
		// The service IDs are taken before stopping the service, because the deletions must wait
		// under those IDs.
		JSONArray filas = filas(YO);
		// Each deletion waits as "ID/3": the gasto's service ID with action 3.
		List<String> esperados = Arrays.asList(filas.getJSONObject(0).getInt("ID") + "/3", filas.getJSONObject(1).getInt("ID") + "/3");

		servicio.detener();
		menuContextual(cuentas, R.id.listaLista, 0, R.id.action_eliminarcuenta);
		confirmar();
		esperarProgreso();
		List<String> enviar = new ArrayList<String>();
		for (ClaseEnviar fila : tabla(DBAdapter::getEnviar))
			enviar.add(fila.get_idDb() + "/" + fila.get_accionDb());
		assertEquals(esperados, enviar);
		// The toast ends with the number of rows still waiting, here 2.
		assertEquals(app.getString(R.string.toast_lista8) + " 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renombrarCuentaSinServicioEnviaCadaGastoConSuAccion() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Viaje Lisboa", true);
		GestionLista lista = lista(cuentas, 0);
		gasto(lista, -1, "80.0");
		// hotel is the service ID of the 80.0 gasto, which reached the service before it stopped.
		int hotel = filas(YO).getJSONObject(0).getInt("ID");

		servicio.detener();
		// This gasto is added while the service is down, so it waits with idDb 0 and action 1.
		gasto(lista, -1, "2.0");
		cuenta(cuentas, 0, "Lisboa", true);
		List<String> enviar = new ArrayList<String>();
		for (ClaseEnviar fila : tabla(DBAdapter::getEnviar))
			enviar.add(fila.get_nombreCuenta() + "/" + fila.get_valor() + "/" + fila.get_idDb() + "/" + fila.get_accionDb());
		// After the offline rename, 80.0 waits as an edit (action 2) under its ID. The pending 2.0
		// addition gets the new name instead of a second row.
		assertEquals(Arrays.asList("Lisboa/80.0/" + hotel + "/2", "Lisboa/2.0/0/1"), enviar);
	}

	@Test
	public void gastosDeCuentaSincronizadaLleganAlServicio() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Tarjeta", true);
		GestionLista lista = lista(cuentas, 0);
		gasto(lista, -1, "12.5");
		JSONArray filas = filas(YO);
		assertEquals(1, filas.length());
		// The service stores the account name and value as sent, and the local row keeps the
		// returned ID.
		assertEquals("Tarjeta/12.5", filas.getJSONObject(0).getString("NombreCuenta") + "/" + filas.getJSONObject(0).getString("Valor"));
		assertEquals(filas.getJSONObject(0).getInt("ID"), tabla(DBAdapter::getEconomia).get(0).get_idDb());

		// Editing row 0 sends the new value, which replaces 12.5 on the service.
		gasto(lista, 0, "20.0");
		assertEquals("20.0", filas(YO).getJSONObject(0).getString("Valor"));

		// Deleting from the gasto list removes the row from the service, with nothing left
		// waiting.
		menuContextual(lista, R.id.glLista, 0, R.id.action_eliminargasto);
		confirmar();
		esperarProgreso();
		assertEquals(0, filas(YO).length());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
	}

	@Test
	public void sinServicioLosCambiosEsperanYSincronizarLosEnvia() throws Exception {
		sembrar("tableta", "Banco", "10.5");
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Viaje", true);
		GestionLista lista = lista(cuentas, 0);
		// InicioOpciones.actividad is the main menu that gestion() built. Sincronizar is opened
		// from it so the gasto list stays open.
		InicioOpciones.actividad.findViewById(R.id.ioSincronizar).performClick();
		Sincronizar sincronizar = siguiente(InicioOpciones.actividad, Sincronizar.class);
		dispositivo(sincronizar, R.id.listaButton2, -1, "tableta", "Tableta");

		servicio.detener();
		gasto(lista, -1, "25.0");
		// With the service stopped, the new gasto waits in enviar and the toast reports 1.
		assertEquals(app.getString(R.string.toast_lista8) + " 1", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tabla(DBAdapter::getEnviar).size());
		sincronizar.findViewById(R.id.listaButton1).performClick();
		// Syncing while still down keeps the row waiting and reports the same count.
		esperarProgreso();
		assertEquals(app.getString(R.string.toast_lista8) + " 1", ShadowToast.getTextOfLatestToast());

		// Con el servicio de vuelta, Sincronizar envia lo que espera
		servicio = ServicioWeb.iniciar(0);
		System.setProperty("servidor", servicio.origen());
		sincronizar.findViewById(R.id.listaButton1).performClick();
		esperarProgreso();
		assertEquals(app.getString(R.string.toast_lista6), ShadowToast.getTextOfLatestToast());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
		JSONArray filas = filas(YO);
		assertEquals("Viaje/25.0", filas.getJSONObject(0).getString("NombreCuenta") + "/" + filas.getJSONObject(0).getString("Valor"));
		// Local row 1 is the new gasto, since row 0 is tableta's Banco pulled when the device was
		// added. Row 1 stores the ID the service gave it.
		assertEquals(filas.getJSONObject(0).getInt("ID"), tabla(DBAdapter::getEconomia).get(1).get_idDb());
	}

	@Test
	public void sincronizarDiceSiFallaElSegundoDispositivo() throws Exception {
		sembrar("tableta", "Banco", "10.5");
		// The portatil row is stored with the text "siete" as Valor and without the other fields.
		// With two devices listed, syncing is expected to end with toast_lista8 and a count of 0.
		servicio("GG/GGAgregar.php", "IdDispositivo", "portatil", "NombreCuenta", "Caja", "Valor", "siete");
		DBAdapter db = new DBAdapter(app).open();
		db.insertSincronizar("tableta", "Tableta");
		db.insertSincronizar("portatil", "Portatil");
		db.close();
		Activity menu = Robolectric.buildActivity(InicioOpciones.class).setup().get();
		// Opening the menu starts its own sync. Waiting for it first keeps its dialog and toast
		// apart from the button's.
		esperarProgreso();
		menu.findViewById(R.id.ioSincronizar).performClick();
		siguiente(menu, Sincronizar.class).findViewById(R.id.listaButton1).performClick();
		esperarProgreso();
		assertEquals(app.getString(R.string.toast_lista8) + " 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void elPropioDispositivoNoDuplicaSusGastos() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		gasto(lista(cuentas, 0), -1, "5.0");
		InicioOpciones.actividad.findViewById(R.id.ioSincronizar).performClick();
		Sincronizar sincronizar = siguiente(InicioOpciones.actividad, Sincronizar.class);
		// This device's own id is added as a device. Syncing must not bring back its own 5.0 row a
		// second time.
		dispositivo(sincronizar, R.id.listaButton2, -1, YO, "Movil");
		sincronizar.findViewById(R.id.listaButton1).performClick();
		esperarProgreso();
		assertEquals(Arrays.asList("Casa/5.0"), gastos());
	}

	@Test
	public void eliminarCuentaDeUnGastoSinServicioDiceCuantoEspera() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Luz", true);
		gasto(lista(cuentas, 0), -1, "30.0");
		servicio.detener();
		menuContextual(cuentas, R.id.listaLista, 0, R.id.action_eliminarcuenta);
		confirmar();
		esperarProgreso();
		// One synced gasto, deleted with the service down, leaves one deletion waiting, reported
		// as 1.
		assertEquals(app.getString(R.string.toast_lista8) + " 1", ShadowToast.getTextOfLatestToast());
	}

	// Los gastos con un alta pendiente (1) nunca llegaron al servicio: al eliminar la cuenta o dejar
	// de sincronizarla solo se quitan de enviar, y la cadena sigue con los demas gastos
	@Test
	public void cuentaConAltasPendientesSeEliminaEnteraSinEnviarlas() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		GestionLista lista = lista(cuentas, 0);
		// sinConexion only redirects "servidor"; the service keeps running, so pointing the
		// property back reconnects later.
		sinConexion();
		gasto(lista, -1, "5.0");
		gasto(lista, -1, "6.0");
		menuContextual(cuentas, R.id.listaLista, 0, R.id.action_eliminarcuenta);
		confirmar();
		esperarProgreso();
		// Both gastos were pending additions, so deleting the account leaves both tables empty and
		// sends nothing.
		assertEquals(0, tabla(DBAdapter::getEconomia).size());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
	}

	@Test
	public void dejarDeSincronizarConAltasPendientesRenombraCadaGasto() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		GestionLista lista = lista(cuentas, 0);
		sinConexion();
		gasto(lista, -1, "5.0");
		gasto(lista, -1, "6.0");
		cuenta(cuentas, 0, "Hogar", false);
		// Turning sync off renames each local row to Hogar, and the pending additions are dropped
		// from enviar.
		assertEquals(Arrays.asList("Hogar/5.0", "Hogar/6.0"), gastos());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
	}

	// Un cambio pendiente que se sustituye ya no se reenvia despues del nuevo, desde Gestion y Buscar
	@Test
	public void editarGastoConEdicionPendienteEnviaSoloLaNueva() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		GestionLista lista = lista(cuentas, 0);
		gasto(lista, -1, "10.0");
		sinConexion();
		// 20.0 waits as an edit. Once reconnected, 30.0 is sent, and the service must end at 30.0,
		// not at the older 20.0.
		gasto(lista, 0, "20.0");
		System.setProperty("servidor", servicio.origen());
		gasto(lista, 0, "30.0");
		assertEquals("30.0", filas(YO).getJSONObject(0).getString("Valor"));

		// The same sequence is repeated from Buscar, with 40.0 waiting and 50.0 sent. Both leave
		// enviar empty.
		BuscarLista buscar = buscar();
		sinConexion();
		gasto(buscar, 0, "40.0", null);
		System.setProperty("servidor", servicio.origen());
		gasto(buscar, 0, "50.0", null);
		assertEquals("50.0", filas(YO).getJSONObject(0).getString("Valor"));
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
	}

	@Test
	public void eliminarGastoConEdicionPendienteNoLaReenvia() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		GestionLista lista = lista(cuentas, 0);
		gasto(lista, -1, "10.0");
		gasto(lista, -1, "11.0");
		// Pass 0 uses the Gestion list and pass 1 the Buscar list. Each pass edits row 0 offline,
		// reconnects, then deletes row 0.
		for (int i = 0; i < 2; i++) {
			Activity l = i == 0 ? lista : buscar();
			sinConexion();
			gasto(l, 0, "20.0", null);
			System.setProperty("servidor", servicio.origen());
			// The toasts are reset so the null check sees only toasts from this deletion. No
			// pending count may be shown.
			ShadowToast.reset();
			menuContextual(l, l == lista ? R.id.glLista : R.id.blLista, 0, R.id.action_eliminargasto);
			confirmar();
			esperarProgreso();
			assertEquals(null, ShadowToast.getTextOfLatestToast());
		}
		// After both passes, neither gasto is on the service.
		assertEquals(0, filas(YO).length());
		assertEquals(0, tabla(DBAdapter::getEnviar).size());
	}

	// La lista muestra valor x tasa; el gasto pendiente se encuentra por su valor guardado
	@Test
	public void gastoConTasaSinServicioSeEditaYEliminaEnEnviar() throws Exception {
		GestionCuentas cuentas = gestion();
		cuenta(cuentas, -1, "Casa", true);
		GestionLista lista = lista(cuentas, 0);
		sinConexion();
		for (int i = 0; i < 2; i++) {
			Activity l = i == 0 ? lista : buscar();
			// The gasto is added offline with tasa 2, then edited to 12.0 with the tasa left as it
			// is. It stays one pending addition, "12.0/2.0/1".
			gasto(l, -1, "10.0", "2");
			gasto(l, 0, "12.0", null);
			assertEquals("12.0/2.0/1", pendientes());
			menuContextual(l, l == lista ? R.id.glLista : R.id.blLista, 0, R.id.action_eliminargasto);
			confirmar();
			// Deleting the pending gasto empties enviar, so pendientes returns the empty string.
			assertEquals("", pendientes());
		}
	}

	// Agregar (boton) o editar (menu contextual de la fila) un dispositivo en AccionDispositivo
	private static void dispositivo(Sincronizar sincronizar, int accion, int fila, String id, String nombre) throws Exception {
		// accion is a button id when fila is negative, otherwise a context-menu item id for that
		// row.
		abrir(sincronizar, R.id.listaLista, accion, fila);
		formulario(sincronizar, AccionDispositivo.class, a -> {
			escribir(a, R.id.adId2, id);
			escribir(a, R.id.adNombre2, nombre);
			a.findViewById(R.id.adAceptar).performClick();
		});
	}

	// Agregar o editar una cuenta en AccionCuenta
	private static void cuenta(GestionCuentas cuentas, int fila, String nombre, boolean sincronizada) throws Exception {
		// A negative row means a new account through listaButton1; otherwise the account is edited
		// from its context menu.
		abrir(cuentas, R.id.listaLista, fila < 0 ? R.id.listaButton1 : R.id.action_editarcuenta, fila);
		formulario(cuentas, AccionCuenta.class, a -> {
			escribir(a, R.id.acCuenta2, nombre);
			((CheckBox) a.findViewById(R.id.acSincronizar)).setChecked(sincronizada);
			a.findViewById(R.id.acAceptar).performClick();
		});
	}

	// Agregar o editar un gasto en AccionEconomiaGestion
	private static void gasto(GestionLista lista, int fila, String valor) throws Exception {
		gasto(lista, fila, valor, null);
	}

	// Agregar o editar un gasto desde la lista de Gestion o la de Buscar; sin tasa queda la que hay
	private static void gasto(Activity lista, int fila, String valor, String tasa) throws Exception {
		// One helper serves both lists. The list id, add button and form class differ by screen,
		// but the form field ids are the same.
		boolean buscar = lista instanceof BuscarLista;
		abrir(lista, buscar ? R.id.blLista : R.id.glLista, fila >= 0 ? R.id.action_editargasto : buscar ? R.id.blAgregar : R.id.glAgregar, fila);
		Class<? extends Activity> pantalla = buscar ? AccionEconomiaBuscar.class : AccionEconomiaGestion.class;
		formulario(lista, pantalla, a -> {
			escribir(a, R.id.aeValor2, valor);
			if (tasa != null) escribir(a, R.id.aeTasa2, tasa);
			a.findViewById(R.id.aeAceptar).performClick();
		});
	}

	// La lista de Buscar con todos los gastos de las cuentas seleccionadas
	private static BuscarLista buscar() {
		// The bounds are set in static fields before the screen is built, wide enough to cover any
		// date written as yyyy-MM-dd.
		BuscarOpciones.bFechaInicio = "0000-00-00";
		BuscarOpciones.bFechaFin = "9999-99-99";
		return Robolectric.buildActivity(BuscarLista.class).setup().get();
	}

	// Sin conexion: las peticiones van a un puerto de esta maquina en el que nadie escucha
	private static void sinConexion() throws Exception {
		// Port 0 takes a free port on loopback. The socket closes at the end of the try, so
		// nothing listens on the address stored.
		try (ServerSocket libre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("servidor", "http://127.0.0.1:" + libre.getLocalPort());
		}
	}

	// Boton (fila < 0) u opcion del menu contextual de una fila
	private static void abrir(Activity activity, int lista, int accion, int fila) {
		if (fila < 0)
			activity.findViewById(accion).performClick();
		else
			menuContextual(activity, lista, fila, accion);
	}

	// Rellena y acepta el formulario que la pantalla acaba de abrir, espera a que se cierre
	// (tras las respuestas del servicio) y le devuelve su resultado a la pantalla
	private static <T extends Activity> void formulario(Activity padre, Class<T> clase, Consumer<T> aceptar) throws Exception {
		// The form is built from the Intent the parent started. The looper is idled so the form's
		// setup finishes before fields are filled. Accepting may wait for service replies, so
		// esperar waits until the form is finishing. The same Intent is then passed to
		// receiveResult to identify the request.
		Intent intent = shadowOf(padre).getNextStartedActivity();
		T formulario = Robolectric.buildActivity(clase, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		aceptar.accept(formulario);
		esperar(formulario::isFinishing);
		shadowOf(padre).receiveResult(intent, shadowOf(formulario).getResultCode(), shadowOf(formulario).getResultIntent());
	}

	// GestionCuentas desde el menu principal
	private static GestionCuentas gestion() {
		// Each call builds a new main menu and opens its GestionCuentas.
		Activity menu = Robolectric.buildActivity(InicioOpciones.class).setup().get();
		menu.findViewById(R.id.ioGestion).performClick();
		return siguiente(menu, GestionCuentas.class);
	}

	// Seleccionar la cuenta de una fila y abrir la lista de sus gastos (Seleccion, primera pestaña)
	private static GestionLista lista(GestionCuentas cuentas, int fila) {
		ListView filas = (ListView) cuentas.findViewById(R.id.listaLista);
		// The looper is idled so the list has laid out its rows before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		filas.performItemClick(filas.getChildAt(fila), fila, filas.getItemIdAtPosition(fila));
		cuentas.findViewById(R.id.listaButton2).performClick();
		TabActivity opciones = siguiente(cuentas, GestionOpciones.class);
		// The gasto list is the first tab, tagged "Pestaña1".
		Intent pestana = shadowOf(shadowOf(opciones.getTabHost()).getSpecByTag("Pestaña1")).getContentAsIntent();
		return Robolectric.buildActivity(GestionLista.class, pestana).setup().get();
	}

	// Espera a que se cierre el dialogo de progreso
	private static void esperarProgreso() throws InterruptedException {
		// Assumes the latest dialog is the progress dialog opened by the action just taken.
		esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	// Pulsacion larga sobre una fila de la lista y eleccion de una opcion de su menu
	private static void menuContextual(Activity activity, int idLista, int fila, int opcion) {
		ListView lista = (ListView) activity.findViewById(idLista);
		// The looper is idled so the rows exist before the long click.
		shadowOf(Looper.getMainLooper()).idle();
		lista.getChildAt(fila).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Items are matched by id rather than by position, so the order of the context menu does
		// not matter.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == opcion)
				shadowOf(menu).clickOnItem(i);
	}

	// Pulsar Si en el dialogo abierto (su respuesta pasa por el hilo principal)
	private static void confirmar() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmation's work run on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int sembrar(String dispositivo, String cuenta, String valor) throws Exception {
		// Adds a row as another device would, with fixed category, date, time and text, and
		// returns the service's ID for it.
		return servicio("GG/GGAgregar.php", "IdDispositivo", dispositivo, "NombreCuenta", cuenta, "Categoria", "Categoria2", "Valor", valor,
				"Tasa", "1.0", "Fecha", "01-02-2024", "Hora", "10:00", "Descripcion", "Compra").getJSONObject(0).getInt("ID");
	}

	private static JSONArray filas(String dispositivo) throws Exception {
		// The rows the service holds for that device, as returned by GGRecibir.
		return servicio("GG/GGRecibir.php", "IdDispositivo", dispositivo);
	}

	private List<String> cuentas() {
		List<String> nombres = new ArrayList<String>();
		// Local account names, in the order getCuentas returns them.
		for (ClaseCuentas cuenta : tabla(DBAdapter::getCuentas))
			nombres.add(cuenta.get_nombreCuenta());
		return nombres;
	}

	// Las filas de enviar como valor/tasa/accion
	private String pendientes() {
		List<String> filas = new ArrayList<String>();
		for (ClaseEnviar fila : tabla(DBAdapter::getEnviar))
			filas.add(fila.get_valor() + "/" + fila.get_tasa() + "/" + fila.get_accionDb());
		// Returns an empty string when nothing is waiting, which is what the tests compare
		// against.
		return String.join(" ", filas);
	}

	private List<String> gastos() {
		List<String> gastos = new ArrayList<String>();
		for (ClaseEconomia gasto : tabla(DBAdapter::getEconomia))
			gastos.add(gasto.get_nombreCuenta() + "/" + gasto.get_valor());
		return gastos;
	}

	// Pasos comunes --------------------------------------------------------------------------

	// Avanza el hilo principal (donde los Post* devuelven su respuesta) hasta que se cumpla
	private static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// Up to 500 rounds of idle plus a 10 ms sleep. The sleep lets background requests finish
		// and post their replies. If the condition never holds, the final assert fails.
		for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condicion.getAsBoolean());
	}

	// Construye la Activity que la anterior acaba de abrir
	private static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// Consumes the next started Intent and asserts its class before building that screen.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	private static void escribir(Activity activity, int id, String texto) {
		((EditText) activity.findViewById(id)).setText(texto);
	}

	// Llamada directa al servicio, como la haria otro dispositivo
	private static JSONArray servicio(String ruta, String... campos) throws Exception {
		// campos alternates field names and values, as in every call in this file.
		return new PostJSon().getServerData(new ArrayList<String>(Arrays.asList(campos)), "http://x/BBDD/" + ruta);
	}

	/**
	 * Opens the database, runs the query, and closes it in finally even if the query throws.
	 */
	private <T> List<T> tabla(Function<DBAdapter, List<T>> consulta) {
		DBAdapter db = new DBAdapter(app).open();
		try {
			return consulta.apply(db);
		} finally {
			db.close();
		}
	}
}
