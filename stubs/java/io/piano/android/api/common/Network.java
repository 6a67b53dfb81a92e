// Stand-in for Piano's io.piano.android.api.common.Network (not served): only used as a type.
package io.piano.android.api.common;

public class Network {
}
