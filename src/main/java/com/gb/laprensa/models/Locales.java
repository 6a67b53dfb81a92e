/*
 * Plain holder for a location: detail id, place name, latitude, longitude and promotion, with
 * plain accessors.
 */
package com.gb.laprensa.models;

public class Locales {
    private int Iddetalle;
    private String Local;
    /**
     * Coordinates are strings, so there is no numeric range check here, and any numeric use needs
     * parsing first.
     */
    private String Latitud;
    private String Longitud;
    private String Promocion;

    public int getIddetalle() {
        return Iddetalle;
    }
    public void setIddetalle(int Iddetalle) {
        this.Iddetalle = Iddetalle;
    }
    public String getLocal() {
        return Local;
    }
    public void setLocal(String local) {
        Local = local;
    }
    public String getLatitud() {
        return Latitud;
    }
    public void setLatitud(String latitud) { Latitud = latitud; }
    public String getLongitud() {
        return Longitud;
    }
    public void setLongitud(String longitud) {
        Longitud = longitud;
    }
    public String getPromocion() {
        return Promocion;
    }
    public void setPromocion(String promocion) {
        Promocion = promocion;
    }
}
