/*
 * Plain holder for a beacon's id, description, layout name, the identifier string in Uudi and two
 * int ids. Each field has a getter and a setter with no validation.
 */
package com.gb.laprensa.models;

public class Beacon {
    private int IdBeacon;
    private String Descripcion;
    private String Layout;
    /**
     * Kept as a plain string; nothing here checks its format.
     */
    private String Uudi;
    /**
     * Both ids are ints that default to 0 until set.
     */
    private int MayorId;
    private int MinorId;

    public int getIdBeacon() {
        return IdBeacon;
    }

    public void setIdBeacon(int idBeacon) {
        IdBeacon = idBeacon;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getLayout() {
        return Layout;
    }

    public void setLayout(String layout) {
        Layout = layout;
    }

    public int getMayorId() {
        return MayorId;
    }

    public void setMayorId(int mayorId) {
        MayorId = mayorId;
    }

    public int getMinorId() {
        return MinorId;
    }

    public void setMinorId(int minorId) {
        MinorId = minorId;
    }

    public String getUudi() {
        return Uudi;
    }

    public void setUudi(String uudi) {
        Uudi = uudi;
    }
}
