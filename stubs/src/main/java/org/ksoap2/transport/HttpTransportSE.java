/*
 * Stand-in for the ksoap2-android library, which no reachable registry serves: only the members
 * that this app calls, written from its callers.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Posts a SOAP envelope over HTTP and reads the reply into it. */
public class HttpTransportSE {

    private final Proxy proxy;
    private final String url;
    private final int timeout;
    public boolean debug;
    public String responseDump = "";

    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope sobre = (SoapSerializationEnvelope) envelope;
        byte[] peticion = sobre.write().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        // Only SOAPAction, Content-Type and the caller's headers go out; ksoap2 also sends its own
        // User-Agent, Connection: close and Accept-Encoding: gzip.
        con.setRequestProperty("SOAPAction", soapAction);
        con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        if (headers != null) {
            for (HeaderProperty h : headers) {
                con.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        con.setFixedLengthStreamingMode(peticion.length);
        try (OutputStream os = con.getOutputStream()) {
            os.write(peticion);
        }

        int estado = con.getResponseCode();
        InputStream is = estado >= 400 ? con.getErrorStream() : con.getInputStream();
        if (is == null) {
            throw new IOException("El servicio web respondió con el estado HTTP " + estado);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = is) {
            in.transferTo(bos);
        }
        byte[] respuesta = bos.toByteArray();
        responseDump = debug ? new String(respuesta, StandardCharsets.UTF_8) : "";

        String tipo = con.getContentType();
        if (estado >= 400 && (tipo == null || !tipo.contains("xml"))) {
            // This is a plain IOException, where ksoap2 throws an HttpResponseException that
            // carries the status.
            throw new IOException("El servicio web respondió con el estado HTTP " + estado);
        }
        sobre.bodyIn = null;
        sobre.parse(new ByteArrayInputStream(respuesta));
    }
}
