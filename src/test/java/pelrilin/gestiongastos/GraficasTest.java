/*
 * Robolectric tests of GestionGraficas' eleven charts. The expected series are computed here from
 * the list of seeded expenses and compared with the data each chart intent carries. A short
 * category name is also checked in the axis labels. The static helpers series and etiqueta read a
 * chart intent's extras and are also used by BuscarTest.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraficasTest extends PruebaGestion {

	// Cada una de las 11 graficas recibe las series que salen de los gastos seleccionados
	@Test
	public void graficas() {
		LocalDate hoy = LocalDate.now(), lunes = hoy.with(DayOfWeek.MONDAY), primero = hoy.withDayOfMonth(1);
		GestionOpciones go = seleccionar("Casa");
		sembrar("Casa", hoy, 1, 10, 2);
		sembrar("Casa", hoy.minusDays(1), 2, 5, 1);
		sembrar("Casa", hoy.minusDays(2), 1, 3, 1);
		sembrar("Casa", hoy.minusDays(8), 3, 4, 1);
		sembrar("Casa", primero, 5, 8, 1);
		// For k from 1 to 6, month k back gets 10·k on the 15th and k on its last day, in the
		// category listed at index k − 1.
		int[] categorias = { 1, 3, 2, 4, 4, 1 };
		for (int k = 1; k <= 6; k++) {
			sembrar("Casa", hoy.minusMonths(k).withDayOfMonth(15), categorias[k - 1], 10 * k, 1);
			sembrar("Casa", hoy.minusMonths(k).with(TemporalAdjusters.lastDayOfMonth()), categorias[k - 1], k, 1);
		}
		sembrar("Casa", hoy.minusYears(1).withDayOfMonth(15), 6, 200, 1);
		sembrar("Casa", hoy.minusYears(2), 1, 1000, 1);
		// Tomorrow's expense must be left out of every chart.
		sembrar("Casa", hoy.plusDays(1), 7, 3, 1);
		pestana(go, "Pestaña1", GestionLista.class);
		GestionGraficas gg = pestana(go, "Pestaña3", GestionGraficas.class);

		// Lo esperado, calculado de lo sembrado
		double[] dias = new double[7], semanas = new double[6], meses = new double[12];
		// Semanas de lunes a domingo; la primera es la que tiene el dia 1
		int semanaMes = (int) ChronoUnit.WEEKS.between(primero.with(DayOfWeek.MONDAY), lunes) + 1;
		for (Gasto g : sembrados) {
			if (g.dia().isAfter(hoy)) continue;
			// Day bars run Monday to Sunday and count only this week.
			if (!g.dia().isBefore(lunes)) dias[g.dia().getDayOfWeek().getValue() - 1] += g.valor();
			long atras = ChronoUnit.WEEKS.between(g.dia().with(DayOfWeek.MONDAY), lunes);
			// A past week's bar is the current bar minus the weeks back, with a current bar above
			// 5 taken as 6. Continuing the example, an expense on Thursday the 2nd is one week
			// back, so it goes to bar 1.
			int barra = (semanaMes >= 1 && semanaMes <= 5 ? semanaMes : 6) - (int) atras;
			if (!g.dia().isBefore(primero) && barra >= 1) semanas[barra - 1] += g.valor();
			if (g.dia().getYear() == hoy.getYear()) meses[g.dia().getMonthValue() - 1] += g.valor();
		}
		// The order is the four category pies for today, this week, this month and this year; then
		// the day, week and month bars; then this and last month with their difference, three
		// months, six months, and this and last year with their difference.
		double[][][] esperadas = {
			{ categorias(d -> d.equals(hoy)) },
			{ categorias(d -> !d.isBefore(lunes)) },
			{ categorias(d -> !d.isBefore(primero)) },
			{ categorias(d -> d.getYear() == hoy.getYear()) },
			{ dias }, { semanas }, { meses },
			{ mes(hoy, 0), mes(hoy, 1), resta(mes(hoy, 0), mes(hoy, 1)) },
			{ mes(hoy, 0), mes(hoy, 1), mes(hoy, 2) },
			{ mes(hoy, 0), mes(hoy, 1), mes(hoy, 2), mes(hoy, 3), mes(hoy, 4), mes(hoy, 5) },
			{ ano(hoy, 0), ano(hoy, 1), resta(ano(hoy, 0), ano(hoy, 1)) } };
		String[] tipos = { "pie", "pie", "pie", "pie", "bar", "bar", "bar", "cubic line", "line", "line", "cubic line" };

		ListView lista = gg.getListView();
		assertEquals(11, lista.getAdapter().getCount());
		for (int i = 0; i < 11; i++) {
			tocar(lista, i);
			Intent grafica = shadowOf(gg).getNextStartedActivity();
			assertEquals(tipos[i], grafica.getStringExtra("tipo"));
			// The message names the failing chart, and deepToString compares all its series at
			// once.
			assertEquals("grafica " + i, Arrays.deepToString(esperadas[i]), Arrays.deepToString(series(grafica.getSerializableExtra("datos"))));
		}
	}

	// Un nombre de categoria de menos de tres letras se muestra entero en las graficas que los acortan
	@Test
	public void nombreCortoDeCategoria() {
		// A two-letter category name, which charts 7 to 10 and search chart 1 must show as it is.
		PreferenceManager.getDefaultSharedPreferences(inicio).edit().putString("categoria1", "Té").commit();
		GestionOpciones go = seleccionar("Casa");
		pestana(go, "Pestaña1", GestionLista.class);
		GestionGraficas gg = pestana(go, "Pestaña3", GestionGraficas.class);
		for (int i = 7; i < 11; i++) {
			tocar(gg.getListView(), i);
			assertEquals("Té", etiqueta(gg));
		}
		// BuscarGraficas is built directly, so the search result list is set to empty first.
		BuscarLista.mostrar = new ArrayList<ClaseEconomia>();
		BuscarGraficas bg = Robolectric.buildActivity(BuscarGraficas.class).setup().get();
		tocar(bg.getListView(), 1);
		assertEquals("Té", etiqueta(bg));
	}

	// La primera etiqueta del eje X de la grafica que la pantalla acaba de abrir
	static String etiqueta(Activity pantalla) {
		// Takes the started intent off the queue and reads the renderer's X label at position 1.
		return ((XYMultipleSeriesRenderer) shadowOf(pantalla).getNextStartedActivity().getSerializableExtra("renderer")).getXTextLabel(1);
	}

	// Los valores de cada serie que recibe la grafica
	static double[][] series(Object datos) {
		// Pie data comes as a CategorySeries, giving one row; other charts send a dataset with one
		// row of Y values per series.
		if (datos instanceof CategorySeries c) {
			double[] v = new double[c.getItemCount()];
			for (int i = 0; i < v.length; i++) v[i] = c.getValue(i);
			return new double[][] { v };
		}
		XYMultipleSeriesDataset d = (XYMultipleSeriesDataset) datos;
		double[][] v = new double[d.getSeriesCount()][];
		for (int s = 0; s < v.length; s++) {
			v[s] = new double[d.getSeriesAt(s).getItemCount()];
			for (int i = 0; i < v[s].length; i++) v[s][i] = d.getSeriesAt(s).getY(i);
		}
		return v;
	}

	// Total por categoria de lo sembrado hasta hoy que cumple la condicion
	double[] categorias(Predicate<LocalDate> condicion) {
		// Sixteen slots, one per category number 1 to 16, so category n goes to index n − 1.
		double[] v = new double[16];
		for (Gasto g : sembrados)
			if (!g.dia().isAfter(LocalDate.now()) && condicion.test(g.dia())) v[g.categoria() - 1] += g.valor();
		return v;
	}

	double[] mes(LocalDate hoy, int atras) {
		// Months apart are counted as 12·year + month: March and the December before give 12y + 3
		// − (12(y − 1) + 12) = 3.
		return categorias(d -> hoy.getYear() * 12 + hoy.getMonthValue() - d.getYear() * 12 - d.getMonthValue() == atras);
	}

	double[] ano(LocalDate hoy, int atras) {
		return categorias(d -> d.getYear() == hoy.getYear() - atras);
	}

	static double[] resta(double[] a, double[] b) {
		double[] v = new double[a.length];
		for (int i = 0; i < v.length; i++) v[i] = a[i] - b[i];
		return v;
	}
}
