// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.HashMap;

/**
 * Stores the axis, zoom, grid and label settings without using them, unlike AChartEngine, which
 * applies them when drawing; only the x text labels are read back, where GraficaActivity names
 * points.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double[] limitesZoom, limitesPan;
	private boolean rejilla;
	private float tamanoPuntos, tamanoEtiquetas;
	private String fuente;
	private int estiloFuente, colorMargenes, colorEjes, etiquetasX, etiquetasY, colorEtiquetasX;
	private String tituloX, tituloY;
	private double minX, maxX, minY, maxY;
	private final HashMap<Double, String> textosX = new HashMap<Double, String>();
	private final HashMap<Integer, Integer> coloresEtiquetasY = new HashMap<Integer, Integer>();
	private Align alineacionX, alineacionY;

	public void setZoomLimits(double[] limites) { limitesZoom = limites; }
	public void setPanLimits(double[] limites) { limitesPan = limites; }
	public void setShowGrid(boolean visible) { rejilla = visible; }
	public void setPointSize(float tamano) { tamanoPuntos = tamano; }

	public void setTextTypeface(String nombre, int estilo) {
		fuente = nombre;
		estiloFuente = estilo;
	}

	public void setMarginsColor(int color) { colorMargenes = color; }
	public void setXTitle(String titulo) { tituloX = titulo; }
	public void setYTitle(String titulo) { tituloY = titulo; }
	public void setLabelsTextSize(float tamano) { tamanoEtiquetas = tamano; }
	public void setXAxisMin(double min) { minX = min; }
	public void setXAxisMax(double max) { maxX = max; }
	public void setYAxisMin(double min) { minY = min; }
	public void setYAxisMax(double max) { maxY = max; }
	public void setAxesColor(int color) { colorEjes = color; }
	public void setXLabels(int numero) { etiquetasX = numero; }
	public void setYLabels(int numero) { etiquetasY = numero; }
	public void addXTextLabel(double x, String texto) { textosX.put(x, texto); }
	// El texto puesto en x, o null si no hay ninguno
	public String getXTextLabel(double x) { return textosX.get(x); }
	public void setXLabelsColor(int color) { colorEtiquetasX = color; }
	public void setYLabelsColor(int escala, int color) { coloresEtiquetasY.put(escala, color); }
	public void setXLabelsAlign(Align alineacion) { alineacionX = alineacion; }
	public void setYLabelsAlign(Align alineacion) { alineacionY = alineacion; }
}
