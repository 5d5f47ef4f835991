// Stand-in for ksoap2, which no reachable registry serves: only what the app calls.
package org.ksoap2.serialization;

/**
 * Lets an envelope carry byte[] values, written as Base64.
 */
public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}
