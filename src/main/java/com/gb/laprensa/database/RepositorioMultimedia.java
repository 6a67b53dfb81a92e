/*
 * Stores and reads the media items attached to news items in the local Multimedia table; each item
 * carries a URL, a description and an order. insertar adds one row, obtenerFotos returns a news
 * item's rows sorted by Orden through CursorToMultimedia, and eliminar removes all rows of a news
 * item. insertar does no duplicate check, so replacing a news item's media means calling eliminar
 * before inserting the new set. Each call opens and closes its own connection in a finally block.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gb.laprensa.models.Multimedia;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMultimedia extends RepositorioComun {

    public RepositorioMultimedia(Context contexto) {
        super(contexto);
    }

    /**
     * Returns the new row id, or -1 when insert rejects the row or throws.
     */
    public static long insertar(Multimedia _registro, Context context) {
        RepositorioMultimedia oRepositorioMomento = new RepositorioMultimedia(context);
        long i = 0;
        try {
            // 1. Creo la instancia del ContentValues.
            ContentValues contentValues = new ContentValues();
            // 2. Agrego pares a clave-valor
            contentValues.put("IdMultimedia", _registro.getId_Multimedia());
            contentValues.put("IdNoticia", _registro.getId_Noticia());
            contentValues.put("Orden", _registro.getOrden());
            contentValues.put("Url", _registro.getUrl());
            contentValues.put("Descripcion", _registro.getDescripcion());
            oRepositorioMomento.open();
            i = oRepositorioMomento.mDb.insert("Multimedia", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        } finally {
            oRepositorioMomento.close();
        }
        return i;
    }

    /**
     * Returns every media row of the news item in ascending Orden, or an empty list when there are
     * none or the query fails. The id is written into the SQL as a quoted literal.
     */
    public static List<Multimedia> obtenerFotos(Context context, int IdNoticia) {

        String selectQuery;

        selectQuery = "SELECT * FROM Multimedia WHERE IdNoticia =" + "'" + String.valueOf(IdNoticia) + "' ORDER BY Orden ASC";

        RepositorioMultimedia oRepositorioMomento = new RepositorioMultimedia(context);
        List<Multimedia> lstFotos = new ArrayList<Multimedia>();
        try {

            oRepositorioMomento.open();
            Cursor cursor = oRepositorioMomento.mDb.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    lstFotos.add(CursorToMultimedia(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            oRepositorioMomento.close();
        }

        return lstFotos;
    }

    /**
     * Deletes all media of one news item and returns the number removed: 0 if it had none, or -1
     * on error.
     */
    public static long eliminar(int IdNoticia, Context context) {
        RepositorioMultimedia oRepositorioMomento = new RepositorioMultimedia(context);
        long i = 0;
        try {


            oRepositorioMomento.open();
            i = oRepositorioMomento.mDb.delete("Multimedia", "IdNoticia = " + String.valueOf(IdNoticia), null);

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        } finally {
            oRepositorioMomento.close();
        }
        return i;
    }

    /**
     * Builds a Multimedia from the current row by column name; the cursor must already be
     * positioned on a row.
     */
    public static Multimedia CursorToMultimedia(Cursor vCursor) {
        Multimedia oMultimedia = new Multimedia();
        oMultimedia.setId_Noticia(vCursor.getInt(vCursor.getColumnIndex("IdNoticia")));
        oMultimedia.setId_Multimedia(vCursor.getInt(vCursor.getColumnIndex("IdMultimedia")));
        oMultimedia.setOrden(vCursor.getInt(vCursor.getColumnIndex("Orden")));
        oMultimedia.setUrl(vCursor.getString(vCursor.getColumnIndex("Url")));
        oMultimedia.setDescripcion(vCursor.getString(vCursor.getColumnIndex("Descripcion")));
        return oMultimedia;
    }

}
