/*
 * Shows search results for a query passed in the fragment arguments. The first result goes in a
 * large header and the rest go in a list in portrait or a two-column grid in landscape. On view
 * creation it clears the stored items for the category and shows the locally stored search results
 * at once. When online, it then starts a DownloadTask that fetches results from the web service
 * and copies them into the same lstNoticias list. That list is shared by reference with both
 * adapters, so each reload changes it in place and then calls cargarNoticias, which refills the
 * header and notifies the adapter.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaNoticiasAdapter;
import com.gb.laprensa.listview.ListaNoticiasRecyclerAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.resources.Anuncios;
import com.gb.laprensa.resources.PicassoImageGetter;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuscarFragment extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;

    Context context;
    ListView mLista;
    ProgressBar pb;
    View header;
    /**
     * Single list instance handed to both adapters. After they are built, reloads must clear and
     * refill it rather than assign a new list, or the adapters would keep showing the old one.
     */
    List<Noticia_Lista> lstNoticias;
    /**
     * Written by DownloadTask on its background thread, then read and reset to null in
     * onPostExecute on the main thread.
     */
    List<Noticia_Lista> lstTmpNoticias;

    int paginacion;
    int total_registros;


    int idCategoria;
    String busqueda;

    Noticia_Lista destacada;
    /**
     * The item shown in the header. In portrait it is removed from lstNoticias, so click handling
     * and reloads take it from this field.
     */
    Noticia_Lista noticiaPrincipal;

    /**
     * Handed to ListaNoticiasAdapter at construction. onDestroyView destroys any ad banner found
     * in these views.
     */
    private Map<String, View> anuncios = new HashMap<String, View>();
    private OnCategoriaInteraction mListener;

    ListaNoticiasAdapter mAdaptadorNoticias;

    private SwipeRefreshLayout swipeContainer;
    private SwipeRefreshLayout swipeContainer2;
    boolean cargandoNoticias;
    boolean esLanscape;

    View vista;

    GridLayoutManager gridLayoutManager;

    RecyclerView recyclerView;

    ListaNoticiasRecyclerAdapter mAdaptadorRecycler;

    SharedPreferences prefs;

    String anuncioPref = "anuncioPref";
    /**
     * Chosen by the rotating counter in onCreateView and passed to both adapters.
     */
    boolean esDFP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();

        View view = inflater.inflate(R.layout.fragment_categoria_nota, container, false);

        vista=view;

        pb = (ProgressBar)view.findViewById(R.id.pb_carga);

        Bundle args = getArguments();

        //Acá determinamos el anuncio (dfp o adsense)
        prefs = this.context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);

        // The counter defaults to 1. Reads of 1 to 5 pick DFP and reads of 6 to 10 pick the other
        // kind, each saving the value plus one. A read above 10 picks DFP and resets the counter
        // to 1. Over 11 views the reads run 1 through 11, giving 6 DFP views and 5 others before
        // the cycle repeats.
        int cont = prefs.getInt(anuncioPref, 1);

        if (cont <= 5) {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, cont + 1).apply();
        }
        else if (cont <= 10) {
            esDFP = false;
            prefs.edit().putInt(anuncioPref, cont + 1).apply();
        }
        else {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, 1).apply();
        }

        if (args != null)
        {
            // Without arguments the category falls back to -3. getString returns null when the key
            // is absent, so busqueda can be null here.
            idCategoria = args.getInt("idCategoria", -3);
            busqueda = args.getString("busqueda");
        }


        else
        {
            idCategoria = -3;
            busqueda = "";
        }

        // Inflated without a parent so it can be added as a ListView header. cargarNoticias fills
        // its image, title and, in landscape, the summary.
        header = inflater.inflate(R.layout.header_nota, null);

        paginacion = 1;
        total_registros = 10;

        //Registrar visita a la pantalla BuscarFragment
        try {
            // Any exception from analytics setup is swallowed, so the screen still loads.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "BuscarFragment", null);
        } catch (Exception e) {
        }

        //Parte para el refresh

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.srlContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()        {
            @Override            public void onRefresh()            {
                // Each pull starts a fresh download. The swipe spinner is cleared at once, which
                // leaves the progress bar as the only loading indicator until cargarNoticias hides
                // it.
                pb.setVisibility(View.VISIBLE);
                new DownloadTask().execute("");
                swipeContainer.setRefreshing(false);

            }
        });


        // Second refresh container, used in landscape. Only the container matching the current
        // orientation is made visible below.
        swipeContainer2 = (SwipeRefreshLayout) view.findViewById(R.id.srlContainer2);
        swipeContainer2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()        {
            @Override            public void onRefresh()            {
                pb.setVisibility(View.VISIBLE);
                new DownloadTask().execute("");
                swipeContainer2.setRefreshing(false);

            }
        });

        //Fin de la parte para el refresh

        cargandoNoticias = false;
        // Two spans. The span lookup set in cargarNoticias lets some item types cover both
        // columns.
        gridLayoutManager = new GridLayoutManager(this.context, 2);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        mLista = (ListView)view.findViewById(R.id.listItemsNota);
        // With a header present, ListView wraps its adapter in a HeaderViewListAdapter. The casts
        // in cargarNoticias and onPostExecute rely on that wrapper.
        mLista.addHeaderView(header);

        // Portrait uses the ListView with the header. Landscape uses the RecyclerView grid, and
        // esLanscape drives every later branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            esLanscape = true;

            mLista.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
            swipeContainer2.setVisibility(View.VISIBLE);
        }
        else {
            esLanscape = false;
            mLista.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
            swipeContainer2.setVisibility(View.GONE);
        }

        // The list is null only on the first view creation of this fragment instance. A recreated
        // view reuses the list kept in the field.
        if (lstNoticias == null)
        {
            // Fetches the stored items for this category and deletes each one by id before
            // replacing the list with the local search results. The list object assigned here is
            // the one the adapters will later share.
            lstNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, 10000, "LA PRENSA");
            for (int i = 0; i < lstNoticias.size(); i++)
            {
                RepositorioNoticia.eliminar(lstNoticias.get(i).getId_Noticia(), context);
            }
            lstNoticias.clear();
            lstNoticias = RepositorioNoticia.buscarNoticias(context, busqueda);
        }
        else
        {
            // A rebuilt view gets new adapters and a new header, which takes the principal item
            // again if portrait mode had taken it out of the list.
            mAdaptadorNoticias = null;
            if (noticiaPrincipal != null && !lstNoticias.contains(noticiaPrincipal))
                lstNoticias.add(0, noticiaPrincipal);
        }

        // With no local results, nothing is drawn until the download finishes.
        if (lstNoticias.size() > 0)
        {

            if (Utilidades.hayInternet(this.context))
            {
                InsertarItemAnuncio(lstNoticias);
            }

            cargarNoticias();
        }

        // The download runs whenever there is a connection, even after local results were shown.
        // Its onPostExecute replaces the list contents and redraws.
        if (Utilidades.hayInternet(this.context)) {
            DownloadTask dt = new DownloadTask();
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);
            pb.setVisibility(View.VISIBLE);
            dt.execute("");
        }

        return vista;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the category id is written to the saved state.
        outState.putInt("idCategoria", idCategoria);

    }

    /**
     * Takes the first list item as the header, then builds the adapters on the first call for a
     * view and only notifies them on later calls. Every path, including any exception, hides the
     * progress bar and both refresh spinners.
     */
    public void cargarNoticias() {

        try {

            if (lstNoticias.size() > 0) {
                destacada = lstNoticias.get(0);

                final ImageView imgNoticiasDestacada = (ImageView) header.findViewById(R.id.img_header);
                TextView txtTitulo = (TextView) header.findViewById(R.id.txt_titulo_destacado);

                if (esLanscape) {
                    TextView txtCont = (TextView) header.findViewById(R.id.txt_cont);
                    if (destacada.getResumen() != null) {
                        txtCont.setText(Html.fromHtml(destacada.getResumen()));
                    }
                }

                //COMPROBAR SI TIENE VIDEO
                if (TextUtils.isEmpty(destacada.getVideo_Destacado()) || destacada.getVideo_Destacado().equals("null")) {
                    // The play icon is hidden when the video field is empty or holds the literal
                    // text null.
                    header.findViewById(R.id.img_play).setVisibility(View.GONE);
                } else {
                    header.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
                }

                float densidad = getResources().getDisplayMetrics().density;
                String tamano;

                // Items with origin LPCLUB use the smaller size suffix. Both density branches
                // currently give the same suffix.
                if (destacada.getOrigen().equals("LPCLUB")) {
                    tamano = "-300x200";

                } else {
                    tamano = densidad >= 2.0 ? "-650x350" :  "-650x350"  ;
                    //Aquí puedes poner imagenes diferentes dependiendo de la resolución
                }

                //PARA LOS IMG Y GIF EN EL TEXTVIEW

                PicassoImageGetter imageGetter = new PicassoImageGetter(txtTitulo,
                        getResources(), Picasso.get(), densidad);

                // The title is HTML. PicassoImageGetter loads any inline images it contains into
                // the TextView.
                txtTitulo.setText(Html.fromHtml(destacada.getTitulo(), imageGetter, null));



                // The URL has gep90 replaced by www and the size suffix inserted before .jpg or
                // .png. If it then contains -e1, it is rebuilt from the part before -e1, the
                // suffix and the last three characters. For example, foto-e15.jpg becomes
                // foto-e15-650x350.jpg, which splits into foto and 5-650x350.jpg, giving
                // foto-650x350.jpg.
                if (!TextUtils.isEmpty(destacada.getImagen_Destacada()) && destacada.getImagen_Destacada() != null) {

                    //Soluciona el caso de las imagenes que se cargan que no son en base a la aplicación sino
                    //al generador de imagenes del portal
                    String imgUrl = destacada.getImagen_Destacada().replaceAll("gep90", "www").
                            replaceAll(".jpg", tamano + ".jpg").
                            replaceAll(".png", tamano + ".png");
                    String[] partes = imgUrl.split("-e1");
                    if (partes.length > 1) {
                        int indice = partes[1].length();
                        imgUrl = partes[0] + tamano + "." + partes[1].substring(indice - 3);
                    }

                    //Continuación fin de la solución los igms del generador d eimagenes del portal

                    Picasso.get().load(imgUrl)
                            .placeholder(R.drawable.fondo_gris)
                            .error(R.drawable.fondo_gris)
                            .into(imgNoticiasDestacada, new Callback() {
                                @Override
                                public void onSuccess() {


                                }

                                @Override
                                public void onError(Exception ex) {
                                    // If the rewritten URL fails, the unmodified original URL is
                                    // tried once.
                                    Picasso.get().load(destacada.getImagen_Destacada())
                                            .placeholder(R.drawable.fondo_gris)
                                            .error(R.drawable.fondo_gris)
                                            .into(imgNoticiasDestacada);
                                }
                            });
                }


                // Portrait removes the header item from the list because the header view already
                // shows it. Landscape keeps it as the first grid item.
                noticiaPrincipal = lstNoticias.get(0);
                if (!esLanscape) {
                    lstNoticias.remove(0);
                }

                boolean addition = false;
                // Both adapters are built once per view and keep a reference to the same lstNoticias
                // list. Later loads must change that list in place and notify, not assign a new list.
                if (mAdaptadorNoticias == null) {
                    // Marks a first build for this view, so the adapter is attached and listeners
                    // set instead of just notified.
                    addition = true;


                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Screen size in inches is pixels divided by dots per inch. For example, 1080
                    // by 1920 at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.2, so
                    // not a tablet. The threshold is 6.5.
                    float yInches = metrics.heightPixels / metrics.ydpi;
                    float xInches = metrics.widthPixels / metrics.xdpi;

                    double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
                    boolean esTablet = false;

                    if (diagonalInches >= 6.5) {
                        esTablet = true;
                    }

                    mAdaptadorNoticias = new ListaNoticiasAdapter(context, lstNoticias, anuncios, esTablet, esLanscape, this.esDFP, false);
                    // Both adapters receive the same lstNoticias reference.
                    mAdaptadorRecycler = new ListaNoticiasRecyclerAdapter(context, lstNoticias, esTablet, esLanscape, this.esDFP, false, false);

                }

                if (esLanscape) {

                    if (addition) {
                        recyclerView.setAdapter(mAdaptadorRecycler);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {

                                // Los tipos 0 y 2 ocupan todo el ancho; el resto, una columna
                                int tipo = mAdaptadorRecycler.getItemViewType(position);
                                return tipo != 0 && tipo != 2 ? 1 : gridLayoutManager.getSpanCount();

                            }
                        });

                        // Only the grid uses recyclerItemClick. The ListView uses
                        // noticiasItemClick.
                        mAdaptadorRecycler.SetOnItemClickListener(recyclerItemClick);

                    } else {
                        mAdaptadorRecycler.notifyDataSetChanged();
                    }

                } else {
                    if (addition) {
                        mLista.setAdapter(mAdaptadorNoticias);
                        mLista.setOnItemClickListener(noticiasItemClick);

                    } else {
                        // The adapter is reached through the header wrapper set up in
                        // onCreateView.
                        HeaderViewListAdapter adapter = (HeaderViewListAdapter) mLista.getAdapter();
                        ((ListaNoticiasAdapter) adapter.getWrappedAdapter()).notifyDataSetChanged();
                    }
                }

                pb.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                swipeContainer2.setRefreshing(false);

            }

            else {
                pb.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                swipeContainer2.setRefreshing(false);
            }
        }
        catch (Exception ex) {
            // Any failure while drawing leaves the previous content and only stops the loading
            // indicators.
            pb.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ad banners held in the shared anuncios views are destroyed together with the view.
        for (View anuncio : anuncios.values()) {
            PublisherAdView banner = (PublisherAdView) anuncio.findViewById(R.id.banner);
            if (banner != null) {
                banner.destroy();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnCategoriaInteraction, mListener stays null and item
        // clicks do nothing.
        if (context instanceof OnCategoriaInteraction) {
            mListener = (OnCategoriaInteraction)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private final ListaNoticiasRecyclerAdapter.OnItemClickListener recyclerItemClick  = new ListaNoticiasRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(List<Noticia_Lista> noticiaLista, View view, int posicion) {

            // Builds ids from the adapter's list, skipping nulls, so the grid position indexes
            // into lstIds. Outside landscape the list stays empty.
            List<NoticiasId> lstIds = new ArrayList<NoticiasId>();

            if (esLanscape) {
                for (int i = 0; i < noticiaLista.size(); i++) {
                    Noticia_Lista itemNoticia = noticiaLista.get(i);
                    if (itemNoticia != null) {
                        NoticiasId noticia = new NoticiasId();
                        noticia.setId_Noticia(itemNoticia.getId_Noticia());
                        noticia.setOrigen(itemNoticia.getOrigen());
                        lstIds.add(noticia);
                    }
                }
            }

            // Los anuncios tienen id 0 y no se abren
            if (lstIds.get(posicion).getId_Noticia() == 0) {
                return;
            }

            // The whole id list and the clicked position are passed on.
            if (posicion <= lstIds.size())
                OnNoticiaSeleccionda(lstIds, posicion);
        }
    };

    private final AdapterView.OnItemClickListener noticiasItemClick  = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {

            // In portrait, ListView position 0 is the header and lstIds starts with the header
            // item. ListView position p therefore maps to lstIds index p. For example, tapping the
            // header opens the principal item, and tapping position 3 opens the third list row.
            List<NoticiasId> lstIds = new ArrayList<NoticiasId>();

            //Agregar primero la principal
            NoticiasId noticiaPrincipal = new NoticiasId();
            noticiaPrincipal.setId_Noticia(BuscarFragment.this.noticiaPrincipal.getId_Noticia());
            noticiaPrincipal.setOrigen(BuscarFragment.this.noticiaPrincipal.getOrigen());
            lstIds.add(0, noticiaPrincipal);

            if (esLanscape) {
                // In landscape the position is shifted down by one before the lookup.
                posicion = posicion > 0 ? posicion -1 : posicion;

                for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                    Noticia_Lista itemNoticia = (Noticia_Lista) parent.getAdapter().getItem(i);
                    if (itemNoticia != null) {
                        NoticiasId noticia = new NoticiasId();
                        noticia.setId_Noticia(itemNoticia.getId_Noticia());
                        noticia.setOrigen(itemNoticia.getOrigen());
                        lstIds.add(noticia);
                    }
                }
            }
            else {

                // La posición 0 es la cabecera
                for (int i = 1; i < parent.getAdapter().getCount(); i++) {
                    // The wrapper's getItem(i) for i of 1 or more returns list item i minus 1, so
                    // lstIds index i matches ListView position i.
                    NoticiasId itemNoticia = new NoticiasId();
                    itemNoticia.setId_Noticia(((Noticia_Lista) parent.getAdapter().getItem(i)).getId_Noticia());
                    itemNoticia.setOrigen(((Noticia_Lista) parent.getAdapter().getItem(i)).getOrigen());
                    lstIds.add(itemNoticia);
                }

            }

            if (lstIds.get(posicion).getId_Noticia() == 0) {
                return;
            }

            if (posicion <= lstIds.size())
            {
                // Only the selected id is passed on, as a one-element list at index 0. The grid
                // path, by contrast, passes all ids.
                List<NoticiasId> lstIds2 = new ArrayList<NoticiasId>();
                for (int i = 0; i < lstIds.size(); i++)
                {
                    if (posicion == i)
                    {
                        lstIds2.add(0, lstIds.get(i));
                        OnNoticiaSeleccionda(lstIds2, 0);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Forwards the selection to the host with fixed true and LA PRENSA arguments. Exceptions from
     * the host are printed, not thrown.
     */
    private void OnNoticiaSeleccionda(List<NoticiasId> lstNoticiaId, int posicion) {

        if (mListener != null) {
            try {
                mListener.onNoticiaSeleccionada(lstNoticiaId, posicion, true, "LA PRENSA", "LA PRENSA");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... arg0)
        {
            try
            {
                // Runs off the main thread. On an exception the error is logged and lstTmpNoticias
                // keeps its previous value, which onPostExecute reset to null.
                lstTmpNoticias = RepositorioNoticia.consumirBusquedaNoticiasWS(context, busqueda, paginacion);


            }
            catch (Exception ex)
            {
                Log.d("Background Task", ex.toString());
            }
            return "";
        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // An empty or failed search keeps the old list. The principal item, which portrait
            // mode removed from the list for the header, is put back at the front so
            // cargarNoticias can take it again as the header. Landscape kept it in the list.
            if (lstTmpNoticias == null || lstTmpNoticias.size() ==0){

                if (noticiaPrincipal!= null && !esLanscape) {
                    lstNoticias.add(0, noticiaPrincipal);
                }
            }else{

                // Cleared and refilled rather than reassigned, so both adapters see the new
                // results.
                lstNoticias.clear();

                for (int i =0; i < lstTmpNoticias.size();i++ )
                {
                    lstNoticias.add(i,lstTmpNoticias.get(i));
                }
            }

            // Reset so a later failed download is treated as empty instead of reusing these
            // results.
            lstTmpNoticias = null;

            if (lstNoticias.size() >= 0) {
                if (Utilidades.hayInternet(context))
                {
                    // Ads are reinserted after any result change. InsertarItemAnuncio first strips
                    // the old ones.
                    InsertarItemAnuncio(lstNoticias);
                }
            }

            // cargarNoticias takes the new first item as the header and removes it again in
            // portrait. The extra notify below repeats its notification.
            cargarNoticias();

            try {
                if (esLanscape) {
                    mAdaptadorRecycler.notifyDataSetChanged();
                } else {
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter) mLista.getAdapter();

                    if (adapter != null) {
                        ListaNoticiasAdapter mAdap = (ListaNoticiasAdapter) adapter.getWrappedAdapter();
                        mAdap.notifyDataSetChanged();
                    }

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes earlier ad items, then inserts ad placeholders with id 0, each carrying a banner
     * from Anuncios.ESTANDAR_BANNERS. Empty or null lists are left unchanged.
     */
    private void InsertarItemAnuncio(List<Noticia_Lista> items)
    {

        if (items != null && !items.isEmpty()) {

            // Quitar los anuncios insertados antes (id 0)
            try {
                // Stepping i back after each removal rechecks the item that moved into slot i. The
                // size check keeps the index valid as the list shrinks.
                int tamInicial = items.size();
                for (int i = 0; i < tamInicial; i++) {

                    if (i < items.size()) {
                        if (items.get(i).getId_Noticia() == 0) {
                            items.remove(i);
                            i--;
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            //Este primer paso sirve para insertar todos los anuncios d ela página principal en
            //la lista VARIABLE, da igual si en el listAdapter se borran todos después.
            int anunciosLength = Anuncios.ESTANDAR_BANNERS.length;

            int records = items.size();

            // Short lists get a single ad at the end using the first banner. For example, three
            // results become three results followed by one ad.
            if (records < 4) {
                Noticia_Lista anuncio = new Noticia_Lista();
                anuncio.setId_Noticia(0);

                anuncio.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[0]);
                items.add(anuncio);
            } else {
                int j = 0;
                // records is the size before inserting, so later inserts land after the earlier
                // ads. With 10 results, ads go at index 3 and then at index 8, giving 3 results,
                // an ad, 4 results, an ad and 3 results.
                for (int i = 2; i < records; i = i + 5) {

                    Noticia_Lista anuncio = new Noticia_Lista();
                    anuncio.setId_Noticia(0);

                    // Banners are used in order and wrap back to the first once all have been
                    // used.
                    anuncio.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[j]);

                    if (i + 1 <= records) {
                        items.add(i + 1, anuncio);
                    } else {
                        items.add(anuncio);
                    }
                    // incrementa el identificador del anuncio
                    j++;

                    // validar si fueron cargados todos los anuncios, de ser así, iniciar desde el primero
                    if (j == anunciosLength) {
                        j = 0;
                    }
                }
            }
        }
    }
}
