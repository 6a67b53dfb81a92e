// Stand-in for Firebase Analytics (only AndroidX versions served): records nothing outside the app.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCIA = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCIA;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }

    public void setUserProperty(String name, String value) {
    }
}
