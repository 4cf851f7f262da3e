/*
 * Hands out a new H2 connection on each call, ready once the schema script has run. The caller
 * owns it and must close it.
 */
package Controlador;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Opens the program's embedded H2 database, at the JDBC URL of the system property "db.url"
 * (by default the file database data/usuarios under the working directory), and creates its
 * tables when they are absent.
 */
class Conexion {

    static Connection getConexion() throws SQLException {
        Connection conexion = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:./data/usuarios"));
        try (Statement esquema = conexion.createStatement()) {
            // The script runs on every call, so it must tolerate tables that already exist. The
            // tests drop usuario and rely on this step to recreate it.
            esquema.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        }
        return conexion;
    }
}
