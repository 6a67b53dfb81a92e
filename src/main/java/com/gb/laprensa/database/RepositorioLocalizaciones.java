/*
 * Fetches the list of locations from the SOAP method GetLocalizacion through ConsumeWSSOAP, with
 * no local storage. It does not extend the common database base class.
 */
package com.gb.laprensa.database;

import android.content.Context;

import com.gb.laprensa.models.Locales;
import com.gb.laprensa.webservice.ConsumeWSSOAP;

import java.util.List;

public class RepositorioLocalizaciones {

    /**
     * Returns the service list, or null when the service gives null or throws, so callers cannot
     * tell an error from no data.
     */
    public static List<Locales> ObtenerLocalizaciones(Context context){
        List<Locales> lstLocalizaciones = null;
        try {
            String metodo = "GetLocalizacion";
            lstLocalizaciones = ConsumeWSSOAP.GetLocalizaciones(metodo);
            if (lstLocalizaciones != null)
            {
                return lstLocalizaciones;
            }
            else
            {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }


}
