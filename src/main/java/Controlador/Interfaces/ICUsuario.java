/*
 * Contract for registering a user. The two checked exceptions tell the caller which unique value,
 * nickname or email, is already taken.
 */
package Controlador.Interfaces;

import Datatypes.DtUsuario;

import Excepciones.EmailExistenteException;
import Excepciones.UsuarioExistenteException;

public interface ICUsuario {

    /**
     * Stores a Profesor or a Socio. The nickname is checked first, then the email.
     */
    void altaUsuario(DtUsuario usuario) throws UsuarioExistenteException, EmailExistenteException;
}
