/*
 * Links a news id to a category id together with a position. All three are ints that default to 0
 * and are stored without checks, so ordering by Posicion is left to callers.
 */
package com.gb.laprensa.models;

public class Seccion_Noticia {

    private int Id_Noticia;
    private int Id_Categoria;
    private int Posicion;

    public int getId_Categoria() {
        return Id_Categoria;
    }
    public void setId_Categoria(int id_Categoria) {
        Id_Categoria = id_Categoria;
    }

    public int getId_Noticia() {
        return Id_Noticia;
    }
    public void setId_Noticia(int id_Noticia) {
        Id_Noticia = id_Noticia;
    }

    public int getPosicion() {
        return Posicion;
    }
    public void setPosicion(int posicion) {
        Posicion = posicion;
    }


}
