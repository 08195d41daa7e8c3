package pelrilin.gestiongastos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Intro screen that waits, then routes according to the "login" preference.
 */
public class InicioIntro extends Activity {
	/**
	 * Delay in milliseconds before choosing the next screen.
	 */
	private final int DURACION = 2500; // Tiempo de los 2.5 segundos

	// Gestionar tipo de Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.iniciointro);

		new Handler().postDelayed(new Runnable(){
			public void run(){
				SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(InicioIntro.this);
				String login = preferencias.getString("login", null);  

				// Si la casilla de login no ha sido marcada
				if (login == null){
					Intent intent = new Intent(InicioIntro.this, InicioProteccionActivar.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.entrada1, R.anim.salida1);
				}
				
				// Si la casilla de login ha sido marcada
				else{
					// Si la casilla de Contraseña Si
					if(login.compareTo("Si")==0){
						Intent intent = new Intent(InicioIntro.this, InicioProteccionLogin.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.entrada1, R.anim.salida1);
					}
					
					// Si la casilla de Contraseña No
					else if(login.compareTo("No")==0){
						Intent intent = new Intent(InicioIntro.this, InicioOpciones.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.entrada1, R.anim.salida1);
					}
				}
			}
		}, DURACION);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	// Desactivar el boton de ir atras en el sistema
	@Override
	public void onBackPressed() {}
}
