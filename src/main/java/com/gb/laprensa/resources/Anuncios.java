package com.gb.laprensa.resources;

/**
 * Claves de los banners estándar que las listas rotan; el índice i corresponde a la vista banner,
 * banner2, banner3 y banner4 de los adaptadores.
 */
public class Anuncios {

    public static final String[] ESTANDAR_BANNERS = {
            "/0000000/app_portada_banner_1",
            "/0000000/app_portada_banner_2",
            "/0000000/app_portada_banner_3",
            "/0000000/app_portada_banner_4"
    };
}
