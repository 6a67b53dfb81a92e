/*
 * Binds a list of Noticia items to RecyclerView rows that all use one layout and one view holder
 * type. The holder fills in the title, premium marker, play icon and a resized featured image. It
 * sets the date only in landscape, hides the summary on phones, and in Lpc mode shows the discount
 * in the summary. The tablet flag, the Lpc flag and the click listener are static, so every
 * adapter and holder reads the values from the latest constructor call or SetOnItemClickListener
 * call. Clicks pass the holder's list and adapter position to that listener.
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
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("rawtypes")
public class ListaLPCRecyclerAdapter extends RecyclerView.Adapter<ListaLPCRecyclerAdapter.BaseViewHolder> {

    Context con;
	private List<Noticia> mNoticias;
    /**
     * Static: each constructor call with a non-null list overwrites it for all instances.
     */
    private static boolean mIsTablet;
	private static boolean mIsLpc;
	private static final int TYPE_ITEM = 1;
	/**
	 * Static and shared by all adapters; set through SetOnItemClickListener and read by every
	 * holder's onClick.
	 */
	private static OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(List<Noticia> pListaNoticias,View view, int position);
    }

    /**
     * Base holder that runs ButterKnife binding in its constructor; subclasses supply bind for
     * their item type.
     */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        private BaseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public abstract void bind(T item);
    }

    public static class NoticiasViewHolder extends BaseViewHolder<Noticia> implements View.OnClickListener{
        Context context;
        List<Noticia> mNoticias;
        public ImageView imageView;
        public ImageView img_play;
        public TextView titulo;
        public TextView resumen;
        public TextView fecha;
        public CheckBox checkBox;
        public TextView contenido_premium;

        /**
         * Keeps the adapter's list reference, so clicks report against the same list the adapter
         * binds.
         */
        private NoticiasViewHolder(View view, Context context, List<Noticia> mNoticias) {
            super(view);
            this.context = context;
            this.mNoticias = mNoticias;

            titulo = (TextView) view.findViewById(R.id.txt_tituloNota);
            resumen = (TextView) view.findViewById(R.id.txt_resumenNota);
            fecha = (TextView) view.findViewById(R.id.txt_fecha);
            contenido_premium=(TextView) view.findViewById(R.id.contenido_premium);
            imageView=(ImageView) view.findViewById(R.id.img_video);
            img_play=(ImageView) view.findViewById(R.id.img_play);
            checkBox = view.findViewById(R.id.chklist);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(Noticia item) {
            Configuration config = context.getResources().getConfiguration();
            // Date set only in landscape; in portrait the text view keeps whatever a recycled row
            // left there.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fecha.setText(Utilidades.getFecha_date(item.getFecha_Hora()));
            }
            titulo.setText(Html.fromHtml(item.getTitulo()));
            // The checkbox is always hidden here, but its checked state still follows the item.
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(item.isSeleccionada());
            if(!mIsTablet) {
                resumen.setVisibility(View.GONE);
            }
            if(item.isPremium()) {
                contenido_premium.setVisibility(View.VISIBLE);
            } else {
                contenido_premium.setVisibility(View.GONE);
            }
                // Any exception while preparing the image, such as a null origin or image URL, is
                // printed, and the image view is not updated for this item.
                try{
                    // The literal string "null" also counts as no video.
                    if(TextUtils.isEmpty(item.getVideo_Destacado()) || item.getVideo_Destacado().equals("null")){
                        img_play.setVisibility(View.GONE);
                    }else{
                        img_play.setVisibility(View.VISIBLE);
                    }

                    String sufijo;
                    // LPCLUB items ask for the 300x200 variant and all others for 650x350; the
                    // density check leaves that value unchanged.
                    if (item.getOrigen().equals("LPCLUB")) {
                        sufijo = "-300x200";
                    } else {
                        float densidad=context.getResources().getDisplayMetrics().density;
                        sufijo = "-650x350";
                        if(densidad >= 2){
                            sufijo = "-650x350";
                        }
                    }
                    // In Lpc mode the summary field shows the discount, even on phones where it
                    // was hidden above.
                    if (mIsLpc) {
                        resumen.setVisibility(View.VISIBLE);
                        resumen.setText(item.getDescuento());
                    }

                    // Se pide la version redimensionada de la imagen
                    String imagen_sd = item.getImagen_Destacada().replaceAll("gep90", "www");
                    // With -300x200, a.jpg becomes a-300x200.jpg; the png and jepg steps apply the
                    // same rule to those extensions.
                    imagen_sd=imagen_sd.replaceAll(".jpg", sufijo+".jpg");
                    imagen_sd=imagen_sd.replaceAll(".png", sufijo+".png");
                    imagen_sd=imagen_sd.replaceAll(".jepg", sufijo+".jepg");
                    // An -e1 marker is cut out: img/b-e1500-300x200.jpg splits into img/b and
                    // 500-300x200.jpg, giving img/b-300x200.jpg.
                    String[] foo = imagen_sd.split("-e1");

                    String url = imagen_sd;
                    if(foo.length > 1){
                        url = foo[0] + sufijo + "." + foo[1].substring(foo[1].length() - 3);
                    }

                    Picasso.get()
                            .load(url)
                            .placeholder(R.drawable.fondo_gris)
                            .error(R.drawable.fondo_gris)
                            .into(imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure the unmodified featured image URL is tried;
                                    // errors there show fondo_gris.
                                    Picasso.get()
                                            .load(item.getImagen_Destacada())
                                            .placeholder(R.drawable.fondo_gris)
                                            .error(R.drawable.fondo_gris)
                                            .into(imageView);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        @Override
        public void onClick(View v) {
            if(mItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the item is being
                // removed; the listener receives it unchanged.
                mItemClickListener.onItemClick(mNoticias, v, getAdapterPosition());
            }
        }

    }

	public ListaLPCRecyclerAdapter(Context con, List<Noticia> mNoticias, boolean mIsTablet, boolean mIsLpc) {
		this.con = con;

		// With a null list nothing is stored, so mNoticias stays null, getItemCount returns 0, and
		// the static flags keep their earlier values.
		if(mNoticias != null) {
			this.mNoticias = mNoticias;
			this.mIsTablet = mIsTablet;
            this.mIsLpc = mIsLpc;
		}
	}

	public Noticia getItem(int position) {
		return mNoticias.get(position);
	}

	/**
	 * Only TYPE_ITEM produces a holder, and getItemViewType returns it for every position.
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(con).inflate(R.layout.list_item_lpc, parent, false);
            return new NoticiasViewHolder(view,con,mNoticias);
		}else{
			return null;
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mNoticias.get(position));
	}

	@Override
	public int getItemCount() {
		return mNoticias == null ? 0 : mNoticias.size();
	}

	/**
	 * Replaces the listener for all instances, since the field is static.
	 */
	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
		ListaLPCRecyclerAdapter.mItemClickListener = mItemClickListener;
	}

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Every position, including 0, maps to TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }
}
