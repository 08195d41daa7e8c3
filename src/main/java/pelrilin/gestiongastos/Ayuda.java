/*
 * Shows a help screen as an expandable list of eight headings, each opening onto one text, all
 * taken from string resources. onCreate fills padres with the headings and hijos with one group
 * per heading, each holding a single child list with one string. It then hands both to the inner
 * adapter, which builds the group and child rows from them. The title button, Back and the options
 * menu leave the screen. Menu jumps start another screen and finish this one, and the exit entry
 * also finishes the main screen held in activity.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class Ayuda extends Activity {
	
	private Button bAtras;
	
	/**
	 * Read from the static InicioOpciones.actividad when this instance is created. It is used only
	 * to close the main screen on exit, so it must be set before this screen opens.
	 */
	private Activity activity = InicioOpciones.actividad;
	
	private ArrayList<String> padres;
	/**
	 * Three levels: group index, child index, then the strings of that child. Only the first
	 * string of a child is shown.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> hijos;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ayuda);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);
		
		bAtras = (Button) findViewById(R.id.taButton);
		bAtras.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atras, 0, 0);
		
		
		ExpandableListView l = (ExpandableListView) findViewById(R.id.ayudaExpandible);
		
		padres = new ArrayList<String>();
		hijos = new ArrayList<ArrayList<ArrayList<String>>>();
    	
		padres.add(getString(R.string.ayuda_padre1));
		padres.add(getString(R.string.ayuda_padre2));
		padres.add(getString(R.string.ayuda_padre3));
		padres.add(getString(R.string.ayuda_padre4));
		padres.add(getString(R.string.ayuda_padre5));
		padres.add(getString(R.string.ayuda_padre6));
		padres.add(getString(R.string.ayuda_padre7));
		padres.add(getString(R.string.ayuda_padre8));
		
    	// Each line adds a group, gives it one child list and puts one text in it, so every group
    	// has exactly one child. The group count comes from padres, so padres and hijos must keep
    	// the same length. A heading added without a matching hijos entry would make
    	// getChildrenCount fail with an index error.
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(0).add(new ArrayList<String>()); hijos.get(0).get(0).add(getString(R.string.ayuda_texto1));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(1).add(new ArrayList<String>()); hijos.get(1).get(0).add(getString(R.string.ayuda_texto2));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(2).add(new ArrayList<String>()); hijos.get(2).get(0).add(getString(R.string.ayuda_texto3));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(3).add(new ArrayList<String>()); hijos.get(3).get(0).add(getString(R.string.ayuda_texto4));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(4).add(new ArrayList<String>()); hijos.get(4).get(0).add(getString(R.string.ayuda_texto5));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(5).add(new ArrayList<String>()); hijos.get(5).get(0).add(getString(R.string.ayuda_texto6));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(6).add(new ArrayList<String>()); hijos.get(6).get(0).add(getString(R.string.ayuda_texto7));
    	hijos.add(new ArrayList<ArrayList<String>>()); hijos.get(7).add(new ArrayList<String>()); hijos.get(7).get(0).add(getString(R.string.ayuda_texto8));
    	
    	miExpandableAdapter adaptador = new miExpandableAdapter(this, padres, hijos);
    	l.setAdapter(adaptador);
    	
		// Evento del botón "Atrás".
		bAtras.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				atras();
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
		atras();
	}	
	
	
	// Evento crear las opciones del menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	
	// Evento para el botón del menu.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder dialog;
		
		switch(item.getItemId()) {
			case R.id.action_gestion:
				// Unlike the protected-keys screen, jumps here finish only this screen. Choosing
				// help again starts a fresh Ayuda and finishes the current one.
				Intent i1 = new Intent(this, GestionCuentas.class);
				startActivity(i1);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			
			case R.id.action_sincronizar:
				Intent i2 = new Intent(this, Sincronizar.class);
				startActivity(i2);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
				
			case R.id.action_ajustes:
				Intent i3 = new Intent(this, AjustesOpciones.class);
				startActivity(i3);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
				
			case R.id.action_ayuda:
				Intent i4 = new Intent(this, Ayuda.class);
				startActivity(i4);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
				
			case R.id.action_info:
				Intent i5 = new Intent(this, InfoOpciones.class);
				startActivity(i5);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				break;
			
			case R.id.action_salir:
				dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.dialog_salir));
				dialog.setCancelable(false);
				// Here the button labelled nombre_no is the positive one and only cancels. The
				// nombre_si button, set as negative, finishes the main screen and then this one.
				dialog.setPositiveButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
				});
				dialog.setNegativeButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							activity.finish();	// Cierro la actividad principal.
							atras();
					}
				});
				dialog.show();
				break;
		}
		return true;
	}


	// Función para volver a la pagina anterior.
	private void atras() { finish(); overridePendingTransition(R.anim.entrada2, R.anim.salida2); }
	
	
	@SuppressWarnings("unused")
	public class miExpandableAdapter extends BaseExpandableListAdapter{
	 
		private Context context;
		private ArrayList<String> parents;
		private ArrayList<ArrayList<ArrayList<String>>> children;
	 
		public miExpandableAdapter (Context context, ArrayList<String> groups, ArrayList<ArrayList<ArrayList<String>>> children) {
			this.context=context;
			this.parents=padres;
			this.children=hijos;
		}
	 
		@Override
		public boolean areAllItemsEnabled() { return true; }
	 
		@Override
		public ArrayList<String> getChild(int groupPosition, int childPosition) { return this.children.get(groupPosition).get(childPosition); }
	 
		@Override
		public long getChildId(int groupPosition, int childPosition) { return childPosition; }
	 
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Takes element 0, so every child list must hold at least one string.
			String hijo = getChild(groupPosition, childPosition).get(0);
	 
			// A recycled row passed in by the list is reused, and the layout is inflated only for
			// new rows. The text is set every time because a recycled view still shows an earlier
			// row's text.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.expandiblehijo, null);
			}
	 
			TextView hijotxt = (TextView) convertView.findViewById(R.id.TextView);
			hijotxt.setText(hijo);
			return convertView;
		}
	 
		@Override
		public int getChildrenCount(int groupPosition) { return this.children.get(groupPosition).size(); }
	 
		@Override
		public String getGroup(int groupPosition) { return this.parents.get(groupPosition); }
	 
		@Override
		public int getGroupCount() { return this.parents.size(); }
	 
		@Override
		public long getGroupId(int groupPosition) { return groupPosition; }
	 
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Same reuse pattern as child rows, but with the heading layout and the heading text
			// from padres.
			String padre = getGroup(groupPosition);
	 
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.expandiblepadre, null);
			}
	 
			TextView padretxt = (TextView) convertView.findViewById(R.id.TextView);
			padretxt.setText(padre);
			return convertView;
		}
	 
		@Override
		public boolean hasStableIds() { return true; }
	 
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
	}
}
