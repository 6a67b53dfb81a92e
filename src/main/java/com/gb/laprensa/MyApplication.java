/*
 * Sets up the process at startup: a Piano client with any stored OAuth token, AdMob, OneSignal
 * push, and a delayed data sync. cargarDatos, when online, posts UpdateProcessTask after 15
 * seconds. That task fetches a list of process records, and its onPostExecute compares each
 * record's server date with timestamps in SharedPreferences. When a record is newer, it starts
 * DownloadTask for categories or DownloadBeaconsTask for beacons. All tasks share static fields
 * for context, preferences, fetched data and date strings. For that reason, context must be
 * assigned before cargarDatos runs.
 */
package com.gb.laprensa;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.gb.laprensa.database.RepositorioBeacon;
import com.gb.laprensa.database.RepositorioCategoria;
import com.gb.laprensa.database.RepositorioPromocionPrensaClub;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.piano.android.api.PianoClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Application context that the tasks, the push setup and the notification handler use instead
     * of the cargarDatos argument.
     */
    static Context context;
    /**
     * Each element is an object read for the keys proces_catagoria, procesa_beacons and
     * fecha_ultimo_proceso.
     */
    static JSONArray processUpdate;
    static List<String> listUUIDs;
    static List<Categoria> lstCategoria;
    /**
     * Server date string in yyyy-MM-dd'T'HH:mm:ss form. It is set when a category record is seen
     * and parsed after a successful download to become the stored timestamp.
     */
    static String fechaCategoria;
    /**
     * Same as fechaCategoria, but for the beacon record. It stays null if no beacon record has
     * been read.
     */
    static String fechaBeacon;
    /**
     * Reassigned in several places, always to the same "com.gb.laprensa" preferences file.
     */
    static SharedPreferences prefs;
    static boolean resultadoLPC;
    /**
     * These keys live in that preferences file: the category and beacon keys hold milliseconds,
     * and the LPC key holds a boolean.
     */
    static String nameCatPref = "CategoriaUpdate";
    static String nameBeaPref = "BeaconUpdate";
    static String nameLPCPref = "LPCActive";
    private PianoClient pianoClient;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, so the static ConfigurarNotificacionesPush can register it. It routes a tapped
     * notification either to a news item or to a launch URL.
     */
    private static final OneSignal.NotificationOpenedHandler notificationOpenedHandler = new OneSignal.NotificationOpenedHandler() {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String launchUrl = result.notification.payload.launchURL;
            Integer id_noticia = 0;

            // Additional data marks a news notification. getInt throws JSONException when
            // id_noticia is missing or not numeric, and that exception is logged below.
            if (data != null) {
                try {
                    id_noticia = data.getInt("id_noticia");
                    if (id_noticia != 0) {
                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK is required to start an activity from the application context.
                        // REORDER_TO_FRONT brings an existing MainActivity forward instead of
                        // stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("id_noticia", id_noticia);
                        context.startActivity(intent);
                    } else {
                        Log.e("NotificacionesPush", String.format("Los datos en la notificación no son válidos. id_noticia: %d", id_noticia));
                    }

                } catch (JSONException e) {
                    Log.e("NotificacionesPush", "No se pudo recuperar la información de la noticia. " + e.getMessage());
                }
            } else {
                // With no additional data, the notification's launch URL is opened in UrlActivity,
                // but only if it is non-empty.
                launchUrl = result.notification.payload.launchURL;

                if (launchUrl != null && launchUrl.length() > 0) {
                    Intent intent = new Intent(context, UrlActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url_parameter", launchUrl);
                    intent.putExtra("tipo", 1);
                    context.startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Any failure during Piano setup is swallowed so that the rest of startup continues.
        // pianoClient then stays null, and getPianoClient returns null.
        try {
            pianoClient = new PianoClient(this, "YOUR_PIANO_APP_ID", "https://api.tinypass.com/api/v3");
            // A missing or empty token in the "oauth" preferences leaves the client without an
            // access token.
            String accessToken = getSharedPreferences("oauth", MODE_PRIVATE).getString("accessToken", null);
            if (!TextUtils.isEmpty(accessToken)) {
                pianoClient.setAccessToken(accessToken);
            }
        } catch (Exception e) {
        }

        // Must come before cargarDatos, because the push setup and the sync tasks read this static
        // field.
        context = getApplicationContext();
        cargarDatos(context);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Marcamos LPC como activo en las preferencias.
        prefs = getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        // Written on every start. apply saves asynchronously without blocking onCreate.
        prefs.edit().putBoolean(nameLPCPref, true).apply();
    }

    /**
     * Does nothing when Utilidades.hayInternet reports no connection. Each call schedules another
     * sync and runs the push setup again.
     */
    public static void cargarDatos(Context ctx) {
        if (Utilidades.hayInternet(ctx)) {
            // Initialize Handler
            Handler handler = new Handler();
            // Delay 15 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new UpdateProcessTask().execute("");
                }
            }, 15000);
            // Push setup runs immediately; only the data sync waits the 15 seconds.
            ConfigurarNotificacionesPush();
        }
    }

    /**
     * Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
     * during startup.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private static void ConfigurarNotificacionesPush() {
        OneSignal.startInit(context).autoPromptLocation(false).setNotificationOpenedHandler(notificationOpenedHandler).init();
        // Push subscription defaults to on until "PushNotificationFlag" is stored as false.
        boolean bEnableNotifications = context.getSharedPreferences("AppLPAndroidPref", Context.MODE_PRIVATE).getBoolean("PushNotificationFlag", true);
        OneSignal.setSubscription(bEnableNotifications);
        OneSignal.enableSound(true);
        OneSignal.enableVibrate(true);

        // Tags are sent only when a user is saved locally. esSuscritor is "1" only for a non-null,
        // non-empty subscriber value, so null or "" gives "0".
        Usuario usuario = RepositorioUsuario.obtenerUsuario(context);
        if (usuario != null) {

            OneSignal.sendTag("email", usuario.getEmail());

            if (usuario.getSuscriptor() != null) {
                if (usuario.getSuscriptor().length() > 0) {
                    OneSignal.sendTag("esSuscritor", "1");
                } else {
                    OneSignal.sendTag("esSuscritor", "0");
                }
            } else {
                OneSignal.sendTag("esSuscritor", "0");
            }
        }
    }

    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public PianoClient getPianoClient() {
        return pianoClient;
    }

    private static class DownloadBeaconsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... str) {
            try {
                // Obteniendo fecha de actualización de beacons
                long hoyMiliseg = Calendar.getInstance().getTimeInMillis();
                prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
                // Defaulting to the current time makes "stored equals now" mean that no beacon
                // date has been saved yet.
                long fechaBeaconPrefMiliseg = prefs.getLong(nameBeaPref, hoyMiliseg); // Obtenemos la última fecha de actualización, si no existe virá valor defecto.

                // Example: a date stored 25 hours ago satisfies now minus 24 h > stored, so
                // beacons are refreshed. A date stored 2 hours ago matches neither branch, so
                // nothing is downloaded. A missing date takes the equality branch.
                if ((hoyMiliseg - (24 * 60 * 60 * 1000)) > fechaBeaconPrefMiliseg) {
                    // función consumir web service beacons
                    RepositorioBeacon.consumirBeaconWS(context);
                    listUUIDs = RepositorioBeacon.retornarUUIDs(context);
                    // The date is saved only when at least one UUID is returned, so an empty
                    // result is retried on the next run. A null list throws, and the catch below
                    // logs it.
                    if (listUUIDs.size() > 0) {
                        // Actualizando fecha en el caché
                        prefs.edit().putLong(nameBeaPref, hoyMiliseg).apply();
                    }
                } else if (hoyMiliseg == fechaBeaconPrefMiliseg) {
                    RepositorioBeacon.consumirBeaconWS(context);
                    listUUIDs = RepositorioBeacon.retornarUUIDs(context);
                    if (listUUIDs.size() > 0) {
                        // Actualizando fecha en el caché
                        prefs.edit().putLong(nameBeaPref, hoyMiliseg).apply();
                    }
                }
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String jResult) {
            super.onPostExecute(jResult);
            // Guardar la fecha del último proceso de beacons
            try {
                // Replaces the device time with the parsed server date. If listUUIDs or
                // fechaBeacon is null, or the date does not parse, the exception is swallowed and
                // the earlier value stays.
                if (listUUIDs.size() > 0) {
                    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = formatoFecha.parse(fechaBeacon);
                    prefs.edit().putLong(nameBeaPref, date.getTime()).apply();
                }
            } catch (Exception e) {
            }
        }
    }

    private static class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... str) {
            try {
                lstCategoria = RepositorioCategoria.consumirWS(context, "", null);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String jResult) {
            super.onPostExecute(jResult);
            // Guardar la fecha del último proceso de categorías
            try {
                // Stores the server date only for a non-empty category list. A null list throws
                // here, and nothing is stored.
                if (lstCategoria.size() > 0) {
                    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = formatoFecha.parse(fechaCategoria);
                    prefs.edit().putLong(nameCatPref, date.getTime()).apply();
                }
            } catch (Exception e) {
            }
        }
    }

    private static class UpdateProcessTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... str) {
            try {
                // Both calls share one try, so if the first throws, resultadoLPC is not updated.
                processUpdate = RepositorioCategoria.consumirUpdateProcessWS(context);
                resultadoLPC = RepositorioPromocionPrensaClub.isActive();

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String jResult) {
            super.onPostExecute(jResult);
            // AL TERMINAR PROCESOS EN BACKGROUND ACTUALIZAR CATEGORÍAS Y BEACONS
            if (processUpdate != null) {
                try {
                    // Obteniendo fecha de actualización de ambos procesos
                    long hoyMiliseg = Calendar.getInstance().getTimeInMillis();
                    prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
                    // Defaulting to now makes equality with hoyMiliseg mean "never stored", which
                    // forces a download below.
                    long fechaCategoriaPrefMiliseg = prefs.getLong(nameCatPref, hoyMiliseg); // Obtenemos la última fecha de actualización, si no existe virá valor defecto.
                    long fechaBeaconPrefMiliseg = prefs.getLong(nameBeaPref, hoyMiliseg); // Obtenemos la última fecha de actualización, si no existe virá valor defecto.
                    // The beacon flag is checked only when the category flag is not 1, so an
                    // element with both flags starts only the category download. getInt throws on
                    // a missing key, which ends the whole loop through the outer catch.
                    for (int i = 0; i < processUpdate.length(); i++) {
                        // LÓGICA PARA ACTUALIZAR CATEGORÍA
                        if (processUpdate.getJSONObject(i).getInt("proces_catagoria") == 1) {
                            SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            fechaCategoria = processUpdate.getJSONObject(i).getString("fecha_ultimo_proceso");
                            Date fechaUltimaCategoria = formatoFecha.parse(fechaCategoria);
                            Date fechaGuardadaCategoria = new Date();
                            fechaGuardadaCategoria.setTime(fechaCategoriaPrefMiliseg);
                            // Example: a server date 2000 ms after the stored time is "after", so
                            // categories download. A matching or earlier server date skips the
                            // download unless nothing was stored.
                            if (fechaUltimaCategoria.after(fechaGuardadaCategoria) || hoyMiliseg == fechaCategoriaPrefMiliseg) {
                                // función consumir web service categorias
                                new DownloadTask().execute("");
                            }
                        } else if (processUpdate.getJSONObject(i).getInt("procesa_beacons") == 1) {
                            SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            fechaBeacon = processUpdate.getJSONObject(i).getString("fecha_ultimo_proceso");
                            Date fechaUltimaBeacon = formatoFecha.parse(fechaBeacon);
                            Date fechaGuardadaBeacon = new Date();
                            fechaGuardadaBeacon.setTime(fechaBeaconPrefMiliseg);
                            if (fechaUltimaBeacon.after(fechaGuardadaBeacon) || hoyMiliseg == fechaBeaconPrefMiliseg) {
                                // Beacon download runs only on API 18 (JELLY_BEAN_MR2) and up.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    // función consumir web service beacons
                                    new DownloadBeaconsTask().execute("");
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Errors are only printed; stored dates stay as they were, so the next run
                    // compares again.
                    e.printStackTrace();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // función consumir web service beacons
                    new DownloadBeaconsTask().execute("");
                }
            }
        }
    }
}
