// Stand-in for Google Mobile Ads' MobileAds (no support-library version served): starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
