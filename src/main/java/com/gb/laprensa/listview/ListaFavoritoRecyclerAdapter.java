/*
 * Shows a list of Noticia items in a RecyclerView using one row type. onCreateViewHolder inflates
 * list_item_video into a NoticiasViewHolder, and onBindViewHolder hands that holder the item at
 * the position through bind. bind fills in the title, date, premium badge, play icon and a resized
 * image URL that Picasso loads. A tap on a row goes to the adapter's click listener, along with
 * the whole list and the adapter position. The holders read the enclosing adapter's mIsTablet and
 * mItemClickListener, so a listener set later still applies to rows that already exist.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.resources.Utilidades;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritoRecyclerAdapter extends RecyclerView.Adapter<ListaFavoritoRecyclerAdapter.BaseViewHolder>{
    /**
     * This is the only view type, and getItemViewType returns it for every position, so
     * onCreateViewHolder always takes its inflating branch.
     */
    private static final int TYPE_ITEM=1;

   /**
    * The listener and the tablet flag belong to this adapter; its holders are inner classes that
    * read them.
    */
   private OnItemClickListener mItemClickListener;
    private boolean mIsTablet;
    Context con;
    /**
     * The caller's list reference is kept and also passed to every holder, so the adapter and the
     * click callbacks always see the same list.
     */
    private List<Noticia> mNoticias = new ArrayList<>();


    public ListaFavoritoRecyclerAdapter(Context con, List<Noticia> favoritos, boolean isTablet)
    {
        this.con = con;

        // With a null list nothing is stored: the list stays empty and mIsTablet false.
        if (favoritos != null) {

            this.mNoticias = favoritos;
            this.mIsTablet = isTablet;
        }
    }

    public Noticia getItem(int position){
        return this.mNoticias.get(position);
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_ITEM)
        {
            View view= LayoutInflater.from(con).inflate(R.layout.list_item_video, parent, false);
           // The holder keeps the adapter's list only so that onClick can pass it to the listener.
           return new NoticiasViewHolder(view,con,mNoticias);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mNoticias.get(position));
    }

    @Override
    public int getItemCount() {
        return mNoticias.size();
    }

    public class NoticiasViewHolder extends BaseViewHolder<Noticia> implements View.OnClickListener{
        Context context;
        List<Noticia> mNoticias;
        public TextView titulo;
        public TextView resumen;
        public TextView fecha;
        public TextView contenido_premium;
        public ImageView imageView;
        public ImageView img_play;
        public CheckBox checkBox;

        private NoticiasViewHolder(View view,Context con,List<Noticia> noticias)
        {
            super(view);
            this.context=con;
            this.mNoticias=noticias;
            titulo= (TextView) view.findViewById(R.id.txt_tituloNota);
            resumen= (TextView) view.findViewById(R.id.txt_resumenNota);
            fecha=(TextView)view.findViewById(R.id.txt_fecha);
            contenido_premium=(TextView)view.findViewById(R.id.contenido_premium);
            imageView= (ImageView) view.findViewById(R.id.img_video);
            img_play=(ImageView)view.findViewById(R.id.img_play);
            checkBox=(CheckBox)view.findViewById(R.id.chklist);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(Noticia noticia) {
            // In portrait the date view is not written by bind.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fecha.setText( Utilidades.getFecha_date( noticia.getFecha_Hora()));
            }
            titulo.setText(Html.fromHtml(noticia.getTitulo()));
            // The box is always hidden in this adapter, but its checked state still mirrors
            // isSeleccionada.
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(noticia.isSeleccionada());
            // On phones the summary is hidden; on tablets its visibility is left as the layout
            // inflated it.
            if(!mIsTablet)
            {
                resumen.setVisibility(View.GONE);
            }
            if(noticia.isPremium())
            {
                contenido_premium.setVisibility(View.VISIBLE);
            }else{
                contenido_premium.setVisibility(View.GONE);
            }
            try {

                // A video counts as present only when the field is non-empty and is not the
                // literal text "null".
                if (!TextUtils.isEmpty(noticia.getVideo_Destacado()) && !noticia.getVideo_Destacado().equals("null")) {
                    img_play.setVisibility(View.VISIBLE);

                }else{
                    img_play.setVisibility(View.GONE);
                }
                // LPCLUB items get the smaller "-300x200" suffix; every other origin ends up with
                // "-650x350", because the density branch assigns the same value.
                String tamaño="-650x350";
                if (noticia.getOrigen().equals("LPCLUB")) {
                    tamaño = "-300x200";
                } else {
                    if (context.getResources().getDisplayMetrics().density >= 2.0) {
                        tamaño="-650x350";
                    }
                }
                // replaceAll takes regex patterns. For "gep90/a/foto.jpg" with "-650x350" this
                // yields "www/a/foto-650x350.jpg".
                String ruta=noticia.getImagen_Destacada().replaceAll("gep90","www").replaceAll(".jpg",tamaño+".jpg").replaceAll(".png",tamaño+".png").replaceAll(".jepg",tamaño+".jepg");
                // Drops a "-e1…" thumbnail tail and keeps the last three characters as the
                // extension. "foto-e1234-650x350.jpg" splits into "foto" and "234-650x350.jpg",
                // which gives "foto-650x350.jpg".
                String []datosThumb=ruta.split("-e1");
                if(datosThumb.length>1) {
                  ruta=datosThumb[0]+tamaño+"."+datosThumb[1].substring(datosThumb[1].length()-3);
                }
                // Without an image only the placeholder is set, which also clears a recycled row.
                Picasso.get().load(ruta.isEmpty() ? null : ruta).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // If the resized URL fails, this retries once with the untouched image
                        // URL.
                        Picasso.get().load(noticia.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView);
                    }
                });
            } catch (Exception e) {
                // Any exception in the image steps is only logged, and the row keeps whatever was
                // set before the failure.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            if(mItemClickListener!=null)
            {
                // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is pending,
                // and it is passed on to the listener unchanged.
                mItemClickListener.onItemClick(mNoticias,view,getAdapterPosition());
            }
        }
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder{
        private BaseViewHolder(View itemView) {
            super(itemView);
           // ButterKnife binding runs for every holder, but NoticiasViewHolder still finds its
           // views with findViewById.
           ButterKnife.bind(this,itemView);
        }
        public abstract void bind(T item);
    }
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener)
    {
        this.mItemClickListener=itemClickListener;
    }
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
    private boolean isPositionHeader(int position){
        return position==0;
    }
    public interface OnItemClickListener{
        /**
         * Receives the full list rather than one item, so the receiver indexes it with position.
         */
        public void onItemClick(List<Noticia> datos,View view,int position);
    }
}
