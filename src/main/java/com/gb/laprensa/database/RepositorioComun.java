package com.gb.laprensa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * Clase que hereda, siendo la base de todos los repositorios el la APP
 * <p>
 * En Android siempre que queramos cargar o eliminar registros, necesitamos pedir una instancia de
 * la clase SQLiteDatabase a la clase SQLiteOpenHelper.
 */
public class RepositorioComun {

    /**
     * Null until open() is called; each open() assigns it again.
     */
    public SQLiteDatabase mDb;
    private final Context mContexto;
    private final MyDBhelper sDbhelper;

    public RepositorioComun(Context pContexto) {
        this.mContexto = pContexto;
        // Every repository builds its own helper for the same database, elp, at version 7, so all
        // of them read and write one file.
        sDbhelper = new MyDBhelper(this.mContexto, "elp", null, 7);
    }

    /**
     * Cierra la base de datos.
     */
    public void close() {
        try {
            // Calling close before open hits a null mDb; the exception is caught and printed.
            mDb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Abre la base de datos.
     */
    public void open() throws SQLiteException {
        try {
            // Falls back to a read-only database when a writable one cannot be opened. Writes then
            // throw, and callers catch the exception.
            mDb = sDbhelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            Log.d("Error:", ex.getMessage());
            mDb = sDbhelper.getReadableDatabase();
        }
    }

    public static void ejecutarConsulta(String consulta, Context context) {
        RepositorioComun oRepositorio = new RepositorioComun(context);
        oRepositorio.open();
        oRepositorio.mDb.execSQL(consulta);
        oRepositorio.close();
    }
}
