/*
 * Builds an AChartEngine bar chart intent for seven daily totals read from the static array
 * GestionGraficas.d, with the Y axis capped at GestionGraficas.limitedias. execute copies the
 * values into one series and configures a single-series renderer with text labels on the X axis.
 * It returns the intent for the caller to start. Those static fields must be filled before execute
 * runs, and d needs at least seven entries.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraficaBarrasDiasSemana implements GraficaInterfaz {

    //Obtenemos los strings nombre y descripción desde values/strings.xml
    @Override
    public String get_Nombre(Context context) {
        return context.getString(R.string.grafica_bds_nombre);
    }

    @Override
    public String get_Descripcion(Context context) {
        return context.getString(R.string.grafica_bds_descripcion);
    }

    @Override
    @SuppressWarnings("deprecation")
    //Metodo para rellenar la Grafica con los datos nos llegan
    public Intent execute(Context context) {

    	//Introducimos en un Array los datos a poner en la gráfica
    	List<double[]> values = new ArrayList<double[]>();

    	// Values go in reverse order, so d[6] becomes the first bar at x 1 and d[0] the last at x
    	// 7. Passing each float through Float.toString keeps its short decimal form: 12.3f becomes
    	// 12.3 rather than the 12.300000190734863 a direct widening gives.
    	double[] dias = {Double.parseDouble(Float.toString(GestionGraficas.d[6])),
    					 Double.parseDouble(Float.toString(GestionGraficas.d[5])),
    					 Double.parseDouble(Float.toString(GestionGraficas.d[4])),
    					 Double.parseDouble(Float.toString(GestionGraficas.d[3])),
    					 Double.parseDouble(Float.toString(GestionGraficas.d[2])),
    					 Double.parseDouble(Float.toString(GestionGraficas.d[1])),
    					 Double.parseDouble(Float.toString(GestionGraficas.d[0])),};
    	values.add(dias);

    	//Dataset: Nombre de las series
        String[] titles  = new String[] { context.getString(R.string.grafica_titulobds) };
        //Números para colorear la gráfica
        int[] colors = new int[] { Color.rgb(0, 224, 224)};

        //Establecemos el Renderer
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // One renderer per colour, and renderer i draws series i, so colors and titles need the
        // same length, here one.
        for (int i = 0; i < colors.length; i++) {
        	SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        	r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }

        //Definimos y configuramos el renderer
        renderer.setClickEnabled(false);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomEnabled(true);
        // The array is ordered X min, X max, Y min, Y max, so zoom and pan stay between 0 and 8
        // horizontally and between 0 and limitedias vertically.
        renderer.setZoomLimits(new double[] {0, 8, 0, GestionGraficas.limitedias});
        renderer.setPanLimits(new double[] {0, 8, 0, GestionGraficas.limitedias});
        renderer.setShowGrid(true);
        renderer.setPointSize(5);
        renderer.setTextTypeface("sans_serif", Typeface.BOLD);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowLabels(true);
        renderer.setXTitle(context.getString(R.string.grafica_titulobds));
        renderer.setYTitle(context.getString(R.string.grafica_titulo1));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setLabelsTextSize(15);
        renderer.setShowAxes(true);
        // With bars at positions 1 to 7, the 0.5 to 7.5 range leaves half a bar slot on each side.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(7.5);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(GestionGraficas.limitedias);
        renderer.setAxesColor(Color.BLACK);
        // Zero automatic X labels leaves only the text labels added below at positions 1 to 7; the
        // Y axis gets about ten numeric labels.
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        renderer.addXTextLabel(1, context.getString(R.string.grafica_bdsx1));
    	renderer.addXTextLabel(2, context.getString(R.string.grafica_bdsx2));
    	renderer.addXTextLabel(3, context.getString(R.string.grafica_bdsx3));
    	renderer.addXTextLabel(4, context.getString(R.string.grafica_bdsx4));
    	renderer.addXTextLabel(5, context.getString(R.string.grafica_bdsx5));
    	renderer.addXTextLabel(6, context.getString(R.string.grafica_bdsx6));
    	renderer.addXTextLabel(7, context.getString(R.string.grafica_bdsx7));
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowLegend(false);

        // Runs after the renderers were added above, so every bar shows its value centred in size
        // 10 text.
        for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
        	renderer.getSeriesRendererAt(i).setDisplayChartValues(true);
        	renderer.getSeriesRendererAt(i).setChartValuesTextSize(10);
        	renderer.getSeriesRendererAt(i).setChartValuesTextAlign(Paint.Align.CENTER);
        }

        //Renderizamos el Dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            // Each value becomes the next category; toXYSeries then turns the series into X/Y
            // points for the bar chart.
            for (int k = 0; k < values.get(i).length; k++) {
                series.add(values.get(i)[k]);
            }
            dataset.addSeries(series.toXYSeries());
        }

        //Devolvemos un Intent con la gráfica ya formada
        return ChartFactory.getBarChartIntent(context, dataset, renderer, BarChart.Type.DEFAULT);
    }
}
