package com.gb.laprensa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gb.laprensa.models.NoticiasId;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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

    /** Los datos con que responde el servidor de reemplazo, para cambiarlos desde la prueba. */
    public static JSONObject datosDelServidor() throws Exception {
        Field datos = ServidorReemplazo.class.getDeclaredField("datos");
        datos.setAccessible(true);
        return (JSONObject) datos.get(null);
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

    /** Los grupos del menú lateral, como se ven. */
    public static List<String> grupos(MainActivity main) {
        ExpandableListView menu = main.findViewById(R.id.lista_menu);
        List<String> grupos = new ArrayList<>();
        for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
            grupos.add(texto(menu.getExpandableListAdapter().getGroupView(g, false, null, menu), android.R.id.text1));
        }
        return grupos;
    }

    /** Toca un grupo del menú lateral (si no está abierto) y, si se da, uno de sus hijos, como el lector. */
    public static void tocarMenu(MainActivity main, String grupo, String hijo) throws Exception {
        ExpandableListView menu = main.findViewById(R.id.lista_menu);
        ExpandableListAdapter adaptador = menu.getExpandableListAdapter();
        int g = grupos(main).indexOf(grupo);
        if (g < 0) {
            fail(grupo + " no está en " + grupos(main));
        }
        if (!menu.isGroupExpanded(g)) {
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
        }
        for (int c = 0; hijo != null && c < adaptador.getChildrenCount(g); c++) {
            if (texto(adaptador.getChildView(g, c, false, null, menu), android.R.id.text1).equals(hijo)) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
            }
        }
        esperar(() -> true);
    }

    /** El fragmento con esa etiqueta: una pantalla de MainActivity o una pestaña de la portada (HOME). */
    public static Fragment fragmento(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag), home = main.getSupportFragmentManager().findFragmentByTag("HOME");
        return f != null || home == null ? f : home.getChildFragmentManager().findFragmentByTag(tag);
    }

    public static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Los ids de las noticias que lleva un intent al visor. */
    public static List<Integer> ids(Intent intent) {
        List<Integer> ids = new ArrayList<>();
        for (Object noticia : intent.getParcelableArrayListExtra("noticias")) {
            ids.add(((NoticiasId) noticia).getId_Noticia());
        }
        return ids;
    }
}
