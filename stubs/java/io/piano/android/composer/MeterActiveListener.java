// Stand-in for Piano's io.piano.android.composer.MeterActiveListener (not served).
package io.piano.android.composer;

import io.piano.android.composer.model.MeterActive;

public interface MeterActiveListener {

    void onExecuted(MeterActive data);
}
