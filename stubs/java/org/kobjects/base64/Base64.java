/*
 * Stand-in (stubs/): a small replacement for kobjects' Base64, which no reachable registry
 * serves. Only the member the app calls: standard Base64 text of the bytes.
 */
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
