// Stand-in for flexbox's FlexDirection (only an AndroidX version served).
package com.google.android.flexbox;

public interface FlexDirection {

    int ROW = 0;
}
