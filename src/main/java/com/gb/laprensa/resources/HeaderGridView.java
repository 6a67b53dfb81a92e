package com.gb.laprensa.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView de la pantalla de regalos; hoy solo se declara, sin cabeceras añadidas.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
