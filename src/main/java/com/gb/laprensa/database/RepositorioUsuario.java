/*
 * Keeps the signed-in user in the local Usuario table, and writes through insertar in a way that
 * leaves at most one row in it. logearseWS and RecuperarClaveWS call the REST service with a
 * URL-encoded query and turn the first JSON object of the reply into a Usuario with JsonToUsuario.
 * Only a successful login stores that user and its token. The two suscriptor lookups pass straight
 * through to the SOAP client. Each database method opens its own repository and closes it in
 * finally.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.webservice.ConsumeWS;
import com.gb.laprensa.webservice.ConsumeWSSOAP;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tabla Usuario (un solo usuario guardado), login y recuperación de clave por REST, y consultas
 * del club por SOAP.
 */
public class RepositorioUsuario extends RepositorioComun {

    public RepositorioUsuario(Context contexto) {
        super(contexto);
    }

    /**
     * Reemplaza el usuario guardado: borra todos y luego inserta. Devuelve el id de la fila, o -1.
     */
    public static long insertar(Usuario _registro, Context context) {
        RepositorioUsuario oRepositorioUsuario = new RepositorioUsuario(context);
        long i = 0;
        try {
            ContentValues contentValues = new ContentValues();
            // Las columnas NOT NULL reciben "" cuando no hay valor.
            contentValues.put(ConstantesDB.USUARIO.NOMBRES, texto(_registro.getNombres()));
            contentValues.put(ConstantesDB.USUARIO.APELLIDOS, texto(_registro.getApellidos()));
            contentValues.put(ConstantesDB.USUARIO.EMAIL, texto(_registro.getEmail()));
            contentValues.put(ConstantesDB.USUARIO.PASSWORD, texto(_registro.getPassword()));
            // Stored as 1 or 0, which obtenerUsuario reads back with == 1.
            contentValues.put(ConstantesDB.USUARIO.ESTADO, _registro.isEstado());
            contentValues.put(ConstantesDB.USUARIO.IMAGEN, texto(_registro.getImagen()));
            contentValues.put(ConstantesDB.USUARIO.TELEFONO, texto(_registro.getTelefono()));
            // The remaining fields go in as they are, null included.
            contentValues.put(ConstantesDB.USUARIO.CELULAR, _registro.getCelular());
            contentValues.put(ConstantesDB.USUARIO.RED_SOCIAL, _registro.getRed_Social());
            contentValues.put(ConstantesDB.USUARIO.KEY_SOCIAL, _registro.getKey_Social());
            contentValues.put(ConstantesDB.USUARIO.LATITUD, _registro.getLatitud());
            contentValues.put(ConstantesDB.USUARIO.LONGITUD, _registro.getLongitud());
            contentValues.put(ConstantesDB.USUARIO.COD_SUSC, _registro.getSuscriptor());
            contentValues.put(ConstantesDB.USUARIO.CEDULA, _registro.getCedula());
            contentValues.put(ConstantesDB.USUARIO.FECHA_VENCIMIENTO, _registro.getFecha_fin());
            contentValues.put(ConstantesDB.USUARIO.PTOS_ACUMULADOS, _registro.getPuntos());
            contentValues.put(ConstantesDB.USUARIO.AHORRADO, _registro.getAhorrado());
            contentValues.put(ConstantesDB.USUARIO.MODALIDAD, _registro.getModalidad());
            contentValues.put(ConstantesDB.USUARIO.TIPOMODALIDAD, _registro.getTipoModalida());
            oRepositorioUsuario.open();
            // Deleting every row before the insert keeps the table at one user: a second login
            // replaces the first.
            oRepositorioUsuario.mDb.delete(ConstantesDB.TABLA.USUARIO, null, null);
            // insert returns the new row id, or -1 when the row could not be written.
            i = oRepositorioUsuario.mDb.insert(ConstantesDB.TABLA.USUARIO, null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
        } finally {
            // Runs on both paths, so the database is closed even after an exception.
            oRepositorioUsuario.close();
        }
        return i;
    }

    /**
     * El usuario guardado, o null cuando no hay ninguno.
     */
    public static Usuario obtenerUsuario(Context context) {
        RepositorioUsuario oRepositorioUsuario = new RepositorioUsuario(context);
        Usuario oUsuario = null;
        try {
            oRepositorioUsuario.open();
            // LIMIT 1 takes a single row; through insertar the table never holds more than one.
            Cursor c = oRepositorioUsuario.mDb.rawQuery("SELECT * FROM " + ConstantesDB.TABLA.USUARIO + " LIMIT 1", null);
            // With an empty table moveToFirst is false and the method returns null.
            if (c.moveToFirst()) {
                oUsuario = new Usuario();
                oUsuario.setNombres(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.NOMBRES)));
                oUsuario.setApellidos(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.APELLIDOS)));
                oUsuario.setEmail(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.EMAIL)));
                oUsuario.setPassword(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.PASSWORD)));
                oUsuario.setEstado(c.getInt(c.getColumnIndex(ConstantesDB.USUARIO.ESTADO)) == 1);
                oUsuario.setImagen(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.IMAGEN)));
                oUsuario.setTelefono(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.TELEFONO)));
                oUsuario.setCelular(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.CELULAR)));
                oUsuario.setRed_Social(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.RED_SOCIAL)));
                oUsuario.setKey_Social(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.KEY_SOCIAL)));
                oUsuario.setLatitud(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.LATITUD)));
                oUsuario.setLongitud(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.LONGITUD)));
                oUsuario.setSuscriptor(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.COD_SUSC)));
                oUsuario.setCedula(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.CEDULA)));
                oUsuario.setFecha_fin(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.FECHA_VENCIMIENTO)));
                oUsuario.setPuntos(c.getDouble(c.getColumnIndex(ConstantesDB.USUARIO.PTOS_ACUMULADOS)));
                oUsuario.setAhorrado(c.getDouble(c.getColumnIndex(ConstantesDB.USUARIO.AHORRADO)));
                oUsuario.setModalidad(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.MODALIDAD)));
                oUsuario.setTipoModalidad(c.getString(c.getColumnIndex(ConstantesDB.USUARIO.TIPOMODALIDAD)));
            }
            c.close();
        } catch (Exception ex) {
            // On an exception the error is logged and the result is whatever was built so far.
            ex.printStackTrace();
        } finally {
            oRepositorioUsuario.close();
        }
        return oUsuario;
    }

    /**
     * Puntos y ahorro del suscriptor por uid (SOAP). Nunca null.
     */
    public static Usuario ObtenerSusc(Context context, String uid, String metodo) {
        return ConsumeWSSOAP.GetSuscriptor(uid, metodo);
    }

    /**
     * Puntos y ahorro del suscriptor por correo (SOAP). Nunca null.
     */
    public static Usuario ObtenerSuscCorreo(Context context, String correo, String metodo) {
        return ConsumeWSSOAP.GetSuscriptorCorreo(correo, metodo);
    }

    /**
     * Valida correo y clave en el servidor. Si son correctos guarda el usuario y su access_token
     * (preferencias "oauth", clave "accessToken") y lo devuelve; si no, null.
     */
    public static Usuario logearseWS(Context context, String correo, String clave, String version) {
        try {
            // Both values are URL-encoded, so characters like '&' in a password do not split the
            // query: "a&b" is sent as "a%26b".
            JSONArray respuesta = ConsumeWS.obtenerJSONArray("usuarios/login", "email=" + URLEncoder.encode(correo, "utf-8")
                    + "&password=" + URLEncoder.encode(clave, "utf-8"), 10000, "LA PRENSA", version);
            // A missing or empty reply means the credentials were not accepted, and null is
            // returned.
            if (respuesta == null || respuesta.length() == 0) {
                return null;
            }
            JSONObject json = respuesta.getJSONObject(0);
            Usuario oUsuario = JsonToUsuario(json);
            // Saving replaces any stored user, and the token goes under the same key that
            // MainActivity.cerrarSesion removes.
            insertar(oUsuario, context);
            context.getSharedPreferences("oauth", Context.MODE_PRIVATE).edit()
                    .putString("accessToken", json.getString("access_token")).apply();
            return oUsuario;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Busca la cuenta del correo; null cuando el correo no existe.
     */
    public static Usuario RecuperarClaveWS(Context context, String correo, String version) {
        try {
            // The email is encoded the same way as in logearseWS.
            JSONArray respuesta = ConsumeWS.obtenerJSONArray("usuarios/recuperar", "email=" + URLEncoder.encode(correo, "utf-8"),
                    10000, "LA PRENSA", version);
            if (respuesta == null || respuesta.length() == 0) {
                return null;
            }
            // The first result is returned without being stored.
            return JsonToUsuario(respuesta.getJSONObject(0));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * optString gives "" for a missing key, optBoolean false and optDouble the 0 passed here;
     * Latitud and Longitud are not read, so they are not set.
     */
    private static Usuario JsonToUsuario(JSONObject json) {
        Usuario oUsuario = new Usuario();
        oUsuario.setNombres(json.optString("Nombres"));
        oUsuario.setApellidos(json.optString("Apellidos"));
        oUsuario.setEmail(json.optString("Email"));
        oUsuario.setPassword(json.optString("Password"));
        oUsuario.setEstado(json.optBoolean("Estado"));
        oUsuario.setImagen(json.optString("Imagen"));
        oUsuario.setTelefono(json.optString("Telefono"));
        oUsuario.setCelular(json.optString("Celular"));
        oUsuario.setCedula(json.optString("Cedula"));
        oUsuario.setRed_Social(json.optString("Red_Social"));
        oUsuario.setKey_Social(json.optString("Key_Social"));
        oUsuario.setSuscriptor(json.optString("Suscriptor"));
        oUsuario.setPuntos(json.optDouble("Puntos", 0));
        oUsuario.setAhorrado(json.optDouble("Ahorrado", 0));
        oUsuario.setModalidad(json.optString("Modalidad"));
        oUsuario.setTipoModalidad(json.optString("TipoModalidad"));
        oUsuario.setFecha_fin(json.optString("Fecha_fin"));
        return oUsuario;
    }

    /**
     * Turns null into "" so the NOT NULL columns get a value.
     */
    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }
}
