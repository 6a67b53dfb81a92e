// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (AndroidX only): keeps the resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int idRecurso;

    BitmapDescriptor(int idRecurso) {
        this.idRecurso = idRecurso;
    }

    public int getIdRecurso() {
        return idRecurso;
    }
}
