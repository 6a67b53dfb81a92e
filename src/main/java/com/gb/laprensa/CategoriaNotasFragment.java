/*
 * Shows one news category, or the front page when idCategoria is -1, as a six-column grid that
 * fills first from stored items and then from the network. onCreateView reads the stored list into
 * lstNoticias, then starts DownloadTask when nothing is stored or RegreshListTask otherwise. Both
 * tasks merge fetched items at the head of lstNoticias, InsertarItemAnuncio re-inserts ad rows
 * with id 0, and cargarNoticias builds or refreshes the adapter. Reaching the end of the grid
 * starts MasNoticiasTask, which appends the next page from paginacion and total_registros while
 * cargandoNoticias blocks a second request. On the front page a video playlist is kept in
 * SharedPreferences and spliced into a copy of the list; item clicks go to the host through
 * OnCategoriaInteraction.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioCategoria;
import com.gb.laprensa.database.RepositorioMowPlayer;
import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaNoticiasPortadaRecyclerAdapter;
import com.gb.laprensa.listview.ListaNoticiasRecyclerAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.resources.AlertDialogFactory;
import com.gb.laprensa.resources.Anuncios;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriaNotasFragment extends Fragment {
    /**
     * The list on screen, holding news with positive ids and ad placeholders with id 0. It stays
     * null until the first view is built and then survives view rebuilds of this instance.
     */
    private List<Noticia_Lista> lstNoticias;
    /**
     * Written by DownloadTask and MasNoticiasTask in the background and read in their
     * onPostExecute. DownloadTask sets it back to null once it is merged.
     */
    private List<Noticia_Lista> lstTmpNoticias;
    private ListaNoticiasPortadaRecyclerAdapter mAdaptadorPortadaRecycler;
    /**
     * Set when the scroll listener starts MasNoticiasTask and cleared by that task, so that only
     * one page request runs at a time.
     */
    private boolean cargandoNoticias;

    private OnCategoriaInteraction mListener;
    private Context context;
    /**
     * -1 selects the front page: the "PORTADA" label on clicks, the playlist download and the
     * video block in cargarNoticias.
     */
    private int idCategoria;
    private String categoria, tabhost, origen, title;
    private RecyclerView recyclerView;
    private ProgressBar pb;
    private TextView mensaje;
    /**
     * The page number and page size passed to every repository call. They start at 1 and 21; the
     * scroll listener derives later pages and may lower the size.
     */
    private int paginacion, total_registros;
    private SwipeRefreshLayout swipeContainer2;
    private GridLayoutManager gridLayoutManager;
    private boolean esLanscape;
    private RelativeLayout footer;
    private SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String playList;

    LayoutInflater inflater;
    private View vista;
    /**
     * Chosen in onCreateView from the open counter stored under anuncioPref, and passed to the
     * adapter.
     */
    boolean esDFP;
    /**
     * onDestroyView destroys the banner inside each view held here.
     */
    private Map<String, View> anuncios = new HashMap<String, View>();
    /**
     * Preference keys as they stand: the first holds the time of the last old-news cleanup, the
     * second holds the open counter that picks esDFP.
     */
    private String bluethootPref = "bluethootPref", anuncioPref = "anuncioPref";

    /**
     * Packs the category id, name and tab host flag into the arguments. "origen" and "title" are
     * not set here, so onCreateView falls back to "LA PRENSA" and an empty title.
     */
    public static CategoriaNotasFragment newInstance(int idCategoria, String categoria, String tabHost) {
        CategoriaNotasFragment fragment = new CategoriaNotasFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("idCategoria", idCategoria);
        bundle.putString("categoria", categoria);
        bundle.putString("tabhost", tabHost);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * tabhost starts as "" so it is not null before the arguments are read.
     */
    public CategoriaNotasFragment() {
        tabhost = "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        lstNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, origen);
        // Nulling the adapter makes cargarNoticias build a new adapter and span lookup with the
        // new esLanscape value.
        mAdaptadorPortadaRecycler = null;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            esLanscape = true;
        } else
            esLanscape = false;

            recyclerView.setVisibility(View.VISIBLE);
            swipeContainer2.setVisibility(View.VISIBLE);

        if (Utilidades.hayInternet(context))
            InsertarItemAnuncio(lstNoticias);

            cargarNoticias();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        context = getContext();
        this.inflater = inflater;
        vista = this.inflater.inflate(R.layout.fragment_categoria_nota, null);

        pb = (ProgressBar)vista.findViewById(R.id.pb_carga);
        pb.setVisibility(View.GONE);

        footer = (RelativeLayout) vista.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        // The same preferences file holds the ad counter, the cleanup time and the front page
        // playlist.
        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);

        Bundle arguments = getArguments();
        // The saved state holds the same keys as the arguments, title aside: a recreated fragment
        // leaves the title empty.
        if (savedInstanceState == null) {
            idCategoria = arguments.getInt("idCategoria", -1);
            categoria = arguments.getString("categoria");
            // The origin decides which argument slot the tasks use when they call the repository:
            // "LA PRENSA" goes in the fifth slot, any other origin in the sixth.
            origen = arguments.getString("origen", "LA PRENSA");
            title = arguments.getString("title", "");
            tabhost  = arguments.getString("tabhost", "");
        } else {
            idCategoria = savedInstanceState.getInt("idCategoria", -1);
            categoria = savedInstanceState.getString("categoria");
            tabhost  = savedInstanceState.getString("tabhost");

            origen = savedInstanceState.getString("origen", "LA PRENSA");
            title = "";
        }

        //Definicion del título
        if (!title.equals("")) {
            getActivity().setTitle(title);
        }

        // Each new view starts again from page 1 with a page size of 21.
        paginacion = 1;
        total_registros = 21;

        //FireBase
        try {
            // Any analytics failure is ignored so that it cannot stop the view from being built.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "CategoriaNotasFragment", null /* class override */);
        } catch (Exception ex){}

        recyclerView = (RecyclerView) vista.findViewById(R.id.recycler_view);
        swipeContainer2 = (SwipeRefreshLayout) vista.findViewById(R.id.srlContainer2);
        // Pull to refresh goes back to page 1 and merges that page at the head of the list.
        // Offline it only stops the spinner.
        swipeContainer2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                if (Utilidades.hayInternet(context)) {
                    paginacion = 1;
                    new RegreshListTask().execute("");
                } else {
                    swipeContainer2.setRefreshing(false);
                }
            }

        });

        cargandoNoticias = false;
        mensaje = (TextView)vista.findViewById(R.id.id_mensaje);

        // When no cleanup time is stored yet, the default makes ultimaVez equal to ahora, which
        // the cleanup check below treats as a first run.
        long ahora = Calendar.getInstance().getTimeInMillis();
        long ultimaVez = prefs.getLong(bluethootPref, ahora);
        // Trace of the counter: opens with a value of 1 to 5 use DFP and store the value plus one,
        // and 6 to 10 do not use DFP. A value of 11 uses DFP and resets to 1. The cycle is
        // therefore 11 opens, 6 with DFP and 5 without.
        int contadorAnuncio = prefs.getInt(anuncioPref, 1);

        //El tipo de anuncio alterna cada 5 aperturas
        if (contadorAnuncio <= 5) {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, ++contadorAnuncio).apply();
        } else if (contadorAnuncio <= 10) {
            esDFP = false;
            prefs.edit().putInt(anuncioPref, ++contadorAnuncio).apply();
        } else {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, 1).apply();
        }

        // The six columns let the span lookup in cargarNoticias give a row either the full width
        // (6) or half (3).
        gridLayoutManager = new GridLayoutManager(context, 6);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The cache keeps up to 19 off-screen item views, so recently scrolled rows are not
        // rebound.
        recyclerView.setItemViewCacheSize(19);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false only at the bottom of the list. cargandoNoticias
                // keeps a slow page from being requested twice.
                if (!recyclerView.canScrollVertically(1) && !cargandoNoticias && Utilidades.hayInternet(context)) {
                    footer.setVisibility(View.VISIBLE);
                    // Only news rows count: ads (id 0) and the front page's video rows (-1, -2)
                    // share the list. The page size only ever shrinks, to one more than the news
                    // held, and the page number follows from it. With 20 news it is 21/21 + 1 =
                    // page 2. With 10 news the size becomes 11, giving 11/11 + 1 = page 2. With 45
                    // news and size 21 it is 46/21 + 1 = page 3.
                    int noticias = 0;
                    for (int i = 0; i < lstNoticias.size(); i++) {
                        if (lstNoticias.get(i).getId_Noticia() > 0) noticias++;
                    }
                    if (total_registros > noticias + 1) {
                        total_registros = noticias + 1;
                    }
                    paginacion = ((noticias + 1) / total_registros) + 1;
                    cargandoNoticias = true;
                    new MasNoticiasTask().execute("");

                    // The front page also refreshes its playlist with each page request.
                    if (idCategoria == -1) {
                        new DownloadMowPlayer().execute("");
                    }
                }
            }

        });

        // Read on every view build, because the span lookup and the adapter depend on it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            esLanscape = true;
        } else
            esLanscape = false;

            recyclerView.setVisibility(View.VISIBLE);
            swipeContainer2.setVisibility(View.VISIBLE);

        // lstNoticias is null only the first time a view is built, and a rebuilt view shows the
        // list this instance already holds through a new adapter. Stored items are shown at once,
        // before any network result.
        if (lstNoticias == null) {
            lstNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, origen);
            if (lstNoticias.size() > 0) {
                if (Utilidades.hayInternet(context))
                    InsertarItemAnuncio(lstNoticias);

                cargarNoticias();
            }
        } else if (lstNoticias.size() > 0) {
            mAdaptadorPortadaRecycler = null;
            cargarNoticias();
        }

        // When online with nothing stored, the full download runs behind the spinner. When online
        // with stored items, only the first page is merged. Offline, nothing is fetched and the
        // stored items stay as they are.
        if (Utilidades.hayInternet(context) && lstNoticias.size() == 0) {
            DownloadTask obj = new DownloadTask();
            swipeContainer2.setRefreshing(true);
            obj.execute("");

            //Reviso si hay registros en el Playlist
            if (idCategoria == -1) {
                new DownloadMowPlayer().execute("");
            }
        } else if (Utilidades.hayInternet(context)) {
            RegreshListTask obj = new RegreshListTask();
            obj.execute("");

            //Reviso si hay registros en el Playlist
            if (idCategoria == -1) {
                // Here the spinner shows only on the front page; RegreshListTask stops it when it
                // finishes.
                swipeContainer2.setRefreshing(true);
                new DownloadMowPlayer().execute("");
            }
        }

        //Limpieza de noticias antiguas como máximo una vez al día
        if (ahora - DateUtils.DAY_IN_MILLIS > ultimaVez) {
            // The time is stored even when offline, so a skipped cleanup waits another day.
            // Example: with a stored time 25 hours old, the current time is stored and old news is
            // deleted if online; with one 23 hours old, nothing happens.
            prefs.edit().putLong(bluethootPref, ahora).apply();

            if (Utilidades.hayInternet(context)) {
                RepositorioNoticia.eliminarNoticiasAntiguas(context);
            }
        } else if (ahora == ultimaVez){
            prefs.edit().putLong(bluethootPref, ahora).apply();
        }

        return vista;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("idCategoria", idCategoria);
        outState.putString("origen", origen);
        outState.putString("categoria", categoria);
        outState.putString("tabhost", tabhost);
    }

    /**
     * With an empty list it only stops the spinner and leaves the message as it is. Otherwise it
     * builds a new adapter when mAdaptadorPortadaRecycler is null and just notifies the existing
     * one when it is not. Any exception, including a malformed playlist entry, also only stops the
     * spinner and leaves no new adapter.
     */
    public void cargarNoticias() {
        try {
            DisplayMetrics dm;
            if (lstNoticias.size() > 0) {
                dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // The physical size in inches is derived from pixels and dots per inch. Example:
                // 1080 by 1920 pixels at 420 dpi gives 2.57 by 4.57 inches, a diagonal of about
                // 5.2, so the screen is not a tablet.
                float height = (float) dm.heightPixels / dm.ydpi;
                float width = (float) dm.widthPixels / dm.xdpi;
                double screenInches = Math.sqrt(width * width + height * height);

                boolean esTablet = screenInches >= 6.5;
                boolean esEditorial = false;

                // Opinion sections are matched by their exact category name.
                if (categoria != null)
                    esEditorial = (categoria.equals("Editorial") || categoria.equals("Columna del día") || categoria.equals("Opinión") || categoria.equals("Cartas al Director"));

                // The playlist is read again on each call, because the download tasks may have
                // stored a newer one.
                prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
                playList = prefs.getString("playlist", null);

                boolean flagAdaptador = false;
                if (mAdaptadorPortadaRecycler == null) {
                    flagAdaptador = true;

                    //se obtienen los videos
                    List<Noticia_Lista> lstTmpPosicionNoticias = new ArrayList<>();
                    boolean isAnuncioPublicado = false;
                    boolean fueAgregadoVideos = false;
                    Noticia_Lista noticiaTmp = null;
                    JSONArray tempArray = null;

                    // On the front page with a playlist, the adapter gets a copy of the list with
                    // a video block: a header row with id -2 and up to two video rows with id -1.
                    // The block follows the item at index 4 when no ad appears up to there;
                    // otherwise it follows index 5. Online, the first ad sits at index 3, so the
                    // block comes after the sixth row.
                    if (idCategoria == -1 && playList != null && !playList.isEmpty()) {
                        for (int i = 0; i < lstNoticias.size(); i++) {

                            if (lstNoticias.get(i).getId_Noticia() == 0) {
                                isAnuncioPublicado = true;
                            }

                            if (i == 4 && !isAnuncioPublicado) {
                                noticiaTmp = lstNoticias.get(i);
                                lstTmpPosicionNoticias.add(noticiaTmp);

                                Noticia_Lista video = new Noticia_Lista();
                                video.setId_Noticia(-2);

                                lstTmpPosicionNoticias.add(video);
                                tempArray = new JSONArray(playList);
                                // The count stops the playlist loop after two videos, however many
                                // entries it has.
                                int cantidadVideos = 1;

                                for (int j = 0; j < tempArray.length(); j++) {

                                    // Each entry needs title, description, thumbnail.jpg and code;
                                    // a missing key throws, and the outer catch leaves the adapter
                                    // unbuilt.
                                    String titulo = tempArray.getJSONObject(j).getString("title");
                                    String resumen = tempArray.getJSONObject(j).getString("description");
                                    String imagen = tempArray.getJSONObject(j).getJSONObject("thumbnail").getString("jpg");
                                    String codigo = tempArray.getJSONObject(j).getString("code");

                                    video = new Noticia_Lista();

                                    video.setId_Noticia(-1);
                                    video.setTitulo(titulo);
                                    video.setImagen_Destacada(imagen);
                                    video.setResumen(resumen);
                                    // The video code is carried in the author field, which the
                                    // click handlers read back to play it.
                                    video.setAutor(codigo);

                                    lstTmpPosicionNoticias.add(video);

                                    if (cantidadVideos == 2) {
                                        break;
                                    } else {
                                        cantidadVideos++;
                                    }
                                }

                                fueAgregadoVideos = true;
                            } else if (i == 5 && !fueAgregadoVideos) {
                                noticiaTmp = lstNoticias.get(i);
                                lstTmpPosicionNoticias.add(noticiaTmp);

                                Noticia_Lista video = new Noticia_Lista();
                                video.setId_Noticia(-2);

                                lstTmpPosicionNoticias.add(video);
                                tempArray = new JSONArray(playList);
                                int cantidadVideos = 1;

                                for (int j = 0; j < tempArray.length(); j++) {

                                    String titulo = tempArray.getJSONObject(j).getString("title");
                                    String resumen = tempArray.getJSONObject(j).getString("description");
                                    String imagen = tempArray.getJSONObject(j).getJSONObject("thumbnail").getString("jpg");
                                    String codigo = tempArray.getJSONObject(j).getString("code");

                                    video = new Noticia_Lista();
                                    video.setId_Noticia(-1);
                                    video.setTitulo(titulo);
                                    video.setImagen_Destacada(imagen);
                                    video.setResumen(resumen);
                                    video.setAutor(codigo);

                                    lstTmpPosicionNoticias.add(video);

                                    if (cantidadVideos == 2) {
                                        break;
                                    } else {
                                        cantidadVideos++;
                                    }
                                }
                            } else {
                                noticiaTmp = lstNoticias.get(i);
                                lstTmpPosicionNoticias.add(noticiaTmp);
                            }
                        }
                    } else {
                        // Without a video block, the adapter holds lstNoticias itself, so later
                        // changes to that list show after notifyDataSetChanged.
                        lstTmpPosicionNoticias = lstNoticias;
                    }

                    mAdaptadorPortadaRecycler = new ListaNoticiasPortadaRecyclerAdapter(context, lstTmpPosicionNoticias, esTablet, esLanscape, esDFP, false, esEditorial, true);
                }

                if (flagAdaptador) {
                    recyclerView.setAdapter(mAdaptadorPortadaRecycler);
                    // View type 4 always takes half the width (3 of 6 columns), and type 1 takes
                    // half only in landscape, so two of those rows sit side by side. Every other
                    // type takes the full span count.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {
                            int spanSize = 0;
                            int tipoVista = mAdaptadorPortadaRecycler.getItemViewType(position);

                            if (esLanscape) {
                                if (tipoVista == 4)
                                    spanSize = 3;
                                else if (tipoVista == 3)
                                    spanSize = gridLayoutManager.getSpanCount();
                                else if (tipoVista == 2)
                                    spanSize = gridLayoutManager.getSpanCount();
                                else if (tipoVista == 1)
                                    spanSize = 3;
                                else
                                    spanSize = gridLayoutManager.getSpanCount();
                            } else {
                                if (tipoVista == 4)
                                    spanSize = 3;
                                else if (tipoVista == 3)
                                    spanSize = gridLayoutManager.getSpanCount();
                                else if (tipoVista == 2)
                                    spanSize = gridLayoutManager.getSpanCount();
                                else if (tipoVista == 1)
                                    spanSize = gridLayoutManager.getSpanCount();
                                else
                                    spanSize = gridLayoutManager.getSpanCount();
                            }

                            return spanSize;
                        }
                    });

                    // Only the front page listener is registered, so clicks can also open the
                    // video section.
                    mAdaptadorPortadaRecycler.SetOnItemClickListener(recyclerPortadaItemClick);
                } else {
                    mAdaptadorPortadaRecycler.notifyDataSetChanged();
                }

                mensaje.setVisibility(View.GONE);
            }

            // The spinner stops on every path, including an empty list.
            swipeContainer2.setRefreshing(false);
        } catch (Exception ex) {
            swipeContainer2.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        for (Map.Entry<String, View> entry : anuncios.entrySet()) {
            PublisherAdView mAdView = (PublisherAdView) entry.getValue().findViewById(R.id.banner);
            if (mAdView != null) {
                mAdView.destroy();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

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

    /**
     * The front page reports "PORTADA" with the origin "LA PRENSA". Other categories report their
     * stored name in upper case and this fragment's origin; a failed lookup is only printed.
     */
    private void OnNoticiaSeleccionda(List<NoticiasId> lstNoticiaId, int posicion) {
        if (mListener != null) {
            try {
                String cat = "";
                String org = "";

                if (idCategoria == -1) {
                    cat = "PORTADA";
                    org = "LA PRENSA";
                } else {
                    Categoria objCat = RepositorioCategoria.obtenerCategoriasById(context, idCategoria, origen);
                    cat = objCat.getNombre().toUpperCase();
                    org = origen;
                }

                mListener.onNoticiaSeleccionada(lstNoticiaId, posicion, true, cat, org);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opened by a click on the video header row (id -2).
     */
    private void cargarseccionvideos() {
        if (mListener != null) {
            mListener.cargarseccionVideos();
        }
    }
    /**
     * The code comes from the author field of a video row. Offline, an alert is posted 100 ms
     * later through a Handler on the calling thread's looper.
     */
    private void cargarVideo(String id) {
        if (mListener != null) {
            try {
                if (Utilidades.hayInternet(context)) {
                    mListener.cargarVideo(id);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogFactory.mensajeAlerta(context, "Alerta", "Se necesita una conexión a Internet para poder visualizar el video.");
                        }
                    }, 100);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A tab host of "N" reports the category name; any other value, null included, reports only
     * the origin. A category with no name leaves the label empty.
     */
    private void OnNoticiaSelecciondaLandscape(List<NoticiasId> lstNoticiaId, int posicion) {
        if (mListener != null) {
            try {
                Categoria objCat;
                String org = "";
                String cat = "";

                if (idCategoria == -1) {
                    cat = "PORTADA";
                    org = "LA PRENSA";
                } else {
                    objCat = RepositorioCategoria.obtenerCategoriasById(context, idCategoria, origen);
                    if (objCat.getNombre() != null)
                        cat = objCat.getNombre().toUpperCase();
                    org = origen;
                }

                if (tabhost != null && tabhost.equals("N"))
                    mListener.onNoticiaSeleccionada(lstNoticiaId, posicion, true, cat, org);
                else
                    mListener.onNoticiaSeleccionadaSinCategoria(lstNoticiaId, posicion, org);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * First removes every existing ad row, so that it can be called again after each merge without
     * ads piling up. It then places ads by the number of news left. Fewer than 4 gives one ad at
     * the end with the first banner. Otherwise ads go after every fifth item, cycling through the
     * banner list.
     */
    private void InsertarItemAnuncio(List<Noticia_Lista> lstNoticias) {
        if (lstNoticias == null || lstNoticias.isEmpty()) {
            return;
        }

        int tamanio = lstNoticias.size();
        int j = 0;

        try {
            for (int i = 0; i < tamanio; i++) {
                // The list shrinks while tamanio stays fixed, so the size check and the step back
                // keep the index valid and stop adjacent ads from being skipped.
                if (i < lstNoticias.size() && lstNoticias.get(i).getId_Noticia() == 0) {
                    lstNoticias.remove(i);
                    i--;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        int anuncioCant = Anuncios.ESTANDAR_BANNERS.length;
        int size = lstNoticias.size();

        if (size < 4)
        {
            Noticia_Lista objAnuncio = new Noticia_Lista();
            objAnuncio.setId_Noticia(0);
            objAnuncio.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[0]);
            lstNoticias.add(objAnuncio);
        } else {
            // Insertions shift later items, so the ads land after 3 news and then after every 4.
            // Example: 10 news give ads at index 3 (i = 2) and index 8 (i = 7), and i = 12 ends
            // the loop.
            for (int i = 2; i < size; i = i + 5)
            {
                Noticia_Lista objAnuncio = new Noticia_Lista();
                objAnuncio.setId_Noticia(0);
                objAnuncio.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[j]);

                if ((i + 1) <= size)
                    lstNoticias.add((i + 1), objAnuncio);
                else
                    lstNoticias.add(objAnuncio);

                j += 1;
                if (j == anuncioCant)
                    j = 0;
            }
        }
    }

    /**
     * The first download, used when nothing is stored. It fetches page paginacion of size
     * total_registros and, on the front page, the playlist in the same background run.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        JSONObject json = null;

        @Override
        protected String doInBackground(String... params) {

            try {
                if ("LA PRENSA".equals(origen)) {
                    lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, origen, null);
                    if (idCategoria == -1) {
                        json = RepositorioMowPlayer.obtenerPlayList();
                    }
                } else
                    lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, null, origen);
            } catch (Exception ex) { }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // With nothing fetched, the message text depends on whether the device is online at
            // that moment.
            if (lstTmpNoticias == null || lstTmpNoticias.size() == 0) {
                mensaje.setVisibility(View.VISIBLE);

                if (Utilidades.hayInternet(context))
                    mensaje.setText("No se encontró ninguna noticia para esta sección.".toUpperCase());
                else
                    mensaje.setText("Ha ocurrido un error de conexión. Vuelva a intentar en unos minutos.".toUpperCase());
            } else {
                mensaje.setVisibility(View.GONE);

                // This repeats the daily cleanup check from onCreateView with the same stored
                // time.
                long ahora = Calendar.getInstance().getTimeInMillis();
                prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
                long ultimaVez = prefs.getLong(bluethootPref, ahora);

                if (ahora - DateUtils.DAY_IN_MILLIS > ultimaVez)
                {
                    prefs.edit().putLong(bluethootPref, ahora).apply();

                    if (Utilidades.hayInternet(context))
                        RepositorioNoticia.eliminarNoticiasAntiguas(context);
                } else if (ahora == ultimaVez)
                    prefs.edit().putLong(bluethootPref, ahora).apply();

                // For each fetched id, the first held item with that id is removed, and the
                // fetched items are then put at the head in their order. Example: held [5, 4, 3]
                // and fetched [6, 5] give [4, 3] and then [6, 5, 4, 3].
                Iterator<Noticia_Lista> it = lstTmpNoticias.listIterator();
                while(it.hasNext()) {
                    int id = it.next().getId_Noticia();

                    for (int i = 0; i < lstNoticias.size(); i++)
                    {
                        if (lstNoticias.get(i).getId_Noticia() == id)
                        {
                            lstNoticias.remove(i);
                            break;
                        }
                    }
                }

                for (int i = 0; i < lstTmpNoticias.size(); i++) {
                    lstNoticias.add(i, lstTmpNoticias.get(i));
                }
            }

            // Cleared so that a later MasNoticiasTask does not read a stale page.
            lstTmpNoticias = null;

            // Only the "data" member of the playlist response is stored. A missing member is
            // printed and the previous playlist is kept.
            if (json != null) {
                try {
                    String playlist = json.getString("data");
                    prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
                    prefs.edit().putString("playlist", playlist).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Ads are re-inserted after the merge because the merge shifts positions.
            if (Utilidades.hayInternet(context))
                InsertarItemAnuncio(lstNoticias);

            cargarNoticias();
            // This extra notify covers an adapter that cargarNoticias reused rather than rebuilt.
            try {
                if (mAdaptadorPortadaRecycler != null) {
                    mAdaptadorPortadaRecycler.notifyDataSetChanged();
                }
            } catch (Exception ex ) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Merges page paginacion at the head of the list. It runs when a view opens with stored items
     * and on pull to refresh, and it changes neither paginacion nor cargandoNoticias.
     */
    private class RegreshListTask extends AsyncTask<String, Void, String> {
        List<Noticia_Lista> lstRefresco = null;

        @Override
        protected String doInBackground(String... params) {

            try {
                // The origin decides which argument slot is used, as in DownloadTask; failures
                // leave lstRefresco null and only the ads and the display are redone.
                if ("LA PRENSA".equals(origen)) {
                    lstRefresco = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, origen, null);
                } else
                    lstRefresco = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, null, origen);
            } catch (Exception ex) { }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The spinner is stopped first, so it stops even when the merge or display fails.
            swipeContainer2.setRefreshing(false);

            // The fetched items are merged here, on the main thread, because the adapter and the
            // scroll listener read lstNoticias.
            if (lstRefresco != null && lstRefresco.size() != 0) {

                for (int i = 0; i < lstRefresco.size(); i++) {
                    int id = lstRefresco.get(i).getId_Noticia();

                    for (int j = 0; j < lstNoticias.size(); j++)
                    {
                        if ((lstNoticias.get(j).getId_Noticia() == id))
                        {
                            lstNoticias.remove(j);
                            break;
                        }
                    }
                }

                for (int i = 0; i < lstRefresco.size(); i++) {
                    lstNoticias.add(i, lstRefresco.get(i));
                }
            }

            if (Utilidades.hayInternet(context))
                InsertarItemAnuncio(lstNoticias);
            // The front page adapter may hold a copy with the video block, so it is rebuilt. Other
            // categories notify the adapter that already holds lstNoticias.
            if (idCategoria == -1) {
                mAdaptadorPortadaRecycler = null;
            }

            cargarNoticias();
        }
    }
    /**
     * Appends the page chosen by the scroll listener at the end of the list.
     */
    private class MasNoticiasTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The flag, set when the task is started, is cleared in onPostExecute only when the
            // page brought new items, came back null, or failed. A page with nothing new leaves it
            // set, so reaching the end no longer requests pages.
            try {
                if (origen.equals("LA PRENSA")) {
                    lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, origen, null);
                } else
                    lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, null, origen);
            } catch (Exception err) { }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try
            {
                if (lstTmpNoticias != null)
                {
                    // An empty "LA PRENSA" page falls back to the same page from storage.
                    if (lstTmpNoticias.size() == 0 && origen.equals("LA PRENSA"))
                    {
                        lstTmpNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, "LA PRENSA");
                    }

                    // Fetched items already held are dropped from the page, and the rest are
                    // appended. Example: held ids 1 to 21 and fetched [21, 22, 23] append only 22
                    // and 23.
                    Iterator<Noticia_Lista> it = lstTmpNoticias.listIterator();

                    while(it.hasNext()) {
                        int id = it.next().getId_Noticia();

                        for (int i = 0; i < lstNoticias.size(); i++)
                        {
                            if (lstNoticias.get(i).getId_Noticia() == id)
                            {
                                it.remove();
                            }
                        }
                    }

                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        lstNoticias.add(lstTmpNoticias.get(i));
                    }

                    if (Utilidades.hayInternet(context))
                        InsertarItemAnuncio(lstNoticias);

                    try {
                        // The front page's adapter holds its own copy of the list, with the video
                        // block, so it is built again over the longer list, at the same place.
                        if (idCategoria == -1) {
                            // Saving and restoring the layout manager state keeps the scroll
                            // position across the adapter rebuild.
                            Parcelable lugar = gridLayoutManager.onSaveInstanceState();
                            mAdaptadorPortadaRecycler = null;
                            cargarNoticias();
                            gridLayoutManager.onRestoreInstanceState(lugar);
                        } else
                            mAdaptadorPortadaRecycler.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The count is taken after duplicates are dropped, so a page holding only
                    // known items counts as zero.
                    int cantidad = lstTmpNoticias.size();

                    if (cantidad > 0)
                        cargandoNoticias = false;

                } else {
                    cargandoNoticias = false;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                cargandoNoticias = false;
            }

            // The footer is hidden on every path, even when the flag stays set.
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Ad rows (id 0) are ignored, video rows (id -1) play the code kept in the author field, and
     * other rows open the list of ids at the clicked position. Null items are left out of the id
     * list.
     */
    private final ListaNoticiasRecyclerAdapter.OnItemClickListener recyclerItemClick = new ListaNoticiasRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(List<Noticia_Lista> noticiaLista, View itemView, int posicion) {
            //Recorrer lista
            List<NoticiasId> lstNoticiaId = new ArrayList<>();
            for (int i = 0; i < noticiaLista.size(); i++) {
                Noticia_Lista item = noticiaLista.get(i);
                if (item != null) {
                    NoticiasId noticiasId = new NoticiasId();
                    noticiasId.setId_Noticia(item.getId_Noticia());
                    noticiasId.setOrigen(item.getOrigen());
                    lstNoticiaId.add(noticiasId);
                }
            }

            if (lstNoticiaId.get(posicion).getId_Noticia() == 0)
            {} //No hace nada porque ha seleccionado un anuncio
            else
            {
                if (lstNoticiaId.get(posicion).getId_Noticia() == -1)
                    cargarVideo(noticiaLista.get(posicion).getAutor());
                else if (posicion <= lstNoticiaId.size()) {
                    OnNoticiaSelecciondaLandscape(lstNoticiaId, posicion);
                }
            }
        }
    };
    /**
     * Works like the plain listener, and a click on the video header (id -2) also opens the video
     * section. Any exception, such as a position outside the list, is only printed.
     */
    private final ListaNoticiasPortadaRecyclerAdapter.OnItemClickListener recyclerPortadaItemClick = new ListaNoticiasPortadaRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(List<Noticia_Lista> noticiaLista, View itemView, int posicion) {
            try {
                //Recorrer lista
                List<NoticiasId> lstNoticiaId = new ArrayList<>();
                for (int i = 0; i < noticiaLista.size(); i++) {
                    Noticia_Lista item = noticiaLista.get(i);
                    if (item != null) {
                        NoticiasId noticiasId = new NoticiasId();
                        noticiasId.setId_Noticia(item.getId_Noticia());
                        noticiasId.setOrigen(item.getOrigen());
                        lstNoticiaId.add(noticiasId);
                    }
                }
                if (lstNoticiaId.get(posicion).getId_Noticia() == 0) {
                } //No hace nada porque ha seleccionado un anuncio
                else {
                    if (lstNoticiaId.get(posicion).getId_Noticia() == -1) {
                        cargarVideo(noticiaLista.get(posicion).getAutor());
                    } else if (lstNoticiaId.get(posicion).getId_Noticia() == -2) {
                        cargarseccionvideos();
                    } else if (posicion <= lstNoticiaId.size()) {
                        OnNoticiaSelecciondaLandscape(lstNoticiaId, posicion);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * Refreshes the stored playlist without touching the adapter. The new videos appear the next
     * time cargarNoticias builds an adapter.
     */
    private class DownloadMowPlayer extends AsyncTask<String, Void, String> {
        JSONObject json = null;

        @Override
        protected String doInBackground(String... params) {
            // Any failure is expected to come back as null here, which leaves the stored playlist
            // as it was.
            json = RepositorioMowPlayer.obtenerPlayList();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (json != null) {
                try {
                    String playlist = json.getString("data");
                    prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
                    prefs.edit().putString("playlist", playlist).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
