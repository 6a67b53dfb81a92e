// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (AndroidX only): the position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition posicion;

    CameraUpdate(CameraPosition posicion) {
        this.posicion = posicion;
    }
}
