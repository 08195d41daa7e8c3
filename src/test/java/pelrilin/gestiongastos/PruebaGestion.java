package pelrilin.gestiongastos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pasos comunes de las pruebas de gestion: el menu principal con su id de dispositivo, las
 * pantallas que se abren unas a otras, y las altas de cuentas y gastos por sus pantallas.
 */
abstract class PruebaGestion {
	static final String ID = "5f3a9c0e7b21d864";
	InicioOpciones inicio;

	@Before
	public void iniciar() {
		GestionCuentas.seleccionCuentas = null;
		GestionCuentas.seleccionEconomia = null;
		BuscarLista.mostrar = null;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ID);
		inicio = Robolectric.buildActivity(InicioOpciones.class).setup().get();
	}

	// Construir la pantalla que la anterior ha lanzado
	static <T extends Activity> T abrir(Activity desde, Class<T> clase) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	// La pantalla lanzada para un resultado, construida; su peticion queda en peticion
	static <T extends Activity> T pedir(Activity desde, Class<T> clase, List<Intent> peticion) {
		IntentForResult p = shadowOf(desde).getNextStartedActivityForResult();
		assertEquals(clase.getName(), p.intent.getComponent().getClassName());
		assertEquals(p.intent, shadowOf(desde).getNextStartedActivity());
		peticion.clear();
		peticion.add(p.intent);
		return Robolectric.buildActivity(clase, p.intent).setup().get();
	}

	// Devolver el resultado de la pantalla hija, que debe haber terminado
	static void volver(Activity padre, Activity hija, List<Intent> peticion) {
		assertTrue(hija.isFinishing());
		shadowOf(padre).receiveResult(peticion.get(0), shadowOf(hija).getResultCode(), shadowOf(hija).getResultIntent());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Pulsar Si en el ultimo dialogo
	static void confirmar() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	GestionCuentas gestion() {
		pulsar(inicio, R.id.ioGestion);
		return abrir(inicio, GestionCuentas.class);
	}

	// Alta de una cuenta desde la lista de cuentas; devuelve la pantalla AccionCuenta ya aceptada
	static AccionCuenta agregarCuenta(GestionCuentas gc, String nombre) {
		List<Intent> peticion = new ArrayList<Intent>();
		pulsar(gc, R.id.listaButton1);
		AccionCuenta ac = pedir(gc, AccionCuenta.class, peticion);
		escribir(ac, R.id.acCuenta2, nombre);
		pulsar(ac, R.id.acAceptar);
		if (ac.isFinishing()) volver(gc, ac, peticion);
		return ac;
	}

	// Cuentas nuevas, todas seleccionadas, y Seleccion: la pantalla de pestañas
	GestionOpciones seleccionar(String... nombres) {
		GestionCuentas gc = gestion();
		for (int i = 0; i < nombres.length; i++) {
			agregarCuenta(gc, nombres[i]);
			tocar((ListView) gc.findViewById(R.id.listaLista), i);
		}
		pulsar(gc, R.id.listaButton2);
		return abrir(gc, GestionOpciones.class);
	}

	// Un gasto guardado directamente, para las pruebas que no tratan de agregarlos
	record Gasto(LocalDate dia, int categoria, float valor) {}
	final List<Gasto> sembrados = new ArrayList<Gasto>();

	void sembrar(String cuenta, LocalDate dia, int categoria, float valor, float tasa) {
		DBAdapter db = new DBAdapter(inicio).open();
		db.insertEconomia(ID, cuenta, "Categoria" + categoria, valor, tasa, DIA.format(dia), "12:00", "x", 0);
		db.close();
		sembrados.add(new Gasto(dia, categoria, valor * tasa));
	}

	// Suma de lo sembrado entre dos dias (incluidos), de una categoria o de todas (0)
	float suma(LocalDate desde, LocalDate hasta, int categoria) {
		float total = 0;
		for (Gasto g : sembrados)
			if (!g.dia().isBefore(desde) && !g.dia().isAfter(hasta) && (categoria == 0 || g.categoria() == categoria))
				total += g.valor();
		return total;
	}

	// Las filas (nombre, valor) de categorias con gasto entre dos dias, de mayor a menor
	List<String> categorias(LocalDate desde, LocalDate hasta) {
		String[] nombres = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.CategoriaNombres);
		List<Integer> orden = new ArrayList<Integer>();
		for (int c = 1; c <= 16; c++) if (suma(desde, hasta, c) > 0) orden.add(c);
		orden.sort((a, b) -> Float.compare(suma(desde, hasta, b), suma(desde, hasta, a)));
		List<String> filas = new ArrayList<String>();
		for (int c : orden) filas.add(nombres[c - 1] + " " + suma(desde, hasta, c));
		return filas;
	}

	// Las filas (nombre, valor) que muestra una lista de categorias
	static List<String> filas(ListView lista) {
		List<String> nombres = columna(lista, R.id.elNombre), valores = columna(lista, R.id.elValor);
		for (int i = 0; i < nombres.size(); i++) nombres.set(i, nombres.get(i) + " " + valores.get(i));
		return nombres;
	}

	// Rellenar la pantalla de un gasto (AccionEconomiaGestion o AccionEconomiaBuscar) y aceptar
	static void rellenar(Activity ae, String valor, String tasa, LocalDate dia, int h, int m, int categoria, String descripcion) {
		escribir(ae, R.id.aeValor2, valor);
		escribir(ae, R.id.aeTasa2, tasa);
		fecha(ae, R.id.aeFecha2, dia);
		hora(ae, R.id.aeHora2, h, m);
		((Spinner) ae.findViewById(R.id.aeCategoria2)).setSelection(categoria - 1);
		idle();
		escribir(ae, R.id.aeDescripcion2, descripcion);
		pulsar(ae, R.id.aeAceptar);
	}

	// Agregar un gasto desde una lista de gastos con su boton Agregar
	static <T extends Activity> void agregar(Activity lista, int boton, Class<T> clase, String valor, String tasa, LocalDate dia, int h, int m, int categoria, String descripcion) {
		List<Intent> peticion = new ArrayList<Intent>();
		pulsar(lista, boton);
		T ae = pedir(lista, clase, peticion);
		rellenar(ae, valor, tasa, dia, h, m, categoria, descripcion);
		volver(lista, ae, peticion);
	}

	static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	// Tocar la fila de una lista
	static void tocar(ListView lista, int posicion) {
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
		idle();
	}

	// Pulsacion larga en una fila y eleccion de la opcion del menu contextual
	static void menuContextual(ListView lista, int posicion, int opcion) {
		// La lista se recoloca para que tenga las filas del adaptador nuevo
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 2000);
		assertTrue(lista.getChildAt(posicion).performLongClick());
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(opcion);
		idle();
	}

	// Textos de una columna de las filas de una lista
	static List<String> columna(ListView lista, int id) {
		List<String> textos = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			textos.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(id)).getText().toString());
		return textos;
	}

	// Fecha por el selector de fecha de la pantalla
	static void fecha(Activity a, int id, LocalDate dia) {
		pulsar(a, id);
		DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialogo.updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void hora(Activity a, int id, int h, int m) {
		pulsar(a, id);
		TimePickerDialog dialogo = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialogo.updateTime(h, m);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	// La pestaña de un TabActivity, construida desde el Intent que le da su TabSpec
	static <T extends Activity> T pestana(Activity tabs, String tag, Class<T> clase) {
		TabHost host = ((android.app.TabActivity) tabs).getTabHost();
		Intent i = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}
}
