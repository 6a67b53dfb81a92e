// Stand-in for Piano's io.piano.android.composer.model.ShowTemplate (not served): the paywall template event.
package io.piano.android.composer.model;

public class ShowTemplate {

    public boolean showCloseButton;
}
