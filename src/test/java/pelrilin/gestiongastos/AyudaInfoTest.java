/*
 * Robolectric tests that open Help and Info from the main menu. Every help topic must show its
 * ayuda_padreN title and, once expanded, its ayuda_textoN text. Info's three tabs are built from
 * their tab intents and checked for the app name, the loaded web address and the suggestion form's
 * handling of empty fields.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Ayuda (ocho temas desplegables) e Info (pestanas acerca, web y sugerencias).
 */
@RunWith(RobolectricTestRunner.class)
public class AyudaInfoTest {

	@Test
	public void ayudaDespliegaSusOchoTemas() {
		Activity ayuda = pulsar(R.id.ioAyuda);
		ExpandableListView lista = (ExpandableListView) ayuda.findViewById(R.id.ayudaExpandible);
		assertEquals(8, lista.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < 8; i++) {
			// Flat positions are recomputed for each group, since each earlier expanded group
			// pushes later headers down by its child row.
			int posicion = lista.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
			View tema = lista.getAdapter().getView(posicion, null, lista);
			assertEquals(texto(ayuda, "ayuda_padre" + (i + 1)), ((TextView) tema.findViewById(R.id.TextView)).getText().toString());
			lista.performItemClick(tema, posicion, i);
			assertTrue(lista.isGroupExpanded(i));
			// The child is read from the flat position right after its header.
			View hijo = lista.getAdapter().getView(posicion + 1, null, lista);
			assertEquals(texto(ayuda, "ayuda_texto" + (i + 1)), ((TextView) hijo.findViewById(R.id.TextView)).getText().toString());
		}
	}

	@Test
	public void infoPestanas() {
		InfoOpciones info = (InfoOpciones) pulsar(R.id.ioInfo);
		ShadowTabHost pestanas = shadowOf(info.getTabHost());
		// Each tab's content intent is built as its own activity, as the TabHost would host it.
		Activity acerca = abrir(shadowOf(pestanas.getSpecByTag("Pestaña1")).getContentAsIntent());
		assertEquals("Gestión de Gastos", ((TextView) acerca.findViewById(R.id.iaNombre)).getText().toString());
		Activity web = abrir(shadowOf(pestanas.getSpecByTag("Pestaña2")).getContentAsIntent());
		assertEquals("https://gastos.example/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// Sugerencias: cada campo vacio tiene su aviso y no se envia nada
		Activity sugerencias = abrir(shadowOf(pestanas.getSpecByTag("Pestaña3")).getContentAsIntent());
		int[] campos = {R.id.isNombre2, R.id.isEmail2, R.id.isMensaje2};
		int[] avisos = {R.string.toast_proteccionrecuperar1, R.string.toast_proteccionrecuperar2, R.string.toast_proteccion};
		// Each round clicks Aceptar with field i still empty and expects that field's toast, then
		// fills it, so the next round tests the next field.
		for (int i = 0; i < 3; i++) {
			sugerencias.findViewById(R.id.isAceptar).performClick();
			assertEquals(sugerencias.getString(avisos[i]), ShadowToast.getTextOfLatestToast());
			((EditText) sugerencias.findViewById(campos[i])).setText("Ana");
		}
		// No dialog appears in any round.
		assertNull(ShadowDialog.getLatestDialog());
	}

	// Pulsar un boton del menu principal y abrir la pantalla que arranca
	private static Activity pulsar(int boton) {
		// Set before InicioOpciones is built, so it reads this value as the device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d864");
		Activity inicio = Robolectric.buildActivity(InicioOpciones.class).setup().get();
		inicio.findViewById(boton).performClick();
		return abrir(shadowOf(inicio).getNextStartedActivity());
	}

	private static Activity abrir(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String texto(Activity pantalla, String nombre) {
		// Looks up a string resource by name; an unknown name gives id 0, and getString then
		// throws, failing the test.
		return pantalla.getString(pantalla.getResources().getIdentifier(nombre, "string", pantalla.getPackageName()));
	}
}
