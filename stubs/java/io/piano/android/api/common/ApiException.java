// Stand-in for Piano's io.piano.android.api.common.ApiException (not served).
package io.piano.android.api.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
