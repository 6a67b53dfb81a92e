/*
 * Feeds a list view with news rows and ad slots mixed together: getView treats an item whose id is
 * 0 as an ad slot and any other item as a news row. Each ad slot's view is built once and stored
 * under the item's ad-content string in a map the caller passes in. Later calls return it from
 * that map, so the ad is not requested again while scrolling. News rows show the title and a cover
 * image that Picasso loads from a resized variant of the featured image URL, falling back to the
 * original URL if that fails. The orientation and DFP flags, fixed at construction, decide which
 * ad network fills a new slot.
 */
package com.gb.laprensa.listview;

import android.content.Context;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a caller-owned list; positions index the list directly and ids equal positions.
 */
@SuppressWarnings("unused")
public class ListaGaleriasAdapter extends BaseAdapter {

	private LayoutInflater li;
	/**
	 * Starts empty so that getCount and getView still work on an empty list when the constructor
	 * receives null.
	 */
	private List<Noticia_Lista> mNoticias=new ArrayList<Noticia_Lista>();
	/**
	 * Size captured once in the constructor; unlike getCount it does not follow later changes to
	 * the list.
	 */
	private int mTotalNoticias=0;
    /**
     * Cache from ad-content key to the ad view already built, owned by the caller and filled by
     * getView; items with the same key share one view.
     */
    private Map<String, View> mAnuncios;
    private boolean mLandscape;
    private boolean mIsDFP;
    Context con;
    
	/**
	 * The list is kept by reference, not copied. The ad map and both flags are stored only when
	 * the list is non-null.
	 */
	public ListaGaleriasAdapter(Context con,List<Noticia_Lista> mNoticias,Map<String, View> pMapa,boolean pLandscape,boolean pIsDFP){
		super();
		this.li=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		this.con=con;
		
		if(mNoticias!=null){
			this.mNoticias=mNoticias;
			mTotalNoticias=this.mNoticias.size();
            mAnuncios = pMapa;
            mLandscape=pLandscape;
            mIsDFP=pIsDFP;
		}
	}
	
	/**
	 * Returns the count taken at construction, e.g. 12 even if the list has since grown to 15.
	 */
	public int obtenerTotalNoticias(){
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
		return position;
	}

	/**
	 * Returns either a cached or newly built ad view, or a news row that reuses or replaces the
	 * recycled view.
	 */
	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Noticia_Lista noticia=mNoticias.get(position);
		
		ImageView portada;
		TextView txtTituloPelicula;

		// Id 0 marks an ad slot rather than a news item.
		if(noticia.getId_Noticia()==0){
			final View banner;
			
			// A cached view is returned as it is, so the ad requests for a key run only the first
			// time that key is shown.
			if (mAnuncios.containsKey(noticia.getContenido_anuncio())){
		        banner = mAnuncios.get(noticia.getContenido_anuncio());
	        } else {
		        // Inflated without a parent; the ad containers inside it are filled by exactly one
		        // of the branches below.
		        banner = li.inflate(R.layout.item_banner_adview, null);	        	

				final RelativeLayout adMobView= (RelativeLayout) banner.findViewById(R.id.adMobView);
		        final AdRequest adRequest = new AdRequest.Builder().build();		        
		        // One WRAP_CONTENT params object is shared by the direct AdMob path and by every
		        // failure callback; each use adds the same center rule.
		        final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        
		        // Landscape always uses a 250x250 AdMob view centered in adMobView, whatever the
		        // DFP flag says.
		        if(mLandscape){
					adMobView.setVisibility(View.VISIBLE);
		            AdView newAdView = new AdView(con);
			    	newAdView.setAdSize(new AdSize(250, 250));
			    	newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

					adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					adMobView.addView(newAdView, adParams);
					newAdView.loadAd(adRequest);
				}else{
		    		if(mIsDFP){
		            	PublisherAdRequest adRequestDFP = new PublisherAdRequest.Builder().build();
		            
		            	// Candidate sizes from Utilidades; the DFP view may be served any of them.
		            	List<AdSize> anunciosDFP=Utilidades.listaAnuncios();

		            	// The ad key picks one of four PublisherAdView slots in the layout:
		            	// ESTANDAR_BANNERS[0] uses banner, [1] banner2, [2] banner3, [3] banner4.
		            	// A key matching none of them loads no ad, yet the inflated view is still
		            	// cached below.
		            	if(noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[0])){
		                    final PublisherAdView bannerAd = (PublisherAdView) banner.findViewById(R.id.banner);
		                    bannerAd.setVisibility(View.VISIBLE);
            
		                    RelativeLayout rllpc=(RelativeLayout) banner.findViewById(R.id.rlAnuncio);
		                    rllpc.getLayoutParams();

		                    // If DFP fails, the slot is hidden and a 250x250 AdMob view is added
		                    // to adMobView instead, reusing the AdRequest built above.
		                    bannerAd.setAdListener(new AdListener() {
		                    	public void onAdFailedToLoad(int error) {

			        				bannerAd.setVisibility(View.GONE);
			        		    			        		    	
			        		    	adMobView.setVisibility(View.VISIBLE);
			        				
			                        AdView newAdView = new AdView(con);
			                    	newAdView.setAdSize(new AdSize(250, 250));
			                    	newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			    					adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			    					adMobView.addView(newAdView, adParams);
			                    	
			                    	newAdView.loadAd(adRequest);		                    		
		                    	}			                            	
		                    });
					        // Sizes and listener are set before loadAd, so a failure of this
					        // request reaches the fallback.
					        bannerAd.setAdSizes(anunciosDFP.toArray(new AdSize[anunciosDFP.size()]));
		                    bannerAd.loadAd(adRequestDFP);
		                }else if(noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[1])){
		                    // Same flow as the first slot, using the banner2 view.
		                    final PublisherAdView bannerAd = (PublisherAdView) banner.findViewById(R.id.banner2);
		                    bannerAd.setVisibility(View.VISIBLE);
			                    
		                    bannerAd.setAdListener(new AdListener() {
		                    	public void onAdFailedToLoad(int error) {
			        				bannerAd.setVisibility(View.GONE);
			        					 		    	
			        		    	adMobView.setVisibility(View.VISIBLE);
			        				
			                        AdView newAdView = new AdView(con);
			                    	newAdView.setAdSize(new AdSize(250, 250));
			                    	newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			    					adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			    					adMobView.addView(newAdView, adParams);
			                    	newAdView.loadAd(adRequest);
		                    	}			                            	
		                    });
				            
					        bannerAd.setAdSizes(anunciosDFP.toArray(new AdSize[anunciosDFP.size()]));
					            
		                    bannerAd.loadAd(adRequestDFP);			                    
		                }else if(noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[2])){

		                    // Same flow for the third key, using banner3.
		                    final PublisherAdView bannerAd = (PublisherAdView) banner.findViewById(R.id.banner3);
		                    bannerAd.setVisibility(View.VISIBLE);

		                    bannerAd.setAdListener(new AdListener() {
		                    	public void onAdFailedToLoad(int error) {

			        				bannerAd.setVisibility(View.GONE);
			        					 		    			        		    	
			        		    	adMobView.setVisibility(View.VISIBLE);
			        				
			                        AdView newAdView = new AdView(con);
			                    	newAdView.setAdSize(new AdSize(250, 250));
			                    	newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			    					adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			    					adMobView.addView(newAdView, adParams);
			                    	
			                    	newAdView.loadAd(adRequest);		                    	
		                    	}			                            	
		                    });
			                    
					        bannerAd.setAdSizes(anunciosDFP.toArray(new AdSize[anunciosDFP.size()]));
			                    
		                    bannerAd.loadAd(adRequestDFP);			                    			                    			                    
		                }else if(noticia.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[3])){

		                    // Same flow for the fourth key, using banner4.
		                    final PublisherAdView bannerAd = (PublisherAdView) banner.findViewById(R.id.banner4);
		                    bannerAd.setVisibility(View.VISIBLE);

		                    bannerAd.setAdListener(new AdListener() {
		                    	public void onAdFailedToLoad(int error) {

			        				bannerAd.setVisibility(View.GONE);
			        					 		    			        		    	
			        		    	adMobView.setVisibility(View.VISIBLE);
			        				
			                        AdView newAdView = new AdView(con);
			                    	newAdView.setAdSize(new AdSize(250, 250));
			                    	newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			    					adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			    					adMobView.addView(newAdView, adParams);
			                    	newAdView.loadAd(adRequest);		                    	
		                    	}			                            	
		                    });
			                    
					        bannerAd.setAdSizes(anunciosDFP.toArray(new AdSize[anunciosDFP.size()]));
			                    
		                    bannerAd.loadAd(adRequestDFP);
		                }    		
			        }else{
		            	// Portrait without DFP uses AdMob only, with the same centered 250x250
		            	// view as landscape.
		            	adMobView.setVisibility(View.VISIBLE);
		            	
		                AdView newAdView = new AdView(con);
			        	newAdView.setAdSize(new AdSize(250, 250));
			        	newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
			        	adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		            	adMobView.addView(newAdView, adParams);
		            			                    	
		            	newAdView.loadAd(adRequest);			            			            	
		            }
		        }
		        // Cached right after setup, before any ad has loaded; callbacks that fire later
		        // change this same cached view.
		        mAnuncios.put(noticia.getContenido_anuncio(), banner);
	        }
			
	        // The recycled view argument is not used for ad slots.
	        return banner;
		}else{

			if (view == null) {
				view = li.inflate(R.layout.list_item_pelicula, null);
			}else{
				// A recycled view containing R.id.banner came from an ad slot, so a fresh row
				// layout is inflated instead of binding into it; the id check is always true in
				// this branch.
				if(noticia.getId_Noticia()!=0 && view.findViewById(R.id.banner)!=null){
					view = li.inflate(R.layout.list_item_pelicula, null);
				}
			}
		    
		    txtTituloPelicula=(TextView) view.findViewById(R.id.txt_tituloPelicula);
		    txtTituloPelicula.setText(noticia.getTitulo());
				
			portada=(ImageView) view.findViewById(R.id.img_portada);
				
			// Si no hay imagen, ni video
			if(TextUtils.isEmpty(noticia.getVideo_Destacado()) && TextUtils.isEmpty(noticia.getImagen_Destacada())){
				// Hidden only when the item has neither video nor image; with a video but no image
				// the view stays visible and shows the placeholder.
				portada.setVisibility(View.GONE);
			}else{
				portada.setVisibility(View.VISIBLE);
				float densidad=con.getResources().getDisplayMetrics().density;
			 	// Suffix inserted before the extension to request the 650x350 variant.
			 	String sufijo="-650x350";
		    	if(densidad>=2){
				}
				
				// Se pide la version redimensionada de la imagen. Without an image the url stays empty
				// and only the grey placeholder is shown.
				String imagen_sd=TextUtils.isEmpty(noticia.getImagen_Destacada()) ? "" : noticia.getImagen_Destacada().replaceAll(".jpg", sufijo+".jpg");
				// Runs after the jpg step, so for foto.png only this step changes the name, giving
				// foto-650x350.png.
				imagen_sd=imagen_sd.replaceAll(".png", sufijo+".png");
				// Names carrying an -e1 marker are rebuilt from the part before it:
				// img/foto-e1234567.jpg becomes img/foto-e1234567-650x350.jpg, splits into
				// img/foto and 234567-650x350.jpg, and yields img/foto-650x350.jpg, taking the
				// last three characters as the extension.
				String[] foo = imagen_sd.split("-e1");

				String url = imagen_sd;
				if(foo.length> 1){
					url = foo[0] + sufijo + "." + foo[1].substring(foo[1].length() - 3);
				}

		    	// An empty url is passed to Picasso as null; placeholder and error both show
		    	// fondo_gris.
		    	Picasso.get()
				.load(url.isEmpty() ? null : url)
				.placeholder(R.drawable.fondo_gris)
				.error(R.drawable.fondo_gris)
				.into(portada, new com.squareup.picasso.Callback() {
		    	    @Override
		    	    public void onSuccess() {
		    	    }	
		
		    	    @Override
		    	    public void onError(Exception e) {
		    	    	// When the resized variant fails, the original featured image URL is tried
		    	    	// once; if that fails too, fondo_gris stays.
		    	    	Picasso.get()
		    			.load(noticia.getImagen_Destacada())
		    			.placeholder(R.drawable.fondo_gris)
		    			.error(R.drawable.fondo_gris)
		    			.into(portada);
		    	    }
		    	});
			}	
		}
		
		// Reached only for news rows; ad slots return earlier.
		return view;
	}
}
