/*
 * Plain holder for a certificate: identifier, description, expiry date, monetary value, place,
 * currency, policies and a points value. Each of these has an accessor pair with no checks.
 */
package com.gb.laprensa.models;

public class Certificados {
    private int Identificador;
    private String Descripcion;
    /**
     * The expiry date is kept as text; nothing here parses or compares it.
     */
    private String Fecha_vencimiento;
    /**
     * A Double wrapper, so it is null until set, while ValorPtos is a primitive int that starts at
     * 0.
     */
    private Double Valor;
    private String moneda;
    private String Local;
    private String Moneda;
    private String Politicas;
    private int ValorPtos;

    public int getIdentificador() {
        return Identificador;
    }
    public void setIdentificador(int Identificador) {
        this.Identificador = Identificador;
    }

    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
    public String getFechaVencimiento() {
        return Fecha_vencimiento;
    }
    public void setFechaVencimiento(String fechaVencimiento) {
        Fecha_vencimiento = fechaVencimiento;
    }

    public Double getValor() {
        return Valor;
    }
    public void setValor(Double valor) {
        Valor = valor;
    }

    public String getlocal() {
        return Local;
    }
    public void setLocal(String local) {
        Local = local;
    }

    public String getmoneda() {
        return Moneda;
    }
    public void setMoneda(String moneda) {
        Moneda = moneda;
    }

    public String getPoliticas() {
        return Politicas;
    }
    public void setPolitica(String politicas) {
        Politicas = politicas;
    }

    public int getValorPtos() {
        return ValorPtos;
    }

    public void setValorPtos(int valorPtos) {
        ValorPtos = valorPtos;
    }
}
