/*
 * Read-only copy of one enviar row built by DBAdapter.getEnviar. It has the same fields as
 * ClaseEconomia plus accionDb, with idEnviar holding the enviar table's own key instead of the
 * economia key.
 */
package pelrilin.gestiongastos;

public class ClaseEnviar {
	
	private int idEnviar;
	private String idDispositivo;
	private String nombreCuenta;
	private String categoria;
	private float valor;
	private float tasa;
	private String fecha;
	private String hora;
	private String descripcion;
	private int idDb;
	/**
	 * Integer taken from the acciondb column; its meaning is not fixed by this class.
	 */
	private int accionDb;
	
	public ClaseEnviar(int nIdEnviar, String nIdDispositivo, String nNombreCuenta, String nCategoria, float nValor, float nTasa,
					   String nFecha, String nHora, String nDescripcion, int nIdDb, int nAccionDb) {
        idEnviar = nIdEnviar;
        idDispositivo = nIdDispositivo;
        nombreCuenta = nNombreCuenta;
        categoria = nCategoria;
        valor = nValor;
        tasa = nTasa;
        fecha = nFecha;
        hora = nHora;
        descripcion = nDescripcion;
        idDb = nIdDb;
        accionDb = nAccionDb;
    }

	public int get_idEnviar() {
		return idEnviar;
	}
	
	public String get_idDispositivo() {
		return idDispositivo;
	}
	
	public String get_nombreCuenta() {
		return nombreCuenta;
	}
	
	public String get_categoria() {
		return categoria;
	}
	
	public float get_valor() {
		return valor;
	}
	
	public float get_tasa() {
		return tasa;
	}
	
	public String get_fecha() {
		return fecha;
	}
	
	public String get_hora() {
		return hora;
	}
	
	public String get_descripcion() {
		return descripcion;
	}
	
	public int get_idDb() {
		return idDb;
	}
	
	public int get_accionDb() {
		return accionDb;
	}
}
