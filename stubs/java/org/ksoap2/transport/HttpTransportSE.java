// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (not served): POSTs a SOAP 1.1 envelope over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** A SOAP Fault (whatever the status) or an HTTP status other than 2xx throws IOException. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] peticion = envelope.escribir().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            con.setFixedLengthStreamingMode(peticion.length);
            try (OutputStream salida = con.getOutputStream()) {
                salida.write(peticion);
            }
            int codigo = con.getResponseCode();
            boolean correcto = codigo / 100 == 2;
            // An error reply is read only when it is XML, since it may carry a soap:Fault.
            if (!correcto && !String.valueOf(con.getContentType()).contains("xml")) {
                throw new IOException("HTTP " + codigo);
            }
            try (InputStream entrada = correcto ? con.getInputStream() : con.getErrorStream()) {
                envelope.leer(entrada);
            }
            if (!correcto) {
                throw new IOException("HTTP " + codigo);
            }
        } finally {
            con.disconnect();
        }
    }
}
