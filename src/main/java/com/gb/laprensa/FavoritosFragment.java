/*
 * Lists the news stories stored locally as favorites. Portrait mode uses a ListView; landscape
 * uses a two-column RecyclerView grid. cargarNoticias re-reads the favorites from
 * RepositorioNoticia and builds a new adapter for whichever mode esLanscape selects. It runs on
 * view creation, on configuration change and after deleting. A toolbar "Editar"/"Cancelar" item
 * toggles edit mode, which shows buttons to select every story or to unfavorite the selected ones,
 * persisting each change through RepositorioNoticia.actualizar. Outside edit mode, tapping a story
 * collects the ids and origins of the list and hands them with the tapped index to the host
 * through OnCategoriaInteraction.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.FavoritosViewHolder;
import com.gb.laprensa.listview.ListaFavoritoRecyclerAdapter;
import com.gb.laprensa.listview.ListaFavoritosAdapter;
import com.gb.laprensa.listview.ListaNoticiasAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritosFragment extends Fragment implements Toolbar.OnMenuItemClickListener{
    Button seleccionarTodos,borrarTodos;
    Context con;
    boolean esDFP,cargandoNoticias;
    List<Noticia> lstNoticiasFavoritas;
    TextView nohaydatos;
    boolean modoEdicion;
    private ListaFavoritosAdapter listAdapter;
    ListaFavoritoRecyclerAdapter mAdaptadorRecycler;
    private OnCategoriaInteraction mListener;
    int paginacion,total_registros;
    /**
     * Ad views keyed by string, handed to ListaFavoritosAdapter; each one's banner is destroyed in
     * onDestroyView.
     */
    private Map<String, View> anuncios = new HashMap<String, View>();
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    static int idCategoria;
    SharedPreferences prefs;
    ListView mLista;
    RecyclerView recyclerView;
    /**
     * Static and shared across instances; it picks which of the two list widgets cargarNoticias
     * fills.
     */
    static boolean esLanscape;
    GridLayoutManager gridLayoutManager;
    private FirebaseAnalytics mFirebaseAnalytics=null;
    LinearLayout layoutBotones;
    View vista;
    private Toolbar toolbar;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both adapters are dropped so that cargarNoticias builds fresh ones for the new
        // orientation.
        lstNoticiasFavoritas = RepositorioNoticia.obtenerNoticiasFavoritas(con);
        listAdapter = null;
        mAdaptadorRecycler = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            esLanscape = true;

            mLista.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            esLanscape = false;
            mLista.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        cargarNoticias();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement the interface, and story taps are
        // then ignored.
        if (context instanceof OnCategoriaInteraction) {
            mListener = (OnCategoriaInteraction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
     * Evento de ciclo vida.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_favoritos, container, false);
        vista = v;
        con = getContext();
        prefs = getContext().getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        this.setHasOptionsMenu(true);

        // Set up the toolbar
        toolbar =  (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar belongs to the activity, so the host layout must contain R.id.toolbar; this
        // fragment becomes its menu click handler.
        toolbar.setOnMenuItemClickListener(this);
        toolbar.inflateMenu(R.menu.main);

        // Every new view starts outside edit mode, whatever state the previous view had.
        modoEdicion=false;



        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // Without arguments, or without the key, the category defaults to -1.
            idCategoria = bundle.getInt("idCategoria", -1);
        }
        else
        {
            idCategoria=-1;
        }
        getActivity().setTitle("FAVORITOS");

        // Analytics errors are swallowed so the screen still loads.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "FavoritosFragment", null);
        }
        catch(Exception ex)
        {

        }


        //Paginacion por defecto
        paginacion = 1;
        total_registros = 21;

        mLista = (ListView) v.findViewById(R.id.listItemsFavoritas);
        mLista.setOnItemClickListener(noticiasItemClick);


        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Two columns; the span lookup set in cargarNoticias lets some item types span both.
        gridLayoutManager = new GridLayoutManager(con, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        nohaydatos = (TextView)v.findViewById(R.id.nohaydatos);
        nohaydatos.setVisibility(View.GONE);
        cargandoNoticias=false;
        // Orientation is read once here; later rotations update it through onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            esLanscape = true;
        } else {
            esLanscape = false;
        }

        layoutBotones = (LinearLayout)v.findViewById(R.id.vistaBotones);
        seleccionarTodos = (Button)v.findViewById(R.id.btSelecionarTodos);
        seleccionarTodos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Marks every favorite as selected in the data first; the branches below only
                // refresh what is drawn.
                for (Noticia noticia : lstNoticiasFavoritas) {
                    noticia.setSeleccionada(true);
                }
            if(esLanscape)
                {
                    mAdaptadorRecycler.notifyDataSetChanged();
                }
                else
                {
                    // For each position, a row view is built with getView(i, null, null), and its
                    // holder's checkbox is shown and checked to match the item.
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        Noticia noticia = listAdapter.getItem(i);
                        noticia.setSeleccionada(true);
                        View view = mLista.getAdapter().getView(i, null, null);
                        FavoritosViewHolder holder = (FavoritosViewHolder) view.getTag();
                        holder.getCheckBox().setVisibility(View.VISIBLE);
                        holder.getCheckBox().setChecked(noticia.isSeleccionada());
                    }

                    // Setting the adapter again makes the ListView rebuild its rows from the
                    // updated items.
                    mLista.setAdapter(listAdapter);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                // This refresh only applies when the list's adapter is a
                                // HeaderViewListAdapter wrapping a ListaNoticiasAdapter; otherwise
                                // the cast throws and the exception is just printed.
                                HeaderViewListAdapter h = (HeaderViewListAdapter) mLista.getAdapter();
                                ((ListaNoticiasAdapter) h.getWrappedAdapter()).notifyDataSetChanged();
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        });

        borrarTodos = (Button)v.findViewById(R.id.btBorrarSeleccionados);
        borrarTodos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // First pass: each selected story loses its favorite flag and is saved.
                    for (int i = 0; i < lstNoticiasFavoritas.size(); i++) {
                        Noticia noticia = lstNoticiasFavoritas.get(i);
                        if(noticia.isSeleccionada()) {
                            noticia.setFavorita(false);
                            RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, con);
                        }

                    }
                // Second pass: clears the selection on every story and saves again, so no
                // selection carries over to the reload below.
                for (Noticia noticia : lstNoticiasFavoritas) {
                    noticia.setSeleccionada(false);
                    RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, con);

                }
                //recargo lista de noticias
                cargarNoticias();
            }
        });


        cargarNoticias();
        return vista;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


        Collection<View> adCollection = anuncios.values();
        for (View adView : adCollection) {

            // Only ad views that contain a banner with R.id.banner are destroyed.
            PublisherAdView DFPTopAdView = (PublisherAdView) adView.findViewById(R.id.banner);
            if (DFPTopAdView != null) {
                DFPTopAdView.destroy();
            }
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);


        // Inflating only into an empty menu keeps the main menu from being added twice.
        if (menu.size() == 0) {
            getActivity().getMenuInflater().inflate(R.menu.main,menu);
        }


    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.action_editar:
                // Edit state is kept in the item title: "Editar" enters edit mode and relabels the
                // item "Cancelar"; any other title leaves edit mode and restores "Editar".
                if (item.getTitle().equals("Editar")) {
                    modoEdicion = true;
                    item.setTitle("Cancelar");
                    layoutBotones.setVisibility(View.VISIBLE);
                } else  {

                    modoEdicion = false;
                    item.setTitle("Editar");
                    layoutBotones.setVisibility(View.GONE);
                    // On cancel, every story's selection is cleared. Landscape notifies the grid
                    // once per story; portrait hides and unchecks the checkbox on a row view built
                    // for each position.
                    for (int i=0; i < lstNoticiasFavoritas.size();i++){
                        Noticia noticia = lstNoticiasFavoritas.get(i);
                        noticia.setSeleccionada(false);
                        if(esLanscape)
                        {
                            mAdaptadorRecycler.notifyDataSetChanged();
                        }
                        else
                        {                        View view = mLista.getAdapter().getView(i, null, null);
                            FavoritosViewHolder holder = (FavoritosViewHolder) view.getTag();
                            holder.getCheckBox().setVisibility(View.GONE);
                            holder.getCheckBox().setChecked(noticia.isSeleccionada());}
                    }
                }
                return true;
        }
        // Items other than action_editar are not consumed.
        return false;
    }



    public void cargarNoticias() {

        // Reloading always replaces the list, so selection flags held only in memory are lost.
        lstNoticiasFavoritas = RepositorioNoticia.obtenerNoticiasFavoritas(con);

        try {
            // The empty-state message is only shown here, never hidden.
            if (lstNoticiasFavoritas.size() == 0) {
                nohaydatos.setVisibility(View.VISIBLE);

            }


            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The screen diagonal in inches decides tablet mode: 1080×1920 px at 420 dpi gives
            // 2.57 by 4.57 inches, a diagonal of about 5.24, which is under 6.5, so esTablet is
            // false.
            float yInches = dm.heightPixels / dm.ydpi;
            float xInches = dm.widthPixels / dm.xdpi;
            double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

            boolean esTablet=false;
            if (diagonalInches >= 6.5) {
                esTablet=true;
            } else {
                esTablet=false;
            }



            if(esLanscape) {
                recyclerView.setVisibility(View.VISIBLE);
                mLista.setVisibility(View.GONE);
                // The tablet flag only reaches the grid adapter; the portrait list adapter does
                // not receive it.
                mAdaptadorRecycler = new ListaFavoritoRecyclerAdapter(con, lstNoticiasFavoritas,esTablet);
                recyclerView.setAdapter(mAdaptadorRecycler);

                // Item view types 0 and 2 take the full width (2 columns); type 1 and any other
                // type take a single column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (mAdaptadorRecycler.getItemViewType(position)) {
                            case 0:
                            case 2:
                                return gridLayoutManager.getSpanCount();
                            case 1:
                                return 1;
                            default:
                                return 1;
                        }
                    }
                });

                mAdaptadorRecycler.SetOnItemClickListener(recyclerItemClick);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                mLista.setVisibility(View.VISIBLE);
                listAdapter=null;
                // A new adapter is built on each load instead of updating the old one.
                listAdapter = new ListaFavoritosAdapter(getContext(), lstNoticiasFavoritas, anuncios,esLanscape,esDFP);
                mLista.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }


    }


    /**
     * Handles grid taps: copies the id and origin of each non-null story, then opens the tapped
     * one unless its id is 0.
     */
    private final ListaFavoritoRecyclerAdapter.OnItemClickListener recyclerItemClick = new ListaFavoritoRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(List<Noticia> lst, View view, int selectIndex) {
                List<Noticia> listNoticias=new ArrayList<Noticia>();

                    // The copy is only filled in landscape, the only mode in which the grid is
                    // shown.
                    if (esLanscape) {
                        for (int r = 0; r < lst.size(); r++) {
                            Noticia noticiaObj = lst.get(r);
                            if(noticiaObj!=null) {
                                Noticia n = new Noticia();
                                n.setId_Noticia(noticiaObj.getId_Noticia());
                                n.setOrigen(noticiaObj.getOrigen());
                                listNoticias.add(n);
                            }
                        }
                    }


                // An entry with id 0 is ignored, so tapping it opens nothing.
                if(listNoticias.get(selectIndex).getId_Noticia()==0)
                {}
                else {
                    if(selectIndex<=listNoticias.size()) {
                        OnNoticiaSeleccionda(listNoticias, selectIndex);
                    }
                }

            }
    };

    /*
 * Evento itemclick del listview de noticias.
 */
    private final AdapterView.OnItemClickListener noticiasItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //PROCESO CUANDO SE SELECCIONA LA FAVORITA
            if(!modoEdicion) {

                List<Noticia> listNoticias=new ArrayList<Noticia>();

                // Every adapter item is copied in order, so position indexes the same item in
                // listNoticias.
                for (int r = 0; r < parent.getAdapter().getCount(); r++) {
                    Noticia noticiaObj= (Noticia)parent.getAdapter().getItem(r);
                    listNoticias.add(r, noticiaObj);

                }

                if(listNoticias.get(position).getId_Noticia()==0)
                {}
                else{

                    OnNoticiaSeleccionda(listNoticias, position);
                }
            }
            else
            {

                //EN MODO EDICION SELECCIONO CADA ITEM MARCADO
                Noticia noticia = listAdapter.getItem(position);
                // Toggling only changes the data; the lines below make the checkbox visible only
                // while the story is selected.
                noticia.toggleChecked();
                FavoritosViewHolder holder = (FavoritosViewHolder) view.getTag();

                if(noticia.isSeleccionada())
                {
                    holder.getCheckBox().setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.getCheckBox().setVisibility(View.GONE);
                }
                holder.getCheckBox().setChecked(noticia.isSeleccionada());
            }

        }
    };


    /**
     * Converts the stories to NoticiasId entries in the same order, so noticiaActual still indexes
     * the tapped story. These go to the host with the "FAVORITOS" and "LA PRENSA" labels; nothing
     * happens when there is no host listener.
     */
    private void OnNoticiaSeleccionda(List<Noticia> cNoticias, int noticiaActual) {


        ArrayList<NoticiasId> lstNoticias=new ArrayList<NoticiasId>();
        for (int r = 0; r < cNoticias.size(); r++) {
            NoticiasId noticiaAux = new NoticiasId();
            noticiaAux.setId_Noticia(cNoticias.get(r).getId_Noticia());
            noticiaAux.setOrigen(cNoticias.get(r).getOrigen());
            lstNoticias.add(r,noticiaAux);
        }




        //Send Noticia Selected
        if (mListener != null) {

            mListener.onNoticiaSeleccionada(lstNoticias, noticiaActual,true,"FAVORITOS","LA PRENSA");

        }

    }

}
