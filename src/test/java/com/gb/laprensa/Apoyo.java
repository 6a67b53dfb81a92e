package com.gb.laprensa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import servidor.ServidorReemplazo;

/**
 * Apoyo de las pruebas: el servidor de reemplazo y la espera del trabajo en segundo plano de la app.
 */
public final class Apoyo {

    private Apoyo() {
    }

    /**
     * Arranca el servidor de reemplazo (una vez) y le devuelve los datos de su archivo. Hace también
     * la parte del host: Android crea al arrancar el proveedor del manifiesto (Picasso); Robolectric no.
     */
    public static void servidor() {
        ServidorReemplazo.iniciar();
        ServidorReemplazo.reiniciarDatos();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Corre el hilo principal hasta que se cumpla la condición (las AsyncTask usan hilos propios). */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                fail("la condición no se cumplió a tiempo");
            }
            Thread.sleep(25);
        }
    }

    /** Abre la app como su lanzador: SplashScreen con el servidor de reemplazo, hasta MainActivity. */
    public static MainActivity iniciarApp() throws Exception {
        servidor();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, siguiente[0]).setup().get();
    }
}
