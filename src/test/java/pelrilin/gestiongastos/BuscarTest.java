/*
 * Robolectric test of the search flow. Expenses are seeded at 0, 2, 7, 12, 15 and 30 days back,
 * and a range from 20 to 5 days back is picked in AccionBuscar. The list, balance and chart tabs
 * of BuscarOpciones are checked against the three expenses inside that range. Adding, editing and
 * deleting then run from the search list, and the database is read at the end.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuscarTest extends PruebaGestion {

	// Un rango de fechas (un fin antes del inicio se rechaza); su lista, su balance y sus
	// dos graficas solo tienen los gastos del rango; agregar, editar y eliminar desde su lista
	// (se elimina el gasto pulsado aunque haya gastos mas nuevos fuera del rango)
	@Test
	public void buscar() {
		// Only the seeds at 7, 12 and 15 days back fall in the range: 9, then 3 at rate 2 = 6,
		// then 4, for a total of 19.
		LocalDate hoy = LocalDate.now(), desde = hoy.minusDays(20), hasta = hoy.minusDays(5);
		GestionOpciones go = seleccionar("Casa");
		sembrar("Casa", hoy, 1, 100, 1);
		sembrar("Casa", hoy.minusDays(2), 2, 50, 1);
		sembrar("Casa", hoy.minusDays(7), 1, 9, 1);
		sembrar("Casa", hoy.minusDays(12), 2, 3, 2);
		sembrar("Casa", hoy.minusDays(15), 1, 4, 1);
		sembrar("Casa", hoy.minusDays(30), 3, 70, 1);
		GestionLista gl = pestana(go, "Pestaña1", GestionLista.class);

		pulsar(gl, R.id.glBuscar);
		AccionBuscar ab = abrir(gl, AccionBuscar.class);
		fecha(ab, R.id.abInicio2, desde);
		fecha(ab, R.id.abFin2, desde.minusDays(1));
		assertEquals(ab.getString(R.string.toast_accionbuscar), ShadowToast.getTextOfLatestToast());
		// After the rejected end date, the end field is reset to the start date.
		assertEquals(DIA.format(desde), texto(ab, R.id.abFin2));
		fecha(ab, R.id.abFin2, hasta);
		pulsar(ab, R.id.abAceptar);
		BuscarOpciones bo = abrir(ab, BuscarOpciones.class);

		BuscarLista bl = pestana(bo, "Pestaña1", BuscarLista.class);
		ListView lista = (ListView) bl.findViewById(R.id.blLista);
		assertEquals(Arrays.asList("9.0", "6.0", "4.0"), columna(lista, R.id.eeValor));

		BuscarBalance bb = pestana(bo, "Pestaña2", BuscarBalance.class);
		assertEquals("19.0", texto(bb, R.id.bbGastos2));
		assertEquals(categorias(desde, hasta), filas((ListView) bb.findViewById(R.id.bbLista)));

		BuscarGraficas bg = pestana(bo, "Pestaña3", BuscarGraficas.class);
		double[] tarta = new double[16], rangos = new double[32];
		// Category 1 holds 9 + 4 = 13 and category 2 holds 6.
		tarta[0] = 13;
		tarta[1] = 6;
		rangos[0] = 4;
		rangos[1] = 9;
		rangos[3] = 6;
		String[] tipos = { "pie", "range bar" };
		double[][] esperadas = { tarta, rangos };
		for (int i = 0; i < 2; i++) {
			tocar(bg.getListView(), i);
			Intent grafica = shadowOf(bg).getNextStartedActivity();
			assertEquals(tipos[i], grafica.getStringExtra("tipo"));
			assertEquals(Arrays.toString(esperadas[i]), Arrays.toString(GraficasTest.series(grafica.getSerializableExtra("datos"))[0]));
		}

		// Value 8 with an empty rate, 10 days back at 08:00, lands inside the range between 9 and
		// 6.
		agregar(bl, R.id.blAgregar, AccionEconomiaBuscar.class, "8", "", hoy.minusDays(10), 8, 0, 5, "Libro");
		assertEquals(Arrays.asList("9.0", "8.0", "6.0", "4.0"), columna(lista, R.id.eeValor));
		assertEquals("08:00", columna(lista, R.id.eeHora).get(1));

		List<Intent> peticion = new ArrayList<Intent>();
		// Row 1 is the new 8.0 expense; option 0 opens the edit form.
		menuContextual(lista, 1, 0);
		AccionEconomiaBuscar ae = pedir(bl, AccionEconomiaBuscar.class, peticion);
		assertEquals("8.0", texto(ae, R.id.aeValor2));
		escribir(ae, R.id.aeValor2, "11");
		pulsar(ae, R.id.aeAceptar);
		volver(bl, ae, peticion);
		assertEquals(Arrays.asList("9.0", "11.0", "6.0", "4.0"), columna(lista, R.id.eeValor));

		// Option 1 on row 0 deletes the 9.0 expense after confirmation.
		menuContextual(lista, 0, 1);
		confirmar();
		assertEquals(Arrays.asList("11.0", "6.0", "4.0"), columna(lista, R.id.eeValor));
		List<String> fechas = new ArrayList<String>();
		DBAdapter db = new DBAdapter(bl).open();
		for (ClaseEconomia e : db.getEconomia()) fechas.add(e.get_fecha());
		db.close();
		// Today's expense, newer and outside the range, must survive, while the one from 7 days
		// back is gone.
		assertTrue(fechas.contains(DIA.format(hoy)));
		assertFalse(fechas.contains(DIA.format(hoy.minusDays(7))));
	}
}
