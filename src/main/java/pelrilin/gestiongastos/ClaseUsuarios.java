/*
 * Read-only holder for a user record with an int id and nine String fields: device id, app, name,
 * email, birth, sex, nationality, date and time. Every value is set once in the constructor, and
 * none of the four tables in DBAdapter stores this shape.
 */
package pelrilin.gestiongastos;

public class ClaseUsuarios {
	
	private int id;
	private String iddispositivo;
	private String app;
	private String nombre;
	private String email;
	private String nacimiento;
	private String sexo;
	private String nacionalidad;
	/**
	 * Date and time are plain strings; no format is parsed or checked here.
	 */
	private String fecha;
	private String hora;

	public ClaseUsuarios(int dId, String dIddispositivo, String dApp, String dNombre, String dEmail, String dNacimiento, String dSexo, String dNacionalidad, String dFecha, String dHora) {
        id = dId;
        iddispositivo = dIddispositivo;
        app = dApp;
        nombre = dNombre;
        email = dEmail;
        nacimiento = dNacimiento;
        sexo = dSexo;
        nacionalidad = dNacionalidad;
        fecha = dFecha;
        hora = dHora;
    }
    
    public int get_id() {
		return id;
	}
    
    public String get_iddispositivo() {
		return iddispositivo;
	}
	
	public String get_app() {
		return app;
	}
	
	public String get_nombre() {
		return nombre;
	}
	
	public String get_email() {
		return email;
	}
	
	public String get_nacimiento() {
		return nacimiento;
	}
	
	public String get_sexo() {
		return sexo;
	}
	
	public String get_nacionalidad() {
		return nacionalidad;
	}
	
	public String get_fecha() {
		return fecha;
	}
	
	public String get_hora() {
		return hora;
	}
}
