/*
 * Plain holder for an account entry: authorization id, name, amount, discounted amount, date,
 * promotion and an int authorized field. Its accessors only read and write the fields.
 */
package com.gb.laprensa.models;

public class EstadoCta {
    private int IdAutorizacion;
    private String Nombre;
    /**
     * Both amounts are Double wrappers, null until set, so unboxing them into double can throw.
     */
    private Double Monto;
    private Double Monto_Descuento;
    /**
     * The date is kept as text and is not parsed here.
     */
    private String Fecha;
    private String Promocion;
    private int Autorizado;

    public int getAutorizado() {
        return Autorizado;
    }

    public void setAutorizado(int autorizado) {
        Autorizado = autorizado;
    }

    public int getIdAutorizacion() { return IdAutorizacion; }
    public void setIdAutorizacion(int IdAutorizacion) { this.IdAutorizacion = IdAutorizacion; }
    public String getFecha() { return Fecha; }
    public void setFecha(String Fecha) { this.Fecha = Fecha; }

    public  void setMonto(Double Monto) {this.Monto = Monto; }
    public  Double getMonto() { return Monto; }
    public String getNombre() { return Nombre;}
    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    /**
     * The accessor names use a lower-case "descuento", but they read and write Monto_Descuento.
     */
    public Double getMonto_descuento() {
        return Monto_Descuento;
    }

    public void setMonto_descuento(Double monto_descuento) {
        this.Monto_Descuento = monto_descuento;
    }

    public String getPromocion() {
        return Promocion;
    }

    public void setPromocion(String promocion) {
        Promocion = promocion;
    }



}
