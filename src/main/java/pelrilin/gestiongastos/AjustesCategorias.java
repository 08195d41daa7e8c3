/*
 * Lists the expense categories and opens AccionCategoria for the tapped one, rebuilding the list
 * when that screen returns RESULT_OK. Rows come from the CategoriaNumeros resource array; each row
 * gets the icon that InicioOpciones.obtenerImagen picks for its key and the name that
 * traducirTexto resolves from preferences. The Atras button and the back key close only this
 * screen. The home button also finishes the options activity held in activity2. Every menu option
 * but exit starts its screen and then finishes both the options activity and this one.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class AjustesCategorias extends Activity {

	/**
	 * The main menu and the options activity, captured when this activity is constructed. Exit
	 * closes both; the other menu options close only the options screen.
	 */
	private Activity activity1 = InicioOpciones.actividad;
	private Activity activity2 = AjustesOpciones.actividad;
	/**
	 * Request code used for AccionCategoria; onActivityResult reacts to this code only.
	 */
	private final int ACCIONCATEGORIAS = 5;
	private ListView lvLista;
	private Button bInicio;
	private Button bAtras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.ajustescategorias);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);
		
		lvLista = (ListView) findViewById(R.id.acLista);
		
		bInicio = (Button) findViewById(R.id.toButton2);
		// Sets only a top drawable on the home button; the other three sides are cleared with 0.
		bInicio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.inicio, 0, 0); //con picto
		
		bAtras = (Button) findViewById(R.id.toButton1);
		
		refrescar();
		
		bInicio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inicio();
			}
		});
		
		bAtras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				atras();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * The back key behaves like the Atras button, using the reverse slide animation.
	 */
	@Override
	public void onBackPressed(){
		atras();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){		
		getMenuInflater().inflate(R.menu.menu, menu);		
		return true;
	}
	
	/**
	 * Every branch returns true, so the selection is consumed even when no action case matches.
	 * Exit asks for confirmation before closing anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.action_gestion:
			Intent i2 = new Intent(this, GestionCuentas.class);
		    startActivity(i2);
		    activity2.finish();
		    finish();
		    overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_sincronizar:
			Intent i3 = new Intent(this, Sincronizar.class);
		    startActivity(i3);
		    activity2.finish();
		    finish();
		    overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_ajustes:
			Intent i4 = new Intent(this, AjustesOpciones.class);
		    startActivity(i4);
		    activity2.finish();
		    finish();
		    overridePendingTransition(R.anim.entrada1,R.anim.salida1);
		    break;
		case R.id.action_ayuda:
			Intent i5 = new Intent(this, Ayuda.class);
		    startActivity(i5);
		    activity2.finish();
		    finish();
		    overridePendingTransition(R.anim.entrada1,R.anim.salida1);
			break;
		case R.id.action_info:
			Intent i6 = new Intent(this, InfoOpciones.class);
		    startActivity(i6);
		    activity2.finish();
		    finish();
		    overridePendingTransition(R.anim.entrada1,R.anim.salida1);
		    break;
		case R.id.action_salir:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.dialog_salir));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int id) {
			    	// Confirming exit finishes the main menu, then inicio() finishes the
			    	// options activity and closes this screen.
			    	activity1.finish();
			    	inicio();
			    }
			});
			dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int id) {
			    	// Answering no only dismisses the dialog and leaves every screen open.
			    	dialog.cancel();
			    }
			});
			dialog.show();
		    break;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and cancelled results, are ignored; the list is rebuilt only after
		// an OK, so saved category names appear.
		switch(requestCode){
		case ACCIONCATEGORIAS:
			switch(resultCode){
			case Activity.RESULT_OK:
				refrescar();
				break;
			}
			break;
		}
	}
	
	private void atras(){
		finish();
		overridePendingTransition(R.anim.entradax2, R.anim.salidax2);
	}
	
	/**
	 * Order matters: the options activity is finished first, then this screen closes with the
	 * reverse animation.
	 */
	private void inicio(){
		activity2.finish();
		atras();
	}
	
	/**
	 * posicion is the row index, which matches the index in CategoriaNumeros because rows are
	 * added in array order.
	 */
	private void acciones(int posicion){
		Intent intent= new Intent(this, AccionCategoria.class);
		intent.putExtra("Posicion", posicion);
		startActivityForResult(intent, ACCIONCATEGORIAS);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}
	
	private void refrescar() {
		// The array is read again on each refresh, and a new adapter replaces the previous one.
		String[] categorias = getResources().getStringArray(R.array.CategoriaNumeros);
		
		ArrayList<String> lista_nombres = new ArrayList<String>();
		for (int i = 0; i < categorias.length; i++) {
			lista_nombres.add(categorias[i]);
		}
		
		Adaptador adaptador = new Adaptador(this, R.layout.entradalistas, lista_nombres) {
			
			@Override
			public void onEntrada(Object entrada, View view) {
				// Null entries leave the inflated row as it is; missing name or value views are
				// skipped rather than filled.
				if (entrada != null) {										
					ImageView el_imagen = (ImageView) view.findViewById(R.id.elImagen);
					el_imagen.setImageResource(InicioOpciones.obtenerImagen((String)entrada));
					
					TextView el_nombre = (TextView) view.findViewById(R.id.elNombre);
					if (el_nombre != null )
						el_nombre.setText(traducirTexto((String)entrada));
					
					TextView el_valor = (TextView) view.findViewById(R.id.elValor);
					if (el_valor != null )
						el_valor.setText("");					
				}
			}
		};
		
		lvLista.setAdapter(adaptador);
		
		lvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView <?> pariente, View view, int posicion, long id) {
				acciones(posicion);
			}
		});
	}
	
	// Returns the user-defined name of the category, or the default name if none was saved
	private String traducirTexto(String tipoCategoria){
		// Keys "categoria1" to "categoria16" map to indices 0 to 15. An unset key falls back to
		// the CategoriaNombres entry at the same index, so that array needs at least 16 entries.
		String[] nombres = getResources().getStringArray(R.array.CategoriaNombres);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				
		ArrayList<String> categorias = new ArrayList<String>();
		
		for (int i=0;i<16;i++) {
			String categoria = prefs.getString("categoria"+(i+1), null);
			if(categoria == null){categorias.add(nombres[i]);}
			else{categorias.add(categoria);}
		}
		
		// Index 15 is the default, so any key outside "Categoria1" to "Categoria16" gets the
		// sixteenth name. For example, "Categoria3" resolves to index 2 and "Categoria20" to index
		// 15.
		String strRetorno = categorias.get(15);
		if(tipoCategoria.equals("Categoria1")){strRetorno = categorias.get(0);}
		if(tipoCategoria.equals("Categoria2")){strRetorno = categorias.get(1);}
		if(tipoCategoria.equals("Categoria3")){strRetorno = categorias.get(2);}
		if(tipoCategoria.equals("Categoria4")){strRetorno = categorias.get(3);}
		if(tipoCategoria.equals("Categoria5")){strRetorno = categorias.get(4);}
		if(tipoCategoria.equals("Categoria6")){strRetorno = categorias.get(5);}
		if(tipoCategoria.equals("Categoria7")){strRetorno = categorias.get(6);}
		if(tipoCategoria.equals("Categoria8")){strRetorno = categorias.get(7);}
		if(tipoCategoria.equals("Categoria9")){strRetorno = categorias.get(8);}
		if(tipoCategoria.equals("Categoria10")){strRetorno = categorias.get(9);}
		if(tipoCategoria.equals("Categoria11")){strRetorno = categorias.get(10);}
		if(tipoCategoria.equals("Categoria12")){strRetorno = categorias.get(11);}
		if(tipoCategoria.equals("Categoria13")){strRetorno = categorias.get(12);}
		if(tipoCategoria.equals("Categoria14")){strRetorno = categorias.get(13);}
		if(tipoCategoria.equals("Categoria15")){strRetorno = categorias.get(14);}
		if(tipoCategoria.equals("Categoria16")){strRetorno = categorias.get(15);}
		
		return strRetorno;
	}
}
