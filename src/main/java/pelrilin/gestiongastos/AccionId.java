/*
 * Screen that shows the id kept in InicioOpciones.idDispositivo, with no title bar, and reports
 * its start and stop to EasyTracker analytics.
 */
package pelrilin.gestiongastos;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Shows this device's id, the one another device enters to sync with it.
 */
public class AccionId extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once the content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accionid);

		((TextView) findViewById(R.id.aiId2)).setText(InicioOpciones.idDispositivo);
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
}
