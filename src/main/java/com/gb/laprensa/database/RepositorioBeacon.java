/*
 * Keeps a local SQLite copy of beacon definitions, the notifications linked to them and their time
 * windows, plus a log of notification deliveries, and exposes static helpers over it. Each
 * database helper creates its own repository, opens it, runs one statement through mDb and closes
 * it, so calls never share an open connection. Exceptions are printed and turned into -1, empty
 * lists or blank objects. consumirBeaconWS pulls nested beacon JSON from the web service, wipes
 * the four catalog tables and refills Beacon, NotBeacon, Notificacion and HoraNotif from the top
 * down, and the lookup methods read them back through the CursorTo* mappers. The AdmiNotificacion
 * log is handled separately, keyed on notification id plus timestamp, and enviarEstadistica posts
 * statistics to the service.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gb.laprensa.models.AdministracionNotificacion;
import com.gb.laprensa.models.Beacon;
import com.gb.laprensa.models.EstadisticasBeacons;
import com.gb.laprensa.models.HoraNotificacion;
import com.gb.laprensa.models.Notificacion;
import com.gb.laprensa.models.Notificacion_beacon;
import com.gb.laprensa.webservice.ConsumeWS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members except the constructor are static; instances exist only so each static call can hold
 * its own short-lived connection through the inherited open, close and mDb.
 */
public class RepositorioBeacon extends RepositorioComun {

    public RepositorioBeacon(Context context) {
        super(context);
    }

    /**
     * Writes one Beacon row from the model, mapping getMayorId to the major_id column. It returns
     * the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. It also
     * returns -1 when an exception is caught, for example from open.
     */
    public static long insertarBeacon(Beacon pobjBeacon, Context context){

        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        long llnResult = -1;

        try{

            ContentValues values = new ContentValues();
            values.put("IdBeacon", pobjBeacon.getIdBeacon());
            values.put("Descripcion", pobjBeacon.getDescripcion());
            values.put("layout", pobjBeacon.getLayout());
            values.put("major_id", pobjBeacon.getMayorId());
            values.put("minor_id", pobjBeacon.getMinorId());
            values.put("uudi", pobjBeacon.getUudi());

            // The connection is opened only after ContentValues are built, so a failing getter
            // leaves no connection open.
            lobjRepositorioBeacon.open();
            llnResult = lobjRepositorioBeacon.mDb.insert("Beacon", null, values);
            lobjRepositorioBeacon.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return llnResult;
    }

    /**
     * Removes every row of Beacon through a RepositorioNoticia's mDb, because the where clause is
     * null. SQLiteDatabase.delete reports 0 rather than a row count when no where clause is given,
     * so a successful call returns 0 and -1 means an exception was caught.
     */
    public static long eliminarBeacon(Context context) {
        RepositorioNoticia lobjRepositorioBeacon = new RepositorioNoticia(context);
        long llnResult = -1;
        try {
            lobjRepositorioBeacon.open();
            llnResult = lobjRepositorioBeacon.mDb.delete("Beacon", null,
                    null);
            lobjRepositorioBeacon.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return llnResult;
    }

    /**
     * Stores one beacon-to-notification link in NotBeacon. Neither id is checked against Beacon or
     * Notificacion, which lets consumirBeaconWS insert a link before its notification.
     */
    public static long insertarNotificacionBeacon(Notificacion_beacon pobjNotificacion_beacon, Context context){

        RepositorioBeacon lobjRepositorioNotBeacon = new RepositorioBeacon(context);
        long llnResult = -1;

        try{

            ContentValues values = new ContentValues();
            values.put("IdBeacon", pobjNotificacion_beacon.getIdBeacon());
            values.put("IdNotificacion", pobjNotificacion_beacon.getIdNotificacion());

            lobjRepositorioNotBeacon.open();
            llnResult = lobjRepositorioNotBeacon.mDb.insert("NotBeacon", null, values);
            lobjRepositorioNotBeacon.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return llnResult;
    }

    /**
     * Empties NotBeacon, with the same return convention as eliminarBeacon.
     */
    public static long eliminarNotificacionBeacon(Context context) {
        RepositorioNoticia lobjRepositorioBeacon = new RepositorioNoticia(context);
        long llnResult = -1;
        try {
            lobjRepositorioBeacon.open();
            llnResult = lobjRepositorioBeacon.mDb.delete("NotBeacon", null,
                    null);
            lobjRepositorioBeacon.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return llnResult;
    }

    /**
     * Inserts one notification row holding its id, message and URL, and returns the row id or -1.
     */
    public static long insertarNotificacion(Notificacion pobjNotificacion, Context context){

        RepositorioBeacon lobjRepositorioNot = new RepositorioBeacon(context);
        long llnResult = -1;

        try{

            ContentValues values = new ContentValues();
            values.put("IdNotificacion", pobjNotificacion.getIdNotificacion());
            values.put("Mensaje", pobjNotificacion.getMensaje());
            values.put("Url", pobjNotificacion.getUrl());

            lobjRepositorioNot.open();
            llnResult = lobjRepositorioNot.mDb.insert("Notificacion", null, values);
            lobjRepositorioNot.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return llnResult;
    }

    /**
     * Empties Notificacion, with the same return convention as eliminarBeacon.
     */
    public static long eliminarNotificacion(Context context) {
        RepositorioNoticia lobjRepositorioBeacon = new RepositorioNoticia(context);
        long llnResult = -1;
        try {
            lobjRepositorioBeacon.open();
            llnResult = lobjRepositorioBeacon.mDb.delete("Notificacion", null,
                    null);
            lobjRepositorioBeacon.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return llnResult;
    }

    /**
     * Stores one delivery window for a notification: the day number, start and end times kept as
     * the strings received, and the zone name. Nothing is parsed or validated here, so
     * obtenerHorasNotificacion hands back exactly these strings.
     */
    public static long insertarHoraNoficacion(HoraNotificacion pobjHoraNotificacion, Context context){

        RepositorioBeacon lobjRepositorioHoraNotif = new RepositorioBeacon(context);
        long llnResult = -1;

        try{

            ContentValues values = new ContentValues();
            values.put("IdHoraNotificacion", pobjHoraNotificacion.getIdHoraNotificacion());
            values.put("IdNotificacion", pobjHoraNotificacion.getIdNotificacion());
            values.put("Dia", pobjHoraNotificacion.getDia());
            values.put("HoraInicio1", pobjHoraNotificacion.getHoraInicio1());
            values.put("HoraFin1", pobjHoraNotificacion.getHoraFin1());
            values.put("ZonaHoraria", pobjHoraNotificacion.getZonaHoraria());

            lobjRepositorioHoraNotif.open();
            llnResult = lobjRepositorioHoraNotif.mDb.insert("HoraNotif", null, values);
            lobjRepositorioHoraNotif.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return llnResult;
    }

    /**
     * Empties HoraNotif, with the same return convention as eliminarBeacon.
     */
    public static long eliminarHoraNoficacion(Context context) {
        RepositorioNoticia lobjRepositorioBeacon = new RepositorioNoticia(context);
        long llnResult = -1;
        try {
            lobjRepositorioBeacon.open();
            llnResult = lobjRepositorioBeacon.mDb.delete("HoraNotif", null,
                    null);
            lobjRepositorioBeacon.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return llnResult;
    }

    /**
     * Records one delivery log entry. FechaHora is saved as epoch milliseconds from Date.getTime,
     * and the model's sincronizado flag goes to the Enviado column;
     * CursorToAdministracionNotificacion reverses both. A null date throws before open is reached,
     * and the method returns -1.
     */
    public static long insertarAdministracionNoficacion(AdministracionNotificacion pobjAdministracionNotificacion, Context context){

        RepositorioBeacon lobjRepositorioAdminNotif = new RepositorioBeacon(context);
        long llnResult = -1;

        try{

            ContentValues values = new ContentValues();
            values.put("IdNotificacion", pobjAdministracionNotificacion.getIdNotificacion());
            values.put("Email", pobjAdministracionNotificacion.getEmail());
            values.put("FechaHora", pobjAdministracionNotificacion.getFechaHora().getTime());
            values.put("Visto", pobjAdministracionNotificacion.getVisto());
            values.put("Enviado", pobjAdministracionNotificacion.getSincronizado());

            lobjRepositorioAdminNotif.open();
            llnResult = lobjRepositorioAdminNotif.mDb.insert("AdmiNotificacion", null, values);
            lobjRepositorioAdminNotif.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return llnResult;
    }

    /**
     * Rewrites all five columns of the log rows matched by the id argument and the object's own
     * timestamp. It returns the affected row count from update, or -1 on exception. The match uses
     * the id parameter, but the written IdNotificacion comes from the object, so passing different
     * values moves the row to the object's id. For example, id 5 with a date of 1700000000000 ms
     * gives the where clause IdNotificacion = 5 AND FechaHora = 1700000000000.
     */
    public static long actualizarAdministracionNoficacion(int id, AdministracionNotificacion pobjAdministracionNotificacion, Context context)
    {
        RepositorioNoticia lobjRepositorioAdminNotif = new RepositorioNoticia(context);
        long llnResult = -1;

        try{

            ContentValues values = new ContentValues();
            values.put("IdNotificacion", pobjAdministracionNotificacion.getIdNotificacion());
            values.put("Email", pobjAdministracionNotificacion.getEmail());
            values.put("FechaHora", pobjAdministracionNotificacion.getFechaHora().getTime());
            values.put("Visto", pobjAdministracionNotificacion.getVisto());
            values.put("Enviado", pobjAdministracionNotificacion.getSincronizado());

            lobjRepositorioAdminNotif.open();
            // FechaHora must equal the stored milliseconds exactly; a Date that differs by one
            // millisecond matches nothing, and update returns 0.
            llnResult = lobjRepositorioAdminNotif.mDb.update("AdmiNotificacion", values, "IdNotificacion = " + String.valueOf(id) + " AND FechaHora = " + String.valueOf(pobjAdministracionNotificacion.getFechaHora().getTime()), null);
            lobjRepositorioAdminNotif.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return llnResult;
    }

    /**
     * Deletes the log entries with this notification id and this exact epoch-millisecond
     * timestamp. Because a where clause is given, delete returns the number of rows removed, so 0
     * means no match and -1 means an exception.
     */
    public static long eliminarAdministracionNoficacion(Context context, int id, long fecha) {
        RepositorioNoticia lobjRepositorioBeacon = new RepositorioNoticia(context);
        long llnResult = -1;
        try {
            lobjRepositorioBeacon.open();
            llnResult = lobjRepositorioBeacon.mDb.delete("AdmiNotificacion", "IdNotificacion = " + String.valueOf(id) + " AND FechaHora = " + String.valueOf(fecha),
                    null);
            lobjRepositorioBeacon.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return llnResult;
    }

    /**
     * Replaces the local beacon catalog with the web service's current list. The response is an
     * array of beacons. Each beacon may carry b_notificacion_beacons links, each link may carry
     * one b_notificaciones object, and that object may carry b_hora_notificacion windows.
     * AdmiNotificacion is left untouched.
     */
    public static void consumirBeaconWS(Context context) {
        try {
            JSONArray array = ConsumeWS.obtenerJSONArray("Beacons", "", 10000, "LA PRENSA", null);
            // A null array skips all work and leaves the existing tables as they are.
            if (array != null) {
                try {

                    for (int i = 0; i < array.length(); i++) {
                        // The four tables are cleared only on the first element, so an empty array
                        // also keeps the old catalog, and clearing precedes every insert of this
                        // sync.
                        if (i == 0) {
                            eliminarBeacon(context);
                            eliminarNotificacionBeacon(context);
                            eliminarNotificacion(context);
                            eliminarHoraNoficacion(context);
                        }

                        Beacon lobjBeacon = new Beacon();
                        lobjBeacon.setIdBeacon(array.getJSONObject(i).getInt("id"));
                        lobjBeacon.setDescripcion(array.getJSONObject(i).getString("descripcion"));
                        lobjBeacon.setLayout(array.getJSONObject(i).getString("layout"));
                        lobjBeacon.setMayorId(array.getJSONObject(i).getInt("major_id"));
                        lobjBeacon.setMinorId(array.getJSONObject(i).getInt("minor_id"));
                        lobjBeacon.setUudi(array.getJSONObject(i).getString("uudi"));
                        // A missing or mistyped key makes getInt or getString throw JSONException.
                        // The inner catch then ends the whole loop, leaving the tables cleared and
                        // only partly refilled.
                        insertarBeacon(lobjBeacon, context);

                        // An absent or null list leaves this empty array in place, so the link
                        // loop runs zero times.
                        JSONArray n_beacons = new JSONArray();

                        if (!array.getJSONObject(i).isNull("b_notificacion_beacons")) {
                            n_beacons = array.getJSONObject(i).getJSONArray("b_notificacion_beacons");
                        }

                        for (int j = 0; j < n_beacons.length(); j++) {
                            Notificacion_beacon lobjN_b = new Notificacion_beacon();
                            lobjN_b.setIdNotificacion(n_beacons.getJSONObject(j).getInt("id_notificacion"));
                            lobjN_b.setIdBeacon(n_beacons.getJSONObject(j).getInt("id_beacons"));
                            // The link row is stored even when its notification object is absent.
                            insertarNotificacionBeacon(lobjN_b, context);

                            JSONObject notificacion = new JSONObject();

                            // isNull is true both for a missing key and for an explicit JSON null,
                            // so either case skips the notification and its hours.
                            if (!n_beacons.getJSONObject(j).isNull("b_notificaciones")) {
                                notificacion = n_beacons.getJSONObject(j).getJSONObject("b_notificaciones");
                                Notificacion not = new Notificacion();
                                not.setIdNotificacion(notificacion.getInt("id"));
                                not.setMensaje(notificacion.getString("mensaje"));
                                not.setUrl(notificacion.getString("url"));
                                // A notification referenced by several beacons reaches this insert
                                // once per link. What happens to the repeats depends on the
                                // table's constraints, and insert reports a conflict as -1 rather
                                // than throwing.
                                insertarNotificacion(not, context);

                                JSONArray horas = new JSONArray();

                                if (!notificacion.isNull("b_hora_notificacion")) {
                                    horas = notificacion.getJSONArray("b_hora_notificacion");
                                }

                                for (int k = 0; k < horas.length(); k++) {
                                    HoraNotificacion hora = new HoraNotificacion();
                                    hora.setIdHoraNotificacion(horas.getJSONObject(k).getInt("id"));
                                    hora.setIdNotificacion(horas.getJSONObject(k).getInt("id_notificacion"));
                                    hora.setDia(horas.getJSONObject(k).getInt("dia"));
                                    hora.setHoraInicio1(horas.getJSONObject(k).getString("hora_inicio_1"));
                                    hora.setHoraFin1(horas.getJSONObject(k).getString("hora_fin_1"));
                                    hora.setZonaHoraria(horas.getJSONObject(k).getString("zona_horaria"));
                                    // Each window keeps the id_notificacion from its own JSON
                                    // object, not the id of the enclosing notification.
                                    insertarHoraNoficacion(hora, context);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns each distinct uudi stored in Beacon, in whatever order SQLite yields. An empty table
     * gives an empty list, and an exception gives whatever was read so far, but the result is
     * never null.
     */
    public static List<String> retornarUUIDs(Context context) {
        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        List<String> UUIDs = new ArrayList<String>();

        try {
            lobjRepositorioBeacon.open();
            String query = " SELECT distinct uudi FROM Beacon";
            Cursor c = lobjRepositorioBeacon.mDb.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    UUIDs.add(c.getString(c.getColumnIndex("uudi")));
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Close sits outside the try, so it still runs when the query throws.
        lobjRepositorioBeacon.close();
        return UUIDs;
    }

    /**
     * Finds the beacon whose uudi, major and minor all match. The UUID goes in as a bound
     * argument, while major and minor are concatenated as integers. With no match the caller gets
     * a new blank Beacon, not null; with several matches the last row read wins, because the loop
     * overwrites lobjBeacon.
     */
    public static Beacon obtenerBeacon(Context context, String UUI, int major, int minor) {
        String strSQL =
                " SELECT * FROM Beacon" +
                        " WHERE uudi = ?" +
                        " AND major_id = " + String.valueOf(major) +
                        " AND minor_id = " + String.valueOf(minor);

        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        Beacon lobjBeacon = new Beacon();

        try {
            lobjRepositorioBeacon.open();
            // String.valueOf turns a null UUI into the text "null", so the bound argument itself
            // is never null.
            Cursor c = lobjRepositorioBeacon.mDb.rawQuery(strSQL, new String[]{String.valueOf(UUI)});
            if (c.moveToFirst()) {
                do {
                    lobjBeacon = CursorToBeacon(c);
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lobjRepositorioBeacon.close();

        return lobjBeacon;
    }

    /**
     * Joins Notificacion with NotBeacon on IdNotificacion and keeps the rows linked to IdBeacon. A
     * notification linked twice to the same beacon, or stored twice in Notificacion, appears once
     * per matching pair. Returns an empty list when nothing matches or on exception.
     */
    public static List<Notificacion> obtenerNotificacionesPorBeacon(Context context, int IdBeacon) {
        String strSQL =
                " SELECT a.* FROM Notificacion a, NotBeacon b" +
                        " WHERE a.IdNotificacion = b.IdNotificacion" +
                        " AND b.IdBeacon = " + String.valueOf(IdBeacon);

        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        List<Notificacion> lobjNotificacion = new ArrayList<Notificacion>();

        try {
            lobjRepositorioBeacon.open();
            Cursor c = lobjRepositorioBeacon.mDb.rawQuery(strSQL, null);
            if (c.moveToFirst()) {
                do {
                    lobjNotificacion.add(CursorToNotificacion(c));
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lobjRepositorioBeacon.close();

        return lobjNotificacion;
    }

    /**
     * Looks up one notification by id. Like obtenerBeacon, it returns a blank Notificacion rather
     * than null when none is found, and the last row when duplicates exist.
     */
    public static Notificacion obtenerNotificacionesPorId(Context context, int IdNotificacion) {
        String strSQL =
                " SELECT * FROM Notificacion" +
                        " WHERE IdNotificacion = " + String.valueOf(IdNotificacion);

        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        Notificacion lobjNotificacion = new Notificacion();

        try {
            lobjRepositorioBeacon.open();
            Cursor c = lobjRepositorioBeacon.mDb.rawQuery(strSQL, null);
            if (c.moveToFirst()) {
                do {
                    lobjNotificacion = CursorToNotificacion(c);
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lobjRepositorioBeacon.close();

        return lobjNotificacion;
    }

    /**
     * Lists every stored time window of one notification as CursorToHoraNotificacion rebuilds it,
     * or an empty list if there are none.
     */
    public static List<HoraNotificacion> obtenerHorasNotificacion(Context context, int IdNotificacion)
    {
        String strSQL =
                " SELECT a.* FROM HoraNotif a" +
                        " WHERE a.IdNotificacion = " + String.valueOf(IdNotificacion);

        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        List<HoraNotificacion> lobjHoraNotificacion = new ArrayList<HoraNotificacion>();

        try {
            lobjRepositorioBeacon.open();
            Cursor c = lobjRepositorioBeacon.mDb.rawQuery(strSQL, null);
            if (c.moveToFirst()) {
                do {
                    lobjHoraNotificacion.add(CursorToHoraNotificacion(c));
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lobjRepositorioBeacon.close();

        return lobjHoraNotificacion;
    }

    /**
     * Lists log entries with Enviado = 0 whose timestamp is at or before this moment minus one
     * calendar day, newest first.
     */
    public static List<AdministracionNotificacion> obtenerAdministracionNoficacion(Context context) {

        Calendar lobjCalendar = Calendar.getInstance();
        // Calendar.add on DATE steps back one day in the default zone, normally 86,400,000 ms. For
        // example, now = 1,000,000,000,000 gives a cutoff of 999,913,600,000, so an entry saved 23
        // hours ago is excluded.
        lobjCalendar.add(Calendar.DATE, -1);

        String strSQL =
                " SELECT * FROM AdmiNotificacion" +
                        " WHERE Enviado = 0 and FechaHora <= " + String.valueOf(lobjCalendar.getTime().getTime()) + " ORDER BY FechaHora DESC";

        RepositorioBeacon lobjRepositorioBeacon = new RepositorioBeacon(context);
        List<AdministracionNotificacion> lobjAdministracionNotificacion = new ArrayList<AdministracionNotificacion>();

        try {
            lobjRepositorioBeacon.open();
            Cursor c = lobjRepositorioBeacon.mDb.rawQuery(strSQL, null);
            if (c.moveToFirst()) {
                do {
                    lobjAdministracionNotificacion.add(CursorToAdministracionNotificacion(c));
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lobjRepositorioBeacon.close();

        return lobjAdministracionNotificacion;
    }

    /**
     * Posts one statistics object to the LogsBeacons endpoint with the given method. It returns 1
     * only when ConsumeWS.postNewUser itself returns 1; any other result or a caught exception
     * becomes 0, so callers can't tell the causes apart.
     */
    public static int enviarEstadistica(EstadisticasBeacons pobjEst, String metodo){
        try{
           int result = ConsumeWS.postNewUser("LogsBeacons", pobjEst, metodo, 10000 );
            if(result==1){
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Builds a Beacon from the current cursor row by column name. Every column must be present in
     * the result set, which SELECT * satisfies. The cursor is neither moved nor closed here.
     */
    public static Beacon CursorToBeacon(Cursor c) {

        Beacon objBeacon = new Beacon();
        objBeacon.setIdBeacon(c.getInt(c.getColumnIndex("IdBeacon")));
        objBeacon.setUudi(c.getString(c.getColumnIndex("uudi")));
        objBeacon.setMinorId(c.getInt(c.getColumnIndex("minor_id")));
        objBeacon.setMayorId(c.getInt(c.getColumnIndex("major_id")));
        objBeacon.setLayout(c.getString(c.getColumnIndex("layout")));
        objBeacon.setDescripcion(c.getString(c.getColumnIndex("Descripcion")));
        return objBeacon;
    }

    /**
     * Maps the current row to a Notificacion; in the join query, the a.* projection supplies
     * exactly the columns needed.
     */
    public static Notificacion CursorToNotificacion(Cursor c) {

        Notificacion objNotificacion = new Notificacion();
        objNotificacion.setIdNotificacion(c.getInt(c.getColumnIndex("IdNotificacion")));
        objNotificacion.setUrl(c.getString(c.getColumnIndex("Url")));
        objNotificacion.setMensaje(c.getString(c.getColumnIndex("Mensaje")));

        return objNotificacion;
    }

    /**
     * Rebuilds a HoraNotificacion with the same six fields that insertarHoraNoficacion writes.
     */
    public static HoraNotificacion CursorToHoraNotificacion(Cursor c) {

        HoraNotificacion objHoraNotificacion = new HoraNotificacion();
        objHoraNotificacion.setIdHoraNotificacion(c.getInt(c.getColumnIndex("IdHoraNotificacion")));
        objHoraNotificacion.setIdNotificacion(c.getInt(c.getColumnIndex("IdNotificacion")));
        objHoraNotificacion.setDia(c.getInt(c.getColumnIndex("Dia")));
        objHoraNotificacion.setHoraInicio1(c.getString(c.getColumnIndex("HoraInicio1")));
        objHoraNotificacion.setHoraFin1(c.getString(c.getColumnIndex("HoraFin1")));
        objHoraNotificacion.setZonaHoraria(c.getString(c.getColumnIndex("ZonaHoraria")));

        return objHoraNotificacion;
    }

    /**
     * Reverses insertarAdministracionNoficacion: the stored FechaHora milliseconds become a Date,
     * and Enviado is read back into the sincronizado flag.
     */
    public static AdministracionNotificacion CursorToAdministracionNotificacion(Cursor c) {

        AdministracionNotificacion objAdmininistracionNotificacion = new AdministracionNotificacion();
        objAdmininistracionNotificacion.setIdNotificacion(c.getInt(c.getColumnIndex("IdNotificacion")));
        objAdmininistracionNotificacion.setEmail(c.getString(c.getColumnIndex("Email")));
        long llnFecha = c.getLong(c.getColumnIndex("FechaHora"));
        objAdmininistracionNotificacion.setFechaHora(new Date(llnFecha));
        objAdmininistracionNotificacion.setVisto(c.getInt(c.getColumnIndex("Visto")));
        objAdmininistracionNotificacion.setSincronizado(c.getInt(c.getColumnIndex("Enviado")));

        return objAdmininistracionNotificacion;
    }
}
