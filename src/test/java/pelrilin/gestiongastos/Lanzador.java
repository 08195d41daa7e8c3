/*
 * A JUnit class that can also run as a plain program. main runs its one test and exits with 0 on
 * success or 1 on failure. The test first starts the local ServicioWeb and points the "servidor"
 * property at it. It then fixes ANDROID_ID, builds InicioIntro and advances the main looper 2500
 * ms. Finally it builds the screen the intro started and prints that screen's visible texts.
 */
package pelrilin.gestiongastos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranque de la app en Robolectric, su anfitrion aqui: hace la parte del telefono (el servicio
 * web de sustitucion, el ANDROID_ID), lanza InicioIntro, deja pasar sus 2.5 s e imprime la
 * pantalla a la que llega.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {
	public static void main(String[] args) {
		// This is set before JUnitCore starts the Robolectric runner, so the setting applies to
		// this run.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result resultado = JUnitCore.runClasses(Lanzador.class);
		for (Failure fallo : resultado.getFailures())
			System.out.println(fallo.getTrace());
		// The exit code reflects the test result, so a script calling main can check it.
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void arrancar() throws Exception {
		// origen() gives the base address that is stored in the "servidor" property, which the app
		// reads for its requests.
		ServicioWeb servicio = ServicioWeb.iniciar(0);
		System.setProperty("servidor", servicio.origen());
		// A fixed device id, the same one the other tests use, so the service sees a known device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d864");

		Activity intro = Robolectric.buildActivity(InicioIntro.class).setup().get();
		// 2500 ms is the point at which InicioTest finds the intro has started its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent siguiente = shadowOf(intro).getNextStartedActivity();
		// The next screen is built with the Intent that started it, so it gets whatever that
		// Intent carries.
		Activity pantalla = Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();

		System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
		imprimir(pantalla.getWindow().getDecorView());
		// Stops the service. This line runs only if everything above succeeded.
		servicio.detener();
	}

	// Imprimir los textos visibles de la pantalla
	private static void imprimir(View view) {
		// An invisible view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Prints only non-empty texts, depth first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				imprimir(((ViewGroup) view).getChildAt(i));
	}
}
