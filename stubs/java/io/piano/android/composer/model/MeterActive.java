// Stand-in for Piano's io.piano.android.composer.model.MeterActive (not served): an event with no field read.
package io.piano.android.composer.model;

public class MeterActive {
}
