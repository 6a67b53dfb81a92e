/*
 * Robolectric tests of the reader club screens reached from MainActivity's "Club" menu: the
 * welcome data, promotions redeemed with a scanned QR code, the map of places, the gift and
 * certificate catalog, and the account statement. Each test signs in through CuentaTest, then
 * drives views with the static helpers here, which idle the main looper after each action so that
 * posted work runs before the next assertion. Server data is edited through Apoyo.datosDelServidor
 * before the screen that reads it is opened. CuentaTest.tareas drains queued AsyncTasks before
 * results are checked.
 */
package com.gb.laprensa;

import static com.gb.laprensa.Apoyo.texto;
import static com.gb.laprensa.Apoyo.tocarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioComun;
import com.gb.laprensa.listview.ListaLPCRecyclerAdapter;
import com.gb.laprensa.webservice.ConsumeWSSOAP;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.client.android.Intents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ClubTest {

    /** La pantalla que MainActivity muestra en su contenedor. */
    static View pantalla(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.contenedor).getView();
    }

    /**
     * Opens the club through the menu and, when boton is not 0, clicks that button on the club
     * screen. The view is looked up again afterwards because the click can replace the fragment in
     * the container.
     */
    static View club(MainActivity main, int boton) throws Exception {
        tocarMenu(main, "Club", null);
        if (boton != 0) pantalla(main).findViewById(boton).performClick();
        return pantalla(main);
    }

    /**
     * Waits until the list has an adapter, checks that it holds exactly filas rows and returns the
     * list; passing 0 for filas checks for an empty list.
     */
    static AdapterView<?> lista(View v, int id, int filas) throws Exception {
        AdapterView<?> l = v.findViewById(id);
        // Polled because the adapter is set once the data arrives, not when the view is created.
        Apoyo.esperar(() -> l.getAdapter() != null);
        assertEquals(filas, l.getAdapter().getCount());
        // cada fila, también las que no caben en la pantalla, como la arma la lista sin una para reciclar
        for (int i = 0; i < filas; i++) l.getAdapter().getView(i, null, l);
        return l;
    }

    /** Toca el botón del escáner y devuelve el código como lo haría la cámara. */
    static void escanear(Activity a, View boton, String qr) {
        boton.performClick();
        // The scan button starts an activity for result. Answering that intent with RESULT_OK and
        // the code under Intents.Scan.RESULT replays what the scanner hands back.
        Intent escaner = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Un toque del dedo: a diferencia de performClick, no hace nada si la vista no se puede tocar. */
    static void tocar(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events carry the same time and the point (1,1), which lies inside any view at least
        // two pixels wide, so the pair forms a single tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Quienes reciben aún la ubicación del dispositivo. */
    static List<LocationListener> oyentesDeUbicacion() {
        // The shadow of the application's LocationManager lists the listeners still registered. An
        // empty list means every screen that asked for updates has removed itself.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
    }

    /** El dispositivo: permiso de ubicación dado y una posición en Managua. */
    static void ubicacion() {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse permissions are granted, so a check for either one passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(12.115);
        aqui.setLongitude(-86.24);
        // Only the network provider's last known location is set; mapaDeLocales later expects the
        // camera latitude 12.115 given here.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
    }

    @Test
    public void inicioDelClubDeUnaSocia() throws Exception {
        MainActivity main = CuentaTest.socia();
        // la consulta de los puntos queda en cola hasta que la lectora ya dejó el club
        CountDownLatch salio = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                salio.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        View v = club(main, 0);
        // These values are read while the points query is still blocked, so they cannot come from
        // that query.
        assertEquals("Bienvenid@: María José López Ruiz", texto(v, R.id.txt_nombre));
        assertEquals("Acumulado: 1500.0 puntos", texto(v, R.id.txt_ptos));
        assertEquals("Ahorrado: C$ 420.5", texto(v, R.id.txt_ahorro));
        for (int id : new int[]{R.id.btProm, R.id.btMascerc, R.id.btCatalogo, R.id.btEstCta})
            assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
        // Leaving the club before releasing the latch makes the query finish after its screen is
        // gone. tareas then runs it and delivers its result, and the test fails if that throws.
        tocarMenu(main, "Portada", null);
        salio.countDown();
        CuentaTest.tareas();
    }

    @Test
    public void inicioDelClubSinCodigoDeSocio() throws Exception {
        // An account without a member code gets the invitation text in place of the name, and no
        // catalog button.
        View v = club(CuentaTest.entrar(CuentaTest.abrirLogin(), "carlos.perez@correo.example", "Prensa123"), 0);
        assertTrue(texto(v, R.id.txt_nombre).contains("Si está interesado en unirse a Lectores Plus"));
        assertEquals(View.GONE, v.findViewById(R.id.btCatalogo).getVisibility());
    }

    @Test
    public void promocionConCodigoQR() throws Exception {
        MainActivity main = CuentaTest.socia();
        ((AdapterView<?>) club(main, R.id.btProm).findViewById(R.id.grid_imagenes)).performItemClick(null, 0, 0);
        RecyclerView lista = pantalla(main).findViewById(R.id.recycler_view);
        Apoyo.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 480×800 makes the RecyclerView create view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        lista.measure(480, 800);
        lista.layout(0, 0, 480, 800);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();

        NoticiasSliderActivity slider = CuentaTest.siguiente(main, NoticiasSliderActivity.class);
        View nota = slider.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("20% de descuento en Restaurante El Fogón", texto(nota, R.id.txt_titulo));
        // Drains the viewer's queued tasks so that its loading has finished before the scan.
        CuentaTest.tareas();
        // A code whose fields don't match this promotion only raises the toast. The second code is
        // accepted and reveals the amount field.
        escanear(slider, nota.findViewById(R.id.btnscan), "x;302;2024-07-31");
        assertEquals("Lo sentimos los datos no coinciden", ShadowToast.getTextOfLatestToast());
        escanear(slider, nota.findViewById(R.id.btnscan), "x;301;2024-08-31");
        assertEquals(View.VISIBLE, nota.findViewById(R.id.txt_montfact).getVisibility());
        ((TextView) nota.findViewById(R.id.txt_montfact)).setText("250.5");
        nota.findViewById(R.id.btVerificarScann).performClick();
        // The expected saving of 50.10 is 20% of the 250.5 typed in. The text is polled because
        // the result arrives from a background task.
        Apoyo.esperar(() -> texto(nota, R.id.txt_comment).endsWith("/ No. de autorización:7003 -  Usted ha ahorrado:50.10"));
    }

    @Test
    public void promocionDescargadaMontoVacioYAutorizacionNegada() throws Exception {
        MainActivity main = CuentaTest.socia();
        ((AdapterView<?>) club(main, R.id.btProm).findViewById(R.id.grid_imagenes)).performItemClick(null, 0, 0);
        RecyclerView lista = pantalla(main).findViewById(R.id.recycler_view);
        Apoyo.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);
        // la promoción ya no está guardada en el teléfono: el visor la descarga
        RepositorioComun bd = new RepositorioComun(main);
        bd.open();
        bd.mDb.delete("Noticia", "IdNoticia = " + ((ListaLPCRecyclerAdapter) lista.getAdapter()).getItem(0).getId_Noticia(), null);
        bd.close();
        lista.measure(480, 800);
        lista.layout(0, 0, 480, 800);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();

        NoticiasSliderActivity slider = CuentaTest.siguiente(main, NoticiasSliderActivity.class);
        View nota = slider.getSupportFragmentManager().getFragments().get(0).getView();
        Apoyo.esperar(() -> texto(nota, R.id.txt_titulo).equals("20% de descuento en Restaurante El Fogón"));
        CuentaTest.tareas();
        escanear(slider, nota.findViewById(R.id.btnscan), "x;301;2024-08-31");
        assertEquals(View.VISIBLE, nota.findViewById(R.id.txt_montfact).getVisibility());
        // sin monto se vuelve a pedir
        nota.findViewById(R.id.btVerificarScann).performClick();
        assertEquals(View.VISIBLE, nota.findViewById(R.id.txt_montfact).getVisibility());
        // el comercio retiró la promoción: no hay autorización y no se da por realizada
        Apoyo.datosDelServidor().getJSONArray("promociones").remove(0);
        ((TextView) nota.findViewById(R.id.txt_montfact)).setText("250.5");
        // This time the amount is set, so the click goes on to the request. With the first
        // promotion removed from the server data, the request gets no authorization.
        nota.findViewById(R.id.btVerificarScann).performClick();
        CuentaTest.tareas();
        assertEquals("Lo sentimos, no se pudo obtener la autorización", ShadowToast.getTextOfLatestToast());
        // The button keeps its Verificar label, which shows the promotion was not marked as done.
        assertEquals("Verificar", texto(nota, R.id.btVerificarScann));
    }

    @Test
    public void mapaDeLocales() throws Exception {
        ubicacion();
        // A one-element array lets the lambda given to getMapAsync store the map.
        GoogleMap[] mapa = new GoogleMap[1];
        MainActivity main = CuentaTest.socia();
        ((MapView) club(main, R.id.btMascerc).findViewById(R.id.mapView)).getMapAsync(m -> mapa[0] = m);
        List<String> titulos = new ArrayList<>();
        // The marker titles are collected again on each poll because markers are added after the
        // map is ready. The wait ends once the last expected place appears.
        Apoyo.esperar(() -> {
            titulos.clear();
            for (Marker m : mapa[0].getMarcadores()) titulos.add(m.getTitle());
            return titulos.contains("Cines Metro");
        });
        // Only the last four titles are compared, in order: the current-location marker first,
        // then the three places.
        assertEquals("[Ubicación Actual, Restaurante El Fogón, Spa Armonía, Cines Metro]",
                titulos.subList(titulos.size() - 4, titulos.size()).toString());
        // The camera is centred on the location set by ubicacion.
        assertEquals(12.115, mapa[0].getCameraPosition().target.latitude, 1e-9);
        // al dejar el mapa deja también de recibir la ubicación
        tocarMenu(main, "Portada", null);
        assertTrue(oyentesDeUbicacion().isEmpty());
    }

    @Test
    public void regalosYCanjeDelCatalogo() throws Exception {
        ubicacion();
        MainActivity main = CuentaTest.socia();
        // un regalo (de 5000 puntos, más de los que tiene) y un certificado del catálogo con identificador 0
        JSONObject datos = Apoyo.datosDelServidor();
        // The gift's id_certificado_asociado of 0 matches the id_certificado of 0 given to the
        // copy appended next, and the gift is tied to member code LPC-0001.
        datos.getJSONArray("regalos").put(new JSONObject().put("id_certificado_asociado", 0).put("uid", "LPC-0001").put("id_certificado", 503));
        // The copy is made through a toString round trip, so changing its id leaves the third
        // certificate as it was.
        datos.getJSONArray("certificados").put(new JSONObject(datos.getJSONArray("certificados").getJSONObject(2).toString()).put("id_certificado", 0));
        ((AdapterView<?>) club(main, R.id.btProm).findViewById(R.id.grid_imagenes)).performItemClick(null, 5, 0);
        lista(pantalla(main), R.id.listItemsCanjeCertificados, 3).performItemClick(null, 2, 0);
        View regalo = pantalla(main);
        Apoyo.esperar(() -> texto(regalo, R.id.txt_promocion).equals("Fin de semana para dos en la playa"));
        // The catalog list must hold four rows; row 0 is opened for redemption.
        lista(club(main, R.id.btCatalogo), R.id.listItemsCanjeCertificados, 4).performItemClick(null, 0, 0);
        View v = pantalla(main);
        Apoyo.esperar(() -> texto(v, R.id.txt_promocion).equals("Cena para dos personas"));
        // sin el código QR del local no se envía nada
        tocar(v.findViewById(R.id.btEnviarCertificado));
        CuentaTest.tareas();
        assertEquals(1500, ConsumeWSSOAP.GetSuscriptor("LPC-0001", "ObtenerClubHabiente").getPuntos(), 0);
        escanear(main, v.findViewById(R.id.btnscanCertificado), "501;2024-09-30;41;Cena para dos personas");
        tocar(v.findViewById(R.id.btEnviarCertificado));
        CuentaTest.tareas();
        assertEquals("Canjeado", texto(v, R.id.btEnviarCertificado));
        // The redemption takes 800 points, from 1500 down to 700, as read back from the service.
        assertEquals(700, ConsumeWSSOAP.GetSuscriptor("LPC-0001", "ObtenerClubHabiente").getPuntos(), 0);
        // de vuelta en el inicio del club se ven los puntos que quedan, y el certificado ya no pide la ubicación
        View inicio = club(main, 0);
        // Polled because the club home reloads the points after it opens.
        Apoyo.esperar(() -> texto(inicio, R.id.txt_ptos).equals("Acumulado: 700.0 puntos"));
        assertTrue(oyentesDeUbicacion().isEmpty());
    }

    @Test
    public void estadoDeCuenta() throws Exception {
        MainActivity main = CuentaTest.socia();
        View v = club(main, R.id.btEstCta);
        lista(v, R.id.listItems_lpc, 2);
        assertEquals("Total Ahorrado: 420.5", texto(v, R.id.txt_ahorro_total));
        // si el servicio no da el estado de cuenta, la pantalla lo dice en vez de quedar vacía
        Apoyo.datosDelServidor().getJSONArray("socios").getJSONObject(0).remove("autorizaciones");
        View otra = club(main, R.id.btEstCta);
        // With the authorizations removed, the list is empty and the total field carries the
        // message instead.
        lista(otra, R.id.listItems_lpc, 0);
        assertEquals("No se ha podido obtener el estado de cuenta.", texto(otra, R.id.txt_ahorro_total));
    }
}
