/*
 * Builds a pie chart intent for the yearly totals in GestionGraficas.ano, one slice per entry, in
 * list order. Slice names come from the saved preferences categoria1 to categoria16, or from the
 * CategoriaNombres resource array where none is saved. Slice i takes the i-th of sixteen colours.
 * ano may hold at most sixteen entries because titles has sixteen slots.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraficaCirculoAnual implements GraficaInterfaz {

    //Obtenemos los strings nombre y descripción desde values/strings.xml
    @Override
    public String get_Nombre(Context context) {
        return context.getString(R.string.grafica_ca_nombre);
    }

    @Override
    public String get_Descripcion(Context context) {
        return context.getString(R.string.grafica_ca_descripcion);
    }

    @Override
    @SuppressWarnings("deprecation")
    //Metodo para rellenar la Grafica con los datos que nos llegan
    public Intent execute(Context context) {
        String[] arrayString = context.getResources().getStringArray(R.array.CategoriaNombres);

    	//Leemos los valores que se introdujeron antes
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
        String[] titles = {"","","","","","","","","","","","","","","",""};
        // The key is 1-based, so titles[0] reads categoria1. A null result means no custom name
        // was saved and the resource default is used, so CategoriaNombres needs at least sixteen
        // entries.
        for (int i = 0; i < 16; i++) {
        	String guardado = preferencias.getString(("categoria" + (i+1)), null);
        	if (guardado == null) {
        		titles[i] = arrayString[i];
        	}
        	else {
        		titles[i] = guardado;
        	}
        }

		//Números para colorear la gráfica
        int[] colors = new int[] {Color.GRAY,Color.rgb(199, 199, 0),Color.rgb(206, 107, 0),
                				 Color.rgb(207, 122, 171),	Color.rgb(0, 224, 224),
                				 Color.rgb(119, 186, 232),	Color.rgb(112, 168, 59),
                				 Color.rgb(0, 224, 0),	Color.rgb(0, 148, 147),
                				 Color.MAGENTA,	Color.RED, Color.BLUE,Color.rgb(0, 144, 69),
                				 Color.rgb(88, 22, 125),Color.rgb(135, 104, 61), Color.BLACK};
		//Establecemos el Renderer
        DefaultRenderer renderer = new DefaultRenderer();
        // Sixteen renderers, one per colour, so slice i is drawn with colors[i].
        for (int i = 0; i < colors.length; i++) {
        	SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        	r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }

        //Definimos y configuramos el renderer
        renderer.setClickEnabled(true);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomEnabled(true);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setDisplayValues(true);
        renderer.setShowLabels(false);
        renderer.setLabelsColor(Color.WHITE);
        renderer.setShowAxes(false);
        renderer.setShowLegend(true);
        renderer.setFitLegend(true);
        renderer.setLegendTextSize(15);
        
        //Renderizamos el Dataset
        CategorySeries series = new CategorySeries("");
        // titles[i] names each slice. Each float value goes through Float.toString so the slice
        // keeps its short decimal form.
        for (int i = 0; i < GestionGraficas.ano.size(); i++) {
        	String valor = Float.toString(GestionGraficas.ano.get(i).get_valor());
        	series.add(titles[i],Double.parseDouble(valor));
        }

      //Devolvemos un Intent con la gráfica ya formada
        return ChartFactory.getPieChartIntent(context, series, renderer, "");
    }
}
