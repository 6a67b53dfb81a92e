package com.gb.laprensa.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * ImageGetter para Html.fromHtml: devuelve al momento un drawable vacío que se llena cuando Picasso
 * descarga la imagen; el tamaño es el de la imagen por la escala (densidad), sin pasar del ancho del
 * TextView. Al llegar cada imagen el TextView vuelve a poner su texto para medirla.
 */
public class PicassoImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Resources resources;
    private final Picasso picasso;
    private final float escala;
    // Picasso guarda los Target con referencia débil
    private final Set<ImagenRemota> targets = new HashSet<>();

    public PicassoImageGetter(TextView textView, Resources resources, Picasso picasso, float escala) {
        this.textView = textView;
        this.resources = resources;
        this.picasso = picasso;
        this.escala = escala;
    }

    @Override
    public Drawable getDrawable(String source) {
        ImagenRemota imagen = new ImagenRemota();
        if (!TextUtils.isEmpty(source)) {
            targets.add(imagen);
            picasso.load(source).into(imagen);
        }
        return imagen;
    }

    private class ImagenRemota extends BitmapDrawable implements Target {

        private Drawable drawable;

        ImagenRemota() {
            super(resources, (Bitmap) null);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int ancho = Math.round(bitmap.getWidth() * escala);
            int alto = Math.round(bitmap.getHeight() * escala);
            int anchoMax = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (anchoMax > 0 && ancho > anchoMax) {
                alto = alto * anchoMax / ancho;
                ancho = anchoMax;
            }
            drawable = new BitmapDrawable(resources, bitmap);
            drawable.setBounds(0, 0, ancho, alto);
            setBounds(0, 0, ancho, alto);
            targets.remove(this);
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            targets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
