/*
 * Callback a host implements to handle choices made in category lists: opening news from an id
 * list at a position, with or without a category, plus club certificates and options, galleries
 * and videos.
 */
package com.gb.laprensa.listview;

import com.gb.laprensa.models.NoticiasId;

import java.util.List;

public interface OnCategoriaInteraction {
    void onNoticiaSeleccionada(List<NoticiasId> listaIds, int posicion,boolean NoticiasDiferidas, String categoria, String seccion ) ;
    void onCertificadosRegalosClub(int tipo, String codigo, String dato_like) ;
    void onOpcionPrensaClub(int opcion) ;
    void onNoticiaLaPrensaClub(int opcion);
    void onGaleriaSeleccionada(int id_noticia);
    void cargarseccionVideos();
    void cargarVideo(String codigoVideo);
    void onNoticiaSeleccionadaSinCategoria(List<NoticiasId> listaIds, int posicion, String verTodo );

}
