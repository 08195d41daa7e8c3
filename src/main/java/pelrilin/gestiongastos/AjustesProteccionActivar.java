/*
 * Shows a checkbox for the login protection setting, which is stored in the default shared
 * preferences under "login" as "Si" or "No". onCreate reads the stored value into the checkbox and
 * into sActivar. aceptar writes back only when the checkbox differs from that stored state, then
 * closes the screen. Navigation uses the static instances of the start screen and the settings
 * menu to finish those screens too when jumping elsewhere or exiting.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Clase AjustesProteccionActivar: Pantalla que representa el menu activar proteccion 
 * que se encuentra en el menu de proteccion dentro de los ajustes.
 *
 */
public class AjustesProteccionActivar extends Activity{
	private Button bAceptar;
	private Button bInicio;
	private Button bAtras;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferencias;
	private String sLogin;
	/**
	 * Stored state when the screen opened, kept as the text "true" or "false"; aceptar compares
	 * against it to decide whether anything changed.
	 */
	private String sActivar;
	private CheckBox cbProteger;
	/**
	 * Start and settings screens, captured when this object is built; inicio and the menu finish
	 * the settings screen, and the exit dialog also finishes the start screen.
	 */
	private Activity activity1 = InicioOpciones.actividad;
	private Activity activity2 = AjustesOpciones.actividad;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    //Establecer el layout
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.ajustesactivar);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tituloopciones);				
	    
	    //Declarar la casilla y los botones
	    cbProteger = (CheckBox) findViewById(R.id.aaProteger);	   
	    bAceptar = (Button) findViewById(R.id.aaAceptar);
	    bInicio = (Button) findViewById(R.id.toButton2);
	    bAtras = (Button) findViewById(R.id.toButton1);
	    
	    //Establecer la imagen del boton
	    bInicio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.inicio, 0, 0);
	    
	    //Preferencias
	    preferencias = PreferenceManager.getDefaultSharedPreferences(this);
        // A single editor is kept for aceptar, and changes reach the preferences only when it
        // calls commit.
        editor = preferencias.edit();
        sLogin = preferencias.getString("login", null);
        // Only the values "Si" and "No" set the checkbox and sActivar; any other stored text
        // leaves both untouched.
        if (sLogin.compareTo("Si") == 0)
        {
        	cbProteger.setChecked(true);
        	sActivar = "true";
        }
        else
        {
        	if(sLogin.compareTo("No") == 0)
        	{
        		cbProteger.setChecked(false);
        		sActivar = "false";
        	}
        }
	    
        //ClickListeners de los botones
	    bAceptar.setOnClickListener(new OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		aceptar();
	    	}
	    });
	    
	    bInicio.setOnClickListener(new OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		inicio();
	    		
	    	}
	    });
	    
	    bAtras.setOnClickListener(new OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		atras();
	    	}
	    });
	}
	
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);  
	}
	
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);  
	}
	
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
	        case R.id.action_gestion:
	        	Intent i1 = new Intent(this, GestionCuentas.class);
	        	// Each menu jump also finishes the settings screen that opened this one, so back
	        	// from the target passes through neither screen.
	        	activity2.finish();
				startActivity(i1);
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_sincronizar:
	        	Intent i2 = new Intent(this, Sincronizar.class);
				startActivity(i2);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_ajustes:
	        	Intent i5 = new Intent(this, AjustesOpciones.class);
				startActivity(i5);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_ayuda:
	        	Intent i3 = new Intent(this, Ayuda.class);
				startActivity(i3);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
	        case R.id.action_info:
	        	Intent i4 = new Intent(this, InfoOpciones.class);
				startActivity(i4);
				activity2.finish();
				finish();
				overridePendingTransition(R.anim.entrada1, R.anim.salida1);
	            return true;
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
	        			activity1.finish();
	        			// inicio finishes the settings screen and then this one, so together with
	        			// the start screen all three close.
	        			inicio();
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
	        default:
	            return true;
	    }
	}
	
	private void atras()
	{
		finish();
		overridePendingTransition(R.anim.entrada2, R.anim.salida2);
	}	
	
	/**
	 * Closes the settings menu beneath and then this screen, leaving whatever was under the
	 * settings menu on top.
	 */
	private void inicio()
	{
		activity2.finish();
		atras();
	}	
	
	private void aceptar()
	{
		// Example: a stored "No" gives sActivar "false", so ticking the box and accepting stores
		// "Si". If the box still matches the stored state, nothing is written and no toast
		// appears.
		if (cbProteger.isChecked() && sActivar.compareTo("false") == 0)
		{
			try 
			{
				editor.putString("login", "Si");
		    	editor.commit();
	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), getString(R.string.toast_ajustesproteccionactivar1), Toast.LENGTH_LONG).show();
		}
		else
		{
			if (!(cbProteger.isChecked()) && sActivar.compareTo("true") == 0)
			{
				try 
				{
					editor.putString("login", "No");
			    	editor.commit();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				Toast.makeText(getApplicationContext(), getString(R.string.toast_ajustesproteccionactivar2), Toast.LENGTH_LONG).show();
			}
		}
		// The screen closes after accepting, whether or not a value changed.
		atras();
	}
}
