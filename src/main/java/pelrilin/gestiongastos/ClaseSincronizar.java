/*
 * Read-only copy of one sincronizar row built by DBAdapter.getSincronizar: its key, a device id
 * and a device name.
 */
package pelrilin.gestiongastos;

public class ClaseSincronizar {
	
	private int idSincronizar;
	private String idDispositivo;
	private String nombreDispositivo;

	public ClaseSincronizar(int nIdSincronizar, String nIdDispositivo, String nNombreDispositivo) {
        idSincronizar = nIdSincronizar;
        idDispositivo = nIdDispositivo;
        nombreDispositivo = nNombreDispositivo;
    }
    
    public int get_idSincronizar() {
		return idSincronizar;
	}
    
    public String get_idDispositivo() {
		return idDispositivo;
	}
	
	public String get_nombreDispositivo() {
		return nombreDispositivo;
	}
}
