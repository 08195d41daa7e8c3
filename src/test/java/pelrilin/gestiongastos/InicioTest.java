/*
 * Drives the start screens and checks where each one leads. The default SharedPreferences are the
 * state these screens share: the "login" key ("Si", "No" or no value) picks the screen after the
 * intro, the protection choice and key screens write it, and the login screen checks the stored
 * usuario, contrasena and email. Each test builds a screen, sets fields, clicks a button, and then
 * reads either the next started Intent or the stored preferences.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * La entrada, la eleccion de proteccion, las claves y el login.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
	/**
	 * These are the same preferences the screens read and write. Values written here choose the
	 * screens' branches, and the screens' own writes are read back here.
	 */
	private final SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Takes the next started Intent off the activity's queue and returns its target class name. It
	 * throws if no screen was started, so call it only where a start is expected.
	 */
	private static String siguiente(Activity actividad) {
		return shadowOf(actividad).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Sets the text of an EditText directly. No click or key event is involved.
	 */
	private static void escribir(Activity actividad, int id, String texto) {
		((EditText) actividad.findViewById(id)).setText(texto);
	}

	@Test
	public void introEligePantallaSegunLogin() {
		// Each row pairs a stored "login" value with the simple name of the screen the intro must
		// start. A null value leaves the key without a value.
		String[][] rutas = {{null, "InicioProteccionActivar"}, {"Si", "InicioProteccionLogin"}, {"No", "InicioOpciones"}};
		for (String[] ruta : rutas) {
			preferencias.edit().putString("login", ruta[0]).commit();
			Activity intro = Robolectric.buildActivity(InicioIntro.class).setup().get();
			// The delay must lie between 2400 and 2500 ms. At 2400 ms nothing has been started
			// yet, and the next 100 ms, reaching 2500, must start the expected screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
			assertNull(shadowOf(intro).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("pelrilin.gestiongastos." + ruta[1], siguiente(intro));
		}
	}

	@Test
	public void eleccionSinProteccionVaAlMenuYConProteccionALasClaves() {
		// With the protect box left unchecked, accepting stores "No" and goes straight to the main
		// menu.
		Activity activar = Robolectric.buildActivity(InicioProteccionActivar.class).setup().get();
		activar.findViewById(R.id.paAceptar).performClick();
		assertEquals("No", preferencias.getString("login", null));
		assertEquals(InicioOpciones.class.getName(), siguiente(activar));

		// Clearing the preferences makes the later null check prove that the protected path itself
		// writes no "login".
		preferencias.edit().clear().commit();
		activar = Robolectric.buildActivity(InicioProteccionActivar.class).setup().get();
		((CheckBox) activar.findViewById(R.id.paProteger)).setChecked(true);
		activar.findViewById(R.id.paAceptar).performClick();
		assertNull(preferencias.getString("login", null));
		assertEquals(InicioProteccionClaves.class.getName(), siguiente(activar));
	}

	@Test
	public void clavesRechazanCampoVacioYGuardanLasTres() {
		Activity claves = Robolectric.buildActivity(InicioProteccionClaves.class).setup().get();
		// The password field is left empty on purpose. This must show toast_proteccionclaves2,
		// start nothing and store nothing.
		escribir(claves, R.id.pcUsuario2, "ana");
		escribir(claves, R.id.pcEmail2, "ana@correo.es");
		claves.findViewById(R.id.pcAceptar).performClick();
		assertEquals(claves.getString(R.string.toast_proteccionclaves2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(claves).getNextStartedActivity());
		assertNull(preferencias.getString("login", null));

		// The same screen is reused, so the user and email typed earlier are still set. Only the
		// password is added.
		escribir(claves, R.id.pcContrasena2, "secreta");
		claves.findViewById(R.id.pcAceptar).performClick();
		assertEquals("Si", preferencias.getString("login", null));
		assertEquals("ana", preferencias.getString("usuario", null));
		assertEquals("secreta", preferencias.getString("contrasena", null));
		assertEquals("ana@correo.es", preferencias.getString("email", null));
		assertEquals(InicioOpciones.class.getName(), siguiente(claves));
	}

	@Test
	public void loginAceptaElParRechazaOtroYElEmailBorraLasClaves() {
		// Stores a complete set of keys, as left by the key screen, for the login screen to check
		// against.
		preferencias.edit().putString("login", "Si").putString("usuario", "ana").putString("contrasena", "secreta").putString("email", "ana@correo.es").commit();
		Activity login = Robolectric.buildActivity(InicioProteccionLogin.class).setup().get();
		escribir(login, R.id.plUsuario2, "ana");
		// The right user with a wrong password must show toast_inicioproteccionlogin1 and stay on
		// this screen.
		escribir(login, R.id.plContrasena2, "otra");
		login.findViewById(R.id.plAceptar).performClick();
		assertEquals(login.getString(R.string.toast_inicioproteccionlogin1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		escribir(login, R.id.plContrasena2, "secreta");
		login.findViewById(R.id.plAceptar).performClick();
		assertEquals(InicioOpciones.class.getName(), siguiente(login));

		// The recover link works from the same login screen. It only starts
		// InicioProteccionRecuperar.
		login.findViewById(R.id.plRecuperar).performClick();
		assertEquals(InicioProteccionRecuperar.class.getName(), siguiente(login));

		// On a fresh login screen, typing the stored email into both fields clears the keys.
		// "usuario" and "login" lose their values, and the screen sends the user back to key
		// setup.
		login = Robolectric.buildActivity(InicioProteccionLogin.class).setup().get();
		escribir(login, R.id.plUsuario2, "ana@correo.es");
		escribir(login, R.id.plContrasena2, "ana@correo.es");
		login.findViewById(R.id.plAceptar).performClick();
		assertNull(preferencias.getString("usuario", null));
		assertNull(preferencias.getString("login", null));
		assertEquals(InicioProteccionClaves.class.getName(), siguiente(login));
	}
}
