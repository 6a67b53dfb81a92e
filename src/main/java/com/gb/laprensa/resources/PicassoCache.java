package com.gb.laprensa.resources;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Una sola instancia de Picasso para toda la app, creada con el contexto de la aplicación.
 */
public class PicassoCache {

    private static Picasso picassoInstance;

    public static synchronized Picasso getPicassoInstance(Context context) {
        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picassoInstance;
    }
}
