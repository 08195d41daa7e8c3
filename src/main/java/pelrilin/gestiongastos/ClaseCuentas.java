/*
 * Read-only copy of one cuenta row as built by DBAdapter.getCuentas: its autoincrement key, device
 * id, account name and sincronizar text, all set once in the constructor.
 */
package pelrilin.gestiongastos;

public class ClaseCuentas {
	
	private int idCuenta;
	private String idDispositivo;
	private String nombreCuenta;
	private String sincronizar;
    
    public ClaseCuentas(int nIdCuenta, String nIdDispositivo, String nNombreCuenta, String nSincronizar) {
        idCuenta = nIdCuenta;
        idDispositivo = nIdDispositivo;
        nombreCuenta = nNombreCuenta;
        sincronizar = nSincronizar;
    }

	public int get_idCuenta() {
		return idCuenta;
	}
	
	public String get_idDispositivo() {
		return idDispositivo;
	}
	
	public String get_nombreCuenta() {
		return nombreCuenta;
	}

	public String get_sincronizar() {
		return sincronizar;
	}

}
