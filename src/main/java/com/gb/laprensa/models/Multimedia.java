/*
 * Plain holder for a media item linked to a news id, with an order number, a URL and a
 * description, each exposed through a getter and a setter.
 */
package com.gb.laprensa.models;

public class Multimedia {
    private int Id_Multimedia;
    private int Id_Noticia;
    /**
     * Only stored here; nothing in this class sorts items by it.
     */
    private int Orden;
    private String Url;
    private String Descripcion;
    public int getId_Multimedia() {
        return Id_Multimedia;
    }
    public void setId_Multimedia(int idMultimedia) {
        Id_Multimedia = idMultimedia;
    }
    public int getId_Noticia() {
        return Id_Noticia;
    }
    public void setId_Noticia(int idNoticia) {
        Id_Noticia = idNoticia;
    }
    public int getOrden() {
        return Orden;
    }
    public void setOrden(int orden) {
        Orden = orden;
    }
    /**
     * The URL is returned exactly as stored, with no rewriting or validation.
     */
    public String getUrl() {
        return Url;
    }
    public void setUrl(String url) {
        Url = url;
    }

    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
}
