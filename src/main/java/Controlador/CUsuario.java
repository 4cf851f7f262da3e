/*
 * Stores a new user row on one connection from Conexion, but only after checking that neither its
 * nickname nor its email is taken. Column values come from the DtUsuario getters. A DtProfesor
 * sets tipo to Profesor and fills the institution and text columns, while any other subtype is
 * stored as Socio with those four columns null. Duplicates raise the checked exceptions the caller
 * reacts to, and database errors are rethrown unchecked.
 */
package Controlador;

import Controlador.Interfaces.ICUsuario;

import Datatypes.DtProfesor;
import Datatypes.DtUsuario;

import Excepciones.EmailExistenteException;
import Excepciones.UsuarioExistenteException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CUsuario implements ICUsuario {

    @Override
    public void altaUsuario(DtUsuario usuario) throws UsuarioExistenteException, EmailExistenteException {
        try (Connection conexion = Conexion.getConexion()) {
            // The nickname is checked before the email, so a user repeating both gets
            // UsuarioExistenteException, and nothing is inserted in either case.
            if (existe(conexion, "nickname", usuario.getNickname())) {
                throw new UsuarioExistenteException("Ya existe el nickname " + usuario.getNickname());
            }
            if (existe(conexion, "email", usuario.getEmail())) {
                throw new EmailExistenteException("Ya existe el email " + usuario.getEmail());
            }
            try (PreparedStatement alta = conexion.prepareStatement("INSERT INTO usuario (nickname, nombre, apellido, contrasenia, email, "
                    + "fecha_nac, foto, tipo, institucion, descripcion, sitio_web, biografia) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                alta.setString(1, usuario.getNickname());
                alta.setString(2, usuario.getNombre());
                alta.setString(3, usuario.getApellido());
                alta.setString(4, usuario.getContrasenia());
                alta.setString(5, usuario.getEmail());
                // The date is converted through its millisecond value, so fechaNac must not be
                // null because getTime is called on it.
                alta.setDate(6, new java.sql.Date(usuario.getFechaNac().getTime()));
                // The photo bytes are passed as given; when no photo was chosen they are null, and
                // the test reads that back as a null column.
                alta.setBytes(7, usuario.getFoto());
                if (usuario instanceof DtProfesor profesor) {
                    alta.setString(8, "Profesor");
                    // Only the institution's name is stored, and getInstitucion must return a
                    // non-null value here.
                    alta.setString(9, profesor.getInstitucion().getNombre());
                    alta.setString(10, profesor.getDescripcion());
                    alta.setString(11, profesor.getSitioweb());
                    alta.setString(12, profesor.getBiografia());
                } else {
                    alta.setString(8, "Socio");
                    // Every placeholder must be bound before the statement executes, so for a
                    // Socio parameters 9 to 12 are each set to null.
                    for (int i = 9; i <= 12; i++) {
                        alta.setString(i, null);
                    }
                }
                alta.executeUpdate();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports whether any usuario row holds the value in the named column. The column name is
     * concatenated into the query text and only the value is bound. Both callers pass a fixed
     * column name.
     */
    private static boolean existe(Connection conexion, String columna, String valor) throws SQLException {
        try (PreparedStatement consulta = conexion.prepareStatement("SELECT 1 FROM usuario WHERE " + columna + " = ?")) {
            consulta.setString(1, valor);
            try (ResultSet filas = consulta.executeQuery()) {
                // One matching row is enough, and its content is never read.
                return filas.next();
            }
        }
    }
}
