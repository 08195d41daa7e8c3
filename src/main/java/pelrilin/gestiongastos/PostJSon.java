package pelrilin.gestiongastos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Posts name, value pairs as a form and returns the answer as a JSONArray. Throws when it can't
 * connect or the answer is not a JSON array. When the system property "servidor" is set, the
 * request goes to that origin, keeping the URL's path.
 */
public class PostJSon {
	public JSONArray getServerData(ArrayList<String> parametros, String url) throws Exception {
		String servidor = System.getProperty("servidor");
		if (servidor != null)
			url = servidor + new URL(url).getPath();

		// Parametros en pares nombre, valor
		StringBuilder datos = new StringBuilder();
		for (int i = 0; i + 1 < parametros.size(); i += 2) {
			if (i > 0) datos.append('&');
			datos.append(URLEncoder.encode(parametros.get(i), "UTF-8")).append('=')
				.append(URLEncoder.encode(parametros.get(i + 1), "UTF-8"));
		}

		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		conexion.setConnectTimeout(10000);
		conexion.setReadTimeout(10000);
		conexion.setDoOutput(true);
		conexion.setRequestMethod("POST");
		conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream salida = conexion.getOutputStream();
			salida.write(datos.toString().getBytes("UTF-8"));
			salida.close();

			InputStream entrada = conexion.getInputStream();
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = entrada.read(buffer)) != -1;)
				respuesta.write(buffer, 0, n);
			entrada.close();
			return new JSONArray(respuesta.toString("UTF-8"));
		} finally {
			conexion.disconnect();
		}
	}
}
