/*
 * Feeds a RecyclerView of news entries from one shared list, choosing one of three layouts per
 * position: a featured header, a regular news row or an ad slot. getItemViewType decides the type,
 * onCreateViewHolder inflates the matching layout and inner holder, and onBindViewHolder hands the
 * entry at that position to that holder's bind. The holders are inner classes, so they read the
 * adapter's display flags and click listener directly. Each holder reports its clicks to that
 * listener with the list and its adapter position. The header and row holders derive a resized
 * image address from the entry and load it with Picasso, retrying with the unmodified address on
 * error.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.resources.Anuncios;
import com.gb.laprensa.resources.PicassoCache;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback;

import java.util.List;

public class ListaNoticiasRecyclerAdapter extends RecyclerView.Adapter<ListaNoticiasRecyclerAdapter.BaseViewHolder> {

    /**
     * Context used to inflate every holder layout, then handed to each holder for Picasso and
     * screen resources.
     */
    Context con;
    private List<Noticia_Lista> mNoticias;
    /**
     * The listener set on this adapter, called by its holders.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than TYPE_HEADER or TYPE_ITEM gets the ad layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM   = 1;
    private static final int TYPE_ANUNCIO = 2;

    /**
     * These flags belong to this adapter. The view holders are inner classes and read these flags
     * directly.
     */
    private boolean mIsTablet, mLandscape, mIsDFP, isLPC, mMostrarFecha;

    /**
     * The list is stored by reference, so the holders and the adapter all read the caller's list;
     * isTablet sets the row image height, isDFP picks the ad source, isLPC drops the header and
     * mostrarFecha turns on dates.
     */
    public ListaNoticiasRecyclerAdapter(Context con, List<Noticia_Lista> noticias, boolean isTablet, boolean landscape, boolean isDFP, boolean isLPC, boolean mostrarFecha) {
        this.con = con;
        // With a null list, mNoticias stays null and the flags stay false.
        if (noticias != null) {
            mNoticias = noticias;
            mIsTablet = isTablet;
            mLandscape = landscape;
            mIsDFP = isDFP;
            this.isLPC = isLPC;
            mMostrarFecha = mostrarFecha;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header unless isLPC is set, whatever entry sits there; anywhere else
        // an entry with id 0 is an ad slot. E.g. ids [0, 5, 0, 7] give header, item, ad, item with
        // isLPC false, and ad, item, ad, item with isLPC true.
        if (position == 0 && !isLPC)
        {
            return TYPE_HEADER;
        }
        else if (mNoticias.get(position).getId_Noticia() == 0)
        {
            return TYPE_ANUNCIO;
        }

        return TYPE_ITEM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        if(viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(con).inflate(R.layout.header_nota, parent, false);
            holder = new HeaderNoticiaViewHolder(view, con, mNoticias);
        }
        else if(viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(con).inflate(R.layout.list_item_video, parent, false);
            holder = new NoticiasViewHolder(view, con, mNoticias);
        }
        else {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(con).inflate(R.layout.item_banner_adview, parent, false);
            // Reached for TYPE_ANUNCIO, the only remaining code getItemViewType returns.
            holder = new AnuncioViewHolder(view, con, mNoticias);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder gets the entry at the same position getItemViewType looked at, so the header
        // holder shows entry 0.
        holder.bind(mNoticias.get(position));
    }

    @Override
    public int getItemCount() {
        // Header and ad slots are entries of the same list, so they are counted here too.
        return mNoticias.size();
    }

    /**
     * Holders read mItemClickListener at click time, so the listener can be set before or after
     * binding; the latest one wins, and null turns clicks off.
     */
    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {

        mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(List<Noticia_Lista> items, View view, int position);
    }

    /**
     * Common base so onBindViewHolder can call bind on any holder; ButterKnife.bind runs before
     * each subclass does its own findViewById lookups.
     */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        private BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public abstract void bind(T item);
    }

    private boolean isPositionHeader (int position) {
        return position == 0;
    }

    public class HeaderNoticiaViewHolder extends BaseViewHolder<Noticia_Lista>
            implements View.OnClickListener {
        public TextView txt_titulo_destacado;
        public TextView txt_fecha;
        public TextView txt_cont;
        public TextView contenido_premium;
        public ImageView img_header;
        public ImageView img_play;
        RelativeLayout ly_titulo;
        Context context;
        List<Noticia_Lista> mNoticias;

        private HeaderNoticiaViewHolder(View itemView, Context con, List<Noticia_Lista> noticias) {
            super(itemView);
            context = con;
            mNoticias = noticias;
            txt_titulo_destacado = (TextView) itemView.findViewById(R.id.txt_titulo_destacado);
            txt_fecha = (TextView) itemView.findViewById(R.id.txt_fecha);
            txt_cont = (TextView) itemView.findViewById(R.id.txt_cont);
            contenido_premium = (TextView) itemView.findViewById(R.id.contenido_premium);
            img_header = (ImageView) itemView.findViewById(R.id.img_header);
            img_play = (ImageView) itemView.findViewById(R.id.img_play);
            ly_titulo = (RelativeLayout) itemView.findViewById(R.id.ly_titulo);

            // The whole header is clickable and reports through the adapter's listener in onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final Noticia_Lista noticia) {
            // An id of 0 marks an ad entry; if such an entry sits at position 0 while isLPC is
            // false, the header is bound with nothing and keeps whatever it last showed.
            if (noticia.getId_Noticia() != 0) {
                txt_titulo_destacado.setText(Html.fromHtml(noticia.getTitulo()));
                // A null summary leaves the previous text in place on a recycled header.
                if (noticia.getResumen() != null)
                    txt_cont.setText(Html.fromHtml(noticia.getResumen()));

                if (noticia.isPremium()) {
                    contenido_premium.setVisibility(View.VISIBLE);
                }
                else {
                    contenido_premium.setVisibility(View.GONE);
                }

                // mMostrarFecha is this adapter's flag.
                if (mMostrarFecha) {
                    // The date is never hidden again here, but the flag is fixed for the adapter's
                    // life, so every header behaves alike.
                    txt_fecha.setText(Utilidades.getFechaNicaragua(noticia.getFecha_Hora()));
                    txt_fecha.setVisibility(View.VISIBLE);
                }

                // The play icon shows only for a non-empty video value that is not the literal
                // text "null".
                if (!TextUtils.isEmpty(noticia.getVideo_Destacado()) && !noticia.getVideo_Destacado().equals("null")) {
                    img_play.setVisibility(View.VISIBLE);
                }
                else {
                    img_play.setVisibility(View.GONE);
                }

                String sufijo;
                // LPCLUB entries get the smaller -300x200 suffix; every other origin gets -650x350
                // at any screen density.
                if (noticia.getOrigen().equals("LPCLUB")) {
                    sufijo = "-300x200";
                }
                else {
                    if (context.getResources().getDisplayMetrics().density >= 2) {
                        sufijo = "-650x350";
                    }
                    else {
                        sufijo = "-650x350";
                    }
                }
                // Inserts the size suffix before the extension, then rebuilds names that carry an
                // "-e1" segment. E.g. "foto-e1234.jpg" with "-650x350" becomes
                // "foto-e1234-650x350.jpg", splits into "foto" and "234-650x350.jpg", and ends as
                // "foto" + "-650x350" + "." + "jpg" = "foto-650x350.jpg".
                String img = noticia.getImagen_Destacada().replaceAll("gep90", "www").replaceAll(".jpg", sufijo + ".jpg").replaceAll(".png", sufijo + ".png").replaceAll(".jepg", sufijo + ".jepg");
                String[] img_split = img.split("-e1");
                String img_final;
                if(img_split.length > 1) {
                    String img_parte1 = img_split[0];
                    // Keeps only the last three characters of the text after "-e1" as the
                    // extension; only the first two split pieces are used.
                    String img_parte2 = img_split[1].substring(img_split[1].length() - 3);
                    img_final = img_parte1 + sufijo + "." + img_parte2;
                }
                else {
                    img_final = img;
                }

                // Without an image only the placeholder is set, which also clears a recycled holder.
                PicassoCache.getPicassoInstance(context).load(img_final.isEmpty() ? null : img_final)
                        .placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(img_header, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // The resized file may not exist, so a failed load is retried once with
                        // the untouched image address and the same grey placeholder.
                        PicassoCache.getPicassoInstance(context).load(noticia.getImagen_Destacada())
                                .placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(img_header);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
            {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound, and that value is passed on as is.
                mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
            }
        }
    }

    public class AnuncioViewHolder extends BaseViewHolder<Noticia_Lista>
        implements View.OnClickListener {

        Context context;
        List<Noticia_Lista> mNoticias;
        public PublisherAdView banner, banner2, banner3, banner4;
        public RelativeLayout adMobView;

        /**
         * Looks up all four DFP slots and the AdMob container once; bind chooses which of them to
         * show.
         */
        private AnuncioViewHolder(View itemView, Context con, List<Noticia_Lista> noticias) {
            super(itemView);
            context = con;
            mNoticias = noticias;
            banner = (PublisherAdView) itemView.findViewById(R.id.banner);
            banner2 = (PublisherAdView) itemView.findViewById(R.id.banner2);
            banner3 = (PublisherAdView) itemView.findViewById(R.id.banner3);
            banner4 = (PublisherAdView) itemView.findViewById(R.id.banner4);
            adMobView = (RelativeLayout) itemView.findViewById(R.id.adMobView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Noticia_Lista lista) {
            // One AdMob request per bind, shared by the direct AdMob path and by every DFP failure
            // fallback below.
            AdRequest ADRequest = new AdRequest.Builder().build();
            // A recycled holder may still show another slot or the AdMob banners of its last bind.
            banner.setVisibility(View.GONE);
            banner2.setVisibility(View.GONE);
            banner3.setVisibility(View.GONE);
            banner4.setVisibility(View.GONE);
            adMobView.removeAllViews();
            // With DFP, the entry's ad content is compared to ESTANDAR_BANNERS[0] through [3], and
            // only the matching slot is shown and loaded; with no match every slot stays hidden
            // and nothing is requested.
            if (mIsDFP)
            {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                // The allowed sizes come back as a List, and each slot's setAdSizes needs them as
                // an array.
                List<AdSize> adSizes = Utilidades.listaAnuncios();
                if(lista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[0])) {
                    banner.setVisibility(View.VISIBLE);
                    // The listener is attached before loadAd so that a failed request hides this
                    // DFP slot and puts a centered AdMob banner into adMobView in its place.
                    banner.setAdListener(new AdListener(){
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                //hide dfp adview
                                banner.setVisibility(View.GONE);


                                //show and setup admob adview
                                adMobView.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                AdView adView = new AdView(context);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                adMobView.addView(adView, adParams);
                                adView.loadAd(ADRequest);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    banner.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
                    banner.loadAd(adRequest);
                }
                else if (lista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[1]))
                {
                    // Same flow as the first slot, using banner2 for the second banner code.
                    banner2.setVisibility(View.VISIBLE);
                    banner2.setAdListener(new AdListener(){
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                //hide dfp adview
                                banner2.setVisibility(View.GONE);


                                //show and setup admob adview
                                adMobView.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                AdView adView = new AdView(context);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                adMobView.addView(adView, adParams);
                                adView.loadAd(ADRequest);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    banner2.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
                    banner2.loadAd(adRequest);
                }
                else if (lista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[2]))
                {
                    // Same flow, using banner3 for the third banner code.
                    banner3.setVisibility(View.VISIBLE);
                    banner3.setAdListener(new AdListener(){
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                //hide dfp adview
                                banner3.setVisibility(View.GONE);


                                //show and setup admob adview
                                adMobView.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                AdView adView = new AdView(context);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                adMobView.addView(adView, adParams);
                                adView.loadAd(ADRequest);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    banner3.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
                    banner3.loadAd(adRequest);
                }
                else if (lista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[3]))
                {
                    // Same flow, using banner4 for the fourth banner code.
                    banner4.setVisibility(View.VISIBLE);
                    banner4.setAdListener(new AdListener(){
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                //hide dfp adview
                                banner4.setVisibility(View.GONE);


                                //show and setup admob adview
                                adMobView.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                AdView adView = new AdView(context);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                adMobView.addView(adView, adParams);
                                adView.loadAd(ADRequest);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    banner4.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
                    banner4.loadAd(adRequest);
                }
            }
            else
            {
                // Each call adds a new AdView to adMobView, emptied above.
                adMobView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Built in code with the fixed BANNER size and unit id, then centered in
                // adMobView.
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adMobView.addView(adView, adParams);
                adView.loadAd(ADRequest);
            }
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Ad rows also report clicks, with the ad entry's position.
                mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
            }
        }
    }

    public class NoticiasViewHolder extends BaseViewHolder<Noticia_Lista>
            implements View.OnClickListener {
        public TextView titulo;
        public TextView resumen;
        public TextView fecha;
        public TextView contenido_premium;
        public ImageView imageView;
        public ImageView img_play;
        public RelativeLayout ll_img_play;
        Context context;
        List<Noticia_Lista> mNoticias;

        private NoticiasViewHolder(View itemView, Context con, List<Noticia_Lista> noticias) {
            super(itemView);
            context = con;
            mNoticias = noticias;
            titulo = (TextView) itemView.findViewById(R.id.txt_tituloNota);
            resumen = (TextView) itemView.findViewById(R.id.txt_resumenNota);
            fecha = (TextView) itemView.findViewById(R.id.txt_fecha);
            contenido_premium = (TextView) itemView.findViewById(R.id.contenido_premium);
            imageView= (ImageView) itemView.findViewById(R.id.img_video);
            img_play = (ImageView) itemView.findViewById(R.id.img_play);
            ll_img_play = (RelativeLayout) itemView.findViewById(R.id.ll_img_play);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final Noticia_Lista noticia){
            // Like the header, the date shows only with the adapter's flag, and that flag never
            // changes after construction.
            if (mMostrarFecha) {
                fecha.setText(Utilidades.getFechaNicaragua(noticia.getFecha_Hora()));
                fecha.setVisibility(View.VISIBLE);
            }
            titulo.setText(Html.fromHtml(noticia.getTitulo()));

            // On tablets the image and play container are forced to 380 pixels tall, since
            // layout-param heights are in pixels; on phones the summary view is hidden.
            if (mIsTablet)
            {
                ll_img_play.getLayoutParams().height = 380;
                imageView.getLayoutParams().height = 380;
            }
            else
            {
                resumen.setVisibility(View.GONE);
            }

            if (noticia.isPremium())
            {
                contenido_premium.setVisibility(View.VISIBLE);
            }
            else
            {
                contenido_premium.setVisibility(View.GONE);
            }

            // Failures in the image steps, such as a null origin or image string, or fewer than
            // three characters after "-e1", are printed; the title, date and premium label set
            // above stay shown.
            try
            {
                if (!TextUtils.isEmpty(noticia.getVideo_Destacado()) && !noticia.getVideo_Destacado().equals("null"))
                {
                    img_play.setVisibility(View.VISIBLE);
                }
                else
                {
                    img_play.setVisibility(View.GONE);
                }

                String sufijo;
                // LPCLUB entries get -300x200; all other origins get -650x350 regardless of
                // density.
                if (noticia.getOrigen().equals("LPCLUB")) {
                    sufijo = "-300x200";
                }
                else {
                    if (context.getResources().getDisplayMetrics().density >= 2) {
                        sufijo = "-650x350";
                    }
                    else {
                        sufijo = "-650x350";
                    }
                }

                // Same derivation as the header. E.g. an LPCLUB "foto.png" becomes
                // "foto-300x200.png"; it has no "-e1", so the split gives one piece and that
                // string is used unchanged.
                String img = noticia.getImagen_Destacada().replaceAll("gep90", "www").replaceAll(".jpg", sufijo + ".jpg").replaceAll(".png", sufijo + ".png").replaceAll(".jepg", sufijo + ".jepg");
                String[] img_split = img.split("-e1");
                String img_final;
                if(img_split.length > 1)    {
                    String img_parte1 = img_split[0];
                    String img_parte2 = img_split[1].substring(img_split[1].length() - 3);
                    img_final = img_parte1 + sufijo + "." + img_parte2;
                }
                else
                {
                    img_final = img;
                }

                // An empty derived address is passed as null, so only the grey placeholder is set,
                // which clears an image left from a recycled row.
                PicassoCache.getPicassoInstance(context).load(img_final.isEmpty() ? null : img_final)
                        .placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Retries once with the original address if the resized one fails to load.
                        PicassoCache.getPicassoInstance(context).load(noticia.getImagen_Destacada())
                                .placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView);
                    }
                });

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reports the row's adapter position, which may be -1 if the row was just removed.
                mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
            }
        }
    }
}
