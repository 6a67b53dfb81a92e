/*
 * Holds a smaller set of news-item fields than Noticia: id, author, title, date, media links,
 * summary, ad content, visit count, rating, place, related-promotion number, premium and selection
 * flags and an end date. All are mutable fields behind getters and setters. The class defines no
 * equals or hashCode, so two instances with the same Id_Noticia are still distinct objects in
 * collections, and matching entries by id has to be done explicitly. Dates are kept by reference,
 * as passed to the setters.
 */
package com.gb.laprensa.models;

import java.util.Date;

public class Noticia_Lista {


    private int Id_Noticia;
    private String Autor;
    private boolean Favorita;
    private String Origen;
    private String Titulo;
    private Date Fecha_Hora;
    private String Url;
    private String Imagen_Destacada;
    private String Video_Destacado;
    private String Resumen;
    /**
     * Ad text, a field Noticia does not have; null until set.
     */
    private String contenido_anuncio;
    private int Cant_Visita;
    /**
     * Unlike Noticia, there is no toggle here, so this flag changes only through setSeleccionada;
     * it is false by default.
     */
    private boolean seleccionada;
    private int Calificacion;
    private String Local;
    private int Prom_relacionada;
    private boolean premium;
    /**
     * Accessed through getFechafin and setFechafin. It is null until set, so callers reading it
     * must handle a missing end date.
     */
    private Date Fechafin;

    public int getId_Noticia() {

        return Id_Noticia;
    }

    public void setId_Noticia(int id_Noticia) {

        Id_Noticia = id_Noticia;
    }

    public Date getFecha_Hora() {
        return Fecha_Hora;
    }

    public void setFecha_Hora(Date fecha_Hora) {
        Fecha_Hora = fecha_Hora;
    }

    public String getTitulo() {

        return Titulo;
    }

    public void setTitulo(String titulo) {

        Titulo = titulo;
    }

    public String getUrl() {

        return Url;
    }

    public void setUrl(String url) {

        Url = url;
    }

    public String getImagen_Destacada() {

        return Imagen_Destacada;
    }

    public void setImagen_Destacada(String imagen_Destacada) {

        Imagen_Destacada = imagen_Destacada;
    }

    public String getVideo_Destacado() {

        return Video_Destacado;
    }

    public void setVideo_Destacado(String video_Destacado) {

        Video_Destacado = video_Destacado;
    }

    public boolean isFavorita() {
        return Favorita;
    }

    public void setFavorita(boolean favorita) {
        Favorita = favorita;
    }

    public String getOrigen() {
        return Origen;
    }

    public void setOrigen(String origen) {
        Origen = origen;
    }

    public boolean isSeleccionada () {
        return seleccionada;
    }


    public void setSeleccionada(boolean seleccionada) {
        this.seleccionada = seleccionada;
    }

    public String getResumen() {
        return Resumen;
    }
    public void setResumen(String resumen) {
        Resumen = resumen;
    }

    public int getCant_Visita() {
        return Cant_Visita;
    }
    public void setCant_Visita(int cant_Visita) {
        Cant_Visita = cant_Visita;
    }

    public String getContenido_anuncio() {
        return contenido_anuncio;
    }
    public void setContenido_anuncio(String contenido_anuncio) {
        this.contenido_anuncio = contenido_anuncio;
    }


    public String getAutor() {
        return Autor;
    }
    public void setAutor(String autor) {
        Autor = autor;
    }

    public int getCalificacion() {
        return Calificacion;
    }
    public void setCalificacion(int calificacion) {
        Calificacion = calificacion;
    }

    public int getProm_relacionada() {
        return Prom_relacionada;
    }
    public void setProm_relacionada(int prom_relacionada) {
        Prom_relacionada = prom_relacionada;
    }

    public String getLocal() {
        return Local;
    }
    public void setLocal(String local) {
        Local = local;
    }

    public Date getFechafin() {
        return Fechafin;
    }
    public void setFechafin(Date fechafin) {
        this.Fechafin = fechafin;
    }

    public boolean isPremium() {
        return premium;
    }
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

}
