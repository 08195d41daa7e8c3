/*
 * Robolectric tests that drive the settings screen from the main menu. They cover the device id
 * shown, renaming a category and seeing it in the expense form, exporting the database to a text
 * file and loading it back without duplicates, and switching protection and credentials. Every
 * launch goes through pulsar and abrir, which click a button, take the intent Robolectric recorded
 * and build that activity. Rows are inserted straight through DBAdapter to set up each case.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ajustes: id del dispositivo, nombres de categorias, descargar y cargar, y proteccion.
 */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {
	/**
	 * Written as ANDROID_ID before InicioOpciones is built and used as the device column of
	 * inserted rows; the first test expects AccionId to show this same value.
	 */
	private static final String ID = "5f3a9c0e7b21d864";

	@Test
	public void idDelDispositivo() {
		Activity id = pulsar(ajustes(), R.id.aoId);
		assertEquals(ID, ((TextView) id.findViewById(R.id.aiId2)).getText().toString());
	}

	@Test
	public void renombrarCategoria() {
		Activity categorias = pulsar(ajustes(), R.id.aoCategorias);
		ListView lista = (ListView) categorias.findViewById(R.id.acLista);
		// Third row; its form must come prefilled with that category's default name.
		shadowOf(lista).performItemClick(2);
		Intent pedido = shadowOf(categorias).getNextStartedActivity();
		Activity accion = abrir(pedido);
		EditText nombre = (EditText) accion.findViewById(R.id.acCategoria2);
		assertEquals("Acomodación/Alquiler", nombre.getText().toString());
		nombre.setText("Alquiler");
		accion.findViewById(R.id.acAceptar).performClick();
		// Robolectric does not return results by itself, so the form's result code and intent are
		// handed back with the request intent, as onActivityResult would get them.
		shadowOf(categorias).receiveResult(pedido, shadowOf(accion).getResultCode(), shadowOf(accion).getResultIntent());
		// Lets queued main-thread work run, so the list shows the new name before its row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alquiler", ((TextView) lista.getChildAt(2).findViewById(R.id.elNombre)).getText().toString());

		// La pantalla de los gastos ofrece el nombre nuevo en su lista de categorias
		GestionCuentas.seleccionCuentas = new ArrayList<ClaseCuentas>();
		// The expense form gets an empty account selection before launch, and its category spinner
		// must list the renamed entry at the same position 2.
		Activity gasto = abrir(new Intent(categorias, AccionEconomiaGestion.class).putExtra("Posicion", 0).putExtra("Accion", "Agregar"));
		assertEquals("Alquiler", ((Spinner) gasto.findViewById(R.id.aeCategoria2)).getItemAtPosition(2));
	}

	@Test
	public void descargarYCargar() {
		AjustesOpciones ajustes = ajustes();
		ajustes.findViewById(R.id.aoCargar).performClick();
		// Loading before anything was exported answers with toast_ajustesopciones4.
		assertTrue(ShadowToast.showedToast(ajustes.getString(R.string.toast_ajustesopciones4)));

		DBAdapter db = new DBAdapter(ajustes).open();
		// One account with two expenses, written to the text file by the export below.
		long casa = db.insertCuentas(ID, "Casa", "No");
		long pan = db.insertEconomia(ID, "Casa", "Categoria2", 12.5f, 1f, "01-02-2024", "10:00", "Pan", 0);
		db.insertEconomia(ID, "Casa", "Categoria2", 3f, 1f, "02-02-2024", "11:00", "Leche", 0);
		db.close();
		ajustes.findViewById(R.id.aoDescargar).performClick();
		assertEquals(ajustes.getString(R.string.toast_ajustesopciones1), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pelrilin/GestionGastos.txt").exists());

		// Una instalacion que ya guarda un gasto de la misma cuenta y categoria
		db.open();
		// Dropping the account and Pan leaves Leche, so the load meets one row that is already
		// there and one that is gone.
		db.deleteCuentas(casa);
		db.deleteEconomia(pan);
		db.close();
		ajustes.findViewById(R.id.aoCargar).performClick();
		assertEquals(ajustes.getString(R.string.toast_ajustesopciones3), ShadowToast.getTextOfLatestToast());
		db.open();
		// After the load Casa appears once and each expense once: Leche is not doubled and Pan
		// comes back with its value.
		assertEquals(1, db.getCuentas().size());
		assertEquals("Casa", db.getCuentas().get(0).get_nombreCuenta());
		ArrayList<String> gastos = new ArrayList<String>();
		for (ClaseEconomia e : db.getEconomia())
			gastos.add(e.get_descripcion() + " " + e.get_valor());
		db.close();
		assertEquals("[Leche 3.0, Pan 12.5]", gastos.toString());
	}

	@Test
	public void cargarDevuelveUnaVezElCambioPendiente() {
		AjustesOpciones ajustes = ajustes();
		DBAdapter db = new DBAdapter(ajustes).open();
		// The account is marked for sync, and insertEnviar queues a pending change for Pan with
		// accion 1, so the export carries that queue too.
		long casa = db.insertCuentas(ID, "Casa", "Si");
		long pan = db.insertEconomia(ID, "Casa", "Categoria2", 12.5f, 1f, "01-02-2024", "10:00", "Pan", 0);
		long leche = db.insertEconomia(ID, "Casa", "Categoria2", 3f, 1f, "02-02-2024", "11:00", "Leche", 0);
		long pendiente = db.insertEnviar(ID, "Casa", "Categoria2", 12.5f, 1f, "01-02-2024", "10:00", "Pan", 0, 1);
		db.close();
		ajustes.findViewById(R.id.aoDescargar).performClick();

		// En una instalacion vacia vuelve el cambio pendiente; al cargar otra vez no se repite
		db.open();
		// All four rows are removed; the first load starts from empty tables and the second finds
		// everything it would insert.
		db.deleteCuentas(casa);
		db.deleteEconomia(pan);
		db.deleteEconomia(leche);
		db.deleteEnviar(pendiente);
		db.close();
		// Two rounds with the same checks, 2 expenses and 1 pending change after each, so a
		// repeated load neither doubles expenses nor queues the change again.
		for (int i = 0; i < 2; i++) {
			ajustes.findViewById(R.id.aoCargar).performClick();
			db.open();
			assertEquals(2, db.getEconomia().size());
			assertEquals(1, db.getEnviar().size());
			assertEquals("Pan 1", db.getEnviar().get(0).get_descripcion() + " " + db.getEnviar().get(0).get_accionDb());
			db.close();
		}
	}

	@Test
	public void activarYDesactivarProteccion() {
		// Protection starts off, with user, password and email already stored in the default
		// preferences.
		preferencias().edit().putString("login", "No").putString("usuario", "ana").putString("contrasena", "1").putString("email", "ana@correo.es").commit();
		AjustesOpciones ajustes = ajustes();
		Activity activar = pulsar(ajustes, R.id.aoActivar);
		((CheckBox) activar.findViewById(R.id.aaProteger)).setChecked(true);
		activar.findViewById(R.id.aaAceptar).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Protección activada"));
		// After its delay, InicioIntro must now lead to the login screen instead of the main menu.
		assertEquals(InicioProteccionLogin.class.getName(), trasIntro());

		activar = pulsar(ajustes, R.id.aoActivar);
		CheckBox proteger = (CheckBox) activar.findViewById(R.id.aaProteger);
		assertTrue(proteger.isChecked());
		proteger.setChecked(false);
		activar.findViewById(R.id.aaAceptar).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Protección desactivada"));
		assertEquals(InicioOpciones.class.getName(), trasIntro());
	}

	@Test
	public void nuevasClaves() {
		// Protection on, with the credentials the login below is checked against.
		preferencias().edit().putString("login", "Si").putString("usuario", "ana").putString("contrasena", "1").putString("email", "ana@correo.es").commit();
		Activity claves = pulsar(ajustes(), R.id.aoClaves);
		escribir(claves, R.id.pcContrasena2, "clave2");
		escribir(claves, R.id.pcEmail2, "luis@correo.es");
		// Accepting before the user field is typed shows toast_proteccionclaves1 and keeps the
		// stored user as ana.
		claves.findViewById(R.id.pcAceptar).performClick();
		assertEquals(claves.getString(R.string.toast_proteccionclaves1), ShadowToast.getTextOfLatestToast());
		assertEquals("ana", preferencias().getString("usuario", null));
		escribir(claves, R.id.pcUsuario2, "luis");
		claves.findViewById(R.id.pcAceptar).performClick();
		assertEquals(claves.getString(R.string.toast_proteccionclaves3), ShadowToast.getTextOfLatestToast());
		// With the user field typed too, the form confirms with toast_proteccionclaves3 and
		// closes.
		assertTrue(claves.isFinishing());

		Activity login = Robolectric.buildActivity(InicioProteccionLogin.class).setup().get();
		escribir(login, R.id.plUsuario2, "ana");
		escribir(login, R.id.plContrasena2, "1");
		// The old pair ana/1 is refused with a toast and no screen is started.
		login.findViewById(R.id.plAceptar).performClick();
		assertEquals(login.getString(R.string.toast_inicioproteccionlogin1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		escribir(login, R.id.plUsuario2, "luis");
		escribir(login, R.id.plContrasena2, "clave2");
		login.findViewById(R.id.plAceptar).performClick();
		// The new pair opens the main menu.
		assertEquals(InicioOpciones.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	// Ajustes, abierto desde el menu principal
	private static AjustesOpciones ajustes() {
		// Set before InicioOpciones is built, so the id it reads is ID; the cast below holds
		// because ioOpciones starts AjustesOpciones.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ID);
		return (AjustesOpciones) pulsar(Robolectric.buildActivity(InicioOpciones.class).setup().get(), R.id.ioOpciones);
	}

	// Pulsar un boton y abrir la pantalla que arranca
	private static Activity pulsar(Activity pantalla, int boton) {
		pantalla.findViewById(boton).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// next launch only.
		return abrir(shadowOf(pantalla).getNextStartedActivity());
	}

	private static Activity abrir(Intent intent) {
		try {
			// Builds the class named in the intent, with that intent, and runs setup through
			// create, start and resume; an unknown class name fails the test as an AssertionError.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// La pantalla a la que lleva InicioIntro tras sus 2,5 s
	private static String trasIntro() {
		Activity intro = Robolectric.buildActivity(InicioIntro.class).setup().get();
		// Advances the main looper clock by 2.5 s so the intro's delayed launch runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
	}

	private static void escribir(Activity pantalla, int campo, String texto) {
		((EditText) pantalla.findViewById(campo)).setText(texto);
	}

	private static SharedPreferences preferencias() {
		// Default preferences of the test application, the store the protection tests write to and
		// read from.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
