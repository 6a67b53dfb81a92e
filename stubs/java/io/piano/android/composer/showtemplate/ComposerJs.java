// Stand-in for Piano's io.piano.android.composer.showtemplate.ComposerJs (not served): the template's JS bridge.
package io.piano.android.composer.showtemplate;

public class ComposerJs {

    public void closeAndRefresh(String containerName) {
    }
}
