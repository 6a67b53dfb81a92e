/*
 * Robolectric tests that call the repositories the way the app does. Methods named consumir…WS
 * fetch from the server prepared by Apoyo.servidor and store the result, and the obtener, buscar
 * and retornar methods read it back. Each test starts from that server and the application
 * context, and most pass the edition name LA PRENSA.
 */
package com.gb.laprensa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gb.laprensa.Apoyo;
import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.models.Certificados;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.models.Usuario;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Los trabajos de datos tal como la app llama a los repositorios, contra el servidor de reemplazo. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriosTest {

    private static final String LP = "LA PRENSA";
    private Context ctx;

    @Before
    public void preparar() {
        Apoyo.servidor();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps list order, so each assertion also checks the order in which the stories come back.
     */
    private static List<Integer> ids(List<Noticia_Lista> l) {
        List<Integer> r = new ArrayList<>();
        for (Noticia_Lista n : l) r.add(n.getId_Noticia());
        return r;
    }

    @Test
    public void categoriasGuardadas() {
        RepositorioCategoria.consumirWS(ctx, LP, null);
        List<Integer> r = new ArrayList<>();
        for (Categoria c : RepositorioCategoria.obtenerCategorias(ctx, LP, null)) r.add(c.getId_Categoria());
        // The expected order is the stored order, not sorted by id.
        assertEquals(Arrays.asList(31, 32, 33, 34, 35, 23, 3515, 10, 3514, 19, 96658, 65465, 3598, 97707), r);
    }

    @Test
    public void seccionYPortadaGuardadasEnOrden() {
        // The arguments are category, page and page size; section 31 holds three stories.
        assertEquals(Arrays.asList(1001, 1002, 1003), ids(RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, 31, 1, 6, LP, null)));
        List<Noticia_Lista> seccion = RepositorioNoticia.obtenerNoticias(ctx, 31, 1, 21, LP);
        assertEquals(Arrays.asList(1001, 1002, 1003), ids(seccion));
        assertFalse(seccion.get(0).isPremium());
        assertTrue(seccion.get(2).isPremium());
        // Category -1 is the front page (portada) in this test's name; its order 1009, 1001, 1004,
        // 1006, 1011 is not by id.
        RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, -1, 1, 21, LP, null);
        assertEquals(Arrays.asList(1009, 1001, 1004, 1006, 1011), ids(RepositorioNoticia.obtenerNoticias(ctx, -1, 1, 21, LP)));
    }

    @Test
    public void laSegundaPaginaDeUnaSeccionSigueALaPrimera() {
        // Worked example: with three stories and a page size of 2, page 1 holds 1001 and 1002 and
        // page 2 only 1003.
        RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, 31, 1, 2, LP, null);
        RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, 31, 2, 2, LP, null);
        assertEquals(Arrays.asList(1001, 1002), ids(RepositorioNoticia.obtenerNoticias(ctx, 31, 1, 2, LP)));
        assertEquals(Arrays.asList(1003), ids(RepositorioNoticia.obtenerNoticias(ctx, 31, 2, 2, LP)));
    }

    @Test
    public void masLeidasYSegundaPagina() {
        RepositorioNoticia.consumirNoticiasMasLeidasWS(ctx, 1, 21, LP);
        // The most-read list is read back under category -2; a page size of 3 keeps the first
        // three of it.
        assertEquals(Arrays.asList(1009, 1007, 1001), ids(RepositorioNoticia.obtenerNoticias(ctx, -2, 1, 3, LP)));
        assertEquals(Arrays.asList(1008), ids(RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, 33, 2, 2, LP, null)));
    }

    @Test
    public void sinImagenNoSeGuardaYPremiumPorContenido() throws Exception {
        // The test edits the data the server sends before fetching: the first story gets a premium
        // label in its content and the second an empty featured image.
        JSONArray noticias = Apoyo.datosDelServidor().getJSONArray("noticias");
        noticias.getJSONObject(0).put("Contenido", "<span class=\"label-premium\">Contenido Exclusivo</span>");
        noticias.getJSONObject(1).put("Imagen_Destacada", "");
        List<Noticia_Lista> l = RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, 31, 1, 6, LP, null);
        // 1002 is dropped for its empty image, and 1001, not premium in
        // seccionYPortadaGuardadasEnOrden, becomes premium from its content alone.
        assertEquals(Arrays.asList(1001, 1003), ids(l));
        assertTrue(l.get(0).isPremium());
        // The lookup for 1002 must still return an object, since getContenido is called on it, but
        // one with no content.
        assertNull(RepositorioNoticia.obtenerNoticiaById(ctx, 1002, LP).getContenido());
    }

    @Test
    public void noticiaPorId() {
        // Fetched by id 1012 and then found by its stored URL.
        assertEquals(1012, RepositorioNoticia.consumirByUrlWSb(ctx, 1012).get(0).getId_Noticia());
        assertEquals("Sismo de magnitud seis sacude el sur de México",
                RepositorioNoticia.obtenerNoticiasByUrl(ctx, "https://www.laprensa.example/noticia/1012").get(0).getTitulo());
    }

    @Test
    public void busqueda() {
        // The accented search term must match both on the server and in the local search.
        assertEquals(Arrays.asList(1006), ids(RepositorioNoticia.consumirBusquedaNoticiasWS(ctx, "café", 1)));
        assertEquals(Arrays.asList(1006), ids(RepositorioNoticia.buscarNoticias(ctx, "café")));
    }

    @Test
    public void laBusquedaConservaLaCarteleraGuardada() {
        RepositorioNoticia.consumirNoticiasPorCategoriaWS(ctx, 97707, 1, 6, LP, null);
        // Fetching section 97707 first gives 1021 a cartelera; the search that returns 1021 again
        // must leave it in place.
        assertEquals(Arrays.asList(1021), ids(RepositorioNoticia.consumirBusquedaNoticiasWS(ctx, "último verano", 1)));
        assertNotNull(RepositorioNoticia.obtenerNoticiaById(ctx, 1021, LP).getCartelera());
    }

    @Test
    public void loginBuenoYMalo() {
        // A wrong password returns null and stores no user.
        assertNull(RepositorioUsuario.logearseWS(ctx, "maria.lopez@correo.example", "otra", null));
        assertNull(RepositorioUsuario.obtenerUsuario(ctx));
        assertTrue(RepositorioUsuario.logearseWS(ctx, "maria.lopez@correo.example", "Lectora2024", null) != null);
        Usuario u = RepositorioUsuario.obtenerUsuario(ctx);
        assertEquals("LPC-0001", u.getSuscriptor());
        // The points are a floating-point value compared with a delta of 0.
        assertEquals(1500, u.getPuntos(), 0);
        // A successful login also leaves a non-empty access token in the oauth preferences.
        assertFalse(ctx.getSharedPreferences("oauth", Context.MODE_PRIVATE).getString("accessToken", "").isEmpty());
    }

    @Test
    public void recuperarClave() {
        Usuario u = RepositorioUsuario.RecuperarClaveWS(ctx, "ana.martinez@correo.example", null);
        assertEquals("Ana", u.getNombres());
        assertEquals("Facebook", u.getRed_Social());
        // An unknown email returns null instead of a user.
        assertNull(RepositorioUsuario.RecuperarClaveWS(ctx, "nadie@correo.example", null));
    }

    @Test
    public void regalosDelSocio() {
        List<Integer> r = new ArrayList<>();
        for (Certificados c : RepositorioCertificados.ObtenerCertificados(ctx, "LPC-0001")) r.add(c.getIdentificador());
        assertEquals(Arrays.asList(9001, 9002), r);
        // y se guardan en la tabla de certificados
        assertTrue(RepositorioCertificados.insertar(RepositorioCertificados.ObtenerCertificados(ctx, "LPC-0001").get(0), ctx) > 0);
    }

    @Test
    public void canjeDePuntosBajaLosPuntos() {
        // Gift 501 is exchanged with coordinates and an operation name, and 1 is the expected
        // result.
        assertEquals(1, RepositorioCertificados.AplicarRegalo(ctx, 501, "LPC-0001", "-86.25", "12.13", "canje", "HacerCanjeRegalos"));
        // 700 is 800 below the 1500 that loginBuenoYMalo reads for the same subscriber.
        assertEquals(700, RepositorioUsuario.ObtenerSusc(ctx, "LPC-0001", "ObtenerClubHabiente").getPuntos(), 0);
    }
}
