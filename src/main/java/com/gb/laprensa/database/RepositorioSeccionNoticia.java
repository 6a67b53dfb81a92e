/*
 * Maintains the SeccionNoticia table, which links news items to categories with a position inside
 * each category. insertar first replaces any existing link for the same category and news pair. It
 * then calls reordenarCategoria to move whatever holds the target position out of the way, and
 * only after that writes the new link. eliminar removes all links of a news item, and
 * eliminarPortada removes only its link under category -1.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gb.laprensa.models.Seccion_Noticia;

public class RepositorioSeccionNoticia extends RepositorioComun {

    public RepositorioSeccionNoticia(Context contexto) {
        super(contexto);
    }

    /**
     * Keeps at most one link per category and news pair: an existing pair is deleted before the
     * insert, so saving a news item again updates its position instead of duplicating it. Returns
     * the new row id, or -1 on error.
     */
    public static long insertar(Seccion_Noticia _registro, Context context) {
        RepositorioSeccionNoticia oRepositorioMomento = new RepositorioSeccionNoticia(context);
        long i = 0;
        try {
            String Query = String.format("select * from %s where %s = ? and %s = ?",
                    /* from  */ "SeccionNoticia",
                    /* where */ "IdCategoria", "IdNoticia");

            oRepositorioMomento.open();

            Cursor cursor = oRepositorioMomento.mDb.rawQuery(Query, new String[]{_registro.getId_Categoria() + "", _registro.getId_Noticia() + ""});

            if (cursor.moveToFirst()) {

                Query = String.format("%s = ? and %s = ?",
                        /* where */ "IdCategoria", "IdNoticia");

                oRepositorioMomento.mDb.delete("SeccionNoticia", Query,
                        new String[]{_registro.getId_Categoria() + "", _registro.getId_Noticia() + ""});
            }
            cursor.close();
            // Se inserta el registro de posicion en la categoria correspondiente.

            // 1. Creo la instancia del ContentValues.
            ContentValues contentValues = new ContentValues();
            // 2. Agrego pares a clave-valor
            contentValues.put("IdCategoria", _registro.getId_Categoria());
            contentValues.put("IdNoticia", _registro.getId_Noticia());
            contentValues.put("Posicion", _registro.getPosicion());

            // Runs after the old pair was removed, so the entry moved aside is a different news
            // item that already holds this Posicion in the category. It uses its own repository
            // instance, and its -1 result does not stop the insert.
            reordenarCategoria(_registro.getId_Categoria(), _registro.getPosicion(), context);

            i = oRepositorioMomento.mDb.insert("SeccionNoticia", null, contentValues);
            oRepositorioMomento.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        }

        return i;
    }


    /**
     * Moves every link at the given position in the category to position 1000 so the new link can
     * take that slot. Example: with category 5 and position 2, the link of news 7 at position 2 in
     * category 5 ends up at 1000. The UPDATE goes through rawQuery, which runs it when the cursor
     * is first stepped, as moveToFirst does. Returns 1, or -1 on error.
     */
    public static long reordenarCategoria(int IdCategoria, int Posicion, Context context) {
        long i = 0;
        RepositorioSeccionNoticia oRepositorio = new RepositorioSeccionNoticia(context);
        String Query = " UPDATE SeccionNoticia SET Posicion = 1000 WHERE IdCategoria = " + String.valueOf(IdCategoria) + " AND Posicion = " + String.valueOf(Posicion);
        try {
            oRepositorio.open();
            Cursor cursor = oRepositorio.mDb.rawQuery(Query, null);
            cursor.moveToFirst();
            cursor.close();
            oRepositorio.close();
            i = 1;

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        }
        return i;

    }


    /**
     * Removes the news item's links in every category and returns how many were deleted, or -1 on
     * error.
     */
    public static long eliminar(int IdNoticia, Context context) {
        RepositorioSeccionNoticia oRepositorioMomento = new RepositorioSeccionNoticia(context);
        long i = 0;
        try {

            oRepositorioMomento.open();
            i = oRepositorioMomento.mDb.delete("SeccionNoticia", "IdNoticia" + " = " + String.valueOf(IdNoticia), null);

            oRepositorioMomento.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;

        }
        return i;
    }


    /**
     * Removes only the news item's link under category -1, leaving its other categories, and
     * returns the number deleted, or -1 on error.
     */
    public static long eliminarPortada(Context context, int IdNoticia) {
        RepositorioSeccionNoticia oRepositorioMomento = new RepositorioSeccionNoticia(context);
        long i = 0;
        try {

            oRepositorioMomento.open();
            i = oRepositorioMomento.mDb.delete("SeccionNoticia", "IdCategoria" + " = -1 AND " + "IdNoticia" + " = " + String.valueOf(IdNoticia), null);
            oRepositorioMomento.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        }
        return i;
    }


}
