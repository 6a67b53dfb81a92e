/*
 * Holds a notification's id, message text and url as plain fields; the strings are null and the id
 * is 0 until the setters are called.
 */
package com.gb.laprensa.models;

public class Notificacion {


    private int IdNotificacion;
    private String Mensaje;
    private String Url;


    public int getIdNotificacion() {
        return IdNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        IdNotificacion = idNotificacion;
    }

    public String getMensaje() {
        return Mensaje;
    }

    public void setMensaje(String mensaje) {
        Mensaje = mensaje;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
