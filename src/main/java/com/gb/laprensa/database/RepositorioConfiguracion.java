/*
 * Writes Configuracion records into the local Configuracion table, one row per call to the static
 * insertar, which opens and closes its own database connection.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;

import com.gb.laprensa.models.Configuracion;

public class RepositorioConfiguracion extends RepositorioComun{

    public RepositorioConfiguracion(Context pContexto) {
        super(pContexto);
    }

    /**
     * Returns the new row id, or -1 when the insert is rejected or anything throws. The
     * description goes into the Nombre column, and Fecha is stored as the number from
     * getFecha().getTime(). A null date therefore throws, and the call returns -1.
     */
    public static long insertar(Configuracion _registro, Context context){
        RepositorioConfiguracion oRepositorioConfiguracion = new RepositorioConfiguracion(context);
        long i = 0;
        try {
            // 1. Creo la instancia del ContentValues.
            ContentValues contentValues = new ContentValues();
            // 2. Agrego pares a clave-valor
            contentValues.put("Nombre", _registro.getDescripcion());
            contentValues.put("Estado", _registro.isEstado());
            contentValues.put("Fecha", _registro.getFecha().getTime());
            contentValues.put("IdConfiguracion", _registro.getId_Configuracion());
            contentValues.put("Tipo", _registro.getTipo());
            contentValues.put("Valor", _registro.getValor());
            oRepositorioConfiguracion.open();
            i = oRepositorioConfiguracion.mDb.insert("Configuracion", null, contentValues);
            oRepositorioConfiguracion.close();

        } catch (Exception ex){
            ex.printStackTrace();
            i = -1;
        }
        return i;
    }
}
