/*
 * Shows a search result as a balance: the total spent over the entries in BuscarLista.mostrar and
 * the summed amount per category. onCreate builds a zero total for each code in the
 * CategoriaNumeros array. It adds each entry's value to the grand total and to the category whose
 * code equals the entry's, keeps the categories above zero, sorts them from highest to lowest and
 * lists them. Each row shows an image from InicioOpciones.obtenerImagen, a name from traducirTexto
 * and the amount.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class BuscarBalance extends Activity {

	private ListView lvLista;
	private TextView tvGastos;
	private TextView tvError;
		
	
	// Evento "onCreate".
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscarbalance);
		
		lvLista = (ListView) findViewById(R.id.bbLista);
		tvGastos = (TextView) findViewById(R.id.bbGastos2);
		tvError = (TextView) findViewById(R.id.bbError);
			
		// valorTotal counts every entry, even one whose category matches no code, so it can exceed
		// the sum of the listed rows.
		float valorTotal = 0;
		float valorCategoria = 0;
		
		// Rellenedo el array con las categorias.
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNumeros);
		ArrayList<ClaseCategorias> categorias = new ArrayList<ClaseCategorias>();
		for (int i = 0; i < arrayString.length; i++) { categorias.add(new ClaseCategorias(arrayString[i], 0)); }
		
		// Calculo los gastos de cada categoria y el gasto total.
		for (int i = 0; i < BuscarLista.mostrar.size(); i++ ){
			valorCategoria = BuscarLista.mostrar.get(i).get_valor();
			valorTotal += valorCategoria;
				
			// The inner loop doesn't stop at the first match, so a code repeated in the array gets
			// the amount added to each copy.
			for (int j = 0; j < categorias.size(); j++) {
				if (BuscarLista.mostrar.get(i).get_categoria().compareTo(categorias.get(j).get_nombre()) == 0) {
					float suma = categorias.get(j).get_valor() + valorCategoria;
					categorias.get(j).set_valor(suma);
				}
			}
		}
		tvGastos.setText(Float.toString(valorTotal));
			
		// Guardo en un nuevo array las categorias con valor mayor que 0.
		ArrayList<ClaseCategorias> adaptador = new ArrayList<ClaseCategorias>();
		// Zero and negative totals are dropped, so a category whose entries net below zero is not
		// listed, though the grand total still includes it.
		for (int j = 0; j < categorias.size(); j++) { 
			if ( categorias.get(j).get_valor() > 0 ) adaptador.add(categorias.get(j));
		}
			
		// Se realiza el algoritmo de la burbuja para ordenar el array segun sus gastos.
		for (int i = 0; i < adaptador.size() - 1; i++) {
			for (int j = i+1; j < adaptador.size(); j++) {
				if (adaptador.get(j).get_valor() > adaptador.get(i).get_valor()) {
					ClaseCategorias categoria = adaptador.get(i);
					adaptador.set(i, adaptador.get(j));
					adaptador.set(j, categoria);
				} 
			}
		}
	
		// Primero compruebo si se ha encontrado algo.
		if ( adaptador == null || adaptador.size() == 0 ) tvError.setText(getString(R.string.error_buscar));
		else tvError.setText("");
		
		// Pasamos a la lista nuestro array con las categorias del Balance encontradas.
		lvLista.setAdapter(new Adaptador(this, R.layout.entradalistas, adaptador) {
			@Override
			public void onEntrada(Object entrada, View view) {
				if ( entrada != null ) {
					ImageView elImagen = (ImageView) view.findViewById(R.id.elImagen);
					elImagen.setImageResource(InicioOpciones.obtenerImagen(((ClaseCategorias) entrada).get_nombre()));
					
					TextView elNombre = (TextView) view.findViewById(R.id.elNombre);
					if ( elNombre != null ) { elNombre.setText(traducirTexto(((ClaseCategorias) entrada).get_nombre())); }
					
					TextView elValor = (TextView) view.findViewById(R.id.elValor);
					// Float.toString prints 10 as 10.0 and 12.5 as 12.5.
					if ( elValor != null ) { float valor = ((ClaseCategorias) entrada).get_valor(); elValor.setText(Float.toString(valor)); }
				}
			}
		});
	}
	
	
	// Evento "onStart".
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Inicio de Google Analitycs.
	}
	
	// Evento "onStop".
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Fin de Google Analitycs.
	}
	
	
	// Evento pulsar el botón "Atrás".
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	}
	
	
	// Función para traducir el texto elegido.
	private String traducirTexto(String tipoCategoria) {
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		String guardado = null;
		ArrayList<String> arrayList = new ArrayList<String>();
		
		// Builds the 16 display names. A name saved under categoria1 to categoria16 takes priority
		// over the default at the same index, so CategoriaNombres needs at least 16 entries.
		for (int i = 0; i < 16; i++) {
			guardado = preferencias.getString(("categoria" + (i + 1)), null);
			if ( guardado == null ) { arrayList.add(arrayString[i]); }
			else { arrayList.add(guardado); }
		}
		
		// Codes Categoria1 to Categoria16 map to indexes 0 to 15. For example, Categoria3 gives
		// the saved categoria3 name, or default entry 2 if none is saved. Any other code falls
		// back to the sixteenth name, and the preferences are read again for every row.
		String texto = arrayList.get(15);
		if ( tipoCategoria.equals("Categoria1") ) { texto = arrayList.get(0); }
		if ( tipoCategoria.equals("Categoria2") ) { texto = arrayList.get(1); }
		if ( tipoCategoria.equals("Categoria3") ) { texto = arrayList.get(2); }
		if ( tipoCategoria.equals("Categoria4") ) { texto = arrayList.get(3); }
		if ( tipoCategoria.equals("Categoria5") ) { texto = arrayList.get(4); }
		if ( tipoCategoria.equals("Categoria6") ) { texto = arrayList.get(5); }
		if ( tipoCategoria.equals("Categoria7") ) { texto = arrayList.get(6); }
		if ( tipoCategoria.equals("Categoria8") ) { texto = arrayList.get(7); }
		if ( tipoCategoria.equals("Categoria9") ) { texto = arrayList.get(8); }
		if ( tipoCategoria.equals("Categoria10") ) { texto = arrayList.get(9); }
		if ( tipoCategoria.equals("Categoria11") ) { texto = arrayList.get(10); }
		if ( tipoCategoria.equals("Categoria12") ) { texto = arrayList.get(11); }
		if ( tipoCategoria.equals("Categoria13") ) { texto = arrayList.get(12); }
		if ( tipoCategoria.equals("Categoria14") ) { texto = arrayList.get(13); }
		if ( tipoCategoria.equals("Categoria15") ) { texto = arrayList.get(14); }
		if ( tipoCategoria.equals("Categoria16") ) { texto = arrayList.get(15); }
		
		return texto;
	}
}
