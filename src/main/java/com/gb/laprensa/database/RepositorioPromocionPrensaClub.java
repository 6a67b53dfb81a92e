/*
 * Handles the club promotions. insertar saves a promotion in the local Promocion table. The
 * remaining methods call the SOAP service through ConsumeWSSOAP to authorize a promotion, fetch
 * one, read an account statement or validate an account, and isActive reads the club switch from
 * the JSON web service. None of the remote calls writes to the database, and each turns a failure
 * into null, false or an empty string instead of throwing.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;

import com.gb.laprensa.models.EstadoCta;
import com.gb.laprensa.models.Promocion_Prensa_Club;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.webservice.ConsumeWS;
import com.gb.laprensa.webservice.ConsumeWSSOAP;

import java.util.List;

import org.json.JSONArray;

public class RepositorioPromocionPrensaClub extends RepositorioComun {

    public RepositorioPromocionPrensaClub(Context pContexto) {
        super(pContexto);
    }

    /**
     * Returns the new row id, or -1 on any exception; the database is opened only after every
     * value has been put.
     */
    public static long insertar(Promocion_Prensa_Club _registro, Context context) {
        RepositorioPromocionPrensaClub oRepositorioPromociones = new RepositorioPromocionPrensaClub(context);
        long i = 0;
        try {
            // 1. Creo la instancia del ContentValues.
            ContentValues contentValues = new ContentValues();
            // 2. Agrego pares a clave-valor
            contentValues.put("Descripcion", _registro.getDescripcion());
            contentValues.put("DetallePromocion", _registro.getDetalle_Promocion());
            contentValues.put("Eslogan", _registro.getEslogan());
            contentValues.put("IdCategoria", _registro.getId_Categoria());
            contentValues.put("IdPromocion", _registro.getId_Promocion());
            contentValues.put("Logo", _registro.getLogo());
            oRepositorioPromociones.open();
            i = oRepositorioPromociones.mDb.insert("Promocion", null, contentValues);
            oRepositorioPromociones.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        }
        return i;
    }

    /**
     * Sends the authorization request to the AutorizacionAhorro method. An empty answer becomes
     * null, and a null answer also passes through as null. If the call throws, isAuthorized still
     * holds its initial empty string, so callers see "" for an error and null for an empty answer.
     */
    public static String AutorizarPromocion(Context context, Usuario User, String vplu, String movil, int idlocal, String login, String email, String pin) {
        String isAuthorized = "";
        try {
            isAuthorized = ConsumeWSSOAP.InsertAutorizacionApp(User, vplu, movil, idlocal, email, login, "AutorizacionAhorro");

            if (!"".equals(isAuthorized)) {
                return isAuthorized;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return isAuthorized;
        }
    }

    /**
     * Requests the promotion for a local and an e-mail with a 10000 timeout, and returns it, or
     * null when the service gives none or throws.
     */
    public static Promocion_Prensa_Club ObtenerPromocion(Context context, int local, String mail) {
        Promocion_Prensa_Club oPromocion;
        try {
            Integer timeout = 10000;
            oPromocion = ConsumeWSSOAP.GetPromocion(local, mail, timeout);
            if (oPromocion != null) {
                return oPromocion;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the account statement for an e-mail and DNI through GetByIdEstCta; null covers both no
     * data and errors.
     */
    public static List<EstadoCta> ObtenerEstCta(Context context, String Email, String DNI) {
        List<EstadoCta> oEstadoCta;
        try {
            String metodo = "GetByIdEstCta";
            oEstadoCta = ConsumeWSSOAP.GetEstadoCta(Email, DNI, metodo);
            if (oEstadoCta != null) {
                return oEstadoCta;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Checks the account through GetEstadoCta and returns the service's answer string unchanged,
     * or null on error.
     */
    public static String validarCuenta(Context context, String Email, String DNI) {
        String valido;
        try {
            String metodo = "GetEstadoCta";
            valido = ConsumeWSSOAP.validarCuenta(Email, DNI, metodo);
            if (valido != null) {
                return valido;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the "lpclub" array. The club counts as active only when the first object has lpclub
     * equal to 1. An empty array, a missing field, a null response or any exception gives false.
     * Example: [{"lpclub":1}] gives true and [{"lpclub":0}] gives false.
     */
    public static boolean isActive() {
        JSONArray respuesta = ConsumeWS.obtenerJSONArray("lpclub", "", 10000, "", null);
        try {
            if (respuesta.length() > 0) {
                return respuesta.getJSONObject(0).getInt("lpclub") == 1 ? true : false;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
