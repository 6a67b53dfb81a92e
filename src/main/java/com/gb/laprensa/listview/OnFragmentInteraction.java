package com.gb.laprensa.listview;

import com.gb.laprensa.models.NoticiasId;

import java.util.List;

/**
 * Callback that carries the id list, the selected position and the section.
 */
public interface OnFragmentInteraction {
    void onClickFragment(List<NoticiasId> listaIds, int posicion, String seccion);
}
