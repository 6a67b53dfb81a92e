// Stand-in for the OneSignal 3.x push SDK (not served with its dependencies): keeps the handler, the subscription flag and the tags.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {

        private NotificationOpenedHandler manejador;

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            manejador = handler;
            return this;
        }

        public void init() {
            manejadorAbierta = manejador;
        }
    }

    private static NotificationOpenedHandler manejadorAbierta;
    private static boolean suscrito = true;
    private static final Map<String, String> etiquetas = new HashMap<>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        suscrito = enable;
    }

    public static void enableSound(boolean enable) {
    }

    public static void enableVibrate(boolean enable) {
    }

    /** As in the SDK, a null or empty value deletes the tag. */
    public static void sendTag(String key, String value) {
        if (value == null || value.isEmpty()) {
            etiquetas.remove(key);
        } else {
            etiquetas.put(key, value);
        }
    }

    public static boolean estaSuscrito() {
        return suscrito;
    }

    public static Map<String, String> obtenerEtiquetas() {
        return new HashMap<>(etiquetas);
    }

    /** What the push service does when the reader opens a notification: hands it to the registered handler, if any. */
    public static void entregarNotificacionAbierta(JSONObject additionalData, String launchURL) {
        if (manejadorAbierta != null) {
            manejadorAbierta.notificationOpened(new OSNotificationOpenResult(additionalData, launchURL));
        }
    }
}
