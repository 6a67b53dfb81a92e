/*
 * Robolectric tests of MainActivity navigation: a menu section listing its news, a front-page
 * headline opening the news viewer, a notification extra opening a note while the app is open, and
 * sign-out. Apoyo.servidor runs before each test. The tall h2000dp screen lets a RecyclerView lay
 * out more rows as children, which matters because titulares walks only the children, not the
 * adapter.
 */
package com.gb.laprensa;

import static com.gb.laprensa.Apoyo.grupos;
import static com.gb.laprensa.Apoyo.ids;
import static com.gb.laprensa.Apoyo.tocarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.NoticiasId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {

    @Before
    public void setUp() {
        Apoyo.servidor();
    }

    @Test
    public void unaSeccionDelMenuMuestraSusNoticias() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Secciones", "Política");
        // Waits both for the CATEGORIA fragment to be the category fragment and for its rows to
        // show headlines, since the list fills after the download.
        Apoyo.esperar(() -> main.getSupportFragmentManager().findFragmentByTag("CATEGORIA") instanceof CategoriaNotasFragment
                && titulares(lista(main, "CATEGORIA")).size() > 0);
        assertEquals(Arrays.asList("Asamblea aprueba reforma a la ley de tránsito", "Partidos inscriben candidatos municipales"),
                titulares(lista(main, "CATEGORIA")));
        assertEquals("Política", main.getTitle().toString());
    }

    @Test
    public void unTitularDePortadaAbreLasNoticiasSinAnunciosNiVideos() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        String titulo = "Cumbre regional sobre cambio climático en Panamá";
        Apoyo.esperar(() -> titulares(lista(main, "Portada")).contains(titulo));
        RecyclerView portada = lista(main, "Portada");
        // Clicks every child whose headline matches, which is normally just one.
        for (int i = 0; i < portada.getChildCount(); i++) {
            if (titulo.equals(titular(portada.getChildAt(i)))) {
                portada.getChildAt(i).performClick();
            }
        }
        Intent slider = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticiasSliderActivity.class.getName(), slider.getComponent().getClassName());
        // The viewer receives five note ids, with the front page's ads and videos left out.
        // posicion 4 points at the clicked note, the last in that list.
        assertEquals(Arrays.asList(1009, 1001, 1004, 1006, 1011), ids(slider));
        assertEquals(4, slider.getIntExtra("posicion", -1));
        assertEquals("PORTADA", slider.getStringExtra("categoria"));
    }

    @Test
    public void elAvisoConIdNoticiaAbreSuNoticiaConLaAppAbierta() {
        ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent on an activity that is already set up delivers the id_noticia extra as a
        // second intent to the running app.
        control.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("id_noticia", 1004));
        Intent nota = shadowOf(control.get()).getNextStartedActivity();
        assertEquals(NoticiasSliderActivity.class.getName(), nota.getComponent().getClassName());
        assertEquals(Arrays.asList(1004), ids(nota));
        assertEquals("LA PRENSA", ((NoticiasId) nota.getParcelableArrayListExtra("noticias").get(0)).getOrigen());
    }

    @Test
    public void cerrarSesionOlvidaElTokenYElUsuario() throws Exception {
        // Signs in directly through RepositorioUsuario, without the login screen, before
        // MainActivity is built, so the activity starts with a session.
        RepositorioUsuario.logearseWS(RuntimeEnvironment.getApplication(), "carlos.perez@correo.example", "Prensa123", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tocarMenu(main, "Cerrar sesión", null);
        assertNull(main.getSharedPreferences("oauth", 0).getString("accessToken", null));
        assertNull(RepositorioUsuario.obtenerUsuario(main));
        assertEquals("Iniciar sesión", grupos(main).get(0));
    }

    /**
     * The fragment with that tag must already exist, or getView fails.
     */
    private static RecyclerView lista(MainActivity main, String tag) {
        View vista = Apoyo.fragmento(main, tag).getView();
        return vista.findViewById(R.id.recycler_view);
    }

    /** Los titulares que muestran las filas (cabecera, notas y videos; los anuncios no tienen). */
    private static List<String> titulares(RecyclerView lista) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Rows with neither title view give null and are skipped.
            if (titular(lista.getChildAt(i)) != null) {
                titulos.add(titular(lista.getChildAt(i)));
            }
        }
        return titulos;
    }

    private static String titular(View fila) {
        TextView titulo = fila.findViewById(R.id.txt_titulo_destacado);
        // Header rows use txt_titulo_destacado and note rows use txt_tituloNota; the first one
        // found wins.
        titulo = titulo != null ? titulo : (TextView) fila.findViewById(R.id.txt_tituloNota);
        return titulo == null ? null : titulo.getText().toString();
    }
}
