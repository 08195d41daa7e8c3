// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * La única Activity de gráficas: muestra en texto el título y, por cada serie, su título y sus
 * valores ("categoría: valor", o "x: valor" con el texto del eje x si lo hay; un rango, "x: mín - máx").
 */
public class GraficaActivity extends Activity {
	private LinearLayout lista;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lista = new LinearLayout(this);
		lista.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(lista);
		setContentView(scroll);

		String titulo = getIntent().getStringExtra("titulo");
		if (titulo == null || titulo.length() == 0)
			titulo = "Gráfica (" + getIntent().getStringExtra("tipo") + ")";
		linea(titulo).setTextSize(20);

		Object datos = getIntent().getSerializableExtra("datos");
		if (datos instanceof CategorySeries) {
			CategorySeries serie = (CategorySeries) datos;
			linea(serie.getTitle());
			for (int i = 0; i < serie.getItemCount(); i++) {
				String categoria = serie.getCategory(i);
				linea((categoria != null ? categoria : numero(i + 1)) + ": " + numero(serie.getValue(i)));
			}
		}
		else {
			XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) datos;
			XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent().getSerializableExtra("renderer");
			for (int n = 0; n < dataset.getSeriesCount(); n++) {
				XYSeries serie = dataset.getSeriesAt(n);
				linea(serie.getTitle());
				double anterior = Double.NaN;
				TextView ultima = null;
				for (int i = 0; i < serie.getItemCount(); i++) {
					if (serie.getX(i) == anterior)	// Mismo x: segundo extremo de un rango
						ultima.append(" - " + numero(serie.getY(i)));
					else {
						anterior = serie.getX(i);
						String etiqueta = renderer.getXTextLabel(anterior);
						ultima = linea((etiqueta != null ? etiqueta : numero(anterior)) + ": " + numero(serie.getY(i)));
					}
				}
			}
		}
	}

	// Añade una línea de texto a la lista (los títulos vacíos no se añaden)
	private TextView linea(String texto) {
		TextView vista = new TextView(this);
		vista.setText(texto);
		if (texto != null && texto.length() > 0) lista.addView(vista);
		return vista;
	}

	// Los enteros sin decimales: 3.0 -> "3", 2.5 -> "2.5"
	private static String numero(double valor) {
		return valor == Math.rint(valor) && !Double.isInfinite(valor) ? String.valueOf((long) valor) : String.valueOf(valor);
	}
}
