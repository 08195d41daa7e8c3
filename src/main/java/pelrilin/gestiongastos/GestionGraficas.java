/*
 * Computes spending totals by period and by category from the entries in
 * GestionCuentas.seleccionEconomia, and shows a menu of chart types that opens the chosen chart.
 * onCreate fills the list from each GraficaInterfaz's name and description, and onResume calls
 * refrescar so the totals are rebuilt from the current data and today's date whenever the screen
 * comes back to the front. refrescar writes only to public static fields, so other classes can
 * read the results without holding this activity. Dates are compared as yyyy-MM-dd strings, where
 * text order equals calendar order, against bounds that are exclusive below and inclusive above.
 */
package pelrilin.gestiongastos;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestionGraficas extends ListActivity {

	/**
	 * Parallel to mCharts: slot i holds the title and summary of chart i, so the list row at
	 * position i belongs to mCharts[i].
	 */
	private String[] mMenuText;
	private String[] mMenuSummary;
	/**
	 * Per-category totals for today, the current week, month to date and year to date; refrescar
	 * rebuilds these lists on each call rather than clearing them.
	 */
	public static ArrayList<ClaseCategorias> hoy;	
	public static ArrayList<ClaseCategorias> semana;
	public static ArrayList<ClaseCategorias> mes;
	public static ArrayList<ClaseCategorias> ano;
	/**
	 * Totals across all categories: d holds 7 weekday slots, s holds 6 week-of-month slots and m
	 * holds 12 month slots, reordered at the end of refrescar.
	 */
	public static float[] d;
	public static float[] s;
	public static float[] m;
	/**
	 * Per-category totals for the current month to date (mes0) and for each of the five whole
	 * months before it (mes1 is last month, mes5 five months back).
	 */
	public static ArrayList<ClaseCategorias> mes0;
	public static ArrayList<ClaseCategorias> mes1;
	public static ArrayList<ClaseCategorias> mes2;
	public static ArrayList<ClaseCategorias> mes3;
	public static ArrayList<ClaseCategorias> mes4;
	public static ArrayList<ClaseCategorias> mes5;
	/**
	 * Per-category totals for the current year to date (ano0) and for the whole previous calendar
	 * year (ano1).
	 */
	public static ArrayList<ClaseCategorias> ano0;
	public static ArrayList<ClaseCategorias> ano1;
	/**
	 * Largest value in d, s and m respectively; each starts at 0, so they are never negative.
	 */
	public static float limitedias;
	public static float limitesemanas;
	public static float limitemeses;
	/**
	 * limite1 is the highest category total across mes0 and mes1, limite2 across mes0 to mes2,
	 * limite3 across mes0 to mes5, and limite4 across ano0 and ano1.
	 */
	public static float limite1;
	public static float limite2;
	public static float limite3;
	public static float limite4;
	
	/**
	 * The order of this array sets both the order of the menu rows and which chart a tapped row
	 * opens.
	 */
	private GraficaInterfaz[] mCharts = new GraficaInterfaz[] { 
		new GraficaCirculoDiaria(), 
		new GraficaCirculoSemanal(),
		new GraficaCirculoMensual(), 
		new GraficaCirculoAnual(), 
		new GraficaBarrasDiasSemana(),
		new GraficaBarrasSemanasMes(),
		new GraficaBarrasMesesAno(),
		new GraficaDiferenciaBimestral(),
		new GraficaLineasTrimestral(),
		new GraficaLineasSemestral(),
		new GraficaDiferenciaBianual()
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks each chart for its title and description, passing this activity as the context.
		int mlength = mCharts.length;
	    mMenuText = new String[mlength];
	    mMenuSummary = new String[mlength];
	    for (int i = 0; i < mlength; i++) {
	      mMenuText[i] = mCharts[i].get_Nombre(this);
	      mMenuSummary[i] = mCharts[i].get_Descripcion(this);
	    }
	    // The map keys "Nombre" and "Descripcion" must match those written by getListValues, or
	    // the rows bind to nothing.
	    SimpleAdapter adapter = new SimpleAdapter(this, getListValues(), R.layout.entradagraficas,
	        new String[] { "Nombre", "Descripcion" }, new int[] { R.id.egNombre, R.id.egDescripcion});
	    setListAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics library sees when this screen is
		// visible.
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
		// Runs before the user can tap a row, and again after returning from a chart, so the
		// static totals always reflect today's date and the current entry list.
		refrescar();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Swaps the default animation for these two; it must come right after finish() to apply to
		// this closing.
		overridePendingTransition(R.anim.entradax2,R.anim.salidax2);
	}
	
	/**
	 * Builds one map per menu entry from the arrays filled in onCreate, so it must run after that
	 * loop.
	 */
	private List<Map<String, String>> getListValues(){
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
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // position indexes mCharts directly, which holds because the adapter rows come from the
	    // same array in the same order.
	    Intent mIntent = mCharts[position].execute(this);
	    startActivity(mIntent);
	}
	
	private void refrescar() {
		// New lists and arrays are built on every call, so earlier results are replaced rather
		// than added to.
		hoy = new ArrayList<ClaseCategorias>();
		semana = new ArrayList<ClaseCategorias>();
		mes = new ArrayList<ClaseCategorias>();
		ano = new ArrayList<ClaseCategorias>();
		d = new float[]{0,0,0,0,0,0,0};
		s = new float[]{0,0,0,0,0,0};
		m = new float[]{0,0,0,0,0,0,0,0,0,0,0,0};
		mes0 = new ArrayList<ClaseCategorias>();
		mes1 = new ArrayList<ClaseCategorias>();
		mes2 = new ArrayList<ClaseCategorias>();
		mes3 = new ArrayList<ClaseCategorias>();
		mes4 = new ArrayList<ClaseCategorias>();
		mes5 = new ArrayList<ClaseCategorias>();
		ano0 = new ArrayList<ClaseCategorias>();
		ano1 = new ArrayList<ClaseCategorias>();
		// Every category list gets one entry per name in this resource, all starting at 0, so the
		// lists stay index-aligned with one another.
		String [] arrayString = getResources().getStringArray(R.array.CategoriaNumeros);
		for(int i=0;i<arrayString.length;i++){
			hoy.add(new ClaseCategorias(arrayString[i],0));
			semana.add(new ClaseCategorias(arrayString[i],0));
			mes.add(new ClaseCategorias(arrayString[i],0));
			ano.add(new ClaseCategorias(arrayString[i],0));
			mes0.add(new ClaseCategorias(arrayString[i],0));
			mes1.add(new ClaseCategorias(arrayString[i],0));
			mes2.add(new ClaseCategorias(arrayString[i],0));
			mes3.add(new ClaseCategorias(arrayString[i],0));
			mes4.add(new ClaseCategorias(arrayString[i],0));
			mes5.add(new ClaseCategorias(arrayString[i],0));
			ano0.add(new ClaseCategorias(arrayString[i],0));
			ano1.add(new ClaseCategorias(arrayString[i],0));
		}
		// Maximums start at 0 and only grow, so a period with no positive total leaves its limit
		// at 0.
		limitedias = 0;
		limitesemanas = 0;
		limitemeses = 0;
		limite1 = 0;
		limite2 = 0;
		limite3 = 0;
		limite4 = 0;
		float valor;
		String fecha;
		String nFecha;
		String [] dFecha;
		String sHoy; 
		String sSemana; 
		String sMes;
		String sAno;
		String sMes0;
		String sMes1;
		String sMes2;
		String sMes3;
		String sMes4;
		String sMes5;
		String sAno0;
		String sAno1;
		String sD1;
		String sD2;
		String sD3;
		String sD4;
		String sD5;
		String sD6;
		String sD7;
		String sS1;
		String sS2;
		String sS3;
		String sS4;
		String sS5;
		String sS6;
		String sM1;
		String sM2;
		String sM3;
		String sM4;
		String sM5;
		String sM6;
		String sM7;
		String sM8;
		String sM9;
		String sM10;
		String sM11;
		String sM12;
		int diaSemanaHoy;
		int diaSemana;
		int diaMesHoy;
		Calendar cHoy = Calendar.getInstance();
		Calendar cSemana = Calendar.getInstance();
		Calendar cMes = Calendar.getInstance();
		Calendar cAno = Calendar.getInstance();
		Calendar cMes0 = Calendar.getInstance();
		Calendar cMes1 = Calendar.getInstance();
		Calendar cMes2 = Calendar.getInstance();
		Calendar cMes3 = Calendar.getInstance();
		Calendar cMes4 = Calendar.getInstance();
		Calendar cMes5 = Calendar.getInstance();
		Calendar cAno0 = Calendar.getInstance();
		Calendar cAno1 = Calendar.getInstance();
		Calendar cD1 = Calendar.getInstance();
		Calendar cD2 = Calendar.getInstance();
		Calendar cD3 = Calendar.getInstance();
		Calendar cD4 = Calendar.getInstance();
		Calendar cD5 = Calendar.getInstance();
		Calendar cD6 = Calendar.getInstance();
		Calendar cD7 = Calendar.getInstance();
		Calendar cS1 = Calendar.getInstance();
		Calendar cS2 = Calendar.getInstance();
		Calendar cS3 = Calendar.getInstance();
		Calendar cS4 = Calendar.getInstance();
		Calendar cS5 = Calendar.getInstance();
		Calendar cS6 = Calendar.getInstance();
		Calendar cM1 = Calendar.getInstance();
		Calendar cM2 = Calendar.getInstance();
		Calendar cM3 = Calendar.getInstance();
		Calendar cM4 = Calendar.getInstance();
		Calendar cM5 = Calendar.getInstance();
		Calendar cM6 = Calendar.getInstance();
		Calendar cM7 = Calendar.getInstance();
		Calendar cM8 = Calendar.getInstance();
		Calendar cM9 = Calendar.getInstance();
		Calendar cM10 = Calendar.getInstance();
		Calendar cM11 = Calendar.getInstance();
		Calendar cM12 = Calendar.getInstance();
		// Zero-padded year-month-day text sorts the same way as the dates, which lets all range
		// checks below use String.compareTo.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sHoy = sdf.format(cHoy.getTime());
		// Dia de la semana con lunes = 1 ... domingo = 7
		diaSemanaHoy = cHoy.get(Calendar.DAY_OF_WEEK);
    	// Calendar.DAY_OF_WEEK gives Sunday = 1 through Saturday = 7; mapping Sunday to 8 and
    	// subtracting one leaves diaSemana = 1 for Monday up to 7 for Sunday.
    	if(diaSemanaHoy == 1){
    		diaSemana = 8;
    	} else {
    		diaSemana = diaSemanaHoy;
    	}
    	diaSemana--;
		// Day of the month, 1-based; subtracting it from today lands on the last day of the
		// previous month.
		diaMesHoy = cHoy.get(Calendar.DAY_OF_MONTH);
		// Weeks run Monday to Sunday, as in the ranges below, and the first one holds day 1.
		cHoy.setFirstDayOfWeek(Calendar.MONDAY);
		cHoy.setMinimalDaysInFirstWeek(1);
		int semanaMesHoy = cHoy.get(Calendar.WEEK_OF_MONTH);
		// Calendar.MONTH is 0-based (January is 0), so mesHoy equals the number of months since
		// January.
		int mesHoy = cHoy.get(Calendar.MONTH);
		// Steps back to the Sunday before this week; the lower bound is exclusive, so a Wednesday
		// (diaSemana = 3) covers Monday through Wednesday.
		cSemana.add(Calendar.DAY_OF_MONTH, -diaSemana);
		sSemana = sdf.format(cSemana.getTime());
		// Example: on day 14, going back 14 days gives the last day of last month, so (sMes, sHoy]
		// is this month to date.
		cMes.add(Calendar.DAY_OF_MONTH, -diaMesHoy);
		sMes = sdf.format(cMes.getTime());
		// Going back mesHoy months reaches January of this year without clamping, since January
		// has 31 days; subtracting the day then gives the last day of December of the prior year.
		cAno.add(Calendar.MONTH, -mesHoy);
		cAno.add(Calendar.DAY_OF_MONTH, -diaMesHoy);
		sAno = sdf.format(cAno.getTime());
		// sD1 to sD7 are today and the six days before it, matched exactly against each entry's
		// date.
		sD1 = sdf.format(cD1.getTime());
		cD2.add(Calendar.DAY_OF_MONTH, -1);
		sD2 = sdf.format(cD2.getTime());
		cD3.add(Calendar.DAY_OF_MONTH, -2);
		sD3 = sdf.format(cD3.getTime());
		cD4.add(Calendar.DAY_OF_MONTH, -3);
		sD4 = sdf.format(cD4.getTime());
		cD5.add(Calendar.DAY_OF_MONTH, -4);
		sD5 = sdf.format(cD5.getTime());
		cD6.add(Calendar.DAY_OF_MONTH, -5);
		sD6 = sdf.format(cD6.getTime());
		cD7.add(Calendar.DAY_OF_MONTH, -6);
		sD7 = sdf.format(cD7.getTime());
		// sS1 is the Sunday before this week; each later bound is a further 7 days back, so each
		// pair of bounds spans one Monday-to-Sunday week.
		cS1.add(Calendar.DAY_OF_MONTH, -diaSemana);
		sS1 = sdf.format(cS1.getTime());
		cS2.add(Calendar.DAY_OF_MONTH, (-diaSemana)-7);
		sS2 = sdf.format(cS2.getTime());
		cS3.add(Calendar.DAY_OF_MONTH, (-diaSemana)-14);
		sS3 = sdf.format(cS3.getTime());
		cS4.add(Calendar.DAY_OF_MONTH, (-diaSemana)-21);
		sS4 = sdf.format(cS4.getTime());
		cS5.add(Calendar.DAY_OF_MONTH, (-diaSemana)-28);
		sS5 = sdf.format(cS5.getTime());
		cS6.add(Calendar.DAY_OF_MONTH, (-diaSemana)-35);
		sS6 = sdf.format(cS6.getTime());
		// Same bound as sMes; m[0] covers the current month to date.
		cM1.add(Calendar.DAY_OF_MONTH, -diaMesHoy);
		sM1 = sdf.format(cM1.getTime());
		// Month k back ends on the last day of month k+1 back, giving consecutive calendar months
		// with exclusive lower and inclusive upper bounds. Going back whole months clamps the day
		// (31 March to 28 February), so each one then subtracts its own day of the month.
		cM2.add(Calendar.MONTH,-1);
		cM2.add(Calendar.DAY_OF_MONTH, -cM2.get(Calendar.DAY_OF_MONTH));
		sM2 = sdf.format(cM2.getTime());
		cM3.add(Calendar.MONTH,-2);
		cM3.add(Calendar.DAY_OF_MONTH, -cM3.get(Calendar.DAY_OF_MONTH));
		sM3 = sdf.format(cM3.getTime());
		cM4.add(Calendar.MONTH,-3);
		cM4.add(Calendar.DAY_OF_MONTH, -cM4.get(Calendar.DAY_OF_MONTH));
		sM4 = sdf.format(cM4.getTime());
		cM5.add(Calendar.MONTH,-4);
		cM5.add(Calendar.DAY_OF_MONTH, -cM5.get(Calendar.DAY_OF_MONTH));
		sM5 = sdf.format(cM5.getTime());
		cM6.add(Calendar.MONTH,-5);
		cM6.add(Calendar.DAY_OF_MONTH, -cM6.get(Calendar.DAY_OF_MONTH));
		sM6 = sdf.format(cM6.getTime());
		cM7.add(Calendar.MONTH,-6);
		cM7.add(Calendar.DAY_OF_MONTH, -cM7.get(Calendar.DAY_OF_MONTH));
		sM7 = sdf.format(cM7.getTime());
		cM8.add(Calendar.MONTH,-7);
		cM8.add(Calendar.DAY_OF_MONTH, -cM8.get(Calendar.DAY_OF_MONTH));
		sM8 = sdf.format(cM8.getTime());
		cM9.add(Calendar.MONTH,-8);
		cM9.add(Calendar.DAY_OF_MONTH, -cM9.get(Calendar.DAY_OF_MONTH));
		sM9 = sdf.format(cM9.getTime());
		cM10.add(Calendar.MONTH,-9);
		cM10.add(Calendar.DAY_OF_MONTH, -cM10.get(Calendar.DAY_OF_MONTH));
		sM10 = sdf.format(cM10.getTime());
		cM11.add(Calendar.MONTH,-10);
		cM11.add(Calendar.DAY_OF_MONTH, -cM11.get(Calendar.DAY_OF_MONTH));
		sM11 = sdf.format(cM11.getTime());
		cM12.add(Calendar.MONTH,-11);
		cM12.add(Calendar.DAY_OF_MONTH, -cM12.get(Calendar.DAY_OF_MONTH));
		sM12 = sdf.format(cM12.getTime());
		// Same bounds as sM1 to sM6, reused for the per-category monthly lists.
		cMes0.add(Calendar.DAY_OF_MONTH, -diaMesHoy);
		sMes0 = sdf.format(cMes0.getTime());
		cMes1.add(Calendar.MONTH,-1);
		cMes1.add(Calendar.DAY_OF_MONTH, -cMes1.get(Calendar.DAY_OF_MONTH));
		sMes1 = sdf.format(cMes1.getTime());
		cMes2.add(Calendar.MONTH,-2);
		cMes2.add(Calendar.DAY_OF_MONTH, -cMes2.get(Calendar.DAY_OF_MONTH));
		sMes2 = sdf.format(cMes2.getTime());
		cMes3.add(Calendar.MONTH,-3);
		cMes3.add(Calendar.DAY_OF_MONTH, -cMes3.get(Calendar.DAY_OF_MONTH));
		sMes3 = sdf.format(cMes3.getTime());
		cMes4.add(Calendar.MONTH,-4);
		cMes4.add(Calendar.DAY_OF_MONTH, -cMes4.get(Calendar.DAY_OF_MONTH));
		sMes4 = sdf.format(cMes4.getTime());
		cMes5.add(Calendar.MONTH,-5);
		cMes5.add(Calendar.DAY_OF_MONTH, -cMes5.get(Calendar.DAY_OF_MONTH));
		sMes5 = sdf.format(cMes5.getTime());
		// Same bound as sAno, the last day of the prior year.
		cAno0.add(Calendar.MONTH, -mesHoy);
		cAno0.add(Calendar.DAY_OF_MONTH, -diaMesHoy);
		sAno0 = sdf.format(cAno0.getTime());
		// One year before sAno0, so (sAno1, sAno0] is exactly the previous calendar year.
		cAno1.add(Calendar.MONTH, -mesHoy);
		cAno1.add(Calendar.DAY_OF_MONTH, -diaMesHoy);
		cAno1.add(Calendar.YEAR,-1);
		sAno1 = sdf.format(cAno1.getTime());
		// An entry can land in many totals at once; an entry dated today counts toward hoy,
		// semana, mes, ano, mes0, ano0, d[0], s[0] and m[0]. Entries dated after today fall
		// outside every range, because each upper bound is today or earlier.
		for(int i=0;i<GestionCuentas.seleccionEconomia.size();i++){
			valor = GestionCuentas.seleccionEconomia.get(i).get_valor();
			fecha = GestionCuentas.seleccionEconomia.get(i).get_fecha();
			// Se invierte la fecha para poder compararla como texto con el formato yyyy-MM-dd
			dFecha = fecha.split("-");
			// Assumes the stored date has at least three dash-separated parts, or indexing dFecha
			// throws; the text comparison only orders correctly when day and month are two digits.
			nFecha = dFecha[2]+"-"+dFecha[1]+"-"+dFecha[0];
			if(nFecha.compareTo(sHoy)==0){
				for(int j=0;j<hoy.size();j++){
					// The entry is added to every category whose name equals its own; an entry
					// matching no name adds nothing to the category lists, but d, s and m ignore
					// category and still count it.
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(hoy.get(j).get_nombre())==0){
						float suma = hoy.get(j).get_valor() + valor;
						hoy.get(j).set_valor(suma);
					}
				}
			}
			// From the Monday of this week through today.
			if((nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sSemana)>0)){
				for(int j=0;j<semana.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(semana.get(j).get_nombre())==0){
						float suma = semana.get(j).get_valor() + valor;
						semana.get(j).set_valor(suma);
					}
				}
			}
			if((nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sMes)>0)){
				for(int j=0;j<mes.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes.get(j).get_nombre())==0){
						float suma = mes.get(j).get_valor() + valor;
						mes.get(j).set_valor(suma);
					}
				}
			}
			// From the start of January of this year through today.
			if((nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sAno)>0)){
				for(int j=0;j<ano.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(ano.get(j).get_nombre())==0){
						float suma = ano.get(j).get_valor() + valor;
						ano.get(j).set_valor(suma);
					}
				}
			}
			// From day 1 of this month through today.
			if((nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sMes0)>0)){
				for(int j=0;j<mes0.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes0.get(j).get_nombre())==0){
						float suma = mes0.get(j).get_valor() + valor;
						mes0.get(j).set_valor(suma);
					}
				}
			}
			// Each range from mes1 to mes5 is one whole calendar month, bounded by the last days
			// of two consecutive earlier months.
			if((nFecha.compareTo(sMes0)<=0) && (nFecha.compareTo(sMes1)>0)){
				for(int j=0;j<mes1.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes1.get(j).get_nombre())==0){
						float suma = mes1.get(j).get_valor() + valor;
						mes1.get(j).set_valor(suma);
					}
				}
			}
			if((nFecha.compareTo(sMes1)<=0) && (nFecha.compareTo(sMes2)>0)){
				for(int j=0;j<mes2.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes2.get(j).get_nombre())==0){
						float suma = mes2.get(j).get_valor() + valor;
						mes2.get(j).set_valor(suma);
					}
				}
			}
			if((nFecha.compareTo(sMes2)<=0) && (nFecha.compareTo(sMes3)>0)){
				for(int j=0;j<mes3.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes3.get(j).get_nombre())==0){
						float suma = mes3.get(j).get_valor() + valor;
						mes3.get(j).set_valor(suma);
					}
				}
			}
			if((nFecha.compareTo(sMes3)<=0) && (nFecha.compareTo(sMes4)>0)){
				for(int j=0;j<mes4.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes4.get(j).get_nombre())==0){
						float suma = mes4.get(j).get_valor() + valor;
						mes4.get(j).set_valor(suma);
					}
				}
			}
			if((nFecha.compareTo(sMes4)<=0) && (nFecha.compareTo(sMes5)>0)){
				for(int j=0;j<mes5.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(mes5.get(j).get_nombre())==0){
						float suma = mes5.get(j).get_valor() + valor;
						mes5.get(j).set_valor(suma);
					}
				}
			}
			// Same range as ano above, but this list is never filled with placeholder ones at the
			// end.
			if((nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sAno0)>0)){
				for(int j=0;j<ano0.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(ano0.get(j).get_nombre())==0){
						float suma = ano0.get(j).get_valor() + valor;
						ano0.get(j).set_valor(suma);
					}
				}
			}
			// The previous calendar year, from 1 January through 31 December.
			if((nFecha.compareTo(sAno0)<=0) && (nFecha.compareTo(sAno1)>0)){
				for(int j=0;j<ano1.size();j++){
					if(GestionCuentas.seleccionEconomia.get(i).get_categoria().compareTo(ano1.get(j).get_nombre())==0){
						float suma = ano1.get(j).get_valor() + valor;
						ano1.get(j).set_valor(suma);
					}
				}
			}
			// d[k] totals the entries dated exactly k days before today, before the weekday
			// reordering below.
			if(nFecha.compareTo(sD1)==0){
				float suma = d[0] + valor;
				d[0] = suma;
			}
			if(nFecha.compareTo(sD2)==0){
				float suma = d[1] + valor;
				d[1] = suma;
			}
			if(nFecha.compareTo(sD3)==0){
				float suma = d[2] + valor;
				d[2] = suma;
			}
			if(nFecha.compareTo(sD4)==0){
				float suma = d[3] + valor;
				d[3] = suma;
			}
			if(nFecha.compareTo(sD5)==0){
				float suma = d[4] + valor;
				d[4] = suma;
			}
			if(nFecha.compareTo(sD6)==0){
				float suma = d[5] + valor;
				d[5] = suma;
			}
			if(nFecha.compareTo(sD7)==0){
				float suma = d[6] + valor;
				d[6] = suma;
			}
			// The extra > sMes check keeps each week within the current month. Example: if day 1
			// is a Friday and today is Wednesday the 6th, s[0] covers days 4 to 6 and s[1] only
			// days 1 to 3.
			if( (nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sS1)>0) && (nFecha.compareTo(sMes)>0) ){
				float suma = s[0] + valor;
				s[0] = suma;
			}
			if((nFecha.compareTo(sS1)<=0) && (nFecha.compareTo(sS2)>0) && (nFecha.compareTo(sMes)>0) ){
				float suma = s[1] + valor;
				s[1] = suma;
			}
			if((nFecha.compareTo(sS2)<=0) && (nFecha.compareTo(sS3)>0) && (nFecha.compareTo(sMes)>0) ){
				float suma = s[2] + valor;
				s[2] = suma;
			}
			if((nFecha.compareTo(sS3)<=0) && (nFecha.compareTo(sS4)>0) && (nFecha.compareTo(sMes)>0) ){
				float suma = s[3] + valor;
				s[3] = suma;
			}
			if((nFecha.compareTo(sS4)<=0) && (nFecha.compareTo(sS5)>0) && (nFecha.compareTo(sMes)>0) ){
				float suma = s[4] + valor;
				s[4] = suma;
			}
			if((nFecha.compareTo(sS5)<=0) && (nFecha.compareTo(sS6)>0) && (nFecha.compareTo(sMes)>0) ){
				float suma = s[5] + valor;
				s[5] = suma;
			}
			// m[k] totals the whole calendar month k months back, with m[0] the current month to
			// date.
			if( (nFecha.compareTo(sHoy)<=0) && (nFecha.compareTo(sM1)>0)) {
				float suma = m[0] + valor;
				m[0] = suma;
			}
			if((nFecha.compareTo(sM1)<=0) && (nFecha.compareTo(sM2)>0)) {
				float suma = m[1] + valor;
				m[1] = suma;
			}
			if((nFecha.compareTo(sM2)<=0) && (nFecha.compareTo(sM3)>0)) {
				float suma = m[2] + valor;
				m[2] = suma;
			}
			if((nFecha.compareTo(sM3)<=0) && (nFecha.compareTo(sM4)>0)) {
				float suma = m[3] + valor;
				m[3] = suma;
			}
			if((nFecha.compareTo(sM4)<=0) && (nFecha.compareTo(sM5)>0)) {
				float suma = m[4] + valor;
				m[4] = suma;
			}
			if((nFecha.compareTo(sM5)<=0) && (nFecha.compareTo(sM6)>0)) {
				float suma = m[5] + valor;
				m[5] = suma;
			}
			if((nFecha.compareTo(sM6)<=0) && (nFecha.compareTo(sM7)>0)) {
				float suma = m[6] + valor;
				m[6] = suma;
			}
			if((nFecha.compareTo(sM7)<=0) && (nFecha.compareTo(sM8)>0)) {
				float suma = m[7] + valor;
				m[7] = suma;
			}
			if((nFecha.compareTo(sM8)<=0) && (nFecha.compareTo(sM9)>0)) {
				float suma = m[8] + valor;
				m[8] = suma;
			}
			if((nFecha.compareTo(sM9)<=0) && (nFecha.compareTo(sM10)>0)) {
				float suma = m[9] + valor;
				m[9] = suma;
			}
			if((nFecha.compareTo(sM10)<=0) && (nFecha.compareTo(sM11)>0)) {
				float suma = m[10] + valor;
				m[10] = suma;
			}
			if((nFecha.compareTo(sM11)<=0) && (nFecha.compareTo(sM12)>0)) {
				float suma = m[11] + valor;
				m[11] = suma;
			}
		}
		// Only mes0 and mes1 reach limite1, up to mes2 reach limite2 and up to mes5 reach limite3,
		// so each limit is the top category total over a window of 2, 3 or 6 months.
		for(int i=0;i<mes0.size();i++){
			if(mes0.get(i).get_valor()>limite1){
				limite1 = mes0.get(i).get_valor();
			}
			if(mes0.get(i).get_valor()>limite2){
				limite2 = mes0.get(i).get_valor();
			}
			if(mes0.get(i).get_valor()>limite3){
				limite3 = mes0.get(i).get_valor();
			}
		}
		for(int i=0;i<mes1.size();i++){
			if(mes1.get(i).get_valor()>limite1){
				limite1 = mes1.get(i).get_valor();
			}
			if(mes1.get(i).get_valor()>limite2){
				limite2 = mes1.get(i).get_valor();
			}
			if(mes1.get(i).get_valor()>limite3){
				limite3 = mes1.get(i).get_valor();
			}
		}
		for(int i=0;i<mes2.size();i++){
			if(mes2.get(i).get_valor()>limite2){
				limite2 = mes2.get(i).get_valor();
			}
			if(mes2.get(i).get_valor()>limite3){
				limite3 = mes2.get(i).get_valor();
			}
		}
		for(int i=0;i<mes3.size();i++){
			if(mes3.get(i).get_valor()>limite3){
				limite3 = mes3.get(i).get_valor();
			}
		}
		for(int i=0;i<mes4.size();i++){
			if(mes4.get(i).get_valor()>limite3){
				limite3 = mes4.get(i).get_valor();
			}
		}
		for(int i=0;i<mes5.size();i++){
			if(mes5.get(i).get_valor()>limite3){
				limite3 = mes5.get(i).get_valor();
			}
		}
		// The top category total over this year and the previous one.
		for(int i=0;i<ano0.size();i++){
			if(ano0.get(i).get_valor()>limite4){
				limite4 = ano0.get(i).get_valor();
			}
		}
		for(int i=0;i<ano1.size();i++){
			if(ano1.get(i).get_valor()>limite4){
				limite4 = ano1.get(i).get_valor();
			}
		}
		// Desplaza los totales segun el dia de la semana actual
		if(diaSemana==6){
			// Writes go from the top index down and read only lower indices not yet overwritten;
			// reversing the order would copy one value into several slots.
			d[6] = d[5];
			d[5] = d[4];
			d[4] = d[3];
			d[3] = d[2];
			d[2] = d[1];
			d[1] = d[0];
			d[0] = 0;
		} else if(diaSemana==5){
			d[6] = d[4];
			d[5] = d[3];
			d[4] = d[2];
			d[3] = d[1];
			d[2] = d[0];
			d[1] = 0;
			d[0] = 0;
		} else if(diaSemana==4){
			d[6] = d[3];
			d[5] = d[2];
			d[4] = d[1];
			d[3] = d[0];
			d[2] = 0;
			d[1] = 0;
			d[0] = 0;
		} else if(diaSemana==3){
			d[6] = d[2];
			d[5] = d[1];
			d[4] = d[0];
			d[3] = 0;
			d[2] = 0;
			d[1] = 0;
			d[0] = 0;
		} else if(diaSemana==2){
			d[6] = d[1];
			d[5] = d[0];
			d[4] = 0;
			d[3] = 0;
			d[2] = 0;
			d[1] = 0;
			d[0] = 0;
		} else if(diaSemana==1){
			d[6] = d[0];
			d[5] = 0;
			d[4] = 0;
			d[3] = 0;
			d[2] = 0;
			d[1] = 0;
			d[0] = 0;
		} 
		// Desplaza los totales segun la semana del mes actual
		if(semanaMesHoy==5){
			s[5] = s[4];
			s[4] = s[3];
			s[3] = s[2];
			s[2] = s[1];
			s[1] = s[0];
			s[0] = 0;
		} else if(semanaMesHoy==4){
			s[5] = s[3];
			s[4] = s[2];
			s[3] = s[1];
			s[2] = s[0];
			s[1] = 0;
			s[0] = 0;
		} else if(semanaMesHoy==3){
			s[5] = s[2];
			s[4] = s[1];
			s[3] = s[0];
			s[2] = 0;
			s[1] = 0;
			s[0] = 0;
		} else if(semanaMesHoy==2){
			s[5] = s[1];
			s[4] = s[0];
			s[3] = 0;
			s[2] = 0;
			s[1] = 0;
			s[0] = 0;
		} else if(semanaMesHoy==1){
			s[5] = s[0];
			s[4] = 0;
			s[3] = 0;
			s[2] = 0;
			s[1] = 0;
			s[0] = 0;
		}
		// Desplaza los totales segun el mes actual
		if(mesHoy+1==11){
			m[11] = m[10];
			m[10] = m[9];
			m[9] = m[8];
			m[8] = m[7];
			m[7] = m[6];
			m[6] = m[5];
			m[5] = m[4];
			m[4] = m[3];
			m[3] = m[2];
			m[2] = m[1];
			m[1] = m[0];
			m[0] = 0;
		} else if(mesHoy+1==10){
			m[11] = m[9];
			m[10] = m[8];
			m[9] = m[7];
			m[8] = m[6];
			m[7] = m[5];
			m[6] = m[4];
			m[5] = m[3];
			m[4] = m[2];
			m[3] = m[1];
			m[2] = m[0];
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==9){
			m[11] = m[8];
			m[10] = m[7];
			m[9] = m[6];
			m[8] = m[5];
			m[7] = m[4];
			m[6] = m[3];
			m[5] = m[2];
			m[4] = m[1];
			m[3] = m[0];
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==8){
			m[11] = m[7];
			m[10] = m[6];
			m[9] = m[5];
			m[8] = m[4];
			m[7] = m[3];
			m[6] = m[2];
			m[5] = m[1];
			m[4] = m[0];
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==7){
			m[11] = m[6];
			m[10] = m[5];
			m[9] = m[4];
			m[8] = m[3];
			m[7] = m[2];
			m[6] = m[1];
			m[5] = m[0];
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==6){
			m[11] = m[5];
			m[10] = m[4];
			m[9] = m[3];
			m[8] = m[2];
			m[7] = m[1];
			m[6] = m[0];
			m[5] = 0;
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==5){
			m[11] = m[4];
			m[10] = m[3];
			m[9] = m[2];
			m[8] = m[1];
			m[7] = m[0];
			m[6] = 0;
			m[5] = 0;
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==4){
			m[11] = m[3];
			m[10] = m[2];
			m[9] = m[1];
			m[8] = m[0];
			m[7] = 0;
			m[6] = 0;
			m[5] = 0;
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==3){
			m[11] = m[2];
			m[10] = m[1];
			m[9] = m[0];
			m[8] = 0;
			m[7] = 0;
			m[6] = 0;
			m[5] = 0;
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==2){
			m[11] = m[1];
			m[10] = m[0];
			m[9] = 0;
			m[8] = 0;
			m[7] = 0;
			m[6] = 0;
			m[5] = 0;
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		} else if(mesHoy+1==1){
			m[11] = m[0];
			m[10] = 0;
			m[9] = 0;
			m[8] = 0;
			m[7] = 0;
			m[6] = 0;
			m[5] = 0;
			m[4] = 0;
			m[3] = 0;
			m[2] = 0;
			m[1] = 0;
			m[0] = 0;
		}
		// These maximums are taken after the reordering, so values dropped by it don't count.
		for(int i=0;i<d.length;i++){
			if(d[i]>limitedias){
				limitedias = d[i];
			}
		}
		for(int i=0;i<s.length;i++){
			if(s[i]>limitesemanas){
				limitesemanas = s[i];
			}
		}
		for(int i=0;i<m.length;i++){
			if(m[i]>limitemeses){
				limitemeses = m[i];
			}
		}
		// Set to "No" as soon as any category total is above zero; totals of zero or below leave
		// it at "Si".
		String ceroHoy = "Si";
		for(int i=0;i<hoy.size();i++){
			if(hoy.get(i).get_valor()>0){
				ceroHoy = "No";
			}
		}
		// With no positive total, every category gets the same value of 1 instead, so the list
		// never holds only zeros or negatives; mes0 and ano0 get no such fill.
		if(ceroHoy.compareTo("Si")==0){
			for(int i=0;i<hoy.size();i++){
				hoy.get(i).set_valor(1);
			}
		}
		// Same zero check and fill for the current week.
		String ceroSemana = "Si";
		for(int i=0;i<semana.size();i++){
			if(semana.get(i).get_valor()>0){
				ceroSemana = "No";
			}
		}
		if(ceroSemana.compareTo("Si")==0){
			for(int i=0;i<semana.size();i++){
				semana.get(i).set_valor(1);
			}
		}
		// Same zero check and fill for the current month to date.
		String ceroMes = "Si";
		for(int i=0;i<mes.size();i++){
			if(mes.get(i).get_valor()>0){
				ceroMes = "No";
			}
		}
		if(ceroMes.compareTo("Si")==0){
			for(int i=0;i<mes.size();i++){
				mes.get(i).set_valor(1);
			}
		}
		// Same zero check and fill for the current year to date.
		String ceroAno = "Si";
		for(int i=0;i<ano.size();i++){
			if(ano.get(i).get_valor()>0){
				ceroAno = "No";
			}
		}
		if(ceroAno.compareTo("Si")==0){
			for(int i=0;i<ano.size();i++){
				ano.get(i).set_valor(1);
			}
		}
	}
}
