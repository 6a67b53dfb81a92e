/*
 * Robolectric tests of the multimedia sections: videos, the front page's video list, photo
 * galleries, the movie listings and the supplements. Most tests start the app and may first edit a
 * note in Apoyo.datosDelServidor through nota or copia, before it is downloaded. They then open a
 * section from the menu, build by hand the activity the screen started, read from the shadow, and
 * check its views. pagina, reproductor and vista locate the viewer's page, the player's loaded URL
 * and a section's view.
 */
package com.gb.laprensa;

import static com.gb.laprensa.Apoyo.texto;
import static com.gb.laprensa.Apoyo.tocarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.models.Noticia;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Trabajos 8 a 12: videos, lista de MowPlayer, fotogalerías, cartelera y suplementos. */
@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {

    @Test
    public void losVideosAbrenLaNotaYSuVideoElReproductor() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Multimedia", "Videos");
        final ListView lista = vista(main, "VIDEOS").findViewById(R.id.listItemsNota_video);
        Apoyo.esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Video: recorrido por la nueva costanera", ((Noticia) lista.getAdapter().getItem(1)).getTitulo());
        // Row 1 is the second video; clicking it starts the news viewer that is built on the next
        // line.
        lista.performItemClick(null, 1, 1);
        NoticiasSliderActivity slider = Robolectric.buildActivity(NoticiasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Tapping the page's image starts the player. Its URL ends with the embed path that
        // carries the note id 1018.
        pagina(slider).findViewById(R.id.media_imagen).performClick();
        assertTrue(reproductor(slider).endsWith("/videos/embed/lp/1018/640/360/auto/1"));
    }

    @Test
    public void laPortadaMuestraLaListaDeMowPlayerYLaReproduce() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        final RecyclerView lista = vista(main, "Portada").findViewById(R.id.recycler_view);
        // cinco notas y un anuncio, la cabecera de videos y las dos entradas de la lista
        Apoyo.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 9);
        // Scrolling brings the last entry, at position 8, into the layout so that its view holder
        // exists.
        lista.scrollToPosition(8);
        Apoyo.esperar(() -> lista.findViewHolderForAdapterPosition(8) != null);
        View entrada = lista.findViewHolderForAdapterPosition(8).itemView;
        assertEquals("Entrevista: el futuro del café", ((TextView) entrada.findViewById(R.id.txt_titulo_destacado)).getText().toString());
        entrada.performClick();
        // The list entry opens the player on the entry's own watch page rather than on an embed
        // path.
        assertEquals("https://mowplayer.com/watch/mw-cafe-0609", reproductor(main));
        // la cabecera de la lista abre la sección de videos
        lista.findViewHolderForAdapterPosition(6).itemView.performClick();
        // vista waits until the VIDEOS fragment exists, and that wait is the check.
        vista(main, "VIDEOS");
    }

    @Test
    public void laPortadaConLaListaDeMowPlayerMuestraLaPaginaSiguiente() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        final RecyclerView lista = vista(main, "Portada").findViewById(R.id.recycler_view);
        Apoyo.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 9);
        // diez notas de portada más antiguas: al final de la lista llega la página siguiente
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        // Each copy takes the first note and gives it a new id from 6000 up, the title "Portada i"
        // and an older time. i stays below 10, so the seconds keep two digits.
        for (int i = 0; i < 10; i++) {
            noticias.put(new JSONObject(noticias.getJSONObject(0).toString()).put("Id_Noticia", 6000 + i)
                    .put("Titulo", "Portada " + i).put("Fecha_Hora", "2000-01-01T00:00:0" + i));
        }
        // The list is brought to its end only after the copies are added, so the next page can
        // contain them.
        NoticiasTest.alFinal(lista);
        Apoyo.esperar(() -> lista.getAdapter().getItemCount() > 9);
        lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
        NoticiasTest.medir(lista);
        // Seeing "Portada 3" shows that the copies arrived after the first nine items.
        assertTrue(NoticiasTest.titulos(lista).contains("Portada 3"));
    }

    @Test
    public void laFotogaleriaMuestraSusFotosYElMuroDePianoParaUnLectorSinPago() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Multimedia", "Fotogalerías");
        final GridView grilla = vista(main, "GALERIAS").findViewById(R.id.listItemsGaleria);
        // There are two galleries; cell 0 opens the first.
        Apoyo.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getCount() == 2);
        grilla.performItemClick(null, 0, 0);
        GaleriasSliderActivity galeria = Robolectric.buildActivity(GaleriasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Apoyo.esperar(() -> true);
        ViewPager fotos = galeria.findViewById(R.id.pager);
        assertEquals("Fotogalería: Festival del maíz en Jinotega", ((TextView) galeria.findViewById(R.id.txt_titulo)).getText().toString());
        // The three dots stand for three photos. After btn_next the pager is on the second photo
        // and the back button shows.
        assertEquals(3, ((LinearLayout) galeria.findViewById(R.id.viewPagerCountDots)).getChildCount());
        galeria.findViewById(R.id.btn_next).performClick();
        assertEquals(1, fotos.getCurrentItem());
        assertEquals(View.VISIBLE, galeria.findViewById(R.id.btn_back).getVisibility());
        View foto = fotos.getChildAt(1);
        assertEquals("Venta de rosquillas", ((TextView) foto.findViewById(R.id.txt_pager_desc)).getText().toString());
        // Tapping a photo opens the image viewer.
        foto.findViewById(R.id.img_pager_item).performClick();
        assertEquals(VisorImagenesActivity.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
        // el muro de pago del código, y nadie queda como lector suscrito
        assertEquals(View.VISIBLE, galeria.findViewById(R.id.pianoLayout).getVisibility());
        // For a reader without a token, the paywall layout shows and the pager is disabled.
        assertFalse(fotos.isEnabled());
        assertNull(galeria.getSharedPreferences("oauth", 0).getString("accessToken", null));
    }

    @Test
    public void laGrillaVuelveConSuVistaYLaGaleriaSinFotosOConEnlaceSigueSiendoLaSuya() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        // Both notes are edited before the section opens: 1019 gets a link to note 1016 in its
        // summary, and 1020 gets an empty multimedia array.
        nota(1019).put("Resumen", "Colores y sabores. <a href=\"https://www.laprensa.example/noticia/1016\">Los cauces</a>");
        nota(1020).put("multimedia", new JSONArray());
        tocarMenu(main, "Multimedia", "Fotogalerías");
        Fragment galerias = main.getSupportFragmentManager().findFragmentByTag("GALERIAS");
        Apoyo.esperar(() -> ((GridView) galerias.getView().findViewById(R.id.listItemsGaleria)).getCount() == 2);
        // la vista se rehace sobre el mismo fragment, como al volver de la pila
        main.getSupportFragmentManager().beginTransaction().detach(galerias).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(galerias).commitNow();
        // The grid is looked up again because attach built a new view.
        final GridView grilla = galerias.getView().findViewById(R.id.listItemsGaleria);
        Apoyo.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getCount() == 2);

        grilla.performItemClick(null, 1, 1);
        GaleriasSliderActivity sinFotos = Robolectric.buildActivity(GaleriasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Fotogalería: Granada de noche", ((TextView) sinFotos.findViewById(R.id.txt_titulo)).getText().toString());
        // The gallery with an empty multimedia array shows no dots.
        assertEquals(0, ((LinearLayout) sinFotos.findViewById(R.id.viewPagerCountDots)).getChildCount());

        grilla.performItemClick(null, 0, 0);
        GaleriasSliderActivity galeria = Robolectric.buildActivity(GaleriasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // After the link to note 1016 is followed, the share subject is still the gallery's title.
        assertEquals("Fotogalería: Festival del maíz en Jinotega",
                compartidoTrasEnlace(galeria, galeria.findViewById(R.id.txt_resumen), galeria.findViewById(R.id.floatting_share)));
    }

    /** Toca el primer enlace del texto, que abre la nota 1016, y devuelve el asunto de lo que se comparte después. */
    private static String compartidoTrasEnlace(Activity pantalla, TextView texto, View compartir) throws Exception {
        ((Spanned) texto.getText()).getSpans(0, texto.length(), ClickableSpan.class)[0].onClick(texto);
        // A one-element array lets the polling lambda keep the intent it found; the poll ends when
        // a started activity appears.
        Intent[] enlace = new Intent[1];
        Apoyo.esperar(() -> (enlace[0] = shadowOf(pantalla).getNextStartedActivity()) != null);
        assertEquals(Arrays.asList(1016), Apoyo.ids(enlace[0]));
        compartir.performClick();
        // Sharing starts a chooser, and the send intent sits in its EXTRA_INTENT extra, as
        // Intent.createChooser builds it.
        Intent envio = shadowOf(pantalla).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return envio.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void laCarteleraMuestraLaPeliculaConSusCinesYSuTrailer() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Secciones", "Cartelera");
        final GridView grilla = vista(main, "CARTELERA").findViewById(R.id.listItemsPelicula);
        // The listings hold a single movie.
        Apoyo.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getCount() == 1);
        grilla.performItemClick(null, 0, 0);
        NoticiasSliderActivity slider = Robolectric.buildActivity(NoticiasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View pelicula = pagina(slider);
        assertEquals("Una familia vuelve al lago de Nicaragua después de veinte años.", texto(pelicula, R.id.txt_sinopsis).trim());
        // Genre, director, duration and rating are joined with spaces into one string.
        assertEquals("Drama Lucía Herrera 110 min B", texto(pelicula, R.id.txt_det_genero) + " " + texto(pelicula, R.id.txt_det_director)
                + " " + texto(pelicula, R.id.txt_det_duracion) + " " + texto(pelicula, R.id.txt_det_clasificacion));
        ListView cines = pelicula.findViewById(R.id.lvw_cines);
        assertEquals(2, cines.getAdapter().getCount());
        // Rows are built straight from the adapters with no convertView; the room list inside
        // cinema 0 is read at row 1.
        View cine = cines.getAdapter().getView(0, null, cines);
        assertEquals("Cinemas Galerías", texto(cine, R.id.txt_item_cine));
        ListView salas = cine.findViewById(R.id.lvw_salas);
        View sala = salas.getAdapter().getView(1, null, salas);
        assertEquals("Sala 5 16:10 - 19:20 Doblada 3D", texto(sala, R.id.txt_item_sala) + " " + texto(sala, R.id.txt_item_horarios));
        pelicula.findViewById(R.id.media_imagen).performClick();
        // The trailer plays through the same embed path, with the movie's note id 1021.
        assertTrue(reproductor(slider).endsWith("/videos/embed/lp/1021/640/360/auto/1"));
    }

    @Test
    public void laPeliculaSinCarteleraCambiaDeTamanoSigueSiendoLaSuyaTrasUnEnlaceYSeRehace() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        // Before the section is downloaded, the movie loses its listings data and gets a synopsis
        // that holds a link.
        nota(1021).put("cartelera", JSONObject.NULL).put("Contenido",
                "<p>Una familia vuelve al lago. <a href=\"https://www.laprensa.example/noticia/1016\">Los cauces</a></p>");
        tocarMenu(main, "Secciones", "Cartelera");
        final GridView grilla = vista(main, "CARTELERA").findViewById(R.id.listItemsPelicula);
        Apoyo.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getCount() == 1);
        grilla.performItemClick(null, 0, 0);
        ActivityController<NoticiasSliderActivity> visor = Robolectric.buildActivity(NoticiasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        NoticiasSliderActivity slider = visor.get();
        View pelicula = pagina(slider);

        // el tamaño del texto llega también a los rótulos de la ficha vacía
        shadowOf(slider).clickMenuItem(R.id.nav_menu1);
        // Text sizes are in pixels. At the default font scale, 17sp is 17 times the density, so
        // both sizes must equal 17 × density within 0.01.
        float sp = slider.getResources().getDisplayMetrics().density;
        assertEquals(17 * sp, ((TextView) pelicula.findViewById(R.id.txt_sinopsis)).getTextSize(), 0.01);
        assertEquals(17 * sp, ((TextView) pelicula.findViewById(R.id.txt_genero)).getTextSize(), 0.01);

        // un enlace de la sinopsis abre su nota; compartir y favorita siguen siendo de la película
        assertEquals("El último verano",
                compartidoTrasEnlace(slider, pelicula.findViewById(R.id.txt_sinopsis), pelicula.findViewById(R.id.floatting_share)));
        shadowOf(slider).clickMenuItem(R.id.nav_favorito);
        // The favorite is stored under note id 1021 together with its origin.
        assertTrue(RepositorioNoticia.obtenerNoticiaById(main, 1021, "LA PRENSA").isFavorita());

        // el sistema rehace la pantalla, con la película desde sus argumentos
        visor.recreate();
        // The page is read from visor.get(), because the recreated activity replaces the old
        // slider.
        assertEquals("El último verano", texto(pagina(visor.get()), R.id.txt_titulo_pelicula));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void losVideosGaleriasYPeliculasSinImagenSeListan() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        // con video y sin imagen, y una imagen .jpeg
        copia(1018, 6001, "", null);
        copia(1019, 6002, "", "{servidor}/videos/embed/lp/6002/640/360/auto/1");
        copia(1021, 6003, "", null);
        copia(1021, 6004, "{servidor}/imagenes/ultimo-verano.jpeg", null);

        tocarMenu(main, "Multimedia", "Videos");
        final ListView videos = vista(main, "VIDEOS").findViewById(R.id.listItemsNota_video);
        Apoyo.esperar(() -> videos.getAdapter() != null && videos.getChildCount() == 3);

        tocarMenu(main, "Multimedia", "Fotogalerías");
        final GridView galerias = vista(main, "GALERIAS").findViewById(R.id.listItemsGaleria);
        Apoyo.esperar(() -> galerias.getAdapter() != null && galerias.getChildCount() == 3);
        tocarMenu(main, "Secciones", "Cartelera");
        final GridView peliculas = vista(main, "CARTELERA").findViewById(R.id.listItemsPelicula);
        Apoyo.esperar(() -> peliculas.getAdapter() != null && peliculas.getChildCount() == 3);
    }

    /** Agrega al servidor una copia de la nota con otro id, imagen y, si se da, video. */
    private static void copia(int id, int nuevoId, String imagen, String video) throws Exception {
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        for (int i = 0; i < noticias.length(); i++) {
            if (noticias.getJSONObject(i).getInt("Id_Noticia") == id) {
                // The toString round trip makes an independent copy, so the source note keeps its
                // id and image. Video_Destacado is set only when video is given. The method
                // returns after the first matching note and adds nothing if no note matches.
                JSONObject n = new JSONObject(noticias.getJSONObject(i).toString()).put("Id_Noticia", nuevoId).put("Imagen_Destacada", imagen);
                noticias.put(video == null ? n : n.put("Video_Destacado", video));
                return;
            }
        }
    }

    @Test
    public void cadaSuplementoCargaSuPagina() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        String[] suplementos = {"Domingo", "El Azote", "Epaper"};
        String[] paginas = {"epaper-domingo", "epaper-elazote", "epaper-diario"};
        // Each menu entry is paired by index with the page suffix its WebView must load.
        for (int i = 0; i < 3; i++) {
            tocarMenu(main, "Suplementos", suplementos[i]);
            Apoyo.esperar(() -> true);
            WebView web = vista(main, "SUPLEMENTOS").findViewById(R.id.media_pelicula);
            assertEquals("https://www.diario.example/epaper/" + paginas[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    /** La vista de la nota que muestra el visor de noticias. */
    private static View pagina(NoticiasSliderActivity slider) throws Exception {
        Apoyo.esperar(() -> true);
        ViewPager pager = slider.findViewById(R.id.pager);
        // instantiateItem on a FragmentStatePagerAdapter returns the fragment already made for the
        // current page, and that fragment's view is returned.
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Abre el reproductor que pidió la pantalla y devuelve la página que carga. */
    private static String reproductor(Activity desde) {
        Intent video = shadowOf(desde).getNextStartedActivity();
        // The next started intent must be the player's. The player is built from it, and its
        // WebView's last loaded URL is returned.
        ReproductorVideoActivity reproductor = Robolectric.buildActivity(ReproductorVideoActivity.class, video).setup().get();
        return shadowOf((WebView) reproductor.findViewById(R.id.media_video)).getLastLoadedUrl();
    }

    /** La nota del servidor de reemplazo con ese id, para cambiarla antes de que la app la descargue. */
    private static JSONObject nota(int id) throws Exception {
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        for (int i = 0; i < noticias.length(); i++) {
            // Returns the object held in the server data itself, so put calls on it change what
            // the app later downloads. A missing id fails the test.
            if (noticias.getJSONObject(i).getInt("Id_Noticia") == id) return noticias.getJSONObject(i);
        }
        throw new AssertionError("no hay nota " + id);
    }

    private static View vista(MainActivity main, String tag) throws Exception {
        // Waits for the fragment with that tag to be added, since the menu's transaction may land
        // later.
        Apoyo.esperar(() -> Apoyo.fragmento(main, tag) != null);
        return Apoyo.fragmento(main, tag).getView();
    }
}
