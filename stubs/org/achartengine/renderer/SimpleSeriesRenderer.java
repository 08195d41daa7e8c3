// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private int color;
	private boolean valoresVisibles;
	private float tamanoValores;
	private Align alineacionValores;
	private boolean degradado;
	private double inicioDegradado, finDegradado;
	private int colorInicio, colorFin;

	public void setColor(int color) { this.color = color; }
	public void setDisplayChartValues(boolean visibles) { valoresVisibles = visibles; }
	public void setChartValuesTextSize(float tamano) { tamanoValores = tamano; }
	public void setChartValuesTextAlign(Align alineacion) { alineacionValores = alineacion; }
	public void setGradientEnabled(boolean activo) { degradado = activo; }

	public void setGradientStart(double valor, int color) {
		inicioDegradado = valor;
		colorInicio = color;
	}

	public void setGradientStop(double valor, int color) {
		finDegradado = valor;
		colorFin = color;
	}
}
