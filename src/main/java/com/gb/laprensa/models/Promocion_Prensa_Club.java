/*
 * Holds one promotion's id, category, description, slogan, detail, logo, rating, related-promotion
 * number, place and dates as mutable fields behind getters and setters. Dates are kept as plain
 * strings, unlike the Date fields in Noticia, so any parsing or comparison happens outside this
 * class.
 */
package com.gb.laprensa.models;

public class Promocion_Prensa_Club {

    private int Id_Promocion;
    private String Descripcion;
    private String Eslogan;
    private String Detalle_Promocion;
    private String Logo;
    private int Id_Categoria;
    /**
     * Rating and the related-promotion number are ints that default to 0, with no range check.
     */
    private int Calificacion;
    private int Prom_rel;
    private String Local;
    /**
     * Stored as text exactly as received; a null here means no end date was set.
     */
    private String Fecha_fin;
    private String Fecha_inicio;
    private int Match;
    private int Puntaje;

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getDetalle_Promocion() {
        return Detalle_Promocion;
    }

    public void setDetalle_Promocion(String detalle_Promocion) {
        Detalle_Promocion = detalle_Promocion;
    }

    public String getEslogan() {
        return Eslogan;
    }

    public void setEslogan(String eslogan) {
        Eslogan = eslogan;
    }

    public int getId_Categoria() {
        return Id_Categoria;
    }

    public void setId_Categoria(int id_Categoria) {
        Id_Categoria = id_Categoria;
    }

    public int getId_Promocion() {
        return Id_Promocion;
    }

    public void setId_Promocion(int id_Promocion) {
        Id_Promocion = id_Promocion;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public int getCalificacion () {
        return Calificacion;
    }

    public void setCalificacion(int calificacion) {
        Calificacion = calificacion;
    }

    public int getProm_rel() {
        return Prom_rel;
    }

    public void setProm_rel(int prom_rel) {Prom_rel = prom_rel;}

    public String getLocal() {
        return Local;
    }

    public void setLocal(String local) {Local = local;}

    public String getFecha_fin() {
        return Fecha_fin;
    }

    /**
     * The setter for Fecha_fin. It pairs with getFecha_fin and stores the string without checking
     * its format.
     */
    public void setFecah_fin(String fecha_fin) {Fecha_fin = fecha_fin;}

}
