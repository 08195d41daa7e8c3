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

/**
 * Pie chart of the search results, one slice per category, named from preferences or resource
 * defaults.
 */
public class GraficaCirculoBuscar implements GraficaInterfaz {

	@Override
	public String get_Nombre(Context contexto) {
		return contexto.getString(R.string.grafica_cb_nombre);
	}

	@Override
	public String get_Descripcion(Context contexto) {
		return contexto.getString(R.string.grafica_cb_descripcion);
	}

	@Override
	public Intent execute(Context contexto) {
		SharedPreferences preferencias;
		String[] defectos = contexto.getResources().getStringArray(R.array.CategoriaNombres); // Obtiene los nombres por defecto
		String[] nombres = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };		
		preferencias = PreferenceManager.getDefaultSharedPreferences(contexto);	// Obtiene las preferencias
		for(int i = 0; i < 16; i ++)
		{  // Obtiene todos los nombres de las categorias desde las preferencias
			// Keys run from categoria1 to categoria16, so index 0 reads "categoria1"; an unset key
			// falls back to the resource array, which needs at least 16 entries.
			String  nombre = preferencias.getString("categoria" + (i + 1), null);
			if(nombre == null) nombres[ i ] = defectos[ i ];
			else nombres[ i ] = nombre;
		}
		// Slice i takes colour i, so this order fixes each category's colour across the 16
		// categories.
		int[] COLORES = new int[] { Color.GRAY, Color.rgb(199, 199, 0), Color.rgb(206, 107, 0) , Color.rgb(207, 122, 171), Color.rgb(0, 224, 224) , Color.rgb(119, 186, 232) , Color.rgb(112, 168, 59), Color.rgb(0, 224, 0), Color.rgb(0, 148, 147), Color.MAGENTA , Color.RED , Color.BLUE , Color.rgb(0, 144, 69) , Color.rgb(88, 22, 125) , Color.rgb(135, 104, 61) , Color.BLACK };
		
		DefaultRenderer render = new DefaultRenderer();
		
		// Los colores para las porciones del diagrama de tarta
		for(int i = 0; i < COLORES.length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(COLORES[i]);
			render.addSeriesRenderer(r);
		}

		render.setClickEnabled(true); 		  // Clickable
		render.setZoomButtonsVisible(true);       // Con botones de zoom
		render.setZoomEnabled(true);              // Con zoom
		render.setApplyBackgroundColor(true);     // Aplica el color de fondo
		render.setBackgroundColor(Color.WHITE);   // Color de fondo blanco
		render.setDisplayValues(true);            // Muestra los valores de cada porción
		render.setShowLabels(false);			  // Sin etiquetas
		render.setLabelsColor(Color.WHITE);       // Etiquetas en color blanco
		render.setShowAxes(false);                // Sin ejes
		render.setShowLegend(true);               // Muestra la leyenda
		render.setFitLegend(true);                // Ajusta la leyenda
		render.setLegendTextSize(15);             // Tamaño del texto en 15
		CategorySeries datos = new CategorySeries("");
		// Entry i of BuscarGraficas.gastos is labelled nombres[i], so the list must be in category
		// order and hold at most 16 entries.
		for(int i = 0; i < BuscarGraficas.gastos.size(); i++) {
			// Añade cada una de las categorías al Pie Chart con un porcentaje
			String gastoString = Float.toString(BuscarGraficas.gastos.get(i).get_valor());
			// Going through Float.toString widens via the shortest decimal text, so 0.1f becomes
			// 0.1 rather than 0.10000000149011612.
			datos.add(nombres[i], Double.parseDouble(gastoString));
		}
		// Devuelve un intento con un pie chart de las categorías que aparecen en BuscarGraficas
		return ChartFactory.getPieChartIntent(contexto, datos, render, "");
	}

}
