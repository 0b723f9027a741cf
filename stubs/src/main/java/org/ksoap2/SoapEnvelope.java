/*
 * Stand-in for the ksoap2-android library, which no reachable registry serves: only the members
 * that this app calls, written from its callers.
 */
package org.ksoap2;

/** A SOAP envelope: what is sent (bodyOut) and what came back (bodyIn). */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public String env = "http://schemas.xmlsoap.org/soap/envelope/";
    public Object bodyOut;
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }
}
