/*
 * Stores gift certificates in the local Certificados table and otherwise relays gift and
 * redemption requests to the SOAP service through ConsumeWSSOAP, naming the remote method for each
 * call. Only insertar touches the database. The other methods turn a null result or any exception
 * into null, or into 0 for AplicarRegalo. Callers therefore treat null and 0 as nothing obtained
 * and cannot tell a failed call from an empty answer.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;

import com.gb.laprensa.models.Certificados;
import com.gb.laprensa.webservice.ConsumeWSSOAP;

import java.util.List;

public class RepositorioCertificados extends RepositorioComun {
    public RepositorioCertificados(Context contexto) {
        super(contexto);
    }

    /**
     * Returns the new row id, or -1 when insert rejects the row or anything in the try throws.
     */
    public static long insertar(Certificados _registro, Context context) {
        RepositorioCertificados oRepositoriocertificado = new RepositorioCertificados(context);
        long i = 0;
        try {
            // 1. Creo la instancia del ContentValues.
            ContentValues contentValues = new ContentValues();
            // 2. Agrego pares a clave-valor
            contentValues.put("identificador", _registro.getIdentificador());
            contentValues.put("descripcion", _registro.getDescripcion());
            contentValues.put("fecha_vencimiento", _registro.getFechaVencimiento());
            contentValues.put("valor", _registro.getValor());
            contentValues.put("local", _registro.getlocal());
            contentValues.put("moneda", _registro.getmoneda());
            contentValues.put("politicas", _registro.getPoliticas());
            contentValues.put("valor_ptos", _registro.getValorPtos());
            oRepositoriocertificado.open();
            i = oRepositoriocertificado.mDb.insert("Certificados", null, contentValues);
            oRepositoriocertificado.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        }
        return i;
    }


    /**
     * Asks the SOAP method GetRegalosSuscriptor for the gifts of the given user. The null check
     * only passes the result through, so the caller gets the service list or null.
     */
    public static List<Certificados> ObtenerCertificados(Context context, String usuario){
        List<Certificados> lstcertificados = null;
        try {
            String metodo = "GetRegalosSuscriptor";
            lstcertificados = ConsumeWSSOAP.GetCertificados(usuario,metodo);
            if (lstcertificados != null)
            {
                return lstcertificados;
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


    /**
     * Same pattern with GetListaCanjeSuscriptor, which takes no user argument; it returns the
     * list, or null on no data or error.
     */
    public static List<Certificados> ObtenerCertificadosCanje(Context context){
        List<Certificados> lstcertificados = null;
        try {
            String metodo = "GetListaCanjeSuscriptor";
            lstcertificados = ConsumeWSSOAP.GetCertificadosCanje(metodo);
            if (lstcertificados != null)
            {
                return lstcertificados;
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

    /**
     * Fetches one certificate by gift id through GetCertificado and returns null when the service
     * gives nothing or throws.
     */
    public static Certificados ObtenerCertificadoById(Context context, int regalo){
        Certificados oCertificado = null;
        try {
            String metodo = "GetCertificado";
            oCertificado = ConsumeWSSOAP.GetCertificadosById(regalo,metodo);
            if (oCertificado != null)
            {
                return oCertificado;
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

    /**
     * When tipo equals "regalo" (case-sensitive and null-safe), it calls AplicarRegalo with the
     * method HacerCanjeRegalos. Any other tipo, including null, goes to AplicarCanje, which takes
     * no method name. The service code is returned as it is, so 0 stands both for a zero answer
     * and for an exception.
     */
    public static int AplicarRegalo(Context context, int Id_local, String Usuario, String Id_Tipo_Regalo, String Id_regalo,String tipo, String Id_OperadoAPP){
        int CodigoRegalo = 0;
        try {
            String metodo = "";
            if ("regalo".equals(tipo)){
                metodo = "HacerCanjeRegalos";
                CodigoRegalo = ConsumeWSSOAP.AplicarRegalo(Id_local,Usuario,Id_regalo,Id_Tipo_Regalo,metodo);
            }else{
                CodigoRegalo = ConsumeWSSOAP.AplicarCanje(Id_local,Usuario,Id_regalo,Id_Tipo_Regalo);
            }

            if (CodigoRegalo != 0)
            {
                return CodigoRegalo;
            }
            else
            {
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

    }

}
