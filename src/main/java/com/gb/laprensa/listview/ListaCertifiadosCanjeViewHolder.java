/*
 * Holds the four TextViews of a catalog row so a recycled row can reuse them without another
 * findViewById. ListaCertificadosCanjeAdapter stores one as the row's tag and reads it back.
 */
package com.gb.laprensa.listview;

import android.widget.TextView;

public class ListaCertifiadosCanjeViewHolder {

    private TextView txt_nombre;
    private TextView txt_politicas;
    /**
     * The adapter passes the view with id txtAhorrado here.
     */
    private TextView txt_puntaje;
    private TextView txt_fecha;

    /**
     * Assigns through the setters, so construction and any later replacement set the fields the
     * same way.
     */
    public ListaCertifiadosCanjeViewHolder(TextView txt_nombre, TextView txt_politicas, TextView txt_puntaje, TextView txt_fecha) {
        setTxt_nombre(txt_nombre);
        setTxt_politicas(txt_politicas);
        setTxt_puntaje(txt_puntaje);
        setTxt_fecha(txt_fecha);
    }

    public TextView getTxt_nombre() {
        return txt_nombre;
    }

    public void setTxt_nombre(TextView txt_nombre) {
        this.txt_nombre = txt_nombre;
    }

    public TextView getTxt_politicas() {
        return txt_politicas;
    }

    public void setTxt_politicas(TextView txt_politicas) {
        this.txt_politicas = txt_politicas;
    }

    public TextView getTxt_puntaje() {
        return txt_puntaje;
    }

    public void setTxt_puntaje(TextView txt_puntaje) {
        this.txt_puntaje = txt_puntaje;
    }

    public TextView getTxt_fecha() {
        return txt_fecha;
    }

    public void setTxt_fecha(TextView txt_fecha) {
        this.txt_fecha = txt_fecha;
    }
}
