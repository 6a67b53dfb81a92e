/*
 * Shows a grid of film listings for one fixed category. It seeds the grid from
 * RepositorioNoticia.obtenerNoticias, then replaces the contents with a web fetch when the device
 * is online. onCreateView binds the seed list to a ListaCartelerasAdapter and starts DownloadTask;
 * a swipe-to-refresh starts another one. DownloadTask fills lstTmpPeliculas off the main thread,
 * then copies it into the same list object the adapter holds and notifies the adapter, or shows a
 * message if nothing arrived and the grid is empty. A tap turns every adapter item into an id list
 * and passes it, with the tapped position, to the host's OnCategoriaInteraction.
 */
package com.gb.laprensa;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaCartelerasAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.resources.Utilidades;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CarteleraFragment extends Fragment {
    View vista;
    Context context;
    List<Noticia_Lista> lstPeliculas;
    /**
     * Written only by DownloadTask.doInBackground. If the web call throws, it keeps its previous
     * value (null before any success), and onPostExecute reads that value.
     */
    List<Noticia_Lista> lstTmpPeliculas;
    GridView mLista;
    boolean cargandoNoticias;
    TextView mensaje;
    int paginacion;
    int total_registros;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Static, so it is shared by all instances of the fragment. onCreateView sets it before the
     * first load, and the background task reads it.
     */
    static int idCategoria;

    private OnCategoriaInteraction mListener;
    private ListaCartelerasAdapter adaptador;



    /**
     * Copies every item the adapter holds, not just the tapped one, so the listener receives the
     * whole grid plus the index within it.
     */
    private final AdapterView.OnItemClickListener peliculasItemClick =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    List<Noticia_Lista> lst = new ArrayList<>();
                    for (int i = 0; i < a.getAdapter().getCount(); i++) {
                        lst.add(i, (Noticia_Lista) a.getAdapter().getItem(i));
                    }
                    OnNoticiaSeleccionda(lst, position);

                }
            };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        vista = inflater.inflate(R.layout.fragment_cartelera, container, false);
        idCategoria=97707;
        context  = this.getContext();
        // Analytics failures are swallowed so the screen still builds without them.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "CarteleraFragment", null /* class override */);
        }catch (Exception ex){}
        paginacion = 1;
        total_registros = 21;
        swipeContainer=(SwipeRefreshLayout)vista.findViewById(R.id.srlContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new DownloadTask().execute("");
            }
        });

        getActivity().setTitle("CARTELERA");
        cargandoNoticias=false;
        mensaje = (TextView)vista.findViewById(R.id.id_mensaje);
        mLista = (GridView)vista.findViewById(R.id.listItemsPelicula);
        // The adapter keeps this exact list object. DownloadTask later clears and refills it in
        // place, which is why notifyDataSetChanged alone refreshes the grid.
        lstPeliculas = RepositorioNoticia.obtenerNoticias(getActivity(), idCategoria,1,10, "LA PRENSA");
        adaptador = new ListaCartelerasAdapter(getActivity(),lstPeliculas);
        mLista.setAdapter(adaptador);
        mLista.setOnItemClickListener(peliculasItemClick);
        // Online with an empty grid: fetch and show the spinner. Online with items: fetch
        // silently. Offline: no fetch, so the seeded items stay as they are.
        if(Utilidades.hayInternet(context) && lstPeliculas.size()==0){
            new DownloadTask().execute("");
            swipeContainer.setRefreshing(true);
        }else{
            if (Utilidades.hayInternet(context))
                new DownloadTask().execute("");
        }
        return vista;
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


    private void OnNoticiaSeleccionda(List<Noticia_Lista> listanoticia, int position){
        List<NoticiasId> listaNoticiaId = new ArrayList<>();
        for(int i = 0; i< listanoticia.size();i++){
            NoticiasId noticiaId = new NoticiasId();
            noticiaId.setId_Noticia(listanoticia.get(i).getId_Noticia());
            listaNoticiaId.add(i,noticiaId);
        }

        if (mListener != null) {
            mListener.onNoticiaSeleccionada(listaNoticiaId,position,true,"CARTELERA","LA PRENSA");
        }
    }

    /**
     * Runs the web fetch for idCategoria and merges the result into the adapter's list on the main
     * thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Any exception is ignored, which leaves lstTmpPeliculas unchanged.
                lstTmpPeliculas = RepositorioNoticia.consumirNoticiasPorCategoriaWS(getContext(),idCategoria,1,6, "LA PRENSA",null);
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String resultado) {
            try {
                super.onPostExecute(resultado);
                // A non-null but empty result hides the message and keeps the current items. Only
                // a null result can show the message.
                if(lstTmpPeliculas!=null) {
                    mensaje.setVisibility(View.GONE);
                    if (lstTmpPeliculas.size() > 0) {

                        lstPeliculas.clear();
                        for (int i = 0; i < lstTmpPeliculas.size(); i++) {
                            lstPeliculas.add(lstTmpPeliculas.get(i));
                        }
                        CarteleraFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                adaptador.notifyDataSetChanged();
                            }
                        });
                    }
                }else{
                    // The message appears only when the grid has nothing to show, and its text
                    // depends on whether the device is online at this moment.
                    if(lstPeliculas.size()==0){
                        mensaje.setVisibility(View.VISIBLE);
                        if(Utilidades.hayInternet(context))
                            mensaje.setText("No se encontró ninguna pelicula.".toUpperCase());
                        else
                            mensaje.setText("Ha ocurrido un error de conexión. Vuelva a intentar en unos minutos.".toUpperCase());
                    }
                }
            } catch (Exception e)   {
                e.printStackTrace();
            }
            // Stops the spinner on every path, including after a caught exception.
            swipeContainer.setRefreshing(false);

        }

    }


}
