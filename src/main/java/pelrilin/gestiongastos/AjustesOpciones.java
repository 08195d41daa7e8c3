/*
 * Shows the settings menu. Six buttons either open sub-screens or run the export (descargar) and
 * import (cargar) of the local database through a text file, and a back button closes the screen.
 * Export reads accounts, movements and pending actions through DBAdapter, joins them into one
 * delimited string and writes it to Pelrilin/GestionGastos.txt on external storage. Import reads
 * that same file back, splits it on the same separators and inserts only rows that are not already
 * stored. The static actividad field holds the running instance so that screens opened from here
 * can finish it, and the options menu either replaces this screen or asks before closing the start
 * screen and this one.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Clase AjustesOpciones: Pantalla que representa el menu ajustes 
 * que se encuentra en los ajustes.
 *
 */
public class AjustesOpciones extends Activity{
	private Button bId;
	private Button bCategorias;
	private Button bDescargar;
	private Button bCargar;
	private Button bActivar;
	private Button bClaves;
	private Button bAtras;
	private DBAdapter db;
	/**
	 * Start screen instance, captured when this object is built; the exit dialog finishes it so
	 * that leaving does not return there.
	 */
	private Activity activity = InicioOpciones.actividad;
	/**
	 * Number of chars read per call in cargar; the file is appended to s block by block, so this
	 * sets the step size and does not limit the file size.
	 */
	private int READ_BLOCK_SIZE = 100;
	/**
	 * Set to the live instance in onCreate; AjustesProteccionActivar reads it to finish this
	 * screen when it jumps to another part of the app.
	 */
	public static Activity actividad;
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{
        //Establecer el layout
	    super.onCreate(savedInstanceState);
	    // The custom title feature must be requested before setContentView, and setFeatureInt can
	    // only place the title layout after it, so these three calls must stay in this order.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	       
	    setContentView(R.layout.ajustesopciones);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloatras);
	    
	    //Establecer la actividad
	    AjustesOpciones.actividad = this;
	    
	    //Declarar botones
	    bId = (Button) findViewById(R.id.aoId);
	    bCategorias = (Button) findViewById(R.id.aoCategorias);
	    bDescargar = (Button) findViewById(R.id.aoDescargar);
	    bCargar = (Button) findViewById(R.id.aoCargar);
	    bActivar = (Button) findViewById(R.id.aoActivar);
	    bClaves = (Button) findViewById(R.id.aoClaves);
	    bAtras = (Button) findViewById(R.id.taButton);
	    
	    //Establecer la imagen de los botones
	    bAtras.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atras, 0, 0);

	    //Crear el adaptador de la base de datos
  	    db = new DBAdapter(this);
	        
	    //ClickListeners de los botones
	    bId.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		id();
	    	}
	    });
	    
	    bCategorias.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		categorias();
	    	}
	    });
	    
	    bDescargar.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		descargar();
	    	}
	    });
	    
	    bCargar.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		cargar();
	    	}
	    });
	    
	    bActivar.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		activar();
	    	}
	    });
	    
	    bClaves.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		claves();
	    	}
	    });

	    bAtras.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		atras();

	    	}
	    });

	}
	
	/**
	 * Analytics tracking starts here and stops in onStop, so each visible period of the screen is
	 * reported.
	 */
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);  
	}
	
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);  
	}
	
	/**
	 * Hardware back uses the same exit as the title bar button, so the reverse transition
	 * animation plays.
	 */
	public void onBackPressed() 
	{
		atras();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	        // Every navigation entry starts its target, finishes this screen so it does not stay
	        // in the back stack, and plays the forward animation; action_ajustes restarts this
	        // same screen.
	        case R.id.action_gestion:
	        	Intent i1 = new Intent(this, GestionCuentas.class);
				startActivity(i1);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_sincronizar:
	        	Intent i2 = new Intent(this, Sincronizar.class);
				startActivity(i2);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_ajustes:
	        	Intent i5 = new Intent(this, AjustesOpciones.class);
				startActivity(i5);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_ayuda:
	        	Intent i3 = new Intent(this, Ayuda.class);
				startActivity(i3);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_info:
	        	Intent i4 = new Intent(this, InfoOpciones.class);
				startActivity(i4);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        // Exit asks for confirmation first; the dialog cannot be cancelled with back, so one
	        // of its two buttons must be chosen.
	        case R.id.action_salir:
	        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        	dialog.setMessage(getString(R.string.dialog_salir));
	        	dialog.setCancelable(false);
	        	dialog.setPositiveButton(getString(R.string.nombre_si), new DialogInterface.OnClickListener() 
	        	{
	        		@Override
	        		public void onClick(DialogInterface dialog, int which)
	        		{
	        			//Si la respuesta es positiva, cerrar aplicacion.
	        			activity.finish();
	        			// Together with the start screen finished on the line above, this leaves
	        			// neither screen in the back stack.
	        			atras();
	        		}
	        	});
	            dialog.setNegativeButton(getString(R.string.nombre_no), new DialogInterface.OnClickListener() {
	        		 public void onClick(DialogInterface dialog, int which) {
	        			//Si la respuesta es negativa, cancelar el dialog.
	        	        dialog.cancel();
	        		 }
	        		});             
        		//Motrar alertdialog
	        	dialog.show();
	            return true;  	            
	        // Unknown items are still reported as handled.
	        default:
	            return true;
	    }
	}
	
	/**
	 * Closes this screen with the reverse animation; the override follows finish so that it
	 * applies to this transition.
	 */
	private void atras()
	{
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
		
	}
	   
	/**
	 * Sub-screens start without finishing this one, so back from them returns here.
	 */
	private void id()
	{
		Intent i = new Intent(this, AccionId.class);
		startActivity(i);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}
	
	private void categorias()
	{
		Intent i = new Intent (this, AjustesCategorias.class);
		startActivity(i);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}
	
	/**
	 * Builds the export string and writes it to external storage. Accounts are separated by "<>",
	 * and each one is "device/name/sync" followed by "><" and then its movements. A movement is
	 * nine fields, device/account/category/value/rate/date/time/description/idDb, and movements
	 * are separated by "!". When a movement matches a pending-send row on all nine fields, that
	 * row's action is appended as a tenth field. Example: one account whose only movement is not
	 * entry 0 of the movement table gives "d1/Casa/Si><!d1/Casa/Comida/5.0/0.0/f/h/pan/3".
	 */
	private void descargar()
	{		
		// All three tables are read during one open/close and then matched in memory, so the
		// database is already closed before any file work.
		db.open();
		ArrayList<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();
		cuentas = (ArrayList<ClaseCuentas>) db.getCuentas();
		ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
		economia = (ArrayList<ClaseEconomia>) db.getEconomia();
		ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();		
		enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
		db.close();
		
		
		String str ="";
				
		for(int i=0; i < cuentas.size();i++)
		{
			// Only the first account has no leading "<>", so splitting on "<>" during import gives
			// one piece per account.
			if (i==0)
			{
				str = str + cuentas.get(i).get_idDispositivo() + "/" + cuentas.get(i).get_nombreCuenta() + "/" + cuentas.get(i).get_sincronizar() + "><"; 
			}
			else
			{
				if (i < cuentas.size())
				{
					str = str + "<>" + cuentas.get(i).get_idDispositivo() + "/" + cuentas.get(i).get_nombreCuenta() + "/" + cuentas.get(i).get_sincronizar() + "><";
				}
				
			}
			
			for(int j=0; j < economia.size();j++)
			{
				// Movements are grouped under an account by name only, so every movement with this
				// account's name is written here, whatever its device id.
				if (economia.get(j).get_nombreCuenta().compareTo(cuentas.get(i).get_nombreCuenta()) == 0)
				{
					// The "!" prefix depends on the position in the whole movement table, not
					// among this account's movements. Only index 0 is written bare, so an
					// account's first movement usually starts with "!", and the reader's split
					// then yields an empty first piece that its nine-field check skips.
					if (j==0)
					{
						str = str + economia.get(j).get_idDispositivo() + "/" + economia.get(j).get_nombreCuenta() + "/" + economia.get(j).get_categoria() + "/" +
							economia.get(j).get_valor() + "/" + economia.get(j).get_tasa() + "/" + economia.get(j).get_fecha() + "/" + economia.get(j).get_hora()
							+ "/" + economia.get(j).get_descripcion() + "/" + economia.get(j).get_idDb();
					}					
					else
					{
						if (j < economia.size())
						{
							str = str + "!" + economia.get(j).get_idDispositivo() + "/" + economia.get(j).get_nombreCuenta() + "/" + economia.get(j).get_categoria()
								+ "/" + economia.get(j).get_valor() + "/" + economia.get(j).get_tasa() + "/" + economia.get(j).get_fecha() + "/" + economia.get(j).get_hora()
								+ "/" + economia.get(j).get_descripcion() + "/" + economia.get(j).get_idDb();	
						}	
					}				
					
					for(int k=0; k < enviar.size();k++)
					{
						// A pending action is attached only when all nine fields are equal, with
						// value and rate compared as exact floats; if several rows match, each
						// appends its own field.
						if (economia.get(j).get_idDispositivo().compareTo(enviar.get(k).get_idDispositivo()) == 0 && economia.get(j).get_nombreCuenta().compareTo(enviar.get(k).get_nombreCuenta()) == 0 && economia.get(j).get_categoria().compareTo(enviar.get(k).get_categoria()) == 0 
						 && economia.get(j).get_valor() == (enviar.get(k).get_valor()) && economia.get(j).get_tasa() == enviar.get(k).get_tasa() && economia.get(j).get_fecha().compareTo(enviar.get(k).get_fecha()) == 0 && 
						 economia.get(j).get_hora().compareTo(enviar.get(k).get_hora()) == 0 && economia.get(j).get_descripcion().compareTo(enviar.get(k).get_descripcion()) == 0 && economia.get(j).get_idDb() == (enviar.get(k).get_idDb()))
						{
							str = str + "/" + enviar.get(k).get_accionDb();
						}
					}												
				}
			}
				
		}
		
		try 
		{
			// The Pelrilin folder is created if missing, and each export overwrites the file
			// rather than appending to it.
			File sdCard = Environment.getExternalStorageDirectory();
		    File dir = new File(sdCard.getAbsolutePath() + "/Pelrilin");
		    dir.mkdirs();
		    
            File file = new File(dir,"GestionGastos.txt");
	    	FileOutputStream fOut = new FileOutputStream(file);
	    	OutputStreamWriter osw = new OutputStreamWriter(fOut);
	    	try {
	    		osw.write(str);
	    		osw.flush();
	    	} finally {
	    		// Closed in finally so the stream is released even if write or flush fails; that
	    		// failure then reaches the catch below and shows the error toast.
	    		osw.close();
	    	}
	
	    	Toast.makeText(getBaseContext(),getString(R.string.toast_ajustesopciones1), Toast.LENGTH_SHORT).show();	    	
		}
		 catch(IOException ioe)
		 {
			 Toast.makeText(getBaseContext(),getString(R.string.toast_ajustesopciones2), Toast.LENGTH_SHORT).show();
			 ioe.printStackTrace();
		 }
	 
	}
	
	/**
	 * Imports the file written by descargar. The whole file is read into s, and each "<>" piece is
	 * split on "><" into the account part and its movement list. Each record is inserted only when
	 * no stored row has the same fields. An account from another device whose name holds " - "
	 * also registers that device in the sincronizar table. Pieces with too few fields, and
	 * movements whose numbers fail to parse, are skipped without stopping the import.
	 */
	private void cargar()
	{
		String s = "";
		
		try
		{
			File sdCard = Environment.getExternalStorageDirectory();
		    File dir = new File(sdCard.getAbsolutePath() + "/Pelrilin");
            File file = new File(dir,"GestionGastos.txt");
            FileInputStream fIn = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fIn);

            char []inputBuffer = new char[READ_BLOCK_SIZE];
	         
	        int charRead = 0;	        
	        
	         
	        // read returns -1 at end of file, which ends the loop; only the chars actually read
	        // are copied, so a short last block adds no padding.
	        while ((charRead=isr.read(inputBuffer))>0)
	        {
	        	String readString = String.copyValueOf(inputBuffer, 0, charRead);
	            s += readString;
	            inputBuffer = new char[READ_BLOCK_SIZE];
	        }
	        isr.close();

		} 
        catch(IOException ioe)
        { 
        	// After a read failure s stays empty, so the empty-file toast below is shown as well.
        	Toast.makeText(getBaseContext(),getString(R.string.toast_ajustesopciones4), Toast.LENGTH_SHORT).show();
        	ioe.printStackTrace(); 
        }
		
		if (s.compareTo("") == 0 || s == null)
		{
			
			Toast.makeText(getBaseContext(),getString(R.string.toast_ajustesopciones5), Toast.LENGTH_SHORT).show();
		}
		else
		{
			//Extraer datos del String
			db.open();
			ArrayList<ClaseCuentas> cuentas = new ArrayList<ClaseCuentas>();
			ArrayList<ClaseSincronizar> sincronizar = new ArrayList<ClaseSincronizar>();			
			ArrayList<ClaseEconomia> economia = new ArrayList<ClaseEconomia>();
			// Stored movements and pending rows are read once, before the loop, so rows inserted
			// during this import are not part of later duplicate checks.
			economia = (ArrayList<ClaseEconomia>) db.getEconomia();
			ArrayList<ClaseEnviar> enviar = new ArrayList<ClaseEnviar>();
			enviar = (ArrayList<ClaseEnviar>) db.getEnviar();
			
			String[] todo1 = s.split("<>");
			String[] todo2;
			String[] todo3;
			String[] tcuenta;
			String[] teconomia;
			String[] tsincronizar;
			
			for(int i = 0; i<todo1.length;i++)
			{
				todo2 = todo1[i].split("><");
				tcuenta = todo2[0].split("/");
				// An account needs device, name and sync fields; a shorter piece, such as an empty
				// one, is skipped together with its movements.
				if (tcuenta.length < 3)
				{
					continue;
				}
				
				// Accounts are re-read for every piece, so an account inserted from an earlier
				// piece counts as already stored.
				cuentas = (ArrayList<ClaseCuentas>) db.getCuentas();
				String guardadoCuenta = "No";
				for(int j=0; j<cuentas.size();j++)
				{					
					if (cuentas.get(j).get_idDispositivo().compareTo(tcuenta[0]) == 0 && cuentas.get(j).get_nombreCuenta().compareTo(tcuenta[1]) == 0
							&& cuentas.get(j).get_sincronizar().compareTo(tcuenta[2]) == 0)
					{
						guardadoCuenta = "Si";				
					}				
					
				}
				
				if (guardadoCuenta.compareTo("No") == 0)
				{
					db.insertCuentas(tcuenta[0], tcuenta[1], tcuenta[2]);	
				}
				
				 //Guardar tambien en la base de datos sincronizar
				 tsincronizar = tcuenta[1].split(" - ");
				 // Only accounts of other devices are registered. The device name is the piece
				 // after the first " - ", so "Casa - Movil" gives "Movil"; a name without the
				 // separator registers nothing.
				 if (tcuenta[0].compareTo(InicioOpciones.idDispositivo) != 0 && tsincronizar.length > 1)
					{
						sincronizar = (ArrayList<ClaseSincronizar>) db.getSincronizar();
						String guardadoSincronizar = "No";
						for (int k=0;k<sincronizar.size();k++)
						{
							if (sincronizar.get(k).get_idDispositivo().compareTo(tcuenta[0]) == 0 && sincronizar.get(k).get_nombreDispositivo().compareTo(tsincronizar[1]) == 0)
							{
								guardadoSincronizar = "Si";				
							}
						}
						
						if (guardadoSincronizar.compareTo("No") == 0)
						{
							db.insertSincronizar(tcuenta[0], tsincronizar[1]);	
						}
					}
				
				// An account with no "><" part has no movements to read.
				if (todo2.length < 2)
				{
					continue;
				}
				todo3= todo2[1].split("!");

				for(int j= 0; j<todo3.length;j++)
				{
					teconomia = todo3[j].split("/");
					// Fewer than nine fields means an incomplete movement, including the empty
					// piece left by a leading "!".
					if (teconomia.length < 9)
					{
						continue;
					}
					
					try
					{
						String guardadoEconomia = "No";
						
						
						for(int k=0; k<economia.size();k++)
						{
							if (economia.get(k).get_idDispositivo().compareTo(teconomia[0]) == 0 && economia.get(k).get_nombreCuenta().compareTo(teconomia[1]) == 0
									&& economia.get(k).get_categoria().compareTo(teconomia[2]) == 0 && economia.get(k).get_valor()== Float.parseFloat(teconomia[3]) && 
									economia.get(k).get_tasa() == Float.parseFloat(teconomia[4]) && economia.get(k).get_fecha().compareTo(teconomia[5]) == 0 &&
									economia.get(k).get_hora().compareTo(teconomia[6]) == 0 && economia.get(k).get_descripcion().compareTo(teconomia[7]) == 0 &&
									economia.get(k).get_idDb()== Integer.parseInt(teconomia[8]))
							{
								guardadoEconomia = "Si";
							}
						}
							
							
							//El decimo campo (accion pendiente) es opcional
							if (teconomia.length > 9)
							{
								// The optional tenth field is the pending action. It goes into the
								// send table only if no stored row already has the same nine
								// fields, and this happens whether or not the movement itself is
								// new.
								String guardadoEnviar = "No";
								
								for(int l=0; l<enviar.size();l++)
								{
									if (teconomia[0].compareTo(enviar.get(l).get_idDispositivo()) == 0 && teconomia[1].compareTo(enviar.get(l).get_nombreCuenta()) == 0 && teconomia[2].compareTo(enviar.get(l).get_categoria()) == 0 
										 && Float.parseFloat(teconomia[3]) == (enviar.get(l).get_valor()) && Float.parseFloat(teconomia[4]) == enviar.get(l).get_tasa() && teconomia[5].compareTo(enviar.get(l).get_fecha()) == 0 && 
										 teconomia[6].compareTo(enviar.get(l).get_hora()) == 0 && teconomia[7].compareTo(enviar.get(l).get_descripcion()) == 0 && Integer.parseInt(teconomia[8]) == (enviar.get(l).get_idDb()))
									{
										guardadoEnviar = "Si";
									}					
								}
								
								if (guardadoEnviar.compareTo("No") == 0)
								{
									db.insertEnviar(teconomia[0], teconomia[1], teconomia[2], (Float.parseFloat(teconomia[3])), (Float.parseFloat(teconomia[4])), teconomia[5], teconomia[6], teconomia[7], Integer.parseInt(teconomia[8]), Integer.parseInt(teconomia[9]));
								}					
							}
						
						// A number that fails to parse anywhere above jumps to the catch below, so
						// that movement is not inserted.
						if (guardadoEconomia.compareTo("No") == 0)
						{
							db.insertEconomia(teconomia[0], teconomia[1], teconomia[2], (Float.parseFloat(teconomia[3])), Float.parseFloat(teconomia[4]), teconomia[5], teconomia[6], teconomia[7], Integer.parseInt(teconomia[8]));
						}
					}
					catch (NumberFormatException nfe)
					{
						nfe.printStackTrace();
					}
				}
					
			}	
			db.close();
			// The success toast is shown once per import, even when every record was already
			// stored or skipped.
			Toast.makeText(getBaseContext(),getString(R.string.toast_ajustesopciones3), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The protection screens open on top of this one, and AjustesProteccionActivar may finish this
	 * screen through actividad.
	 */
	private void activar()
	{
		Intent i = new Intent(this, AjustesProteccionActivar.class);
		startActivity(i);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}
	
	private void claves()
	{
		Intent i = new Intent(this, AjustesProteccionClaves.class);
		startActivity(i);
		overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	}

}
