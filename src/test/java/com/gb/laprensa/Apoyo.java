package com.gb.laprensa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import servidor.ServidorReemplazo;

/**
 * Apoyo de las pruebas: el servidor de reemplazo y la espera del trabajo en segundo plano de la app.
 */
public final class Apoyo {

    private Apoyo() {
    }

    /** Arranca el servidor de reemplazo (una vez) y le devuelve los datos de su archivo. */
    public static void servidor() {
        ServidorReemplazo.iniciar();
        ServidorReemplazo.reiniciarDatos();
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
}
