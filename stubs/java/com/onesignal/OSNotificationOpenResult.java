// Stand-in for OneSignal's OSNotificationOpenResult (not served): an opened notification and its action.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {

    public OSNotification notification = new OSNotification();
    public OSNotificationAction action = new OSNotificationAction();

    OSNotificationOpenResult(JSONObject additionalData, String launchURL) {
        notification.payload.additionalData = additionalData;
        notification.payload.launchURL = launchURL;
    }
}
