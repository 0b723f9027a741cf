/*
 * Stand-in for the ksoap2-android library, which no reachable registry serves: only the members
 * that this app calls, written from its callers.
 */
package org.ksoap2;

/** An HTTP header sent with a SOAP call. */
public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
