/*
 * Shows the most-read news as a headline header plus a list: a ListView in portrait and a
 * two-column RecyclerView grid in landscape. Rows come first from RepositorioNoticia's local store
 * and then from its web service through three AsyncTasks. Each task merges its page into the
 * shared lstNoticias, and InsertarItemAnuncio lays ad rows (id 0) into that list. cargarNoticias
 * then binds the header and builds or refreshes the adapter for the current orientation.
 * paginacion, total_registros and cargandoNoticias carry the paging state between the scroll
 * listeners and MasNoticiasTask. Clicks turn the list into a list of ids and hand it to the
 * hosting activity's OnCategoriaInteraction listener.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expects the hosting context to implement OnCategoriaInteraction; without it, clicks on news rows
 * do nothing.
 */
public class MasLeidasFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Handed to the portrait ListaNoticiasAdapter; onDestroyView destroys the PublisherAdView
     * found inside each view held here.
     */
    private Map<String, View> anuncios = new HashMap<>();
    /**
     * Key of a counter in the "com.gb.laprensa" preferences that onCreateView advances on each
     * call and uses to choose esDFP.
     */
    String anuncioPref = "anuncioPref";
    /**
     * Passed unchanged to whichever adapter cargarNoticias builds.
     */
    boolean esDFP;
    ProgressBar pb;
    TextView mensaje;
    int idCategoria;
    String categoria;
    String origen;
    /**
     * Page number sent to the web service and the repository; it is reset to 1 on create and on
     * each pull-to-refresh, and recomputed before each extra page is loaded.
     */
    int paginacion;
    /**
     * Page size; it starts at 21 and can only shrink, when the scroll listeners clamp it to the
     * loaded news count plus one.
     */
    int total_registros;
    View header;
    View vista;
    /**
     * First row of lstNoticias at the last cargarNoticias call; the image error callback reads it
     * again to load the unmodified URL.
     */
    Noticia_Lista destacada;
    /**
     * Backs both adapters, so it is changed only on the main thread. It holds news rows and ad
     * rows with id 0, and in portrait its headline is taken out once it is shown in the header.
     */
    List<Noticia_Lista> lstNoticias;
    /**
     * Page written by MasNoticiasTask and DownloadTask in the background and read in their
     * onPostExecute; DownloadTask sets it to null once merged, which MasNoticiasTask checks for.
     */
    List<Noticia_Lista> lstTmpNoticias;
    LayoutInflater inflater;
    ListView mLista;
    RecyclerView recyclerView;
    ListaNoticiasRecyclerAdapter mAdaptadorRecycler;
    GridLayoutManager gridLayoutManager;
    ListaNoticiasAdapter mAdaptadorNoticias;
    /**
     * True while an extra page is loading. MasNoticiasTask clears it only when the page adds at
     * least one new row, or on a null list or an exception, so a page with nothing new stops
     * further scroll loads.
     */
    boolean cargandoNoticias;
    Context context;
    private SwipeRefreshLayout swipeContainer;
    private SwipeRefreshLayout swipeContainer2;
    boolean esLanscape;
    RelativeLayout footer;
    SharedPreferences prefs;
    /**
     * The headline taken out of the portrait list, kept so that clicks can put its id at index 0
     * and the refresh tasks can put it back at the front.
     */
    Noticia_Lista noticiaPrincipal;
    /**
     * Set only when the attached context implements the interface, and cleared on detach;
     * OnNoticiaSeleccionda checks it for null.
     */
    private OnCategoriaInteraction mListener;

    public MasLeidasFragment() {
        // Required empty public constructor
    }

    /**
     * No "origen" is stored here, so onCreateView falls back to "LA PRENSA" for it.
     */
    public static MasLeidasFragment newInstance(int idCategoria, String categoria) {
        Bundle args = new Bundle();
        args.putInt("idCategoria", idCategoria);
        args.putString("categoria", categoria);

        MasLeidasFragment fragment = new MasLeidasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the cached rows with the current page, size and origin, replacing the list the
        // old adapters were bound to.
        lstNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, origen);

        // With mAdaptadorNoticias null, cargarNoticias sees a new list and sets the adapter, click
        // listener and, in landscape, the span lookup and scroll listener again.
        mAdaptadorNoticias = null;
        mAdaptadorRecycler = null;

        // The header inflated below takes the place of the one the list shows.
        mLista.removeHeaderView(header);
        // Reads the new orientation from the resources, which already reflect newConfig after the
        // super call.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //do Landscape stuff
            esLanscape = true;
            header = inflater.inflate(R.layout.header_nota, null);

            mLista.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
            swipeContainer2.setVisibility(View.VISIBLE);
        } else {
            //do Portrait stuff
            esLanscape = false;
            header = inflater.inflate(R.layout.header_nota, null);

            mLista.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
            swipeContainer2.setVisibility(View.GONE);
        }
        // The header goes back on the ListView in both orientations; in landscape the ListView is
        // hidden, but cargarNoticias still binds the headline into this header.
        mLista.addHeaderView(header);
        cargarNoticias();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        // Kept in a field because the listeners and AsyncTasks below use it after this method
        // returns.
        context = getContext();

        this.inflater = inflater;
        vista = this.inflater.inflate(R.layout.fragment_categoria_nota, container, false);

        pb = (ProgressBar) vista.findViewById(R.id.pb_carga);
        pb.setVisibility(View.GONE);
        footer = (RelativeLayout) vista.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        //LECTURA DE ANUNCIO CONTADOR ESTANDAR
        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        // The counter runs in a cycle of eleven calls: a read of 1 to 5 gives DFP and stores the
        // value plus one, 6 to 10 gives no DFP and stores the value plus one, and 11 gives DFP and
        // stores 1. So six of every eleven views use DFP.
        int contadorAnuncio = prefs.getInt(anuncioPref, 1);
        if (contadorAnuncio <= 5) {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, contadorAnuncio + 1).apply();
        } else {
            if (contadorAnuncio <= 10) {
                esDFP = false;
                prefs.edit().putInt(anuncioPref, contadorAnuncio + 1).apply();
            } else {
                esDFP = true;
                prefs.edit().putInt(anuncioPref, 1).apply();
            }
        }

        // Argumentos y Variables Generales
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // -2 is the category id used when none is given, matching the no-arguments branch
            // below.
            idCategoria = bundle.getInt("idCategoria", -2);
            categoria = bundle.getString("categoria");
            origen = bundle.getString("origen", "LA PRENSA");
        } else {
            idCategoria = -2;
            categoria = "MAS LEIDAS";
            origen = "LA PRENSA";
        }

        // Inflated with no parent, so its own layout params are not applied until the ListView
        // adds it as a header.
        header = this.inflater.inflate(R.layout.header_nota, null);
        paginacion = 1;
        // The first page asks for 21 rows.
        total_registros = 21;

        //Analytics
        try {
            // Any failure while logging the screen is ignored, so analytics cannot stop the view
            // from being built.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "MasLeidasFragment", null /* class override */);
        } catch (Exception ex) {
        }

        //Controles
        mLista = (ListView) vista.findViewById(R.id.listItemsNota);
        recyclerView = (RecyclerView) vista.findViewById(R.id.recycler_view);
        swipeContainer = (SwipeRefreshLayout) vista.findViewById(R.id.srlContainer);
        // Pull-to-refresh in portrait reloads page 1 through RegreshListTask; without a connection
        // it only stops the spinner, because no task would stop it.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilidades.hayInternet(context)) {
                    paginacion = 1;
                    RegreshListTask regListTask = new RegreshListTask();
                    regListTask.execute("");
                } else swipeContainer.setRefreshing(false);
            }
        });
        // Same refresh for the landscape container that wraps the grid.
        swipeContainer2 = (SwipeRefreshLayout) vista.findViewById(R.id.srlContainer2);
        swipeContainer2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilidades.hayInternet(context)) {
                    paginacion = 1;
                    RegreshListTask regListTask = new RegreshListTask();
                    regListTask.execute("");
                } else swipeContainer2.setRefreshing(false);
            }
        });
        cargandoNoticias = false;
        mensaje = (TextView) vista.findViewById(R.id.id_mensaje);

        //RecyclerView para Landscape
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView = (RecyclerView) vista.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        // onScroll runs on every scroll step, so cargandoNoticias is what keeps one bottom reached
        // from starting several page loads.
        mLista.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view,
                                 final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                try {
                    // True when the last adapter position, which counts the header, is visible and
                    // its bottom fits inside the list. Any exception, such as getAdapter()
                    // returning null before an adapter is set, is caught below and loads nothing.
                    boolean loadMore = mLista.getLastVisiblePosition() == mLista.getAdapter().getCount() - 1 && mLista.getChildAt(mLista.getChildCount() - 1).getBottom() <= mLista.getHeight();

                    if (loadMore && !cargandoNoticias) {
                        if (Utilidades.hayInternet(context)) {
                            footer.setVisibility(View.VISIBLE);
                            //Ajustar los registros para la paginacion
                            int noticias = contarNoticias();
                            if (total_registros > noticias + 1) {
                                total_registros = noticias + 1;
                            }
                            // Page size is first clamped to the loaded news count (ads left out)
                            // plus one, then page = (count + 1) / size + 1. With 20 news and size
                            // 21: 21 / 21 + 1 = 2. With 45 news: 46 / 21 + 1 = 3. Right after
                            // clamping the result is always 2.
                            paginacion = ((noticias + 1) / total_registros) + 1;

                            // Set before the task starts so the scroll listeners do not start a
                            // second page load while this one runs.
                            cargandoNoticias = true;
                            MasNoticiasTask masListTask = new MasNoticiasTask();
                            masListTask.execute("");
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Added before any adapter is set, which ListView requires on older platform versions.
        mLista.addHeaderView(header);

        // Picks which list and which refresh container are visible for the orientation the view is
        // created in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //do Landscape stuff
            esLanscape = true;
            mLista.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
            swipeContainer2.setVisibility(View.VISIBLE);

        } else {
            //do Portrait stuff
            esLanscape = false;
            mLista.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
            swipeContainer2.setVisibility(View.GONE);
        }

        //Evalua si existen datos en el SQLite y refresca la lista
        if (lstNoticias == null) {
            // Always reads the "LA PRENSA" origin from the cache, whatever origen holds.
            lstNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, "LA PRENSA");
            // Ad rows are added to cached data only when online, and the header and list are drawn
            // only when the cache had rows.
            if (lstNoticias.size() > 0) {
                if (Utilidades.hayInternet(context)) InsertarItemAnuncio(lstNoticias);
                cargarNoticias();
            }
        }

        //Si no hay datos del SQLite, consume los servicios y refresca la lista        
        if (Utilidades.hayInternet(context) && lstNoticias.size() == 0) {
            DownloadTask download = new DownloadTask();
            swipeContainer.setRefreshing(true);
            swipeContainer2.setRefreshing(true);
            download.execute("");
        } else //Consume el servicio para actualizar los datos
        {
            RegreshListTask regListTask = new RegreshListTask();
            regListTask.execute("");
        }

        return vista;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same three keys that onCreateView reads from the fragment arguments.
        outState.putInt("idCategoria", idCategoria);
        outState.putString("categoria", categoria);
        outState.putString("origen", origen);
    }


    /**
     * Binds lstNoticias to the screen: its first row fills the header, and the list or grid
     * adapter is created or told to redraw. In portrait it removes index 0 on every call, so a
     * caller must put the headline back at the front before calling again. With an empty list it
     * only stops the refresh spinners, and any exception does the same.
     */
    public void cargarNoticias() {
        ImageView imgPlay;

        try {
            if (lstNoticias.size() > 0) {
                //Titular
                destacada = lstNoticias.get(0);

                final ImageView imgNoticiasDestacada = (ImageView) header.findViewById(R.id.img_header);
                TextView txtTitulo = (TextView) header.findViewById(R.id.txt_titulo_destacado);

                //Agregar el logo de contenido premium
                final TextView contenidoPremium = (TextView) header.findViewById(R.id.contenido_premium);
                if (destacada.isPremium()) {
                    contenidoPremium.setVisibility(View.VISIBLE);
                } else {
                    contenidoPremium.setVisibility(View.GONE);
                }

                // Only the landscape header shows the summary, parsed as HTML.
                if (esLanscape) {
                    TextView txtCont = (TextView) header.findViewById(R.id.txt_cont);
                    if (destacada.getResumen() != null) {
                        txtCont.setText(android.text.Html.fromHtml(destacada.getResumen()));
                    }
                }

                // Estimates the screen diagonal in inches from the pixel size and dpi. For
                // example, 1200x1920 pixels at 240 dpi is 5 by 8 inches, sqrt(25 + 64) ≈ 9.43, so
                // it counts as a tablet; the cut-off is 6.5.
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float yInches = metrics.heightPixels / metrics.ydpi;
                float xInches = metrics.widthPixels / metrics.xdpi;
                double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
                boolean esTablet = (diagonalInches >= 6.5);

                if (esTablet) {
                    // On tablets the headline title block is fixed at 360 dp tall, converted to
                    // pixels.
                    RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.ly_titulo);
                    rl.getLayoutParams().height = (int) Utilidades.convertDpToPixel(360.0F, context);
                }

                TextView txtFecha = (TextView) header.findViewById(R.id.txt_fecha);
                boolean mostrarFecha = false;

                //Mostrar fecha solo para las secciones de opinion
                if (categoria.equals("Editorial") || categoria.equals("Columna del d\u00eda") || categoria.equals("Opini\u00f3n") || categoria.equals("Cartas al Director")) {
                    txtFecha.setVisibility(View.VISIBLE);
                    txtFecha.setText(Utilidades.getFechaNicaragua(destacada.getFecha_Hora()));
                    mostrarFecha = true;
                }

                //Agregar icono PLAY
                if (TextUtils.isEmpty(destacada.getVideo_Destacado()) || destacada.getVideo_Destacado().equals("null")) {
                    imgPlay = (ImageView) header.findViewById(R.id.img_play);
                    imgPlay.setVisibility(View.GONE);
                } else {
                    imgPlay = (ImageView) header.findViewById(R.id.img_play);
                    imgPlay.setVisibility(View.VISIBLE);
                }

                //Picasso
                String ext = "-650x350";

                float density = this.getResources().getDisplayMetrics().density;

                if (destacada.getOrigen().equals("LPCLUB")) {
                    ext = "-300x200";
                } else {
                    if (density >= 2) {
                        ext = "-650x350";
                    } else {
                        ext = "-650x350";
                    }
                }

                // Lets images embedded in the HTML title load through Picasso into the title view.
                PicassoImageGetter imageGetter = new PicassoImageGetter(txtTitulo, getResources(), Picasso.get(), density);

                txtTitulo.setText(Html.fromHtml(destacada.getTitulo(), imageGetter, null));

                if ((!TextUtils.isEmpty(destacada.getImagen_Destacada())) && (destacada.getImagen_Destacada() != null)) {

                    // Swaps "gep90" for "www" and puts the size suffix before the extension, for
                    // example "foto.jpg" becomes "foto-650x350.jpg".
                    String imgHeader = destacada.getImagen_Destacada().replaceAll("gep90", "www").replaceAll(".jpg", ext + ".jpg").replaceAll(".png", ext + ".png");

                    // Names with an "-e1" marker are rebuilt from the part before it plus the
                    // suffix and the last three characters. For example "foto-e1234-650x350.jpg"
                    // splits into "foto" and "234-650x350.jpg", giving "foto-650x350.jpg".
                    String[] Fragmentar = imgHeader.split("-e1");
                    if (Fragmentar.length > 1) {
                        imgHeader = Fragmentar[0] + ext + "." + Fragmentar[1].substring(Fragmentar[1].length() - 3);
                    }

                    // The grey background shows while loading; if the sized URL fails, the
                    // callback loads the original, unmodified URL instead.
                    Picasso.get().load(imgHeader).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imgNoticiasDestacada, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(destacada.getImagen_Destacada()).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imgNoticiasDestacada);
                        }

                    });
                }

                //Lista de noticias
                noticiaPrincipal = lstNoticias.get(0);

                boolean isNuevaLista = false;
                // Only the portrait adapter is tested, so in landscape, where it stays null, a new
                // grid adapter is built on every call.
                if (mAdaptadorNoticias == null) {
                    if (esLanscape) {
                        mAdaptadorRecycler = new ListaNoticiasRecyclerAdapter(context, lstNoticias, esTablet, esLanscape, esDFP, false, mostrarFecha);
                    } else {
                        mAdaptadorNoticias = new ListaNoticiasAdapter(context, lstNoticias, anuncios, esTablet, esLanscape, esDFP, mostrarFecha);
                    }
                    isNuevaLista = true;
                }

                //Configuracion de la lista para LANDSCAPE
                if (esLanscape) {
                    if (isNuevaLista) {
                        recyclerView.setAdapter(mAdaptadorRecycler);

                        //Titular y anuncios ocupan todo el ancho de la cuadricula
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int pos) {
                                // With a span count of 2, view types 0 and 2 take the whole row
                                // and every other type takes one column, which gives two news
                                // cards side by side.
                                int typeId = mAdaptadorRecycler.getItemViewType(pos);
                                if (typeId == 0 || typeId == 2) {
                                    return gridLayoutManager.getSpanCount();
                                } else {
                                    return 1;
                                }
                            }
                        });

                        // Grid clicks go to recyclerItemClick, which works on the adapter's own
                        // list.
                        mAdaptadorRecycler.SetOnItemClickListener(recyclerItemClick);

                        //Configuracion de scroll infinito
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                //Si el recyclerView llega al final de la lista
                                if (!recyclerView.canScrollVertically(1)) {
                                    if (!cargandoNoticias) {
                                        //Exista internet activo
                                        if (Utilidades.hayInternet(context)) {
                                            footer.setVisibility(View.VISIBLE);
                                            //Ajustar los registros para la paginacion
                                            int noticias = contarNoticias();
                                            if (total_registros > noticias + 1) {
                                                total_registros = noticias + 1;
                                            }
                                            // Same clamp and page formula as the portrait scroll
                                            // listener, so both orientations ask for the same next
                                            // page.
                                            paginacion = ((noticias + 1) / total_registros) + 1;

                                            cargandoNoticias = true;
                                            MasNoticiasTask masListTask = new MasNoticiasTask();
                                            masListTask.execute("");
                                        }
                                    }
                                }
                            }
                        });
                    } else mAdaptadorRecycler.notifyDataSetChanged();
                } else { //Configuracion de la lista para PORTRAIT
                    // The header already shows the headline, so it is taken out of the list.
                    // ListView position 0 is then the header and position n is lstNoticias index n
                    // - 1.
                    lstNoticias.remove(0);
                    if (isNuevaLista) {
                        mLista.setAdapter(mAdaptadorNoticias);
                        mLista.setOnItemClickListener(noticiasItemClick);
                    } else
                        ((ListaNoticiasAdapter) ((HeaderViewListAdapter) mLista.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }

                mensaje.setVisibility(View.GONE);
            }
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);
        } catch (Exception e) {
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);
        }

    }

    /**
     * Builds the ids the detail screen pages through: the headline's id first, then each row's id,
     * so a list index matches the clicked ListView position. For example, a click at position 3
     * opens index 3, the id of lstNoticias.get(2).
     */
    private final AdapterView.OnItemClickListener noticiasItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            List<NoticiasId> idnoticiasList = new ArrayList<NoticiasId>();
            NoticiasId idNoticia = new NoticiasId();

            //Agregando el id de la noticia principal en el indice cero
            idNoticia.setId_Noticia(noticiaPrincipal.getId_Noticia());
            idnoticiasList.add(0, idNoticia);

            if (esLanscape) {

                // In this branch the position is shifted down by one and only non-null items are
                // listed; the header item's data is null, so it is skipped.
                if (position > 0) {
                    position -= 1;
                }

                for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                    Noticia_Lista noticia = (Noticia_Lista) parent.getAdapter().getItem(i);
                    if (noticia != null) {
                        idNoticia = new NoticiasId();
                        idNoticia.setId_Noticia(noticia.getId_Noticia());
                        idnoticiasList.add(idNoticia);
                    }
                }
            } else {
                //Pasar por alto el item del titular (position==0)
                for (int i = 1; i < parent.getAdapter().getCount(); i++) {
                    idNoticia = new NoticiasId();
                    idNoticia.setId_Noticia(((Noticia_Lista) parent.getAdapter().getItem(i)).getId_Noticia());
                    idnoticiasList.add(idNoticia);
                }
            }

            //Pasar por alto la nota con idNoticia=0 [ANUNCIO]
            if (idnoticiasList.get(position).getId_Noticia() == 0) {
                return;
            }

            if (position <= idnoticiasList.size()) {
                OnNoticiaSeleccionda(idnoticiasList, position);
            }
        }
    };

    /**
     * Grid clicks. The grid's list keeps the headline at index 0, so positions need no adjustment.
     */
    private final ListaNoticiasRecyclerAdapter.OnItemClickListener recyclerItemClick = new ListaNoticiasRecyclerAdapter.OnItemClickListener() {
        // Every row's id is copied, ads included, so the clicked position indexes the id list
        // directly.
        public void onItemClick(List<Noticia_Lista> items, View v, int position) {

            List<NoticiasId> idnoticiasList = new ArrayList<NoticiasId>();
            for (int i = 0; i < items.size(); i++) {
                NoticiasId idNoticia = new NoticiasId();
                idNoticia.setId_Noticia(items.get(i).getId_Noticia());
                idnoticiasList.add(idNoticia);
            }

            //Pasar por alto la nota con idNoticia=0 [ANUNCIO]
            if (idnoticiasList.get(position).getId_Noticia() == 0) {
                return;
            }

            OnNoticiaSeleccionda(idnoticiasList, position);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each ad view's banner is destroyed along with the fragment's view; views with no banner
        // are skipped.
        for (View view : anuncios.values()) {
            PublisherAdView banner = (PublisherAdView) view.findViewById(R.id.banner);
            if (banner != null) {
                banner.destroy();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement the interface, mListener stays null and clicks are
        // ignored.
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
     * Sends the ids and the clicked index with a fixed section title and the "LA PRENSA" origin;
     * exceptions thrown by the listener are printed and not passed on.
     */
    private void OnNoticiaSeleccionda(List<NoticiasId> idNoticias, int posicion) {
        if (mListener != null) {
            try {
                mListener.onNoticiaSeleccionada(idNoticias, posicion, true, "M\u00c1S LEIDAS", "LA PRENSA");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The news rows of lstNoticias, for paging: the ads (id 0) are left out.
     */
    private int contarNoticias() {
        // For example, 23 rows of which 4 are ads give 19.
        int noticias = 0;
        for (int i = 0; i < lstNoticias.size(); i++) {
            if (lstNoticias.get(i).getId_Noticia() > 0) noticias++;
        }
        return noticias;
    }

    /**
     * Fetches the current page, merges it at the front of lstNoticias on the main thread, since the
     * list backs the shown adapter, then re-inserts ads and redraws.
     */
    private class RegreshListTask extends AsyncTask<String, Void, String> {
        // This task's own page, so a task queued after it cannot replace it before onPostExecute.
        List<Noticia_Lista> lstTmpNoticias = new ArrayList<>();

        /**
         * Runs with the current paginacion and total_registros, which are page 1 after a
         * pull-to-refresh; the returned string is always empty.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String resultado = "";
            try {
                // On an exception the empty list created above stays, so onPostExecute takes the
                // empty branch.
                lstTmpNoticias = RepositorioNoticia.consumirNoticiasMasLeidasWS(context, paginacion, total_registros, origen);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // For example, with lstNoticias [A, B, C] and a page [C, D], C is removed and the page
            // is put at the front, giving [C, D, A, B]; each fetched id removes at most one
            // existing row.
            if (lstTmpNoticias.size() == 0) {
                // Portrait display takes the headline out of lstNoticias, so it goes back to
                // index 0 before cargarNoticias runs and removes index 0 again. Landscape
                // keeps it in the list.
                if (noticiaPrincipal != null && !esLanscape) {
                    lstNoticias.add(0, noticiaPrincipal);
                }
            }
            else {
                //Remover los items que ya posee la lista [lstnoticias], y los revisa con lstTmpNoticias
                for (int i = 0; i < lstTmpNoticias.size(); i++) {
                    int id = lstTmpNoticias.get(i).getId_Noticia();
                    for (int k = 0; k < lstNoticias.size(); k++) {
                        if (lstNoticias.get(k).getId_Noticia() == id) {
                            lstNoticias.remove(k);
                            break;
                        }
                    }
                }
                for (int j = 0; j < lstTmpNoticias.size(); j++) {
                    lstNoticias.add(j, lstTmpNoticias.get(j));
                }
            }
            // InsertarItemAnuncio first removes all ad rows, so they are laid out again around the
            // merged rows, here whether or not there is a connection.
            InsertarItemAnuncio(lstNoticias);
            cargarNoticias();
            try {
                // cargarNoticias has already redrawn; this second notify reaches the same adapter,
                // and any exception, for example from an adapter that is not yet set, is printed.
                if (esLanscape) {
                    mAdaptadorRecycler.notifyDataSetChanged();
                } else {
                    ((ListaNoticiasAdapter) ((HeaderViewListAdapter) mLista.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the next page for infinite scroll and appends its new rows at the end of lstNoticias.
     * It uses the shared lstTmpNoticias field and the paginacion computed by the scroll listener.
     */
    private class MasNoticiasTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String resultado = "";
            try {
                if (origen == "LA PRENSA") {
                    lstTmpNoticias = RepositorioNoticia.consumirNoticiasMasLeidasWS(getActivity(), paginacion, total_registros, origen);
                } else {
                    lstTmpNoticias = RepositorioNoticia.consumirNoticiasMasLeidasWS(getActivity(), paginacion, total_registros, origen);
                }
            } catch (Exception e) {
                // Hides the loading footer when the fetch throws.
                footer.setVisibility(View.GONE);
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (lstTmpNoticias != null) {
                    // An empty web page falls back to the cached rows for the same page and size.
                    if (lstTmpNoticias.size() == 0)
                        lstTmpNoticias = RepositorioNoticia.obtenerNoticias(context, idCategoria, paginacion, total_registros, "LA PRENSA");

                    // Drops fetched rows whose id is already in the list or equals the headline's,
                    // which portrait keeps outside the list.
                    Iterator<Noticia_Lista> ite = lstTmpNoticias.listIterator();
                    while (ite.hasNext()) {
                        int id = ite.next().getId_Noticia();
                        boolean repetida = false;
                        for (int i = 0; i < lstNoticias.size(); i++) {
                            if (lstNoticias.get(i).getId_Noticia() == id) {
                                repetida = true;
                            }
                        }

                        if (noticiaPrincipal != null) {
                            if (noticiaPrincipal.getId_Noticia() == id) {
                                repetida = true;
                            }
                        }
                        if (repetida) ite.remove();
                    }

                    // What remains is appended after the existing rows, so older pages keep their
                    // positions.
                    for (int i = 0; i < lstTmpNoticias.size(); i++) {
                        //Agregar mas noticias al resultado
                        lstNoticias.add(lstTmpNoticias.get(i));
                    }

                    //Agregar el anuncio en cada posicion que lo requiera
                    if (Utilidades.hayInternet(context))
                        InsertarItemAnuncio(lstNoticias);


                    try {
                        if (esLanscape) {
                            mAdaptadorRecycler.notifyDataSetChanged();
                        } else {
                            ((ListaNoticiasAdapter) ((HeaderViewListAdapter) mLista.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Permite cargar mas noticias solo si esta pagina trajo resultados
                    if (lstTmpNoticias.size() > 0) {
                        cargandoNoticias = false;
                    }
                } else {
                    cargandoNoticias = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                cargandoNoticias = false;
            }
            // The footer is hidden on every outcome, success or failure.
            footer.setVisibility(View.GONE);
        }
    }


    /**
     * First full load, used when the cache is empty and a connection exists. Its result replaces
     * the front of lstNoticias, and the headline is put back when the page is empty.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String resultado = "";
            try {
                lstTmpNoticias = RepositorioNoticia.consumirNoticiasMasLeidasWS(getActivity(), paginacion, total_registros, origen);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // With no rows, the saved headline is put back if there is one. Otherwise a message is
            // shown, worded by whether a connection exists at that moment.
            if (lstTmpNoticias.size() == 0) {
                if (noticiaPrincipal != null) {
                    mensaje.setVisibility(View.GONE);
                    lstNoticias.add(0, noticiaPrincipal);
                } else {
                    mensaje.setVisibility(View.VISIBLE);
                    if (Utilidades.hayInternet(context))
                        mensaje.setText("No se encontr\u00f3 ninguna noticia para esta secci\u00f3n.".toUpperCase());
                    else
                        mensaje.setText("Ha ocurrido un error de conexi\u00f3n. Vuelva a intentar en unos minutos.".toUpperCase());
                }
            } else {
                mensaje.setVisibility(View.GONE);
                //Remover los items que ya posee la lista [lstnoticias], y los revisa con lstTmpNoticias
                Iterator<Noticia_Lista> ite = lstTmpNoticias.listIterator();
                while (ite.hasNext()) {
                    int id = ite.next().getId_Noticia();
                    for (int i = 0; i < lstNoticias.size(); i++) {
                        if (lstNoticias.get(i).getId_Noticia() == id) {
                            lstNoticias.remove(i);
                            break;
                        }
                    }
                }
                for (int j = 0; j < lstTmpNoticias.size(); j++) {
                    lstNoticias.add(j, lstTmpNoticias.get(j));
                }
            }
            // Set to null once merged; MasNoticiasTask treats a null list as nothing to add.
            lstTmpNoticias = null;

            // Ad rows are laid out only when a connection exists.
            if (Utilidades.hayInternet(context)) {
                InsertarItemAnuncio(lstNoticias);
            }

            cargarNoticias();
            try {
                if (esLanscape) {
                    mAdaptadorRecycler.notifyDataSetChanged();
                } else {
                    ((ListaNoticiasAdapter) ((HeaderViewListAdapter) mLista.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
            } catch (
                    Exception e) {
            }
        }
    }

    /**
     * Removes every ad row (id 0) and then inserts fresh ad rows into the given list in place.
     */
    private void InsertarItemAnuncio(List<Noticia_Lista> lstNoticias) {
        if (lstNoticias == null || lstNoticias.isEmpty()) {
            return;
        }
        int total_original = lstNoticias.size();
        try {
            // Bounded by the starting size; i -= 1 checks the row that moved into index i after a
            // removal, so consecutive ad rows are all removed.
            for (int i = 0; i < total_original; i++) {
                if (i < lstNoticias.size()) {
                    if (lstNoticias.get(i).getId_Noticia() == 0) {
                        lstNoticias.remove(i);
                        i -= 1; //Para reevaluar la siguiente posicion
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        int total_banners = Anuncios.ESTANDAR_BANNERS.length;
        int pos_inicial = 2;
        int contador_banner = 0;

        int total = lstNoticias.size();
        // A list of fewer than four rows gets one ad, using the first banner, at its end.
        if (total < 4) {
            Noticia_Lista insertarBanner = new Noticia_Lista();
            insertarBanner.setId_Noticia(0);

            insertarBanner.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[0]);
            lstNoticias.add(insertarBanner);
        } else {
            // total is fixed before any insert, and i advances by 5 while each insert shifts later
            // rows by one, so the first ad follows three rows and each later ad follows four more.
            // For example, 12 rows put ads at indices 3 and 8, after rows 2 and 6.
            for (int i = pos_inicial; i < total; i += 5
                    ) {
                Noticia_Lista insertarBanner = new Noticia_Lista();
                insertarBanner.setId_Noticia(0);

                insertarBanner.setContenido_anuncio(Anuncios.ESTANDAR_BANNERS[contador_banner]);
                int posicion = i + 1;
                if (posicion <= total)
                    lstNoticias.add(posicion, insertarBanner);
                else
                    lstNoticias.add(insertarBanner);

                // Banners are used in turn, starting again at the first after the last one in
                // ESTANDAR_BANNERS.
                contador_banner += 1;
                if (contador_banner == total_banners) {
                    contador_banner = 0;
                }
            }
        }

    }
}
