// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (AndroidX only): a marker as it was added.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions opciones;

    public Marker(MarkerOptions opciones) {
        this.opciones = opciones;
    }

    public LatLng getPosition() {
        return opciones.getPosition();
    }

    public String getTitle() {
        return opciones.getTitle();
    }

    public String getSnippet() {
        return opciones.getSnippet();
    }

    /** Not in the real Marker: the icon it was added with (null for the default pin). */
    public BitmapDescriptor getIcon() {
        return opciones.getIcon();
    }
}
