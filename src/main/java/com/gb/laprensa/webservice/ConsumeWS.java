/*
 * Sends HTTP requests with HttpURLConnection and turns the responses into JSON. url builds the
 * address, abrir opens a connection with one value for both the connect and read timeouts, and
 * leer reads the whole body and disconnects. The public methods handle failure differently:
 * obtenerJSONArray logs and returns null, postNewUser logs and returns 0, verificaInternet returns
 * the exception text, and postMowPlayer throws.
 */
package com.gb.laprensa.webservice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cliente REST de la app (la clase faltaba en el árbol). La propiedad del sistema laprensa.servidor,
 * cuando existe, dirige el REST y MowPlayer al servidor que la nombra.
 */
public class ConsumeWS {

    /**
     * The property is read on each call, so changing it redirects every later request.
     */
    private static String urlBase() {
        return System.getProperty("laprensa.servidor", "https://rest.laprensa.example") + "/api/";
    }

    private static String url(String recurso, String recursos) {
        String url = urlBase() + recurso;
        if (recursos != null && !recursos.isEmpty()) {
            // Only spaces are encoded, so "q=a b" becomes "?q=a%20b". Other characters pass
            // through unchanged.
            url += "?" + recursos.replace(" ", "%20");
        }
        return url;
    }

    private static HttpURLConnection abrir(String url, String metodo, int timeout) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setRequestMethod(metodo);
        conexion.setConnectTimeout(timeout);
        conexion.setReadTimeout(timeout);
        return conexion;
    }

    private static String leer(HttpURLConnection conexion) throws IOException {
        // For error status codes getInputStream throws. The finally block disconnects on both
        // success and failure.
        try (InputStream entrada = conexion.getInputStream()) {
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = entrada.read(buffer)) != -1) {
                salida.write(buffer, 0, n);
            }
            return salida.toString("UTF-8");
        } finally {
            conexion.disconnect();
        }
    }

    /**
     * GET de base + recurso (+ "?" + recursos). Devuelve null ante cualquier falla.
     */
    public static JSONArray obtenerJSONArray(String recurso, String recursos, int timeout, String origen, String version) {
        try {
            return new JSONArray(leer(abrir(url(recurso, recursos), "GET", timeout)));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * "" cuando la URL responde 2xx; si no, el texto del error.
     */
    public static String verificaInternet(String recurso, String recursos, int timeout, String origen, String version) {
        try {
            HttpURLConnection conexion = abrir(url(recurso, recursos), "GET", timeout);
            int codigo = conexion.getResponseCode();
            conexion.disconnect();
            // Integer division groups status codes: 204/100 is 2, giving "", while 404 gives "HTTP
            // 404".
            return codigo / 100 == 2 ? "" : "HTTP " + codigo;
        } catch (Exception ex) {
            return String.valueOf(ex);
        }
    }

    /**
     * Envía los campos declarados del objeto como JSON (fechas yyyy-MM-dd'T'HH:mm:ss). 1 si la
     * respuesta es 2xx, 0 si no.
     */
    public static int postNewUser(String recurso, Object obj, String metodo, int timeout) {
        try {
            JSONObject json = new JSONObject();
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            for (Field campo : obj.getClass().getDeclaredFields()) {
                // Static fields are skipped so constants are not sent, and setAccessible lets
                // private fields be read.
                if (Modifier.isStatic(campo.getModifiers())) {
                    continue;
                }
                campo.setAccessible(true);
                Object valor = campo.get(obj);
                if (valor instanceof Date) {
                    valor = formato.format((Date) valor);
                }
                // JSONObject.put with a null value would remove the key, so JSONObject.NULL keeps
                // the field present with a null value.
                json.put(campo.getName(), valor == null ? JSONObject.NULL : valor);
            }
            HttpURLConnection conexion = abrir(url(recurso, ""), metodo, timeout);
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(json.toString().getBytes("UTF-8"));
            }
            // The body has already been written, so getResponseCode completes the request and
            // reads its status.
            int codigo = conexion.getResponseCode();
            conexion.disconnect();
            return codigo / 100 == 2 ? 1 : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Llamada a MowPlayer (URL absoluta); con laprensa.servidor el esquema y el host pasan a
     * servidor + "/mowplayer". Las fallas se lanzan al llamador.
     */
    public static JSONObject postMowPlayer(String url, String metodo, int timeout, String token, String tipoToken) throws Exception {
        String servidor = System.getProperty("laprensa.servidor");
        if (servidor != null) {
            // The regex strips the scheme and host and keeps the path, so a path "/v1/x" goes to
            // servidor + "/mowplayer/v1/x".
            url = servidor + "/mowplayer" + url.replaceFirst("^https?://[^/]+", "");
        }
        HttpURLConnection conexion = abrir(url, metodo, timeout);
        if (token != null && !token.isEmpty()) {
            // The header is the token type, a space, then the token. When the token is null or
            // empty, no header is sent.
            conexion.setRequestProperty("Authorization", tipoToken + " " + token);
        }
        return new JSONObject(leer(conexion));
    }
}
