// Stand-in for OneSignal's OSNotificationPayload (not served): the data a notification carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
    public String launchURL;
}
