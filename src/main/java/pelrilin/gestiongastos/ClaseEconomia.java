/*
 * Read-only copy of one economia row built by DBAdapter.getEconomia, carrying the key, device id,
 * account name, category, valor, tasa, date, time, description and iddb. Every field is set once
 * in the constructor, in the same order as the table's columns.
 */
package pelrilin.gestiongastos;

public class ClaseEconomia {
	
	private int idEconomia;
	private String idDispositivo;
	private String nombreCuenta;
	private String categoria;
	private float valor;
	/**
	 * The stored valor and tasa are kept apart; nothing here multiplies them.
	 */
	private float tasa;
	private String fecha;
	private String hora;
	private String descripcion;
	/**
	 * Copied from the iddb integer column, which has no declared link to any other table.
	 */
	private int idDb;
	
	public ClaseEconomia(int nIdEconomia, String nIdDispositivo, String nNombreCuenta, String nCategoria, float nValor, 
						 float nTasa, String nFecha, String nHora, String nDescripcion, int nIdDb) {
        idEconomia = nIdEconomia;
        idDispositivo = nIdDispositivo;
        nombreCuenta = nNombreCuenta;
        categoria = nCategoria;
        valor = nValor;
        tasa = nTasa;
        fecha = nFecha;
        hora = nHora;
        descripcion = nDescripcion;
        idDb = nIdDb;
    }

	public int get_idEconomia() {
		return idEconomia;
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
}
