/*
 * Plain holder for a notification time window: start and end times, a time zone name, a day number
 * and a notification id. Each field has a getter and a setter.
 */
package com.gb.laprensa.models;

public class HoraNotificacion {
    private int IdHoraNotificacion;
    /**
     * The start and end times are strings, so nothing here parses, orders or checks them against
     * each other.
     */
    private String HoraInicio1;
    private String HoraFin1;
    private String ZonaHoraria;
    /**
     * An int day with no range check; any value is stored as given.
     */
    private int Dia;
    private int IdNotificacion;

    public int getIdHoraNotificacion() {
        return IdHoraNotificacion;
    }

    public void setIdHoraNotificacion(int idHoraNotificacion) {
        IdHoraNotificacion = idHoraNotificacion;
    }

    public int getDia() {
        return Dia;
    }

    public void setDia(int dia) {
        Dia = dia;
    }

    public int getIdNotificacion() {
        return IdNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        IdNotificacion = idNotificacion;
    }

    public String getHoraInicio1() {
        return HoraInicio1;
    }

    public void setHoraInicio1(String horaInicio1) {
        HoraInicio1 = horaInicio1;
    }

    public String getHoraFin1() {
        return HoraFin1;
    }

    public void setHoraFin1(String horaFin1) {
        HoraFin1 = horaFin1;
    }

    public String getZonaHoraria() {
        return ZonaHoraria;
    }

    public void setZonaHoraria(String zonaHoraria) {
        ZonaHoraria = zonaHoraria;
    }

}
