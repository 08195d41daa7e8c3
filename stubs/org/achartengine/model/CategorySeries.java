// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategorySeries implements Serializable {
	private final String titulo;
	private final ArrayList<String> categorias = new ArrayList<String>();
	private final ArrayList<Double> valores = new ArrayList<Double>();

	public CategorySeries(String titulo) {
		this.titulo = titulo;
	}

	// Valor sin categoría: se muestra por su posición
	public void add(double valor) {
		add(null, valor);
	}

	public void add(String categoria, double valor) {
		categorias.add(categoria);
		valores.add(valor);
	}

	// El valor k queda en x = k + 1
	public XYSeries toXYSeries() {
		XYSeries serie = new XYSeries(titulo, 0);
		for (int k = 0; k < valores.size(); k++)
			serie.add(k + 1, valores.get(k));
		return serie;
	}

	public String getTitle() { return titulo; }
	public int getItemCount() { return valores.size(); }
	public String getCategory(int i) { return categorias.get(i); }
	public double getValue(int i) { return valores.get(i); }
}
