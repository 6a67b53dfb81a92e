/*
 * Plain holder for a category: id, name, login requirement, origin, menu and order numbers, and
 * the time of the last update. Each field is read and written through plain accessors with no
 * checks.
 */
package com.gb.laprensa.models;

import java.util.Date;

public class Categoria {
    private int Id_Categoria;
    private String Nombre;
    /**
     * A Boolean wrapper, so it is null until set. Unboxing the result of isRequiere_Login into a
     * boolean then throws a NullPointerException.
     */
    private Boolean Requiere_Login;
    private String Origen;
    private int Menu;
    private int Orden;
    /**
     * Null until set; nothing here fills it in automatically.
     */
    private Date fechaUltimaActualizacion;

    public String getNombre() {
        return Nombre;
    }
    public void setNombre(String nombre) {
        Nombre = nombre;
    }
    public int getId_Categoria() {
        return Id_Categoria;
    }
    public void setId_Categoria(int idCategoria) {
        Id_Categoria = idCategoria;
    }
    public Boolean isRequiere_Login() {
        return Requiere_Login;
    }
    public void setRequiere_Login(Boolean requiereLogin) {
        Requiere_Login = requiereLogin;
    }
    public String getOrigen() {
        return Origen;
    }
    public void setOrigen(String origen) {
        Origen = origen;
    }
    public int getMenu() {
        return Menu;
    }
    public void setMenu(int menu) {
        Menu = menu;
    }

    public int getOrden() {
        return Orden;
    }

    public void setOrden(int orden) {
        Orden = orden;
    }

    public Date getFechaUltimaActualizacion() {
        return fechaUltimaActualizacion;
    }

    public void setFechaUltimaActualizacion(Date fechaUltimaActualizacion) {
        this.fechaUltimaActualizacion = fechaUltimaActualizacion;
    }
}
