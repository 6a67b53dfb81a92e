// Stand-in for Piano's io.piano.android.composer.CustomParams (not served): chained setters, nothing is sent.
package io.piano.android.composer;

public class CustomParams {

    public CustomParams content(String key, String value) {
        return this;
    }

    public CustomParams user(String key, String value) {
        return this;
    }

    public CustomParams request(String key, String value) {
        return this;
    }
}
