/*
 * Opens the image viewer with an image URL on the server that Apoyo.servidor prepares. It checks
 * that the image view has a drawable right after setup and that the close button finishes the
 * activity.
 */
package com.gb.laprensa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Las pantallas inflan sus layouts con los recursos que esperan. Las listas de noticias están en
 * MainActivityTest y PoliticaActivity en NotificacionesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    @Test
    public void elVisorMuestraLaImagenYSeCierra() {
        // There is no @Before here, so the test calls Apoyo.servidor itself before it builds the
        // URL from the laprensa.servidor property.
        Apoyo.servidor();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("URL_IMAGEN", System.getProperty("laprensa.servidor") + "/imagenes/lluvias.jpg")
                .putExtra("CARGAR_COMPLETA", true);
        VisorImagenesActivity visor = Robolectric.buildActivity(VisorImagenesActivity.class, intent).setup().get();
        assertNotNull(((ImageView) visor.findViewById(R.id.full_image)).getDrawable());
        visor.findViewById(R.id.cerrar_visor).performClick();
        assertTrue(visor.isFinishing());
    }
}
