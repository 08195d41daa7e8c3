// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class XYSeries implements Serializable {
	private final String titulo;
	private final int escala;
	private final ArrayList<Double> xs = new ArrayList<Double>();
	private final ArrayList<Double> ys = new ArrayList<Double>();

	public XYSeries(String titulo, int escala) {
		this.titulo = titulo;
		this.escala = escala;
	}

	public void add(double x, double y) {
		xs.add(x);
		ys.add(y);
	}

	public String getTitle() { return titulo; }
	public int getItemCount() { return xs.size(); }
	public double getX(int i) { return xs.get(i); }
	public double getY(int i) { return ys.get(i); }
}
