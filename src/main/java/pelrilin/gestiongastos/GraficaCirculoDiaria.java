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
 * Pie chart of today's spending per category, using the same names and colours as the other pie
 * charts.
 */
public class GraficaCirculoDiaria implements GraficaInterfaz {

	@Override
	public String get_Nombre(Context contexto) {
		return contexto.getString(R.string.grafica_cd_nombre);
	}

	@Override
	public String get_Descripcion(Context contexto){
		return contexto.getString(R.string.grafica_cd_descripcion);
	}

	@Override
	public Intent execute(Context contexto) {
		SharedPreferences preferencias;
		String[] defectos = contexto.getResources().getStringArray(R.array.CategoriaNombres); // Obtiene los nombres por defecto
		String[] nombres = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };		
		preferencias = PreferenceManager.getDefaultSharedPreferences(contexto);	// Obtiene las preferencias
		for(int i = 0; i < 16; i ++)
		{  // Obtiene todos los nombres de las categorías desde las preferencias
			// Preference keys are 1-based: index 0 reads "categoria1". Without a saved name, the
			// default from the resource array is used, so that array needs 16 entries.
			String  nombre = preferencias.getString("categoria" + (i + 1), null);
			if (nombre == null)
				nombres[ i ] = defectos[ i ];
			else
				nombres[ i ] = nombre;
		}
		// Colour i goes to slice i, so reordering this array changes which colour each category
		// gets.
		int[] COLORES = new int[] { Color.GRAY, Color.rgb(199, 199, 0), Color.rgb(206, 107, 0), Color.rgb(207, 122, 171), Color.rgb(0, 224, 224), Color.rgb(119, 186, 232), Color.rgb(112, 168, 59), Color.rgb(0, 224, 0), Color.rgb(0, 148, 147), Color.MAGENTA, Color.RED, Color.BLUE, Color.rgb(0, 144, 69), Color.rgb(88, 22, 125), Color.rgb(135, 104, 61), Color.BLACK };
		DefaultRenderer render = new DefaultRenderer(); 	  // Gráfica
		// Los colores para las porciones del diagrama de tarta
		for (int i = 0; i < COLORES.length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(COLORES[ i ]);
			render.addSeriesRenderer(r);
		}
		render.setClickEnabled(true);              // Clickable
		render.setZoomButtonsVisible(true);        // Con botones de zoom
		render.setZoomEnabled(true);               // Con zoom
		render.setApplyBackgroundColor(true);      // Aplica el color de fondo
		render.setBackgroundColor(Color.WHITE);    // Fondo blanco
		render.setDisplayValues(true);             // Muestra los valores
		render.setShowLabels(false);			   // Sin etiquetas
		render.setLabelsColor(Color.WHITE);        // Etiquetas en color blanco
		render.setShowAxes(false);                 // Sin ejes
		render.setShowLegend(true);                // Muestra la leyenda
		render.setFitLegend(true);                 // Ajusta la leyenda
		render.setLegendTextSize(15);              // Tamaño del texto en 15
		CategorySeries datos = new CategorySeries("");
		// Añade cada una de las categorías al Pie Chart con un porcentaje
		for(int i = 0; i < GestionGraficas.hoy.size(); i++) {
			// Widening through the string keeps the printed float value, e.g. 0.1f gives 0.1 and
			// not 0.10000000149011612.
			String gastoString = Float.toString(GestionGraficas.hoy.get(i).get_valor());
			datos.add(nombres[i], Double.parseDouble(gastoString));
		}
		// Devuelve un intento con un pie chart de las categorías acerca de hoy
		return ChartFactory.getPieChartIntent(contexto, datos, render, "");
	}

}
