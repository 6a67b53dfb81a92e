// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served): writes the SOAP 1.1 request, reads the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Returns bodyIn as is: the reply's first result element as text, or null. ksoap2 instead
     * takes the body's properties and throws SoapFault for a fault.
     */
    public Object getResponse() {
        return bodyIn;
    }

    /** The request: dotNet puts the method's namespace as the default one, else as the prefix n0. */
    public String escribir() {
        SoapObject metodo = (SoapObject) bodyOut;
        String etiqueta = dotNet ? metodo.name : "n0:" + metodo.name;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body><").append(etiqueta)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escapar(metodo.namespace)).append("\">");
        for (int i = 0; i < metodo.nombres.size(); i++) {
            String nombre = metodo.nombres.get(i);
            Object valor = metodo.valores.get(i);
            sb.append('<').append(nombre).append('>');
            if (valor != null) {
                sb.append(escapar(valor.toString()));
            }
            sb.append("</").append(nombre).append('>');
        }
        return sb.append("</").append(etiqueta).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the reply: the first child of the *Response element becomes bodyIn; a Fault throws. */
    public void leer(InputStream entrada) throws IOException {
        Element sobre;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            sobre = fabrica.newDocumentBuilder().parse(entrada).getDocumentElement();
        } catch (Exception e) {
            throw new IOException(e);
        }
        Element respuesta = hijo(hijo(sobre, "Body"), null);
        if (respuesta == null) {
            throw new IOException("Respuesta SOAP sin cuerpo");
        }
        // A fault throws a plain IOException with the faultstring text here, not ksoap2's
        // SoapFault.
        if ("Fault".equals(respuesta.getLocalName())) {
            Element texto = hijo(respuesta, "faultstring");
            throw new IOException((texto != null ? texto : respuesta).getTextContent());
        }
        Element resultado = hijo(respuesta, null);
        bodyIn = resultado == null ? null
                : new SoapPrimitive(resultado.getNamespaceURI(), resultado.getLocalName(), resultado.getTextContent());
    }

    private static Element hijo(Element padre, String nombre) {
        if (padre == null) {
            return null;
        }
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nombre == null || nombre.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
