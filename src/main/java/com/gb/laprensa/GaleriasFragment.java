/*
 * Shows the photo galleries of one category in a grid, first from the rows RepositorioNoticia
 * already stores and then from the web service. onCreateView loads the stored rows and shows them.
 * If the device is online it then starts DownloadTask, which merges the first page of fresh rows
 * at the front. A swipe runs RegreshListTask to merge page 1 at the front again. Reaching the
 * bottom of the grid runs MasNoticiasTask to append the next page. The list lstGaleria backs the
 * adapter, and every merge touches it only in onPostExecute. The field paginacion and the
 * cargandoNoticias flag decide which page is fetched and whether another load may start.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaGaleriasAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.resources.Anuncios;
import com.gb.laprensa.resources.Utilidades;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GaleriasFragment extends Fragment {

    GridLayoutManager gridLayoutManager;
    List<Noticia_Lista> lstGaleria;

    ListaGaleriasAdapter mAdaptadorNoticias;

    GridView mLista;
    TextView mensaje;

    int paginacion;
    int total_registros;

    Context context;

    boolean cargandoNoticias;

    View Landscape;

    /**
     * Static, so it is shared by every instance: whichever fragment last ran onCreateView sets the
     * category that all later tasks read.
     */
    static int idCategoria;

    boolean esDFP;
    /**
     * Static like idCategoria; it is read once, when the adapter is created in cargarNoticias.
     */
    static boolean esLanscape;

    private SwipeRefreshLayout swipeContainer;

    private Map<String, View> anuncios = new HashMap<String, View>();

    /**
     * SharedPreferences key of the counter that chooses esDFP each time the view is created.
     */
    String anuncioPref ="anuncioPref";

    // Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GaleriasFragment.
     */
    public static GaleriasFragment newInstance(Bundle bundle) {
        // The bundle may carry an int under "idCategoria", which onCreateView reads; a null bundle
        // makes onCreateView use the default gallery category.
        GaleriasFragment fragment = new GaleriasFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    SharedPreferences prefs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();

        final View view = inflater.inflate(R.layout.fragment_galerias, container, false);
        Landscape = view;

        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        // The counter starts at 1 and cycles through 1..11. Stored values 1 to 5 give esDFP true
        // and 6 to 10 give false, and each of these stores the value plus 1. Value 11 gives true
        // and stores 1, so the cycle is six creations with true (11, 1, 2, 3, 4, 5) followed by
        // five with false.
        int anuncio = prefs.getInt(anuncioPref, 1);

        if(anuncio<=5)
        {
            esDFP=true;
            anuncio++;
            prefs.edit().putInt(anuncioPref, anuncio).apply();
        }

        else
        {
            if(anuncio<=10)
            {
                esDFP=false;

                anuncio++;
                prefs.edit().putInt(anuncioPref, anuncio).apply();
            }
            else
            {
                esDFP=true;

                prefs.edit().putInt(anuncioPref, 1).apply();
            }
        }


        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            esLanscape=true;
        }
        else
        {
            esLanscape=false;
        }

        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            // Arguments that lack the key give category -1, not the default used when there are no
            // arguments.
            idCategoria =  bundle.getInt("idCategoria",-1);
        }
        else
        {
            idCategoria = 96658; // Categoría de fotogalerías
        }
        // Every fetch asks for page paginacion of 21 rows. The scroll handler also uses
        // total_registros to work out the next page number.
        paginacion =1;
        total_registros = 21;

        swipeContainer=(SwipeRefreshLayout) view.findViewById(R.id.srlContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped at once and the list is left as it is.
                if(Utilidades.hayInternet(context)) {
                    // A refresh always asks for the first page, which holds the newest rows.
                    paginacion =1;
                    new RegreshListTask().execute("");
                }
                else
                {
                    swipeContainer.setRefreshing(false);
                }
            }
        });


        // Firebase Analytics
        try
        {
            // Any failure in the analytics call is ignored so that the screen still builds.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "GaleriasFragment", null /* class override */);
        }
        catch (Exception e)
        {

        }

        cargandoNoticias = false;

        mensaje = (TextView) view.findViewById(R.id.id_mensaje);
        mLista = (GridView) view.findViewById(R.id.listItemsGaleria);

        // The diagonal is measured in inches from pixels and density. For example, 1200x1920 px at
        // 320 dpi gives 3.75 and 6 inches, about 7.08 diagonal, which is 6.5 or more, so the grid
        // uses two columns.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //Inches
        float yInches= dm.heightPixels/dm.ydpi;
        float xInches= dm.widthPixels/dm.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        if (diagonalInches>=6.5){
            //tablet
            mLista.setNumColumns(2);

        }


        //Creamos el adaptador
        if(lstGaleria==null)
        {
            // Stored rows are loaded only while this instance has no list yet, so a recreated view
            // keeps the rows already merged.
            lstGaleria = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, "LA PRENSA");
        }

        // With no stored rows no adapter is made here; DownloadTask makes it later through
        // cargarNoticias.
        if(lstGaleria.size()>0)
        {
            cargarNoticias();
        }

        if(Utilidades.hayInternet(context)) {
            DownloadTask downloadTask = new DownloadTask();

            // The spinner is shown only when there is nothing stored to display; cargarNoticias
            // stops it when the download ends.
            if(lstGaleria.size()==0)
            {
                swipeContainer.setRefreshing(true);
            }

            downloadTask.execute("");
        }

        return Landscape;
    }


    /**
     * Binds lstGaleria to the grid. The adapter is created once per instance, and the click and
     * scroll listeners are attached only when the grid has no adapter. Later calls just notify the
     * adapter of changes. An empty list binds nothing. Every path, including an exception, stops
     * the refresh spinner.
     */
    public void cargarNoticias()
    {
        try
        {
            if(lstGaleria.size()>0) {
                boolean esNuevo=false;
                if (mAdaptadorNoticias == null) {
                    esNuevo=true;
                    mAdaptadorNoticias = new ListaGaleriasAdapter(context, lstGaleria,anuncios,esLanscape,esDFP);
                }

                // A recreated view gets the adapter and listeners this instance already holds.
                if(esNuevo || mLista.getAdapter() == null)
                { // Creamos el adaptador
                    mLista.setAdapter(mAdaptadorNoticias);

                    mLista.setOnItemClickListener(GaleriaItemClick);
                    mLista.setOnScrollListener(new AbsListView.OnScrollListener() {
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            try
                            {
                                // Paging starts only when the last item is visible and its bottom
                                // is inside the grid, so a partly visible last row does not
                                // trigger it.
                                if ((mLista.getLastVisiblePosition() == mLista.getAdapter().getCount() - 1) &&
                                        (mLista.getChildAt(mLista.getChildCount() - 1).getBottom() <= mLista.getHeight())) {

                                    // cargandoNoticias is set before the task starts, which stops
                                    // later scroll events from starting a second load of the same
                                    // page.
                                    if (!cargandoNoticias && Utilidades.hayInternet(context)) {
                                        // The next page is derived from the row count: 21 rows
                                        // give (22/21)+1 = 2, and 42 rows give (43/21)+1 = 3.
                                        paginacion = ((lstGaleria.size() + 1) / total_registros) + 1;
                                        cargandoNoticias = true;
                                        MasNoticiasTask masNoticiasTask = new MasNoticiasTask();
                                        masNoticiasTask.execute("");
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else {
                    // The listeners are already in place, so only a redraw is needed.
                    mAdaptadorNoticias.notifyDataSetChanged();
                }

            }



            swipeContainer.setRefreshing(false);

        }
        catch (Exception e)
        {
            swipeContainer.setRefreshing(false);
        }

    }

    private OnCategoriaInteraction mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnCategoriaInteraction leaves mListener null, and taps on
        // galleries then do nothing.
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


    private final AdapterView.OnItemClickListener GaleriaItemClick= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows whose id is 0 do not open a gallery.
            if(((Noticia_Lista)parent.getAdapter().getItem(position)).getId_Noticia()==0)
                return;

            onGaleriaSeleccionada(((Noticia_Lista)parent.getAdapter().getItem(position)).getId_Noticia());
        }
    };

    /**
     * Passes the chosen gallery id to the host activity and prints any exception it throws instead
     * of letting it escape.
     */
    private void onGaleriaSeleccionada(int idNoticia) {
        if (mListener != null) {
            try
            {
                mListener.onGaleriaSeleccionada(idNoticia);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    private void InsertarItemAnuncio(List<Noticia_Lista> lstNoticias)
    {

        if (lstNoticias==null || lstNoticias.isEmpty()){return;}
        int size = lstNoticias.size();
        try
        {

            for(int i = 0;i<size;i++){
                try {
                    if (i < lstNoticias.size()){
                        if(lstNoticias.get(i).getId_Noticia()==0){
                            lstNoticias.remove(i);
                            i--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


        int cantidadBanners = Anuncios.ESTANDAR_BANNERS.length;

        int index=0;

        int sizeLstNoticia = lstNoticias.size();

        if(sizeLstNoticia<4) {
            Noticia_Lista noticiaAnuncio = new Noticia_Lista();
            noticiaAnuncio.setId_Noticia(0);
            noticiaAnuncio.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[index]);
            lstNoticias.add(noticiaAnuncio);
        }
        else
        {
            for(int i = 2;i<sizeLstNoticia;i=i+5)
            {
                Noticia_Lista noticiaAnuncio = new Noticia_Lista();
                noticiaAnuncio.setId_Noticia(0);
                noticiaAnuncio.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[index]);

                if((i+1) <= sizeLstNoticia) {
                    lstNoticias.add(i + 1, noticiaAnuncio);
                }
                else
                {
                    lstNoticias.add(noticiaAnuncio);
                }

                index++;

                if(index==cantidadBanners)
                {
                    index=0;
                }
            }
        }

    }

    /**
     * Runs after a swipe. It fetches page 1 in the background and then merges those rows at the
     * front of lstGaleria.
     */
    private class RegreshListTask extends AsyncTask<String, Void, String>
    {
        // Each task keeps its own page, so tasks that overlap do not read each other's.
        List<Noticia_Lista> lstTmpNoticias;

        @Override
        protected String doInBackground(String... params) {

            try
            {

                lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context,idCategoria,paginacion,total_registros, "LA PRENSA",null);


            }
            catch (Exception e)
            {
                Log.d("Background Task",e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty or failed fetch leaves the current list as it was. The merge runs here, on
            // the main thread, because lstGaleria backs the grid's adapter.
            if(lstTmpNoticias!=null && lstTmpNoticias.size()!=0) {
                // Each fetched row first removes the first shown row that has the same id, then
                // the fetched rows are inserted from index 0 in their own order. For example,
                // shown [A,B,C] and fetched [D,B] give [A,C] and then [D,B,A,C].
                int idNoticiaTemp =0;
                for (int j = 0; j < lstTmpNoticias.size(); j++) {
                    idNoticiaTemp = lstTmpNoticias.get(j).getId_Noticia();
                    for (int i = 0; i < lstGaleria.size(); i++) {
                        if (lstGaleria.get(i).getId_Noticia() == idNoticiaTemp) {
                            lstGaleria.remove(i);
                            break;
                        }
                    }
                }

                for (int i = 0; i < lstTmpNoticias.size(); i++) {
                    lstGaleria.add(i, lstTmpNoticias.get(i));
                }

            }

            // cargarNoticias makes the adapter if the list was empty before, and it also stops the
            // spinner even when nothing was fetched.
            cargarNoticias();
            if (mAdaptadorNoticias != null) {
                mAdaptadorNoticias.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs when the grid is scrolled to its end. It fetches page paginacion and appends to
     * lstGaleria the rows not already shown.
     */
    private  class MasNoticiasTask extends AsyncTask<String, Void, String>
    {
        List<Noticia_Lista> lstTmpNoticias;

        @Override
        protected String doInBackground(String... params) {
            try
            {
                lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context,idCategoria,paginacion,total_registros, "LA PRENSA",null);
            }
            catch (Exception e)
            {
                Log.d("Background Task",e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                if (lstTmpNoticias!=null)
                {
                    // An empty answer, which is not a failure, is replaced by the rows stored for
                    // the same page.
                    if (lstTmpNoticias.size() == 0) {
                        lstTmpNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria,paginacion,total_registros, "LA PRENSA");
                    }

                    // Fetched rows whose id is already in lstGaleria are dropped, so only new rows
                    // are appended. For example, 21 fetched rows with 1 already shown append 20.
                    for (Iterator<Noticia_Lista> iterator = lstTmpNoticias.listIterator(); iterator.hasNext(); ) {
                        int idNoticiaTemp = iterator.next().getId_Noticia();
                        for (int j = 0; j < lstGaleria.size(); j++) {
                            if (lstGaleria.get(j).getId_Noticia() == idNoticiaTemp) {
                                iterator.remove();
                            }
                        }
                    }


                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        lstGaleria.add(lstTmpNoticias.get(i));
                    }

                    mAdaptadorNoticias.notifyDataSetChanged();
                    // When nothing new is left, cargandoNoticias stays true, so scrolling starts
                    // no further page loads in this instance.
                    if(lstTmpNoticias.size()>0) {
                        cargandoNoticias = false;
                    }


                }
                else
                {
                    // A failed download lets the next scroll ask for the page again.
                    cargandoNoticias = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // After an error the flag is cleared so the next scroll can try again.
                cargandoNoticias = false;
            }


        }
    }


    //DownloadTask realiza la descarga asincrona de las filas del listview, solo se usa en la carga inicial del fragmento
    private  class DownloadTask extends AsyncTask<String, Void, String>
    {
        List<Noticia_Lista> lstTmpNoticias;

        @Override
        protected String doInBackground(String... params) {
            try
            {
                // It uses the same paginacion that onCreateView set to 1, so the first page is
                // fetched.
                lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context,idCategoria,paginacion,total_registros, "LA PRENSA",null);
            }
            catch (Exception e)
            {
                Log.d("Background Task",e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try
            {
                // A failed download leaves lstTmpNoticias null or empty; the grid is then built
                // from the stored rows alone, which also stops the spinner.
                if(lstTmpNoticias!=null && lstTmpNoticias.size()!=0) {
                    int idNoticiaTemp = 0;
                    // Fresh rows hide any message left from an earlier empty result.
                    mensaje.setVisibility(View.GONE);

                    for (Iterator<Noticia_Lista> iterator = lstTmpNoticias.listIterator(); iterator.hasNext(); ) {
                        idNoticiaTemp = iterator.next().getId_Noticia();
                        for (int i = 0; i < lstGaleria.size(); i++) {
                            if (lstGaleria.get(i).getId_Noticia() == idNoticiaTemp) {
                                lstGaleria.remove(i);
                                break;
                            }
                        }
                    }

                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        lstGaleria.add(i, lstTmpNoticias.get(i));
                    }

                }

                // The fetched rows are now held by lstGaleria, so the task drops its own
                // reference.
                lstTmpNoticias =null;

                cargarNoticias();
                mAdaptadorNoticias.notifyDataSetChanged();


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The message is chosen by the connection state when the task ends: online means the
            // category has no galleries, and offline means the download failed.
            if (lstGaleria.size() == 0) {

                mensaje.setVisibility(View.VISIBLE);
                if(Utilidades.hayInternet(context)) {
                    mensaje.setText("No se encontr\u00F3 ninguna fotogaler\u00EDa.".toUpperCase());
                }
                else
                {
                    mensaje.setText("Ha ocurrido un error de conexi\u00F3n. Vuelva a intentar en unos minutos.".toUpperCase());
                }

            }

        }
    }

}
