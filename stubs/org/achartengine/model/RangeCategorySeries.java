// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RangeCategorySeries implements Serializable {
	private final String titulo;
	private final ArrayList<double[]> rangos = new ArrayList<double[]>();

	public RangeCategorySeries(String titulo) {
		this.titulo = titulo;
	}

	public void add(double minimo, double maximo) {
		rangos.add(new double[] { minimo, maximo });
	}

	// El rango k da dos puntos en x = k + 1: el mínimo y luego el máximo
	public XYSeries toXYSeries() {
		XYSeries serie = new XYSeries(titulo, 0);
		for (int k = 0; k < rangos.size(); k++) {
			serie.add(k + 1, rangos.get(k)[0]);
			serie.add(k + 1, rangos.get(k)[1]);
		}
		return serie;
	}
}
