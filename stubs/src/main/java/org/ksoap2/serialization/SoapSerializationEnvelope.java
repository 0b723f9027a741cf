/*
 * Stand-in for the ksoap2-android library, which no reachable registry serves: only the members
 * that this app calls, written from its callers.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Writes bodyOut as the SOAP request and reads the reply into bodyIn: an element with only text
 * becomes a SoapPrimitive, one with child elements or attributes a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public boolean implicitTypes;
    /**
     * Never read here; in ksoap2 it changes how request namespaces are written for .NET services.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Every caller turns adornments off, and none are written. */
    public void setAddAdornments(boolean addAdornments) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply element's children: null for none, the child itself for one, else a Vector. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject respuesta = (SoapObject) bodyIn;
        if (respuesta == null || respuesta.getPropertyCount() == 0) {
            return null;
        }
        if (respuesta.getPropertyCount() == 1) {
            return respuesta.getProperty(0);
        }
        Vector<Object> hijos = new Vector<Object>();
        for (int i = 0; i < respuesta.getPropertyCount(); i++) {
            hijos.add(respuesta.getProperty(i));
        }
        return hijos;
    }

    /** The request document. */
    public String write() {
        StringBuilder sb = new StringBuilder("<sobre:Envelope xmlns:tipo=\"" + XSI + "\" xmlns:esquema=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:sobre=\"" + env + "\"><sobre:Body>");
        writeElement(sb, (SoapObject) bodyOut, true);
        return sb.append("</sobre:Body></sobre:Envelope>").toString();
    }

    private void writeElement(StringBuilder sb, SoapObject objeto, boolean raiz) {
        String ns = objeto.getNamespace();
        boolean conNs = raiz && ns != null && !ns.isEmpty();
        String nombre = conNs ? "ws:" + objeto.getName() : objeto.getName();
        sb.append('<').append(nombre);
        if (conNs) {
            sb.append(" xmlns:ws=\"").append(escape(ns)).append('"');
        }
        sb.append('>');
        for (int i = 0; i < objeto.getPropertyCount(); i++) {
            PropertyInfo p = objeto.getPropertyInfo(i);
            Object valor = p.getValue();
            if (valor instanceof SoapObject) {
                writeElement(sb, (SoapObject) valor, false);
            } else if (valor == null) {
                sb.append('<').append(p.getName()).append(" tipo:nil=\"true\" />");
            } else {
                sb.append('<').append(p.getName());
                // Each value is typed esquema:string whatever its class, and is typed even with
                // implicitTypes on when it has no type; ksoap2 maps each class to its own schema
                // type and writes no type with implicitTypes on.
                if (!implicitTypes || p.getType() == null) {
                    sb.append(" tipo:type=\"esquema:string\"");
                }
                sb.append('>').append(escape(valor.toString())).append("</").append(p.getName()).append('>');
            }
        }
        sb.append("</").append(nombre).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the reply: bodyIn is the Body's first element, or a SoapFault. */
    public void parse(InputStream entrada) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(entrada, null);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Object elemento = readElement(parser);
                    // Only the first Body element is kept and no href is resolved, where ksoap2
                    // joins multiRef elements to their href.
                    if (bodyIn == null) {
                        bodyIn = elemento instanceof SoapObject && "Fault".equals(((SoapObject) elemento).getName())
                                ? new SoapFault(((SoapObject) elemento).getPropertySafelyAsString("faultstring"))
                                : elemento;
                    }
                }
                return;
            }
        }
    }

    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject objeto = new SoapObject(parser.getNamespace(), parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Dropping the XSI attributes means a nil element comes back as an empty SoapObject,
            // not as null as in ksoap2.
            if (!XSI.equals(parser.getAttributeNamespace(i))) {
                objeto.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
        }
        StringBuilder texto = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                objeto.addProperty(parser.getName(), readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                texto.append(parser.getText());
            }
        }
        if (objeto.getPropertyCount() == 0 && objeto.getAttributes().isEmpty() && texto.length() > 0) {
            return new SoapPrimitive(objeto.getNamespace(), objeto.getName(), texto.toString());
        }
        return objeto;
    }
}
