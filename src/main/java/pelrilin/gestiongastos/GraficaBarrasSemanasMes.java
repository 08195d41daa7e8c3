/*
 * Produces a bar chart intent for six weekly totals from GestionGraficas.s, with the Y axis
 * running up to GestionGraficas.limitesemanas. execute reverses the six values into one series and
 * styles it with a single renderer and six text labels on the X axis. It returns the intent from
 * ChartFactory for the caller to launch. Only s[0] to s[5] are read, so s must have at least six
 * entries.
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

public class GraficaBarrasSemanasMes implements GraficaInterfaz {

    //Obtenemos los strings nombre y descripción desde values/strings.xml
    @Override
    public String get_Nombre(Context context) {
        return context.getString(R.string.grafica_bsm_nombre);
    }

    @Override
    public String get_Descripcion(Context context) {
        return context.getString(R.string.grafica_bsm_descripcion);
    }

    @Override
    @SuppressWarnings("deprecation")
    //Metodo para rellenar la Grafica con los datos que nos llegan
    public Intent execute(Context context) {

    	//Introducimos en un Array los datos a poner en la gráfica
    	List<double[]> values = new ArrayList<double[]>();

    	// s[5] is drawn first, at position 1, and s[0] last, at position 6. Going from float to
    	// string to double keeps the printed decimal: 7.1f gives 7.1, not 7.099999904632568.
    	double[] semanas = {Double.parseDouble(Float.toString(GestionGraficas.s[5])),
    			            Double.parseDouble(Float.toString(GestionGraficas.s[4])),
    			            Double.parseDouble(Float.toString(GestionGraficas.s[3])),
				            Double.parseDouble(Float.toString(GestionGraficas.s[2])),
				            Double.parseDouble(Float.toString(GestionGraficas.s[1])),
    						Double.parseDouble(Float.toString(GestionGraficas.s[0]))};
    	values.add(semanas);

    	//Dataset: Nombre de las series
        String[] titles  = new String[] { context.getString(R.string.grafica_titulobsm)};
      //Números para colorear la gráfica
        int[] colors = new int[] { Color.rgb(0, 224, 224) };

        //Establecemos el Renderer
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // colors has one entry, matching the one title, so exactly one series renderer is created.
        for (int i = 0; i < colors.length; i++) {
        	SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        	r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }

        //Definimos y configuramos el renderer
        renderer.setClickEnabled(false);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomEnabled(true);
        // Zoom and pan are bounded to X 0 to 7 and Y 0 to limitesemanas, which is one unit wider
        // than the six bars on each side.
        renderer.setZoomLimits(new double[] {0, 7, 0, GestionGraficas.limitesemanas});
        renderer.setPanLimits(new double[] {0, 7, 0, GestionGraficas.limitesemanas});
        renderer.setShowGrid(true);
        renderer.setPointSize(5);
        renderer.setTextTypeface("sans_serif", Typeface.BOLD);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowLabels(true);
        renderer.setXTitle(context.getString(R.string.grafica_titulobsm));
        renderer.setYTitle(context.getString(R.string.grafica_titulo1));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setLabelsTextSize(15);
        renderer.setShowAxes(true);
        // Six bars at 1 to 6 sit inside 0.5 to 6.5, with half a slot to spare at each edge.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(6.5);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(GestionGraficas.limitesemanas);
        renderer.setAxesColor(Color.BLACK);
        // With no automatic X labels, the six addXTextLabel calls below give the only X labels.
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        renderer.addXTextLabel(1, context.getString(R.string.grafica_bsmx1));
    	renderer.addXTextLabel(2, context.getString(R.string.grafica_bsmx2));
    	renderer.addXTextLabel(3, context.getString(R.string.grafica_bsmx3));
    	renderer.addXTextLabel(4, context.getString(R.string.grafica_bsmx4));
    	renderer.addXTextLabel(5, context.getString(R.string.grafica_bsmx5));
    	renderer.addXTextLabel(6, context.getString(R.string.grafica_bsmx6));
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowLegend(false);

        // Turns on centred, size 10 value text over the bars for every renderer added above.
        for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
        	renderer.getSeriesRendererAt(i).setDisplayChartValues(true);
        	renderer.getSeriesRendererAt(i).setChartValuesTextSize(10);
        	renderer.getSeriesRendererAt(i).setChartValuesTextAlign(Paint.Align.CENTER);
        }

        //Renderizamos el Dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            for (int k = 0; k < values.get(i).length; k++) {
                series.add(values.get(i)[k]);
            }
            // Each title produces one X/Y series built from its values array.
            dataset.addSeries(series.toXYSeries());
        }

      //Devolvemos un Intent con la gráfica ya formada
        return ChartFactory.getBarChartIntent(context, dataset, renderer, BarChart.Type.DEFAULT);
    }
}
