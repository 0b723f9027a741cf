package mx.com.miritix.keplermovil.clases;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/** The envelope of the ERP's SOAP calls, made with the endpoint's URL as namespace. */
public class SAPSerializationEnvelope extends SoapSerializationEnvelope {

    public SAPSerializationEnvelope(int soapVersion, String namespace) {
        super(soapVersion);
    }
}
