// Stand-in for the app's web service, which can't be had here: a small in-memory HTTP server.
package pelrilin.gestiongastos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sustituto del servicio web de la aplicación (el original no se puede tener aquí): un pequeño
 * servidor HTTP sobre com.sun.net.httpserver del JDK que guarda filas y mensajes en memoria.
 * Cada llamada es un POST de campos de formulario (UTF-8) y cada respuesta un array JSON:
 * BBDD/GG/GGAgregar.php, GGEditar.php, GGEliminar.php, GGRecibir.php y
 * BBDD/Usuarios/UsuariosEmail.php. Cualquier otra ruta responde 404.
 */
public class ServicioWeb {
	// Campos de una fila, en el orden en que los envían los llamadores
	private static final String[] CAMPOS = {"IdDispositivo", "NombreCuenta", "Categoria", "Valor", "Tasa", "Fecha", "Hora", "Descripcion"};

	private final HttpServer servidor;
	private final TreeMap<Integer, Map<String, String>> filas = new TreeMap<Integer, Map<String, String>>();
	private int siguienteId = 1;
	/** Los mensajes recibidos por UsuariosEmail (campo -> valor), para que los tests los miren. */
	public final List<Map<String, String>> mensajes = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private ServicioWeb(HttpServer servidor) {
		this.servidor = servidor;
	}

	/*** Iniciar en 127.0.0.1; puerto 0 = cualquier puerto libre ***/
	public static ServicioWeb iniciar(int puerto) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		final ServicioWeb servicio = new ServicioWeb(http);
		http.createContext("/", servicio::atender);
		http.start();
		return servicio;
	}

	public String origen() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	public void detener() {
		servidor.stop(0);
	}

	/*** Atender una petición ***/
	private void atender(HttpExchange intercambio) throws IOException {
		try {
			String ruta = intercambio.getRequestURI().getPath();
			JSONArray respuesta = null;
			if ("POST".equals(intercambio.getRequestMethod())) {
				String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				respuesta = responder(ruta, leerFormulario(cuerpo));
			}
			byte[] bytes = respuesta == null ? "No encontrado".getBytes(StandardCharsets.UTF_8) : respuesta.toString().getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().set("Content-Type", respuesta == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
			intercambio.sendResponseHeaders(respuesta == null ? 404 : 200, bytes.length);
			try (OutputStream salida = intercambio.getResponseBody()) {
				salida.write(bytes);
			}
		} catch (JSONException e) {
			intercambio.sendResponseHeaders(500, -1);
		} finally {
			intercambio.close();
		}
	}

	/*** Responder según la ruta; null si la ruta no existe ***/
	private synchronized JSONArray responder(String ruta, Map<String, String> campos) throws JSONException {
		JSONArray array = new JSONArray();
		switch (ruta) {
			case "/BBDD/GG/GGAgregar.php": {
				int id = siguienteId++;
				filas.put(id, fila(campos));
				array.put(json(id, filas.get(id)));
				break;
			}
			case "/BBDD/GG/GGEditar.php": {
				Integer id = numero(campos.get("IdDb"));
				if (id != null && filas.containsKey(id)) {
					filas.put(id, fila(campos));
					array.put(json(id, filas.get(id)));
				}
				break;
			}
			case "/BBDD/GG/GGEliminar.php": {
				Integer id = numero(campos.get("IdDb"));
				if (id != null && filas.containsKey(id)) {
					array.put(json(id, filas.remove(id)));
				}
				break;
			}
			case "/BBDD/GG/GGRecibir.php": {
				String dispositivo = campos.getOrDefault("IdDispositivo", "");
				for (Map.Entry<Integer, Map<String, String>> entrada : filas.entrySet()) {
					if (entrada.getValue().get("IdDispositivo").equals(dispositivo)) {
						array.put(json(entrada.getKey(), entrada.getValue()));
					}
				}
				break;
			}
			case "/BBDD/Usuarios/UsuariosEmail.php": {
				mensajes.add(Collections.unmodifiableMap(campos));
				array.put(new JSONObject().put("ID", mensajes.size()));
				break;
			}
			default:
				return null;
		}
		return array;
	}

	// Fila con los ocho campos tal como llegaron ("" si falta alguno)
	private static Map<String, String> fila(Map<String, String> campos) {
		Map<String, String> fila = new LinkedHashMap<String, String>();
		for (String campo : CAMPOS) {
			fila.put(campo, campos.getOrDefault(campo, ""));
		}
		return fila;
	}

	private static JSONObject json(int id, Map<String, String> fila) throws JSONException {
		JSONObject objeto = new JSONObject().put("ID", id);
		for (Map.Entry<String, String> campo : fila.entrySet()) {
			objeto.put(campo.getKey(), campo.getValue());
		}
		return objeto;
	}

	private static Integer numero(String texto) {
		try {
			return Integer.valueOf(texto.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	// Campos de un cuerpo application/x-www-form-urlencoded, en su orden
	private static Map<String, String> leerFormulario(String cuerpo) {
		Map<String, String> campos = new LinkedHashMap<String, String>();
		for (String par : cuerpo.split("&")) {
			if (par.isEmpty()) continue;
			int igual = par.indexOf('=');
			String nombre = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			campos.put(URLDecoder.decode(nombre, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
		}
		return campos;
	}

	/*** Arrancar solo: puerto en args[0], 8080 por defecto ***/
	public static void main(String[] args) throws IOException {
		System.out.println("Servicio web en " + iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080).origen());
	}
}
