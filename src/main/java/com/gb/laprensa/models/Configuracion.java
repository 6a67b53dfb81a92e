/*
 * Plain holder for a configuration entry: id, description, on/off state, type, value and date.
 * Each field is exposed through a getter and a setter.
 */
package com.gb.laprensa.models;

import java.util.Date;

public class Configuracion {
    private int Id_Configuracion;
    private String Descripcion;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean Estado;
    private String Tipo;
    /**
     * Always stored as text; nothing here converts it according to Tipo.
     */
    private String Valor;
    private Date Fecha;

    public int getId_Configuracion() {
        return Id_Configuracion;
    }

    public void setId_Configuracion(int id_Configuracion) {
        Id_Configuracion = id_Configuracion;
    }

    public boolean isEstado() {
        return Estado;
    }

    public void setEstado(boolean estado) {
        Estado = estado;
    }

    public Date getFecha() {
        return Fecha;
    }

    public void setFecha(Date fecha) {
        Fecha = fecha;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }



}
