/*
 * Activity that only inflates the infoacerca layout; it keeps no state and handles no input.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.os.Bundle;

/**
 * About tab of InfoOpciones.
 */
public class InfoAcerca extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoacerca);
	}
}
