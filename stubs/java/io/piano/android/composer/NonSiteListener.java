// Stand-in for Piano's io.piano.android.composer.NonSiteListener (not served).
package io.piano.android.composer;

import io.piano.android.composer.model.NonSite;

public interface NonSiteListener {

    void onExecuted(NonSite data);
}
