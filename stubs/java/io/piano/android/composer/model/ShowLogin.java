// Stand-in for Piano's io.piano.android.composer.model.ShowLogin (not served).
package io.piano.android.composer.model;

public class ShowLogin {

    public String userProvider;
}
