// Stand-in for Piano's io.piano.android.composer.ShowLoginListener (not served).
package io.piano.android.composer;

import io.piano.android.composer.model.ShowLogin;

public interface ShowLoginListener {

    void onExecuted(ShowLogin data);
}
