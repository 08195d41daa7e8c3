package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists per-category totals for the period named by the "Clase" extra (Diaria, Semanal, Mensual or
 * Anual), largest first.
 */
public class GestionEstadisticas extends Activity {
	// Componentes de la vista y actividades abiertas

	private Button bInicio;
	private Button bAtras;
	private TextView tvTitulo, tvError;
	private ListView lvLista;
	private String bClase;
	/**
	 * These are read from static fields when this activity is constructed, so they hold whatever
	 * instances were stored there at that moment. The finish() calls below require them to be
	 * non-null.
	 */
	private Activity activity1 = InicioOpciones.actividad;
	private Activity activity2 = GestionCuentas.actividad;
	private Activity activity3 = GestionOpciones.actividad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gestionestadisticas);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);

		// Obtenemos el tipo de clase que lo ha llamado
		bClase = getIntent().getExtras().getString("Clase");

		// Asociamos los components del menu
		tvTitulo = (TextView) findViewById(R.id.geTitulo);
		// Se modifica el nombre de la clase que se abre
		if (bClase.compareTo("Diaria") == 0) {
			tvTitulo.setText(getString(R.string.gestion_gastosdiarios));
		} else if (bClase.compareTo("Semanal") == 0) {
			tvTitulo.setText(getString(R.string.gestion_gastossemanales));
		} else if (bClase.compareTo("Mensual") == 0) {
			tvTitulo.setText(getString(R.string.gestion_gastosmensuales));
		} else if (bClase.compareTo("Anual") == 0) {
			tvTitulo.setText(getString(R.string.gestion_gastosanuales));
		}
		lvLista = (ListView) findViewById(R.id.geLista);
		tvError = (TextView) findViewById(R.id.geError);
		bInicio = (Button) findViewById(R.id.toButton2);
		bInicio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.inicio, 0, 0);
		bAtras = (Button) findViewById(R.id.toButton1);

		// Refrescamos
		refrescar();

		bInicio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inicio();

			}
		});
		bAtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				atras();

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onBackPressed() {
		// Pulsar boton back equivaldria a pulsar el botón atrás en el activityhijo
		atras();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Acciones a tomar cuando se selecciona una opcion del menu en el
		// actionbar
		// Handle item selection
		AlertDialog.Builder dialog; // Creamos un dialogo para confirmar la
									// acción
		Intent myIntent; // Creamos la actividad que se va a ejecutar
		switch (item.getItemId()) // Comprobamos cual ha sido la opcion
									// seleccionada
		{
			// Each navigation option starts its target, then finishes activity2, activity3 and
			// this activity, so activity1 stays beneath the new screen.
			case R.id.action_gestion: // Gestion de las cuentas en las que
										// se
										// pueden añadir/restar gastos
				myIntent = new Intent(this, GestionCuentas.class);
				startActivity(myIntent);
				// Liberamos las actividades con sus estadisticas
				activity2.finish();
				activity3.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_sincronizar: // Abre la sincronizacion
				myIntent = new Intent(this, Sincronizar.class);
				startActivity(myIntent);
				activity2.finish();
				activity3.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_ajustes: // Abre los ajustes
				myIntent = new Intent(this, AjustesOpciones.class);
				startActivity(myIntent);
				activity2.finish();
				activity3.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_ayuda: // Abre la ayuda
				myIntent = new Intent(this, Ayuda.class);
				startActivity(myIntent);
				activity2.finish();
				activity3.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_info: // Abre la informacion
				myIntent = new Intent(this, InfoOpciones.class);
				startActivity(myIntent);
				activity2.finish();
				activity3.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			case R.id.action_salir: // Cierra la aplicación
									// Creamos el dialogo doble para salir del
									// programa
				dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.dialog_salir));
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exit finishes activity1 first. inicio then finishes activity2, activity3
						// and this activity, closing all four.
						activity1.finish();
						inicio();
					}
				});
				dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.show();
				break;
			default:
				break;
		}
		return true;
	}

	private void atras() {
		finish();
		overridePendingTransition(R.anim.entradax2, R.anim.salidax2);

	}

	/**
	 * Finishes activity2 and activity3 before this activity, which leaves activity1 on top.
	 */
	private void inicio() {
		activity2.finish();
		activity3.finish();
		atras();
	}

	private void refrescar() {
		// Variables para tratar la fecha y poder filtrar las entradas
		Calendar cHoy = Calendar.getInstance();
		Calendar cSemana = Calendar.getInstance();
		Calendar cMes = Calendar.getInstance();
		Calendar cAno = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String hoy = sdf.format(cHoy.getTime());
		int diaSemanaHoy = cHoy.get(Calendar.DAY_OF_WEEK);
		// Same period bounds as in GestionBalance. Sunday becomes 8 so weeks start on Monday, and
		// semana, mes and ano are the day before the week, month and year begin.
		if (diaSemanaHoy == 1)
			diaSemanaHoy = 8;
		int diaMesHoy = cHoy.get(Calendar.DAY_OF_MONTH);
		int mesHoy = cHoy.get(Calendar.MONTH);
		cSemana.add(Calendar.DATE, -diaSemanaHoy + 1);
		String semana = sdf.format(cSemana.getTime());
		cMes.add(Calendar.DATE, -diaMesHoy);
		String mes = sdf.format(cMes.getTime());
		cAno.add(Calendar.MONTH, -mesHoy);
		cAno.add(Calendar.DATE, -diaMesHoy);
		String ano = sdf.format(cAno.getTime());

		// Array que contiene todas las categorias disponibles
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNumeros);

		ArrayList<ClaseCategorias> categorias = new ArrayList<ClaseCategorias>();
		// Barremos el array y lo convertimos a
		// ArrayList<ClaseCategorias>
		for (int i = 0; i < arrayString.length; i++) {
			categorias.add(new ClaseCategorias(arrayString[i], 0));
		}
		// Rellenamos los datos que queremos comprobar
		// Recorrer todo el ArrayList de seleccionEconomia y sumar cada valor
		// en su categoria segun corresponda
		for (int i = 0; i < GestionCuentas.seleccionEconomia.size(); i++) {
			float valor = GestionCuentas.seleccionEconomia.get(i).get_valor();
			String fecha = GestionCuentas.seleccionEconomia.get(i).get_fecha();
			// Reorders dd-MM-yyyy to yyyy-MM-dd so string comparison follows date order. This
			// needs three dash-separated parts and two-digit day and month.
			String dFecha[] = fecha.split("-");
			String nFecha = dFecha[2] + "-" + dFecha[1] + "-" + dFecha[0];

			// Only the branch that matches bClase adds anything. An entry is added to every
			// category whose name matches exactly, so an entry with an unlisted category counts
			// nowhere.
			if (bClase.compareTo("Diaria") == 0) {
				if (nFecha.compareTo(hoy) == 0) {
					for (int j = 0; j < categorias.size(); j++) {
						// Sumar los valores en la categoria correspondiente
						if (GestionCuentas.seleccionEconomia.get(i).get_categoria()
								.compareTo(categorias.get(j).get_nombre()) == 0) {
							float suma = categorias.get(j).get_valor() + valor;
							categorias.get(j).set_valor(suma);
						}
					}
				}
			}
			if (bClase.compareTo("Semanal") == 0) {
				if ((nFecha.compareTo(hoy) <= 0) && (nFecha.compareTo(semana) > 0)) {
					for (int j = 0; j < categorias.size(); j++) {
						// Sumar los valores en la categoria
						// correspondiente
						if (GestionCuentas.seleccionEconomia.get(i).get_categoria()
								.compareTo(categorias.get(j).get_nombre()) == 0) {
							float suma = categorias.get(j).get_valor() + valor;
							categorias.get(j).set_valor(suma);
						}
					}
				}
			}
			if (bClase.compareTo("Mensual") == 0) {
				if ((nFecha.compareTo(hoy) <= 0) && (nFecha.compareTo(mes) > 0)) {
					for (int j = 0; j < categorias.size(); j++) {
						// Sumar los valores en la categoria
						// correspondiente
						if (GestionCuentas.seleccionEconomia.get(i).get_categoria()
								.compareTo(categorias.get(j).get_nombre()) == 0) {
							float suma = categorias.get(j).get_valor() + valor;
							categorias.get(j).set_valor(suma);
						}
					}
				}
			}
			if (bClase.compareTo("Anual") == 0) {
				if ((nFecha.compareTo(hoy) <= 0) && (nFecha.compareTo(ano) > 0)) {
					for (int j = 0; j < categorias.size(); j++) {
						// Sumar los valores en la categoria
						// correspondiente
						if (GestionCuentas.seleccionEconomia.get(i).get_categoria()
								.compareTo(categorias.get(j).get_nombre()) == 0) {
							float suma = categorias.get(j).get_valor() + valor;
							categorias.get(j).set_valor(suma);
						}
					}
				}
			}
		}
		// Eliminar todas las categorias cuyo valor sea 0
		ArrayList<ClaseCategorias> adaptador = new ArrayList<ClaseCategorias>();
		for (int i = 0; i < categorias.size(); i++) {
			if (categorias.get(i).get_valor() > 0)
				adaptador.add(categorias.get(i));
		}
		// Ordenamos la lista por valor de mayor a menor

		for (int i = 0; i < adaptador.size() - 1; i++) {
			for (int j = i + 1; j < adaptador.size(); j++) {
				if (adaptador.get(j).get_valor() > adaptador.get(i).get_valor()) {
					ClaseCategorias categoria = adaptador.get(i);
					adaptador.set(i, adaptador.get(j));
					adaptador.set(j, categoria);
				}
			}
		}

		// Si no hay datos con esos parametros indicamos al usuario que no hay
		// datos disponibles
		if ((adaptador == null) || (adaptador.size() == 0)) {
			if (bClase.compareTo("Diaria") == 0) {
				tvError.setText(getString(R.string.error_gestionestadisticas1));
			} else if (bClase.compareTo("Semanal") == 0) {
				tvError.setText(getString(R.string.error_gestionestadisticas2));
			} else if (bClase.compareTo("Mensual") == 0) {
				tvError.setText(getString(R.string.error_gestionestadisticas3));
			} else if (bClase.compareTo("Anual") == 0) {
				tvError.setText(getString(R.string.error_gestionestadisticas4));
			}
		} else {
			tvError.setText("");
		}

		// Creamos el adaptador para mostrar los datos en la lista
		lvLista.setAdapter(new Adaptador(this, R.layout.entradalistas, adaptador) {
			@Override
			public void onEntrada(Object entrada, View view) {
				// A null entry leaves the inflated row as it is.
				if (entrada != null) {
					// Asociamos la imagen con la a la entrada de la lista
					ImageView listaImagen = (ImageView) view.findViewById(R.id.elImagen);
					// Asignamos la imagen
					listaImagen.setImageResource(InicioOpciones.obtenerImagen(((ClaseCategorias) entrada)
							.get_nombre()));
					TextView listaNombre = (TextView) view.findViewById(R.id.elNombre);
					if (listaNombre != null) {
						// Asignamos el nombre de la categoria
						listaNombre.setText(traducirTexto(((ClaseCategorias) entrada).get_nombre()));
					}
					TextView listaValor = (TextView) view.findViewById(R.id.elValor);
					if (listaValor != null) {
						// Asignamos el valor
						float valor = ((ClaseCategorias) entrada).get_valor();
						listaValor.setText(Float.toString(valor));
					}
				}
			}
		});
	}

	/**
	 * Maps "Categoria1" to "Categoria16" to display names. A stored preference "categoriaN"
	 * overrides the Nth entry of CategoriaNombres, so that array needs at least 16 entries.
	 */
	private String traducirTexto(String tipoCategoria) {
		String categoriaNombre = null;
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);

		SharedPreferences mis_preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < 16; i++) {
			String resultado = mis_preferencias.getString("categoria" + (i + 1), null);
			if (resultado == null) {
				arrayList.add(arrayString[i]);
			} else {
				arrayList.add(resultado);
			}
		}

		// A name that matches none of the sixteen falls back to the sixteenth display name.
		categoriaNombre = arrayList.get(15);
		if (tipoCategoria.equals("Categoria1"))
			categoriaNombre = arrayList.get(0);
		if (tipoCategoria.equals("Categoria2"))
			categoriaNombre = arrayList.get(1);
		if (tipoCategoria.equals("Categoria3"))
			categoriaNombre = arrayList.get(2);
		if (tipoCategoria.equals("Categoria4"))
			categoriaNombre = arrayList.get(3);
		if (tipoCategoria.equals("Categoria5"))
			categoriaNombre = arrayList.get(4);
		if (tipoCategoria.equals("Categoria6"))
			categoriaNombre = arrayList.get(5);
		if (tipoCategoria.equals("Categoria7"))
			categoriaNombre = arrayList.get(6);
		if (tipoCategoria.equals("Categoria8"))
			categoriaNombre = arrayList.get(7);
		if (tipoCategoria.equals("Categoria9"))
			categoriaNombre = arrayList.get(8);
		if (tipoCategoria.equals("Categoria10"))
			categoriaNombre = arrayList.get(9);
		if (tipoCategoria.equals("Categoria11"))
			categoriaNombre = arrayList.get(10);
		if (tipoCategoria.equals("Categoria12"))
			categoriaNombre = arrayList.get(11);
		if (tipoCategoria.equals("Categoria13"))
			categoriaNombre = arrayList.get(12);
		if (tipoCategoria.equals("Categoria14"))
			categoriaNombre = arrayList.get(13);
		if (tipoCategoria.equals("Categoria15"))
			categoriaNombre = arrayList.get(14);
		if (tipoCategoria.equals("Categoria16"))
			categoriaNombre = arrayList.get(15);

		return categoriaNombre;
	}
}
