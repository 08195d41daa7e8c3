// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle estiloPuntos;
	private boolean puntosRellenos;
	private float anchoLinea;
	private final ArrayList<FillOutsideLine> rellenos = new ArrayList<FillOutsideLine>();

	public void setPointStyle(PointStyle estilo) { estiloPuntos = estilo; }
	public void setFillPoints(boolean rellenos) { puntosRellenos = rellenos; }
	public void setLineWidth(float ancho) { anchoLinea = ancho; }
	public void addFillOutsideLine(FillOutsideLine relleno) { rellenos.add(relleno); }

	// Relleno entre la línea y los límites
	public static class FillOutsideLine implements Serializable {
		public enum Type { BOUNDS_ALL }

		private final Type tipo;
		private int color;

		public FillOutsideLine(Type tipo) { this.tipo = tipo; }
		public void setColor(int color) { this.color = color; }
	}
}
