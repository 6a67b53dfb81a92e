// Stand-in for Piano's io.piano.android.composer.model.NonSite (not served).
package io.piano.android.composer.model;

public class NonSite {

    public EventExecutionContext eventExecutionContext = new EventExecutionContext();
}
