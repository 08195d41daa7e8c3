/*
 * Builds a cubic-line chart Intent over sixteen categories with three series: the per-category
 * values in the shared lists GestionGraficas.mes0 and mes1, and a third series holding their
 * difference. execute first sets a short label for each category from saved preferences or the
 * category name resource. It then turns both lists into double arrays, derives the difference, and
 * sets up one renderer per series. Last, it builds the dataset and hands dataset and renderer to
 * ChartFactory. The lists and limite1 are static GestionGraficas state, read as they stand when
 * execute runs.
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
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;

public class GraficaDiferenciaBimestral implements GraficaInterfaz {
    public String get_Nombre(Context context) {
        return context.getString(R.string.grafica_dm_nombre);
    }

    public String get_Descripcion(Context context) {
        return context.getString(R.string.grafica_dm_descripcion);
    }

    public Intent execute(Context context) {
        // Number of categories plotted; it sizes the label loop, sets the x-axis bounds to 0.5 and
        // 16.5, and sets the zoom and pan bounds to 0 and 17.
        final int Opciones = 16;
        String CategoryNames[];
        // The resource array must hold at least sixteen names, because any category without a
        // saved preference reads CategoryNames[i].
        CategoryNames=context.getResources().getStringArray(R.array.CategoriaNombres);
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
        // One slot per category; the loop below overwrites all sixteen, so these empty strings
        // never reach the chart.
        String Etiquetas[]={"","","","","","","","","","","","","","","",""};
        String preferencia="";
        for(int i=0;i<Opciones;i++) {
            // Keys run from categoria1 to categoria16, so the 0-based index is shifted by one. A
            // missing key falls back to the resource name. Either name is cut to at most three
            // characters; a shorter one stays whole.
            preferencia = preferencias.getString("categoria" + (i + 1), null);
            // Only a missing key is null here, so a saved name such as Alimentacion gives Ali
            // while a saved empty string gives an empty label, not the fallback.
            if(preferencia==null)
                Etiquetas[i]=CategoryNames[i].substring(0,Math.min(3,CategoryNames[i].length()));
            else
                Etiquetas[i]=preferencia.substring(0,Math.min(3,preferencia.length()));
        }

        List<double[]> values = new ArrayList<double[]>();

        double[] mes0 = new double[GestionGraficas.mes0.size()];
        for(int i=0;i<GestionGraficas.mes0.size(); i++) {
            // Going through Float.toString keeps the float's short decimal form: 0.1f becomes 0.1
            // rather than the widened 0.10000000149011612.
            String aux = Float.toString(GestionGraficas.mes0.get(i).get_valor());
            mes0[i] = Double.parseDouble(aux);
        }
        double[] mes1 = new double[GestionGraficas.mes1.size()];
        for(int i=0;i<GestionGraficas.mes1.size(); i++) {
            String aux = Float.toString(GestionGraficas.mes1.get(i).get_valor());
            mes1[i] = Double.parseDouble(aux);
        }

        values.add(mes0);
        values.add(mes1);

        // The difference has one point per entry of mes0, each being mes0 minus mes1, e.g. 120 and
        // 80 give 40, and 50 and 75 give -25; mes1 must hold at least as many entries as mes0.
        double dm_mes[] = new double[values.get(0).length];
        for(int i=0;i<values.get(0).length;i++){
            dm_mes[i]=values.get(0)[i]-values.get(1)[i];
        }
        values.add(dm_mes);

        // Titles, colors and styles pair by index with the arrays in values, in the order mes0,
        // mes1, difference. ChartFactory rejects a renderer whose series count differs from the
        // dataset's, so all of these must keep three entries.
        String[] titles = new String[] { context.getString(R.string.grafica_titulodm1), context.getString(R.string.grafica_titulodm2), context.getString(R.string.grafica_titulo4) };

        int[] colors = new int[] { Color.rgb(0,224,224)	,Color.rgb(0,224,0),Color.RED};
        PointStyle[] styles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, PointStyle.POINT};

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
        renderer.setClickEnabled(false);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomEnabled(true);
        // The y range is symmetric around zero because the difference series can be negative; zoom
        // and pan stay within x 0 to 17 and y -limite1 to limite1.
        renderer.setZoomLimits(new double[]{0, Opciones + 1, -GestionGraficas.limite1, GestionGraficas.limite1});
        renderer.setPanLimits(new double[]{0, Opciones + 1, -GestionGraficas.limite1, GestionGraficas.limite1});
        renderer.setShowGrid(true);
        renderer.setPointSize(5f);
        renderer.setTextTypeface("sans_serif", Typeface.BOLD);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowLabels(true);
        renderer.setXTitle(context.getString(R.string.grafica_titulo2));
        renderer.setYTitle(context.getString(R.string.grafica_titulo1));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setLabelsTextSize(15f);
        renderer.setShowAxes(true);
        // Half a unit of margin keeps the first and last categories, at x = 1 and x = 16, off the
        // plot edges.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(Opciones + 0.5);
        renderer.setYAxisMin(-GestionGraficas.limite1);
        renderer.setYAxisMax(GestionGraficas.limite1);
        renderer.setAxesColor(Color.BLACK);
        // Zero numeric x labels, so only the sixteen text labels added below show, each under its
        // category position.
        renderer.setXLabels(0);
        renderer.setYLabels(20);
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

        // Every series gets a 2.5 line width and shows its values; the cast holds because each
        // renderer was created as an XYSeriesRenderer above.
        for(int i=0;i<renderer.getSeriesRendererCount();i++) {

            XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            // The last series (the difference) is filled out to its bounds
            if(i==renderer.getSeriesRendererCount()-1) {
                FillOutsideLine fillOutsideLine = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ALL);
                fillOutsideLine.setColor(Color.MAGENTA);
                r.addFillOutsideLine(fillOutsideLine);
            }
            r.setLineWidth(2.5f);

            renderer.getSeriesRendererAt(i).setDisplayChartValues(true);
            renderer.getSeriesRendererAt(i).setChartValuesTextSize(10.0f);
            renderer.getSeriesRendererAt(i).setChartValuesTextAlign(Paint.Align.CENTER);
        }


        // Creating an  XY dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        CategorySeries series=null;
        // Adding data to it

        for (int i = 0; i < titles.length; i++) {
            // A CategorySeries holds values only; toXYSeries numbers them from 1, so value k lands
            // at x = k + 1, under label Etiquetas[k].
            series = new CategorySeries(titles[i]);
            for (int k = 0; k < values.get(i).length; k++) {
                series.add(values.get(i)[k]);
            }
            // Adding the series to the dataset
            dataset.addSeries(series.toXYSeries());
        }
        // Passed to the cubic line chart to set how strongly the lines curve between points.
        float smoothness= 0.5f;

        return ChartFactory.getCubicLineChartIntent(context, dataset, renderer,smoothness);
    }
}
