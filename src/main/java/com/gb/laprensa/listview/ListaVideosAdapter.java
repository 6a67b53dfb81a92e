/*
 * Fills ListView-style rows from a list of Noticia items, showing each item's title and featured
 * image. The constructor records the list size at construction in mTotalNoticias, which
 * obtenerTotalNoticias returns. getCount reads the live size of the shared list, so the two differ
 * if that list changes later. getView reuses a row passed back by the widget, sets the title, and
 * either shows the app icon directly or starts a Picasso load into an ImageViewTarget.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.text.TextUtils;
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

public class ListaVideosAdapter extends BaseAdapter {
    private LayoutInflater li;
    /**
     * Starts as an empty list, so a null argument gives zero rows and a total of 0.
     */
    private List<Noticia> mNoticias = new ArrayList<>();
    /**
     * A snapshot taken once in the constructor; it is never updated afterwards.
     */
    private int mTotalNoticias = 0;
    Context con;

    public ListaVideosAdapter(Context con, List<Noticia> Noticias) {
        li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = con;
        if(Noticias != null){
            mNoticias = Noticias;
            mTotalNoticias = mNoticias.size();
        }
    }

    /**
     * Returns the snapshot, not the current list size.
     */
    public int obtenerTotalNoticias() {
        return mTotalNoticias;
    }

    @Override
    public int getCount() {
        return mNoticias.size();
    }

    @Override
    public Object getItem(int i) {
        return mNoticias.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Noticia noticia = mNoticias.get(i);
        if (view == null){
            // With a null root, layout params declared on the XML root are not applied.
            view = li.inflate(R.layout.list_item_video_seccion,null);
        }
        TextView lblTitulo =(TextView)view.findViewById(R.id.txt_titulo_video);
        TextView lblAutor = (TextView)view.findViewById(R.id.txt_autor_tit);
        lblTitulo.setText(noticia.getTitulo());
        ProgressBar pb_carga = (ProgressBar)view.findViewById(R.id.pb_carga);
        ImageView imageView = (ImageView)view.findViewById(R.id.img_video);

        if(!TextUtils.isEmpty(noticia.getVideo_Destacado())){
        }

        // The load goes into a target built from both the image view and the progress bar. The app
        // icon serves as both the placeholder and the error image, and is shown without a load
        // when there is no image.
        if (TextUtils.isEmpty(noticia.getImagen_Destacada())) {
            imageView.setImageResource(R.mipmap.ic_applp);
            // No load starts on this branch, so the progress bar is hidden here. On the other
            // branch it is left to the target.
            pb_carga.setVisibility(View.GONE);
        } else {
            Picasso.get().load(noticia.getImagen_Destacada()).placeholder(R.mipmap.ic_applp)
                    .error(R.mipmap.ic_applp).into(new ImageViewTarget(imageView,pb_carga));
        }
        return view;
    }
}
