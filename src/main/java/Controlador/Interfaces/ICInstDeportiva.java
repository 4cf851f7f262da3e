/*
 * Contract for listing the stored sports institutions, which CInstDeportiva returns sorted by
 * name.
 */
package Controlador.Interfaces;

import Datatypes.DtInstitucionDeportiva;

import java.util.List;

public interface ICInstDeportiva {

    List<DtInstitucionDeportiva> getInstituciones();
}
