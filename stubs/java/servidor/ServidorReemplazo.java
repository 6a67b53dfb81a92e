// Stand-in for the app's outside servers: the REST news API (/api/), the SOAP club service
// (/club/servicio.asmx) and MowPlayer (/mowplayer/), plus placeholder images (/imagenes/). It works on
// its own data (/servidor.json) on 127.0.0.1; tests and the start command run it in-process.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ServidorReemplazo {

    private static final String JSON = "application/json; charset=utf-8";
    private static HttpServer servidor;
    private static String base;
    static JSONObject datos;
    private static final Set<String> tokens = new HashSet<>();

    public static synchronized String iniciar() {
        if (servidor == null) {
            try {
                if (datos == null) reiniciarDatos();
                servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                servidor.createContext("/", ServidorReemplazo::atender);
                servidor.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "servidor-reemplazo");
                    t.setDaemon(true);
                    return t;
                }));
                servidor.start();
                base = "http://127.0.0.1:" + servidor.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("laprensa.servidor", base);
        return base;
    }

    /** Vuelve a leer /servidor.json: las fechas se corren para que fecha_base sea hoy. */
    public static synchronized void reiniciarDatos() {
        try (InputStream in = ServidorReemplazo.class.getResourceAsStream("/servidor.json")) {
            JSONObject d = new JSONObject(new String(leer(in), StandardCharsets.UTF_8));
            correrFechas(d, ChronoUnit.DAYS.between(LocalDate.parse(d.getString("fecha_base")), LocalDate.now()));
            JSONObject plantilla = d.getJSONObject("plantilla");
            JSONArray noticias = d.getJSONArray("noticias");
            for (int i = 0; i < noticias.length(); i++) {
                JSONObject n = noticias.getJSONObject(i);
                for (String k : nombres(plantilla)) if (!n.has(k)) n.put(k, plantilla.get(k));
                if (n.getString("Url").isEmpty()) n.put("Url", "https://www.laprensa.example/noticia/" + n.getInt("Id_Noticia"));
                if (n.getString("Contenido").isEmpty()) n.put("Contenido", "<p>" + n.getString("Resumen") + "</p>");
            }
            d.put("logsBeacons", new JSONArray());
            datos = d;
            tokens.clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(iniciar());
        Thread.currentThread().join();
    }

    private static void correrFechas(Object o, long dias) throws JSONException {
        if (o instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) o).length(); i++) correrFechas(((JSONArray) o).get(i), dias);
        } else if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : nombres(j)) {
                Object v = j.get(k);
                if (v instanceof String && ((String) v).matches("\\d{4}-\\d\\d-\\d\\d(T\\d\\d:\\d\\d:\\d\\d)?") && !k.equals("fecha_base"))
                    j.put(k, LocalDate.parse(((String) v).substring(0, 10)).plusDays(dias) + ((String) v).substring(10));
                else correrFechas(v, dias);
            }
        }
    }

    private static synchronized void atender(HttpExchange ex) {
        try {
            String ruta = ex.getRequestURI().getPath(), metodo = ex.getRequestMethod();
            Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
            String cuerpo = new String(leer(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (ruta.startsWith("/imagenes/")) {
                boolean jpg = ruta.matches("(?i).*\\.jpe?g");
                byte[] img = Imagenes.crear(ruta, jpg);
                enviar(ex, 200, img, img[0] == (byte) 0xFF ? "image/jpeg" : "image/png");
            } else if (ruta.equals("/club/servicio.asmx")) {
                String[] r = Club.atender(cuerpo);
                enviar(ex, r[0] == null ? 500 : 200, r[1], "text/xml; charset=utf-8");
            } else if (ruta.equals("/mowplayer/oauth2/token") && metodo.equals("POST")) {
                // Any POST gets a token here. The body is never read, so grant_type and client
                // credentials go unchecked, unlike an OAuth 2.0 token endpoint, which answers
                // invalid_request or invalid_client. The token then stays in tokens until
                // reiniciarDatos clears it, although expires_in says 3600 seconds.
                String t = UUID.randomUUID().toString();
                tokens.add(t);
                enviar(ex, 200, new JSONObject().put("access_token", t).put("token_type", "Bearer").put("expires_in", 3600).toString(), JSON);
            } else if (ruta.startsWith("/mowplayer/video/")) {
                String a = ex.getRequestHeaders().getFirst("Authorization");
                JSONArray lista = datos.getJSONObject("mowplayer").optJSONArray(ruta.substring(17));
                if (a == null || !a.startsWith("Bearer ") || !tokens.contains(a.substring(7)))
                    enviar(ex, 401, "{\"error\":\"no autorizado\"}", JSON);
                else enviar(ex, lista == null ? 404 : 200, new JSONObject().put("data", lista == null ? new JSONArray() : lista).toString(), JSON);
            } else if (ruta.startsWith("/api/")) {
                api(ex, ruta.substring(5), metodo, q, cuerpo);
            } else {
                enviar(ex, 404, "{}", JSON);
            }
        } catch (Exception e) {
            try {
                enviar(ex, 500, JSONObject.quote(String.valueOf(e)), JSON);
            } catch (Exception ignorada) {
                ex.close();
            }
        }
    }

    private static void api(HttpExchange ex, String r, String metodo, Map<String, String> q, String cuerpo) throws Exception {
        JSONArray res = new JSONArray();
        if (r.equals("noticias")) {
            res = noticias(q);
        } else if (r.startsWith("noticias/") || r.startsWith("related/")) {
            JSONObject n = noticia(Integer.parseInt(r.substring(r.indexOf('/') + 1)));
            if (n != null && r.startsWith("noticias/")) res.put(n);
            if (n != null && r.startsWith("related/")) res = relacionadas(n);
        } else if (r.equals("categoria")) {
            res = datos.getJSONArray("categorias");
        } else if (r.equals("ProcessUpdate")) {
            String f = datos.getString("actualizacion");
            res.put(new JSONObject().put("proces_catagoria", 1).put("procesa_beacons", 0).put("fecha_ultimo_proceso", f));
            res.put(new JSONObject().put("proces_catagoria", 0).put("procesa_beacons", 1).put("fecha_ultimo_proceso", f));
        } else if (r.equals("lpclub")) {
            res.put(new JSONObject().put("lpclub", 1));
        } else if (r.equals("Beacons")) {
            res = datos.getJSONArray("beacons");
        } else if (r.equals("LogsBeacons") && metodo.equals("POST")) {
            datos.getJSONArray("logsBeacons").put(new JSONObject(cuerpo));
            enviar(ex, 201, "{\"resultado\":1}", JSON);
            return;
        } else if (r.equals("usuarios") && metodo.equals("POST")) {
            JSONObject u = new JSONObject(cuerpo);
            boolean ok = !u.optString("Email").isEmpty() && !u.optString("Password").isEmpty() && cuenta(u.getString("Email")) == null;
            if (ok) datos.getJSONArray("usuarios").put(u);
            enviar(ex, ok ? 201 : 409, "{\"resultado\":" + (ok ? 1 : 0) + "}", JSON);
            return;
        } else if (r.equals("usuarios/login") || r.equals("usuarios/recuperar")) {
            JSONObject u = cuenta(q.get("email"));
            boolean login = r.endsWith("login");
            if (u != null && (!login || u.optString("Password").equals(q.get("password")))) res.put(usuario(u, login));
        } else {
            enviar(ex, 404, "{}", JSON);
            return;
        }
        enviar(ex, 200, res.toString(), JSON);
    }

    private static JSONArray noticias(Map<String, String> q) throws JSONException {
        String origen = q.get("origen"), seccion = q.get("id_seccion"), texto = q.get("search");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject n : lista("noticias")) {
            if (origen != null && !origen.isEmpty() && !origen.equals("null") && !origen.equalsIgnoreCase(n.getString("origen"))) continue;
            if (seccion != null && !enCategoria(n, Integer.parseInt(seccion))) continue;
            if ("SI".equals(q.get("portada")) && !n.optBoolean("portada")) continue;
            if (texto != null && !(n.getString("Titulo") + "\n" + n.getString("Resumen") + "\n" + n.getString("Contenido"))
                    .toLowerCase().contains(texto.toLowerCase())) continue;
            l.add(n);
        }
        l.sort(Comparator.comparing((JSONObject n) -> n.optString("Fecha_Hora")).reversed());
        if ("SI".equals(q.get("masleidas"))) l.sort(Comparator.comparing((JSONObject n) -> -n.optInt("Cant_Visita")));
        int pag = entero(q.get(texto != null ? "page" : "page_number"), 1);
        int por = texto != null ? 10 : entero(q.get("per_page_noticia"), Integer.MAX_VALUE);
        JSONArray res = new JSONArray();
        for (long i = (long) (pag - 1) * por; i >= 0 && i < l.size() && i < (long) pag * por; i++) res.put(l.get((int) i));
        return res;
    }

    private static JSONArray relacionadas(JSONObject n) throws JSONException {
        JSONArray res = new JSONArray(), cats = n.getJSONArray("Categorias");
        for (JSONObject o : lista("noticias")) {
            boolean comparte = false;
            for (int i = 0; i < cats.length(); i++) comparte |= enCategoria(o, cats.getInt(i));
            if (comparte && o != n && res.length() < 6) {
                JSONObject c = new JSONObject(o.toString());
                res.put(c.put("Fecha_Hora", c.getString("Fecha_Hora").replace('T', ' ')));
            }
        }
        return res;
    }

    private static JSONObject usuario(JSONObject u, boolean login) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"Nombres", "Apellidos", "Email", "Password", "Imagen", "Telefono", "Celular", "Cedula",
                "Red_Social", "Key_Social", "Suscriptor", "Modalidad", "TipoModalidad", "Fecha_fin"})
            r.put(k, u.isNull(k) ? "" : u.getString(k));
        r.put("Estado", u.optBoolean("Estado", true));
        JSONObject s = Club.socio("uid", r.getString("Suscriptor"));
        r.put("Puntos", s == null ? 0 : s.getDouble("puntos")).put("Ahorrado", s == null ? 0 : s.getDouble("ahorrado"));
        if (login) r.put("access_token", UUID.randomUUID().toString());
        else r.remove("Password");
        return r;
    }

    private static JSONObject cuenta(String email) throws JSONException {
        for (JSONObject u : lista("usuarios")) if (u.optString("Email").equalsIgnoreCase(email)) return u;
        return null;
    }

    static JSONObject noticia(int id) throws JSONException {
        for (JSONObject n : lista("noticias")) if (n.getInt("Id_Noticia") == id) return n;
        return null;
    }

    private static boolean enCategoria(JSONObject n, int id) throws JSONException {
        JSONArray c = n.getJSONArray("Categorias");
        for (int i = 0; i < c.length(); i++) if (c.getInt(i) == id) return true;
        return false;
    }

    static List<JSONObject> lista(String clave) throws JSONException {
        JSONArray a = datos.getJSONArray(clave);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<String> nombres(JSONObject j) {
        List<String> l = new ArrayList<>();
        for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) l.add(it.next());
        return l;
    }

    private static int entero(String s, int defecto) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defecto;
        }
    }

    private static Map<String, String> parametros(String crudo) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (crudo != null) for (String p : crudo.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] leer(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) s.write(b, 0, n);
        return s.toByteArray();
    }

    private static void enviar(HttpExchange ex, int estado, String texto, String tipo) throws java.io.IOException {
        enviar(ex, estado, texto.replace("{servidor}", base).getBytes(StandardCharsets.UTF_8), tipo);
    }

    private static void enviar(HttpExchange ex, int estado, byte[] cuerpo, String tipo) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(estado, head ? -1 : cuerpo.length);
        if (!head) ex.getResponseBody().write(cuerpo);
        ex.close();
    }
}
