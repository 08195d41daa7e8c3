package pelrilin.gestiongastos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter shared by the screens: each row inflates the given layout and hands the entry and
 * the row to onEntrada.
 */
public abstract class Adaptador extends BaseAdapter {
	private ArrayList<?> entradas;
	private int idLayout;
	private Context contexto;

	public Adaptador(Context contexto, int idLayout, ArrayList<?> entradas) {
		super();
		this.contexto = contexto;
		this.entradas = entradas;
		this.idLayout = idLayout;
	}

	@Override
	public View getView(int posicion, View view, ViewGroup pariente) {
		if (view == null)
			view = LayoutInflater.from(contexto).inflate(idLayout, pariente, false);
		onEntrada(entradas.get(posicion), view);
		return view;
	}

	@Override
	public int getCount() {
		return entradas.size();
	}

	@Override
	public Object getItem(int posicion) {
		return entradas.get(posicion);
	}

	@Override
	public long getItemId(int posicion) {
		return posicion;
	}

	// Rellenar la fila con los datos de la entrada
	public abstract void onEntrada(Object entrada, View view);
}
