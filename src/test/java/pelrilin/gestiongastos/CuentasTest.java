/*
 * Robolectric tests of the accounts screen, GestionCuentas. They cover adding, renaming and
 * deleting accounts, with the renaming and deletion carried over to their expenses. They also
 * cover selecting accounts by touch before opening GestionOpciones. Expenses are inserted straight
 * through DBAdapter, and the selection is read back from the static
 * GestionCuentas.seleccionCuentas.
 */
package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CuentasTest extends PruebaGestion {

	// Alta (nombre vacio y repetido rechazados), cambio de nombre y baja con sus gastos
	@Test
	public void cuentas() {
		GestionCuentas gc = gestion();
		ListView lista = (ListView) gc.findViewById(R.id.listaLista);
		// With no accounts the screen shows error_lista1.
		assertEquals(gc.getString(R.string.error_lista1), texto(gc, R.id.listaError));

		// A name of only spaces counts as empty: the form stays open with toast_accioncuenta1.
		assertFalse(agregarCuenta(gc, "  ").isFinishing());
		assertEquals(gc.getString(R.string.toast_accioncuenta1), ShadowToast.getTextOfLatestToast());
		agregarCuenta(gc, "Casa");
		agregarCuenta(gc, "Viaje");
		// A repeated name keeps the form open with toast_accioncuenta2.
		assertFalse(agregarCuenta(gc, "Casa").isFinishing());
		assertEquals(gc.getString(R.string.toast_accioncuenta2), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Casa", "Viaje"), columna(lista, R.id.ecCuenta));
		// New accounts start with sync set to No.
		assertEquals(Arrays.asList("No", "No"), columna(lista, R.id.ecSincronizar2));

		DBAdapter db = new DBAdapter(gc).open();
		// Two expenses for Casa and one for Viaje, so renaming and deleting Casa have rows to
		// change.
		db.insertEconomia(ID, "Casa", "Categoria1", 10, 1, "01-02-2024", "10:00", "a", 0);
		db.insertEconomia(ID, "Casa", "Categoria2", 20, 1, "02-02-2024", "10:00", "b", 0);
		db.insertEconomia(ID, "Viaje", "Categoria3", 30, 1, "03-02-2024", "10:00", "c", 0);
		db.close();

		// Editar el nombre: los gastos de la cuenta pasan al nombre nuevo
		List<Intent> peticion = new ArrayList<Intent>();
		menuContextual(lista, 0, 0);
		AccionCuenta ac = pedir(gc, AccionCuenta.class, peticion);
		assertEquals("Casa", texto(ac, R.id.acCuenta2));
		escribir(ac, R.id.acCuenta2, "Hogar");
		pulsar(ac, R.id.acAceptar);
		volver(gc, ac, peticion);
		assertEquals(Arrays.asList("Hogar", "Viaje"), columna(lista, R.id.ecCuenta));
		// Both Casa expenses now carry Hogar; Viaje's is untouched.
		assertEquals(Arrays.asList("Hogar", "Hogar", "Viaje"), cuentasDeGastos());

		// Eliminar la cuenta con sus gastos
		menuContextual(lista, 0, 1);
		confirmar();
		assertEquals(Arrays.asList("Viaje"), columna(lista, R.id.ecCuenta));
		// Only Viaje's expense is left after Hogar is deleted.
		assertEquals(Arrays.asList("Viaje"), cuentasDeGastos());
	}

	// Los toques seleccionan cuentas; Seleccion abre GestionOpciones, y sin ninguna, el aviso
	@Test
	public void seleccion() {
		GestionCuentas gc = gestion();
		ListView lista = (ListView) gc.findViewById(R.id.listaLista);
		agregarCuenta(gc, "Casa");
		agregarCuenta(gc, "Coche");
		agregarCuenta(gc, "Viaje");
		pulsar(gc, R.id.listaButton2);
		// Seleccion with nothing chosen shows toast_lista2 and starts no screen.
		assertEquals(gc.getString(R.string.toast_lista2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gc).getNextStartedActivity());

		tocar(lista, 0);
		tocar(lista, 1);
		tocar(lista, 2);
		// A second touch on row 1 clears it, leaving rows 0 and 2 selected, and the toast reports
		// 2.
		tocar(lista, 1);
		assertEquals(gc.getString(R.string.toast_lista4) + " 2", ShadowToast.getTextOfLatestToast());
		List<Boolean> marcadas = new ArrayList<Boolean>();
		for (int i = 0; i < 3; i++)
			marcadas.add(((CheckBox) lista.getAdapter().getView(i, null, lista).findViewById(R.id.ecActivar)).isChecked());
		assertEquals(Arrays.asList(true, false, true), marcadas);

		pulsar(gc, R.id.listaButton2);
		GestionOpciones go = abrir(gc, GestionOpciones.class);
		// The static selection holds the chosen accounts in list order.
		assertEquals("Casa", GestionCuentas.seleccionCuentas.get(0).get_nombreCuenta());
		assertEquals("Viaje", GestionCuentas.seleccionCuentas.get(1).get_nombreCuenta());
		pestana(go, "Pestaña1", GestionLista.class);
		pestana(go, "Pestaña2", GestionBalance.class);
		pestana(go, "Pestaña3", GestionGraficas.class);
	}

	private List<String> cuentasDeGastos() {
		// Collects the account name of every expense row, in getEconomia order.
		DBAdapter db = new DBAdapter(inicio).open();
		List<String> nombres = new ArrayList<String>();
		for (ClaseEconomia e : db.getEconomia()) nombres.add(e.get_nombreCuenta());
		db.close();
		return nombres;
	}
}
