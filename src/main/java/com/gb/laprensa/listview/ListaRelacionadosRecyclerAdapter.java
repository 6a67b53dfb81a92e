/*
 * Feeds a list of Noticia items to a RecyclerView, using one row layout for every position. The
 * constructor stores the context, the list and the two flags. onCreateViewHolder builds a
 * NoticiasViewHolder that holds the same list reference, and onBindViewHolder hands it the item at
 * that position. bind fills the title, the premium badge, the play icon, the date in landscape and
 * an image whose URL is rewritten to a sized variant. A row click goes through the holder to the
 * listener given to SetOnItemClickListener, together with the whole list and the adapter position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.resources.Utilidades;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adaptador para el RecyclerView
 */


public class ListaRelacionadosRecyclerAdapter extends RecyclerView.Adapter<ListaRelacionadosRecyclerAdapter.BaseViewHolder> {

    private List<Noticia> mNoticias;
    /**
     * The only view type getItemViewType returns, so onCreateViewHolder always takes its inflate
     * branch.
     */
    private final static int TYPE_ITEM = 1;
    /**
     * The inner NoticiasViewHolder reads these two flags of its own adapter.
     */
    private boolean mIsTablet;
    private boolean mIsLpc;
    /**
     * Used to inflate rows and handed to each holder, which reads orientation and screen density
     * from its resources.
     */
    Context con;
    //Escuchador
    private OnItemClickListener mItemClickListener;

    // Clase base del ViewHolder
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        /**
         * ButterKnife.bind runs before the subclass constructor body, so the findViewById lookups
         * in NoticiasViewHolder happen after it.
         */
        private BaseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Called from onBindViewHolder with the item at the bound position. Holders are recycled,
         * so any view state bind leaves unset keeps the value from an earlier item.
         */
        public abstract void bind(T item);
    }

    /**
     * A null list leaves mNoticias null and the flags false, so getItemCount then throws a
     * NullPointerException.
     */
    public ListaRelacionadosRecyclerAdapter(Context con, List<Noticia> Noticias, boolean isTablet, boolean isLpc) {
        this.con = con;
        if (Noticias != null) {
            mNoticias = Noticias;
            mIsTablet = isTablet;
            mIsLpc = isLpc;
        }
    }

    /**
     * No bounds check: a position outside the list throws from List.get.
     */
    public Noticia getItem(int position) {
        return mNoticias.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than TYPE_ITEM, which getItemViewType never returns.
        BaseViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent only
            // supplies layout params.
            View view = LayoutInflater.from(con).inflate(R.layout.list_item_related, parent, false);
            // The holder gets the adapter's own list reference, so positions reported on click
            // index the same list that rows are bound from.
            holder = new NoticiasViewHolder(view, con,mNoticias);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(mNoticias.get(position));
    }

    @Override
    public int getItemCount() {
            return mNoticias.size() ;
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Interfaz del escuchador
     */
    public interface OnItemClickListener {
        /**
         * The position comes from getAdapterPosition, which can be RecyclerView.NO_POSITION (-1)
         * while the adapter's data is changing.
         */
        void onItemClick(List<Noticia> Noticias, View view, int posicion);
    }

    public class NoticiasViewHolder extends BaseViewHolder<Noticia> implements View.OnClickListener {
        public TextView titulo;
        public TextView resumen;
        public TextView fecha;
        public TextView contenido_premium;
        public ImageView imageView;
        public ImageView img_play;
        public CheckBox checkBox;
        Context context;
        /**
         * Shadows the adapter field of the same name but refers to the same list passed in at
         * creation.
         */
        List<Noticia> mNoticias;


        private NoticiasViewHolder(View v, Context context, List<Noticia> noticias) {
            super(v);

            this.context = context;
            this.mNoticias = noticias;
            titulo = (TextView) v.findViewById(R.id.txt_tituloNota);
            resumen = (TextView) v.findViewById(R.id.txt_resumenNota);
            fecha = (TextView) v.findViewById(R.id.txt_fecha);
            contenido_premium = (TextView) v.findViewById(R.id.contenido_premium);
            imageView = (ImageView) v.findViewById(R.id.img_video);
            img_play = (ImageView) v.findViewById(R.id.img_play);
            checkBox = (CheckBox) v.findViewById(R.id.chklist);
            // The whole row is the click target, not a single child view.
            v.setOnClickListener(this);
        }

        @Override
        public void bind(final Noticia noticia) {
            // The date is written only in landscape. In portrait the fecha text is left as it was.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fecha.setText(Utilidades.getFecha_date(noticia.getFecha_Hora()));
            }
            // The title is parsed as HTML so its entities and tags render as formatted text.
            titulo.setText(Html.fromHtml(noticia.getTitulo()));
            // The checkbox is always hidden, but its checked state still follows isSeleccionada.
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(noticia.isSeleccionada());

            // Phones hide the summary. On tablets its visibility is left alone here unless mIsLpc
            // shows it below.
            if (!mIsTablet) {
                resumen.setVisibility(View.GONE);
            }
            if (noticia.isPremium()) {
                contenido_premium.setVisibility(View.VISIBLE);
            } else {
                contenido_premium.setVisibility(View.GONE);
            }
            try {
                // Both an empty value and the literal text "null" count as no video.
                if (TextUtils.isEmpty(noticia.getVideo_Destacado()) || noticia.getVideo_Destacado().equals("null")) {
                    img_play.setVisibility(View.GONE);
                } else {
                    img_play.setVisibility(View.VISIBLE);
                }

                // Suffix inserted before the image extension: "-300x200" for origin LPCLUB,
                // otherwise "-650x350" on both density branches.
                String tamanio = "";
                if (noticia.getOrigen().equals("LPCLUB")) {
                    tamanio = "-300x200";
                } else {
                    if (this.context.getResources().getDisplayMetrics().density >= 2) {
                        tamanio = "-650x350";
                    } else {
                        tamanio = "-650x350";
                    }
                }
                if (mIsLpc) {
                    resumen.setVisibility(View.VISIBLE);
                    resumen.setText(noticia.getDescuento());
                    // In LPC mode the image gets a fixed height of 265 pixels, replacing the
                    // params from the layout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 265);
                    imageView.setLayoutParams(layoutParams);
                }
                // replaceAll takes regular expressions, so the dot in each pattern matches any
                // character. Example: ".../gep90/a/foto.jpg" becomes ".../www/a/foto-650x350.jpg".
                String url = noticia.getImagen_Destacada().replaceAll("gep90", "www").replaceAll(".jpg", tamanio + ".jpg").replaceAll(".png", tamanio + ".png").replaceAll(".jepg", tamanio + ".jepg");
                // Handles names with a "-e1" part. For example, "a/foto-e1500-650x350.jpg" splits
                // into "a/foto" and "500-650x350.jpg", then becomes "a/foto" + "-650x350" + "." +
                // "jpg". The extension is always the last three characters of the second piece.
                String[] newURL = url.split("-e1");
                if (newURL.length > 1) {
                    url = newURL[0] + tamanio + "." + newURL[1].substring(newURL[1].length() - 3);
                }

                // Without an image only the placeholder is set, which also clears a recycled holder.
                Picasso.get().load(url.isEmpty() ? null : url).placeholder(R.drawable.fondo_gris)
                        .error(R.drawable.fondo_gris).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {


                    }

                    // The fallback loads the unmodified URL, so the host replacement is undone as
                    // well; if that load also fails, the gray background stays.
                    @Override
                    public void onError(Exception e) {
                        // Si falla la imagen redimensionada se carga la original
                        Picasso.get().load(noticia.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView);
                    }
                });

            } catch (Exception ex) {
                // Any exception in the block, such as a null origin or a null image URL, is
                // printed and the remaining steps are skipped. The image view then keeps whatever
                // it last showed.
                ex.printStackTrace();
            }
        }


        /**
         * Metodo para capturar el click
         */
        @Override
        public void onClick(final View view) {
            // A click is ignored until a listener has been set.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(mNoticias, view, getAdapterPosition());
            }
        }
    }
}
