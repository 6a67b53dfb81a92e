/*
 * Pairs a beacon id with a notification id; both are ints that stay 0 until set.
 */
package com.gb.laprensa.models;

public class Notificacion_beacon {
    private int IdBeacon;
    private int IdNotificacion;

    public int getIdBeacon() {
        return IdBeacon;
    }

    public void setIdBeacon(int idBeacon) {
        IdBeacon = idBeacon;
    }

    public int getIdNotificacion() {
        return IdNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        IdNotificacion = idNotificacion;
    }
}
