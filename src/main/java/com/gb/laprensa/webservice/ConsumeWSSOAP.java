/*
 * Wraps operations of one remote SOAP 1.1 service behind static methods, each building a request,
 * sending it and turning the reply into model objects, a list, a string or an int. Every method
 * follows the same order: create a SoapObject with an operation name (usually the caller's metodo
 * argument), add properties, set the envelope's output object, then call the transport with a
 * fixed SOAP action constant. Most replies are a single primitive holding JSON text read with
 * org.json. GetEstadoCta and UpUserSuscriptor instead split the raw text on commas and read values
 * by position through propiedad. Errors from the call and from parsing are caught inside the
 * methods, so callers get default or partly filled objects, empty or partial lists, null or 0
 * instead of exceptions.
 */
package com.gb.laprensa.webservice;

import com.gb.laprensa.models.Certificados;
import com.gb.laprensa.models.EstadoCta;
import com.gb.laprensa.models.Locales;
import com.gb.laprensa.models.Promocion_Prensa_Club;
import com.gb.laprensa.models.Usuario;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no instance state; the static methods share only the constants below and each builds its
 * own request, envelope and transport per call.
 */
public class ConsumeWSSOAP {

    /**
     * Namespace for every request object; each action constant below is this namespace followed by
     * an operation name.
     */
    private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * Sent as the action by both GetSuscriptor and UpUserSuscriptor, while the request element
     * name still comes from each caller's metodo argument.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/ObtenerClubHabiente";
    private static final String SOAP_ACTION2 = "http://tempuri.org/GetPromById";
    private static final String SOAP_ACTION3 = "http://tempuri.org/AutorizacionAhorro";
    /**
     * Used as the action by both GetEstadoCta and validarCuenta, which send the same two
     * properties.
     */
    private static final String SOAP_ACTION4 = "http://tempuri.org/GetEstadoCta";

    /**
     * The five actions below are used by GetRegalos-style readers and the exchange methods:
     * GetCertificados, GetCertificadosCanje, GetCertificadosById, AplicarRegalo and AplicarCanje,
     * in that order.
     */
    private static final String SOAP_ACTION5 = "http://tempuri.org/GetRegalosSuscriptor";
    private static final String SOAP_ACTION6 = "http://tempuri.org/GetListaCanjeSuscriptor";
    private static final String SOAP_ACTION7 = "http://tempuri.org/GetCertificado";
    private static final String SOAP_ACTION8 = "http://tempuri.org/HacerCanjeRegalos";
    private static final String SOAP_ACTION9 = "http://tempuri.org/HacerCanjePuntos";
    /**
     * GetLocalizaciones sends this action with no request properties.
     */
    private static final String SOAP_ACTION10 = "http://tempuri.org/GetLocalizacion";
    /**
     * GetSuscriptorCorreo sends this action, identifying the user by e-mail instead of uid.
     */
    private static final String SOAP_ACTION11 = "http://tempuri.org/ObtenerClubHabienteCorreo";


    //dirección del servicio.

    private static final String SOAP_ADDRESS = System.getProperty("laprensa.servidor", "https://soap.club.example") + "/club/servicio.asmx";

    /*Llamada al webservice
     ObtenerClubHabiente
     actualiza datos de suscriptores identificados por código
     */

    public static Usuario GetSuscriptor(String parametro1, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros
        request.addProperty("uid", parametro1);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // dotNet makes ksoap2 encode parameters the way .NET ASMX services expect; it has to be
        // set before the call serializes the request.
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        // Created before the call so that a transport or cast failure still returns a non-null
        // Usuario; only ahorrado and puntos are ever filled here.
        Usuario user = new Usuario();
        try {
            transporte.call(SOAP_ACTION, sobre);
            // The cast expects the operation to return one primitive (a JSON string); any other
            // response type throws ClassCastException, which the outer catch absorbs.
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();

            String responseResult = resultsRequestSOAP.toString();
            try {
                // Only the first element is read. For [{"ahorrado":12.5,"puntos":40}] the user
                // gets ahorrado 12.5 and puntos 40; an empty array throws from getJSONObject(0)
                // and reaches the inner catch.
                JSONArray array = new JSONArray(responseResult);
                user.setAhorrado(array.getJSONObject(0).getDouble("ahorrado"));
                user.setPuntos(array.getJSONObject(0).getDouble("puntos"));
            } catch (Exception e) {
                e.printStackTrace();
                // Both values are reset even when ahorrado was set and only puntos failed, so a
                // partial parse never leaves one real value beside one default.
                user.setAhorrado(0);
                user.setPuntos(0);
            }

        } catch (Exception e) {
            // Call and cast errors end here and the method still returns user, so the caller sees
            // the same unfilled object it would get when the service returns nothing useful.
            e.toString();
        }
        return user;
    }

    /*Llamada al webservice
     ObtenerClubHabienteCorreo
     actualiza datos de suscriptores identificados por correo
     */

    public static Usuario GetSuscriptorCorreo(String parametro1, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros
        request.addProperty("correo", parametro1);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        Usuario user = new Usuario();
        try {
            // Same flow as GetSuscriptor, but the user is looked up through the correo property
            // and SOAP_ACTION11.
            transporte.call(SOAP_ACTION11, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();

            String responseResult = resultsRequestSOAP.toString();
            try {
                // On a parse failure the values are not reset here, so if ahorrado parses and
                // puntos does not, ahorrado keeps its value and puntos keeps its default.
                JSONArray array = new JSONArray(responseResult);
                user.setAhorrado(array.getJSONObject(0).getDouble("ahorrado"));
                user.setPuntos(array.getJSONObject(0).getDouble("puntos"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.toString();
        }

        return user;
    }

    /*Llamada al webservice
     GetPromById
     Obtener datos de una promocion o beneficion identificados por id
     */

    public static Promocion_Prensa_Club GetPromocion(int parametro1, String metodo, int id) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros
        request.addProperty("idProm", parametro1);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        // Returned even when the call fails, with whatever fields were set before the failure.
        Promocion_Prensa_Club promociones = new Promocion_Prensa_Club();
        try {
            transporte.call(SOAP_ACTION2, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();

            String responseResult = resultsRequestSOAP.toString();

            try {
                // This reply is a single JSON object, not an array. Keys are read in order, so a
                // missing Nombre leaves local and the end date unset while id and description are
                // already filled.
                JSONObject promocion = new JSONObject(responseResult);
                promociones.setId_Promocion(promocion.getInt("IdPromocion"));
                promociones.setDescripcion(promocion.getString("Promocion"));
                promociones.setLocal(promocion.getString("Nombre"));
                promociones.setFecah_fin(promocion.getString("Fecha_Vencimiento"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.toString();
        }
        return promociones;
    }

    /*Llamada al webservice
     GetEstadoCta
     Obtener el estado de cuenta del usuario
     */

    public static List<EstadoCta> GetEstadoCta(String correo, String codigo, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros
        request.addProperty("id_token", correo);
        // The second property carries the user code; the first is named id_token but is filled
        // from the correo argument.
        request.addProperty("uid", codigo);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);

        // Starts empty, so a failure before the loop returns an empty list and one inside the loop
        // returns the records already added.
        List<EstadoCta> estado_c = new ArrayList<>();
        try {
            transporte.call(SOAP_ACTION4, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();

            // String.replace treats its argument literally, so this removes only the text \]\{\[\]
            // with its backslashes. The replaceAll form below removes ]{[] instead.
            String responseResult = resultsRequestSOAP.toString().replace("\\]\\{\\[\\]", "");
            // Splits the text into records at each "}," so a JSON array of objects yields one
            // string per object, each without its closing brace except the last.
            String[] response = responseResult.split("\\},");
            if (response.length > 0) {
                for (int i = 0; i < response.length; i++) {
                    response[i] = response[i].replaceAll("\\]\\{\\[\\]", "").trim();
                    // Fields are taken by position, not by key, so a value that itself contains a
                    // comma shifts every later position in that record.
                    String[] cad = response[i].trim().split(",");
                    EstadoCta estadoCta = new EstadoCta();
                    // Index 0 is skipped (in the first record it also carries the opening bracket
                    // and brace); indices 1 to 6 map to authorization id, date, promotion, amount,
                    // discount and name, and any further pieces are ignored.
                    for (int a = 0; a < cad.length; a++) {
                        switch (a) {
                            case 1:
                                // For a piece "IdAutorizacion":"17", propiedad returns 17" and the
                                // quote removal leaves 17; a non-integer value throws and ends the
                                // whole loop through the outer catch.
                                estadoCta.setIdAutorizacion(Integer.parseInt(propiedad(cad[a]).toString().replaceAll("\"", "")));
                                break;
                            case 2:
                                estadoCta.setFecha(propiedad(cad[a]).toString().replaceAll("\"", ""));
                                break;
                            case 3:
                                estadoCta.setPromocion(propiedad(cad[a]).toString().replaceAll("\"", ""));
                                break;
                            case 4:
                                // Amount and discount must be quoted numbers, because propiedad
                                // needs a :" separator; an unquoted value throws before
                                // parseDouble is reached.
                                estadoCta.setMonto(Double.parseDouble(propiedad(cad[a]).toString().replaceAll("\"", "")));
                                break;
                            case 5:
                                estadoCta.setMonto_descuento(Double.parseDouble(propiedad(cad[a]).toString().replaceAll("\"", "")));
                                break;
                            case 6:
                                estadoCta.setNombre(propiedad(cad[a]).toString().replaceAll("\"", ""));
                                break;
                        }
                    }
                    // Added even when the record had fewer than seven pieces, leaving the missing
                    // fields at their defaults.
                    estado_c.add(estadoCta);
                }
            } else
                estado_c = null;

        } catch (Exception e) {
            e.toString();
        }

        return estado_c;
    }

    /*Llamada al webservice
     validar cuenta
     */

    public static String validarCuenta(String correo, String codigo, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros
        request.addProperty("id_token", correo);
        request.addProperty("uid", codigo);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        // Stays null when the call or cast fails, so callers must check for null; on success it is
        // the raw reply text, unparsed.
        String response = null;
        try {
            transporte.call(SOAP_ACTION4, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            response = resultsRequestSOAP.toString();
        } catch (Exception e) {
            e.toString();
        }
        return response;
    }

    /*Llamada al webservice
     GetRegalosSuscriptor
     Obtener regalos disponibles para canjear
     */
    public static List<Certificados> GetCertificados(String parametro1, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);
        request.addProperty("uid", parametro1);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        // One entry per array element; a missing key or non-numeric value stops the loop, leaving
        // only the certificates parsed before it.
        List<Certificados> certificados = new ArrayList<>();

        try {
            transporte.call(SOAP_ACTION5, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            String responseResult = resultsRequestSOAP.toString();
            try {
                JSONArray array = new JSONArray(responseResult);
                for (int i = 0; i < array.length(); i++) {
                    Certificados certificado = new Certificados();
                    // This reader takes the id from id_certificado_asociado and does not read
                    // valor_ptos, unlike GetCertificadosById and GetCertificadosCanje.
                    certificado.setIdentificador(array.getJSONObject(i).getInt("id_certificado_asociado"));
                    certificado.setDescripcion(array.getJSONObject(i).getString("descripcion"));
                    certificado.setFechaVencimiento(array.getJSONObject(i).getString("fecha_vencimiento"));
                    certificado.setValor(array.getJSONObject(i).getDouble("valor"));
                    certificado.setMoneda(array.getJSONObject(i).getString("moneda"));
                    certificado.setLocal(array.getJSONObject(i).getString("local"));
                    certificado.setPolitica(array.getJSONObject(i).getString("politicas"));
                    certificados.add(certificado);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.toString();
        }
        return certificados;
    }

    /**
     * Sends a request with no properties and reads IdDetalle, Local, Latitud, Longitud and
     * Promocion from each array element; latitude and longitude are read with getString and kept
     * as text, and the list holds the entries parsed before any failure.
     */
    public static List<Locales> GetLocalizaciones(String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        List<Locales> localizaciones = new ArrayList<>();

        try {
            transporte.call(SOAP_ACTION10, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            String responseResult = resultsRequestSOAP.toString();
            try {
                JSONArray array = new JSONArray(responseResult);
                for (int i = 0; i < array.length(); i++) {
                    Locales localizacion = new Locales();
                    localizacion.setIddetalle(array.getJSONObject(i).getInt("IdDetalle"));
                    localizacion.setLocal(array.getJSONObject(i).getString("Local"));
                    localizacion.setLatitud(array.getJSONObject(i).getString("Latitud"));
                    localizacion.setLongitud(array.getJSONObject(i).getString("Longitud"));
                    localizacion.setPromocion(array.getJSONObject(i).getString("Promocion"));
                    localizaciones.add(localizacion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.toString();
        }
        return localizaciones;
    }

    /*Llamada al webservice
     Obtener regalos por ID
     */

    public static Certificados GetCertificadosById(int parametro1, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        // The certificate id is sent under the property name id; the reply is an array of which
        // only element 0 is read.
        request.addProperty("id", parametro1);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        Certificados certificados = new Certificados();
        try {
            transporte.call(SOAP_ACTION7, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            String responseResult = resultsRequestSOAP.toString();
            try {
                JSONArray array = new JSONArray(responseResult);
                // The local name comes from Nombre here rather than local, and valor_ptos is read
                // as an int; the first missing key stops the remaining setters and leaves a partly
                // filled object.
                certificados.setIdentificador(array.getJSONObject(0).getInt("id_certificado"));
                certificados.setDescripcion(array.getJSONObject(0).getString("descripcion"));
                certificados.setFechaVencimiento(array.getJSONObject(0).getString("fecha_vencimiento"));
                certificados.setValor(array.getJSONObject(0).getDouble("valor"));
                certificados.setMoneda(array.getJSONObject(0).getString("moneda"));
                certificados.setLocal(array.getJSONObject(0).getString("Nombre"));
                certificados.setValorPtos(array.getJSONObject(0).getInt("valor_ptos"));
                certificados.setPolitica(array.getJSONObject(0).getString("politicas"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.toString();
        }

        return certificados;
    }

    /*Llamada al webservice
     GetListaCanjeSuscriptor
     Obtener puntos disponibles para los canjes
     */

    public static List<Certificados> GetCertificadosCanje(String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        // No user identifier is sent; keys match GetCertificados except that the id is
        // id_certificado and valor_ptos is also read.
        List<Certificados> certificados = new ArrayList<>();

        try {
            transporte.call(SOAP_ACTION6, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            String responseResult = resultsRequestSOAP.toString();
            try {
                JSONArray array = new JSONArray(responseResult);
                for (int i = 0; i < array.length(); i++) {
                    Certificados certificado = new Certificados();
                    certificado.setIdentificador(array.getJSONObject(i).getInt("id_certificado"));
                    certificado.setDescripcion(array.getJSONObject(i).getString("descripcion"));
                    certificado.setFechaVencimiento(array.getJSONObject(i).getString("fecha_vencimiento"));
                    certificado.setValor(array.getJSONObject(i).getDouble("valor"));
                    certificado.setMoneda(array.getJSONObject(i).getString("moneda"));
                    certificado.setLocal(array.getJSONObject(i).getString("local"));
                    certificado.setValorPtos(array.getJSONObject(i).getInt("valor_ptos"));
                    certificado.setPolitica(array.getJSONObject(i).getString("politicas"));
                    certificados.add(certificado);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.toString();
        }
        return certificados;
    }

    /*Llamada al webservice
     ObtenerClubHabiente
     actualiza datos de suscriptores identificados por código y cedula
     */

    public static Usuario UpUserSuscriptor(Object parametro1, String parametro2, String parametro3, int parametro4, String metodo) {

        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros
        request.addProperty("codigo", parametro2);
        // Only codigo and cedula are sent, with the same action constant as GetSuscriptor.
        request.addProperty("cedula", parametro3);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);

        Usuario user = new Usuario();
        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();

            String response = resultsRequestSOAP.toString();
            // The reply is cut on commas and read by position rather than parsed as JSON.
            String cad[] = response.split(",");

            // A reply with no comma yields one piece and the method returns null; otherwise only
            // positions 7 to 11 that exist are used. A 9-piece reply sets modalidad and
            // tipoModalidad but leaves puntos, ahorrado and the end date unset.
            if (cad.length > 1) { //si hay valores en la respuesta se agregan al objeto.
                for (int i = 0; i < cad.length; i++) {
                    switch (i) {
                        case 7:
                            user.setModalidad(propiedad(cad[i]).toString().replace("\"", ""));
                            break;
                        case 8:
                            user.setTipoModalidad(propiedad(cad[i]).toString().replace("\"", ""));
                            break;
                        case 9:
                            // A propiedad or parseDouble failure here ends the loop, and the outer
                            // catch returns the user with only the fields set so far.
                            user.setPuntos(Double.parseDouble(propiedad(cad[i]).toString().replace("\"", "")));
                            break;
                        case 10:
                            user.setAhorrado(Double.parseDouble(propiedad(cad[i]).toString().replace("\"", "")));
                            break;
                        case 11:
                            user.setFecha_fin(propiedad(cad[i]).toString().replace("\"", ""));
                            break;
                    }
                }
            } else
                user = null;
        } catch (Exception e) {
            e.toString();
        }
        return user;
    }

    /*Llamada al webservice
     AutorizacionAhorro
     actualiza autorizacion y suma del total ahorrado
     */


    public static String InsertAutorizacionApp(Usuario user, String monto, String fecha, int promId, String latitud, String longitud, String metodo) {
        // asignar el metodo a llamar.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        //agregar los parametros

        request.addProperty("uid", user.getSuscriptor());
        // user must be non-null because getSuscriptor is called before the try; the fecha argument
        // is sent under the property name factura and promId goes as an int.
        request.addProperty("monto", monto);
        request.addProperty("factura", fecha);
        request.addProperty("promocion", promId);

        request.addProperty("longitud",longitud);
        request.addProperty("latitud",latitud);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        Usuario u = new Usuario();
        // The empty string is both the start value and the failure value, so callers can treat
        // only a non-empty reply as a result from the service.
        String resp = "";
        try {
            transporte.call(SOAP_ACTION3, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            resp = resultsRequestSOAP.toString();

        } catch (Exception e) {
            resp = "";
        }
        return resp;
    }


    //Metodo para canjear regalos al usuario

    public static int AplicarRegalo(int parametro1, String parametro2, String latitud, String longitud, String metodo) {
        //parametro1 -> identificador del certifiado parametro2->uid del usuario.

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, metodo);

        request.addProperty("uid", parametro2);
        // Same properties in the same order as AplicarCanje; only the action and the operation
        // name differ.
        request.addProperty("certificado", parametro1);

        request.addProperty("longitud",longitud);
        request.addProperty("latitud",latitud);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        int response = 0;
        try {
            transporte.call(SOAP_ACTION8, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();
            // The reply must be an integer in text form; a non-numeric reply throws and, like a
            // failed call, makes the method return 0.
            response = Integer.parseInt(resultsRequestSOAP.toString());

        } catch (Exception e) {
            e.toString();
            return 0;
        }
        return response;
    }

    //Metodo para canjear puntos del usuario

    public static int AplicarCanje(int parametro1, String parametro2, String latitud, String longitud) {
        //parametro1 -> identificador del certificado parametro2->uid del usuario.

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "HacerCanjePuntos");

        // Unlike the other methods, the operation name on the request is fixed instead of taken
        // from a caller argument.
        request.addProperty("uid", parametro2);
        request.addProperty("certificado", parametro1);

        request.addProperty("longitud",longitud);
        request.addProperty("latitud",latitud);

        //se crea el sobre
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        //llamada al servicio web.
        HttpTransportSE transporte = new HttpTransportSE(SOAP_ADDRESS);
        int response = 0;
        try {
            transporte.call(SOAP_ACTION9, sobre);
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) sobre.getResponse();

            // Same parsing as AplicarRegalo; a failure leaves response at its initial 0, which is
            // what is returned.
            response = Integer.parseInt(resultsRequestSOAP.toString());

        } catch (Exception e) {
            e.toString();
        }
        return response;
    }

    /*
     * Metodo para separar los datos de tipo Clave:Valor
     */

    public static String propiedad(String cad) {
        // Splits on the two characters :" so the key and the value's opening quote are dropped.
        // For "Puntos":"150" it returns 150 followed by a quote, which callers strip. A piece
        // without :" gives one element and throws ArrayIndexOutOfBoundsException; a value that
        // itself contains :" is cut at that point.
        String data[] = cad.split(":\"");
        return data[1].toString();
    }
}
