// Stand-in for Piano's io.piano.android.composer.model.EventExecutionContext (not served).
package io.piano.android.composer.model;

import java.util.List;

public class EventExecutionContext {

    public List<Object> activeMeters;
}
