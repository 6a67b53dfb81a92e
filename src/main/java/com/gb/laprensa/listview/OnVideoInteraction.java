package com.gb.laprensa.listview;

/**
 * Callback for a video tap. It receives only the video's address.
 */
public interface OnVideoInteraction {
    void onVideoClick(String urlVideo) ;
}
