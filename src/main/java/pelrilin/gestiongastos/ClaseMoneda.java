/*
 * Holds one float rate, set in the constructor and never changed.
 */
package pelrilin.gestiongastos;

public class ClaseMoneda {
	
	private float tasa;

	public ClaseMoneda(float nTasa) {
        tasa = nTasa;
    }

	public float get_tasa() {
		return tasa;
	}
}
