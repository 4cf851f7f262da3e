/*
 * Immutable holder of an institution's name. CUsuario stores that name as a Profesor's
 * institution, and toString returns it so a list displays the name.
 */
package Datatypes;

public class DtInstitucionDeportiva {
    private final String nombre;

    public DtInstitucionDeportiva(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * The institution combo of "Agregar Usuario" shows each item through this.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
