/*
 * Checked exception that CUsuario.altaUsuario throws when the nickname is already registered; its
 * message names that nickname.
 */
package Excepciones;

public class UsuarioExistenteException extends Exception {

    public UsuarioExistenteException(String mensaje) {
        super(mensaje);
    }
}
