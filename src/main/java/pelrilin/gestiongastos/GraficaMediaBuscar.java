/*
 * Builds an achartengine range-bar chart Intent. For each of sixteen categories it draws one bar
 * from a minimum to a maximum value, taken from the static minimo and maximo arrays in
 * BuscarGraficas. The y axis, zoom and pan are capped at BuscarGraficas.limite. Category labels
 * come from the preferences "categoria1" to "categoria16", fall back to the CategoriaNombres
 * string array, and are cut to three characters. The name and description are plain
 * string-resource lookups.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraficaMediaBuscar implements GraficaInterfaz {

	public String get_Nombre(Context context) {
		return context.getString(R.string.grafica_mb_nombre);
	}

	public String get_Descripcion(Context context) {
		return context.getString(R.string.grafica_mb_descripcion);
	}

	public Intent execute(Context context) {
		// The array needs at least sixteen entries, because the loop below indexes it by position
		// 0 to 15 whenever a preference is absent.
		String[] categorias = context.getResources().getStringArray(R.array.CategoriaNombres);
		
		// Asignar a las categorias de la BD las seleccionadas previamente
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
		// Sixteen slots, one per labelled x position. Preference keys are one-based, so slot n
		// reads "categoria" + (n+1); for example, slot 0 reads "categoria1".
		String[] tipoCategorias = new String[] {"","","","","","","","","","","","","","","",""};
		
		for(int n=0; n<tipoCategorias.length; n++){
			String categoria = preferencias.getString("categoria" + (n+1), null);					
			if(categoria == null){
				// Labels are cut to at most three characters; a shorter name stays whole.
				tipoCategorias[n] = categorias[n].substring(0,Math.min(3,categorias[n].length()));
			}	
			else{
				tipoCategorias[n] = categoria.substring(0,Math.min(3,categoria.length()));				
			}
		}
		
		// Each float is widened through its decimal string. A float that prints as 12.3 becomes
		// exactly the double 12.3, rather than the float's binary value 12.300000190734863.
		double[] minimos = new double[BuscarGraficas.minimo.length];
		for(int n=0; n<BuscarGraficas.minimo.length; n++){
			minimos[n] = Double.parseDouble(Float.toString(BuscarGraficas.minimo[n]));
		}
		double[] maximos = new double[BuscarGraficas.maximo.length];
		for(int n=0; n<BuscarGraficas.maximo.length; n++){
			maximos[n] = Double.parseDouble(Float.toString(BuscarGraficas.maximo[n]));
		}

    	// One colour gives exactly one series renderer, which matches the single series added to
    	// the dataset; getSeriesRendererAt(0) below relies on it.
    	int[] colors = new int[] {Color.rgb(0,224,0)};
		
    	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    	for(int n=0; n<colors.length; n++){
    		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
    		r.setColor(colors[n]);
    		renderer.addSeriesRenderer(r);
    	}
    	
    	renderer.setClickEnabled(false);
    	renderer.setZoomButtonsVisible(true);
    	renderer.setZoomEnabled(true);
    	// Limits are {xMin, xMax, yMin, yMax}: x is held to 0..17 around the bars at 1..16, and y
    	// runs from zero up to BuscarGraficas.limite.
    	renderer.setZoomLimits(new double[] {0, 17, 0, BuscarGraficas.limite});
    	renderer.setPanLimits(new double[] {0, 17, 0, BuscarGraficas.limite});
    	renderer.setShowGrid(true);
    	renderer.setPointSize(5);
    	
    	renderer.setTextTypeface("sans_serif", Typeface.BOLD);
    	renderer.setMarginsColor(Color.WHITE);
    	
    	renderer.setShowLabels(true);
    	renderer.setXTitle(context.getString(R.string.grafica_titulo2));
    	renderer.setYTitle(context.getString(R.string.grafica_titulo1));
    	renderer.setLabelsColor(Color.BLACK);
    	renderer.setLabelsTextSize(15);
    	
    	renderer.setShowAxes(true);
    	// The axis starts and ends half a unit beyond the first and last label positions, 1 and
    	// 16, so the outer bars are not clipped.
    	renderer.setXAxisMin(0.5);
    	renderer.setXAxisMax(16.5);
    	renderer.setYAxisMin(0);
    	renderer.setYAxisMax(BuscarGraficas.limite);
    	renderer.setAxesColor(Color.BLACK);

    	// Zero numeric x labels, so only the text labels added below appear along the x axis.
    	renderer.setXLabels(0);
    	renderer.setYLabels(10);
    	
    	// X position k carries the label held in slot k-1.
    	renderer.addXTextLabel(1, tipoCategorias[0]); 
    	renderer.addXTextLabel(2, tipoCategorias[1]); 
    	renderer.addXTextLabel(3, tipoCategorias[2]); 
    	renderer.addXTextLabel(4, tipoCategorias[3]); 
    	renderer.addXTextLabel(5, tipoCategorias[4]); 
    	renderer.addXTextLabel(6, tipoCategorias[5]); 
    	renderer.addXTextLabel(7, tipoCategorias[6]); 
    	renderer.addXTextLabel(8, tipoCategorias[7]); 
    	renderer.addXTextLabel(9, tipoCategorias[8]); 
    	renderer.addXTextLabel(10,tipoCategorias[9]);
    	renderer.addXTextLabel(11,tipoCategorias[10]);
    	renderer.addXTextLabel(12,tipoCategorias[11]);
    	renderer.addXTextLabel(13,tipoCategorias[12]);
    	renderer.addXTextLabel(14,tipoCategorias[13]);
    	renderer.addXTextLabel(15,tipoCategorias[14]);
    	renderer.addXTextLabel(16,tipoCategorias[15]);
    	
    	renderer.setXLabelsColor(Color.BLACK);
    	renderer.setYLabelsColor(0,Color.BLACK);
    	renderer.setXLabelsAlign(Align.CENTER);
    	renderer.setYLabelsAlign(Align.RIGHT);
    	
    	renderer.setShowLegend(false);
    	
    	SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);
    	r.setDisplayChartValues(true);
    	r.setChartValuesTextSize(10);
    	r.setChartValuesTextAlign(Align.CENTER);
    	// Bar colour fades from green at value 0 to red at limite, so higher values are drawn
    	// redder.
    	r.setGradientEnabled(true);
    	r.setGradientStart(0, Color.rgb(0,224,0));
    	r.setGradientStop(BuscarGraficas.limite, Color.RED);
    	
    	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    	RangeCategorySeries series = new RangeCategorySeries("Máximos y Mínimos");
    	// Each index n becomes one bar from minimos[n] to maximos[n], so maximo needs at least as
    	// many entries as minimo.
    	for(int n=0; n<minimos.length; n++)
    		series.add(minimos[n], maximos[n]);
    	dataset.addSeries(series.toXYSeries());
    	
		// The chart is given an empty title; the axis titles set above label it.
		return ChartFactory.getRangeBarChartIntent(context, dataset, renderer, BarChart.Type.DEFAULT, "");
	}
}
