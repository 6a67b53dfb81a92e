// Stand-in for flexbox's JustifyContent (only an AndroidX version served).
package com.google.android.flexbox;

public interface JustifyContent {

    int FLEX_START = 0;
}
