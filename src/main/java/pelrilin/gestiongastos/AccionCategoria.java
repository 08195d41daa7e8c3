/*
 * Renames one of the sixteen expense categories. The caller passes a zero-based "Posicion" extra,
 * and onCreate fills the field with the current name through traducirTexto. aceptar saves the
 * edited text in the default shared preferences under "categoria" plus the one-based position, and
 * returns RESULT_OK. cancelar returns RESULT_CANCELED without saving.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class AccionCategoria extends Activity {
	private SharedPreferences preferencias;
	private SharedPreferences.Editor editor;
	private EditText etNombre;
	/**
	 * The position is zero-based, so the preference key and the name lookup both use bPosicion +
	 * 1.
	 */
	private int bPosicion;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accioncategoria);

		etNombre = (EditText) findViewById(R.id.acCategoria2);

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The launching intent must carry extras. Without them getExtras returns null and this
		// line fails.
		bPosicion = extras.getInt("Posicion");

		preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferencias.edit();

		// For example, position 2 becomes "Categoria3", which shows the saved "categoria3" value
		// or else the third default name.
		etNombre.setText(traducirTexto("Categoria" + (bPosicion + 1)));

	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	public void aceptar(View view) {
		try {
			// The key here is lowercase, matching the key traducirTexto reads, so the saved name
			// replaces the default the next time.
			editor.putString("categoria" + (bPosicion + 1), etNombre.getText().toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// The caller can see from RESULT_OK that a name was saved and reload its list.
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
		super.onDestroy();
	}

	public void cancelar(View view) {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
		super.onDestroy();
	}

	/**
	 * Builds the sixteen current names, one per slot. A saved preference wins, and otherwise the
	 * entry from the CategoriaNombres array is used. It then maps "Categoria1" to "Categoria16"
	 * onto indexes 0 to 15.
	 */
	private String traducirTexto(String tipoCategoria) {
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);

		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<String> arrayList = new ArrayList<String>();

		String aux;

		// If any slot has no saved name, the resource array must have at least sixteen entries.
		for (int i = 0; i < 16; i++) {
			aux = preferencias.getString("categoria" + (i + 1), null);
			if (aux == null) {
				arrayList.add(arrayString[i]);
			} else {
				arrayList.add(aux);
			}
		}

		// Any text that matches none of the sixteen labels falls back to the last slot.
		String salida = arrayList.get(15);

		if (tipoCategoria.equals("Categoria1")) {
			salida = arrayList.get(0);
		}
		if (tipoCategoria.equals("Categoria2")) {
			salida = arrayList.get(1);
		}
		if (tipoCategoria.equals("Categoria3")) {
			salida = arrayList.get(2);
		}
		if (tipoCategoria.equals("Categoria4")) {
			salida = arrayList.get(3);
		}
		if (tipoCategoria.equals("Categoria5")) {
			salida = arrayList.get(4);
		}
		if (tipoCategoria.equals("Categoria6")) {
			salida = arrayList.get(5);
		}
		if (tipoCategoria.equals("Categoria7")) {
			salida = arrayList.get(6);
		}
		if (tipoCategoria.equals("Categoria8")) {
			salida = arrayList.get(7);
		}
		if (tipoCategoria.equals("Categoria9")) {
			salida = arrayList.get(8);
		}
		if (tipoCategoria.equals("Categoria10")) {
			salida = arrayList.get(9);
		}
		if (tipoCategoria.equals("Categoria11")) {
			salida = arrayList.get(10);
		}
		if (tipoCategoria.equals("Categoria12")) {
			salida = arrayList.get(11);
		}
		if (tipoCategoria.equals("Categoria13")) {
			salida = arrayList.get(12);
		}
		if (tipoCategoria.equals("Categoria14")) {
			salida = arrayList.get(13);
		}
		if (tipoCategoria.equals("Categoria15")) {
			salida = arrayList.get(14);
		}
		if (tipoCategoria.equals("Categoria16")) {
			salida = arrayList.get(15);
		}

		return salida;
	}
}
