// Stand-in for Piano's io.piano.android.composer.exception.ComposerExceptionListener (not served).
package io.piano.android.composer.exception;

public interface ComposerExceptionListener {

    void onComposerException(ComposerException exception);
}
