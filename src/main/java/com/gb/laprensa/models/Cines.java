package com.gb.laprensa.models;

import java.util.ArrayList;

/**
 * Un cine de la cartelera con el nombre y la lista de sus salas.
 */
public class Cines {

    private String NombreCine;
    private ArrayList<Sala> ListaSalas;


    public String getNombreCine() {
        return NombreCine;
    }

    public void setNombreCine(String nombreCine) {
        NombreCine = nombreCine;
    }

    public ArrayList<Sala> getListaSalas() {
        return ListaSalas;
    }

    public void setListaSalas(ArrayList<Sala> listaSalas) {
        ListaSalas = listaSalas;
    }


}
