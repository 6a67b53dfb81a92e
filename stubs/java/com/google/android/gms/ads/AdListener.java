// Stand-in for Google Mobile Ads' AdListener (no support-library version served): the stand-in views never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
