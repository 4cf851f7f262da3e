/*
 * Creates one shared factory lazily under a lock. Each getICUsuario call returns a new CUsuario,
 * which holds no state of its own.
 */
package Controlador.Interfaces;

import Controlador.CUsuario;

public class Fabrica {
    private static Fabrica instancia;

    private Fabrica() {
    }

    public static synchronized Fabrica getInstancia() {
        if (instancia == null) {
            instancia = new Fabrica();
        }
        return instancia;
    }

    public ICUsuario getICUsuario() {
        return new CUsuario();
    }
}
