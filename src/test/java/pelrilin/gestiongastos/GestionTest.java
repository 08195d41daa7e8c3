/*
 * Robolectric tests of the expense screens for the account Casa. The list tab is checked for its
 * form's refusals, row order, rate and default text. The balance tab's totals are checked against
 * the same seeded data, along with the yearly statistics behind them.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestionTest extends PruebaGestion {

	// Agregar (valor vacio o 0 rechazado; tasa vacia = 1; descripcion vacia = texto por
	// defecto), editar y eliminar; la lista va de la mas nueva a la mas antigua, valor x tasa
	@Test
	public void gastos() {
		LocalDate hoy = LocalDate.now(), antes = hoy.minusDays(3);
		GestionLista gl = pestana(seleccionar("Casa"), "Pestaña1", GestionLista.class);
		ListView lista = (ListView) gl.findViewById(R.id.glLista);
		// An account with no expenses shows error_gestionlista.
		assertEquals(gl.getString(R.string.error_gestionlista), texto(gl, R.id.glError));

		List<Intent> peticion = new ArrayList<Intent>();
		pulsar(gl, R.id.glAgregar);
		AccionEconomiaGestion ae = pedir(gl, AccionEconomiaGestion.class, peticion);
		// An empty value is refused with toast_accioneconomia1.
		pulsar(ae, R.id.aeAceptar);
		assertEquals(ae.getString(R.string.toast_accioneconomia1), ShadowToast.getTextOfLatestToast());
		// Zero is refused with toast_accioneconomia2, and the form stays open.
		escribir(ae, R.id.aeValor2, "0");
		pulsar(ae, R.id.aeAceptar);
		assertEquals(ae.getString(R.string.toast_accioneconomia2), ShadowToast.getTextOfLatestToast());
		assertFalse(ae.isFinishing());
		// 12.5 at rate 2, three days back at 09:05, with a one-space description that the list
		// shows as the default text.
		rellenar(ae, "12.5", "2", antes, 9, 5, 4, " ");
		volver(gl, ae, peticion);
		agregar(gl, R.id.glAgregar, AccionEconomiaGestion.class, "7", "", hoy, 20, 30, 1, "Cena");
		agregar(gl, R.id.glAgregar, AccionEconomiaGestion.class, "5", "1", antes, 18, 0, 16, "Taxi");

		// Newest first: today's Cena, then Taxi at 18:00 before the 09:05 entry of the same day.
		assertEquals(Arrays.asList(DIA.format(hoy), DIA.format(antes), DIA.format(antes)), columna(lista, R.id.eeFecha));
		assertEquals(Arrays.asList("20:30", "18:00", "09:05"), columna(lista, R.id.eeHora));
		// The third row shows 12.5 × 2 = 25.0.
		assertEquals(Arrays.asList("7.0", "5.0", "25.0"), columna(lista, R.id.eeValor));
		assertEquals(Arrays.asList("Actividades/Deporte", "Varios", "Cafeterías/Restaurantes"), columna(lista, R.id.eeCategoria));
		assertEquals(Arrays.asList("Cena", "Taxi", gl.getString(R.string.accion_sindescripcion)), columna(lista, R.id.eeDescripcion));

		// Editar: la pantalla muestra el valor sin la tasa; el nuevo se guarda con ella
		menuContextual(lista, 2, 0);
		ae = pedir(gl, AccionEconomiaGestion.class, peticion);
		// The form shows the value before the rate; entering 10 is stored as 10 × 2 = 20.0.
		assertEquals("12.5", texto(ae, R.id.aeValor2));
		escribir(ae, R.id.aeValor2, "10");
		pulsar(ae, R.id.aeAceptar);
		volver(gl, ae, peticion);
		assertEquals(Arrays.asList("7.0", "5.0", "20.0"), columna(lista, R.id.eeValor));

		// Deleting row 0 removes Cena.
		menuContextual(lista, 0, 1);
		confirmar();
		assertEquals(Arrays.asList("Taxi", gl.getString(R.string.accion_sindescripcion)), columna(lista, R.id.eeDescripcion));
	}

	// Totales de hoy, la semana, el mes y el año; estadisticas del año por categoria
	@Test
	public void balance() {
		LocalDate hoy = LocalDate.now();
		GestionOpciones go = seleccionar("Casa");
		// Seeds are 10 at rate 2 today, 5 yesterday, 7 ten days back, 100, 50 and 1000 further
		// back, and 3 tomorrow, so each window takes a different subset.
		sembrar("Casa", hoy, 1, 10, 2);
		sembrar("Casa", hoy.minusDays(1), 2, 5, 1);
		sembrar("Casa", hoy.minusDays(10), 1, 7, 1);
		sembrar("Casa", hoy.minusDays(40), 3, 100, 1);
		sembrar("Casa", hoy.minusDays(200), 2, 50, 1);
		sembrar("Casa", hoy.minusDays(400), 1, 1000, 1);
		// Tomorrow's expense lies outside every window ending today.
		sembrar("Casa", hoy.plusDays(1), 4, 3, 1);
		pestana(go, "Pestaña1", GestionLista.class);
		GestionBalance gb = pestana(go, "Pestaña2", GestionBalance.class);

		assertEquals(Float.toString(suma(hoy, hoy, 0)), texto(gb, R.id.gbDiario2));
		// The windows start on this week's Monday, the 1st of the month and the 1st of January,
		// and all end today.
		assertEquals(Float.toString(suma(hoy.with(DayOfWeek.MONDAY), hoy, 0)), texto(gb, R.id.gbSemanal2));
		assertEquals(Float.toString(suma(hoy.withDayOfMonth(1), hoy, 0)), texto(gb, R.id.gbMensual2));
		assertEquals(Float.toString(suma(hoy.withDayOfYear(1), hoy, 0)), texto(gb, R.id.gbAnual2));

		// gbAnual3 opens the yearly statistics, titled gestion_gastosanuales.
		pulsar(gb, R.id.gbAnual3);
		GestionEstadisticas ge = abrir(gb, GestionEstadisticas.class);
		assertEquals(ge.getString(R.string.gestion_gastosanuales), texto(ge, R.id.geTitulo));
		assertEquals(categorias(hoy.withDayOfYear(1), hoy), filas((ListView) ge.findViewById(R.id.geLista)));
	}
}
