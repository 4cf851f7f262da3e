/*
 * Reads every institution name from the institucion table in name order and wraps each one in a
 * DtInstitucionDeportiva. Each call opens its own connection through Conexion, which runs the
 * schema script first.
 */
package Controlador;

import Controlador.Interfaces.ICInstDeportiva;

import Datatypes.DtInstitucionDeportiva;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CInstDeportiva implements ICInstDeportiva {

    @Override
    public List<DtInstitucionDeportiva> getInstituciones() {
        List<DtInstitucionDeportiva> instituciones = new ArrayList<>();
        try (Connection conexion = Conexion.getConexion();
                Statement consulta = conexion.createStatement();
                ResultSet filas = consulta.executeQuery("SELECT nombre FROM institucion ORDER BY nombre")) {
            while (filas.next()) {
                instituciones.add(new DtInstitucionDeportiva(filas.getString("nombre")));
            }
        } catch (SQLException e) {
            // Any SQL failure surfaces as an unchecked exception, so the caller never receives a
            // partial list.
            throw new RuntimeException(e);
        }
        return instituciones;
    }
}
