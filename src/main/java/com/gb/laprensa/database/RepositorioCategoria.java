/*
 * Keeps the local Categoria table in step with the "categoria" web service and reads categories
 * back for menus and news items. Every method is static: it builds a throwaway repository, opens
 * the database through the base class, runs its statement and closes again, so no connection
 * outlives a call. consumirWS drives the sync. For each JSON item it calls eliminar and then
 * insertar with the same IdCategoria and Origen, so a new download replaces rows instead of
 * duplicating them. Readers map rows to Categoria objects through CursorToCategoria, which depends
 * on the column names that insertar writes.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.webservice.ConsumeWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RepositorioCategoria extends RepositorioComun {


    public RepositorioCategoria(Context contexto) {
        super(contexto);
    }

    /**
     * Writes one row and returns the new row id from SQLiteDatabase.insert, which is -1 when
     * SQLite rejects the row; the catch also turns any exception into -1. The boolean
     * RequiereLogin is stored as 1 or 0, and CursorToCategoria reads it back with 1 == value.
     * There is no duplicate check here, so callers that want replace behaviour call eliminar
     * first, as consumirWS does.
     */
    public static long insertar(Categoria _registro, Context context) {
        RepositorioCategoria oRepositorioMomento = new RepositorioCategoria(context);
        long i = 0;
        try {
            // 1. Creo la instancia del ContentValues.
            ContentValues contentValues = new ContentValues();
            // 2. Agrego pares a clave-valor
            contentValues.put("Nombre", _registro.getNombre());
            contentValues.put("IdCategoria", _registro.getId_Categoria());
            contentValues.put("RequiereLogin", _registro.isRequiere_Login());
            contentValues.put("Origen", _registro.getOrigen());
            contentValues.put("Menu", _registro.getMenu());
            contentValues.put("Orden", _registro.getOrden());
            oRepositorioMomento.open();
            i = oRepositorioMomento.mDb.insert("Categoria", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        } finally {
            // Closing in finally releases the database even when insert throws.
            oRepositorioMomento.close();
        }
        return i;
    }

    /**
     * Returns the IdCategoria of every SeccionNoticia row linked to the given news item, one entry
     * per link row. Because of the inner join, only links whose IdNoticia also exists in Noticia
     * are returned. The id is formatted into the SQL text with %d. On any error the list built so
     * far is returned, which may be empty.
     */
    public static List<Integer> categoriasPorNota(Context context, Integer IdNoticia) {
        String Query = String.format(
                "select sn.%s\n" +
                        "from %s n\n" +
                        "inner join %s sn on n.%s == sn.%s\n" +
                        "where n.%s = %d",
                /* Select*/ "IdCategoria",
                /* from  */ "Noticia",
                /* inner */ "SeccionNoticia",
                /* on    */ "IdNoticia", "IdNoticia",
                /* where */ "IdNoticia", IdNoticia);

        RepositorioCategoria oRepositorioMomento = new RepositorioCategoria(context);
        List<Integer> lstCategorias = new ArrayList<>();

        try {
            oRepositorioMomento.open();

            Cursor cursor = oRepositorioMomento.mDb.rawQuery(Query, null);

            // moveToFirst is false for an empty result, so the loop is skipped and an empty list
            // comes back.
            if (cursor.moveToFirst()) {
                do {
                    lstCategorias.add(cursor.getInt(0));

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            oRepositorioMomento.close();
        }

        return lstCategorias;
    }

    /**
     * Looks up one category by id and origin. Origen is bound as a parameter, while the id is
     * written into the SQL as a quoted literal. Only the first matching row is mapped. If nothing
     * matches or the query fails, a blank Categoria from the default constructor is returned
     * rather than null.
     */
    public static Categoria obtenerCategoriasById(Context context, int Id, String Origen) {

        String selectQuery = "SELECT * FROM Categoria WHERE Origen = ?"
                + " AND IdCategoria = " + "'" + Id + "'";
        RepositorioCategoria oRepositorioMomento = new RepositorioCategoria(context);
        Categoria oCategoria = new Categoria();
        try {

            oRepositorioMomento.open();
            Cursor cursor = oRepositorioMomento.mDb.rawQuery(selectQuery, new String[]{Origen});
            if (cursor.moveToFirst()) {
                oCategoria = CursorToCategoria(cursor);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            oRepositorioMomento.close();
        }

        return oCategoria;
    }

    /**
     * Reads the Origen column of the Noticia row with the given id, using a fresh Categoria only
     * as a holder. When no row matches or the query fails, it returns whatever getOrigen gives for
     * an untouched Categoria.
     */
    public static String GetOrigenById(Context context, Integer IdNoticia) {
        String selectQuery = "SELECT ORIGEN FROM Noticia WHERE IdNoticia" + "=" + IdNoticia;
        RepositorioCategoria oRepositorioMomento = new RepositorioCategoria(context);
        Categoria oCategoria = new Categoria();
        try {

            oRepositorioMomento.open();
            Cursor cursor = oRepositorioMomento.mDb.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // la consulta solo trae la columna ORIGEN
                oCategoria.setOrigen(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            oRepositorioMomento.close();
        }

        return oCategoria.getOrigen();

    }


    /**
     * With OtroOrigen null it filters on one origin; otherwise it matches either origin through IN
     * (?, ?) with both values bound. In both cases rows with Orden 0 or below are left out of the
     * list, and the rest come sorted by Orden ascending, so categories of two origins are
     * interleaved by their Orden values.
     */
    public static List<Categoria> obtenerCategorias(Context context, String Origen, String OtroOrigen) {
        String selectQuery;
        String[] args;
        if (OtroOrigen == null) {
            selectQuery = "SELECT * FROM Categoria WHERE Origen = ?"
                    + " AND Orden > 0  ORDER BY Orden ASC";
            args = new String[]{Origen};
        } else {
            selectQuery = "SELECT * FROM Categoria WHERE Origen in (?, ?)"
                    + " AND Orden > 0  ORDER BY Orden ASC";
            args = new String[]{Origen, OtroOrigen};
        }

        RepositorioCategoria oRepositorioMomento = new RepositorioCategoria(context);
        List<Categoria> lstCategorias = new ArrayList<Categoria>();
        try {

            oRepositorioMomento.open();
            Cursor cursor = oRepositorioMomento.mDb.rawQuery(selectQuery, args);

            if (cursor.moveToFirst()) {
                do {
                    lstCategorias.add(CursorToCategoria(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            oRepositorioMomento.close();
        }

        return lstCategorias;
    }

    /**
     * Deletes rows matching both IdCategoria and Origen and returns the number removed, or -1 on
     * error. The same id under another origin is kept, which is why consumirWS passes both keys.
     */
    public static long eliminar(int IdCategoria, String Origen, Context context) {
        RepositorioCategoria oRepositorioCategoria = new RepositorioCategoria(context);
        long i = 0;
        try {


            oRepositorioCategoria.open();
            i = oRepositorioCategoria.mDb.delete("Categoria", "IdCategoria = " + String.valueOf(IdCategoria) + " AND Origen = ?", new String[]{String.valueOf(Origen)});

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        } finally {
            oRepositorioCategoria.close();
        }
        return i;
    }

    /**
     * Downloads categories through ConsumeWS with a 10000 timeout and the given environment and
     * app version, then replaces each item's local row and adds the item to the returned list. An
     * item missing id_categoria, origen, nombre or requiere_login throws into the outer catch,
     * which ends the loop and returns the items handled so far.
     */
    public static List<Categoria> consumirWS(Context context, String Enviroment, String Versionapk) {
        List<Categoria> lstCategoria = new ArrayList<Categoria>();
        JSONArray jsonCategorias = ConsumeWS.obtenerJSONArray("categoria", "", 10000, Enviroment, Versionapk);
        try {
            for (int i = 0; i < jsonCategorias.length(); i++) {

                Categoria oCategoria = new Categoria();

                oCategoria.setId_Categoria(jsonCategorias.getJSONObject(i).getInt("id_categoria"));
                oCategoria.setOrigen(jsonCategorias.getJSONObject(i).getString("origen"));
                oCategoria.setNombre(jsonCategorias.getJSONObject(i).getString("nombre"));
                oCategoria.setRequiere_Login(jsonCategorias.getJSONObject(i).getBoolean("requiere_login"));
                // menu and orden are read inside an inner try, so an item missing either one is
                // skipped alone and the loop goes on. Since they are read before eliminar runs,
                // such an item leaves its existing local row untouched.
                try {
                    oCategoria.setMenu(jsonCategorias.getJSONObject(i).getInt("menu"));
                    oCategoria.setOrden(jsonCategorias.getJSONObject(i).getInt("orden"));

                    eliminar(oCategoria.getId_Categoria(), oCategoria.getOrigen(), context);

                    insertar(oCategoria, context);

                    lstCategoria.add(oCategoria);

                } catch (Exception ex) {
                    // se omiten las categorias sin menu u orden
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lstCategoria;
    }

    /**
     * Fetches the "ProcessUpdate" array with a 10000 timeout, an empty environment and no version,
     * and hands it back unparsed; nothing is stored.
     */
    public static JSONArray consumirUpdateProcessWS(Context context) {
        JSONArray jsonInterruptores = ConsumeWS.obtenerJSONArray("ProcessUpdate", "", 10000, "", null);
        return jsonInterruptores;
    }


    /**
     * Maps the current cursor row by column name, so it works with SELECT * whatever the column
     * order. The cursor must already be positioned on a row. RequiereLogin becomes true only for a
     * stored value of 1.
     */
    public static Categoria CursorToCategoria(Cursor vCursor) {
        Categoria oCategoria = new Categoria();
        oCategoria.setNombre(vCursor.getString(vCursor.getColumnIndex("Nombre")));
        oCategoria.setRequiere_Login(1 == vCursor.getInt(vCursor.getColumnIndex("RequiereLogin")));
        oCategoria.setId_Categoria(vCursor.getInt(vCursor.getColumnIndex("IdCategoria")));
        oCategoria.setOrigen(vCursor.getString(vCursor.getColumnIndex("Origen")));
        oCategoria.setMenu(vCursor.getInt(vCursor.getColumnIndex("Menu")));
        oCategoria.setOrden(vCursor.getInt(vCursor.getColumnIndex("Orden")));
        return oCategoria;

    }


}
