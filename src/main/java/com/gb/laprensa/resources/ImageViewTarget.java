package com.gb.laprensa.resources;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Target de Picasso que pone la imagen (o la de error) en el ImageView y oculta la barra de carga.
 * Picasso guarda los targets con referencia débil, por eso quedan en "pendientes" hasta terminar.
 */
public class ImageViewTarget implements Target {

    private static final Set<ImageViewTarget> pendientes = new HashSet<>();

    private final ImageView imageView;
    private final ProgressBar pbCarga;

    public ImageViewTarget(ImageView imageView, ProgressBar pbCarga) {
        this.imageView = imageView;
        this.pbCarga = pbCarga;
        pendientes.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);
        terminar();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        imageView.setImageDrawable(errorDrawable);
        terminar();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(placeHolderDrawable);
        pbCarga.setVisibility(View.VISIBLE);
    }

    private void terminar() {
        pbCarga.setVisibility(View.GONE);
        pendientes.remove(this);
    }
}
