// Stand-in for kobjects' Base64 (shipped with ksoap2, which no reachable registry serves).
package org.kobjects.base64;

/**
 * Base64 decoding of the chunks that the service sends.
 */
public class Base64 {
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
