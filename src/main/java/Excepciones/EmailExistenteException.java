/*
 * Checked exception that CUsuario.altaUsuario throws when the email is already registered; its
 * message names that email.
 */
package Excepciones;

public class EmailExistenteException extends Exception {

    public EmailExistenteException(String mensaje) {
        super(mensaje);
    }
}
