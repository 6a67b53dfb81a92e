/*
 * Feeds a RecyclerView of Noticia_Lista items, turning each into a header card, a news row, a
 * video playlist entry or an ad slot. getItemViewType picks a type from the position, the item's
 * id and the flags given to the constructor; onCreateViewHolder inflates the matching layout and
 * inner holder; onBindViewHolder passes the item to that holder's bind. The holders are inner
 * classes, so they read the adapter's flags and click listener directly, and each one also keeps
 * the list it was built with. A click reports that list, the tapped view and the holder's adapter
 * position to the listener set through SetOnItemClickListener.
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

/**
 * The holder type is left raw, so onBindViewHolder can pass a Noticia_Lista to any holder without
 * a cast.
 */
public class ListaNoticiasPortadaRecyclerAdapter extends RecyclerView.Adapter<ListaNoticiasPortadaRecyclerAdapter.BaseViewHolder> {


	/**
	 * These flags belong to this adapter; the view holders below are inner classes that read them.
	 */
	private boolean mIsTablet, mLandscape, mIsDFP, isLPC, mMostrarFecha, mIsPortada;
	/**
	 * Used for every layout inflation and handed to each holder for image loading, resources and
	 * ad views.
	 */
	Context con;
	/**
	 * Every holder gets this same list object, so a click reports the adapter's live list rather
	 * than a copy.
	 */
	private List<Noticia_Lista> mNoticias;
	/**
	 * Constructor for the adapter.
	 *
	 * @param noticias    The {@link List} of {@link Noticia_Lista} for
	 *                    the {@link RecyclerView} to show.
	 */
	// Las notas de PLaylist son -2
	// los Anuncios Son: 0
	// las notas playlist de los videos -1
	public ListaNoticiasPortadaRecyclerAdapter(Context context, List<Noticia_Lista> noticias, boolean isTablet, boolean isLandScape, boolean isDFP, boolean isLPC, boolean mostrarFecha, boolean isPortada) {

		con = context;

		// When noticias is null, nothing is stored: mNoticias stays null and the flags stay false.
		// Callers must pass a non-null list because getItemCount reads it directly.
		if (noticias != null) {
			mNoticias = noticias;
			this.mIsTablet = isTablet;
			this.mLandscape = isLandScape;
			this.mIsDFP=isDFP;
			this.isLPC=isLPC;
			this.mMostrarFecha=mostrarFecha;
			this.mIsPortada=isPortada;
		}

	}

	/**
	 * Like the flags, the listener belongs to this adapter and serves its holders.
	 */
	private OnItemClickListener mItemClickListener;

	/**
	 * The types of view.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_ANUNCIO = 2;
	private static final int TYPE_PLAYLIST_HEADER = 3;
	private static final int TYPE_PLAYLIST = 4;

	@Override
	public int getItemViewType(int position) {

		// With isLPC false, position 0 is always the header, whatever its id; a first item with id
		// 0 becomes a header, not an ad. With isLPC true, position 0 goes through the id checks
		// like any other row.
		if (position == 0 && isLPC == false) {
			return TYPE_HEADER;
		} else if (mNoticias.get(position).getId_Noticia() == 0) {
			return TYPE_ANUNCIO;
		} else if (mNoticias.get(position).getId_Noticia() == -2 && mIsPortada == true) {
			return TYPE_PLAYLIST_HEADER;
			//Item de playlist de videos
		} else if (mNoticias.get(position).getId_Noticia() == -1 && mIsPortada == true) {
			// Example: an item with id -1 becomes TYPE_PLAYLIST when mIsPortada is true; with
			// mIsPortada false it falls through to TYPE_ITEM and is drawn as an ordinary news row.
			return TYPE_PLAYLIST;
		} else {//Notas normales
			return TYPE_ITEM;
		}

	}

	// Create new views (invoked by the layout manager)
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


		// Each type maps to its own layout and holder class, and each holder looks up views by id
		// in that layout, so a layout and its holder must change together.
		if (viewType == TYPE_HEADER)///En este caso es el titulo del header
		{


			final View view = LayoutInflater.from(con)
					.inflate(R.layout.header_nota, parent, false);
			return new HeaderNoticiaViewHolder(view, con, mNoticias);

		} else if (viewType == TYPE_ITEM) {
			final View view = LayoutInflater.from(con)
					.inflate(R.layout.list_item_video, parent, false);
			return new NoticiasViewHolder(view, con, mNoticias);

		} else if (viewType == TYPE_PLAYLIST_HEADER) {
			final View view = LayoutInflater.from(con)
					.inflate(R.layout.item_video_playlist, parent, false);
			return new PlayListViewHolder(view, con, mNoticias);
		} else if (viewType == TYPE_PLAYLIST) {

			final View view = LayoutInflater.from(con)
					.inflate(R.layout.item_video_playlist2, parent, false);
			return new PlayListItemViewHolder(view, con, mNoticias);
		} else // En caso de que sea el banner
		{
			// Every value not matched above ends up here, including TYPE_ANUNCIO, so a new type
			// added without its own branch would get an ad holder.
			final View view = LayoutInflater.from(con)
					.inflate(R.layout.item_banner_adview, parent, false);
			return new AnuncioViewHolder(view, con, mNoticias);
		}

	}


	/**
	 * The holder was chosen by getItemViewType for this same position, so each item reaches the
	 * bind that suits its type.
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		holder.bind(mNoticias.get(position));

	}

	@Override
	public int getItemCount() {
		// Throws if the constructor received a null list, because mNoticias is then never
		// assigned.
		return mNoticias.size();
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}


	/**
	 * Private constructor: only the holder classes nested in this adapter can extend it.
	 */
	public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

		private BaseViewHolder(View view) {
			super(view);
			// Runs before the subclass constructor, which then fills its own fields with
			// findViewById.
			ButterKnife.bind(this, view);
		}

		/**
		 * Called for each bind, including on recycled holders, so an implementation has to reset
		 * any view state that varies between items.
		 */
		public abstract void bind(T item);
	}


	// Define the listener interface
	public interface OnItemClickListener {
		/**
		 * Receives the whole list plus a position rather than the item itself, so the receiver
		 * must index into the list on its own.
		 */
		void onItemClick(List<Noticia_Lista> datos, View v, int position);
	}

	// Define the method that allows the parent activity or fragment to define the listener
	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
		// May be called at any time; holders read the field on each click, so a later listener
		// replaces an earlier one and null turns clicks off.
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * Draws a playlist video entry (id -1 on the front page) as a title over a featured image.
	 */
	public class PlayListItemViewHolder extends BaseViewHolder<Noticia_Lista>
			implements View.OnClickListener {
		Context context;
		List<Noticia_Lista> mNoticias;
		public TextView txt_titulo_destacado;
		public ImageView img_header;
		public RelativeLayout ly_titulo;


		private PlayListItemViewHolder(View view, Context ctx, List<Noticia_Lista> noticias) {
			super(view);
			context = ctx;
			mNoticias = noticias;
			txt_titulo_destacado = (TextView) view.findViewById(R.id.txt_titulo_destacado);
			img_header = (ImageView) view.findViewById(R.id.img_header);
			ly_titulo = (RelativeLayout) view.findViewById(R.id.ly_titulo);

			view.setOnClickListener(this);
		}

		@Override
		public void bind(final Noticia_Lista noticiaLista) {
			try {
				// Any exception here, such as a null title, is caught below and only printed,
				// leaving the row partly filled.
				txt_titulo_destacado.setText(Html.fromHtml(noticiaLista.getTitulo()));

				// The height is only set in landscape and is never reset, so a recycled holder
				// keeps whatever height its view already has.
				if (mLandscape)
					ly_titulo.getLayoutParams().height = (int) Utilidades.convertDpToPixel(160.0F, context);
				// The fondo_gris drawable shows while loading and again if the load fails.
				PicassoCache.getPicassoInstance(context).load(noticiaLista.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).
						error(R.drawable.fondo_gris).into(img_header);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		public void onClick(final View v) {
			if (mItemClickListener != null) {
				// getAdapterPosition returns RecyclerView.NO_POSITION while the item is being
				// removed, so the listener can get -1.
				mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
			}
		}
	}

	/**
	 * Holds the playlist title row (id -2 on the front page); its look comes entirely from
	 * item_video_playlist, and only clicks are wired.
	 */
	public class PlayListViewHolder extends BaseViewHolder<Noticia_Lista>
			implements View.OnClickListener {
		Context context;
		List<Noticia_Lista> mNoticias;


		private PlayListViewHolder(View view, Context ctx, List<Noticia_Lista> noticias) {
			super(view);
			context = ctx;
			mNoticias = noticias;

			view.setOnClickListener(this);
		}

		@Override
		public void bind(final Noticia_Lista noticiaLista) {

		}

		@Override
		public void onClick(final View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
			}
		}
	}

	/**
	 * Draws the large card at position 0 with title, summary, optional date, a premium label, a
	 * play icon and a resized featured image.
	 */
	public class HeaderNoticiaViewHolder extends BaseViewHolder<Noticia_Lista>
			implements View.OnClickListener {
		Context context;
		List<Noticia_Lista> mNoticias;
		public TextView txt_titulo_destacado, txt_fecha, txt_cont, contenido_premium;
		public ImageView img_header, img_play;
		RelativeLayout ly_titulo;

		private HeaderNoticiaViewHolder(View view, Context ctx, List<Noticia_Lista> noticias) {
			super(view);
			context = ctx;
			mNoticias = noticias;

			txt_titulo_destacado = (TextView) view.findViewById(R.id.txt_titulo_destacado);
			txt_fecha = (TextView) view.findViewById(R.id.txt_fecha);
			txt_cont = (TextView) view.findViewById(R.id.txt_cont);
			contenido_premium= (TextView) view.findViewById(R.id.contenido_premium);

			img_header = (ImageView) view.findViewById(R.id.img_header);
			img_play = (ImageView) view.findViewById(R.id.img_play);

			ly_titulo = (RelativeLayout) view.findViewById(R.id.ly_titulo);

			view.setOnClickListener(this);
		}

		@Override
		public void bind(final Noticia_Lista noticiaLista) {

			// An item with id 0 at position 0 leaves this holder's views unchanged, because every
			// step below is skipped.
			if (noticiaLista.getId_Noticia() != 0) {
				txt_titulo_destacado.setText(Html.fromHtml(noticiaLista.getTitulo()));
				// With a null summary, txt_cont keeps its current text, which on a recycled holder
				// belongs to an earlier item.
				if (noticiaLista.getResumen() != null)
					txt_cont.setText(Html.fromHtml(noticiaLista.getResumen()));

				if(noticiaLista.isPremium())
					contenido_premium.setVisibility(View.VISIBLE);
				else
					contenido_premium.setVisibility(View.GONE);


				// The date shows only when the adapter was built with mostrarFecha set.
				if (mMostrarFecha) {
					txt_fecha.setText(Utilidades.getFechaNicaragua(noticiaLista.getFecha_Hora()));
					txt_fecha.setVisibility(View.VISIBLE);
				}

				// The play icon appears only when the video field is neither empty nor the literal
				// text "null".
				if (TextUtils.isEmpty(noticiaLista.getVideo_Destacado()) == false && noticiaLista.getVideo_Destacado().equals("null") == false)
					img_play.setVisibility(View.VISIBLE);
				else
					img_play.setVisibility(View.GONE);

				// The suffix names the image size to request: "-300x200" for items from LPCLUB and
				// "-650x350" for everything else, whatever the screen density.
				String sufijo = "-650x350";

				if (noticiaLista.getOrigen().equals("LPCLUB")) {
					sufijo = "-300x200";
				} else if (context.getResources().getDisplayMetrics().density >= 2.0) {
					sufijo = "-650x350";
				} else
					sufijo = "-650x350";

				// The suffix is placed before the file extension, so for example "img/foto.jpg"
				// becomes "img/foto-650x350.jpg".
				String url = noticiaLista.getImagen_Destacada().replaceAll("gep90", "www")
						.replaceAll(".jpg", sufijo + ".jpg").replaceAll(".png", sufijo + ".png").replaceAll(".jepg", sufijo + ".jepg");
				// Handles names holding "-e1": "img/foto-e1234.jpg" first becomes
				// "img/foto-e1234-650x350.jpg", splits into "img/foto" and "234-650x350.jpg", and
				// the last three characters "jpg" give "img/foto-650x350.jpg".
				String[] imgArtbreakSplit = url.split("-e1");

				if (imgArtbreakSplit.length > 1) {
					// Only the first piece and the final three characters are kept, so an
					// extension of any other length comes out cut short.
					url = imgArtbreakSplit[0] + sufijo + "." + imgArtbreakSplit[1].substring(imgArtbreakSplit[1].length()-3);
				}

				// Without an image only the placeholder is set, which also clears a recycled holder.
				PicassoCache.getPicassoInstance(context).load(url.isEmpty() ? null : url).placeholder(R.drawable.fondo_gris).
						error(R.drawable.fondo_gris).into(img_header, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(Exception e) {
						// If the resized URL fails, the unchanged original URL is tried once, with
						// the gray drawable as its final fallback.
						PicassoCache.getPicassoInstance(context).load(noticiaLista.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).
								error(R.drawable.fondo_gris).into(img_header);
					}
				});
			}
		}

		@Override
		public void onClick(final View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
			}
		}
	}

	/**
	 * Shows one ad per bind: with DFP, the one of four publisher slots whose key matches the item;
	 * otherwise a plain AdMob banner.
	 */
	public class AnuncioViewHolder extends BaseViewHolder<Noticia_Lista>
			implements View.OnClickListener {
		Context context;
		List<Noticia_Lista> mNoticias;
		/**
		 * The four slots map in order to Anuncios.ESTANDAR_BANNERS[0] through [3].
		 */
		public PublisherAdView banner,banner2,banner3,banner4;
		public RelativeLayout adMobView;


		private AnuncioViewHolder(View view, Context ctx, List<Noticia_Lista> noticias) {
			super(view);
			context = ctx;
			mNoticias = noticias;

			banner = (PublisherAdView) view.findViewById(R.id.banner);
			banner2 = (PublisherAdView) view.findViewById(R.id.banner2);
			banner3 = (PublisherAdView) view.findViewById(R.id.banner3);
			banner4 = (PublisherAdView) view.findViewById(R.id.banner4);
			adMobView = (RelativeLayout) view.findViewById(R.id.adMobView);

			view.setOnClickListener(this);
		}

		@Override
		public void bind(final Noticia_Lista noticiaLista) {

			// Built once per bind and shared by the direct AdMob path and by every failure
			// fallback below.
			final AdRequest adRequestMedium=new AdRequest.Builder().build();

			// A recycled holder may still show another slot or the AdMob banners of its last bind.
			banner.setVisibility(View.GONE);
			banner2.setVisibility(View.GONE);
			banner3.setVisibility(View.GONE);
			banner4.setVisibility(View.GONE);
			adMobView.removeAllViews();

			// When the ad key matches none of the four constants, every slot stays hidden and
			// nothing is requested.
			if(mIsDFP)

			{
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

				// Every slot is offered the same set of sizes from Utilidades.listaAnuncios.
				List<AdSize> lstTamanios=Utilidades.listaAnuncios();

				if(noticiaLista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[0]))
				{
					banner.setVisibility(View.VISIBLE);

					// Setting a listener replaces the one from an earlier bind, so only the latest
					// request's failure adds a fallback banner.
					banner.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Code to be executed when an ad request fails.
							try {
								// On failure the slot is hidden and an AdMob BANNER is centered in
								// adMobView, so the row still shows an ad.
								banner.setVisibility(View.GONE);
								adMobView.setVisibility(View.VISIBLE);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								AdView adview = new AdView(context);
								adview.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
								adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								adMobView.addView(adview, params);
								adview.loadAd(adRequestMedium);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					// The array is sized to the list, so toArray fills this array instead of
					// allocating another.
					AdSize adSize[]= new AdSize[ lstTamanios.size()];
					banner.setAdSizes(lstTamanios.toArray(adSize));
					banner.loadAd(adRequest);

				}

				else if(noticiaLista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[1]))
				{
					// Same steps as the first slot, applied to banner2 for the second key.
					banner2.setVisibility(View.VISIBLE);
					banner2.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Code to be executed when an ad request fails.
							try {
								banner2.setVisibility(View.GONE);
								adMobView.setVisibility(View.VISIBLE);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								AdView adview = new AdView(context);
								adview.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
								adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								adMobView.addView(adview, params);
								adview.loadAd(adRequestMedium);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					AdSize adSize[]= new AdSize[ lstTamanios.size()];
					banner2.setAdSizes(lstTamanios.toArray(adSize));
					banner2.loadAd(adRequest);
				}

				else if(noticiaLista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[2]))
				{
					// Same steps as the first slot, applied to banner3 for the third key.
					banner3.setVisibility(View.VISIBLE);
					banner3.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Code to be executed when an ad request fails.
							try {
								banner3.setVisibility(View.GONE);
								adMobView.setVisibility(View.VISIBLE);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								AdView adview = new AdView(context);
								adview.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
								adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								adMobView.addView(adview, params);
								adview.loadAd(adRequestMedium);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					AdSize adSize[]= new AdSize[ lstTamanios.size()];
					banner3.setAdSizes(lstTamanios.toArray(adSize));
					banner3.loadAd(adRequest);

				}

				else if(noticiaLista.getContenido_anuncio().equals(Anuncios.ESTANDAR_BANNERS[3]))
				{
					// Same steps as the first slot, applied to banner4 for the fourth key.
					banner4.setVisibility(View.VISIBLE);
					banner4.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Code to be executed when an ad request fails.
							try {
								banner4.setVisibility(View.GONE);
								adMobView.setVisibility(View.VISIBLE);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								AdView adview = new AdView(context);
								adview.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
								adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								adMobView.addView(adview, params);
								adview.loadAd(adRequestMedium);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					AdSize adSize[]= new AdSize[ lstTamanios.size()];
					banner4.setAdSizes(lstTamanios.toArray(adSize));
					banner4.loadAd(adRequest);

				}

			}
			else
			{
				// Without DFP, an AdMob banner goes straight into adMobView and the four slots
				// stay hidden.
				adMobView.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				AdView adview = new AdView(context);
				adview.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				// A new AdView is built and its request sent on every bind; the removeAllViews at
				// the top drops the previous one.
				adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				adMobView.addView(adview, params);
				adview.loadAd(adRequestMedium);
			}
		}

		@Override
		public void onClick(final View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
			}
		}
	}

	/**
	 * Draws an ordinary news row with title, optional date and summary, a premium label, a play
	 * icon and a resized image.
	 */
	public class NoticiasViewHolder extends BaseViewHolder<Noticia_Lista>
			implements View.OnClickListener {

		// Your holder should contain a member variable
		// for any view that will be set as you render a row
		Context context;
		List<Noticia_Lista> mNoticias;
		public TextView titulo, resumen, fecha, contenido_premium;
		public ImageView imageView, img_play;
		public RelativeLayout ll_img_play;

		// We also create a constructor that accepts the entire item row
		// and does the view lookups to find each subview
		private NoticiasViewHolder(View itemView, Context ctx, List<Noticia_Lista> noticias) {

			super(itemView);
			context = ctx;
			mNoticias = noticias;

			titulo = (TextView) itemView.findViewById(R.id.txt_tituloNota);
			resumen = (TextView) itemView.findViewById(R.id.txt_resumenNota);
			fecha = (TextView) itemView.findViewById(R.id.txt_fecha);
			contenido_premium= (TextView) itemView.findViewById(R.id.contenido_premium);


			imageView = (ImageView) itemView.findViewById(R.id.img_video);
			img_play = (ImageView) itemView.findViewById(R.id.img_play);

			ll_img_play = (RelativeLayout) itemView.findViewById(R.id.ll_img_play);

			itemView.setOnClickListener(this);

		}


		// Involves populating data into the item through holder
		@Override
		public void bind(final Noticia_Lista noticiaLista) {

			// Shown only with mostrarFecha; it is not hidden again otherwise, so a recycled row
			// keeps its layout's visibility.
			if (mMostrarFecha) {
				fecha.setText(Utilidades.getFechaNicaragua(noticiaLista.getFecha_Hora()));
				fecha.setVisibility(View.VISIBLE);
			}

			titulo.setText(Html.fromHtml(noticiaLista.getTitulo()));

			// On tablets the image and its play-icon container get a fixed 380 pixel height; on
			// phones the summary is hidden.
			if (mIsTablet) {
				ll_img_play.getLayoutParams().height = 380;
				imageView.getLayoutParams().height = 380;

			} else {
				resumen.setVisibility(View.GONE);
			}

			// Set both ways on each bind so a recycled row never keeps the label of a previous
			// item.
			if(noticiaLista.isPremium())
				contenido_premium.setVisibility(View.VISIBLE);
			else
				contenido_premium.setVisibility(View.GONE);

			// Everything from the play icon on is inside this try, so a null video, origin or
			// image field skips the image load and only prints the error.
			try {
				if (TextUtils.isEmpty(noticiaLista.getVideo_Destacado()) == false && noticiaLista.getVideo_Destacado().equals("null") == false)
					img_play.setVisibility(View.VISIBLE);

				else
					img_play.setVisibility(View.GONE);

				String sufijo = "-650x350";

				// Same size choice as the header card: "-300x200" for LPCLUB items, "-650x350" in
				// every other case.
				if (noticiaLista.getOrigen().equals("LPCLUB")) {
					sufijo = "-300x200";
				} else if (context.getResources().getDisplayMetrics().density >= 2.0) {
					sufijo = "-650x350";
				} else
					sufijo = "-650x350";
				// Same URL rewrite as the header: the size suffix goes before the extension, and
				// an "-e1" part is replaced by the suffix plus the last three characters.
				String url = noticiaLista.getImagen_Destacada().replaceAll("gep90", "www")
						.replaceAll(".jpg", sufijo + ".jpg").replaceAll(".png", sufijo + ".png").replaceAll(".jepg", sufijo + ".jepg");
				String[] imgArtbreakSplit = url.split("-e1");

				if (imgArtbreakSplit.length > 1) {
					url = imgArtbreakSplit[0] + sufijo + "." + imgArtbreakSplit[1].substring(imgArtbreakSplit[1].length()-3);
				}

				// An empty URL loads null, so the image view shows only the gray placeholder,
				// clearing any picture left by a recycled row.
				PicassoCache.getPicassoInstance(context).load(url.isEmpty() ? null : url).placeholder(R.drawable.fondo_gris).
						error(R.drawable.fondo_gris).into(imageView, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(Exception e) {
						// The fallback retries with the original, unmodified URL.
						PicassoCache.getPicassoInstance(context).load(noticiaLista.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).
								error(R.drawable.fondo_gris).into(imageView);
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}


		}

		@Override
		public void onClick(final View v) {
			if (mItemClickListener != null) {
				// Clicks on any row type reach the same listener, so the receiver must tell ads
				// and playlist entries apart from news by looking at the item's id.
				mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
			}
		}


	}


}
