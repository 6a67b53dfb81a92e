/*
 * Robolectric tests that follow push notifications, web pages, the delayed background update and
 * the settings dialog through the real activities and repositories. Before each test
 * Apoyo.servidor prepares the server that the app's requests reach. Each test reads its results
 * from what the app leaves behind: started intents taken from the shadows, loaded WebView URLs,
 * shared preferences and repository queries. Where a result appears only after setup, the test
 * waits for it with Apoyo.esperar.
 */
package com.gb.laprensa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioBeacon;
import com.gb.laprensa.database.RepositorioCategoria;
import com.gb.laprensa.database.RepositorioUsuario;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    /**
     * JUnit builds a new instance for each test, so this field picks up the application
     * Robolectric created for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void servidor() {
        Apoyo.servidor();
    }

    @Test
    public void laNotificacionAbiertaAbreLaNoticiaOLaPagina() throws Exception {
        // La app arranca de nuevo con la lectora guardada: OneSignal recibe sus etiquetas
        RepositorioUsuario.logearseWS(app, "maria.lopez@correo.example", "Lectora2024", null);
        app.onCreate();
        // The subscriber flag is checked as the string "1", not as a boolean.
        assertEquals("maria.lopez@correo.example", OneSignal.obtenerEtiquetas().get("email"));
        assertEquals("1", OneSignal.obtenerEtiquetas().get("esSuscritor"));
        assertTrue(OneSignal.estaSuscrito());

        // A payload that carries id_noticia and no launch URL should start MainActivity with that
        // id as an int extra.
        OneSignal.entregarNotificacionAbierta(new JSONObject("{\"id_noticia\": 1022}"), null);
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(1022, push.getIntExtra("id_noticia", 0));
        // MainActivity is built from the push intent and is expected to start
        // NoticiasSliderActivity itself, which is read from main's shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        final NoticiasSliderActivity slider = Robolectric.buildActivity(NoticiasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The check is a condition handed to Apoyo.esperar, not a direct assert, and it also
        // accepts a title view that is still null.
        Apoyo.esperar(() -> {
            TextView titulo = slider.findViewById(R.id.txt_titulo);
            return titulo != null && "Las islas del Gran Lago".equals(titulo.getText().toString());
        });

        // With no data but a launch URL, UrlActivity should get the URL in url_parameter and tipo
        // 1.
        OneSignal.entregarNotificacionAbierta(null, "https://www.laprensa.example/especial");
        Intent url = shadowOf(app).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), url.getComponent().getClassName());
        assertEquals("https://www.laprensa.example/especial", url.getStringExtra("url_parameter"));
        assertEquals(1, url.getIntExtra("tipo", 0));

        OneSignal.entregarNotificacionAbierta(new JSONObject("{\"seccion\": 31}"), "https://www.laprensa.example/otra");
        // getNextStartedActivity removes what it returns, so the two earlier launches are gone and
        // null means this notification, whose data has no id_noticia, started nothing but left a
        // log under NotificacionesPush.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowLog.getLogsForTag("NotificacionesPush").isEmpty());
    }

    @Test
    public void laPaginaWebYLaDelBeaconCarganYVuelvenAlInicio() throws Exception {
        UrlActivity web = Robolectric.buildActivity(UrlActivity.class, new Intent(app, UrlActivity.class)
                .putExtra("url_parameter", "//www.laprensa.example/especial").putExtra("tipo", 1)).setup().get();
        assertEquals("http://www.laprensa.example/especial", shadowOf((WebView) web.findViewById(R.id.activity_url)).getLastLoadedUrl());
        // Going back should reopen MainActivity and finish this page.
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        UrlActivity otra = Robolectric.buildActivity(UrlActivity.class, new Intent(app, UrlActivity.class)
                .putExtra("url_parameter", "file:///sdcard/x.html")).setup().get();
        assertTrue(otra.isFinishing());
        assertNull(shadowOf((WebView) otra.findViewById(R.id.activity_url)).getLastLoadedUrl());

        // La notificación 11 del beacon 1, guardada como la guarda la actualización en segundo plano
        RepositorioBeacon.consumirBeaconWS(app);
        UrlBeaconActivity beacon = Robolectric.buildActivity(UrlBeaconActivity.class, new Intent(app, UrlBeaconActivity.class)
                .putExtra("tipoNot", 2).putExtra("idNotif", 11).putExtra("fechNotif", System.currentTimeMillis())).setup().get();
        assertEquals("http://www.laprensa.example/edicion", shadowOf((WebView) beacon.findViewById(R.id.activity_url_beacon)).getLastLoadedUrl());
        beacon.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(beacon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laActualizacionDescargaCategoriasYBeacons() throws Exception {
        // MyApplication.onCreate dejó la consulta de ProcessUpdate para 15 s después
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        // Today's date plus T05:00:00 is parsed with no time zone set, so it is read in the JVM
        // default zone; the update must store exactly this millisecond value under both keys.
        final long fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(LocalDate.now() + "T05:00:00").getTime();
        // Mode 0 is MODE_PRIVATE.
        final SharedPreferences prefs = app.getSharedPreferences("com.gb.laprensa", 0);
        Apoyo.esperar(() -> prefs.getLong("CategoriaUpdate", 0) == fecha && prefs.getLong("BeaconUpdate", 0) == fecha);

        assertEquals(19, RepositorioCategoria.obtenerCategorias(app, "LA PRENSA", "MAGAZINE").size());
        assertEquals(1, RepositorioBeacon.retornarUUIDs(app).size());
        // The URL is stored as the server sends it, without a scheme.
        assertEquals("//www.laprensa.example/edicion", RepositorioBeacon.obtenerNotificacionesPorBeacon(app, 1).get(0).getUrl());
        assertEquals("08:00:00", RepositorioBeacon.obtenerHorasNotificacion(app, 11).get(0).getHoraInicio1());
    }

    @Test
    public void laConfiguracionCambiaLasNotificacionesYAbreLaPolitica() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        Apoyo.tocarMenu(main, "Configuración", null);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        Switch sw = dialogo.findViewById(R.id.sw_notificaciones);
        // The switch starts checked; one click should turn notifications off.
        assertTrue(sw.isChecked());
        sw.performClick();
        // The default true makes this fail if the flag was never written.
        assertFalse(app.getSharedPreferences("AppLPAndroidPref", 0).getBoolean("PushNotificationFlag", true));
        assertFalse(OneSignal.estaSuscrito());

        // The policy page is started from MainActivity, so it is read from main's shadow, not the
        // dialog's.
        dialogo.findViewById(R.id.bt_politica).performClick();
        PoliticaActivity politica = Robolectric.buildActivity(PoliticaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The logo sits in the action bar's custom view, not in the activity's layout.
        View logo = politica.getSupportActionBar().getCustomView().findViewById(R.id.img_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertTrue(((TextView) politica.findViewById(R.id.txt_politica)).getText().toString().startsWith("Política de Privacidad"));
    }
}
