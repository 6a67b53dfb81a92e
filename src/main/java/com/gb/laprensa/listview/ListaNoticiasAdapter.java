package com.gb.laprensa.listview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Noticia_Lista;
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

public class ListaNoticiasAdapter extends BaseAdapter {

	private List<Noticia_Lista> mNoticias = new ArrayList<>();
    private int mTotalNoticias = 0;
    private LayoutInflater li;
    Context con;
    
    private Map<String, View> mAnuncios;
    private boolean mIsTablet;
    private boolean mLandscape;
    private boolean mIsDFP;
    private boolean mMostrarFecha;
    
    /**
     * Adaptador personalizado para poder meter elementos más complejos en una listview
     */
    public ListaNoticiasAdapter(Context c, List<Noticia_Lista> valores, Map<String, View> anuncios, 
    		boolean isTablet, boolean landscape, boolean isDFP, boolean mostrarFecha) {
        //Conectamos las clases contenedoras de los datos.
        li = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = c;
        // When valores is null, the list stays empty and the ad map and flags keep their defaults.
        // getCount then returns 0, so getView is not asked for rows.
        if (valores!=null) {
            this.mNoticias = valores;
            mTotalNoticias = mNoticias.size();
            this.mAnuncios = anuncios;
            this.mIsTablet = isTablet;
            this.mLandscape = landscape;
            this.mIsDFP = isDFP;
            this.mMostrarFecha = mostrarFecha;
        }
    }

    /**
     * Returns the size captured in the constructor. It does not follow later changes to the list,
     * unlike getCount.
     */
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
        // Ids are positions, so they are not stable when items are inserted or removed.
        return position;
    }


	/**
     * Devolvemos una vista correspondiente a la posición recibida
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An id of 0 marks an ad row; any other id is a news row.
        final Noticia_Lista noticia = mNoticias.get(position);
        if (noticia.getId_Noticia() == 0) {
            View adView;
            // Ad views are cached by their contenido_anuncio key and returned as-is on later
            // calls, so scrolling back does not send a new ad request. convertView is ignored for
            // ad rows.
            if (mAnuncios.containsKey(noticia.getContenido_anuncio())) { 
            	adView = mAnuncios.get(noticia.getContenido_anuncio());
            } else {
            	adView = li.inflate(R.layout.item_banner_adview, null);
            	AdRequest adRequest = new AdRequest.Builder()
            			.build();
            	// In landscape, isDFP is ignored and the row always gets an AdMob 250x250 ad.
            	if (mLandscape) { 
            		//Si es landscape cargamos un anuncio AdMob de 250px sin DFP
    	            RelativeLayout rlAdMob = (RelativeLayout) adView.findViewById(R.id.adMobView);
    	            //Creamos el anuncio
    	            AdView nuevoAdView = new AdView(con);
    	            nuevoAdView.setAdSize(new AdSize(250, 250));
    	            nuevoAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
    	            rlAdMob.addView(nuevoAdView);
    	            nuevoAdView.loadAd(adRequest);
                } else {
                	if (mIsDFP) {
                    	//DFP
                    	//Si el anuncio DFP no carga el siguiente es AdMob
        	            RelativeLayout rlAdMob = (RelativeLayout) adView.findViewById(R.id.adMobView);
        	            PublisherAdRequest request = new PublisherAdRequest.Builder()
                    					.build();
        	            final List<AdSize> anuncioSizes = Utilidades.listaAnuncios();
        	            // Only the four ESTANDAR_BANNERS keys map to a DFP slot. Each key uses its
        	            // own banner view in the same layout.
        	            if (noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[0])) {
        	            	final PublisherAdView banner = (PublisherAdView) adView.findViewById(R.id.banner);
        	            	banner.setVisibility(View.VISIBLE);
        	            	((RelativeLayout) adView.findViewById(R.id.rlAnuncio)).getLayoutParams();
        	            	//Listener AdMob
        	            	banner.setAdListener(new AdListener() {
        	            		/**
        	            		 * Función para comprobar que el banner sea cargado correctamente.
        	            		 * Si no puede ser visualizado el banner se cargará un anuncio por defecto de AdMob
        	            		 */
        						@Override
        						public void onAdFailedToLoad(int error) {
        							// A failed DFP banner is hidden and replaced by a 250x250
        							// AdMob view in adMobView. The fallback loads with the AdMob
        							// request built above, not the PublisherAdRequest.
        							try {
        								//Ocultamos el anuncio de DFP que originalmente será visible por defecto
        								banner.setVisibility(View.GONE);
        								//Si el anuncio que debía mostrarse en DFP no se puede visualizar cargamos un anuncio por defecto de AdMob
        					            AdView adview = new AdView(con);
        					            adview.setAdSize(new AdSize(250, 250));
        					            adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        					            rlAdMob.addView(adview);
        					            adview.loadAd(adRequest);
        							} catch (Exception e) {
        								e.printStackTrace();
        							}
        			            }
        	                });
        	            	// Sizes and the listener are set before loadAd, so the request uses
        	            	// these sizes and a failure reaches the fallback.
        	            	banner.setAdSizes(anuncioSizes.toArray(new AdSize[anuncioSizes.size()]));
        	            	banner.loadAd(request);
        	             } else if (noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[1])) {
        	            	final PublisherAdView banner = (PublisherAdView) adView.findViewById(R.id.banner2);
        	            	banner.setVisibility(View.VISIBLE);
        	            	banner.setAdListener(new AdListener() {
        	            		/**
        	            		 * Función para comprobar que el banner sea cargado correctamente.
        	            		 * Si no puede ser visualizado el banner se cargará un anuncio por defecto de AdMob
        	            		 */
        						@Override
        						public void onAdFailedToLoad(int error) {
        							try {
        								//Ocultamos el anuncio de DFP que originalmente será visible por defecto
        								banner.setVisibility(View.GONE);
        								//Si el anuncio que debía mostrarse en DFP no se puede visualizar cargamos un anuncio por defecto de AdMob
        					            AdView adview = new AdView(con);
        					            adview.setAdSize(new AdSize(250, 250));
        					            adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        					            rlAdMob.addView(adview);
        					            adview.loadAd(adRequest);
        							} catch (Exception e) {
        								e.printStackTrace();
        							}
        			            }
        	                });
        	            	banner.setAdSizes(anuncioSizes.toArray(new AdSize[anuncioSizes.size()]));
        	            	banner.loadAd(request);
        	            } else if (noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[2])) {
        	            	final PublisherAdView banner = (PublisherAdView) adView.findViewById(R.id.banner3);
        	            	banner.setVisibility(View.VISIBLE);
        	            	banner.setAdListener(new AdListener() {
        	            		/**
        	            		 * Función para comprobar que el banner sea cargado correctamente.
        	            		 * Si no puede ser visualizado el banner se cargará un anuncio por defecto de AdMob
        	            		 */
        						@Override
        						public void onAdFailedToLoad(int error) {
        							try {
        								//Ocultamos el anuncio de DFP que originalmente será visible por defecto
        								banner.setVisibility(View.GONE);
        								//Si el anuncio que debía mostrarse en DFP no se puede visualizar cargamos un anuncio por defecto de AdMob
        					            AdView adview = new AdView(con);
        					            adview.setAdSize(new AdSize(250, 250));
        					            adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        					            rlAdMob.addView(adview);
        					            adview.loadAd(adRequest);
        							} catch (Exception e) {
        								e.printStackTrace();
        							}
        			            }
        	                });
        	            	banner.setAdSizes(anuncioSizes.toArray(new AdSize[anuncioSizes.size()]));
        	            	banner.loadAd(request);
        	            } else if (noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[3])) {
        	            	final PublisherAdView banner = (PublisherAdView) adView.findViewById(R.id.banner4);
        	            	banner.setVisibility(View.VISIBLE);
        	            	banner.setAdListener(new AdListener() {
        	            		/**
        	            		 * Función para comprobar que el banner sea cargado correctamente.
        	            		 * Si no puede ser visualizado el banner se cargará un anuncio por defecto de AdMob
        	            		 */
        						@Override
        						public void onAdFailedToLoad(int error) {
        							try {
        								//Ocultamos el anuncio de DFP que originalmente será visible por defecto
        								banner.setVisibility(View.GONE);
        								//Si el anuncio que debía mostrarse en DFP no se puede visualizar cargamos un anuncio por defecto de AdMob
        					            AdView adview = new AdView(con);
        					            adview.setAdSize(new AdSize(250, 250));
        					            adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        					            rlAdMob.addView(adview);
        					            adview.loadAd(adRequest);
        							} catch (Exception e) {
        								e.printStackTrace();
        							}
        			            }
        	                });
        	            	banner.setAdSizes(anuncioSizes.toArray(new AdSize[anuncioSizes.size()]));
        	            	banner.loadAd(request);
        	            } 
                	} else {
                		//Si no utilizamos DFP utilizamos un anuncio AdMob
        	            RelativeLayout rlAdMob = (RelativeLayout) adView.findViewById(R.id.adMobView);
        	            //Creamos el anuncio
        	            AdView nuevoAdView = new AdView(con);
        	            nuevoAdView.setAdSize(new AdSize(250, 250));
        	            nuevoAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        	            rlAdMob.addView(nuevoAdView);
        	            nuevoAdView.loadAd(adRequest);
                	}
                }
                // The caller's map keeps this view, so this key always gets this same view from
                // now on. Rows with a key not in ESTANDAR_BANNERS get a layout with no ad loaded,
                // and that empty view is cached too.
                mAnuncios.put(noticia.getContenido_anuncio(), adView);
            }
            return adView;
        } else {
        	/**
        	 * Si no hay vista previa se infla una fila nueva.
        	 * Si la vista reciclada es un anuncio también se infla una fila nueva.
        	 */
            if (convertView == null) { 
            	if (noticia.getId_Noticia() != 0) {
            		convertView = li.inflate(R.layout.list_item_video, null);
            	}
            } else {
  				if (noticia.getId_Noticia() != 0) {
  					// A recycled view that contains R.id.banner is an ad layout, which lacks the
  					// text and image ids used below. A new row is inflated instead of reusing it.
  					if (convertView.findViewById(R.id.banner) != null) {
  						convertView = li.inflate(R.layout.list_item_video, null);
  					}
  				}
            }
            TextView txtTituloNota = (TextView)convertView.findViewById(R.id.txt_tituloNota);
            TextView txtResumenNota = (TextView)convertView.findViewById(R.id.txt_resumenNota);
            TextView metaPremium = (TextView)convertView.findViewById(R.id.contenido_premium);
            //mostrar fecha
            if (mMostrarFecha) {
            	TextView fechaNota = (TextView)convertView.findViewById(R.id.txt_fecha);
            	fechaNota.setText(Utilidades.getFechaNicaragua(noticia.getFecha_Hora()));
            }
            ImageView imgVideo = (ImageView)convertView.findViewById(R.id.img_video);
            txtTituloNota.setText(Html.fromHtml(noticia.getTitulo())); 
            // On tablets the summary visibility is left as the layout defines it. Because
            // mIsTablet is fixed for the adapter, recycled rows stay consistent.
            if (!mIsTablet) {
            	txtResumenNota.setVisibility(View.GONE);
            }
            
            // Both branches set visibility, so a recycled row never keeps the premium tag of a
            // previous item.
            if (noticia.isPremium()) {
            	metaPremium.setVisibility(View.VISIBLE);
            } else {
            	metaPremium.setVisibility(View.GONE);
            }
            // With neither video nor image, the whole image view is hidden and no load is made.
            if (TextUtils.isEmpty(noticia.getVideo_Destacado()) 
            		&& TextUtils.isEmpty(noticia.getImagen_Destacada())) {
            	imgVideo.setVisibility(View.GONE);
            } else {
            	imgVideo.setVisibility(View.VISIBLE);
            	// The literal text "null" counts as no video, so the play icon stays hidden.
            	if (TextUtils.isEmpty(noticia.getVideo_Destacado()) || noticia.getVideo_Destacado().equals("null")) {
            		convertView.findViewById(R.id.img_play).setVisibility(View.GONE);
            	} else {
            		convertView.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
            	}
            	String tamanoImagen = "";
            	if (noticia.getOrigen().equals("LPCLUB")) {
            		tamanoImagen = "-300x200";
            	} else {
        			// Either density branch yields "-650x350". Only LPCLUB items get the smaller
        			// "-300x200" suffix.
        			if (con.getResources().getDisplayMetrics().density >= 2.0) { 
            			tamanoImagen = "-650x350";
            		} else { 
                		tamanoImagen = "-650x350";
            		}
            	}
            	String urlImagen = noticia.getImagen_Destacada()
            			.replaceAll("gep90", "www")
            			.replaceAll(".jpg", tamanoImagen + ".jpg")
            			.replaceAll(".png", tamanoImagen + ".png")
            			.replaceAll(".jepg", tamanoImagen + ".jepg");
            	String urlImagenCompleta = urlImagen;
            	String[] partesImagen = urlImagen.split("-e1");
            	if (partesImagen.length > 1) {
            		urlImagenCompleta = partesImagen[0]+ tamanoImagen + "." + partesImagen[1]
            				.substring(partesImagen[1].length()-3);
            	}
            	try {
        	     	Picasso.get()
        	          .load(urlImagenCompleta)
        	          .placeholder(R.drawable.fondo_gris)
        	          .error(R.drawable.fondo_gris)
        	          .into(imgVideo, new Callback() {
        
							// If the sized URL fails, retry once with the unmodified image URL.
							// The gray background stays if that also fails.
							@Override
							public void onError(Exception e) {
								// reintentamos con la imagen original
								Picasso.get()
								.load(noticia.getImagen_Destacada())
								.placeholder(R.drawable.fondo_gris)
								.error(R.drawable.fondo_gris).into(imgVideo);
							}
							@Override
							public void onSuccess() {
							}
        	          });
				} catch (Exception e) {
					// If building the request throws, the gray background is shown instead of the
					// image.
					e.printStackTrace();
					Picasso.get().load(R.drawable.fondo_gris).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imgVideo);
				}
            }
            return convertView;
        }
    }
    
    
}
