/*
 * Screen for adding or editing one income or expense record. It fills the account and category
 * spinners. When the "Accion" extra is "Editar" it prefills the form from
 * GestionCuentas.seleccionEconomia, and when it is "Agregar" it sets rate 1 and the current date
 * and time. On accept it writes the record to the local database through DBAdapter, and when the
 * chosen account's sincronizar flag is "true" it also queues the change in the pending-send table
 * and posts it through PostAgregarGG or PostEditarGG. Replies reach handleMessage through the
 * shared handler, which then posts each earlier pending entry one at a time, using proceso, limite
 * and problema to carry the chain between calls. The activity finishes with RESULT_OK either
 * straight from aceptar when nothing was posted, or when the last reply arrives.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AccionEconomiaGestion extends Activity implements Handler.Callback
{
	private Spinner spCuenta, spCategoria;
	private EditText etValor, etTasa, etFecha, etHora, etDescripcion;
	/**
	 * bPosicion and bAccion come from the launching intent; bPosicion indexes
	 * GestionCuentas.seleccionEconomia and bAccion chooses between the "Agregar" and "Editar"
	 * paths.
	 */
	private int bPosicion;
	private String bAccion;
	/**
	 * The e-prefixed fields keep the record as it was before editing, and aceptar compares them
	 * with pending-send entries to find the one this edit replaces.
	 */
	private int eIdEconomia;
	private String eIdDispositivo;
	private String eCuenta;
	private String eCategoria;
	private float eValor;
	private float eTasa;
	private String eFecha;
	private String eHora;
	private String eDescripcion;
	private int eIdDb;
	/**
	 * Current spinner choices, written only by the item-selected listeners; sCategoria holds a key
	 * of the form CategoriaN rather than the name shown on screen.
	 */
	private String sCuenta;
	private String sCategoria;
	/**
	 * Every Post* call reports back through this handler, so handleMessage runs once per reply on
	 * the thread that created the activity.
	 */
	private Handler handler = new Handler(this);
	private ProgressDialog progreso;
	private DBAdapter db;
	/**
	 * Snapshot of the pending-send table taken before the new entry is inserted, so it holds only
	 * earlier entries, which handleMessage posts after the first reply.
	 */
	private ArrayList<ClaseEnviar> enviar;
	/**
	 * Dialog ids shared by showDialog in the click listeners and onCreateDialog.
	 */
	private final int FECHA = 1;
	private final int HORA = 2;
	/**
	 * Last values chosen in the pickers, seeded with the current time in onCreate and used as the
	 * starting point when a picker dialog is built.
	 */
	private int ano, mes, dia, hora, minuto;
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accioneconomia);
		spCuenta = (Spinner) findViewById(R.id.aeCuenta2);
		spCategoria = (Spinner) findViewById(R.id.aeCategoria2);
		etValor = (EditText) findViewById(R.id.aeValor2);
		etTasa = (EditText) findViewById(R.id.aeTasa2);
		etFecha = (EditText) findViewById(R.id.aeFecha2);
		etHora = (EditText) findViewById(R.id.aeHora2);
		etDescripcion = (EditText) findViewById(R.id.aeDescripcion2);
		db = new DBAdapter(this);
		ArrayList<String> cuentas = new ArrayList<String>();
		// Only accounts whose device id equals InicioOpciones.idDispositivo are offered in the
		// account spinner.
		for(int n = 0; n < GestionCuentas.seleccionCuentas.size(); n++)
		{
			if(GestionCuentas.seleccionCuentas.get(n).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0)
			{
				cuentas.add(GestionCuentas.seleccionCuentas.get(n).get_nombreCuenta());
			}
		}
		ArrayAdapter<String> adapterCuenta = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cuentas);
		adapterCuenta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCuenta.setAdapter(adapterCuenta);
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);
		SharedPreferences preferencias=PreferenceManager.getDefaultSharedPreferences(AccionEconomiaGestion.this);
		ArrayList<String> arrayList = new ArrayList<String>();
		// Sixteen categories: each name is the saved preference categoriaN when present, otherwise
		// the matching entry of the CategoriaNombres array, so that array needs at least 16
		// entries whenever a preference is missing.
		for(int m = 0; m < 16; m++)
		{
			String guardado = preferencias.getString("categoria" + (m+1), null);
			if(guardado == null)
			{
				arrayList.add(arrayString[m]);
			}
			else
			{
				arrayList.add(guardado);
			}
		}
		ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
		adapterCategoria.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCategoria.setAdapter(adapterCategoria);
		// getExtras must return a bundle with Accion set, because Posicion and Accion are read
		// from it directly.
		final Bundle bundle = getIntent().getExtras();
		bPosicion = bundle.getInt("Posicion");
		bAccion = bundle.getString("Accion");
		// Obtener fecha y hora del sistema en formato patron que establecí
		Calendar c = Calendar.getInstance();
		ano = c.get(Calendar.YEAR);
		mes = c.get(Calendar.MONTH);
		dia = c.get(Calendar.DAY_OF_MONTH);
		hora = c.get(Calendar.HOUR_OF_DAY);
		minuto = c.get(Calendar.MINUTE);
		SimpleDateFormat sdfFecha1 = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm");
		// Editing copies the selected record from the shared list, then places both spinners by
		// looking up the account name and the translated category name in their adapters.
		if(bAccion.compareTo("Editar") == 0)
		{
			eIdEconomia = GestionCuentas.seleccionEconomia.get(bPosicion).get_idEconomia();
			eIdDispositivo = GestionCuentas.seleccionEconomia.get(bPosicion).get_idDispositivo();
			eCuenta = GestionCuentas.seleccionEconomia.get(bPosicion).get_nombreCuenta();
			eCategoria = GestionCuentas.seleccionEconomia.get(bPosicion).get_categoria();
			// The list holds valor times tasa; the stored valor is read back from the database.
			db.open();
			eValor = db.getValor(eIdEconomia);
			db.close();
			eTasa = GestionCuentas.seleccionEconomia.get(bPosicion).get_tasa();
			eFecha = GestionCuentas.seleccionEconomia.get(bPosicion).get_fecha();
			eHora = GestionCuentas.seleccionEconomia.get(bPosicion).get_hora();
			eDescripcion = GestionCuentas.seleccionEconomia.get(bPosicion).get_descripcion();
			eIdDb = GestionCuentas.seleccionEconomia.get(bPosicion).get_idDb();
			ArrayAdapter adaptadorCuenta = (ArrayAdapter)spCuenta.getAdapter();
			spCuenta.setSelection(adaptadorCuenta.getPosition(eCuenta));
			ArrayAdapter adaptadorCategoria = (ArrayAdapter)spCategoria.getAdapter();
			// traducirTexto turns the stored CategoriaN key into the display name that the
			// category adapter actually holds.
			spCategoria.setSelection(adaptadorCategoria.getPosition(traducirTexto(eCategoria)));
			// The field shows the stored value, before the rate. A stored 25 with rate 2 is listed
			// as 50 and displays "25.0" here.
			etValor.setText(Float.toString(eValor));
			etTasa.setText(Float.toString(eTasa));
			etFecha.setText(eFecha);
			etHora.setText(eHora);
			etDescripcion.setText(eDescripcion);
		}
		else if(bAccion.compareTo("Agregar") == 0)
		{
			// New records start with rate 1 and the current date and time, in the same dd-MM-yyyy
			// and HH:mm forms that the pickers produce.
			etTasa.setText("1");
			etFecha.setText(sdfFecha1.format(c.getTime()));
			etHora.setText(sdfHora.format(c.getTime()));
		}
		spCuenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				sCuenta = parentView.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView){}
		});
		spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				// Position p maps to key Categoria(p+1), so position 3 gives Categoria4;
				// traducirTexto does the reverse mapping.
				if(position == 0){sCategoria = "Categoria1";}
				else if(position == 1){sCategoria = "Categoria2";}
				else if(position == 2){sCategoria = "Categoria3";}
				else if(position == 3){sCategoria = "Categoria4";}
				else if(position == 4){sCategoria = "Categoria5";}
				else if(position == 5){sCategoria = "Categoria6";}
				else if(position == 6){sCategoria = "Categoria7";}
				else if(position == 7){sCategoria = "Categoria8";}
				else if(position == 8){sCategoria = "Categoria9";}
				else if(position == 9){sCategoria = "Categoria10";}
				else if(position == 10){sCategoria = "Categoria11";}
				else if(position == 11){sCategoria = "Categoria12";}
				else if(position == 12){sCategoria = "Categoria13";}
				else if(position == 13){sCategoria = "Categoria14";}
				else if(position == 14){sCategoria = "Categoria15";}
				else if(position == 15){sCategoria = "Categoria16";}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView){}
		});
		// Tapping a field opens the matching picker dialog, whose result is written back into the
		// field through dpdFecha or dpdHora.
		etFecha.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){showDialog(FECHA);}
		});
		etHora.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){showDialog(HORA);}
		});
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Analytics tracking follows the activity's visible lifetime, starting in onStart and
		// stopping in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Managed dialogs are built on the first showDialog for an id and reused afterwards; any
		// id other than FECHA or HORA returns null.
		Dialog dialog = null;
		switch(id)
		{
			case FECHA:
				dialog = new DatePickerDialog(this, dpdFecha, ano, mes, dia);
				break;
			case HORA:
				dialog = new TimePickerDialog(this, dpdHora, hora, minuto, true);
				break;
		}
		return dialog;
	}
	private DatePickerDialog.OnDateSetListener dpdFecha = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			// The month arrives zero-based, so mes+1 is shown, and each branch pads day and month
			// below 10 with a leading 0; day 5 with month index 2 prints 05-03- followed by the
			// year.
			ano = selectedYear;
			mes = selectedMonth;
			dia = selectedDay;
			if(mes+1 < 10 && dia < 10){etFecha.setText(0 +""+ dia +"-"+ 0 +""+ (mes+1) +"-"+ ano);}
			else if(mes+1 < 10 && dia >= 10){etFecha.setText(""+ dia +"-"+ 0 +""+ (mes+1) + "-"+ ano);}
			else if(mes+1 >= 10 && dia < 10){etFecha.setText(0 +""+ dia +"-"+ (mes+1) + "-"+ ano);}
			else if(mes+1 >= 10 && dia >= 10){etFecha.setText(""+ dia +"-"+ (mes+1) + "-"+ ano);}
		}
	};
	private TimePickerDialog.OnTimeSetListener dpdHora = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
		{
			// Each part below 10 gets a leading 0 to match the HH:mm text set in onCreate, so hour
			// 9 and minute 5 print 09:05.
			hora = selectedHour;
			minuto = selectedMinute;
			if(hora <10 && minuto < 10){etHora.setText(0+""+hora+":"+0+""+minuto);}
			else if(hora <10 && minuto >= 10){etHora.setText(0+""+hora+":"+minuto);}
			else if(hora >=10 && minuto < 10){etHora.setText(hora+":"+0+""+minuto);}
			else if(hora >=10 && minuto >= 10){etHora.setText(hora+":"+minuto);}
		}
	};
	/**
	 * Bound to the accept button. It validates the form, stores the record locally and, for synced
	 * accounts, starts the send chain; the activity closes here only when no send was started.
	 */
	public void aceptar(View view)
	{
		// An empty or zero amount only shows a toast, and the combined check further down then
		// skips saving, so the form stays open.
		if(etValor.getText().toString().trim().compareTo("") == 0)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.toast_accioneconomia1), Toast.LENGTH_SHORT).show();
		}
		else if(Float.parseFloat(etValor.getText().toString()) == 0)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.toast_accioneconomia2), Toast.LENGTH_SHORT).show();
		}
		// Empty rate and description are filled with 1 and a default text, so in the combined
		// check below only the amount can block saving.
		if(etTasa.getText().toString().trim().compareTo("") == 0)
		{
			etTasa.setText("1");
		}
		if(etDescripcion.getText().toString().trim().compareTo("") == 0)
		{
			etDescripcion.setText(getString(R.string.accion_sindescripcion));
		}
		if(etValor.getText().toString().trim().compareTo("") != 0 && Float.parseFloat(etValor.getText().toString()) != 0 && etTasa.getText().toString().trim().compareTo("") != 0 && etDescripcion.getText().toString().trim().compareTo("") != 0)
		{
			db.open();
			String sincronizado = "false";
			// The sync flag comes from the account whose name equals sCuenta; if several match the
			// last one wins, and with no match it stays "false".
			for(int p = 0; p < GestionCuentas.seleccionCuentas.size(); p++)
			{
				if(GestionCuentas.seleccionCuentas.get(p).get_nombreCuenta().compareTo(sCuenta) == 0)
				{
					sincronizado = GestionCuentas.seleccionCuentas.get(p).get_sincronizar();
				}
			}
			if(bAccion.compareTo("Agregar") == 0)
			{
				if(sincronizado.compareTo("true") == 0)
				{
					enviar = new ArrayList<ClaseEnviar>();
					// Read before insertEnviar, so limite counts only the earlier pending entries,
					// while the new record is posted directly below.
					enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
					limite = enviar.size();
					db.insertEnviar(InicioOpciones.idDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString(), 0, 1);
					progreso = new ProgressDialog(view.getContext());
					progreso.setCancelable(false);
					progreso.setMessage(getString(R.string.dialog_sincronizar));
					progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progreso.setProgress(0);
					// One step of 100 per reply: the new record plus limite replays, so 2 earlier
					// entries give a maximum of 300.
					progreso.setMax((limite+1)*100);
					progreso.show();
					// proceso 1 marks the first post as running; from here handleMessage advances
					// the chain, and aceptar no longer finishes the activity itself.
					proceso = 1;
					PostAgregarGG.accion(AccionEconomiaGestion.this, handler, InicioOpciones.idDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString());
				}
				// The local record is written whether or not a post was started.
				db.insertEconomia(InicioOpciones.idDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString(), 0);
			}
			else if(bAccion.compareTo("Editar") == 0)
			{
				if(sincronizado.compareTo("true") == 0)
				{
					enviar = new ArrayList<ClaseEnviar>();
					enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
					limite = enviar.size();
					String error = "No";
					// Looks for a pending entry that still carries the record's original values,
					// including eIdDb, meaning the earlier change is still waiting to be sent.
					for(int q = 0; q < enviar.size(); q++)
					{
						if(enviar.get(q).get_idDispositivo().compareTo(InicioOpciones.idDispositivo) == 0 && enviar.get(q).get_nombreCuenta().compareTo(eCuenta) == 0 && enviar.get(q).get_categoria().compareTo(eCategoria) == 0 && enviar.get(q).get_valor() == eValor && enviar.get(q).get_tasa() == eTasa && enviar.get(q).get_fecha().compareTo(eFecha) == 0 && enviar.get(q).get_hora().compareTo(eHora) == 0 && enviar.get(q).get_descripcion().compareTo(eDescripcion) == 0 && enviar.get(q).get_idDb() == eIdDb)
						{
							error = "Si";
							// A matching entry with accionDb 1 is queued again and posted as an
							// add with the new values; any other kind is queued as an edit (2)
							// that carries eIdDb.
							if(enviar.get(q).get_accionDb() == 1)
							{
								db.insertEnviar(InicioOpciones.idDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString(), 0, 1);
								progreso = new ProgressDialog(view.getContext());
								progreso.setCancelable(false);
								progreso.setMessage(getString(R.string.dialog_sincronizar));
								progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progreso.setProgress(0);
								// Set before limite is decremented below, so once the replaced
								// entry is dropped the maximum equals (limite+1)*100.
								progreso.setMax(limite*100);
								progreso.show();
								proceso = 1;
								PostAgregarGG.accion(AccionEconomiaGestion.this, handler, InicioOpciones.idDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString());
							}
							else
							{
								db.insertEnviar(eIdDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString(), eIdDb, 2);
								progreso = new ProgressDialog(view.getContext());
								progreso.setCancelable(false);
								progreso.setMessage(getString(R.string.dialog_sincronizar));
								progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progreso.setProgress(0);
								progreso.setMax(limite*100);
								progreso.show();
								proceso = 1;
								PostEditarGG.accion(AccionEconomiaGestion.this, handler, eIdDb, eIdDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString());
							}
							// The superseded entry is deleted from the pending table so that it is
							// not sent again later.
							db.deleteEnviar(enviar.get(q).get_idEnviar());
							// The replaced entry also leaves the list replayed after this send.
							enviar.remove(q--);
							// remove(q--) steps back so the entry that slides into slot q is still
							// checked, and limite follows the shorter list so handleMessage stops
							// after the last remaining entry.
							limite--;
						}
					}
					// No matching pending entry: the edit of eIdDb is queued and posted with the
					// new values, counting one more step than the earlier entries.
					if(error.compareTo("No") == 0)
					{
						db.insertEnviar(eIdDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString(), eIdDb, 2);
						progreso = new ProgressDialog(view.getContext());
						progreso.setCancelable(false);
						progreso.setMessage(getString(R.string.dialog_sincronizar));
						progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progreso.setProgress(0);
						progreso.setMax((limite+1)*100);
						progreso.show();
						proceso = 1;
						PostEditarGG.accion(AccionEconomiaGestion.this, handler, eIdDb, eIdDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString());
					}
				}
				// The local row is updated with the new values in every edit, synced or not.
				db.updateEconomia(eIdEconomia, eIdDispositivo, sCuenta, sCategoria, Float.parseFloat(etValor.getText().toString()), Float.parseFloat(etTasa.getText().toString()), etFecha.getText().toString(), etHora.getText().toString(), etDescripcion.getText().toString(), eIdDb);
			}
			db.close();
			// proceso is still 0 only when no post was started; otherwise handleMessage finishes
			// the activity after the last reply.
			if(proceso == 0)
			{
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.entrada2, R.anim.salida2);
				super.onDestroy();
			}
		}
	}
	/**
	 * Bound to the cancel button; closes without saving and reports RESULT_CANCELED.
	 */
	public void cancelar(View view)
	{
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
		super.onDestroy();
	}
	/**
	 * Rebuilds the same 16 names as onCreate and returns the one for key CategoriaN; any key
	 * outside Categoria1 to Categoria16 falls back to the 16th name.
	 */
	private String traducirTexto(String tipoCategoria)
	{
		String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(AccionEconomiaGestion.this);
		ArrayList<String> arrayList = new ArrayList<String>();
		for(int m = 0; m < 16; m++)
		{
			String guardado = preferencias.getString("categoria" + (m+1), null);
			if(guardado == null)
			{
				arrayList.add(arrayString[m]);
			}
			else
			{
				arrayList.add(guardado);
			}
		}
		String resultado = arrayList.get(15);
		if(tipoCategoria.equals("Categoria1")){resultado = arrayList.get(0);}
		if(tipoCategoria.equals("Categoria2")){resultado = arrayList.get(1);}
		if(tipoCategoria.equals("Categoria3")){resultado = arrayList.get(2);}
		if(tipoCategoria.equals("Categoria4")){resultado = arrayList.get(3);}
		if(tipoCategoria.equals("Categoria5")){resultado = arrayList.get(4);}
		if(tipoCategoria.equals("Categoria6")){resultado = arrayList.get(5);}
		if(tipoCategoria.equals("Categoria7")){resultado = arrayList.get(6);}
		if(tipoCategoria.equals("Categoria8")){resultado = arrayList.get(7);}
		if(tipoCategoria.equals("Categoria9")){resultado = arrayList.get(8);}
		if(tipoCategoria.equals("Categoria10")){resultado = arrayList.get(9);}
		if(tipoCategoria.equals("Categoria11")){resultado = arrayList.get(10);}
		if(tipoCategoria.equals("Categoria12")){resultado = arrayList.get(11);}
		if(tipoCategoria.equals("Categoria13")){resultado = arrayList.get(12);}
		if(tipoCategoria.equals("Categoria14")){resultado = arrayList.get(13);}
		if(tipoCategoria.equals("Categoria15")){resultado = arrayList.get(14);}
		if(tipoCategoria.equals("Categoria16")){resultado = arrayList.get(15);}
		return resultado;
	}
	/**
	 * proceso counts the posts started in the current chain: 1 for the record from aceptar, plus
	 * one for each replayed entry; 0 means no chain is running.
	 */
	private int proceso = 0;
	/**
	 * Number of replies in the current chain whose status reports a failure.
	 */
	private int problema = 0;
	/**
	 * Number of earlier pending entries still to be posted after the first one.
	 */
	private int limite = 0;
	/**
	 * Runs once per reply and either ends the chain or posts the next pending entry, so the posts
	 * run strictly one after another. With limite 2, reply 1 sends enviar[0] (proceso 2), reply 2
	 * sends enviar[1] (proceso 3), and reply 3 meets limite+1 and ends the chain.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		// The status strings are compared exactly; any of these three counts as a failure, but the
		// chain still carries on.
		if(msg.getData().getString("status").compareTo("Problema al conectar") == 0 || msg.getData().getString("status").compareTo("Problema al procesar") == 0 || msg.getData().getString("status").compareTo("Array nulo") == 0)
		{
			problema++;
		}
		// End of the chain: fill and close the bar, and if any reply failed, show how many entries
		// the pending table still holds.
		if(limite == 0 || proceso == limite+1)
		{
			progreso.incrementProgressBy(100);
			progreso.dismiss();
			if(problema > 0)
			{
				enviar = new ArrayList<ClaseEnviar>();
				db.open();
				enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
				db.close();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_lista8)+" "+enviar.size(), Toast.LENGTH_SHORT).show();
			}
			// Resetting limite to 0 also keeps the next block from running for this same message.
			proceso = 0;
			problema = 0;
			limite = 0;
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.entrada2, R.anim.salida2);
			super.onDestroy();
		}
		if(limite > 0 && proceso < limite+1)
		{
			progreso.incrementProgressBy(100);
			proceso++;
			// After the increment, proceso is 2 for enviar[0], because proceso 1 was the record
			// posted from aceptar; accionDb 1, 2 and 3 select the add, edit or delete post.
			if(enviar.get(proceso-2).get_accionDb() == 1)
			{
				PostAgregarGG.accion(AccionEconomiaGestion.this, handler, enviar.get(proceso-2).get_idDispositivo(), enviar.get(proceso-2).get_nombreCuenta(), enviar.get(proceso-2).get_categoria(), enviar.get(proceso-2).get_valor(), enviar.get(proceso-2).get_tasa(), enviar.get(proceso-2).get_fecha(), enviar.get(proceso-2).get_hora(), enviar.get(proceso-2).get_descripcion());
			}
			else if(enviar.get(proceso-2).get_accionDb() == 2)
			{
				PostEditarGG.accion(AccionEconomiaGestion.this, handler, enviar.get(proceso-2).get_idDb(), enviar.get(proceso-2).get_idDispositivo(), enviar.get(proceso-2).get_nombreCuenta(), enviar.get(proceso-2).get_categoria(), enviar.get(proceso-2).get_valor(), enviar.get(proceso-2).get_tasa(), enviar.get(proceso-2).get_fecha(), enviar.get(proceso-2).get_hora(), enviar.get(proceso-2).get_descripcion());
			}
			else if(enviar.get(proceso-2).get_accionDb() == 3)
			{
				PostEliminarGG.accion(AccionEconomiaGestion.this, handler, enviar.get(proceso-2).get_idDb());
			}
		}
		// Returning false lets the Handler's own handleMessage see the message as well.
		return false;
	}
}
