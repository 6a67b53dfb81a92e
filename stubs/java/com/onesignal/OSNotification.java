// Stand-in for OneSignal's OSNotification (not served): holds the payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload = new OSNotificationPayload();
}
