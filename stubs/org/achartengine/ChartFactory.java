// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	// Intent para GraficaActivity con el tipo de gráfica, los datos, el renderer y el título si lo hay
	private static Intent intent(Context context, String tipo, Serializable datos, Serializable renderer, String titulo) {
		Intent intent = new Intent(context, GraficaActivity.class);
		intent.putExtra("tipo", tipo);
		intent.putExtra("datos", datos);
		intent.putExtra("renderer", renderer);
		if (titulo != null) intent.putExtra("titulo", titulo);
		return intent;
	}

	public static Intent getPieChartIntent(Context context, CategorySeries series, DefaultRenderer renderer, String titulo) {
		return intent(context, "pie", series, renderer, titulo);
	}

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type tipo) {
		return intent(context, "bar", dataset, renderer, null).putExtra("barras", tipo);
	}

	public static Intent getRangeBarChartIntent(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type tipo, String titulo) {
		return intent(context, "range bar", dataset, renderer, titulo).putExtra("barras", tipo);
	}

	public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String titulo) {
		return intent(context, "line", dataset, renderer, titulo);
	}

	public static Intent getCubicLineChartIntent(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float suavidad) {
		return intent(context, "cubic line", dataset, renderer, null).putExtra("suavidad", suavidad);
	}
}
