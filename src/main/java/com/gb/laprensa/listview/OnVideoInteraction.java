package com.gb.laprensa.listview;

/**
 * Callback for a video tap. It receives only the section name.
 */
public interface OnVideoInteraction {
    void onVideoClick(String secccion) ;
}
