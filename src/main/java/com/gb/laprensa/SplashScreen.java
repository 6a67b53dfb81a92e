/*
 * Shows a splash screen, then opens MainActivity. When no categories are stored locally and a
 * connection exists, DownloadTask fetches them from the web service and opens MainActivity as soon
 * as it finishes; otherwise a one-second timer opens it. Both paths go through iniciar, which
 * starts MainActivity and finishes the splash so Back does not return to it.
 */
package com.gb.laprensa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.gb.laprensa.database.RepositorioCategoria;
import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.resources.Utilidades;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    List<Categoria> lstCategoria;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the window rejects them.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_splash_screen);

        //consumir ws Categorias primera vez
        if(RepositorioCategoria.obtenerCategorias(this.getBaseContext(), "LA PRENSA", "MAGAZINE").size()== 0 ) {

            // An empty local category list with a connection triggers the download; stored
            // categories or no connection skip it and only wait.
            if (Utilidades.hayInternet(this.getBaseContext()))
                new DownloadTask().execute("");
            else {
                esperar();
            }
        }else {
            esperar();
        }
    }


    /*
     * Hilo de espera para splashscreen
     */
    private void esperar(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread after the 1000 ms delay set below.
                iniciar();
            }
        };

        final int tiempo = 1000;
        Timer timer = new Timer();
        timer.schedule(task, tiempo);
    }

    private void iniciar(){
        Intent homeIntent = new Intent().setClass(this, MainActivity.class);
        startActivity(homeIntent);
        this.finish();
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Do the long-running work in here
        protected String doInBackground(String... urls) {

            try {
               // A failed download is only logged; onPostExecute still opens MainActivity, so the
               // app starts even without categories.
               lstCategoria= RepositorioCategoria.consumirWS(getApplicationContext(), "LA PRENSA", null);
            } catch (Exception e) {
                Log.d("Background Task", e.toString() );
            }
            return "";
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            iniciar();
        }
    }

}
