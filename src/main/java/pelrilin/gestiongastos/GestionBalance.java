/*
 * Shows the summed values of the entries in the shared static list
 * GestionCuentas.seleccionEconomia for today, the current week, month and year. refrescar
 * recomputes the four totals on every onResume. Each button opens GestionEstadisticas with the
 * period name in the "Clase" extra. That screen matches the extra against the same four strings to
 * choose its per-category breakdown.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GestionBalance extends Activity {
	// Componentes de la vista
	private TextView tvDiaria, tvSemanal, tvMensual, tvAnual;
	private Button bDiaria, bSemanal, bMensual, bAnual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestionbalance);

		// Asociamos los components del menu
		tvDiaria = (TextView) findViewById(R.id.gbDiario2);
		tvSemanal = (TextView) findViewById(R.id.gbSemanal2);
		tvMensual = (TextView) findViewById(R.id.gbMensual2);
		tvAnual = (TextView) findViewById(R.id.gbAnual2);
		bDiaria = (Button) findViewById(R.id.gbDiario3);
		bSemanal = (Button) findViewById(R.id.gbSemanal3);
		bMensual = (Button) findViewById(R.id.gbMensual3);
		bAnual = (Button) findViewById(R.id.gbAnual3);

		// The four listeners differ only in the "Clase" value; it must stay exactly "Diaria",
		// "Semanal", "Mensual" or "Anual", or GestionEstadisticas sets no title.
		bDiaria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(GestionBalance.this, GestionEstadisticas.class);
				myIntent.putExtra("Clase", "Diaria");
				startActivity(myIntent);
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			}
		});
		bSemanal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(GestionBalance.this, GestionEstadisticas.class);
				myIntent.putExtra("Clase", "Semanal");
				startActivity(myIntent);
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			}
		});
		bMensual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(GestionBalance.this, GestionEstadisticas.class);
				myIntent.putExtra("Clase", "Mensual");
				startActivity(myIntent);
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			}
		});
		bAnual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(GestionBalance.this, GestionEstadisticas.class);
				myIntent.putExtra("Clase", "Anual");
				startActivity(myIntent);
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired across onStart/onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputing here means totals reflect entries changed in other screens when this one
		// returns to the foreground.
		refrescar();
	}

	@Override
	public void onBackPressed() {
		// Cerrar esta actividad y volver a la anterior
		finish();
		overridePendingTransition(R.anim.entradax2, R.anim.salidax2);
	}

	private void refrescar() {
		// Variables para tratar la fecha y poder filtrar las entradas
		Calendar cHoy = Calendar.getInstance();
		Calendar cSemana = Calendar.getInstance();
		Calendar cMes = Calendar.getInstance();
		Calendar cAno = Calendar.getInstance();
		// Zero-padded yyyy-MM-dd makes plain string comparison follow chronological order, which
		// the window checks below rely on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String hoy = sdf.format(cHoy.getTime());
		int diaSemanaHoy = cHoy.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK gives Sunday as 1; remapping it to 8 treats Sunday as the last day of a
		// Monday-based week.
		if (diaSemanaHoy == 1)
			diaSemanaHoy = 8;
		int diaMesHoy = cHoy.get(Calendar.DAY_OF_MONTH);
		int mesHoy = cHoy.get(Calendar.MONTH);
		// On a Wednesday (4) this steps back 3 days to Sunday, and the strict ">" below keeps
		// Monday through today. On a Sunday (8) it steps back 7 days.
		cSemana.add(Calendar.DATE, -diaSemanaHoy + 1);
		String semana = sdf.format(cSemana.getTime());
		// On the 15th this steps back 15 days to the last day of the previous month, so the window
		// starts on the 1st.
		cMes.add(Calendar.DATE, -diaMesHoy);
		String mes = sdf.format(cMes.getTime());
		// MONTH is 0-based. In April (3) on the 10th, stepping back 3 months lands on January 10,
		// then 10 days lands on December 31 of the previous year. Because January has 31 days, no
		// day clamping occurs.
		cAno.add(Calendar.MONTH, -mesHoy);
		cAno.add(Calendar.DATE, -diaMesHoy);
		String ano = sdf.format(cAno.getTime());
		float diaria = 0;
		float semanal = 0;
		float mensual = 0;
		float anual = 0;

		// Array que contiene todas las categorias disponibles
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNumeros);

		ArrayList<ClaseCategorias> categorias = new ArrayList<ClaseCategorias>();
		// Barremos el array y lo convertimos a
		// ArrayList<ClaseCategorias>
		for (int i = 0; i < arrayString.length; i++) {
			categorias.add(new ClaseCategorias(arrayString[i], 0));
		}
		// Recorrer todo el ArrayList de seleccionEconomia y sumar cada valor
		// en los periodos que correspondan segun su fecha
		for (int i = 0; i < GestionCuentas.seleccionEconomia.size(); i++) {
			float valor = GestionCuentas.seleccionEconomia.get(i).get_valor();
			String fecha = GestionCuentas.seleccionEconomia.get(i).get_fecha();
			// fecha is expected as day-month-year separated by "-". With fewer than three parts,
			// dFecha[2] throws.
			String dFecha[] = fecha.split("-");
			String nFecha = dFecha[2] + "-" + dFecha[1] + "-" + dFecha[0];

			// Each window also requires nFecha <= hoy, so entries dated in the future are excluded
			// from every total.
			if ((nFecha.compareTo(hoy) == 0)) {
				diaria += valor;
			}
			if ((nFecha.compareTo(hoy) <= 0) && (nFecha.compareTo(semana) > 0)) {
				semanal += valor;
			}
			if ((nFecha.compareTo(hoy) <= 0) && (nFecha.compareTo(mes) > 0)) {
				mensual += valor;
			}
			if ((nFecha.compareTo(hoy) <= 0) && (nFecha.compareTo(ano) > 0)) {
				anual += valor;
			}

		}

		tvDiaria.setText(Float.toString(diaria));
		tvSemanal.setText(Float.toString(semanal));
		tvMensual.setText(Float.toString(mensual));
		tvAnual.setText(Float.toString(anual));
	}
}
