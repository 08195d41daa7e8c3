// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps series renderers and settings in fields that nothing reads back, unlike AChartEngine,
 * which draws charts with them; only the renderer list can be read again.
 */
public class DefaultRenderer implements Serializable {
	private final ArrayList<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean clic, botonesZoom, zoom, aplicarFondo, valores, etiquetas, ejes, leyenda, ajustarLeyenda;
	private int fondo, colorEtiquetas;
	private float tamanoLeyenda;

	public void addSeriesRenderer(SimpleSeriesRenderer r) { renderers.add(r); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int i) { return renderers.get(i); }

	public void setClickEnabled(boolean activo) { clic = activo; }
	public void setZoomButtonsVisible(boolean visibles) { botonesZoom = visibles; }
	public void setZoomEnabled(boolean activo) { zoom = activo; }
	public void setApplyBackgroundColor(boolean aplicar) { aplicarFondo = aplicar; }
	public void setBackgroundColor(int color) { fondo = color; }
	public void setDisplayValues(boolean visibles) { valores = visibles; }
	public void setShowLabels(boolean visibles) { etiquetas = visibles; }
	public void setLabelsColor(int color) { colorEtiquetas = color; }
	public void setShowAxes(boolean visibles) { ejes = visibles; }
	public void setShowLegend(boolean visible) { leyenda = visible; }
	public void setFitLegend(boolean ajustar) { ajustarLeyenda = ajustar; }
	public void setLegendTextSize(float tamano) { tamanoLeyenda = tamano; }
}
