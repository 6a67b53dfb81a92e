// Stand-in for the club's SOAP service (servicio.asmx, namespace http://tempuri.org/), part of ServidorReemplazo.
package servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class Club {

    private static final String SOBRE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";

    /** Devuelve {texto del resultado o null si hubo falla, sobre de respuesta}. */
    static String[] atender(String cuerpo) {
        String op = "?";
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node n = f.newDocumentBuilder().parse(new InputSource(new StringReader(cuerpo)))
                    .getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            while (!(n instanceof Element)) n = n.getNextSibling();
            op = n.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Node h = n.getFirstChild(); h != null; h = h.getNextSibling())
                if (h instanceof Element) p.put(h.getLocalName(), h.getTextContent().trim());
            String r = operacion(op, p);
            if (r != null) return new String[]{r, SOBRE + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
                    + escapar(r) + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>"};
        } catch (Exception e) {
            op += ": " + e;
        }
        return new String[]{null, SOBRE + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escapar(op)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>"};
    }

    private static String operacion(String op, Map<String, String> p) throws JSONException {
        JSONObject s = socio("uid", p.get("uid"));
        switch (op) {
            case "ObtenerClubHabiente":
            case "ObtenerClubHabienteCorreo":
                if (op.endsWith("Correo")) s = socio("correo", p.get("correo"));
                if (s == null) return "[]";
                JSONObject r = new JSONObject(s.toString());
                r.remove("autorizaciones");
                return new JSONArray().put(r).toString();
            case "GetPromById":
                JSONObject pr = buscar("promociones", "IdPromocion", Integer.parseInt(p.get("idProm")));
                return pr == null ? "{}" : pr.toString();
            case "GetEstadoCta":
            case "GetByIdEstCta":
                return s == null ? "0" : estadoCuenta(s);
            case "GetRegalosSuscriptor":
                JSONArray regalos = new JSONArray();
                for (JSONObject g : ServidorReemplazo.lista("regalos")) {
                    if (!g.getString("uid").equals(p.get("uid"))) continue;
                    JSONObject c = new JSONObject(buscar("certificados", "id_certificado", g.getInt("id_certificado")).toString());
                    regalos.put(c.put("id_certificado_asociado", g.getInt("id_certificado_asociado")));
                }
                return regalos.toString();
            case "GetListaCanjeSuscriptor":
                return ServidorReemplazo.datos.getJSONArray("certificados").toString();
            case "GetCertificado":
                JSONObject c = certificado(Integer.parseInt(p.get("id")));
                return (c == null ? new JSONArray() : new JSONArray().put(c)).toString();
            case "GetLocalizacion":
                return ServidorReemplazo.datos.getJSONArray("localizaciones").toString();
            case "HacerCanjeRegalos":
            case "HacerCanjePuntos":
                return canjear(s, Integer.parseInt(p.get("certificado")), op.endsWith("Puntos")) ? "1" : "0";
            case "AutorizacionAhorro":
                JSONObject pro = buscar("promociones", "IdPromocion", Integer.parseInt(p.get("promocion")));
                if (s == null || pro == null) return null;
                double monto = Double.parseDouble(p.get("monto"));
                double ahorro = Math.round(monto * pro.getDouble("Descuento")) / 100.0;
                int id = autorizar(s, pro.getString("Promocion"), monto, ahorro, pro.getString("Nombre"));
                s.put("ahorrado", s.getDouble("ahorrado") + ahorro).put("puntos", s.getDouble("puntos") + Math.floor(monto / 100));
                return id + ";" + String.format(Locale.US, "%.2f", ahorro);
            default:
                return null;
        }
    }

    /** Canje de un regalo del socio (por id asociado) o de un certificado del catálogo pagado con puntos. */
    private static boolean canjear(JSONObject s, int certificado, boolean puntos) throws JSONException {
        if (s == null) return false;
        JSONObject c = buscar("certificados", "id_certificado", certificado);
        if (puntos) {
            if (c == null || s.getDouble("puntos") < c.getDouble("valor_ptos")) return false;
            s.put("puntos", s.getDouble("puntos") - c.getDouble("valor_ptos"));
        } else {
            JSONArray regalos = ServidorReemplazo.datos.getJSONArray("regalos");
            int i = 0;
            while (i < regalos.length() && !(regalos.getJSONObject(i).getInt("id_certificado_asociado") == certificado
                    && regalos.getJSONObject(i).getString("uid").equals(s.getString("uid")))) i++;
            if (i == regalos.length()) return false;
            c = buscar("certificados", "id_certificado", regalos.getJSONObject(i).getInt("id_certificado"));
            regalos.remove(i);
        }
        autorizar(s, c.getString("descripcion"), c.getDouble("valor"), 0, c.getString("Nombre"));
        return true;
    }

    private static int autorizar(JSONObject s, String promocion, double monto, double descuento, String nombre) throws JSONException {
        int id = 7000;
        for (JSONObject o : ServidorReemplazo.lista("socios"))
            for (int i = 0; i < o.getJSONArray("autorizaciones").length(); i++)
                id = Math.max(id, o.getJSONArray("autorizaciones").getJSONObject(i).getInt("IdAutorizacion"));
        s.getJSONArray("autorizaciones").put(new JSONObject().put("Autorizado", 1).put("IdAutorizacion", ++id)
                .put("Fecha", LocalDate.now().toString()).put("Promocion", promocion).put("Monto", monto)
                .put("Monto_Descuento", descuento).put("Nombre", nombre));
        return id;
    }

    /** Arreglo JSON con cada valor entre comillas y las claves en el orden que leen los lectores posicionales. */
    private static String estadoCuenta(JSONObject s) throws JSONException {
        StringBuilder b = new StringBuilder("[");
        JSONArray a = s.getJSONArray("autorizaciones");
        for (int i = 0; i < a.length(); i++) {
            b.append(i > 0 ? ",{" : "{");
            String sep = "";
            for (String k : new String[]{"Autorizado", "IdAutorizacion", "Fecha", "Promocion", "Monto", "Monto_Descuento", "Nombre"}) {
                b.append(sep).append(JSONObject.quote(k)).append(':').append(JSONObject.quote(String.valueOf(a.getJSONObject(i).get(k))));
                sep = ",";
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    /** Por id asociado de un regalo o por id del catálogo. */
    private static JSONObject certificado(int id) throws JSONException {
        JSONObject g = buscar("regalos", "id_certificado_asociado", id);
        return buscar("certificados", "id_certificado", g != null ? g.getInt("id_certificado") : id);
    }

    static JSONObject socio(String clave, String valor) throws JSONException {
        for (JSONObject s : ServidorReemplazo.lista("socios")) if (s.getString(clave).equalsIgnoreCase(String.valueOf(valor))) return s;
        return null;
    }

    private static JSONObject buscar(String lista, String clave, int id) throws JSONException {
        for (JSONObject o : ServidorReemplazo.lista(lista)) if (o.getInt(clave) == id) return o;
        return null;
    }

    private static String escapar(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
