/*
 * Contract each chart implements: get_Nombre and get_Descripcion return localized text, and
 * execute builds the Intent that displays the chart.
 */
package pelrilin.gestiongastos;

import android.content.Context;
import android.content.Intent;

public interface GraficaInterfaz {
    public final String nombre = "Nombre";
    public final String descripcion = "Descripcion";
    public String get_Nombre(Context context);
    public String get_Descripcion(Context context);
    public Intent execute(Context context);
}
