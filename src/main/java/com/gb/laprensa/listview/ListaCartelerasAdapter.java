/*
 * BaseAdapter that shows a title for each Noticia_Lista row and, when one is present, a featured
 * image. For the image it first asks Picasso for a 650x350 variant derived from the featured image
 * URL, and falls back to the unchanged URL if that load fails. Rows are reused through the convert
 * view, and both the text and the image are set on every bind.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia_Lista;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListaCartelerasAdapter extends BaseAdapter {

    private List<Noticia_Lista> mNoticias = new ArrayList<Noticia_Lista>();
    /**
     * Fixed at construction; getCount reads the live list size instead.
     */
    private int mTotalNoticias = 0;
    private LayoutInflater li;


    Context con;

    public ListaCartelerasAdapter(Context context, List<Noticia_Lista> noticias) {
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con=context;
        if (noticias != null) {
            mNoticias = noticias;
            mTotalNoticias = mNoticias.size();
        }
    }

    /**
     * Obtiene el número de noticias que posee este adaptador
     * @return el total de noticias
     */
    public int obtenerTotalNoticias() {
        return mTotalNoticias;
    }

    @Override
    public int getCount() {
        return mNoticias.size();
    }

    @Override
    public Object getItem(int pos) {
        return mNoticias.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {

        Noticia_Lista noticia = mNoticias.get(posicion);
        if (view == null) {
            view = li.inflate(R.layout.list_item_pelicula, null);
        }

        TextView txt_titulo=(TextView)view.findViewById(R.id.txt_tituloPelicula);

        txt_titulo.setText(noticia.getTitulo());


        final ImageView imageView = (ImageView) view.findViewById(R.id.img_portada);

        // The image view is hidden only when both the video and the featured image are empty, so a
        // row with a video but no image still shows it.
        if (TextUtils.isEmpty(noticia.getVideo_Destacado()) && TextUtils.isEmpty(noticia.getImagen_Destacada()))
        {
            imageView.setVisibility(View.GONE);
        }
        else
        {
            // Visibility is set in both branches because a recycled row may have hidden the view
            // for an earlier item.
            imageView.setVisibility(View.VISIBLE);
            float density = con.getResources().getDisplayMetrics().density;

            // Extensions other than .jpg and .png keep the original image as url; a missing
            // image leaves it empty.
            String url=noticia.getImagen_Destacada()==null ? "" : noticia.getImagen_Destacada();

            // URLs shorter than four characters get no extension and pass through unchanged.
            String extension=url.length()<4 ? "" : url.substring(url.length()-4);

            // Se pide la versión 650x350 de la imagen destacada
            if(extension.equals(".jpg"))
            {
                // Example: ".../foto.jpg" becomes ".../foto-650x350.jpg".
                url = noticia.getImagen_Destacada().substring(0, noticia.getImagen_Destacada().length()-4);
                url+="-650x350.jpg";
            }

            else if(extension.equals(".png"))
            {
                url=noticia.getImagen_Destacada().substring(0, noticia.getImagen_Destacada().length()-4);
                url+="-650x350.png";
            }

            // Handles a "-e1" marker in the name. For "a/foto-e1234.jpg" the step above gives
            // "a/foto-e1234-650x350.jpg", the split yields "a/foto" and "234-650x350.jpg", and the
            // result is "a/foto-650x350.jpg", with the extension taken from the last three
            // characters.
            String[] txt=url.split("-e1");

            String urlacambiar="";
            // Without the marker the split returns one piece, and the URL from the step above is
            // used.
            if(txt.length>1)
            {
                urlacambiar=txt[0]+"-650x350."+txt[1].substring(txt[1].length()-3);
            }
            else
            {
                urlacambiar=url;
            }

            // The same grey background serves as placeholder and error image; without an image
            // only the placeholder is set. On failure, the callback retries with the original URL.
            Picasso
                    .get().load(urlacambiar.isEmpty() ? null : urlacambiar)
                    .placeholder(R.drawable.fondo_gris)
                    .error(R.drawable.fondo_gris)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        // Runs only when the derived URL fails. The fallback has no callback, so
                        // if the original also fails the grey background stays.
                        @Override
                        public void onError(Exception ex) {

                            // Si no existe la versión redimensionada se carga la original
                            Picasso
                                    .get().load(noticia.getImagen_Destacada())
                                    .placeholder(R.drawable.fondo_gris)
                                    .error(R.drawable.fondo_gris)
                                    .into(imageView);
                        }
                    });
        }

        return view;
    }

}
