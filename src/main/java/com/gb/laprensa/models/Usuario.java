/*
 * Holds a user profile: names, contact details, login and social-account fields, subscription and
 * modality data, saved amount and points, an end date and a location. All are mutable fields
 * behind getters and setters with no validation. The class defines no equals or hashCode, so two
 * instances with the same email are distinct objects. Location and end date are strings, so
 * numeric or date handling happens outside this class.
 */
package com.gb.laprensa.models;

public class Usuario {

    private String Nombres;
    private String Apellidos;
    private String Email;
    private String Password;
    /**
     * Boolean status, false until set.
     */
    private boolean Estado;
    private String Imagen;
    private String Telefono;
    private String Red_Social;
    private String Key_Social;
    private String Suscriptor;
    private String Cedula;
    private String Celular;
    /**
     * Ahorrado and Puntos are doubles, so sums of them can carry binary rounding; for example, 0.1
     * plus 0.2 gives 0.30000000000000004.
     */
    private double Ahorrado;
    private double Puntos;
    private String Modalidad;
    private String TipoModalidad;
    private String Fecha_fin;
    /**
     * Coordinates are kept as strings, so callers must parse them before any numeric use. A null
     * here means no location was set.
     */
    private String longitud;
    private String latitud;

    public String getApellidos() {
        return Apellidos;
    }

    public void setApellidos(String apellidos) {
        Apellidos = apellidos;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public boolean isEstado() {
        return Estado;
    }

    public void setEstado(boolean estado) {
        Estado = estado;
    }

    public String getImagen() {
        return Imagen;
    }

    public void setImagen(String imagen) {
        Imagen = imagen;
    }

    public String getNombres() {
        return Nombres;
    }

    public void setNombres(String nombres) {
        Nombres = nombres;
    }

    public String getTelefono() {
        return Telefono;
    }

    public void setTelefono(String telefono) {
        this.Telefono = telefono;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getRed_Social() {
        return Red_Social;
    }

    public void setRed_Social(String red_Social) {
        this.Red_Social = red_Social;
    }

    public String getKey_Social() {
        return Key_Social;
    }

    public void setKey_Social(String key_Social) {this.Key_Social = key_Social;}

    public String getSuscriptor() { return Suscriptor;}

    public void setSuscriptor(String suscriptor) {this.Suscriptor = suscriptor;}

    public String getCedula() {
        return Cedula;
    }

    public void setCedula(String cedula) {
        Cedula = cedula;
    }

    public String getCelular() {
        return Celular;
    }

    public void setCelular(String celular) {
        this.Celular = celular;
    }

    /**
     * Reads TipoModalidad. The getter is spelled getTipoModalida while the setter is
     * setTipoModalidad, so both names must be used exactly as written.
     */
    public String getTipoModalida() {
        return TipoModalidad;
    }

    public void setTipoModalidad(String tipoModalidad) {
        this.TipoModalidad = tipoModalidad;
    }

    public String getModalidad() {
        return Modalidad;
    }

    public void setModalidad(String modalidad) {
        this.Modalidad = modalidad;
    }

    public String getFecha_fin() {
        return Fecha_fin;
    }

    public void setFecha_fin(String fecha_fin) {
        this.Fecha_fin = fecha_fin;
    }

    public double getPuntos() {
        return Puntos;
    }

    public void setPuntos(double puntos) {
        this.Puntos = puntos;
    }

    public double getAhorrado() {
        return Ahorrado;
    }

    public void setAhorrado(double ahorrado) {
        this.Ahorrado = ahorrado;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

}
