/*
 * Lists the two search charts and, on every resume, turns the entries in BuscarLista.mostrar into
 * per-category totals, maxima and minima held in static fields. Rows follow mCharts order, so a
 * tapped position picks the chart whose execute intent is started. As refrescar runs in onResume,
 * these fields are rebuilt from the current results before any row can be tapped.
 */
package pelrilin.gestiongastos;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuscarGraficas extends ListActivity {
	private String[] mMenuText, mMenuSummary;
    /**
     * Rows appear in this order, so onListItemClick can index this array with the tapped position.
     */
    private GraficaInterfaz[] mCharts = new GraficaInterfaz[] {
    				new GraficaCirculoBuscar(),
    				new GraficaMediaBuscar()
												};
  
    //Variables Globales usadas en las graficas
    public static ArrayList<ClaseCategorias> gastos;
    public static float limite;
    /**
     * Largest and smallest single entry per category, indexed like gastos and rebuilt with it on
     * every resume.
     */
    public static float[] maximo;
    public static float[] minimo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int length = mCharts.length;
        mMenuText = new String[length];
        mMenuSummary = new String[length];
        for (int i = 0; i < length; i++) {
      	  mMenuText[i] = mCharts[i].get_Nombre(this);
      	  mMenuSummary[i] = mCharts[i].get_Descripcion(this);
        }
        
        // The map keys Nombre and Descripcion send each row's two strings from getListValues to
        // the two text views of entradagraficas.
        setListAdapter(new SimpleAdapter(this, getListValues(), R.layout.entradagraficas,
          new String[] { "Nombre", "Descripcion" }, 
          new int[] { R.id.egNombre, R.id.egDescripcion }));
    }
    
    @Override
	public void onStart() 
    {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
	public void onStop() 
    {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    
    @Override
    protected void onResume() 
    {
		super.onResume();
		
		refrescar();
    }
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.entrada2,R.anim.salida2);
	}
  
    private List<Map<String, String>> getListValues() 
    {
      List<Map<String, String>> values = new ArrayList<Map<String, String>>();
      int length = mMenuText.length;
      for (int i = 0; i < length; i++) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("Nombre", mMenuText[i]);
        v.put("Descripcion", mMenuSummary[i]);
        values.add(v);
      }
      return values;
    }
  
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
      super.onListItemClick(l, v, position, id);
      Intent intent = mCharts[position].execute(this);
      startActivity(intent);
    }
    
    /**
     * Reads BuscarLista.mostrar, so that list must already exist; a null one throws here. gastos
     * gets one total per name in CategoriaNumeros, and an entry whose categoria matches none of
     * them changes no figure.
     */
    private void refrescar()
    {
    	String[] arrayString = getResources().getStringArray(R.array.CategoriaNumeros);
		gastos = new ArrayList<ClaseCategorias>();
		for(int i=0;i<arrayString.length;i++)
		{
			gastos.add(new ClaseCategorias(
    				arrayString[i],
    				0));
		}
		limite = 0;
		maximo = new float[arrayString.length];
		minimo = new float[arrayString.length];
		for(int i=0;i<maximo.length;i++)
		{
			maximo[i] = 0;
		}
		for(int i=0;i<minimo.length;i++)
		{
			// 99999 marks a category with no minimum yet and is turned back into 0 below.
			minimo[i] = 99999;
		}
		for(int i=0;i<BuscarLista.mostrar.size();i++)
		{
			float valor = BuscarLista.mostrar.get(i).get_valor();
			for(int j=0;j<gastos.size();j++)
			{
				if(BuscarLista.mostrar.get(i).get_categoria().compareTo(gastos.get(j).get_nombre())==0)
				{
					float suma = gastos.get(j).get_valor()+valor;
					gastos.get(j).set_valor(suma);
					// The first value only sets maximo; a later larger one moves the old maximum
					// into minimo if it is smaller. Values 5, 3, 8 give maximo 8 and minimo 3, 5
					// then 8 give 8 and 5, and a lone 5 leaves the marker, later 0.
					if(valor>maximo[j])
					{
						if(maximo[j]<minimo[j] && maximo[j]!=0) minimo[j] = maximo[j];
						maximo[j]=valor;
					}
					else if(valor<minimo[j])minimo[j]=valor;
				}
			}
		}
		for(int i=0;i<gastos.size();i++)
		{
			if(gastos.get(i).get_valor()>limite)
			{
				limite = gastos.get(i).get_valor();
			}
		}
		for(int i=0;i<minimo.length;i++)
		{
			if(minimo[i]==99999)
			{
				minimo[i]=0;
			}
		}
		// Only a total above 0 clears this flag, so negative totals count as zero.
		String cero = "Si";
		for(int i=0;i<gastos.size();i++)
		{
			if(gastos.get(i).get_valor()>0)
			{
				cero = "No";
			}
		}
		// If every total is 0, each category is set to 1 so the totals are never all zero, and
		// limite, the largest total, becomes 1 with them.
		if(cero.compareTo("Si")==0)
		{
			for(int i=0;i<gastos.size();i++)
			{
				gastos.get(i).set_valor(1);
			}
			limite = 1;
		}
    }
}
