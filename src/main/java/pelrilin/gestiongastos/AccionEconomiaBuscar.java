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

public class AccionEconomiaBuscar extends Activity implements Handler.Callback 
{
    private String bAccion;
    private int bPosicion;
    private String sCuenta;
    private String sCategoria;
    private int ano,mes,dia,hora,minuto;
    private final int FECHA=1, HORA=2;
    private Spinner spCuenta, spCategoria;
    private EditText etValor,etTasa,etFecha,etHora,etDescripcion;
    private String eIdDispositivo;
    private String eCuenta;
    private String eCategoria;
    private float eValor;
    private float eTasa;
    private String eFecha;
    private String eHora;
    private String eDescripcion;
    private int eIdDb;
    private int eIdEconomia;
    private DBAdapter db;
    private ProgressDialog progreso;
    /**
     * Created on the activity's thread, so replies reach handleMessage there and may touch the
     * views.
     */
    private Handler handler = new Handler(this);
    private ArrayList<ClaseEnviar> enviar;
    private int proceso=0, problema=0, limite=0;
    
 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.accioneconomia);
  spCuenta=(Spinner)findViewById(R.id.aeCuenta2);
  spCategoria=(Spinner)findViewById(R.id.aeCategoria2);
  etValor=(EditText)findViewById(R.id.aeValor2);
  etTasa=(EditText)findViewById(R.id.aeTasa2);
  etFecha=(EditText)findViewById(R.id.aeFecha2);
  etHora=(EditText)findViewById(R.id.aeHora2);
  etDescripcion=(EditText)findViewById(R.id.aeDescripcion2);
  db = new DBAdapter(this); //Base de datos
  
  //Spinner: Se cargan las cuentas desde la clase 'GestionCuentas' hacia el spinner
  ArrayList<String> cuentas=new ArrayList<String>();
  for(int i=0;i<GestionCuentas.seleccionCuentas.size();i++)
  {
   // Only accounts of this device are listed, so an edited record from another device's account
   // finds no match in the spinner.
   if(GestionCuentas.seleccionCuentas.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0) 
    cuentas.add(GestionCuentas.seleccionCuentas.get(i).get_nombreCuenta());
  } 
  ArrayAdapter adapterCuenta = new ArrayAdapter(this, android.R.layout.simple_spinner_item,cuentas);
  adapterCuenta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  //Layout de la lista despegada
  spCuenta.setAdapter(adapterCuenta);
  
  //Spinner: Se cargan las categorias desde los 'arrayString' y 'SharedPreferences'
  String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);
  SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this); 
  ArrayList<String> arrayList=new ArrayList<String>();
  // There are 16 fixed slots. A saved "categoriaN" preference overrides the resource name, so
  // CategoriaNombres must hold at least 16 entries.
  for(int i=0;i<16;i++)
  {
   String guardado = preferencias.getString("categoria"+(i+1),null);
   if(guardado==null) 
    arrayList.add(arrayString[i]);
   else                                        
    arrayList.add(guardado);
  } 
  ArrayAdapter adapterCategoria = new ArrayAdapter(this,android.R.layout.simple_spinner_item,arrayList);
  adapterCategoria.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  //Layout de la lista despegada
  spCategoria.setAdapter(adapterCategoria);
  
  // "Posicion" and "Accion" are expected. Accion is "Editar" or "Agregar", and for editing,
  // Posicion indexes BuscarLista.mostrar.
  Bundle bundle = getIntent().getExtras(); 
  bPosicion = bundle.getInt("Posicion");  
  bAccion = bundle.getString("Accion");
  
  //Definicion de fecha y hora (cuando se agrege un nuevo gasto/ingreso) 
  final Calendar c = Calendar.getInstance(); 
  ano = c.get(Calendar.YEAR); 
  mes = c.get(Calendar.MONTH); 
  dia = c.get(Calendar.DAY_OF_MONTH); 
  hora = c.get(Calendar.HOUR_OF_DAY); 
  minuto = c.get(Calendar.MINUTE);
  SimpleDateFormat sdfFecha1 = new SimpleDateFormat("dd-MM-yyyy");
  SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm");
  
  if(bAccion.compareTo("Editar")==0)
  { 
   eIdEconomia = BuscarLista.mostrar.get(bPosicion).get_idEconomia();
   eIdDispositivo = BuscarLista.mostrar.get(bPosicion).get_idDispositivo();
   eCuenta = BuscarLista.mostrar.get(bPosicion).get_nombreCuenta();
   eCategoria = BuscarLista.mostrar.get(bPosicion).get_categoria();
   // mostrar holds valor times tasa; the stored valor is read back from the database.
   db.open();
   eValor = db.getValor(eIdEconomia);
   db.close();
   eTasa = BuscarLista.mostrar.get(bPosicion).get_tasa();
   eFecha = BuscarLista.mostrar.get(bPosicion).get_fecha();        
   eHora = BuscarLista.mostrar.get(bPosicion).get_hora();
   eDescripcion = BuscarLista.mostrar.get(bPosicion).get_descripcion();
   eIdDb = BuscarLista.mostrar.get(bPosicion).get_idDb();
   
   //Se recogen los valores de las variables 'eCuenta' y 'eCategoria' y se ejecuta el Adapter para mostrar el valor en el spinner
   ArrayAdapter adaptadorCuenta = (ArrayAdapter)spCuenta.getAdapter();
   spCuenta.setSelection(adaptadorCuenta.getPosition(eCuenta));
   ArrayAdapter adaptadorCategoria = (ArrayAdapter)spCategoria.getAdapter();
   spCategoria.setSelection(adaptadorCategoria.getPosition(traducirTexto(eCategoria)));
   
   // The field shows the stored amount, before the rate. For example, a stored 100 with eTasa 2
   // is listed as 200 and shows "100.0" here.
   etValor.setText(Float.toString(eValor));
   etTasa.setText(Float.toString(eTasa));
   etFecha.setText(eFecha);
   etHora.setText(eHora);
   etDescripcion.setText(eDescripcion);
  }
  else if(bAccion.compareTo("Agregar")==0)
  {
   etTasa.setText("1");
   etFecha.setText(sdfFecha1.format(c.getTime()));
   etHora.setText(sdfHora.format(c.getTime()));
  }
  
  /*Listener cuando se selecciona un elemento del spinner (seleccionar cuenta o categoria)*/
  spCuenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
  {
   @Override
   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
   {
    sCuenta = parentView.getItemAtPosition(position).toString();
   }
   @Override
   public void onNothingSelected(AdapterView<?> parentView) { }
  }); 
  /*****OTRO LISTENER*****/
  spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
  {
   @Override
   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
   {
    // Categories are stored by slot key, not by display name: position 0 becomes "Categoria1".
    // traducirTexto maps the key back to the name.
    sCategoria = "Categoria"+(position+1);
   }
   @Override
   public void onNothingSelected(AdapterView<?> parentView) { }
  });
  
  /*Listener del EditText donde se debe seleccionar la fecha*/
  etFecha.setOnClickListener(new View.OnClickListener() 
  {
   @Override
   public void onClick(View v) 
   {
    showDialog(FECHA); 
   }
  }); 
  /*****OTRO LISTENER*****/
  etHora.setOnClickListener(new View.OnClickListener() 
  {
   @Override
   public void onClick(View v) 
   {
    showDialog(HORA); 
   }
  });
 }
 
 //codigo de google para estadisticas de uso
 @Override
 public void onStart() 
 {
  super.onStart();
  EasyTracker.getInstance(this).activityStart(this);
 }
 //codigo de google para estadisticas de uso
 @Override
 public void onStop() 
 {
  super.onStop();
  EasyTracker.getInstance(this).activityStop(this);
 }
 
 /**
  * Dialogs opened through showDialog are built once and then reused, so the pickers start from the
  * date and time at first opening.
  */
 @Override
 protected Dialog onCreateDialog(int id) 
 {
  switch (id) 
  {
   case FECHA:
    return new DatePickerDialog(this,dpdFecha,ano,mes,dia); 
   case HORA:
    return new TimePickerDialog(this,dpdHora,hora,minuto,true); 
  }
  return null;
 }  
 
 /*Modo de obtener la fecha desde la ventana emergente del DatePickerDialog*/
 private DatePickerDialog.OnDateSetListener dpdFecha = new DatePickerDialog.OnDateSetListener()
 {
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
  {
   ano=year; //Se define la variable global 'ano'
   mes=monthOfYear; //Se define la variable global 'mes'
   dia=dayOfMonth; //Se define la variable global 'dia'
      
   //Se muestra el mes y dia, agregando un '0' si es menor a 10
   if((mes+1)<10 && dia<10) 
    etFecha.setText(new StringBuilder().append(0).append(dia).append("-").append(0).append(mes+1).append("-").append(ano));
    else if((mes+1)<10 && dia>=10)
     etFecha.setText(new StringBuilder().append(dia).append("-").append(0).append(mes+1).append("-").append(ano));
   else if((mes+1)>=10 && dia<10)
    etFecha.setText(new StringBuilder().append(0).append(dia).append("-").append(mes+1).append("-").append(ano));
   else if((mes+1)>=10 && dia>=10)
    etFecha.setText(new StringBuilder().append(dia).append("-").append(mes+1).append("-").append(ano));
  }
 };
 
 /*Modo de obtener la hora desde la ventana emergente del TimePickerDialog*/
 private TimePickerDialog.OnTimeSetListener dpdHora = new TimePickerDialog.OnTimeSetListener()
 {
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
  {
   hora=hourOfDay;
   minuto=minute;
   
   //Se muestra la hora y minutos, agregando un '0' si es menor a 10
    if(hora<10 && minuto<10)
     etHora.setText(new StringBuilder().append(0).append(hora).append(":").append(0).append(minuto));
    else if(hora<10 && minuto>=10)
     etHora.setText(new StringBuilder().append(0).append(hora).append(":").append(minuto));
    else if(hora>=10 && minuto<10)
     etHora.setText(new StringBuilder().append(hora).append(":").append(0).append(minuto));
    else if(hora>=10 && minuto>=10)
     etHora.setText(new StringBuilder().append(hora).append(":").append(minuto));
  }
 };
 
 public void aceptar(View view)
 {
  if(etValor.getText().toString().trim().compareTo("")==0)
   Toast.makeText(getApplicationContext(), getString(R.string.toast_accioneconomia1), Toast.LENGTH_SHORT).show();
  else if(Float.parseFloat(etValor.getText().toString())==0) 
   Toast.makeText(getApplicationContext(), getString(R.string.toast_accioneconomia2), Toast.LENGTH_SHORT).show();
  
  if(etTasa.getText().toString().trim().compareTo("")==0) etTasa.setText("1"); //Se coloca por defecto el valor '1' si se deja en blanco
  if(etDescripcion.getText().toString().trim().compareTo("")==0) etDescripcion.setText(getString(R.string.accion_sindescripcion)); //Se coloca por defecto el valor 'Sin descripcion' si se deja en blanco
  
  // Blank rate and description were filled with defaults just above, so in practice only the
  // amount decides whether anything is saved. parseFloat runs only after the blank check has
  // passed.
  if(etValor.getText().toString().trim().compareTo("")!=0 && Float.parseFloat(etValor.getText().toString())!=0 && 
   etTasa.getText().toString().trim().compareTo("")!=0 && etDescripcion.getText().toString().trim().compareTo("")!=0)
  {   
   db.open();
   
   String sincronizado = "false";
   // The sync flag is taken from the account with the chosen name; if several share it, the last
   // one wins, and with none it stays "false".
   for(int i=0;i<GestionCuentas.seleccionCuentas.size();i++)
   {
    if(GestionCuentas.seleccionCuentas.get(i).get_nombreCuenta().compareTo(sCuenta)==0) 
     sincronizado = GestionCuentas.seleccionCuentas.get(i).get_sincronizar();
   }
   
   if(bAccion.compareTo("Agregar")==0)
   {
    if(sincronizado.compareTo("true")==0) //Si la cuenta en la cual se almacenara el registro esta sincronizada
    {
     /*Se comprueban si hay cosas que ya se deberian enviar ara luego sumarle uno mas*/
     enviar = new ArrayList<ClaseEnviar>();
     enviar = (ArrayList<ClaseEnviar>)db.getEnviar();
     // limite is read before this record is queued, so it counts only older pending entries. This
     // record is sent first (proceso 1), and the older ones follow from handleMessage.
     limite = enviar.size();
     
     // Queued with accion 1 and idDb 0 before the post starts, as an add the server has not seen
     // yet.
     db.insertEnviar(InicioOpciones.idDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString(),0,1);
     //Se muestra el Dialog de sincronizar
     progreso = new ProgressDialog(view.getContext());
     // Not cancelable, so the chain of replies cannot be cut off by dismissing the dialog.
     progreso.setCancelable(false);
     progreso.setMessage(getString(R.string.dialog_sincronizar));
     progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
     progreso.setProgress(0);
     progreso.setMax((limite+1)*100);
     progreso.show();
     proceso=1;
     PostAgregarGG.accion(this,handler,InicioOpciones.idDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString());
    }
    db.insertEconomia(InicioOpciones.idDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString(),0);
   }
   
   else if(bAccion.compareTo("Editar")==0)
   {
    if(sincronizado.compareTo("true")==0) //Si la cuenta en la cual se almacenara el registro esta sincronizada
    {
     /*Se comprueban si hay cosas que ya se deberian enviar ara luego sumarle uno mas*/
     enviar = new ArrayList<ClaseEnviar>();
     enviar = (ArrayList<ClaseEnviar>)db.getEnviar();
     limite = enviar.size();
     
     //Se revisaran los datos guardados previamente en el 'enviar' buscando si ya tendria un registro ("eCuenta"), si lo hubiera entonces se modificara el dato en la base de datos
     boolean verificacion=false; 
     // A pending entry matches only if every field equals the values loaded for editing, floats
     // compared with ==. A field changed anywhere else leaves it unmatched, and a new edit entry
     // is queued instead.
     for(int i=0;i<enviar.size();i++)
     {
      /*Si: (es el mismo usuario asignado) && (es la misma cuenta) && (tiene la misma categoria) && (tiene el mismo valor) &&
          (tiene la misma tasa) && (tiene la misma fecha) && (tiene la misma hora) && (tiene la misma descripcion) && (tiene el mismo 'idDb')*/
      if(enviar.get(i).get_idDispositivo().compareTo(InicioOpciones.idDispositivo)==0 && 
       enviar.get(i).get_nombreCuenta().compareTo(eCuenta)==0 && enviar.get(i).get_categoria().compareTo(eCategoria)==0 && 
       enviar.get(i).get_valor()==eValor && enviar.get(i).get_tasa()==eTasa && enviar.get(i).get_fecha().compareTo(eFecha)==0 && 
       enviar.get(i).get_hora().compareTo(eHora)==0 && enviar.get(i).get_descripcion().compareTo(eDescripcion)==0 && 
       enviar.get(i).get_idDb()==eIdDb)
      {
       /*Lo primero es definir si el registro es de la lista 'agregar' o 'editar', ya que si es de la lista de 'agregar' y se edita sin sincronizar se debera 
        * modificar el registro y si es de la lista de 'editar' y se realiza la misma operacion se debera dejar como dato final el que tiene en la variable 'editar'*/
       if(enviar.get(i).get_accionDb()==1) //Se debe modificar el registro original de la lista de enviar
       {
        db.insertEnviar(InicioOpciones.idDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString(),0,1);
        //Se muestra el Dialog de sincronizar
        progreso = new ProgressDialog(view.getContext());
        progreso.setCancelable(false);
        progreso.setMessage(getString(R.string.dialog_sincronizar));
        progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progreso.setProgress(0);
        progreso.setMax(limite*100);
        progreso.show();
        proceso=1;
        PostAgregarGG.accion(this,handler,InicioOpciones.idDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString());
       }
       else //Se debe modificar el registro original de la lista de enviar
       {
        db.insertEnviar(eIdDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString(),eIdDb,2);
        //Se muestra el Dialog de sincronizar
        progreso = new ProgressDialog(view.getContext());
        progreso.setCancelable(false);
        progreso.setMessage(getString(R.string.dialog_sincronizar));
        progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progreso.setProgress(0);
        progreso.setMax(limite*100);
        progreso.show();
        proceso=1;
        PostEditarGG.accion(this,handler,eIdDb,eIdDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString());
       }
       
       // The matched entry is removed from the table and from the list replayed after this send,
       // so only the replacement queued above stays pending.
       db.deleteEnviar(enviar.get(i).get_idEnviar()); //Se elimina el elemento cambiado
       enviar.remove(i--);
       limite--;
       verificacion=true;
      }
     }
     
     if(verificacion==false) //Si no se encontro una coincidencia (observada al no modificar la variable)
     { 
      // No pending entry matched, so the change is queued as an edit (accion 2) of the known
      // eIdDb.
      db.insertEnviar(eIdDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString(),eIdDb,2);
      //Se muestra el Dialog de sincronizar
      progreso = new ProgressDialog(view.getContext());
      progreso.setCancelable(false);
      progreso.setMessage(getString(R.string.dialog_sincronizar));
      progreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progreso.setProgress(0);
      progreso.setMax((limite+1)*100);
      progreso.show();
      proceso=1;
      PostEditarGG.accion(this,handler,eIdDb,eIdDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString());
     }
    }
    db.updateEconomia(eIdEconomia,eIdDispositivo,sCuenta,sCategoria,Float.parseFloat(etValor.getText().toString()),Float.parseFloat(etTasa.getText().toString()),etFecha.getText().toString(),etHora.getText().toString(),etDescripcion.getText().toString(),eIdDb);
   }
   db.close();
   
   // When a send was started, proceso is not 0 and closing the activity is left to handleMessage
   // once the chain ends.
   if(proceso==0)
   {
    Intent intent = new Intent();
    setResult(RESULT_OK,intent);
    finish();
    overridePendingTransition(R.anim.entrada2, R.anim.salida2);
    super.onDestroy();
   }
  }  
 }
 
 public void cancelar(View view)
 {
  Intent intent = new Intent();
  setResult(RESULT_CANCELED,intent);
  finish();
  overridePendingTransition(R.anim.entrada2, R.anim.salida2);
  super.onDestroy();
 }
 
 private String traducirTexto(String tipoCategoria)
 {
  String[] arrayString = getResources().getStringArray(R.array.CategoriaNombres);
  SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this); 
  ArrayList<String> arrayList=new ArrayList<String>();
  
  for(int i=0;i<16;i++) 
  {  
   String guardado = preferencias.getString("categoria"+(i+1),null);
   if(guardado==null) 
    arrayList.add(arrayString[i]);
   else                                        
    arrayList.add(guardado);
  }
  
  // Any key other than Categoria1 to Categoria16 falls back to the 16th name.
  String traducido=arrayList.get(15);
  if(tipoCategoria.equals("Categoria1")) traducido=arrayList.get(0);
  if(tipoCategoria.equals("Categoria2")) traducido=arrayList.get(1);
  if(tipoCategoria.equals("Categoria3")) traducido=arrayList.get(2);
  if(tipoCategoria.equals("Categoria4")) traducido=arrayList.get(3);
  if(tipoCategoria.equals("Categoria5")) traducido=arrayList.get(4);
  if(tipoCategoria.equals("Categoria6")) traducido=arrayList.get(5);
  if(tipoCategoria.equals("Categoria7")) traducido=arrayList.get(6);
  if(tipoCategoria.equals("Categoria8")) traducido=arrayList.get(7);
  if(tipoCategoria.equals("Categoria9")) traducido=arrayList.get(8);
  if(tipoCategoria.equals("Categoria10")) traducido=arrayList.get(9);
  if(tipoCategoria.equals("Categoria11")) traducido=arrayList.get(10);
  if(tipoCategoria.equals("Categoria12")) traducido=arrayList.get(11);
  if(tipoCategoria.equals("Categoria13")) traducido=arrayList.get(12);
  if(tipoCategoria.equals("Categoria14")) traducido=arrayList.get(13);
  if(tipoCategoria.equals("Categoria15")) traducido=arrayList.get(14);
  if(tipoCategoria.equals("Categoria16")) traducido=arrayList.get(15);
  
  return traducido;
 } 
 
 /**
  * Each server reply lands here and advances a chain of sends. proceso is 1 while the record just
  * saved is in flight; every later reply sends the next pending entry, enviar.get(proceso-2), so
  * proceso 2 sends index 0. With limite 3, replies at proceso 1, 2 and 3 send indexes 0 to 2, and
  * the reply at proceso 4 closes the dialog, so four replies in all fill the bar of (3+1)*100.
  */
 @Override
 public boolean handleMessage(Message msg) 
 {
  /*Field 'status' (String) retornado por el objeto 'msg': problema al conectar, problema al procesar, array nulo u otro resultado*/
  if(msg.getData().getString("status").compareTo("Problema al conectar")==0 || msg.getData().getString("status").compareTo("Problema al procesar")==0 ||
   msg.getData().getString("status").compareTo("Array nulo")==0) problema++;
  
  // Runs before the block below on purpose: it resets limite to 0, so the later check fails and
  // nothing more is sent after the activity finishes. With no pending entries (limite 0), the
  // first reply ends the chain.
  if(limite==0 || (proceso==limite+1))
  {
   //Se incrementa el 'ProgressDialog' y se cierra
   progreso.incrementProgressBy(100);
   progreso.dismiss();
   // The count is re-read from the database after the last reply, so the message shows how many
   // entries are still queued.
   if(problema>0) 
   {
    enviar = new ArrayList<ClaseEnviar>();
    db.open();
    enviar = (ArrayList<ClaseEnviar>)db.getEnviar();
    db.close();
    Toast.makeText(getApplicationContext(),getString(R.string.toast_lista8)+" "+enviar.size(), Toast.LENGTH_SHORT).show();
   }
   proceso=0;
   problema=0;
   limite=0;
   Intent intent = new Intent();
   setResult(RESULT_OK,intent);
   finish();
   overridePendingTransition(R.anim.entrada2, R.anim.salida2);
   super.onDestroy();
  }
  
  if(limite!=0 && (proceso<limite+1))
  {
   progreso.incrementProgressBy(100);
   proceso++;
   
   // accionDb picks the request: 1 sends an add, 2 an edit with its idDb, 3 a delete by idDb.
   if(enviar.get(proceso-2).get_accionDb()==1)
    PostAgregarGG.accion(this,handler,enviar.get(proceso-2).get_idDispositivo(),enviar.get(proceso-2).get_nombreCuenta(),enviar.get(proceso-2).get_categoria(),enviar.get(proceso-2).get_valor(),enviar.get(proceso-2).get_tasa(),enviar.get(proceso-2).get_fecha(),enviar.get(proceso-2).get_hora(),enviar.get(proceso-2).get_descripcion());
   else if(enviar.get(proceso-2).get_accionDb()==2)
    PostEditarGG.accion(this,handler,enviar.get(proceso-2).get_idDb(),enviar.get(proceso-2).get_idDispositivo(),enviar.get(proceso-2).get_nombreCuenta(),enviar.get(proceso-2).get_categoria(),enviar.get(proceso-2).get_valor(),enviar.get(proceso-2).get_tasa(),enviar.get(proceso-2).get_fecha(),enviar.get(proceso-2).get_hora(),enviar.get(proceso-2).get_descripcion());
   else if(enviar.get(proceso-2).get_accionDb()==3)
    PostEliminarGG.accion(this,handler,enviar.get(proceso-2).get_idDb());
  }
  
  return false;
 }
}
