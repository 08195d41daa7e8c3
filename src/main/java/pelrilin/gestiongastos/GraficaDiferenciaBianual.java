package pelrilin.gestiongastos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;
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

/**
 * Line chart of two years' totals per category plus their difference, with all three series
 * sharing x positions 1 to 16.
 */
public class GraficaDiferenciaBianual implements GraficaInterfaz {
	
	@Override
	public String get_Nombre(Context contexto) {
		return contexto.getString(R.string.grafica_da_nombre);
	}
	
	@Override
	public String get_Descripcion(Context contexto) {
		return contexto.getString(R.string.grafica_da_descripcion);
	}
	
	@Override
	public Intent execute(Context contexto) {
		SharedPreferences preferencias;
		String[] defectos = contexto.getResources().getStringArray(R.array.CategoriaNombres); // Obtiene los nombres por defecto
		String[] nombres = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		preferencias = PreferenceManager.getDefaultSharedPreferences(contexto);	// Obtiene las preferencias
		for(int i = 0; i < 16; i++)
		{  // Obtiene todos los nombres de las categorías desde las preferencias (abreviados a 3 letras)
			// Names are cut to at most 3 characters to fit the x axis, e.g. "Transporte" becomes
			// "Tra". Math.min keeps a shorter name whole instead of reading past its end.
			String nombre = preferencias.getString("categoria" + (i + 1), null);
			if (nombre == null)
				nombres[i] = defectos[i].substring(0, Math.min(3, defectos[i].length()));
			else
				nombres[i] = nombre.substring(0, Math.min(3, nombre.length()));
		}
		// Los valores de 2 años
		List<double[]> valores = new ArrayList<double[]>();
		double[] valores_año_0 = new double[GestionGraficas.ano0.size()];
		for(int i = 0; i < GestionGraficas.ano0.size(); i++) {
			// The string round trip gives the short decimal value, so 0.1f becomes 0.1 and not
			// 0.10000000149011612.
			String gastoString = Float.toString(GestionGraficas.ano0.get(i).get_valor());
			valores_año_0[i] = Double.parseDouble(gastoString);
		}
		double[] valores_año_1 = new double[GestionGraficas.ano1.size()];
		for(int i = 0; i < GestionGraficas.ano1.size(); i++) {
			String gastoString = Float.toString(GestionGraficas.ano1.get(i).get_valor());
			valores_año_1[i] = Double.parseDouble(gastoString);
		}		
		valores.add(valores_año_0);
		valores.add(valores_año_1);
		// The length comes from ano0, so ano1 needs at least as many entries. Each point is year 0
		// minus year 1, e.g. 120.0 - 80.5 = 39.5, and it is negative when the second year spent
		// more.
		double[] diferencia = new double[valores.get(0).length];
		for(int i = 0; i < valores.get(0).length; i++) {
			diferencia[i] = valores.get(0)[i] - valores.get(1)[i];
		}
		// Series order is year 0, year 1, then the difference; titulos, colores and estilos match
		// it by index.
		valores.add(diferencia);
		// Títulos
		String[] titulos = new String[] { contexto.getString(R.string.grafica_tituloda1), contexto.getString(R.string.grafica_tituloda2), contexto.getString(R.string.grafica_titulo4) };
		// Colores
		int[] colores = new int[] { Color.rgb(0, 224, 224), Color.rgb(0, 224, 0) , Color.RED };
		// Puntos de las series
		PointStyle[] estilos = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, PointStyle.POINT };
		// Creacion de la grafica
		XYMultipleSeriesRenderer multirender = new XYMultipleSeriesRenderer();
		// Color de las series
		for(int i = 0; i < colores.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colores[i]);
			r.setPointStyle(estilos[i]);
			multirender.addSeriesRenderer(r);
		}
		multirender.setClickEnabled(false);              // No Clickable
		multirender.setZoomButtonsVisible(true);         // Con botones de zoom
		multirender.setZoomEnabled(true);                // Con zoom
		// The arrays are {minX, maxX, minY, maxY}. An x span of 0 to 17 leaves room around
		// positions 1 to 16.
		multirender.setZoomLimits(new double[] { 0.0, 17.0, -GestionGraficas.limite4, GestionGraficas.limite4 }); // Limites de Zoom
		multirender.setPanLimits(new double[] { 0.0, 17.0, -GestionGraficas.limite4, GestionGraficas.limite4 });  // Limites de pan
		multirender.setShowGrid(true);                   // Muestra la rejilla
		multirender.setPointSize(5f);                    // Tamaño de los puntos
		multirender.setTextTypeface("sans_serif", Typeface.BOLD);
		multirender.setMarginsColor(Color.WHITE);        // Margenes en color blanco
		multirender.setShowLabels(true);		         // Muestra las etiquetas
		multirender.setXTitle(contexto.getString(R.string.grafica_titulo2));
		multirender.setYTitle(contexto.getString(R.string.grafica_titulo1));
		multirender.setLabelsColor(Color.BLACK);         // Etiquetas en color negro
		multirender.setLabelsTextSize(15);               // Tamaño de las etiquetas en 15
		multirender.setShowAxes(true);                   // Muestra ejes
		// Half-unit margins keep the points at x = 1 and x = 16 off the chart edges.
		multirender.setXAxisMin(0.5);                    // Minimo del eje x en 0"5"
		multirender.setXAxisMax(16.5);                   // Maximo del eje x en 16"5"
		// The y range is symmetric about zero, so negative differences stay on screen.
		multirender.setYAxisMin(-GestionGraficas.limite4);   // Minimo del eje y
		multirender.setYAxisMax(GestionGraficas.limite4);    // Maximo del eje y
		multirender.setAxesColor(Color.BLACK);           // Color de los ejes negro
		// With no numeric x labels, only the category names added below appear.
		multirender.setXLabels(0);                       // Pone los valores propios de las muestras en el eje x
		multirender.setYLabels(20);                      // Número de etiquetas del eje y
		// Label positions 1 to 16 match the x values that toXYSeries assigns to categories 0 to
		// 15.
		multirender.addXTextLabel(1, nombres[0]);        // Nombre del valor 1 del eje x
		multirender.addXTextLabel(2, nombres[1]);        // Nombre del valor 2 del eje x
		multirender.addXTextLabel(3, nombres[2]);        // Nombre del valor 3 del eje x
		multirender.addXTextLabel(4, nombres[3]);        // Nombre del valor 4 del eje x
		multirender.addXTextLabel(5, nombres[4]);        // Nombre del valor 5 del eje x
		multirender.addXTextLabel(6, nombres[5]);        // Nombre del valor 6 del eje x
		multirender.addXTextLabel(7, nombres[6]);        // Nombre del valor 7 del eje x
		multirender.addXTextLabel(8, nombres[7]);        // Nombre del valor 8 del eje x
		multirender.addXTextLabel(9, nombres[8]);        // Nombre del valor 9 del eje x
		multirender.addXTextLabel(10, nombres[9]);       // Nombre del valor 10 del eje x
		multirender.addXTextLabel(11, nombres[10]);      // Nombre del valor 11 del eje x
		multirender.addXTextLabel(12, nombres[11]);      // Nombre del valor 12 del eje x
		multirender.addXTextLabel(13, nombres[12]);      // Nombre del valor 13 del eje x
		multirender.addXTextLabel(14, nombres[13]);      // Nombre del valor 14 del eje x
		multirender.addXTextLabel(15, nombres[14]);      // Nombre del valor 15 del eje x
		multirender.addXTextLabel(16, nombres[15]);      // Nombre del valor 16 del eje x
		multirender.setXLabelsColor(Color.BLACK);        // Etiquetas del x en color negro
		// Index 0 is the first y scale, the only one used here.
		multirender.setYLabelsColor(0, Color.BLACK);     // Etiquetas del y en color negro
		multirender.setXLabelsAlign(Align.CENTER);		   // Pone las etiquetas del x centradas
		multirender.setYLabelsAlign(Align.RIGHT);		   // Pone las etiquetas del y a la derecha
		multirender.setShowLegend(true);                 // Muestra la leyenda
		multirender.setFitLegend(true);                  // Ajusta la leyenda
		// Cambia el grafico a bi-direccional
		for (int i = 0 ; i <multirender.getSeriesRendererCount(); i++) {
			XYSeriesRenderer serie = (XYSeriesRenderer) multirender.getSeriesRendererAt(i);
			// Si estas en la Serie 3 (total/diferencia)
			if (i == multirender.getSeriesRendererCount() - 1) {
				FillOutsideLine f = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ALL); // El interior de las futuras lineas
				f.setColor(Color.MAGENTA); // Color del interior de las futuras lineas
				serie.addFillOutsideLine(f);
			}
			serie.setLineWidth(2.5f); 			// Anchura de las lineas
			serie.setDisplayChartValues(true);  // Muestra el valor de la linea
			serie.setChartValuesTextSize(10);   // Tamaño del texto de los valores
			serie.setChartValuesTextAlign(Align.CENTER); // Pone las etiquetas centradas
		}
		XYMultipleSeriesDataset datos = new XYMultipleSeriesDataset();
		// Las categorías y sus diversas compras
		for(int i = 0; i < titulos.length; i++) {
			CategorySeries data = new CategorySeries(titulos[i]);
			for(int k = 0; k < valores.get(i).length; k++) {
				data.add(valores.get(i)[k]);
			}
			// toXYSeries numbers values from 1, so the value at index k sits at x = k + 1, under
			// its name label.
			datos.addSeries(data.toXYSeries());
		}
		// Devuelve un intento con un line chart
		// comparando los montos gastados en las categorias correspondientes en los dos años
		return ChartFactory.getCubicLineChartIntent(contexto, datos, multirender, 0.5f);
	}
}
