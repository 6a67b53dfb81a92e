/*
 * Holds one news item, with its text, media links, schedule dates, discount and payment details
 * and per-item flags, as plain mutable fields that callers fill through setters and read back
 * through getters. Equality and hashing rest on Id_Noticia alone, so two objects with the same id
 * count as the same item in lists and hashed collections whatever their other fields hold. The
 * seleccionada flag can be set directly or flipped in place. No field is checked or converted on
 * the way in.
 */
package com.gb.laprensa.models;

import java.util.Date;

public class Noticia {

    /**
     * Sole key used by equals and hashCode. It is 0 until set, so all objects whose id was never
     * set compare equal to each other.
     */
    private int Id_Noticia;
    private String Autor;
    private String Contenido;
    private boolean Destacado;
    /**
     * Date fields are stored by reference: the setter keeps the caller's Date object, so later
     * changes to that object show through the getter.
     */
    private Date Fecha_Hora;
    private String Titulo;
    private String Url;
    private String Imagen_Destacada;
    private String Video_Destacado;
    private String Cartelera;
    private boolean Favorita;
    private String Origen;
    private String Resumen;
    /**
     * Int counters default to 0 and are stored as given, with no range check.
     */
    private int Cant_Visita;
    private Date Fecha_fin;
    private Date Fecha_inicio;
    private int Calificacion;
    private String Local;
    private int Prom_relacionada;
    private boolean premium;
    private String tag;
    private String Direccion;
    private String Terminos_Condiciones;
    private String Descuento;
    private String Resumen_Descuento;
    private String Referencia;
    private String Detalle_Descuento;
    /**
     * Price, discount and payment fields are kept as free text; nothing here parses them into
     * numbers.
     */
    private String Precio;
    private String Forma_Pago;
    /**
     * Selection flag, false until set or toggled.
     */
    private boolean seleccionada;

    public int getId_Noticia() {

        return Id_Noticia;
    }

    public void setId_Noticia(int id_Noticia) {

        Id_Noticia = id_Noticia;
    }

    public String getAutor() {
        return Autor;
    }

    public void setAutor(String autor) {
        Autor = autor;
    }

    public String getContenido() {

        return Contenido;
    }

    public void setContenido(String contenido) {

        Contenido = contenido;
    }

    public boolean isDestacado() {

        return Destacado;
    }

    public void setDestacado(boolean destacado) {

        Destacado = destacado;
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

    public String getCartelera() {
        return Cartelera;
    }

    public void setCartelera(String cartelera) {
        Cartelera = cartelera;
    }

    public boolean isFavorita() {
        return Favorita;
    }

    public void setFavorita(boolean favorita) {
        Favorita = favorita;
    }

    /**
     * Two Noticia are equal when they are the same object, or when they are of exactly the same
     * class and have the same Id_Noticia. Because getClass is compared rather than using
     * instanceof, a subclass instance never equals a plain Noticia. Null or any other type gives
     * false. For example, two items with id 15 but different titles are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Noticia noticia = (Noticia) o;

        if (getId_Noticia() != noticia.getId_Noticia()) return false;

        return true;
    }

    /**
     * Returns the id itself, so objects equal under equals share a hash; id 15 hashes to 15.
     * Changing the id while the object sits in a HashSet or is a HashMap key leaves it in the old
     * bucket, so the id must be set before insertion.
     */
    @Override
    public int hashCode() {
        return getId_Noticia();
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

    /**
     * Flips seleccionada, so two calls in a row restore the original value; setSeleccionada
     * instead sets the value regardless of its current state.
     */
    public void toggleChecked() {
        seleccionada = !seleccionada;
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

    /**
     * The accessors here are getFechaFin with setFechafin, and below them getFechaInicio with
     * setfechainicio; callers must use these exact spellings.
     */
    public Date getFechaFin() {
        return Fecha_fin;
    }

    public void setFechafin(Date fechafin) {
        this.Fecha_fin = fechafin;
    }

    public Date getFechaInicio() {
        return Fecha_inicio;
    }

    public void setfechainicio(Date fechainicio) {
        this.Fecha_inicio= fechainicio;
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
        this.Local = local;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }


    public String getDireccion() {
        return Direccion;
    }

    public void setDireccion(String direccion) {
        this.Direccion = direccion;
    }

    public String getTerminos_Condiciones() {
        return Terminos_Condiciones;
    }

    public void setTerminos_Condiciones(String terminos_Condiciones) {
        this.Terminos_Condiciones = terminos_Condiciones;
    }

    public String getDescuento() {
        return Descuento;
    }

    public void setDescuento(String descuento) {
        this.Descuento = descuento;
    }

    public String getResumen_Descuento() {
        return Resumen_Descuento;
    }

    public void setResumen_Descuento(String resumen) {
        this.Resumen_Descuento = resumen;
    }

    public String getReferencia() {
        return Referencia;
    }

    public void setReferencia(String referencia) {
        this.Referencia = referencia;
    }

    public String getDetalle_Descuento() {
        return Detalle_Descuento;
    }

    public void setDetalle_Descuento(String detalleDescuento) {
        this.Detalle_Descuento = detalleDescuento;
    }

    public String getPrecio() {
        return Precio;
    }

    public void setPrecio(String precio) {
        this.Precio = precio;
    }

    public String getForma_Pago() {
        return Forma_Pago;
    }

    public void setForma_Pago(String formaPago) {
        this.Forma_Pago = formaPago;
    }




}
