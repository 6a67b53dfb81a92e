package com.gb.laprensa.listview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Vistas de una fila de favoritos; ListaFavoritosAdapter lo guarda como tag de la fila y
 * FavoritosFragment lo lee para mostrar y marcar el CheckBox.
 */
public class FavoritosViewHolder {

    private final TextView titulo;
    private final TextView fecha;
    private final CheckBox checkBox;
    private final ImageView imageView;
    private final TextView contenidoPremium;

    public FavoritosViewHolder(TextView titulo, TextView fecha, CheckBox checkBox, ImageView imageView, TextView contenidoPremium) {
        this.titulo = titulo;
        this.fecha = fecha;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.contenidoPremium = contenidoPremium;
    }

    public TextView getTitulo() {
        return titulo;
    }

    public TextView getFecha() {
        return fecha;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getContenidoPremium() {
        return contenidoPremium;
    }
}
