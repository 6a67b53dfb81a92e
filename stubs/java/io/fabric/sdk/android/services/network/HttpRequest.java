// Stand-in for Fabric's io.fabric.sdk.android.services.network.HttpRequest (not served): only its Base64 helper.
package io.fabric.sdk.android.services.network;

public class HttpRequest {

    public static class Base64 {

        public static String encodeBytes(byte[] source) {
            return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
        }
    }
}
