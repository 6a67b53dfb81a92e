/*
 * Callback that takes a list of news ids, one news id and a section name.
 */
package com.gb.laprensa.listview;

import com.gb.laprensa.models.NoticiasId;

import java.util.List;

public interface OnActivityComunicator {
    void NoticiaSeleccionadaTabHostFragment(List<NoticiasId> listaIds, int id_noticia, String seccion);
}
