// Stand-in for Piano's io.piano.android.composer.MeterExpiredListener (not served).
package io.piano.android.composer;

import io.piano.android.composer.model.MeterExpired;

public interface MeterExpiredListener {

    void onExecuted(MeterExpired data);
}
