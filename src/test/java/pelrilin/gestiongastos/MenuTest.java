/*
 * Tests the options menu the screens share, on top of PruebaGestion, whose setup builds a fresh
 * InicioOpciones into `inicio` before each test. Each menu item must open its screen and finish
 * the screen it was chosen from. Salir, after its confirmation dialog, must finish the main menu
 * along with the screens still open.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends PruebaGestion {

	// El menu de opciones abre cada pantalla y cierra la suya; Salir, tras su dialogo,
	// cierra la app: el menu principal y las pantallas de gestion abiertas
	@Test
	public void menu() {
		// The two arrays run in parallel: menu item i must start screen i.
		int[] opciones = { R.id.action_sincronizar, R.id.action_ajustes, R.id.action_ayuda, R.id.action_info, R.id.action_gestion };
		Class<?>[] pantallas = { Sincronizar.class, AjustesOpciones.class, Ayuda.class, InfoOpciones.class, GestionCuentas.class };
		for (int i = 0; i < opciones.length; i++) {
			// A new GestionCuentas is opened each round, because the previous round's choice
			// finished it.
			GestionCuentas gc = gestion();
			assertTrue(shadowOf(gc).clickMenuItem(opciones[i]));
			idle();
			assertTrue(gc.isFinishing());
			// abrir asserts the started class and builds it, which consumes the started Intent.
			abrir(gc, pantallas[i].asSubclass(Activity.class));
		}

		GestionOpciones go = seleccionar("Casa");
		// The static GestionCuentas.actividad is read before Salir so it can be checked as
		// finishing afterwards.
		Activity gc = GestionCuentas.actividad;
		assertTrue(shadowOf(go).clickMenuItem(R.id.action_salir));
		AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog text must be dialog_salir. confirmar then presses its positive button.
		assertEquals(go.getString(R.string.dialog_salir), shadowOf(salir).getMessage());
		confirmar();
		assertTrue(inicio.isFinishing());
		assertTrue(gc.isFinishing());
		assertTrue(go.isFinishing());
	}

	// Salir desde las claves o las categorias de Ajustes tambien cierra el menu principal
	@Test
	public void salirDesdeAjustes() {
		// Parallel arrays: Ajustes button i opens screen i.
		int[] botones = { R.id.aoClaves, R.id.aoCategorias };
		Class<?>[] pantallas = { AjustesProteccionClaves.class, AjustesCategorias.class };
		for (int i = 0; i < botones.length; i++) {
			// iniciar is called again each round to get a new main menu, because the previous
			// round's Salir finished it.
			iniciar();
			pulsar(inicio, R.id.ioOpciones);
			AjustesOpciones ajustes = abrir(inicio, AjustesOpciones.class);
			pulsar(ajustes, botones[i]);
			Activity pantalla = abrir(ajustes, pantallas[i].asSubclass(Activity.class));
			assertTrue(shadowOf(pantalla).clickMenuItem(R.id.action_salir));
			confirmar();
			assertTrue(inicio.isFinishing());
			assertTrue(ajustes.isFinishing());
			assertTrue(pantalla.isFinishing());
		}
	}
}
