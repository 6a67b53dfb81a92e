/*
 * Records that a notification was seen, then shows its web page. onCreate builds a local
 * AdministracionNotificacion entry from the intent extras, with visto 1 and sincronizado 0, and
 * saves it through RepositorioBeacon. It then looks up the notification by id and loads its URL in
 * a WebView. EnviarEstadisticasTask in TabHostFragment reads such entries, posts each one as a
 * statistic and deletes it when the post returns 1.
 */
package com.gb.laprensa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gb.laprensa.database.RepositorioBeacon;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.AdministracionNotificacion;
import com.gb.laprensa.models.Notificacion;
import com.gb.laprensa.models.Usuario;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class UrlBeaconActivity extends AppCompatActivity {


/**
 * The notification id, its time in epoch milliseconds and the tipoNot flag are all read from the
 * intent, with 0 as the default.
 */
int idNotificacion;
long fechaNotificacion;
Date fechaHoraNotificacion;
int tipo;
    private FirebaseAnalytics mFirebaseAnalytics;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_beacon);

       tipo = getIntent().getIntExtra("tipoNot", 0);
       idNotificacion = getIntent().getIntExtra("idNotif", 0);
       fechaNotificacion = getIntent().getLongExtra("fechNotif", 0);

       fechaHoraNotificacion  = new Date();
       // A missing fechNotif extra gives 0, which sets the date to the epoch.
       fechaHoraNotificacion.setTime(fechaNotificacion);

        //save AdministracionNotificacion

        AdministracionNotificacion administracionNotificaciones = new AdministracionNotificacion();

        administracionNotificaciones.setIdNotificacion(idNotificacion);
        administracionNotificaciones.setFechaHora(fechaHoraNotificacion);
        Usuario usuario = RepositorioUsuario.obtenerUsuario(getApplicationContext());
        // Email defaults to empty so the record has a value even when no user is stored.
        administracionNotificaciones.setEmail("");
        if (usuario!=null){
        administracionNotificaciones.setEmail(usuario.getEmail());
        }
        administracionNotificaciones.setSincronizado(0);
        // visto 1 becomes true when EnviarEstadisticasTask builds the statistic from this entry.
        administracionNotificaciones.setVisto(1);

        RepositorioBeacon.actualizarAdministracionNoficacion(idNotificacion, administracionNotificaciones, UrlBeaconActivity.this);

        //end save AdministracionNotificacion


        Notificacion notificacion =  RepositorioBeacon.obtenerNotificacionesPorId(this, idNotificacion );//obtener la notificacion



        WebView myWebView = (WebView) findViewById(R.id.activity_url_beacon);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.setWebViewClient(new WebViewClient());


        String url = notificacion.getUrl();
        // Protocol-relative notification URLs get an http: prefix, the same as in UrlActivity.
        if (url.startsWith("//")) {
            url = "http:"+url;
        }

        myWebView.loadUrl(url);

    //Creacion de Analytics Firebase
    try {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty(url, url);
        mFirebaseAnalytics.setCurrentScreen(this, "UrlBeaconActivity", null);

    } catch (Exception ex) {

    }
    }

    // si tipo es 2, al regresar se abre el home
    @Override
    public void onBackPressed() {
        // tipoNot 2 sends back navigation to MainActivity; other values use the default back
        // behaviour.
        if (tipo==2){
            Intent intent = new Intent().setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else{
            super.onBackPressed();
        }

    }

}
