// Stand-in for the chart library AChartEngine, which no registry here serves: it keeps what the
// app hands it and draws no chart.
package org.achartengine.chart;

public class BarChart {
	public enum Type { DEFAULT }
}
