// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (AndroidX only): keeps markers, camera and settings.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> marcadores = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition posicionCamara = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private InfoWindowAdapter infoWindowAdapter;
    private boolean miUbicacion;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        return marcador;
    }

    /** The markers added so far, in order. */
    public List<Marker> getMarcadores() {
        return marcadores;
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the target at once, where Google Maps animates over time.
        posicionCamara = update.posicion;
    }

    public CameraPosition getCameraPosition() {
        return posicionCamara;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Stores the flag with no location-permission check, unlike Google Maps, which throws
        // SecurityException.
        miUbicacion = enabled;
    }

    public boolean isMyLocationEnabled() {
        return miUbicacion;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
