// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (AndroidX only): records the flags.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Start false here; Google Maps enables compass and rotate gestures by default.
     */
    private boolean brujula, botonUbicacion, gestosRotacion;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        brujula = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        botonUbicacion = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        gestosRotacion = enabled;
    }

    public boolean isCompassEnabled() {
        return brujula;
    }

    public boolean isMyLocationButtonEnabled() {
        return botonUbicacion;
    }

    public boolean isRotateGesturesEnabled() {
        return gestosRotacion;
    }
}
