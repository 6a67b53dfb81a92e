/*
 * Backs a ListView of promotions: each row shows an entry's title and its featured image. The
 * image is loaded through Picasso into an ImageViewTarget that is given both the image view and a
 * progress bar. A null list is treated as empty.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.resources.ImageViewTarget;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListaPromocionesAdapter extends BaseAdapter {

    private LayoutInflater li;
    private List<Noticia> mNoticias = new ArrayList<Noticia>();
    Context con;
    /**
     * Size taken once at construction; unlike getCount, it does not follow later changes to the
     * list.
     */
    private int mTotalNoticias = 0;

    public ListaPromocionesAdapter(Context con, List<Noticia> noticias) {
        li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = con;
        // A null list keeps the empty ArrayList, so the count is 0 and getView is never asked for
        // rows.
        if (noticias != null)
        {
            mNoticias = noticias;
            mTotalNoticias = mNoticias.size();
        }
    }

    public int obtenerTotalNoticias() {
        return mTotalNoticias;
    }

    @Override
    public int getCount() {
        return mNoticias.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoticias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Noticia dato = mNoticias.get(position);

        // A recycled row view is reused, but its child views are looked up again on every call.
        if (v == null) {
            v = li.inflate(R.layout.list_item_promocionlp, null);
        }


        final TextView txtTitulo = (TextView) v.findViewById(R.id.txt_titulo_prom);

        final ProgressBar pb_carga = (ProgressBar) v.findViewById(R.id.pb_carga);

        final ImageView img_promocion = (ImageView) v.findViewById(R.id.img_promocion);

        txtTitulo.setText (dato.getTitulo());

        // Shows the no_disponible image while loading and on failure.
        Picasso.get().load(dato.getImagen_Destacada()).placeholder(R.mipmap.no_disponible).
                error(R.mipmap.no_disponible).into(new ImageViewTarget(img_promocion, pb_carga));

        return v;
    }


}
