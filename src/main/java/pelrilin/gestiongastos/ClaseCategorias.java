/*
 * Holds a name and a float value; only the value can change after construction, through set_valor.
 */
package pelrilin.gestiongastos;

public class ClaseCategorias {
	
	private String nombre;
	private float valor;
	
	public ClaseCategorias(String nNombre, float nValor) {
        nombre = nNombre;
        valor = nValor;
    }

    public String get_nombre() {
		return nombre;
	}

	public float get_valor() {
		return valor;
	}

	public void set_valor(float nValor){
		valor = nValor;
	}
}
