// Stand-in for OneSignal's OSNotificationAction (not served): how a notification was opened.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened
    }

    public ActionType type = ActionType.Opened;
}
