/*
 * Fills a ListView with two kinds of rows built from one list of Noticia. Entries whose id is 0
 * stand for ads: getContenido serves as a key, the ad view built for it is cached in the caller's
 * mAnuncios map, and that cached view is returned on later calls instead of convertView. Every
 * other entry becomes a list_item_video row whose views are held in a FavoritosViewHolder tag, and
 * its checkbox writes the selection back to the Noticia it is tagged with. Which ad network is
 * used depends on the landscape and DFP flags given at construction. Each DFP slot falls back to
 * an AdMob banner if loading fails.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.resources.Anuncios;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListaFavoritosAdapter extends ArrayAdapter<Noticia> {



    private List<Noticia> mNoticias= new ArrayList<>();
    private LayoutInflater li;
    Context con;
    /**
     * Holds the size of the list at construction and is never updated, unlike getCount, which
     * reads the current size.
     */
    private int mTotalNoticias=0;
    /**
     * The map is shared with the caller; getView both reads ad views from it and stores new ones,
     * so they survive across calls and adapters that use the same map.
     */
    private Map<String,View> mAnuncios;
    private boolean mLandscape;
    private boolean mIsDFP;

    public ListaFavoritosAdapter(Context con,List<Noticia> noticias,Map<String,View> anuncios, boolean landscape,boolean isDFP) {
        super(con, R.layout.list_item_video,noticias);
        li=LayoutInflater.from(con);
        this.con=con;

        if(noticias!=null) {
            this.mNoticias = noticias;
            mTotalNoticias = noticias.size();
            this.mAnuncios=anuncios;
            this.mLandscape=landscape;
            this.mIsDFP=isDFP;
        }

    }


    public int obtenerTotalNoticias()
    {
        return mTotalNoticias;
    }
    @Override
    public int getCount() {
        return mNoticias.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final  Noticia noticia= mNoticias.get(position);


        // An id of 0 marks an ad row. This branch ignores convertView entirely.
        if(noticia.getId_Noticia()==0){
            if (mAnuncios.containsKey(noticia.getContenido()))
            {
                // Returns the view already built for this key, together with its ad as loaded.
                v=mAnuncios.get(noticia.getContenido());
            }else{
                AdRequest adRequest;
                v= li.inflate(R.layout.item_banner_adview, null);
                adRequest = new AdRequest.Builder().build();
                final RelativeLayout adMobView = (RelativeLayout)v.findViewById(R.id.adMobView);
                final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // In landscape a plain AdMob banner is always used, whatever the DFP flag says.
                if (mLandscape) {
                    AdView adMobAdView = new AdView(con);
                    adMobAdView.setAdSize(AdSize.BANNER);
                    adMobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    adMobView.addView(adMobAdView);
                    adMobAdView.loadAd(adRequest);
                }else{
                    // In portrait DFP mode, the key is compared with the four ESTANDAR_BANNERS
                    // entries, and each entry drives its own PublisherAdView id, banner through
                    // banner4. A key that matches none of them loads no ad, but the view is still
                    // cached.
                    if(mIsDFP)
                    {

                        final PublisherAdRequest request = new PublisherAdRequest.Builder().build();
                        final List<AdSize> listAdSize= Utilidades.listaAnuncios();
                        if(noticia.getContenido().equals(Anuncios.ESTANDAR_BANNERS[0])) {
                            final PublisherAdView banner = (PublisherAdView) v.findViewById(R.id.banner);;
                            banner.setVisibility(View.VISIBLE);
                            ((RelativeLayout) v.findViewById(R.id.rlAnuncio)).getLayoutParams();

                            // On failure the DFP slot is hidden and an AdMob banner is added to
                            // adMobView, reusing the same AdRequest.
                            banner.setAdListener(new AdListener(){
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    banner.setVisibility(View.GONE);
                                    AdView adMobAdView = new AdView(con);
                                    adMobAdView.setAdSize(AdSize.BANNER);
                                    adMobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                    adMobView.addView(adMobAdView);
                                    adMobAdView.loadAd(adRequest);
                                }
                            });
                            // The sizes come from Utilidades.listaAnuncios and are turned into the
                            // array that setAdSizes takes.
                            banner.setAdSizes(listAdSize.toArray(new AdSize[listAdSize.size()]));
                            banner.loadAd(request);
                        }else if(noticia.getContenido().equals(Anuncios.ESTANDAR_BANNERS[1])){
                            final PublisherAdView banner2 = (PublisherAdView) v.findViewById(R.id.banner2);
                            banner2.setVisibility(View.VISIBLE);
                            banner2.setAdListener(new AdListener(){
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    banner2.setVisibility(View.GONE);
                                    AdView adMobAdView = new AdView(con);
                                    adMobAdView.setAdSize(AdSize.BANNER);
                                    adMobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                    adMobView.addView(adMobAdView);
                                    adMobAdView.loadAd(adRequest);
                                }
                            });

                            banner2.setAdSizes(listAdSize.toArray(new AdSize[listAdSize.size()]));
                            banner2.loadAd(request);
                        }else if(noticia.getContenido().equals(Anuncios.ESTANDAR_BANNERS[2])) {
                            final PublisherAdView banner3 = (PublisherAdView) v.findViewById(R.id.banner3);
                            banner3.setVisibility(View.VISIBLE);
                            banner3.setAdListener(new AdListener(){

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    banner3.setVisibility(View.GONE);
                                    AdView adMobAdView = new AdView(con);
                                    adMobAdView.setAdSize(AdSize.BANNER);
                                    adMobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                    adMobView.addView(adMobAdView);
                                    adMobAdView.loadAd(adRequest);
                                }
                            });

                            banner3.setAdSizes(listAdSize.toArray(new AdSize[listAdSize.size()]));
                            banner3.loadAd(request);
                        }else if(noticia.getContenido().equals(Anuncios.ESTANDAR_BANNERS[3])){
                            final PublisherAdView banner4 = (PublisherAdView) v.findViewById(R.id.banner4);

                            banner4.setVisibility(View.VISIBLE);
                            banner4.setAdListener(new AdListener(){
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    banner4.setVisibility(View.GONE);
                                    AdView adMobAdView = new AdView(con);
                                    adMobAdView.setAdSize(AdSize.BANNER);
                                    adMobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                    adMobView.addView(adMobAdView);
                                    adMobAdView.loadAd(adRequest);
                                }
                            });
                            banner4.setAdSizes(listAdSize.toArray(new AdSize[listAdSize.size()]));
                            banner4.loadAd(request);
                        }
                    }else {

                        // In portrait without DFP, only an AdMob banner is loaded.
                        AdView adMobAdView = new AdView(con);
                        adMobAdView.setAdSize(AdSize.BANNER);
                        adMobAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                        adMobView.addView(adMobAdView);
                        adMobAdView.loadAd(adRequest);
                    }
                }
                // Caching by content key means the next getView for the same key returns this
                // view, with its load already under way.
                mAnuncios.put(noticia.getContenido(),v);
            }
        }else{
            FavoritosViewHolder holder;
            TextView titulo;
            TextView fecha;
            ImageView imageView;
            CheckBox checkBox;
            TextView contenido_premium;
            // Una vista de anuncio reciclada no tiene holder: se infla una fila nueva
            if (v == null || (noticia.getId_Noticia()!=0 && v.findViewById(R.id.banner)!=null)) {
                // In this branch the id is never 0, so a new row is always inflated here.
                if(noticia.getId_Noticia()!=0){
                    v = li.inflate(R.layout.list_item_video, null);
                }

                titulo= (TextView) v.findViewById(R.id.txt_tituloNota);
                contenido_premium=(TextView) v.findViewById(R.id.contenido_premium);
                fecha= (TextView) v.findViewById(R.id.txt_fecha);
                checkBox=(CheckBox)v.findViewById(R.id.chklist);
                imageView= (ImageView) v.findViewById(R.id.img_video);
                holder=new FavoritosViewHolder(titulo,fecha,checkBox,imageView,contenido_premium);

                v.setTag(holder);
                // The listener reads the Noticia from the checkbox tag, which is reset on every
                // bind below, so a recycled row updates the item it currently shows.
                checkBox.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v ;
                        Noticia noticiaFila = (Noticia)cb.getTag();
                        noticiaFila.setSeleccionada( cb.isChecked());

                    }
                });
            }else{
                holder = (FavoritosViewHolder) v.getTag();
                checkBox = holder.getCheckBox();
                titulo=holder.getTitulo();
                contenido_premium=holder.getContenidoPremium();
                fecha=holder.getFecha();
                imageView=holder.getImageView();
            }
            // The tag must be set on every bind, not only when the row is created, or clicks on a
            // reused row would change the wrong Noticia.
            checkBox.setTag(noticia);
            checkBox.setChecked(noticia.isSeleccionada());
            // The box is shown only for selected items, so unchecking it leaves it visible until
            // the row is bound again.
            if(noticia.isSeleccionada())
            {
                checkBox.setVisibility(View.VISIBLE);
            }else{
                checkBox.setVisibility(View.GONE);
            }
            if(noticia.isPremium())
            {
                contenido_premium.setVisibility(View.VISIBLE);
            } else{
                contenido_premium.setVisibility(View.GONE);
            }
            titulo.setText(Html.fromHtml(noticia.getTitulo()));
            // The date is written only in landscape, which leaves a reused portrait row with its
            // earlier text.
            if (con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fecha.setText(Utilidades.getFecha_date( noticia.getFecha_Hora()));
            }
            // The image is hidden only when both the video and the image are empty. A video with
            // an empty image still goes on to Picasso with an empty ruta, and that shows only the
            // placeholder.
            if (TextUtils.isEmpty(noticia.getVideo_Destacado())  && TextUtils.isEmpty(noticia.getImagen_Destacada())) {
                imageView.setVisibility(View.GONE);

            } else {
                imageView.setVisibility(View.VISIBLE);
                // Both branches give "-650x350", so every row in this adapter uses that size.
                String tamaño="-650x350";
                if (con.getResources().getDisplayMetrics().density >= 2.0) {
                    tamaño="-650x350";
                }
                // These are the same rewrites bind uses in the recycler adapter:
                // "gep90/a/foto.png" becomes "www/a/foto-650x350.png", and any "-e1" tail is cut
                // off below.
                String ruta=noticia.getImagen_Destacada().replaceAll("gep90","www").replaceAll(".jpg",tamaño+".jpg").replaceAll(".png",tamaño+".png").replaceAll(".jepg",tamaño+".jepg");
                String []datosThumb=ruta.split("-e1");
                if(datosThumb.length>1) {
                    ruta=datosThumb[0]+tamaño+"."+datosThumb[1].substring(datosThumb[1].length()-3);
                }
                try {
                    // Without an image only the placeholder is set, which also clears a recycled row.
                    Picasso.get().load(ruta.isEmpty() ? null : ruta).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // The fallback loads the original, unresized image URL.
                            Picasso.get().load(noticia.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView);
                        }
                    });
                } catch (Exception e) {
                    // Only Picasso setup errors are caught here; the URL rewriting above runs
                    // outside this try.
                    e.printStackTrace();
                }
            }
        }


        return v;
    }
}
