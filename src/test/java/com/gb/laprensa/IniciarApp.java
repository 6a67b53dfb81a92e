package com.gb.laprensa;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Orden de arranque (no es una prueba): abre la app como su lanzador con el servidor de reemplazo
 * e imprime lo que muestra la pantalla principal.
 * mvn -B -q test -Dtest=IniciarApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        RecyclerView portada = Apoyo.fragmento(main, "Portada").getView().findViewById(R.id.recycler_view);
        Apoyo.esperar(() -> portada.getChildCount() > 0);
        System.out.println("Barra: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder pestanas = new StringBuilder("Pestañas:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pestanas.append(" | ").append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_text)).getText());
        }
        System.out.println(pestanas);
        System.out.println("Portada:");
        for (int i = 0; i < portada.getChildCount(); i++) {
            TextView titulo = portada.getChildAt(i).findViewById(R.id.txt_titulo_destacado);
            titulo = titulo != null ? titulo : (TextView) portada.getChildAt(i).findViewById(R.id.txt_tituloNota);
            if (titulo != null) {
                System.out.println("  - " + titulo.getText());
            }
        }
    }
}
