/*
 * Holds a user's common values in final fields set once by the protected constructor, so only
 * subclasses such as DtProfesor and DtSocio are created. CUsuario reads each getter to fill its
 * insert. The constructor does no validation, so empty or null values pass through unchanged.
 */
package Datatypes;

import java.util.Date;

/**
 * Common data of a Profesor and a Socio, as the "Agregar Usuario" form hands it to the user
 * controller.
 */
public abstract class DtUsuario {
    private final String nickname;
    private final String nombre;
    private final String apellido;
    private final String contrasenia;
    private final String email;
    /**
     * Must be non-null, because CUsuario calls getTime on it when storing the user.
     */
    private final Date fechaNac;
    /** The photo's bytes, or null when the user chose none. */
    private final byte[] foto;

    protected DtUsuario(String nickname, String nombre, String apellido, String contrasenia, String email, Date fechaNac, byte[] foto) {
        this.nickname = nickname;
        this.nombre = nombre;
        this.apellido = apellido;
        this.contrasenia = contrasenia;
        this.email = email;
        this.fechaNac = fechaNac;
        // The array is kept as given rather than copied, so later changes by the caller show
        // through getFoto.
        this.foto = foto;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getContrasenia() {
        return contrasenia;
    }

    public String getEmail() {
        return email;
    }

    public Date getFechaNac() {
        return fechaNac;
    }

    public byte[] getFoto() {
        return foto;
    }
}
