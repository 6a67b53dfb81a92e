/*
 * Plain holder for a beacon statistics entry: email, notification id, notification time and a seen
 * flag, each with a getter and a setter.
 */
package com.gb.laprensa.models;

import java.util.Date;

public class EstadisticasBeacons {
    private String email;
    private int id_notificacion;
    private Date fecha_hora_notificacion;
    /**
     * A primitive boolean that reads false until set.
     */
    private boolean visto;

    public Date getFecha_hora_notificacion() {
        return fecha_hora_notificacion;
    }

    public void setFecha_hora_notificacion(Date fecha_hora_notificacion) {
        this.fecha_hora_notificacion = fecha_hora_notificacion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId_notificacion() {
        return id_notificacion;
    }

    public void setId_notificacion(int id_notificacion) {
        this.id_notificacion = id_notificacion;
    }

    public boolean isVisto() {
        return visto;
    }

    public void setVisto(boolean visto) {
        this.visto = visto;
    }
}
