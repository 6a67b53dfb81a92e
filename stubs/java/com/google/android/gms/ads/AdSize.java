// Stand-in for Google Mobile Ads' AdSize (no support-library version served): a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
