/*
 * Describes a room with an int id and a string name, schedule, version and format; every field is
 * mutable and stored as given, with the strings null and the id 0 until set.
 */
package com.gb.laprensa.models;

public class Sala {

    private int id;
    private String Nombre;
    /**
     * Horario is free text; no time parsing happens here.
     */
    private String Horario;
    private String Version;
    private String Formato;


    public int getId () {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {

        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getHorario() {
        return Horario;
    }

    public void setHorario(String horario) {
        Horario = horario;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getFormato() {
        return Formato;
    }

    public void setFormato(String formato) {
        Formato = formato;
    }


}
