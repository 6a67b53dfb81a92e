// Stand-in for Piano's io.piano.android.composer.exception.ComposerException (not served).
package io.piano.android.composer.exception;

public class ComposerException extends Exception {

    public ComposerException(String message) {
        super(message);
    }
}
