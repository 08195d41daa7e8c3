/*
 * Lets the user pick a start and an end date for a search, then opens BuscarOpciones with both
 * dates. Both dates start as today. Each text field opens a date picker through showDialog, and
 * onCreateDialog links it to the matching listener. Choosing a start date also resets the end date
 * to match it. An end date is taken only if it is later than the start. The fields show
 * dd-MM-yyyy, while sInicio and sFin keep the yyyy-MM-dd form that aceptar passes on as extras.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AccionBuscar extends Activity {
	private static final int FECHA_INICIO = 1;
	private static final int FECHA_FIN = 2;
	
	private EditText etInicio, etFin;
	/**
	 * Dates in yyyy-MM-dd form. They always match the text shown in etInicio and etFin, and
	 * aceptar sends them.
	 */
	private String sInicio, sFin;

	/**
	 * Months are zero-based, as Calendar and DatePicker use them, so each formatting step adds 1
	 * before printing.
	 */
	private int anoInicio, mesInicio, diaInicio, anoFin, mesFin, diaFin;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accionbuscar);

		etInicio = (EditText) findViewById(R.id.abInicio2);

		etFin = (EditText) findViewById(R.id.abFin2);

		final Calendar c = Calendar.getInstance();

		// One pattern is the stored form and the other is the displayed form, so each field gets
		// two strings from the same instant.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

		anoInicio = c.get(Calendar.YEAR);
		mesInicio = c.get(Calendar.MONTH);
		diaInicio = c.get(Calendar.DAY_OF_MONTH);

		// The end date starts equal to the start date, so an untouched end field is accepted as
		// is.
		anoFin = anoInicio;
		mesFin = mesInicio;
		diaFin = diaInicio;

		etInicio.setText(sdf2.format(c.getTime()));
		sInicio = sdf1.format(c.getTime());
		etInicio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(FECHA_INICIO);
			}
		});

		etFin.setText(sdf2.format(c.getTime()));
		sFin = sdf1.format(c.getTime());
		etFin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(FECHA_FIN);
			}
		});
		
	}

	public void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private DatePickerDialog.OnDateSetListener dpdFechaInicio = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			anoInicio = year;
			mesInicio = monthOfYear;
			diaInicio = dayOfMonth;
			
			// A new start date moves the end date to the same day, so the end can never be left
			// before the start.
			anoFin = anoInicio;
			mesFin = mesInicio;
			diaFin = diaInicio;

			// The four branches pad the day and the month to two digits. For example, day 5 and
			// monthOfYear 2 become "05" and "03", which gives "05-03-year" for display and
			// "year-03-05" for storage.
			if ((mesInicio + 1 < 10) && (diaInicio < 10)) {
				etInicio.setText(0 + "" + diaInicio + "-" + 0 + "" + (mesInicio + 1) + "-" + anoInicio);
				sInicio = anoInicio + "-" + 0 + (mesInicio + 1) + "-" + 0 + diaInicio;

				etFin.setText(0 + "" + diaFin + "-" + 0 + "" + (mesFin + 1) + "-" + anoFin);
				sFin = anoFin + "-" + 0 + (mesFin + 1) + "-" + 0 + diaFin;
			} else if ((mesInicio + 1 < 10) && (diaInicio >= 10)) {
				etInicio.setText(diaInicio + "-" + 0 + "" + (mesInicio + 1) + "-" + anoInicio);
				sInicio = anoInicio + "-" + 0 + (mesInicio + 1) + "-" + diaInicio;

				etFin.setText(diaFin + "-" + 0 + "" + (mesFin + 1) + "-" + anoFin);
				sFin = anoFin + "-" + 0 + (mesFin + 1) + "-" + diaFin;
			} else if ((mesInicio + 1 >= 10) && (diaInicio < 10)) {
				etInicio.setText(0 + "" + diaInicio + "-" + (mesInicio + 1) + "-" + anoInicio);
				sInicio = anoInicio + "-" + (mesInicio + 1) + "-" + 0 + diaInicio;

				etFin.setText(0 + "" + diaFin + "-" + (mesFin + 1) + "-" + anoFin);
				sFin = anoFin + "-" + (mesFin + 1) + "-" + 0 + diaFin;
			} else if ((mesInicio + 1 >= 10) && (diaInicio >= 10)) {
				etInicio.setText(diaInicio + "-" + (mesInicio + 1) + "-" + anoInicio);
				sInicio = anoInicio + "-" + (mesInicio + 1) + "-" + diaInicio;

				etFin.setText(diaFin + "-" + (mesFin + 1) + "-" + anoFin);
				sFin = anoFin + "-" + (mesFin + 1) + "-" + diaFin;
			}
		}
	};

	private DatePickerDialog.OnDateSetListener dpdFechaFin = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			anoFin = year;
			mesFin = monthOfYear;
			diaFin = dayOfMonth;

			// La fecha de fin debe ser posterior a la de inicio
			if (anoFin <= anoInicio && !(anoFin == anoInicio && mesFin > mesInicio) && !(anoFin == anoInicio && mesFin == mesInicio && diaFin > diaInicio)) {
				// A later year is always accepted. In the same year, the end must have a later
				// month, or the same month and a later day, so a date equal to the start is
				// rejected. On rejection the text field and sFin keep their earlier values.
				Toast.makeText(AccionBuscar.this, getString(R.string.toast_accionbuscar), Toast.LENGTH_SHORT).show();
			} else {
				// This uses the same two-digit padding as the start listener, applied only to the
				// end fields.
				if (mesFin + 1 < 10 && diaFin < 10) {
					etFin.setText(0 + "" + diaFin + "-" + 0 + "" + (mesFin + 1) + "-" + anoFin);
					sFin = anoFin + "-" + 0 + (mesFin + 1) + "-" + 0 + diaFin;
				} else if (mesFin + 1 < 10 && diaFin >= 10) {
					etFin.setText(diaFin + "-" + 0 + "" + (mesFin + 1) + "-" + anoFin);
					sFin = anoFin + "-" + 0 + (mesFin + 1) + "-" + diaFin;
				} else if (mesFin + 1 >= 10 && diaFin < 10) {
					etFin.setText(0 + "" + diaFin + "-" + (mesFin + 1) + "-" + anoFin);
					sFin = anoFin + "-" + (mesFin + 1) + "-" + 0 + diaFin;
				} else if (mesFin + 1 >= 10 && diaFin >= 10) {
					etFin.setText(diaFin + "-" + (mesFin + 1) + "-" + anoFin);
					sFin = anoFin + "-" + (mesFin + 1) + "-" + diaFin;
				}

			}
		}
	};

	/**
	 * Android creates a managed dialog only the first time its id is shown and reuses it after
	 * that. The picker's starting date therefore comes from the fields as they were at that first
	 * call.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dpd = null;

		switch (id) {
		case FECHA_INICIO:
			dpd = new DatePickerDialog(this, dpdFechaInicio, anoInicio, mesInicio, diaInicio);
			break;
		case FECHA_FIN:
			dpd = new DatePickerDialog(this, dpdFechaFin, anoFin, mesFin, diaFin);
			break;
		}

		return dpd;
	}

	/**
	 * Sends the stored yyyy-MM-dd strings under the keys "FechaInicio" and "FechaFin", then closes
	 * this screen with the custom transition.
	 */
	public void aceptar(View view) {
		Intent i = new Intent(this, BuscarOpciones.class);
		i.putExtra("FechaInicio", sInicio);
		i.putExtra("FechaFin", sFin);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
		super.onDestroy();
	}

	/**
	 * Closes the screen without starting a search, so the chosen dates are dropped.
	 */
	public void cancelar(View view) {
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
		super.onDestroy();
	}
}
