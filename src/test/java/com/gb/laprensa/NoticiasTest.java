/*
 * Robolectric tests that drive the news app through its screens, checking tabs, paging,
 * pull-to-refresh, the note viewer, search and favorites against a replacement server. Tests
 * change that server's JSON through Apoyo.datosDelServidor() and reach the app through the taps,
 * scrolls and menus shown here. Outages come from pointing the system property laprensa.servidor
 * at a loopback port and putting the old value back afterwards. The static helpers at the end find
 * a fragment's list (lista), read its visible titles (titulos), lay a RecyclerView out at a fixed
 * size (medir), drag it past its end (alFinal) and pull it to refresh (tirar). Tests call these
 * helpers in a set order: descargas or abrirNota before reading lists, and medir before reading
 * view holders.
 */
package com.gb.laprensa;

import static com.gb.laprensa.Apoyo.ids;
import static com.gb.laprensa.Apoyo.texto;
import static com.gb.laprensa.Apoyo.tocarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.Categoria;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test builds its own MainActivity with Apoyo.iniciarApp(). A test that changes
 * laprensa.servidor or the active network puts it back, so later steps can download again.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    /**
     * Titles of notes in the server data, compared with what the lists show. LLUVIAS is note 1001,
     * as the share text checked later shows, and CAUCES is the note that 1016 opens.
     */
    static final String SELECCION = "La selección vence a Honduras en partido amistoso",
            LLUVIAS = "Inicia la temporada de lluvias en el Pacífico",
            CALLES = "Alcaldía repara calles del centro de Managua",
            FERIA = "Estudiantes de León ganan la feria nacional de ciencias",
            CAUCES = "Basura en los cauces";

    /**
     * titulos only reads rows that are laid out as children, so the 2000dp height keeps enough
     * rows on screen for the sublists and sizes checked here.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void lasPestanasListanSusNoticiasYDescarganMas() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        descargas(main);
        // The first two Portada rows must be these titles, whatever the list holds below them.
        assertEquals(Arrays.asList(SELECCION, LLUVIAS), titulos(lista(main, "Portada")).subList(0, 2));

        // sin conexión una sección muestra lo guardado; al tirar de la lista con conexión se descarga
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline part.
        NetworkInfo red = cm.getActiveNetworkInfo();
        // With no active network the app sees no connection, so the Nacionales tab can only show
        // what is already stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Note 1002 is removed from local storage, so the offline list has one row fewer than the
        // later download brings back: two rows here, three after the refresh.
        RepositorioNoticia.eliminar(1002, main);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab index 2 is the Nacionales tab, the tag that the next lines look up.
        tabs.getTabAt(2).select();
        Apoyo.esperar(() -> true);
        assertEquals(Arrays.asList(LLUVIAS, FERIA), titulos(lista(main, "Nacionales")));
        shadowOf(cm).setActiveNetworkInfo(red);
        // la nota de cabecera llega ahora con video y sin imagen
        noticia(1001).put("Imagen_Destacada", "").put("Video_Destacado", "{servidor}/videos/embed/lp/1001/640/360/auto/1");
        // tirar waits for the refresh download on the AsyncTask serial executor. It does not run
        // the main looper, so the adapter is not updated yet.
        tirar(Apoyo.fragmento(main, "Nacionales").getView().findViewById(R.id.srlContainer2));
        // descargado el refresco, la lista que se ve cambia recién en el hilo principal
        medir((RecyclerView) lista(main, "Nacionales"));
        // The refresh result has not reached the main thread yet, so the list still shows the two
        // offline rows.
        assertEquals(Arrays.asList(LLUVIAS, FERIA), titulos(lista(main, "Nacionales")));
        // Only after the posted result runs does the third row, CALLES, appear between the other
        // two.
        Apoyo.esperar(() -> titulos(lista(main, "Nacionales")).size() == 3);
        assertEquals(Arrays.asList(LLUVIAS, CALLES, FERIA), titulos(lista(main, "Nacionales")));

        // con 150 notas de Deportes más, la sección pasa de cinco páginas: al llegar al final de la
        // lista se descarga la página siguiente, hasta listar cada nota una vez
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        // Each copy is dated from the first note's time, so their order is fixed: copy i is i+1
        // minutes older (0 → 1 min, 149 → 150 min).
        LocalDateTime fecha = LocalDateTime.parse(noticias.getJSONObject(0).getString("Fecha_Hora"));
        for (int i = 0; i < 150; i++) {
            // Each copy keeps the first note's fields, origen included, and gets only category 34,
            // a new id 5000+i, a distinct title and zero visits.
            noticias.put(new JSONObject(noticias.getJSONObject(0).toString()).put("Id_Noticia", 5000 + i)
                    .put("Categorias", new JSONArray().put(34)).put("Titulo", "Deportes " + i).put("Cant_Visita", 0)
                    .put("Fecha_Hora", fecha.minusMinutes(i + 1).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)));
        }
        // Expected ids, read from the server data after the copies are added. prensa holds every
        // note whose origen is LA PRENSA. deportes holds those whose category array prints exactly
        // as [34], so a note that also has another category is left out.
        List<Integer> prensa = new ArrayList<>(), deportes = new ArrayList<>();
        for (int i = 0; i < noticias.length(); i++) {
            JSONObject n = noticias.getJSONObject(i);
            if (n.getString("origen").equals("LA PRENSA")) prensa.add(n.getInt("Id_Noticia"));
            if (n.getJSONArray("Categorias").toString().equals("[34]")) deportes.add(n.getInt("Id_Noticia"));
        }

        tocarMenu(main, "Secciones", "Deportes");
        RecyclerView seccion = (RecyclerView) lista(main, "CATEGORIA");
        // Runs CuentaTest's pending work before paging starts.
        CuentaTest.tareas();
        // Pages until the list stops growing. filas keeps the count from before each alFinal; for
        // example 20 rows, then 40 after a page (go on), then 40 again (stop). If the adapter
        // starts empty the loop does not run.
        for (int filas = 0; filas < seccion.getAdapter().getItemCount(); ) {
            filas = seccion.getAdapter().getItemCount();
            alFinal(seccion);
        }
        // Back at the top and laid out again, so that the view holder for position 0 exists to be
        // clicked.
        seccion.scrollToPosition(0);
        medir(seccion);
        seccion.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The viewer intent must carry each Deportes id exactly once, the 150 copies included.
        listadasUnaVez(deportes, ids(shadowOf(main).getNextStartedActivity()));

        // de vuelta en Portada, Más Leídas también se recorre hasta el final
        tocarMenu(main, "Portada", null);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Returning to Portada builds a new HOME fragment; descargas waits for its Portada and Más
        // Leídas downloads.
        ListView masLeidas = descargas(main);
        CuentaTest.tareas();
        // la portada nueva no deja atrás las pestañas de la anterior
        List<Fragment> pestanas = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        pestanas.addAll(Apoyo.fragmento(main, "HOME").getChildFragmentManager().getFragments());
        assertEquals(1, pestanas.stream().filter(f -> "Portada".equals(f.getTag())).count());
        // The first two Más Leídas rows, in visit order, must be SELECCION and the gasoline note.
        assertEquals(Arrays.asList(SELECCION, "Precio de la gasolina baja por tercera semana"), titulos(masLeidas).subList(0, 2));
        // Same stop rule as the Deportes loop. Selecting the last row of the ListView is what asks
        // for the next page.
        for (int filas = 0; filas < masLeidas.getCount(); ) {
            filas = masLeidas.getCount();
            masLeidas.setSelection(filas - 1);
            Apoyo.esperar(() -> true);
            CuentaTest.tareas();
        }
        // Clicking position 1 opens the viewer with the whole list. Its ids must match every LA
        // PRENSA note once.
        masLeidas.performItemClick(null, 1, 1);
        listadasUnaVez(prensa, ids(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void unaSeccionDeMagazineSigueSiendoLaMismaAlRestaurarse() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        tocarMenu(main, "Magazine", "Reportaje");
        // Waits for both Reportaje rows before taking them as the reference.
        Apoyo.esperar(() -> titulos(lista(main, "CATEGORIA")).size() == 2);
        List<String> reportajes = titulos(lista(main, "CATEGORIA"));

        // la actividad vuelve con el estado que guardó, como tras cerrarse el proceso
        Bundle estado = new Bundle();
        // Saves state the way the framework does before the activity is destroyed.
        new Instrumentation().callActivityOnSaveInstanceState(main, estado);
        // A new activity is set up from the saved Bundle and the same Intent, as after the process
        // is killed.
        MainActivity otra = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(estado).get();
        Apoyo.esperar(() -> titulos(lista(otra, "CATEGORIA")).size() == 2);
        assertEquals(reportajes, titulos(lista(otra, "CATEGORIA")));
    }

    @Test
    public void lasPestanasDescarganCadaSeccionTambienTrasUnFallo() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        descargas(main);
        // HOME holds the tabs; the test reads its cargando flag and its lstCategorias.
        TabHostFragment home = (TabHostFragment) Apoyo.fragmento(main, "HOME");
        // con el servidor caído las descargas de las pestañas fallan
        String servidor = System.getProperty("laprensa.servidor");
        // Nothing is expected to listen on loopback port 1, so every tab download fails to
        // connect.
        System.setProperty("laprensa.servidor", "http://127.0.0.1:1");
        pedirTitulos(home);
        CuentaTest.tareas();
        // Waits until HOME is no longer loading before the server address is restored, so that no
        // failing request runs against the real address.
        Apoyo.esperar(() -> !home.cargando);
        System.setProperty("laprensa.servidor", servidor);

        // de vuelta y una hora después, las pestañas descargan cada sección, también una nota que solo está en Economía
        for (Categoria c : home.lstCategorias) c.setFechaUltimaActualizacion(new Date(System.currentTimeMillis() - 3600000));
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        // Note 6000 is only in category 33, is not on the front page and has no visits, so only
        // the section download for category 33 can store it.
        noticias.put(new JSONObject(noticias.getJSONObject(0).toString()).put("Id_Noticia", 6000)
                .put("Categorias", new JSONArray().put(33)).put("Cant_Visita", 0).put("portada", false));
        pedirTitulos(home);
        // The note counts as downloaded once its stored content is not null.
        Apoyo.esperar(() -> RepositorioNoticia.obtenerNoticiaById(main, 6000, "LA PRENSA").getContenido() != null);
    }

    /** Las pestañas vuelven a pedir sus títulos, como al girar la pantalla, y pasan los 5 s que esperan sus descargas. */
    static void pedirTitulos(TabHostFragment home) {
        // A configuration change with the current configuration makes the tabs ask for their
        // titles again without really rotating.
        home.onConfigurationChanged(home.getResources().getConfiguration());
        // Moves the main looper's clock ahead 5 seconds, so delayed posts of up to that length run
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    @Config(qualifiers = "land")
    public void masLeidasEnHorizontalYAlGirar() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        View vista = Apoyo.fragmento(main, "Más Leídas").getView();
        RecyclerView cuadricula = vista.findViewById(R.id.recycler_view);
        // More than one item means the header row and at least one more have arrived.
        Apoyo.esperar(() -> cuadricula.getAdapter() != null && cuadricula.getAdapter().getItemCount() > 1);
        CuentaTest.tareas();

        // sin servidor, tirar de la cuadrícula no vuelve a poner en ella el titular
        String servidor = System.getProperty("laprensa.servidor");
        // Loopback port 9 makes the refresh fail, and the grid must keep its rows without adding
        // the header note again.
        System.setProperty("laprensa.servidor", "http://127.0.0.1:9");
        tirar(vista.findViewById(R.id.srlContainer2));
        CuentaTest.tareas();
        System.setProperty("laprensa.servidor", servidor);

        // la última página trae otra vez el titular: se descarga igual, y un toque abre cada nota una vez
        List<Integer> prensa = new ArrayList<>();
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        for (int i = 0; i < noticias.length(); i++) {
            if (noticias.getJSONObject(i).getString("origen").equals("LA PRENSA")) prensa.add(noticias.getJSONObject(i).getInt("Id_Noticia"));
        }
        // A copy of note 1009 with zero visits is added at the end. Paging then gets 1009 a second
        // time, and listadasUnaVez fails if it is listed twice.
        noticias.put(new JSONObject(noticias.getJSONObject(prensa.indexOf(1009)).toString()).put("Cant_Visita", 0));
        for (int filas = 0; filas < cuadricula.getAdapter().getItemCount(); ) {
            filas = cuadricula.getAdapter().getItemCount();
            alFinal(cuadricula);
        }
        cuadricula.scrollToPosition(0);
        medir(cuadricula);
        cuadricula.findViewHolderForAdapterPosition(0).itemView.performClick();
        listadasUnaVez(prensa, ids(shadowOf(main).getNextStartedActivity()));

        // ya en vertical, la cabecera de la lista muestra el titular que trae un refresco
        RuntimeEnvironment.setQualifiers("+port");
        Configuration vertical = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        main.getResources().updateConfiguration(vertical, main.getResources().getDisplayMetrics());
        main.onConfigurationChanged(vertical);
        CuentaTest.tareas();
        // Note 1012 gets 5000 visits, so the next refresh must put its title in the header of the
        // portrait list.
        noticias.getJSONObject(prensa.indexOf(1012)).put("Cant_Visita", 5000);
        View nueva = Apoyo.fragmento(main, "Más Leídas").getView();
        // In portrait the refresh layout is srlContainer, not srlContainer2 as in the grid.
        tirar(nueva.findViewById(R.id.srlContainer));
        CuentaTest.tareas();
        ListView lista = nueva.findViewById(R.id.listItemsNota);
        Apoyo.esperar(() -> titulos(lista).size() > 0);
        assertEquals("Sismo de magnitud seis sacude el sur de México", titulos(lista).get(0));
    }

    /**
     * Equal sizes and equal sets mean each expected id appears, and no id appears twice, as long
     * as the expected list has no duplicates. The order is not checked.
     */
    static void listadasUnaVez(List<Integer> esperadas, List<Integer> listadas) {
        assertEquals(esperadas.size(), listadas.size());
        assertEquals(new HashSet<>(esperadas), new HashSet<>(listadas));
    }

    @Test
    public void unaNotaMuestraSuContenidoEtiquetasYRelacionadas() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        descargas(main);
        // la nota siguiente termina con un script de playbuzz sin div detrás
        Noticia asamblea = RepositorioNoticia.obtenerNoticiaById(main, 1004, "LA PRENSA");
        // The stored content ends with a script inside a paragraph and no div after it. The viewer
        // must still show only the text paragraph when it reaches this note.
        asamblea.setContenido("<p>La reforma entra en vigor en julio.</p><p><script class=\"playbuzz-sdk\" src=\"https://cdn.playbuzz.example/sdk.js\"></script></p>");
        RepositorioNoticia.actualizar(1004, asamblea, main);
        // Row 1 of Portada is LLUVIAS, note 1001. The viewer's title is the section name in
        // capitals.
        NoticiasSliderActivity visor = abrirNota(main, 1);
        assertEquals("PORTADA", visor.getTitle().toString());
        View nota = pagina(visor).getView();
        assertEquals(LLUVIAS, texto(nota, R.id.txt_titulo));
        String resumen = "Las primeras lluvias llegan antes de lo previsto y alivian el calor en Managua.";
        assertEquals(resumen, texto(nota, R.id.txt_resumen));
        // The body's first paragraph holds the summary and then the link text, which the link test
        // taps.
        assertEquals(resumen + " Vea los cauces", cuerpo(visor).getText().toString().trim());

        // al bajar se cargan las etiquetas y luego las notas relacionadas
        NestedScrollView scroll = nota.findViewById(R.id.nestedscrollview);
        // Scrolls down in 100-pixel steps up to 400, letting queued work run after each step, to
        // reach the tags and then the related notes.
        for (int y = 100; y <= 400; y += 100) {
            scroll.scrollTo(0, y);
            Apoyo.esperar(() -> true);
        }
        ViewGroup relacionadas = nota.findViewById(R.id.recycler_notas_relacionadas);
        Apoyo.esperar(() -> titulos(relacionadas).size() == 2);
        assertEquals("Clima", ((TextView) ((ViewGroup) nota.findViewById(R.id.list_tags)).getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList(CALLES, FERIA), titulos(relacionadas));
        // Tapping the second related note opens a viewer with only note 1003.
        relacionadas.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1003), ids(shadowOf(visor).getNextStartedActivity()));

        // pasar a la nota siguiente
        ((ViewPager) visor.findViewById(R.id.pager)).setCurrentItem(2);
        Apoyo.esperar(() -> true);
        assertEquals("Asamblea aprueba reforma a la ley de tránsito", texto(pagina(visor).getView(), R.id.txt_titulo));
        assertEquals("La reforma entra en vigor en julio.", cuerpo(visor).getText().toString().trim());

        // también carga sus relacionadas; cerrada esa página, las de la primera siguen abriendo
        View siguiente = pagina(visor).getView();
        ViewGroup otras = siguiente.findViewById(R.id.recycler_notas_relacionadas);
        // la nota es corta: se la baja y se la sube, y arriba del todo también carga más
        for (int i = 0; i < 10 && titulos(otras).isEmpty(); i++) {
            ((NestedScrollView) siguiente.findViewById(R.id.nestedscrollview)).scrollTo(0, i % 2 == 0 ? 400 : 0);
            Apoyo.esperar(() -> true);
        }
        Apoyo.esperar(() -> titulos(otras).size() == 1);
        ((ViewPager) visor.findViewById(R.id.pager)).setCurrentItem(0, false);
        Apoyo.esperar(() -> true);
        ((ViewPager) visor.findViewById(R.id.pager)).setCurrentItem(1, false);
        Apoyo.esperar(() -> true);
        relacionadas.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1003), ids(shadowOf(visor).getNextStartedActivity()));
    }

    @Test
    public void portadaSigueConSuAnuncioYSusToquesTrasAbrirseOtraSeccion() throws Exception {
        // Portada es la décima apertura (AdMob) y Nacionales la siguiente (DFP)
        RuntimeEnvironment.getApplication().getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE)
                .edit().putInt("anuncioPref", 10).commit();
        MainActivity main = Apoyo.iniciarApp();
        descargas(main);
        ViewPager pestanas = main.findViewById(R.id.pagerAhora);
        // Opening Nacionales first and then going back tests that Portada's ad is not changed by
        // the other tab's.
        pestanas.setCurrentItem(1, false);
        Apoyo.esperar(() -> Apoyo.fragmento(main, "Nacionales") != null
                && titulos(lista(main, "Nacionales")).size() > 1);
        // de vuelta en Portada, ya cerrada Nacionales: su anuncio es AdMob y un toque abre la nota
        pestanas.setCurrentItem(0, false);
        Apoyo.esperar(() -> true);
        RecyclerView portada = (RecyclerView) lista(main, "Portada");
        // Adapter position 3 is the ad row. Scrolling and laying out creates its view holder.
        portada.scrollToPosition(3);
        medir(portada);
        View anuncio = portada.findViewHolderForAdapterPosition(3).itemView;
        // The AdMob container holds one view and the DFP banner is hidden.
        assertEquals(1, ((ViewGroup) anuncio.findViewById(R.id.adMobView)).getChildCount());
        assertEquals(View.GONE, anuncio.findViewById(R.id.banner).getVisibility());
        // Position 4, the row after the ad, must still open a note.
        portada.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertFalse(ids(shadowOf(main).getNextStartedActivity()).isEmpty());
    }

    @Test
    public void enlaceFavoritaCompartirImagenYTamanoDeLaNota() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        descargas(main);
        NoticiasSliderActivity visor = abrirNota(main, 1);
        TextView cuerpo = cuerpo(visor);
        ((Spanned) cuerpo.getText()).getSpans(0, cuerpo.length(), ClickableSpan.class)[0].onClick(cuerpo);
        Intent[] enlace = new Intent[1];
        // The intent is kept in an array because the lambda can only write into an effectively
        // final variable.
        Apoyo.esperar(() -> (enlace[0] = shadowOf(visor).getNextStartedActivity()) != null);
        assertEquals(Arrays.asList(1016), ids(enlace[0]));
        NoticiasSliderActivity otra = Robolectric.buildActivity(NoticiasSliderActivity.class, enlace[0]).setup().get();
        assertEquals(CAUCES, texto(pagina(otra).getView(), R.id.txt_titulo));

        // sin guardar y sin servidor la nota enlazada no se descarga: tocar su favorita o girar no la cierra
        RepositorioNoticia.eliminar(1016, main);
        String servidor = System.getProperty("laprensa.servidor");
        System.setProperty("laprensa.servidor", "http://127.0.0.1:9");
        ActivityController<NoticiasSliderActivity> caida = Robolectric.buildActivity(NoticiasSliderActivity.class, enlace[0]).setup();
        // Waits until the loading dialog is closed after the failed download.
        Apoyo.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("laprensa.servidor", servidor);
        // The favorite action and a rotation on this empty viewer must not close it.
        shadowOf(caida.get()).clickMenuItem(R.id.nav_favorito);
        RuntimeEnvironment.setQualifiers("+land");
        caida.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");

        // de vuelta en la nota, sus acciones siguen siendo de ella
        shadowOf(visor).clickMenuItem(R.id.nav_favorito);
        assertTrue(RepositorioNoticia.obtenerNoticiaById(main, 1001, "LA PRENSA").isFavorita());
        shadowOf(visor).clickMenuItem(R.id.nav_favorito);
        assertFalse(RepositorioNoticia.obtenerNoticiaById(main, 1001, "LA PRENSA").isFavorita());
        View nota = pagina(visor).getView();
        nota.findViewById(R.id.floatting_share).performClick();
        // Sharing starts a chooser; the ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent compartir = shadowOf(visor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals(LLUVIAS + "\n\nhttps://www.laprensa.example/noticia/1001", compartir.getStringExtra(Intent.EXTRA_TEXT));
        nota.findViewById(R.id.media_imagen).performClick();
        Intent imagen = shadowOf(visor).getNextStartedActivity();
        assertEquals(VisorImagenesActivity.class.getName(), imagen.getComponent().getClassName());
        assertTrue(imagen.getStringExtra("URL_IMAGEN").endsWith("/imagenes/lluvias.jpg"));
        // Starting the image viewer with that intent must succeed.
        Robolectric.buildActivity(VisorImagenesActivity.class, imagen).setup();

        // el tamaño del texto se guarda y lo toma la nota siguiente
        float sp = visor.getResources().getDisplayMetrics().density;
        // nav_menu1 sets the body to 19 sp. The next page must start at that stored size.
        shadowOf(visor).clickMenuItem(R.id.nav_menu1);
        assertEquals(19 * sp, cuerpo(visor).getTextSize(), 0.01);
        ((ViewPager) visor.findViewById(R.id.pager)).setCurrentItem(2);
        Apoyo.esperar(() -> true);
        assertEquals(19 * sp, cuerpo(visor).getTextSize(), 0.01);
        // Two taps of nav_menu2 bring the size from 19 down to 17 sp.
        shadowOf(visor).clickMenuItem(R.id.nav_menu2);
        shadowOf(visor).clickMenuItem(R.id.nav_menu2);
        assertEquals(17 * sp, cuerpo(visor).getTextSize(), 0.01);
    }

    @Test
    public void laBusquedaListaLoGuardadoYLoDescargado() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        descargas(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        // Offline, the search can only list stored notes, here just LLUVIAS.
        shadowOf(cm).setActiveNetworkInfo(null);
        buscar(main, "lluvias");
        ListView resultados = main.getSupportFragmentManager().findFragmentByTag("BUSCAR").getView().findViewById(R.id.listItemsNota);
        assertEquals(Arrays.asList(LLUVIAS), titulos(resultados));

        shadowOf(cm).setActiveNetworkInfo(red);
        // Online, the same search also lists CAUCES from the server. Tapping its row must open
        // note 1016.
        buscar(main, "lluvias");
        ListView descargados = main.getSupportFragmentManager().findFragmentByTag("BUSCAR").getView().findViewById(R.id.listItemsNota);
        Apoyo.esperar(() -> titulos(descargados).size() == 2);
        assertEquals(Arrays.asList(LLUVIAS, CAUCES), titulos(descargados));
        descargados.performItemClick(descargados.getChildAt(1), 1, 1);
        Intent abrir = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(1016), ids(abrir));
        NoticiasSliderActivity visor = Robolectric.buildActivity(NoticiasSliderActivity.class, abrir).setup().get();
        assertEquals(CAUCES, texto(pagina(visor).getView(), R.id.txt_titulo));
    }

    @Test
    @Config(qualifiers = "w2000dp-h1500dp-land")
    public void enApaisadoUnRefrescoFallidoDejaLosMismosResultados() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        buscar(main, "lluvias");
        View buscar = main.getSupportFragmentManager().findFragmentByTag("BUSCAR").getView();
        ViewGroup grilla = buscar.findViewById(R.id.recycler_view);
        Apoyo.esperar(() -> titulos(grilla).size() == 2);
        assertEquals(Arrays.asList(LLUVIAS, CAUCES), titulos(grilla));

        String servidor = System.getProperty("laprensa.servidor");
        System.setProperty("laprensa.servidor", "http://127.0.0.1:1");
        // The finally block restores the server address even if the wait fails, so later steps can
        // download again.
        try {
            tirar(buscar.findViewById(R.id.srlContainer2));
            // The hidden progress bar marks the end of the failed refresh. After it the grid must
            // keep both results.
            Apoyo.esperar(() -> buscar.findViewById(R.id.pb_carga).getVisibility() == View.GONE);
        } finally {
            System.setProperty("laprensa.servidor", servidor);
        }
        assertEquals(Arrays.asList(LLUVIAS, CAUCES), titulos(grilla));
    }

    @Test
    public void favoritosSeListanYSeBorranLosSeleccionados() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        NoticiasSliderActivity visor = abrirNota(main, 1);
        // Marks note 1001 from row 1, then pages back to page 0 and marks SELECCION.
        shadowOf(visor).clickMenuItem(R.id.nav_favorito);
        ((ViewPager) visor.findViewById(R.id.pager)).setCurrentItem(0);
        Apoyo.esperar(() -> true);
        shadowOf(visor).clickMenuItem(R.id.nav_favorito);
        // Nacionales la vuelve a guardar con video y sin imagen: su fila lleva el fondo gris
        noticia(1001).put("Imagen_Destacada", "").put("Video_Destacado", "{servidor}/videos/embed/lp/1001/640/360/auto/1");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Opening Nacionales re-saves 1001 from the changed server data; it is done once the
        // stored image is empty.
        Apoyo.esperar(() -> RepositorioNoticia.obtenerNoticiaById(main, 1001, "LA PRENSA").getImagen_Destacada().isEmpty());

        tocarMenu(main, "Favoritos", null);
        ListView favoritas = main.findViewById(R.id.listItemsFavoritas);
        assertEquals(Arrays.asList(SELECCION, LLUVIAS), titulos(favoritas));
        // Row 1, the video note with no image, shows the video icon.
        assertNotNull(((ImageView) favoritas.getChildAt(1).findViewById(R.id.img_video)).getDrawable());
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_editar, 0);
        favoritas.performItemClick(favoritas.getChildAt(1), 1, 1);
        main.findViewById(R.id.btBorrarSeleccionados).performClick();
        Apoyo.esperar(() -> true);
        assertEquals(Arrays.asList(SELECCION), titulos(favoritas));

        tocarMenu(main, "Portada", null);
        // Portada must bring back the tab host in the main container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof TabHostFragment);
    }

    @Test
    @Config(qualifiers = "land")
    public void favoritosEnHorizontalCancelanYBorranLaSeleccion() throws Exception {
        MainActivity main = Apoyo.iniciarApp();
        Noticia[] lluvias = new Noticia[1];
        // Waits until note 1001 is stored with a title before marking it favorite.
        Apoyo.esperar(() -> (lluvias[0] = RepositorioNoticia.obtenerNoticiaById(main, 1001, "LA PRENSA")).getTitulo() != null);
        lluvias[0].setFavorita(true);
        RepositorioNoticia.actualizar(1001, lluvias[0], main);
        tocarMenu(main, "Favoritos", null);
        RecyclerView grilla = main.getSupportFragmentManager().findFragmentById(R.id.contenedor).getView().findViewById(R.id.recycler_view);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_editar, 0);
        main.findViewById(R.id.btSelecionarTodos).performClick();
        // cancelar quita la selección: borrar luego no borra nada
        menu.performIdentifierAction(R.id.action_editar, 0);
        menu.performIdentifierAction(R.id.action_editar, 0);
        main.findViewById(R.id.btBorrarSeleccionados).performClick();
        assertEquals(1, grilla.getAdapter().getItemCount());
        main.findViewById(R.id.btSelecionarTodos).performClick();
        main.findViewById(R.id.btBorrarSeleccionados).performClick();
        assertEquals(0, grilla.getAdapter().getItemCount());
    }

    /** La nota con ese id en los datos del servidor de reemplazo. */
    static JSONObject noticia(int id) throws Exception {
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        for (int i = 0; ; i++) {
            if (noticias.getJSONObject(i).getInt("Id_Noticia") == id) return noticias.getJSONObject(i);
        }
    }

    /** Espera las descargas del inicio (Portada y Más Leídas) y devuelve la lista de Más Leídas. */
    static ListView descargas(MainActivity main) throws Exception {
        // The list is looked up before waiting, so Más Leídas must already have a view.
        ListView masLeidas = Apoyo.fragmento(main, "Más Leídas").getView().findViewById(R.id.listItemsNota);
        Apoyo.esperar(() -> titulos(lista(main, "Portada")).size() > 1 && titulos(masLeidas).size() > 1);
        return masLeidas;
    }

    /** Toca en Portada la fila en esa posición y abre el visor que pide. */
    static NoticiasSliderActivity abrirNota(MainActivity main, int fila) throws Exception {
        descargas(main);
        ((ViewGroup) lista(main, "Portada")).getChildAt(fila).performClick();
        NoticiasSliderActivity visor = Robolectric.buildActivity(NoticiasSliderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The viewer is built by hand from the intent that the tap started.
        Apoyo.esperar(() -> true);
        return visor;
    }

    static ViewGroup lista(MainActivity main, String tag) {
        // Looks up recycler_view in the fragment with that tag; its getView() must not be null.
        return Apoyo.fragmento(main, tag).getView().findViewById(R.id.recycler_view);
    }

    /** Los titulares que muestran las filas visibles (los anuncios no tienen). */
    static List<String> titulos(ViewGroup lista) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Header rows use txt_titulo_destacado and other rows txt_tituloNota. Rows with
            // neither view, or with empty text, are skipped, and only children already laid out
            // are read.
            TextView t = lista.getChildAt(i).findViewById(R.id.txt_titulo_destacado);
            t = t != null ? t : (TextView) lista.getChildAt(i).findViewById(R.id.txt_tituloNota);
            if (t != null && t.length() > 0) titulos.add(t.getText().toString());
        }
        return titulos;
    }

    /** La página que se ve en el visor. */
    static NotasFragment pagina(NoticiasSliderActivity visor) {
        for (Fragment f : visor.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment whose user-visible hint is set, or null if none is set.
            if (f.getUserVisibleHint()) return (NotasFragment) f;
        }
        return null;
    }

    /** El primer párrafo del cuerpo de la nota visible. */
    static TextView cuerpo(NoticiasSliderActivity visor) {
        // Child 0 of viewnotas is the first body paragraph.
        return (TextView) ((ViewGroup) pagina(visor).getView().findViewById(R.id.viewnotas)).getChildAt(0);
    }

    static void buscar(MainActivity main, String texto) throws Exception {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_buscar);
        // The search view exists only once the action is expanded. setQuery with true also submits
        // it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(texto, true);
        Apoyo.esperar(() -> true);
    }

    /**
     * Lleva la lista a su última fila y la arrastra hacia arriba, como el lector al llegar al final;
     * espera lo que eso pida y suelta la lista ya con las filas nuevas.
     */
    static void alFinal(RecyclerView lista) throws Exception {
        // Lays the list out, jumps to the last row and lays it out again, so the last row is a
        // real child before the drag.
        medir(lista);
        lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
        medir(lista);
        long t = SystemClock.uptimeMillis();
        // Drags from y 700 to y 300, 400 pixels up at the end of the list.
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 700, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 240, 300, 0));
        // Runs the work that the drag started, then lays the list out so the new rows exist before
        // the gesture is cancelled.
        CuentaTest.tareas();
        medir(lista);
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 240, 300, 0));
    }

    static void medir(RecyclerView lista) {
        // RecyclerView only creates row views during layout. A fixed 480×800-pixel pass lets view
        // holders and titulos see the rows after a scroll or an update.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
    }

    /** Tira de la lista hacia abajo con el dedo, como para refrescarla. */
    static void tirar(SwipeRefreshLayout lista) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Finger goes down at y 10, moves to 200 and then 400, and lifts at 400, with events 50 ms
        // apart.
        int[] ys = {10, 200, 400, 400};
        int[] acciones = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, acciones[i], 100, ys[i], 0));
        }
        // Robolectric no dibuja: el fin de la animación del círculo, que avisa al oyente, se entrega a mano
        Method fin = View.class.getDeclaredMethod("onAnimationEnd");
        fin.setAccessible(true);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (lista.getChildAt(i) instanceof ImageView) fin.invoke(lista.getChildAt(i));
        }
        // Se espera la descarga del refresco; su resultado queda para el hilo principal
        CountDownLatch listo = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so the countdown runs only after
        // the refresh task queued before it. The wait is capped at 20 seconds, and a timeout is
        // ignored.
        AsyncTask.SERIAL_EXECUTOR.execute(listo::countDown);
        listo.await(20, TimeUnit.SECONDS);
    }
}
