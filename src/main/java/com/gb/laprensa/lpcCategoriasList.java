/*
 * Lists news for one club category in a RecyclerView grid, with pull-to-refresh and load-more on
 * scroll. On view creation it picks one or two columns and reads a page from the local store
 * through RepositorioNoticia. If that page is empty and the device is online, it downloads from
 * the service instead. Three background tasks fetch with consumirNoticiaslpc2 and, on the main
 * thread, merge the result into the shared lstNoticias field, which the adapter also holds;
 * cargarNoticias then creates the adapter once or just notifies it. A click maps the list to
 * NoticiasId entries and passes them, with the position, to the attached host.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaLPCRecyclerAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.resources.Utilidades;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class lpcCategoriasList extends Fragment {


    int idCategoria;
    String origen;
    private OnCategoriaInteraction mListener;
    List<Noticia> lstNoticias;
    List<Noticia> lstTmpNoticias;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    ListaLPCRecyclerAdapter mAdaptadorRecycler;
    Context context;
    ProgressBar pb;
    private SwipeRefreshLayout swipeContainer;
    private SwipeRefreshLayout swipeContainer2;
    /**
     * Store page number for obtenerNoticias2. It is 1 on creation and on refresh, and is
     * recomputed from the list size before each load-more.
     */
    int paginacion;
    /**
     * Page size for the store read, also used to derive the next page number.
     */
    int total_registros;
    /**
     * True while a load-more is pending; the scroll listener starts no new load while it is set.
     */
    boolean cargandoNoticias;
    boolean esLanscape;
    View Landscape;
    boolean esDFP;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean isTablet;
    SharedPreferences prefs;
    int mNum = 0;
    private Map<String, View> anuncios = new HashMap<>();
    /**
     * SharedPreferences key for the ad rotation counter.
     */
    String anuncioPref= "anuncioPref";


    /**
     * Click handler for the ListView form of the list. It builds the id list from every adapter
     * item and forwards the clicked position.
     */
    private final AdapterView.OnItemClickListener noticiasItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long arg3) {
            List<NoticiasId> lstTmpNoticias = new ArrayList<NoticiasId>();
            // In the esLanscape form, positions above zero are shifted down by one and null items
            // are skipped.
            if (esLanscape) {
                if (posicion > 0)
                    posicion = posicion - 1;
                for (int i = 0; i < adapterView.getAdapter().getCount(); i++) {
                    Noticia noticias = (Noticia) adapterView.getAdapter().getItem(i);
                    if (noticias == null)
                        continue;
                    NoticiasId n = new NoticiasId();
                    n.setId_Noticia(noticias.getId_Noticia());
                    n.setOrigen(noticias.getOrigen());
                    lstTmpNoticias.add(n);
                }
            } else {
                for (int i = 0; i < adapterView.getAdapter().getCount(); i++) {
                    NoticiasId n = new NoticiasId();
                    n.setId_Noticia(((Noticia) adapterView.getAdapter().getItem(i)).getId_Noticia());
                    n.setOrigen(((Noticia) adapterView.getAdapter().getItem(i)).getOrigen());
                    lstTmpNoticias.add(n);
                }
            }
            // An entry whose id is 0 starts no navigation.
            if (lstTmpNoticias.get(posicion).getId_Noticia() == 0)
                return;
            if (posicion <= lstTmpNoticias.size()) {
                OnNoticiaSeleccionda(lstTmpNoticias, posicion);
            }
        }
    };


    /**
     * Recycler click handler. The adapter passes its own list, and null entries are dropped before
     * the NoticiasId list is built.
     */
    private final ListaLPCRecyclerAdapter.OnItemClickListener recyclerItemClick = new ListaLPCRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(List<Noticia> listaNoticias, View view, int posicion) {
            List<NoticiasId> lstTmpNoticias = new ArrayList<NoticiasId>();
            for (int i = 0; i < listaNoticias.size(); i++) {
                Noticia noticias = listaNoticias.get(i);
                if (noticias == null)
                    continue;
                NoticiasId n = new NoticiasId();
                n.setId_Noticia(noticias.getId_Noticia());
                n.setOrigen(noticias.getOrigen());
                lstTmpNoticias.add(n);
            }
            if (lstTmpNoticias.get(posicion).getId_Noticia() == 0)
                return;
            if (posicion <= lstTmpNoticias.size()) {
                OnNoticiaSeleccionda(lstTmpNoticias, posicion);
            }
        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        context = getContext();
        View rootView =
                inflater.inflate(R.layout.fragment_categoria_nota, container, false);
        Landscape = rootView;

        pb = (ProgressBar) rootView.findViewById(R.id.pb_carga);
        pb.setVisibility(View.GONE);

        //region Cargar Configuración de Anuncios
        prefs = context.getSharedPreferences(
                "com.gb.laprensa", Context.MODE_PRIVATE);
        // Rotation counter, read as 1 when first used. Values 1–5 set esDFP true and values 6–10
        // set it false, each storing the value plus one; a value of 11 or more resets the counter
        // to 1 with esDFP true. So over eleven view creations, six get esDFP true and five get
        // false. For example, 5 gives true and stores 6, and 6 gives false and stores 7.
        int anuncioID = prefs.getInt(anuncioPref, 1);
        int limAnuncio1 = 5;
        int limAnuncio2 = 10;

        if (anuncioID <= limAnuncio1) {
            esDFP = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(anuncioPref, anuncioID + 1).apply();
        } else if (anuncioID <= limAnuncio2) {
            esDFP = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(anuncioPref, anuncioID + 1).apply();
        } else {
            anuncioID = 1;
            esDFP = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(anuncioPref, anuncioID).apply();
        }
//endregion
//region Verificar si el dispositivo es un Tablet
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Physical size in inches comes from pixels divided by dots per inch. A 1080x1920 screen
        // at 400 dpi gives 2.7 by 4.8 inches, a 5.5-inch diagonal, so it is not a tablet; 6.5
        // inches or more counts as a tablet.
        float yInches= displayMetrics.heightPixels/displayMetrics.ydpi;
        float xInches= displayMetrics.widthPixels/displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        isTablet = false;
        if (diagonalInches>=6.5){
            // 6.5inch device or bigger
            isTablet = true;
        }else{
            // smaller device
            isTablet = false;
        }
        //endregion
        Bundle reb = getArguments();
        if (reb != null) {
            // The key is shifted down by ten to get the category id; for example key 12 gives
            // category 2. A missing key gives 1 - 10 = -9, and no arguments at all give -1.
            idCategoria = reb.getInt("key", 1);
            idCategoria = idCategoria - 10;
            origen = reb.getString("origen", "LPCLUB");
        } else {
            idCategoria = -1;
            origen = "LPCLUB";
        }
        paginacion = 1;
        total_registros = 21;
        try {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "LPCCategoriasList", null);
        } catch (Exception ex) {

        }
        //region //Barra de Cargando
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.srlContainer);
        // Only swipeContainer2 and the RecyclerView display content; the first refresh container
        // and the ListView stay hidden.
        swipeContainer.setVisibility(View.GONE);

        swipeContainer2 = (SwipeRefreshLayout) rootView.findViewById(R.id.srlContainer2);


        ListView Lista = (ListView) rootView.findViewById(R.id.listItemsNota);
        Lista.setVisibility(View.GONE);

        swipeContainer2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh runs only when online and restarts paging at 1. Offline, the spinner is
                // stopped at once because no task would stop it.
                if (Utilidades.hayInternet(context)) {
                    paginacion = 1;
                    RegreshListTask downloadTask = new RegreshListTask();
                    downloadTask.execute("");
                } else
                    swipeContainer2.setRefreshing(false);
            }
        });

        //endregion

        cargandoNoticias = false;
        // Two columns on a tablet or when the display is wider than 600 pixels, otherwise one.
        // cargarNoticias sets the column count again from the orientation when it creates the
        // adapter.
        if(isTablet)
            gridLayoutManager = new GridLayoutManager(context, 2);
        else if (width>600)
            gridLayoutManager = new GridLayoutManager(context, 2);
        else
            gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        // lstNoticias is a field, so while this instance lives, a recreated view reuses it instead
        // of reading the store again, and gets a new adapter on it.
        if (lstNoticias == null) {
            lstNoticias = RepositorioNoticia.obtenerNoticias2(context, idCategoria, paginacion, total_registros, "LPCLUB");
            if (lstNoticias.size() > 0) {
                cargarNoticias();
            }
        } else {
            mAdaptadorRecycler = null;
            cargarNoticias();
        }

        // Downloads only when the store returned nothing. The spinner is shown here and is stopped
        // by DownloadTask through cargarNoticias.
        if (Utilidades.hayInternet(context) == true && lstNoticias.size() == 0) {
            DownloadTask downloadTask = new DownloadTask();
            swipeContainer2.setRefreshing(true);
            downloadTask.execute("");
        }
        return Landscape;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("idCategoria", idCategoria);
        outState.putString("origen", origen);
    }


    /**
     * Binds lstNoticias to the grid. The adapter is created only once per view and is given the
     * list itself, so later in-place merges appear after notifyDataSetChanged. With an empty list
     * nothing is bound. The refresh spinner is stopped on every path, including an exception.
     */
    public void cargarNoticias() {
        try {
            if (lstNoticias.size() > 0) {
                boolean NewAdaptador = false;
                if (mAdaptadorRecycler == null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    float yInches= displayMetrics.heightPixels/displayMetrics.ydpi;
                    float xInches= displayMetrics.widthPixels/displayMetrics.xdpi;
                    double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
                    // Repeats the 6.5-inch tablet rule from onCreateView in a local variable that
                    // shadows the field.
                    boolean isTablet = false;
                    if (diagonalInches>=6.5){
                        // 6.5inch device or bigger
                        isTablet = true;
                    }else{
                        // smaller device
                        isTablet = false;
                    }
                    mAdaptadorRecycler = new ListaLPCRecyclerAdapter(context, lstNoticias, isTablet,true);
                    NewAdaptador = true;
                }
                if (NewAdaptador) {
                    recyclerView.setAdapter(mAdaptadorRecycler);
                    // Landscape uses two columns and portrait one, replacing the count chosen in
                    // onCreateView.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        gridLayoutManager.setSpanCount(2);
                    } else {
                        gridLayoutManager.setSpanCount(1);
                    }
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = mAdaptadorRecycler.getItemViewType(position);
                            // View types 0 and 2 span the whole row. Every other type takes one
                            // column, so in two-column mode two such items share a row.
                            return (viewType == 0 || viewType == 2) ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });

                    mAdaptadorRecycler.SetOnItemClickListener(recyclerItemClick);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // canScrollVertically(+1) is false once the list is at its bottom. The
                            // flag keeps a pending load-more from being started twice.
                            if (!recyclerView.canScrollVertically(+1) && !cargandoNoticias) {
                                if (Utilidades.hayInternet(context)) {
                                    // Next page from the current count: with 21 per page, 20 items
                                    // give (21 / 21) + 1 = 2 and 41 items give (42 / 21) + 1 = 3.
                                    // MasNoticiasTask uses this page only when the service returns
                                    // nothing.
                                    paginacion = ((lstNoticias.size() + 1) / total_registros) + 1;
                                    MasNoticiasTask downloadTask = new MasNoticiasTask();
                                    downloadTask.execute("");
                                }
                            }
                        }
                    });

                } else {
                    // With an existing adapter, the list was already changed in place, so only a
                    // redraw is needed.
                    mAdaptadorRecycler.notifyDataSetChanged();

                }
                swipeContainer2.setRefreshing(false);

            }
            swipeContainer2.setRefreshing(false);
        } catch (Exception ex) {
            swipeContainer2.setRefreshing(false);
        }
    }







    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Reapplies the same column rule and span lookup as cargarNoticias when a configuration
        // change reaches the fragment without recreating the view.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager.setSpanCount(2);
        } else{
            gridLayoutManager.setSpanCount(1);
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdaptadorRecycler.getItemViewType(position);
                return (viewType == 0 || viewType == 2) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCategoriaInteraction) {
            mListener = (OnCategoriaInteraction) context;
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

    /**
     * Forwards with false, the club label and no brand. An exception from the host is printed
     * rather than passed on, and nothing happens when no host listener is attached.
     */
    private void OnNoticiaSeleccionda(List<NoticiasId> lstNoticias, int position) {
        if (mListener != null) {
            try {
                mListener.onNoticiaSeleccionada(lstNoticias, position, false, "LA PRENSA CLUB", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Pull-to-refresh. Existing items with a fetched id are removed, then the fetched items are
     * inserted at the top in their order. For example, [5,4,3] plus a fetch of [6,5] gives
     * [6,5,4,3]. The adapter's list is changed on the main thread, in onPostExecute.
     */
    private class RegreshListTask extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... strings) {
            try {
                // The fetch runs off the main thread. On failure the exception is dropped, and
                // lstTmpNoticias keeps whatever it held before.
                lstTmpNoticias = RepositorioNoticia.consumirNoticiaslpc2(getContext(), idCategoria);
            } catch (Exception ex) {

            }
            return "";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (lstTmpNoticias.size() != 0) {
                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        int idNoicia = lstTmpNoticias.get(i).getId_Noticia();
                        for (int j = 0; j < lstNoticias.size(); j++) {
                            if (lstNoticias.get(j).getId_Noticia() == idNoicia) {
                                lstNoticias.remove(j);
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        lstNoticias.add(i, lstTmpNoticias.get(i));
                    }
                }

            } catch (Exception ex) {

            }
            // The spinner stops and cargarNoticias runs even when the merge failed, so the grid
            // shows the list as it stands.
            swipeContainer2.setRefreshing(false);
            cargarNoticias();
            try {
                mAdaptadorRecycler.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class MasNoticiasTask extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... strings) {
            // The flag is set here, on the background thread, and only onPostExecute clears it.
            cargandoNoticias = true;
            try {
                lstTmpNoticias = RepositorioNoticia.consumirNoticiaslpc2(getContext(), idCategoria);
            } catch (Exception ex) {
            }
            return "";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (lstTmpNoticias != null) {
                    // When the service returns nothing, the store page computed by the scroll
                    // listener is read instead.
                    if (lstTmpNoticias.size() == 0)
                        lstTmpNoticias = RepositorioNoticia.obtenerNoticias2(context, idCategoria, paginacion, total_registros, "LPCLUB");
                    // Drops fetched items whose id is already listed, so only new ones are
                    // appended at the end. For example, [5,4,3] plus a fetch of [3,2] gives
                    // [5,4,3,2].
                    Iterator<Noticia> it = lstTmpNoticias.listIterator();
                    while (it.hasNext()) {
                        Noticia acti = it.next();
                        int idNoicia = acti.getId_Noticia();
                        for (int j = 0; j < lstNoticias.size(); j++) {
                            if (lstNoticias.get(j).getId_Noticia() == idNoicia) {
                                it.remove();
                            }
                        }
                    }
                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        lstNoticias.add(lstTmpNoticias.get(i));
                    }
                    try {

                        mAdaptadorRecycler.notifyDataSetChanged();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The flag is cleared only when something new was appended. After a batch with
                    // nothing new, or a null fetch, it stays set, and the scroll listener starts
                    // no further load for this instance.
                    if (lstTmpNoticias.size() > 0)
                        cargandoNoticias = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            swipeContainer2.setRefreshing(false);
        }
    }



    /**
     * First download when the store is empty. It merges like RegreshListTask: fetched items go to
     * the top in their order, and older copies with the same id are removed.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                lstTmpNoticias = RepositorioNoticia.consumirNoticiaslpc2(getContext(), idCategoria);

            } catch (Exception ex) {

            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty fetch leaves the list unchanged; cargarNoticias still runs below and
            // stops the spinner.
            if (lstTmpNoticias == null || lstTmpNoticias.size() == 0)
                swipeContainer2.setRefreshing(false);
            else {
                Iterator<Noticia> it = lstTmpNoticias.listIterator();
                while (it.hasNext()) {
                    // Get element
                    Noticia acti = it.next();
                    int idNoicia = acti.getId_Noticia();
                    for (int j = 0; j < lstNoticias.size(); j++) {

                        if (lstNoticias.get(j).getId_Noticia() == idNoicia) {
                            lstNoticias.remove(j);
                            break;
                        }
                    }
                }

                for (int i = 0; i < lstTmpNoticias.size(); i++) {
                    lstNoticias.add(i, lstTmpNoticias.get(i));
                }
            }
            // Cleared so that a later fetch that fails sees null rather than merging this batch
            // again.
            lstTmpNoticias = null;
            cargarNoticias();
            try {
                // While the list is still empty no adapter exists, and the exception this raises
                // is printed.
                mAdaptadorRecycler.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            swipeContainer2.setRefreshing(false);
        }
    }

}
