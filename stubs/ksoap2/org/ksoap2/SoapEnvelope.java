// Stand-in for ksoap2, which no reachable registry serves: only what the app calls.
package org.ksoap2;

/**
 * A SOAP envelope of one version; SoapSerializationEnvelope writes the request and keeps the
 * answer.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
