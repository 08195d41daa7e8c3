package pelrilin.gestiongastos;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web tab of InfoOpciones: shows the app's site.
 */
public class InfoWeb extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoweb);

		((WebView) findViewById(R.id.webView)).loadUrl("https://gastos.example/");
	}
}
