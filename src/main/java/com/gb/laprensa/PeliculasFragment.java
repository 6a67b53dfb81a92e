package com.gb.laprensa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaCinesAdapter;
import com.gb.laprensa.listview.OnVideoInteraction;
import com.gb.laprensa.models.Cines;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.models.Sala;
import com.gb.laprensa.resources.AlertDialogFactory;
import com.gb.laprensa.resources.PicassoImageGetter;
import com.gb.laprensa.resources.Utilidades;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PeliculasFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PeliculasFragment extends Fragment {

    Context context;
    private static final String ARG_POST_ID = "post_id";
    private Integer mPostID;
    private OnVideoInteraction mListener;
    private Noticia noticias;
    ImageView imgThumbnail;
    TextView txt_genero, txt_clasificacion, txt_estreno, txt_duracion, txt_director, txt_pelicula, txt_sinopsis;
    TextView t_genero, t_clasificacion, t_estreno, t_duracion, t_director;
    String urlNoticiaClick;
    SharedPreferences prefs;
    private boolean esFavorita;
    private NoticiasId noticiaId;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PeliculasFragment.
     */
    public static PeliculasFragment newInstance(NoticiasId Id) {
        PeliculasFragment fragment = new PeliculasFragment();
        Bundle args = new Bundle();
        // onCreate reads the post id from the arguments, which the system keeps when it recreates
        // the fragment.
        fragment.noticiaId=Id;
        args.putInt(ARG_POST_ID, Id.getId_Noticia());
        fragment.setArguments(args);
        return fragment;
    }

    int maxTextSize=22,currentTextSize=16,minTextSize=14;

    String namePref="currentTextSize";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        currentTextSize = prefs.getInt(namePref, currentTextSize);
        // The article is looked up under the "LA PRENSA" origin, whatever origin noticiaId
        // carries.
        noticias=RepositorioNoticia.obtenerNoticiaById(getContext(),getArguments().getInt(ARG_POST_ID),"LA PRENSA");
        // Analytics failures are swallowed so they never stop the screen from loading. That
        // includes a null article here.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setUserProperty(noticias.getUrl().replace("gep90", "www"), noticias.getUrl().replace("gep90", "www"));
            mFirebaseAnalytics.setCurrentScreen(getActivity(),"PeliculasFragment",null);
        }catch (Exception e){}
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mPostID = getArguments().getInt(ARG_POST_ID);
            }
        } else {
            mPostID = savedInstanceState.getInt(ARG_POST_ID);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_drawer, menu);
        // Assumes the favorite toggle is the first item of the inflated menu.
        MenuItem item = menu.getItem(0);
        if (esFavorita) {
            item.setIcon(R.drawable.ic_favorite);
        } else {
            item.setIcon(R.mipmap.corazon);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // The thumbnail's params are read before the switch, so mostrar must have run even for the
        // favorite item. The size items also resize the cartelera views, which mostrar finds
        // whether or not the listing parses.
        ViewGroup.LayoutParams params= imgThumbnail.getLayoutParams();
        switch (mi.getItemId()) {
            case R.id.nav_favorito:
                if (esFavorita) {
                    esFavorita = false;
                    noticias.setFavorita(esFavorita);
                    mi.setIcon(R.mipmap.corazon);
                } else {
                    esFavorita = true;
                    noticias.setFavorita(esFavorita);
                    mi.setIcon(R.drawable.ic_favorite);
                }
            // Saves the new favorite flag to the repository right away, for either toggle
            // direction.
            RepositorioNoticia.actualizar(noticias.getId_Noticia(), noticias, context);
            break;
            case R.id.nav_menu1:
                // Clamps to the range 14–22, starting from 16 or the saved preference. The value
                // is persisted so the next article opens at the same size.
                currentTextSize++;
                if(currentTextSize >= maxTextSize){
                    currentTextSize =maxTextSize;
                }
                prefs.edit().putInt(namePref, currentTextSize).apply();


                txt_genero.setTextSize(currentTextSize);
                txt_clasificacion.setTextSize(currentTextSize);
                txt_estreno.setTextSize(currentTextSize);
                txt_duracion.setTextSize(currentTextSize);
                txt_director.setTextSize(currentTextSize);
                t_genero.setTextSize(currentTextSize);
                t_clasificacion.setTextSize(currentTextSize);
                t_estreno.setTextSize(currentTextSize);
                t_duracion.setTextSize(currentTextSize);
                t_director.setTextSize(currentTextSize);
                txt_sinopsis.setTextSize(currentTextSize);
                // The thumbnail scales with text size at 13:10, in pixels. At 16 it is 208×160, at
                // 22 it is 286×220, and at 14 it is 182×140.
                params.height=(13*currentTextSize);
                params.width=(10*currentTextSize);
                imgThumbnail.setLayoutParams(params);
            break;
            case R.id.nav_menu2:
                currentTextSize--;
                if(currentTextSize <= minTextSize){
                    currentTextSize =minTextSize;
                }
                prefs.edit().putInt(namePref, currentTextSize).apply();

                txt_genero.setTextSize(currentTextSize);
                txt_clasificacion.setTextSize(currentTextSize);
                txt_estreno.setTextSize(currentTextSize);
                txt_duracion.setTextSize(currentTextSize);
                txt_director.setTextSize(currentTextSize);
                t_genero.setTextSize(currentTextSize);
                t_clasificacion.setTextSize(currentTextSize);
                t_estreno.setTextSize(currentTextSize);
                t_duracion.setTextSize(currentTextSize);
                t_director.setTextSize(currentTextSize);
                txt_sinopsis.setTextSize(currentTextSize);
                params.height=(13*currentTextSize);
                params.width=(10*currentTextSize);
                imgThumbnail.setLayoutParams(params);
                break;
        }

        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the post id so onCreate can restore it from savedInstanceState instead of the
        // arguments.
        outState.putInt(ARG_POST_ID, mPostID);
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_peliculas, container, false);
        if (noticias != null) {
            mostrar(rootView);
        }
        // esFavorita must be set before the menu is built, because onCreateOptionsMenu picks the
        // heart icon from it.
        if (noticias != null && noticias.isFavorita()) {
            esFavorita = true;
        }
        FloatingActionButton fabcompartir = (FloatingActionButton) rootView.findViewById(R.id.floatting_share);
        fabcompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The title and summary are run through fromHtml to turn markup into plain text.
                // The URL gets the same "gep90" to "www" rewrite used for analytics.
                String extraText = Html.fromHtml(noticias.getTitulo()+"<br /><br />").toString();
                if (noticias.getResumen()!=null)
                    extraText+=Html.fromHtml(noticias.getResumen()+"<br /><br />");
                extraText+=noticias.getUrl().replace("gep90","www");

                String subject=Html.fromHtml(noticias.getTitulo()).toString();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                startActivity(Intent.createChooser(sendIntent, "Compartir"));
            }
        });
        return rootView;
    }

    private void OnVideoClick(String idYoutube) {
        if (mListener != null) {
            try {
                // Exceptions from the host's handler are logged and not rethrown.
                mListener.onVideoClick(idYoutube);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The video listener is only set when the host implements OnVideoInteraction. Otherwise
        // video taps do nothing.
        if (context instanceof OnVideoInteraction) {
            mListener = (OnVideoInteraction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void mostrar(final View v) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Physical diagonal in inches from pixels over dpi on each axis. For example, 1200×1920 at
        // 240 dpi is 5 by 8 inches, about 9.4 inches, which gets the taller 360dp media area.
        double diagonalPulgadas = Math.sqrt(Math.pow((metrics.heightPixels / metrics.ydpi), 2) + Math.pow((metrics.widthPixels / metrics.xdpi), 2));
        if (diagonalPulgadas >= 6.5)
            // 6.5inch device or bigger
            ((RelativeLayout)v.findViewById(R.id.media_pelicula_ly)).getLayoutParams().height = (int) Utilidades.convertDpToPixel(360, context);
        imgThumbnail=(ImageView)v.findViewById(R.id.media_imagen_pelicula);
        ViewGroup.LayoutParams params= imgThumbnail.getLayoutParams();
        // Uses the same 13:10 sizing as the text-size menu items, so the thumbnail starts
        // consistent with the saved size.
        params.height=(13*currentTextSize);
        params.width=(10*currentTextSize);
        imgThumbnail.setLayoutParams(params);


        if (!TextUtils.isEmpty(noticias.getImagen_Destacada())&&!TextUtils.isEmpty(noticias.getVideo_Destacado())){
            imgThumbnail.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(noticias.getImagen_Destacada())){
            imgThumbnail.setVisibility(View.VISIBLE);
        }else {
            imgThumbnail.setVisibility(View.GONE);
        }

        final float densty = context.getResources().getDisplayMetrics().density;
        String formato="-650x350";
        // LPCLUB articles use the smaller "-300x200" variant; every other origin uses "-650x350".
        if (noticias.getOrigen().equals("LPCLUB")){
            formato="-300x200";
        }else{
            if (densty >= 2.0) {
                formato="-650x350";
            } else {
                formato="-650x350";
            }
        }

        final String finalFormato = formato;
        final ImageView imageView=(ImageView)v.findViewById(R.id.media_imagen);
        if (!TextUtils.isEmpty(noticias.getImagen_Destacada()) &&!TextUtils.isEmpty(noticias.getVideo_Destacado())){
            imageView.setVisibility(View.VISIBLE);
            v.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(Utilidades.hayInternet(context)){
                        OnVideoClick(noticias.getVideo_Destacado());
                    }else {
                        // Without a connection, the alert is shown after a 100 ms delay instead of
                        // starting the video.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogFactory.mensajeAlerta(context,"Alerta","Se necesita una conexi\u00f3n a Internet para poder visualizar el video.");
                            }
                        },100);
                    }
                }
            });
            // Inserts the size suffix before the extension, so "foto.jpg" becomes
            // "foto-650x350.jpg" (or "foto-300x200.jpg" for LPCLUB). The onError fallback below
            // reloads the unsuffixed URL when the sized file cannot be loaded.
            String path = this.noticias.getImagen_Destacada().replaceAll(".jpg", (finalFormato)+".jpg").replaceAll(".png", (finalFormato)+".png");
            if(path.split("-e1").length>1){
                String [] splid=path.split("-e1");
                // Rewrites a resized path. Example: "foto-e1234.jpg" becomes
                // "foto-e1234-650x350.jpg", splits on "-e1" into "foto" and "234-650x350.jpg", and
                // ends as "foto-650x350.jpg". Only the first two pieces are used, and the
                // extension is taken as the last three characters.
                path=splid[0] +finalFormato+"."+ splid[1].substring(splid[1].length()-3);
            }
            Picasso.get()
                    .load(path)
                    .placeholder(R.drawable.fondo_gris)
                    .error(R.drawable.fondo_gris)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(noticias.getImagen_Destacada())
                                    .placeholder(R.drawable.fondo_gris)
                                    .error(R.drawable.fondo_gris)
                                    .into(imageView);
                        }
                    });
        }else if(!TextUtils.isEmpty(noticias.getImagen_Destacada())){
            v.findViewById(R.id.img_play).setVisibility(View.GONE);
            String path = this.noticias.getImagen_Destacada().replaceAll(".jpg", (formato)+".jpg").replaceAll(".png", (formato)+".png");
            if(path.split("-e1").length>1){
                String [] splid=path.split("-e1");
                path=splid[0] +finalFormato+"."+ splid[1].substring(splid[1].length()-3);
            }
            Picasso.get()
                    .load(path)
                    .placeholder(R.drawable.fondo_gris)
                    .error(R.drawable.fondo_gris)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(noticias.getImagen_Destacada())
                                    .placeholder(R.drawable.fondo_gris)
                                    .error(R.drawable.fondo_gris)
                                    .into(imageView);
                        }
                    });
        }

        // The thumbnail always requests the "-650x350" variant, whatever the origin, and falls
        // back to the original URL on error. Without an image the thumbnail is hidden and loads
        // nothing.
        if (!TextUtils.isEmpty(noticias.getImagen_Destacada())){
            String path = this.noticias.getImagen_Destacada().replaceAll(".jpg", ("-650x350")+".jpg").replaceAll(".png", ("-650x350")+".png");
            if(path.split("-e1").length>1){
                String [] splid=path.split("-e1");
                path=splid[0] +"-650x350."+ splid[1].substring(splid[1].length()-3);
            }
            Picasso.get()
                    .load(path)
                    .placeholder(R.drawable.fondo_gris)
                    .error(R.drawable.fondo_gris)
                    .into(imgThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(noticias.getImagen_Destacada())
                                    .placeholder(R.drawable.fondo_gris)
                                    .error(R.drawable.fondo_gris)
                                    .into(imgThumbnail);
                        }
                    });
        }
        imgThumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // CARGAR_COMPLETA false, passed with the original image URL, as for images inside
                // the synopsis.
                Intent intent = new Intent().setClass(context, VisorImagenesActivity.class);
                intent.putExtra("URL_IMAGEN",noticias.getImagen_Destacada());
                intent.putExtra("CARGAR_COMPLETA",false);
                startActivity(intent);
            }
        });
        txt_estreno=(TextView)v.findViewById(R.id.txt_det_estreno);
        txt_estreno.setText(Utilidades.getFecha_date(noticias.getFecha_Hora()));
        txt_pelicula=(TextView)v.findViewById(R.id.txt_titulo_pelicula);
        txt_pelicula.setText(noticias.getTitulo());
        txt_pelicula.setFocusable(true);
        txt_sinopsis=(TextView)v.findViewById(R.id.txt_sinopsis);
        txt_sinopsis.setTextSize(currentTextSize);

        // Links open the linked article in the app; embedded images open in the image viewer
        Spannable spannable = (Spannable) Html.fromHtml(noticias.getContenido().replaceAll("\\n", ""),new PicassoImageGetter(txt_sinopsis, context.getResources(), Picasso.get(),densty),null);
        for (final URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int flags = spannable.getSpanFlags(urlSpan);
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            final String url_tag = urlSpan.getURL();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    urlNoticiaClick = url_tag;
                    new CargarNoticiaTaskUrl().execute();
                }
            }, start, end, flags);
            // Removing the original URLSpan leaves the in-app handler as the only click action on
            // that range.
            spannable.removeSpan(urlSpan);
        }
        for (final ImageSpan imageSpan : spannable.getSpans(0, spannable.length(), ImageSpan.class)) {
            int flags = spannable.getSpanFlags(imageSpan);
            int start = spannable.getSpanStart(imageSpan);
            int end = spannable.getSpanEnd(imageSpan);
            final String url_imagen= imageSpan.getSource();

            // The ImageSpan is left in place so the picture still draws. The URLSpan over the same
            // range lets LinkMovementMethod open it in the image viewer.
            spannable.setSpan(new URLSpan(imageSpan.getSource()) {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent().setClass(context, VisorImagenesActivity.class);
                    intent.putExtra("URL_IMAGEN",url_imagen);
                    intent.putExtra("CARGAR_COMPLETA",false);
                    startActivity(intent);
                }
            }, start, end, flags);
        }
        txt_sinopsis.setText(spannable);
        txt_sinopsis.setMovementMethod(LinkMovementMethod.getInstance());
        // The cartelera views are looked up even without a listing, for the text-size items.
        txt_genero=(TextView)v.findViewById(R.id.txt_det_genero);
        txt_clasificacion=(TextView)v.findViewById(R.id.txt_det_clasificacion);
        txt_duracion=(TextView)v.findViewById(R.id.txt_det_duracion);
        txt_director=(TextView)v.findViewById(R.id.txt_det_director);
        t_genero=(TextView)v.findViewById(R.id.txt_genero);
        t_clasificacion=(TextView)v.findViewById(R.id.txt_clasificacion);
        t_estreno=(TextView)v.findViewById(R.id.txt_estreno);
        t_duracion=(TextView)v.findViewById(R.id.txt_duracion);
        t_director=(TextView)v.findViewById(R.id.txt_director);
        if (!TextUtils.isEmpty(noticias.getCartelera())){
            try {
                // All six keys are required. If one is absent, none of the cartelera views below
                // are filled.
                JSONObject cartelera = new JSONObject(noticias.getCartelera());
                String genero = cartelera.getString("Genero");
                String estreno = cartelera.getString("Estreno");
                String director = cartelera.getString("Director");
                String duracion = cartelera.getString("Duracion");
                String clasificacion = cartelera.getString("Clasificacion");
                // "Detalle" is itself a JSON array in string form. Each element holds a "cine"
                // object (with "label" and "value") and a "sala" array. Any missing key throws,
                // and the catch below skips the rest, including the cinema list.
                String cines = cartelera.getString("Detalle");
                txt_genero.setText(genero);
                txt_clasificacion.setText(clasificacion);
                String fecha_estreno=Utilidades.getDateEs(estreno);
                // Overwrites the publication date set earlier with the release date from the
                // listing.
                txt_estreno.setText(fecha_estreno);
                txt_duracion.setText(duracion);
                txt_director.setText(director);


                txt_genero.setTextSize(currentTextSize);
                txt_clasificacion.setTextSize(currentTextSize);
                txt_estreno.setTextSize(currentTextSize);
                txt_duracion.setTextSize(currentTextSize);
                txt_director.setTextSize(currentTextSize);
                t_genero.setTextSize(currentTextSize);
                t_clasificacion.setTextSize(currentTextSize);
                t_estreno.setTextSize(currentTextSize);
                t_duracion.setTextSize(currentTextSize);
                t_director.setTextSize(currentTextSize);
                JSONArray array_cines=new JSONArray(cines);
                List<Cines> list_cines=new ArrayList<>();
                for (int i = 0;i<array_cines.length();i++){

                    JSONObject obj_cine= new JSONObject(array_cines.getJSONObject(i)+"");
                    JSONObject cine= new JSONObject(obj_cine.getString("cine"));
                    JSONArray salas= new JSONArray(obj_cine.getString("sala"));
                    String nombreCine = cine.getString("label");
                    Cines objCine=new Cines();
                    objCine.setNombreCine(nombreCine);
                    ArrayList<Sala> list_Salas= new ArrayList<>();
                    for (int j=0;j<salas.length();j++){
                        JSONObject obj_sala= new JSONObject(salas.getString(j));
                        // Each room's name key carries the cinema's "value" as a suffix. For
                        // example, value "7" means the name is read from "sala_7".
                        String nombre = obj_sala.getString("sala_"+cine.getString("value"));
                        String horarios = obj_sala.getString("horarios");
                        String version = obj_sala.getString("version");
                        String formatoSala = obj_sala.getString("formato");
                        // A room needs all four keys, "horarios", "version", "formato" and the
                        // name key. One missing key ends parsing of the whole listing.
                        Sala sala=new Sala();
                        sala.setNombre(nombre);
                        sala.setHorario(horarios);
                        sala.setVersion(version);
                        sala.setFormato(formatoSala);
                        list_Salas.add(sala);
                    }
                    objCine.setListaSalas(list_Salas);
                    list_cines.add(objCine);
                }


                ListView listViewItems = (ListView)v.findViewById(R.id.lvw_cines);
                listViewItems.setAdapter(new ListaCinesAdapter(getContext(),list_cines));
                setListViewHeightBasedOnChildren(listViewItems);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // The loading indicator is hidden whether or not the listing parsed.
        v.findViewById(R.id.pb_carga_pelicula).setVisibility(View.GONE);
        txt_pelicula.setFocusable(true);

    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // The adapter must be a ListaCinesAdapter, or the cast throws. A missing adapter leaves
        // the height unchanged.
        ListaCinesAdapter listAdapter = (ListaCinesAdapter) listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Reuses one row view as the convertView for every position. Only the first pass needs
            // layout params, because later passes get the same view back.
            view = listAdapter.getView(i, view, listView);

            if ( i == 0 ) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sums the child heights plus one divider between each pair of rows. This lets the list
        // show every cinema without scrolling inside its parent.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }



    public void onNoticiaEncontradaUrl(Noticia item) {
        ArrayList<NoticiasId> lst=new ArrayList<>();
        NoticiasId id =new NoticiasId();
        id.setId_Noticia(item.getId_Noticia());
        id.setOrigen(item.getOrigen());
        // Opens the slider with a single entry at position 0, built from the found article's id
        // and origin.
        lst.add(0,id);
        Intent intent = new Intent(context, NoticiasSliderActivity.class);
        intent.putExtra("posicion", 0);
        intent.putExtra("noticias",lst);
        startActivity(intent);
    }

    class CargarNoticiaTaskUrl extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the UI thread. The result goes through the noticiasURL field rather
                // than the return value, and onPostExecute reads it back.
                noticiasURL = CargarNoticiaByUrl(urlNoticiaClick);
            } catch (Exception e) {

            }
            return urlNoticiaClick;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means no article was found, so the raw URL is handed to whatever app
            // handles ACTION_VIEW. A found article opens in the slider.
            if (noticiasURL != null) {
                onNoticiaEncontradaUrl(noticiasURL);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(result));
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
    private Noticia noticiasURL;

    /**
     * Resolves a tapped link to an article. It tries the local repository first, then the web
     * service using the id parsed from the URL. A zero id skips the remote lookup. Any exception,
     * or an empty result, yields null.
     */
    protected Noticia CargarNoticiaByUrl(String urlNoticia) {
        try {
            List<Noticia> listaNoticias=RepositorioNoticia.obtenerNoticiasByUrl(context,urlNoticia);
            if (listaNoticias==null || listaNoticias.isEmpty()) {
                long idNoticia = ObtenerIdByUrl(urlNoticia);
                if (idNoticia != 0) {
                    listaNoticias = RepositorioNoticia.consumirByUrlWSb(context, idNoticia);
                    if (listaNoticias==null)
                        throw new IndexOutOfBoundsException("No se encontro la noticia con la url "+urlNoticia);
                    if (!listaNoticias.isEmpty())
                        return listaNoticias.get(0);
                }
            }else {
                if (!listaNoticias.isEmpty())
                    return listaNoticias.get(0);
            }
        } catch (Exception e) {
          return null;
        }
        return null;
    }
    protected long ObtenerIdByUrl(String yourURL) {
        long id_noticia = 0;
        try {
            String[] items = yourURL.split("/");
            // Takes the number before the first "-" in the last path segment. For example,
            // "/seccion/12345-titulo" gives 12345. split drops trailing empty strings, so a
            // trailing "/" gives the same result. A non-numeric segment makes parseInt throw,
            // which returns 0.
            id_noticia = Integer.parseInt(items[items.length - 1].split("-")[0]);
        } catch (Exception e) {
            return 0;
        }
        return id_noticia;
    }
}
