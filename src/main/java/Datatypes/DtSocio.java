/*
 * A user that carries only the common data. CUsuario stores any subtype other than DtProfesor with
 * tipo Socio.
 */
package Datatypes;

import java.util.Date;

public class DtSocio extends DtUsuario {

    public DtSocio(String nickname, String nombre, String apellido, String contrasenia, String email, Date fechaNac, byte[] foto) {
        super(nickname, nombre, apellido, contrasenia, email, fechaNac, foto);
    }
}
