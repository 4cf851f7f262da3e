/*
 * Extends the shared user data with a Profesor's institution, description, web site and biography.
 * CUsuario recognises this subtype with instanceof and writes these four values to their own
 * columns, keeping only the institution's name. All fields are final and are set once by the
 * constructor.
 */
package Datatypes;

import java.util.Date;

public class DtProfesor extends DtUsuario {
    private final DtInstitucionDeportiva institucion;
    private final String descripcion;
    private final String sitioweb;
    private final String biografia;

    public DtProfesor(String nickname, String nombre, String apellido, String contrasenia, String email, Date fechaNac, byte[] foto,
            DtInstitucionDeportiva institucion, String descripcion, String sitioweb, String biografia) {
        super(nickname, nombre, apellido, contrasenia, email, fechaNac, foto);
        this.institucion = institucion;
        this.descripcion = descripcion;
        this.sitioweb = sitioweb;
        this.biografia = biografia;
    }

    public DtInstitucionDeportiva getInstitucion() {
        return institucion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getSitioweb() {
        return sitioweb;
    }

    public String getBiografia() {
        return biografia;
    }
}
