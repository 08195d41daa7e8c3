/*
 * Builds a line chart Intent with three series, from the lists GestionGraficas.mes0, mes1 and
 * mes2, across sixteen categories. execute first sets a three-letter label for each category from
 * saved preferences or the category name resource. It then converts each list to doubles and pairs
 * it with x positions 1 to 16. Finally it styles a renderer per series and returns the Intent from
 * ChartFactory. The lists and limite2 are static GestionGraficas state, read at call time.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraficaLineasTrimestral implements GraficaInterfaz {
    public String get_Nombre(Context context) {
        return context.getString(R.string.grafica_lt_nombre);
    }

    public String get_Descripcion(Context context) {
        return context.getString(R.string.grafica_lt_descripcion);
    }

    public Intent execute(Context context) {
        // Number of categories; it bounds the label loop, sets the x axis to 0.5 and 16.5, and
        // sets zoom and pan to 0 and 17.
        final int Opciones = 16;
        String CategoryNames[];
        // At least sixteen names are needed, since a category without a saved preference uses
        // CategoryNames[i].
        CategoryNames=context.getResources().getStringArray(R.array.CategoriaNombres);
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
        String Etiquetas[]={"","","","","","","","","","","","","","","",""};
        String preferencia="";
        for(int i=0;i<Opciones;i++) {
            // Keys run from categoria1 to categoria16, hence the shift by one. The resource name
            // is the fallback. Either name is cut to at most three characters; a shorter one stays
            // whole.
            preferencia = preferencias.getString("categoria" + (i + 1), null);
            // A saved name like Vivienda becomes Viv; a saved empty string stays empty, because
            // only a missing key reaches the fallback.
            if(preferencia==null)
                Etiquetas[i]=CategoryNames[i].substring(0,Math.min(3,CategoryNames[i].length()));
            else
                Etiquetas[i]=preferencia.substring(0,Math.min(3,preferencia.length()));
        }

        List<double[]> values = new ArrayList<double[]>();

        double[] mes0 = new double[GestionGraficas.mes0.size()];
        for(int i=0;i<GestionGraficas.mes0.size(); i++) {
            // Converting through the string keeps the float's short decimal form, e.g. 0.1f turns
            // into 0.1, not 0.10000000149011612.
            String aux = Float.toString(GestionGraficas.mes0.get(i).get_valor());
            mes0[i] = Double.parseDouble(aux);
        }
        double[] mes1 = new double[GestionGraficas.mes1.size()];
        for(int i=0;i<GestionGraficas.mes1.size(); i++) {
            String aux = Float.toString(GestionGraficas.mes1.get(i).get_valor());
            mes1[i] = Double.parseDouble(aux);
        }
        double[] mes2 = new double[GestionGraficas.mes2.size()];
        for(int i=0;i<GestionGraficas.mes2.size(); i++) {
            String aux = Float.toString(GestionGraficas.mes2.get(i).get_valor());
            mes2[i] = Double.parseDouble(aux);
        }
        // Position in values decides each series' title, color and point style, so mes0 is drawn
        // first, in blue with circles.
        values.add(mes0);
        values.add(mes1);
        values.add(mes2);

        String[] titles = new String[] { context.getString(R.string.grafica_lineasx1), context.getString(R.string.grafica_lineasx2), context.getString(R.string.grafica_lineasx3)};

        List<double[]> x = new ArrayList<double[]>();

        // All three series share x = 1 to 16; each list needs at least sixteen values, and entries
        // past the sixteenth are ignored.
        for (int i = 0; i < titles.length; i++) {
            x.add(new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        }
        // Three colors, styles and titles, one per series; ChartFactory rejects a renderer whose
        // series count differs from the dataset's.
        int[] colors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN };

        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND, PointStyle.TRIANGLE};

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
        for(int i=0;i<renderer.getSeriesRendererCount();i++)
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
        renderer.setClickEnabled(false);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomEnabled(true);
        // The y range runs from zero to limite2, and zoom and pan stay within x 0 to 17 and that
        // same y range.
        renderer.setZoomLimits(new double[]{0, Opciones + 1, 0, GestionGraficas.limite2});
        renderer.setPanLimits(new double[]{0, Opciones + 1, 0, GestionGraficas.limite2});
        renderer.setShowGrid(true);
        renderer.setPointSize(5f);
        renderer.setTextTypeface("sans_serif", Typeface.BOLD);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowLabels(true);
        renderer.setXTitle(context.getString(R.string.grafica_titulo2));
        renderer.setYTitle(context.getString(R.string.grafica_titulo1));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setLabelsTextSize(15f);
        // The half-unit margin keeps the points at x = 1 and x = 16 clear of the plot edges.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(Opciones + 0.5);
        renderer.setYAxisMin(0.0);
        renderer.setYAxisMax(GestionGraficas.limite2);
        renderer.setAxesColor(Color.BLACK);
        // Suppresses numeric x labels so that only the sixteen category labels added below appear.
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        renderer.addXTextLabel(1, Etiquetas[0]);
        renderer.addXTextLabel(2, Etiquetas[1]);
        renderer.addXTextLabel(3, Etiquetas[2]);
        renderer.addXTextLabel(4, Etiquetas[3]);
        renderer.addXTextLabel(5, Etiquetas[4]);
        renderer.addXTextLabel(6, Etiquetas[5]);
        renderer.addXTextLabel(7, Etiquetas[6]);
        renderer.addXTextLabel(8, Etiquetas[7]);
        renderer.addXTextLabel(9, Etiquetas[8]);
        renderer.addXTextLabel(10, Etiquetas[9]);
        renderer.addXTextLabel(11, Etiquetas[10]);
        renderer.addXTextLabel(12, Etiquetas[11]);
        renderer.addXTextLabel(13, Etiquetas[12]);
        renderer.addXTextLabel(14, Etiquetas[13]);
        renderer.addXTextLabel(15, Etiquetas[14]);
        renderer.addXTextLabel(16, Etiquetas[15]);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowLegend(true);
        renderer.setFitLegend(true);

        // Only the mes0 series shows its values at its points; the other two series show lines and
        // markers alone.
        SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);

        r.setDisplayChartValues(true);
        r.setChartValuesTextSize(10.0f);
        r.setChartValuesTextAlign(Paint.Align.CENTER);

        // Creating an  XY dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        XYSeries series;
        // Adding data to it

        for (int i = 0; i < titles.length; i++) {
            // Scale 0 keeps all three series on the single y axis set above.
            series = new XYSeries(titles[i], 0);
            double[] xV = x.get(i);
            double[] yV = values.get(i);
            for (int k = 0; k < xV.length; k++) {
                series.add(xV[k], yV[k]);
            }
            // Adding the series to the dataset
            dataset.addSeries(series);

        }
        return ChartFactory.getLineChartIntent(context, dataset, renderer,"");
    }
}
