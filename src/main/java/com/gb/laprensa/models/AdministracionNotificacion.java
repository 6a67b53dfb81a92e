/*
 * Plain holder for a notification record: id, date-time, email and two int fields for seen and
 * synchronized state. It has a getter and setter for each field and runs no checks.
 */
package com.gb.laprensa.models;

import java.util.Date;

public class AdministracionNotificacion {
    private int IdNotificacion;
    private Date FechaHora;
    private String Email;
    /**
     * Visto and Sincronizado are ints rather than booleans, so any int value is accepted and
     * stored as given.
     */
    private int Visto;
    private int Sincronizado;

    public int getIdNotificacion() {
        return IdNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        IdNotificacion = idNotificacion;
    }

    public Date getFechaHora() {
        return FechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        FechaHora = fechaHora;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getVisto() {
        return Visto;
    }

    public void setVisto(int visto) {
        Visto = visto;
    }

    public int getSincronizado() {
        return Sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        Sincronizado = sincronizado;
    }
}
