// Stand-in for Piano's io.piano.android.composer.ShowTemplateListener (not served).
package io.piano.android.composer;

import io.piano.android.composer.model.ShowTemplate;

public interface ShowTemplateListener {

    void onExecuted(ShowTemplate data);
}
