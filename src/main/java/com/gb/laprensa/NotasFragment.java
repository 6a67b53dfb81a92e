/*
 * Shows one news note in a support Fragment. onCreate loads the note from RepositorioNoticia by id
 * and origin; when the stored title is null, it downloads the note with DescargarNoticiaTaskUrl
 * instead, and that task's onPostExecute renders it. Rendering (mostrar) fills in the header image
 * or video, the title, the author line and the summary, then splits the body HTML at closing
 * paragraph tags, merges pieces that belong to one embed, mixes in ad markers and adds the first
 * batch to the viewnotas container. Scrolling calls cargarmasparrafos, which adds the next batch
 * and ads for markers, then tags and related notes once the pieces run out; the fields htmlFinal,
 * parrafosEnviados and contadorEnvios carry that progress between calls. Links in text are
 * resolved to notes by CargarNoticiaTaskUrl, and the options menu toggles the favourite flag and
 * the text size kept in shared preferences.
 */
package com.gb.laprensa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.DataAdapter;
import com.gb.laprensa.listview.ListaRelacionadosRecyclerAdapter;
import com.gb.laprensa.listview.OnVideoInteraction;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.resources.AlertDialogFactory;
import com.gb.laprensa.resources.DisqusWebViewClient;
import com.gb.laprensa.resources.PicassoImageGetter;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.piano.android.composer.showtemplate.ShowTemplateController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotasFragment extends Fragment {
    /**
     * Keys for the argument bundle. ARG_POST_ID is also the key under which onSaveInstanceState
     * stores the id.
     */
    private static final String ARG_POST_ID = "post_id";
    private static final String ORIGEN = "origen";
    private Integer mPostID;
    private String origen;
    /**
     * Result of the link lookup in CargarNoticiaTaskUrl. Null means no note matched, and the URL
     * is then opened with ACTION_VIEW instead.
     */
    private Noticia noticiasURL;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Host callback for playing the featured video. onAttach sets it only when the context
     * implements OnVideoInteraction.
     */
    private OnVideoInteraction mListener;
    private View fragmentView;
    WebView wbDisqus;
    TextView txtResumen;

    private ProgressDialog progressDialog;

    /**
     * Text size bounds and current value, passed to TextView.setTextSize, which reads a plain
     * number as scaled pixels. The menu steps the value by 1 inside 14..32, and it persists under
     * namePref.
     */
    int maxTextSize = 32;
    int currentTextSize = 18;
    int minTextSize = 14;
    /**
     * Shared preference keys. namePref holds the chosen text size; anuncioPref holds the rotating
     * counter that decides esDFP in onCreate.
     */
    String namePref = "currentTextSize";
    String anuncioPref = "anuncioPref";


    String mCategoria;

    /**
     * True when ads use a PublisherAdView that falls back to an AdView on failure; false when only
     * an AdView is shown.
     */
    boolean esDFP;
    private boolean esFavorita;
    /**
     * Set only through newInstance. It controls both ad loading and whether the author and date
     * lines are shown.
     */
    private boolean mostrarAnuncio;
    /**
     * Static, so one value is shared by every instance. mostrar recomputes it from the screen
     * diagonal, and it sets both the batch size (1 or 5 pieces) and the header height.
     */
    static boolean isTablet = false;
    SharedPreferences prefs;
    LinearLayout viewnotas;
    /**
     * Index in htmlFinal of the last piece handled. cargarmasparrafos resumes at the next index.
     */
    int parrafosEnviados = 0;
    /**
     * Child position in viewnotas where the next generated view is inserted. Each added WebView,
     * TextView or ad view increments it, so pieces keep their reading order.
     */
    int contadorEnvios = 0;
    /**
     * Screen height in pixels, taken in mostrar. It is the divisor for the scroll percentage that
     * triggers lazy loading.
     */
    int sizeHeightScreen = 0;
    /**
     * Body pieces in display order, mixed with "cargar_anuncio" markers for ad slots. onCreateView
     * clears it and mostrar rebuilds it.
     */
    ArrayList<String> htmlFinal = new ArrayList<>();

    /**
     * One-shot flags for the end of the body: the first call past the last piece loads tags, and a
     * later one loads related notes. is_disqus is set on every such call.
     */
    private boolean tags_cargados;
    private boolean is_related_notes;
    private boolean is_disqus;

    NestedScrollView nestedScrollView;
    RelativeLayout pianoLayout, media, notas_relacionadas;
    Context context;

    /**
     * Static flag. The onPageFinished in cargardisqus sets it to 123 after a page from disqus.com
     * loads; onResume then reloads wbDisqus and resets it to 0.
     */
    private static int REQUEST_CODE_OAUTH = 0;

    /**
     * Assigned only by newInstance. onCreate reads its id when the fragment has no arguments.
     */
    private NoticiasId noticiaId;
    private Noticia noticias;

    GridLayoutManager gridLayoutManager;
    RecyclerView recycler_notas_relacionadas;
    List<Noticia> lstNotasRelacionadas;
    RecyclerView list_tags;
    ListaRelacionadosRecyclerAdapter mAdaptadorRecycler;

    ImageView imgPrincipal;
    /**
     * URL of the last link or related note tapped, read by CargarNoticiaTaskUrl on its background
     * thread.
     */
    String urlNoticiaClick;

    String strHTMLdisqus;

    ProgressBar pb;

    /**
     * Public no-argument constructor, through which the framework recreates the fragment. Fields
     * assigned directly by newInstance are not restored on that path.
     */
    public NotasFragment() {

    }
    private ShowTemplateController showTemplateController;

    /**
     * Only the note id and origin go into the arguments bundle. noticiaId, mostrarAnuncio and
     * mCategoria are written straight to fields, so an instance recreated through the empty
     * constructor has them at their defaults (null and false).
     */
    public static NotasFragment newInstance(NoticiasId noticiaID, boolean mostrarAnuncio, String categoria) {
        NotasFragment fragment = new NotasFragment();
        Bundle args = new Bundle();
        fragment.noticiaId = noticiaID;
        fragment.mostrarAnuncio = mostrarAnuncio;
        fragment.mCategoria = categoria;
        args.putInt(ARG_POST_ID, noticiaID.getId_Noticia());
        args.putString(ORIGEN, noticiaID.getOrigen());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the ad type, reads the text size, resolves the note id and loads the note before any
     * view exists. This lets onCreateView render at once when the note is stored locally.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        // anuncioPref cycles through 1..11 across note openings: values 1-5 use DFP, 6-10 use the
        // plain AdView, and 11 uses DFP and resets to 1. Starting from an empty store (default 1),
        // eleven openings give 6 DFP pages and 5 AdView pages.
        int posicionEscrita = prefs.getInt(anuncioPref, 1);
        if (posicionEscrita <= 5) {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, posicionEscrita + 1).apply();
        } else if (posicionEscrita <= 10) {
            esDFP = false;
            prefs.edit().putInt(anuncioPref, posicionEscrita + 1).apply();
        } else {
            esDFP = true;
            prefs.edit().putInt(anuncioPref, 1).apply();
        }
        currentTextSize = prefs.getInt(namePref, currentTextSize);
        // onSaveInstanceState writes only the id, so on the restore path getString finds no origin
        // and origen is null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mPostID = getArguments().getInt(ARG_POST_ID);
                origen = getArguments().getString(ORIGEN);
            }
        } else {
            mPostID = savedInstanceState.getInt(ARG_POST_ID);
            origen = savedInstanceState.getString(ORIGEN);
        }

        //Si no se recibió el id de la noticia, se toma de noticiaId
        if (mPostID != null) {
            this.noticias = RepositorioNoticia.obtenerNoticiaById(context, mPostID, origen);
        } else {
            // Reached only on a fresh create with no arguments. getInt returns a primitive that is
            // then boxed, so mPostID is non-null whenever arguments exist.
            mPostID = noticiaId.getId_Noticia();
            this.noticias = RepositorioNoticia.obtenerNoticiaById(context, mPostID, origen);
        }


        try {
            // A stored note whose title is null counts as absent. noticias is cleared so
            // onCreateView renders nothing, and the download task shows this dialog and renders in
            // its onPostExecute.
            if (this.noticias.getTitulo() == null) {
                this.noticias = null;
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Buscando en Linea...");
                progressDialog.setTitle("Por favor, espere");
                progressDialog.setCancelable(true);

                //Obtiene la noticia si NO existe en la base de datos local
                new DescargarNoticiaTaskUrl().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resizes the header media box: 400dp in landscape, 400dp on tablets in portrait, and 200dp on
     * phones in portrait. It uses media, which exists only after onCreateView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            media.getLayoutParams().height = (int) Utilidades.convertDpToPixel(400.0F, context);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isTablet) {
                media.getLayoutParams().height = (int) Utilidades.convertDpToPixel(400.0F, context);
            } else {
                media.getLayoutParams().height = (int) Utilidades.convertDpToPixel(200.0F, context);
            }

        }
    }

    /**
     * Item 0 of the inflated menu is the favourite toggle. Its icon reflects esFavorita as known
     * when the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_drawer, menu);
        MenuItem item = menu.getItem(0);
        if (esFavorita) {
            item.setIcon(R.drawable.ic_favorite);
        } else {
            item.setIcon(R.mipmap.corazon);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Walks the view tree depth-first and applies currentTextSize to every TextView except the
     * title, date and author, which keep their layout size. The root must be a ViewGroup, as the
     * cast requires.
     */
    private void show_children(View layout) {
        ViewGroup vg = (ViewGroup) layout;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);

            if (v instanceof ViewGroup) {
                show_children(v);
            } else if (v instanceof TextView) {
                if (v.getId() == R.id.txt_titulo || v.getId() == R.id.txt_publicado || v.getId() == R.id.txt_autor) {
                    continue;
                }
                ((TextView) v).setTextSize(currentTextSize);
            }
        }

    }

    /**
     * The favourite toggle writes the new flag through RepositorioNoticia.actualizar and does
     * nothing while the note is still downloading (noticias null). The text size items step by 1
     * and clamp: at 31, plus gives 32 and a second plus stays at 32; at 15, minus gives 14 and
     * stays there. The size is saved before resizing so other pages read it in onResume. Every
     * item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_favorito:
                if (this.noticias == null) {
                    break;
                }
                if (esFavorita) {
                    esFavorita = false;
                    this.noticias.setFavorita(esFavorita);
                    item.setIcon(R.mipmap.corazon);
                } else {
                    esFavorita = true;
                    this.noticias.setFavorita(esFavorita);
                    item.setIcon(R.drawable.ic_favorite);
                }

                RepositorioNoticia.actualizar(noticias.getId_Noticia(), this.noticias, context);
                break;
            case R.id.nav_menu1:
                currentTextSize += 1;
                if (currentTextSize >= maxTextSize) {
                    currentTextSize = maxTextSize;
                }
                prefs.edit().putInt(namePref, currentTextSize).apply();
                show_children(this.fragmentView);
                break;
            case R.id.nav_menu2:
                currentTextSize -= 1;
                if (currentTextSize <= minTextSize) {
                    currentTextSize = minTextSize;
                }
                prefs.edit().putInt(namePref, currentTextSize).apply();
                show_children(this.fragmentView);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only the id is saved; origen is not (see onCreate).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_POST_ID, mPostID);
    }

    /**
     * Resets the lazy-load state before rendering, because htmlFinal and the counters live on the
     * fragment and survive a view rebuild. Without the clear, mostrar would append a second copy
     * of the pieces. While the note is still downloading, noticias is null and rendering happens
     * later in DescargarNoticiaTaskUrl.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        this.fragmentView = inflater.inflate(R.layout.fragment_notas, container, false);

        pianoLayout = fragmentView.findViewById(R.id.pianoLayout);
        pb = fragmentView.findViewById(R.id.pb_carga);
        media = fragmentView.findViewById(R.id.media);
        tags_cargados = false;
        is_related_notes = false;
        is_disqus = false;
        contadorEnvios = 0;
        htmlFinal.clear();

        if (this.noticias != null) {
            mostrar(this.fragmentView);
            if (this.noticias.isFavorita()) {
                this.esFavorita = true;
            }
            //Firebase analytics
            try{
                // Reports the screen under the note URL with "gep90" replaced by "www". Any
                // failure, including a null URL, is swallowed so it cannot stop the view.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());
                mFirebaseAnalytics.setCurrentScreen(this.getActivity(), this.noticias.getUrl().replace("gep90", "www"), null /* class override */);
            } catch (Exception exception) {

            }
        }

        // The shared text is the title with HTML removed by fromHtml, followed by two line breaks
        // and the URL with the same replacement. The subject gets the title alone.
        FloatingActionButton fab = fragmentView.findViewById(R.id.floatting_share);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String texto = Html.fromHtml(noticias.getTitulo() + "<br /><br />").toString() + noticias.getUrl().replace("gep90", "www");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(noticias.getTitulo()).toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
                    startActivity(Intent.createChooser(sendIntent, "Compartir"));
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });
        return this.fragmentView;
    }

    /**
     * Reapplies the stored text size to the whole view each time the page resumes, so a size
     * chosen on another note page takes effect here. After a Disqus page has loaded (flag 123), it
     * reloads the comments view once.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (prefs != null) {
            try {
                if (isTablet) {
                    media.getLayoutParams().height = (int) Utilidades.convertDpToPixel(400.0F, context);
                }
                currentTextSize = prefs.getInt(namePref, currentTextSize);
                show_children(this.fragmentView);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (REQUEST_CODE_OAUTH == 123) {
            REQUEST_CODE_OAUTH = 0;
            wbDisqus.reload();
        }

    }

    /**
     * Calls onResume again when the page becomes visible while the fragment is already resumed, so
     * text size changes made on another page show up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVideoInteraction) {
            mListener = (OnVideoInteraction) context;
        }
    }

    /**
     * Destroys the WebViews that are direct children of viewnotas, which are the body pieces added
     * by cargarWebView. If mostrar never ran, viewnotas is null and the exception is caught.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            delete_webview(this.viewnotas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mListener = null;
    }


    private void delete_webview(View layout) {
        ViewGroup vg = (ViewGroup) layout;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof WebView) {
                try {
                    ((WebView) v).destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Passes the video URL to the host activity; does nothing when there is no listener.
     */
    private void OnVideoClick(String uri) {
        if (mListener != null) {
            try {
                mListener.onVideoClick(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the loaded note into view and must run after noticias is set. An exception stops the
     * rest of the rendering and leaves the loading bar visible, since hiding it is the last step
     * of the try.
     */
    private void mostrar(View view) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            sizeHeightScreen = metrics.heightPixels;
            // Diagonal in inches from pixels over dpi on each axis; 6.5 or more counts as a
            // tablet. Example: 1080x1920 px at 400 dpi gives 2.7 and 4.8 inches, and sqrt(7.29 +
            // 23.04) ≈ 5.5, so a phone.
            double x = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
            double y = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
            double screenDiagonal = Math.sqrt(x + y);

            if (screenDiagonal >= 6.5) {
                isTablet = true;
            } else {
                isTablet = false;
            }

            media = view.findViewById(R.id.media);

            final float scale = getResources().getDisplayMetrics().density;
            // Size suffix inserted into image file names: "-300x200" for LPCLUB notes and
            // "-650x350" in every other branch.
            String imagenMedia = "";
            if (noticias.getOrigen().equals("LPCLUB")) {
                imagenMedia = "-300x200";
            } else if (scale >= 2) {
                imagenMedia = "-650x350";
            } else if (scale >= 1.5 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imagenMedia = "-650x350";
            } else if (isTablet) {
                imagenMedia = "-650x350";
            } else {
                imagenMedia = "-650x350";
            }

            if (isTablet) {
                media.getLayoutParams().height = (int) Utilidades.convertDpToPixel(400.0F, context);
            }

            // A video value that is empty or the literal string "null" both count as no video.
            if (!TextUtils.isEmpty(noticias.getVideo_Destacado()) && !noticias.getVideo_Destacado().equals("null")) {
                String urlImagen = "";
                view.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
                imgPrincipal = view.findViewById(R.id.media_imagen);
                imgPrincipal.setVisibility(View.VISIBLE);
                view.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
                imgPrincipal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a connection, an alert is posted with a 100 ms delay instead of
                        // opening the player.
                        if (Utilidades.hayInternet(context)) {
                            OnVideoClick(noticias.getVideo_Destacado());
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialogFactory.mensajeAlerta(context, "Alerta", "Se necesita una conexión a Internet para poder visualizar el video.");
                                }

                            }, 100);
                        }
                    }
                });
                // Requests the resized image by putting the suffix before the extension, so
                // "foto.jpg" becomes "foto-650x350.jpg". A name with an "-e1" segment is rebuilt
                // from the part before it plus the last three characters as extension. Example:
                // "foto-e1523.jpg" becomes "foto-e1523-650x350.jpg", splits into "foto" and
                // "523-650x350.jpg", and ends as "foto-650x350.jpg".
                urlImagen = noticias.getImagen_Destacada().replaceAll(".jpg", imagenMedia + ".jpg").replaceAll(".png", imagenMedia + ".png");
                String[] partes = urlImagen.split("-e1");
                if (partes.length > 1) {
                    urlImagen = partes[0] + imagenMedia + "." + partes[1].substring(partes[1].length() - 3);
                }

                Picasso.get().load(urlImagen)
                        .placeholder(R.drawable.fondo_gris)
                        .error(R.drawable.fondo_gris)
                        .into(this.imgPrincipal, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            // If the resized image fails, Picasso retries once with the unmodified
                            // featured image URL.
                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(noticias.getImagen_Destacada())
                                        .placeholder(R.drawable.fondo_gris)
                                        .error(R.drawable.fondo_gris)
                                        .into(imgPrincipal);
                            }
                        });
                imgPrincipal.setVisibility(View.VISIBLE);
                view.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(noticias.getImagen_Destacada())) {
                String urlImagen = "";
                imgPrincipal = view.findViewById(R.id.media_imagen);
                imgPrincipal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent().setClass(context, VisorImagenesActivity.class);
                        intent.putExtra("URL_IMAGEN", noticias.getImagen_Destacada());
                        intent.putExtra("CARGAR_COMPLETA", false);
                        startActivity(intent);
                    }
                });
                view.findViewById(R.id.img_play).setVisibility(View.GONE);
                urlImagen = noticias.getImagen_Destacada().replaceAll(".jpg", imagenMedia + ".jpg").replaceAll(".png", imagenMedia + ".png");
                String[] partes = urlImagen.split("-e1");
                if (partes.length > 1) {
                    urlImagen = partes[0] + imagenMedia + "." + partes[1].substring(partes[1].length() - 3);
                }
                Picasso.get().load(urlImagen)
                        .placeholder(R.drawable.fondo_gris)
                        .error(R.drawable.fondo_gris)
                        .into(imgPrincipal, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(noticias.getImagen_Destacada())
                                        .placeholder(R.drawable.fondo_gris)
                                        .error(R.drawable.fondo_gris)
                                        .into(imgPrincipal);
                            }
                        });
            }
            txtResumen = view.findViewById(R.id.txt_resumen);
            nestedScrollView = view.findViewById(R.id.nestedscrollview);

            // Loads the next batch on each downward scroll event past 10% of the screen height. It
            // also loads at the top, and when scrollY equals the scroll view height minus its
            // child height. Example: on a 1920 px screen, scrolling down to 200 px gives 10.4%, so
            // every further downward move adds a batch. The tablet and phone branches use the same
            // threshold.
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        float screen_percent = (scrollY / (float) sizeHeightScreen) * 100;
                        if (isTablet) {
                            if (screen_percent > 10) {
                                cargarmasparrafos(parrafosEnviados);
                            }
                        } else {
                            if (screen_percent > 10) {
                                cargarmasparrafos(parrafosEnviados);
                            }
                        }
                    }
                    if (scrollY == 0) {
                        cargarmasparrafos(parrafosEnviados);
                    }
                    if (scrollY == (v.getMeasuredHeight() - v.getChildAt(0).getMeasuredHeight())) {
                        cargarmasparrafos(parrafosEnviados);
                    }
                }
            });
            viewnotas = view.findViewById(R.id.viewnotas);
            wbDisqus = view.findViewById(R.id.wb_disqus);
            list_tags = view.findViewById(R.id.list_tags);

            notas_relacionadas = view.findViewById(R.id.notas_relacionadas);
            recycler_notas_relacionadas = view.findViewById(R.id.recycler_notas_relacionadas);

            final PicassoImageGetter imageGetter =
                    new PicassoImageGetter(txtResumen, getResources(), Picasso.get(), scale);

            // mostrarAnuncio also decides whether the author and date lines appear.
            if (mostrarAnuncio) {
                view.findViewById(R.id.txt_autor).setVisibility(View.VISIBLE);
                view.findViewById(R.id.txt_publicado).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_autor)).setText(this.noticias.getAutor());
                ((TextView) view.findViewById(R.id.txt_publicado)).setText(Utilidades.getFecha_date(this.noticias.getFecha_Hora()) + " | ");
            } else {
                view.findViewById(R.id.txt_autor).setVisibility(View.GONE);
                view.findViewById(R.id.txt_publicado).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.txt_titulo)).setText(this.noticias.getTitulo());

            txtResumen.setTextSize(currentTextSize);

            // Without an origin, no summary, ads or body are rendered; only the header and title
            // are shown.
            if (null != this.noticias.getOrigen()) {
                final PublisherAdView bannerRelacionadas = view.findViewById(R.id.banner0);
                final AdView mAdViewRelacionadas = view.findViewById(R.id.adView0);
                final PublisherAdRequest adRequestRelacionadas = new PublisherAdRequest.Builder().build();
                final AdRequest defaultRequestRelacionadas = new AdRequest.Builder().build();
                // Raw list of ad sizes, converted to AdSize[] for setAdSizes.
                List adsFinales = Utilidades.listaAnuncios();

                String html = "";
                String htmlResumen = "";
                // For LPCLUB notes the summary is appended to the body and htmlResumen is empty
                // but not null. The block below therefore still runs: the ad loads and the summary
                // view is set to empty text.
                if (this.noticias.getOrigen().contains("LPCLUB")) {
                    htmlResumen = "";
                    html = this.noticias.getContenido() + this.noticias.getResumen();
                } else {
                    html = this.noticias.getContenido();
                    htmlResumen = this.noticias.getResumen();
                }
                String htmlSinSalto = html.replaceAll("\\n", "");
                if (null != htmlResumen) {
                    if (mostrarAnuncio) {
                        // Banner near the summary. With DFP, the publisher view loads first and
                        // swaps to the AdView if it fails; otherwise only the AdView loads.
                        if (esDFP) {
                            mAdViewRelacionadas.setVisibility(View.GONE);
                            bannerRelacionadas.setVisibility(View.VISIBLE);
                            bannerRelacionadas.setAdListener(new AdListener() {
                                // On failure the publisher banner is hidden and the AdView in the
                                // same place loads instead.
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    bannerRelacionadas.setVisibility(View.GONE);
                                    mAdViewRelacionadas.setVisibility(View.VISIBLE);
                                    mAdViewRelacionadas.loadAd(defaultRequestRelacionadas);
                                }

                            });
                            AdSize size[] = new AdSize[adsFinales.size()];
                            bannerRelacionadas.setAdSizes((AdSize[]) adsFinales.toArray(size));
                            bannerRelacionadas.loadAd(adRequestRelacionadas);
                        } else {
                            bannerRelacionadas.setVisibility(View.GONE);
                            mAdViewRelacionadas.setVisibility(View.VISIBLE);
                            mAdViewRelacionadas.loadAd(defaultRequestRelacionadas);
                        }

                    }
                    // Relies on Html.fromHtml returning a Spannable, so spans can be replaced in
                    // place.
                    Spannable spannable = (Spannable) Html.fromHtml(htmlResumen, imageGetter, null);
                    URLSpan[] spans = spannable.getSpans(/*start*/0, /*end*/spannable.length(), URLSpan.class);

                    // Replaces each link with a ClickableSpan over the same range and flags. The
                    // URLSpan is removed, so a tap looks the note up in the app instead of opening
                    // the link directly.
                    for (final URLSpan span : spans) {
                        int flags = spannable.getSpanFlags(span);
                        int start = spannable.getSpanStart(span);
                        int end = spannable.getSpanEnd(span);
                        final String url_tag = span.getURL();

                        ClickableSpan newClickable = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                urlNoticiaClick = url_tag;
                                CargarNoticiaTaskUrl cargarNoticiaTaskUrl = new CargarNoticiaTaskUrl();
                                cargarNoticiaTaskUrl.execute();
                            }
                        };
                        spannable.setSpan(newClickable, start, end, flags);
                        spannable.removeSpan(span);
                    }
                    // Images keep their ImageSpan for drawing and gain a URLSpan over the same
                    // range that opens the image viewer.
                    ImageSpan[] listimg = spannable.getSpans(0, spannable.length(), ImageSpan.class);
                    for (ImageSpan span : listimg) {
                        int flags = spannable.getSpanFlags(span);
                        int start = spannable.getSpanStart(span);
                        int end = spannable.getSpanEnd(span);
                        final String url_imagen = span.getSource();

                        URLSpan newClickable = new URLSpan(span.getSource()) {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent().setClass(context, VisorImagenesActivity.class);
                                intent.putExtra("URL_IMAGEN", url_imagen);
                                intent.putExtra("CARGAR_COMPLETA", false);
                                startActivity(intent);
                            }
                        };
                        spannable.setSpan(newClickable, start, end, flags);
                    }
                    this.txtResumen.setText(spannable);
                    // LinkMovementMethod is what delivers taps to the clickable spans.
                    this.txtResumen.setMovementMethod(LinkMovementMethod.getInstance());
                }

                String htmlTemp = "";
                // Splitting at "</p>" drops the tag, so each piece gets it back below. Example:
                // "<p>A</p><p>B</p>" splits into "<p>A" and "<p>B" (split drops trailing empty
                // strings), which become "<p>A</p>" and "<p>B</p>".
                String[] elements = htmlSinSalto.split("</p>");
                int intervalo = (elements.length - 1) / 4;

                //Agrupa los párrafos que forman un mismo bloque (blockquote, iframe, style, script)
                for (int i = 0; i < elements.length; i++) {
                    // Each block branch advances i itself, appending pieces until one holds the
                    // closing tag, and then appends the piece after it too; the loop's own
                    // increment moves past everything consumed. Example: pieces [open, mid, close,
                    // next, rest] give one entry "open mid close next", and the loop continues at
                    // "rest". A block whose first piece already closes stays alone.
                    htmlTemp = elements[i] + "</p>";
                    if (htmlTemp.contains("<blockquote")) {
                        while (!htmlTemp.contains("</blockquote")) {
                            i++;
                            if (i >= elements.length) {
                                break;
                            }
                            if (!elements[i].contains("</blockquote")) {
                                htmlTemp = htmlTemp + elements[i] + "</p>";
                            } else {
                                htmlTemp = htmlTemp + elements[i] + "</p>";
                                i++;
                                if (i < elements.length) {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                }
                                break;
                            }
                        }
                        htmlFinal.add(htmlTemp);
                    } else if (htmlTemp.contains("<iframe")) {
                        while (true) {
                            if (htmlTemp.contains("</iframe")) {
                                // A speechkit player is cut off into its own entry at
                                // "</iframe></div>", and the text after it becomes the entry added
                                // below.
                                if (htmlTemp.contains("speechkit-io-iframe")) {
                                    String[] htmlSpeakkit = htmlTemp.split("</iframe></div>");
                                    htmlFinal.add(htmlSpeakkit[0] + "</iframe></div>");
                                    htmlTemp = htmlSpeakkit[1];
                                }
                                break;
                            }
                            i++;
                            if (i >= elements.length) {
                                break;
                            }
                            if (!elements[i].contains("</iframe")) {
                                htmlTemp = htmlTemp + elements[i] + "</p>";
                            } else {
                                htmlTemp = htmlTemp + elements[i] + "</p>";
                                i++;
                                if (i < elements.length) {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                }
                                break;
                            }
                        }
                        htmlFinal.add(htmlTemp);
                    } else if (htmlTemp.contains("<style")) {
                        while (!htmlTemp.contains("</style")) {
                            i++;
                            if (i >= elements.length) {
                                break;
                            }
                            if (!elements[i].contains("</style")) {
                                htmlTemp = htmlTemp + elements[i] + "</p>";
                            } else {
                                htmlTemp = htmlTemp + elements[i] + "</p>";
                                i++;
                                if (i < elements.length) {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                }
                                break;
                            }
                        }
                        htmlFinal.add(htmlTemp);
                    } else if (htmlTemp.contains("<script")) {
                        // For playbuzz embeds, merging continues past the closing script until a
                        // div is part of the entry or the pieces run out. This keeps the script
                        // together with the container it fills.
                        if (htmlTemp.contains("playbuzz-sdk")) {
                            while (true) {
                                if (htmlTemp.contains("</script")) {
                                    if (!htmlTemp.contains("<div") && i + 1 < elements.length) {
                                        i++;
                                        htmlTemp = htmlTemp + elements[i] + "</p>";
                                        continue;
                                    }
                                    break;
                                }
                                i++;
                                if (i >= elements.length) {
                                    break;
                                }
                                if (!elements[i].contains("</script")) {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                } else {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                    i++;
                                    if (i < elements.length) {
                                        htmlTemp = htmlTemp + elements[i] + "</p>";
                                    }
                                    break;
                                }
                            }
                        } else {
                            while (!htmlTemp.contains("</script")) {
                                i++;
                                if (i >= elements.length) {
                                    break;
                                }
                                if (!elements[i].contains("</script")) {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                } else {
                                    htmlTemp = htmlTemp + elements[i] + "</p>";
                                    i++;
                                    if (i < elements.length) {
                                        htmlTemp = htmlTemp + elements[i] + "</p>";
                                    }
                                    break;
                                }
                            }
                        }
                        htmlFinal.add(htmlTemp);
                    } else {
                        htmlFinal.add(htmlTemp);
                    }
                }
                // Resets the resume index, adds ad markers, then renders the first batch: 1 piece
                // on phones and 5 on tablets.
                parrafosEnviados = 0;
                htmlFinal = InsertarItemAnuncio(htmlFinal);
                int limite = 1;
                if (isTablet) {
                    limite = 5;
                }
                for (int i = 0; i < limite; i++) {
                    if (i < htmlFinal.size()) {
                        htmlTemp = htmlFinal.get(i);
                        // Pieces containing embed markup (the listed substrings, "scrypt"
                        // included) go to a WebView, and everything else to a TextView.
                        // cargarmasparrafos uses the same test.
                        if (htmlTemp.contains("blockquote") || htmlTemp.contains("iframe") || htmlTemp.contains("<script") || htmlTemp.contains("scrypt") || htmlTemp.contains("<style")) {
                            // A premium label piece is split at "</style>": the style part goes
                            // into a WebView and the rest becomes text, taking two child slots.
                            if (htmlTemp.contains("label-premium") && htmlTemp.contains("CONTENIDO EXCLUSIVO.")) {
                                String[] parrafoPremium = htmlTemp.split("</style>");
                                cargarWebView(parrafoPremium[0] + "</style>", contadorEnvios);
                                contadorEnvios++;
                                cargarTextView(parrafoPremium[1], contadorEnvios);
                                contadorEnvios++;
                            } else {
                                cargarWebView(htmlTemp, contadorEnvios);
                                contadorEnvios++;
                            }
                        } else {
                            // In this first batch, the only marker that can occur is
                            // "cargar_anuncio0", which InsertarItemAnuncio puts at index 3 or at
                            // the end of a list of at most three pieces. It is skipped without an
                            // ad, and since parrafosEnviados still moves past it, later loads do
                            // not return to it.
                            if (!htmlTemp.equals("cargar_anuncio" + 0)) {
                                cargarTextView(htmlTemp, contadorEnvios);
                                contadorEnvios++;
                            }
                        }
                        // Records the last index handled, so scroll loading starts after it.
                        parrafosEnviados = i;
                    }
                }

            }
            // Hidden only after the whole render succeeds.
            this.pb.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the note in NoticiasSliderActivity as a one-item list holding just its id and origin,
     * at position 0 with an empty category.
     */
    public void onNoticiaEncontradaUrl(Noticia noticias) {
        ArrayList<NoticiasId> noticiasId = new ArrayList<>();
        NoticiasId noticiasIdTemp = new NoticiasId();
        noticiasIdTemp.setId_Noticia(noticias.getId_Noticia());
        noticiasIdTemp.setOrigen(noticias.getOrigen());
        noticiasId.add(0, noticiasIdTemp);
        Intent pagerNotas = new Intent(this.context, NoticiasSliderActivity.class);
        pagerNotas.putExtra("posicion", 0);
        pagerNotas.putExtra("noticias", noticiasId);
        pagerNotas.putExtra("categoria", "");
        startActivity(pagerNotas);
    }

    /**
     * Called on a background thread. Looks the URL up in the local store first; when nothing is
     * stored, it parses the id from the URL and fetches the note with consumirByUrlWSb. Returns
     * null when the id cannot be parsed (0), the fetch returns an empty list, or anything throws.
     * A null fetch result throws and is caught, which also gives null.
     */
    protected Noticia CargarNoticiaByUrl(String url) {
        Noticia noticia = null;

        try {
            List<Noticia> noticias = RepositorioNoticia.obtenerNoticiasByUrl(context, url);
            if (noticias == null || noticias.isEmpty()) {
                long id_noticia = ObtenerIdByUrl(url);
                if (id_noticia != 0) {
                    List<Noticia> list = RepositorioNoticia.consumirByUrlWSb(context, id_noticia);
                    if (list != null) {
                        if (!list.isEmpty()) {
                            noticia = list.get(0);
                        }
                    } else {
                        throw new IndexOutOfBoundsException("No se encontro la noticia con la url " + url);
                    }
                }
            } else {
                if (!noticias.isEmpty()) {
                    noticia = noticias.get(0);
                }
            }
        } catch (Exception ex) {
        }

        return noticia;
    }

    /**
     * Takes the last path segment and parses the text before its first '-'. Example:
     * "/seccion/12345-titulo-de-la-nota" yields "12345" and returns 12345; a trailing '/' changes
     * nothing, since split drops trailing empty strings. A non-numeric start, a value outside int
     * range or a null url returns 0.
     */
    protected long ObtenerIdByUrl(String url) {
        long id_noticia = 0;
        String[] partes_url = null;
        try {
            partes_url = url.split("/");
        } catch (Exception ex) {
            return id_noticia;
        }
        try {
            id_noticia = Integer.parseInt(partes_url[partes_url.length - 1].split("-")[0]);

        } catch (Exception ex) {

        }
        return id_noticia;
    }


    /**
     * Builds a WebView for one embed piece and inserts it at posicion in viewnotas.
     */
    private void cargarWebView(String html, final int posicion) {
        // Protocol-relative async script tags become explicit https script tags.
        html = html.replaceAll("<script async src=\"//", "<script type=\"text/javascript\" src=\"https://");
        html = html.replaceAll("<script async defer src=\"//", "<script type=\"text/javascript\" src=\"https://");
        // Iframes are wrapped in a video-container div, except a speechkit player, which keeps its
        // own markup.
        if (!html.contains("speechkit-io-iframe")) {
            html = html.replaceAll("<iframe", "<div class=\"video-container\"><iframe");
            html = html.replaceAll("</iframe>", "</iframe></div>");
        }
        // The container is a fixed-ratio box: padding-bottom 56.25% is 9/16 of the width, so a 320
        // px wide view gets a 180 px box plus 35 px of top padding, with the iframe filling it.
        // All images are forced to 300x200 px, and premium label icons to 10x12.
        html += "<style>\n" +
                ".video-container { \n" +
                "position: relative; \n" +
                "padding-bottom: 56.25%; \n" +
                "padding-top: 35px; \n" +
                "height: 0; \n" +
                "overflow: hidden; \n" +
                "}\n" +
                ".video-container iframe{ \n" +
                "position: absolute; \n" +
                "top:0; \n" +
                "left: 0; \n" +
                "width: 100%; \n" +
                "height: 100%; \n" +
                "}\n" +
                "img { \n" +
                "width: 300px !important; \n" +
                "height: 200px !important; \n" +
                "}\n" +
                "#label-premium img { \n" +
                "width: 10px !important; \n" +
                "height: 12px !important; \n" +
                "}\n" +
                "</style>";
        WebView wbMostrar = new WebView(context);
        viewnotas.addView(wbMostrar, posicion);
        wbMostrar.setHorizontalScrollBarEnabled(false);
        wbMostrar.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Stops the WebView from panning sideways. Multi-touch events are consumed before reaching
        // it, and for single touches every move, up and cancel event has its x reset to the down
        // position, so only vertical movement remains. Returning false lets the WebView still
        // handle the event.
        wbMostrar.setOnTouchListener(new View.OnTouchListener() {
            float m_downX;

            public boolean onTouch(View view, MotionEvent event) {
                if (event.getPointerCount() > 1) {
                    //Multi touch detected
                    return true;
                }

                switch (event.getAction()) {
                    // save the x position on touch down
                    case MotionEvent.ACTION_DOWN:
                        m_downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                        // set the current x position to the saved down position
                        event.setLocation(m_downX, event.getY());
                        break;
                }
                // return false to pass action to the new layout if needed
                return false;
            }
        });

        final WebSettings webSettings = wbMostrar.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // With multiple windows enabled, onCreateWindow answers popups with a new WebView that is
        // never added to a layout, so the request completes without a visible window.
        webSettings.setSupportMultipleWindows(true);
        wbMostrar.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(context);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }
        });
        // Loaded with the site's base URL so relative links and resources in the piece resolve
        // against it.
        wbMostrar.loadDataWithBaseURL("https://www.diario.example/", html, "text/html", "UTF-8", null);
    }

    /**
     * Renders one plain piece as a TextView at posicion, with 5dp extra line spacing, the current
     * text size and the medium font family over the whole text. Links and images are rewired as in
     * the summary, except that a link tap also shows the progress bar, which CargarNoticiaTaskUrl
     * hides when done.
     */
    private void cargarTextView(String html, final int posicion) {
        final TextView txtRendermostrar = new TextView(context);
        txtRendermostrar.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), 1);
        txtRendermostrar.setTextSize(currentTextSize);
        txtRendermostrar.setTextColor(getResources().getColor(R.color.col_black));
        viewnotas.addView(txtRendermostrar, posicion);
        final float scale = getResources().getDisplayMetrics().density;
        final PicassoImageGetter imageGetter =
                new PicassoImageGetter(txtRendermostrar, getResources(), Picasso.get(), scale);
        Spannable spannable = (Spannable) Html.fromHtml(html, imageGetter, null);
        spannable.setSpan(new TypefaceSpan(getResources().getString(R.string.font_family_medium)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan[] spans = spannable.getSpans(/*start*/0, /*end*/spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int flags = spannable.getSpanFlags(span);
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            final String url_tag = span.getURL();

            ClickableSpan newClickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    pb.setVisibility(View.VISIBLE);
                    urlNoticiaClick = url_tag;
                    CargarNoticiaTaskUrl cargarNoticiaTaskUrl = new CargarNoticiaTaskUrl();
                    cargarNoticiaTaskUrl.execute();
                }
            };
            spannable.setSpan(newClickable, start, end, flags);
            spannable.removeSpan(span);
        }
        ImageSpan[] spansimg = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        for (ImageSpan span : spansimg) {
            int flags = spannable.getSpanFlags(span);
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            final String url_imagen = span.getSource();

            URLSpan newClickable = new URLSpan(span.getSource()) {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent().setClass(context, VisorImagenesActivity.class);
                    intent.putExtra("URL_IMAGEN", url_imagen);
                    intent.putExtra("CARGAR_COMPLETA", false);
                    startActivity(intent);
                }
            };
            spannable.setSpan(newClickable, start, end, flags);
        }
        txtRendermostrar.setText(spannable);
        txtRendermostrar.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * index is the last piece handled, so loading starts at index + 1 and covers 1 piece on phones
     * or 5 on tablets. Example on a phone with 12 entries and parrafosEnviados 11: i is 12, past
     * the end, so tags load; the next call lands at 12 again and loads related notes if online. On
     * a tablet one call can do both, since each of its five iterations past the end runs that
     * branch.
     */
    public void cargarmasparrafos(int index) {
        index++;
        int cantidadCargar = 1;
        if (isTablet) {
            cantidadCargar = 5;
        }

        for (int i = index; i < (index + cantidadCargar); i++) {
            if (i < htmlFinal.size()) {
                String cadenaEnviar = htmlFinal.get(i);
                // Markers contain none of these substrings, so they fall through to the marker
                // check.
                if (cadenaEnviar.contains("blockquote") || cadenaEnviar.contains("iframe") || cadenaEnviar.contains("<script") || cadenaEnviar.contains("scrypt") || cadenaEnviar.contains("<style")) {
                    cargarWebView(cadenaEnviar, contadorEnvios);
                    contadorEnvios++;
                } else if (cadenaEnviar.equals("cargar_anuncio" + 0) || cadenaEnviar.equals("cargar_anuncio" + 1) || cadenaEnviar.equals("cargar_anuncio" + 2) || cadenaEnviar.equals("cargar_anuncio" + 3)) {
                    if (mostrarAnuncio) {
                        AdRequest req0 = new AdRequest.Builder().build();
                        // The DFP slot takes two child positions: the publisher banner, and a
                        // hidden AdView that becomes visible and loads only if the publisher ad
                        // fails. Margins of 10 px above and below are set after addView, because
                        // the layout params come from viewnotas.
                        if (esDFP) {
                            PublisherAdView banner = new PublisherAdView(context);
                            viewnotas.addView(banner, contadorEnvios);
                            contadorEnvios++;
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
                            layoutParams.topMargin = 10;
                            layoutParams.bottomMargin = 10;
                            final AdView mAdView = new AdView(context);
                            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                            mAdView.setVisibility(View.GONE);
                            viewnotas.addView(mAdView, contadorEnvios);
                            contadorEnvios++;
                            List adsFinales = Utilidades.listaAnuncios();
                            AdSize size[] = new AdSize[adsFinales.size()];
                            banner.setAdSizes((AdSize[]) adsFinales.toArray(size));
                            PublisherAdRequest req = new PublisherAdRequest.Builder().build();

                            // Each marker number selects its own ad unit.
                            switch (cadenaEnviar) {
                                case "cargar_anuncio" + 0:
                                    banner.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_AD_UNIT_2");
                                    break;
                                case "cargar_anuncio" + 1:
                                    banner.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_AD_UNIT_3");
                                    break;
                                case "cargar_anuncio" + 2:
                                    banner.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_AD_UNIT_4");
                                    break;
                                case "cargar_anuncio" + 3:
                                    banner.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_AD_UNIT_1");
                                    break;
                            }
                            final PublisherAdView finalBanner = banner;
                            final AdRequest finalReq = req0;
                            banner.setAdListener(new AdListener() {
                                // Failure swaps the slot to the hidden AdView, whose BANNER size
                                // is set here before its first load.
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    try {
                                        finalBanner.setVisibility(View.GONE);
                                        mAdView.setVisibility(View.VISIBLE);
                                        mAdView.setAdSize(AdSize.BANNER);
                                        mAdView.loadAd(finalReq);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            banner.loadAd(req);
                        } else {
                            // Without DFP, a single BANNER AdView fills the slot and takes one
                            // child position.
                            AdView mAdView = new AdView(context);
                            mAdView.setAdSize(AdSize.BANNER);
                            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                            viewnotas.addView(mAdView, contadorEnvios);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAdView.getLayoutParams();
                            layoutParams.topMargin = 10;
                            layoutParams.bottomMargin = 10;
                            contadorEnvios++;
                            mAdView.loadAd(req0);
                        }
                    }
                } else {
                    cargarTextView(cadenaEnviar, contadorEnvios);
                    contadorEnvios++;
                }
                // parrafosEnviados advances only over existing entries, so calls past the end keep
                // landing at the same index.
                parrafosEnviados = i;
            } else {

                // Past the end, tags load on the first such call. Related notes need internet, so
                // without a connection their flag stays false and a later call retries.
                if (!tags_cargados) {
                    tags_cargados = true;
                    cargarTags();
                } else if (!is_related_notes) {
                    if (Utilidades.hayInternet(context)) {
                        is_related_notes = true;
                        cargarNotasRelacionadas();
                    }
                }
                is_disqus = true;
            }
        }

    }

    /**
     * Removes any markers already in the list, then inserts new ones into the same list, which is
     * also returned. A list of at most three pieces gets one marker at the end; a longer list gets
     * one after the third piece and then one after every further four, numbered 0, 1, 2 and
     * repeating. Example with ten pieces P0..P9: P0 P1 P2 M0 P3 P4 P5 P6 M1 P7 P8 P9. Null or
     * empty input comes back unchanged.
     */
    private ArrayList<String> InsertarItemAnuncio(ArrayList<String> listanotas) {

        if (listanotas == null || listanotas.isEmpty()) {
            return listanotas;
        }
        int cantidad = listanotas.size();
        for (int i = 0; i < cantidad; i++) {
            try {
                if (i < listanotas.size()) {
                    String texto = listanotas.get(i);
                    // Any of the four marker names is removed, and i steps back so the entry that
                    // moved into this slot is checked too. The insertion below produces only
                    // numbers 0 to 2.
                    if (texto.equals("cargar_anuncio" + 0) || texto.equals("cargar_anuncio" + 1) || texto.equals("cargar_anuncio" + 2) || texto.equals("cargar_anuncio" + 3)) {
                        listanotas.remove(i);
                        i = i - 1;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        int cantidadfinal = listanotas.size();

        if (cantidadfinal <= 3) {
            listanotas.add("cargar_anuncio" + 0);
        } else {

            int cont = 0;
            // The loop bound stays at the count before insertion. Inserting at i+1 for i = 2, 7,
            // 12 and so on already accounts for the markers added earlier, which leaves four
            // pieces between markers.
            for (int i = 2; i < cantidadfinal; i = i + 5) {
                if ((i + 1) <= cantidadfinal) {
                    listanotas.add(i + 1, "cargar_anuncio" + cont);
                } else {
                    listanotas.add("cargar_anuncio" + cont);
                }

                cont++;
                if (cont == 3) {
                    cont = 0;
                }

            }
        }

        return listanotas;
    }

    /**
     * Reads noticias.getTag() as a JSON array of objects and shows each "name" with tags stripped
     * and entities decoded, in rows left-aligned by FlexboxLayoutManager. The list becomes visible
     * once one tag is read; malformed JSON is logged and leaves the list as it was.
     */
    public void cargarTags() {
        ArrayList<String> tags = new ArrayList<>();
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        list_tags.setLayoutManager(layoutManager);
        try {
            JSONArray jsonArray = new JSONArray(noticias.getTag());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // FROM_HTML_MODE_LEGACY exists only from API 24; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tags.add(Html.fromHtml(jsonObject.getString("name"), Html.FROM_HTML_MODE_LEGACY).toString());
                } else {
                    tags.add(Html.fromHtml(jsonObject.getString("name")).toString());
                }
                list_tags.setVisibility(View.VISIBLE);
            }


            DataAdapter myAdapter = new DataAdapter(context, tags);
            list_tags.setAdapter(myAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the related-notes section with a two-column grid, then loads its items in the
     * background. onPostExecute hides the section again if none come back.
     */
    public void cargarNotasRelacionadas() {
        notas_relacionadas.setVisibility(View.VISIBLE);
        gridLayoutManager = new GridLayoutManager(context, 2);
        recycler_notas_relacionadas.setHasFixedSize(true);
        recycler_notas_relacionadas.setLayoutManager(gridLayoutManager);
        DescargarNoticiasRelacionadas descargarNoticiasRelacionadas = new DescargarNoticiasRelacionadas();
        descargarNoticiasRelacionadas.execute();
    }

    class DescargarNoticiasRelacionadas extends AsyncTask<String, Void, String> {
        /**
         * Runs off the main thread. Both the list and its adapter are built here and stored in
         * fields for onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                lstNotasRelacionadas = RepositorioNoticia.obtenerNoticiasRelacionadas(context, noticias.getId_Noticia());
                mAdaptadorRecycler = new ListaRelacionadosRecyclerAdapter(context, lstNotasRelacionadas, isTablet, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return urlNoticiaClick;
        }

        /**
         * Attaches the adapter only when there are items, with span sizes taken from each item's
         * view type.
         */
        @Override
        protected void onPostExecute(String imagendescargar) {
            super.onPostExecute(imagendescargar);
            if (lstNotasRelacionadas != null && lstNotasRelacionadas.size() > 0) {
                recycler_notas_relacionadas.setAdapter(mAdaptadorRecycler);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Los tipos 0 y 2 ocupan todo el ancho de la grilla
                        int tipo = mAdaptadorRecycler.getItemViewType(position);
                        if (tipo == 0 || tipo == 2) {
                            return gridLayoutManager.getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                });

                // Taps on a related item go through recyclerItemClick.
                mAdaptadorRecycler.SetOnItemClickListener(recyclerItemClick);

            } else {
                notas_relacionadas.setVisibility(View.GONE);
            }
        }
    }

    //Atributo de la clase LLamado cuando se hace Click en el Item del recyclerView
    private final ListaRelacionadosRecyclerAdapter.OnItemClickListener recyclerItemClick = new ListaRelacionadosRecyclerAdapter.OnItemClickListener() {
        // Copies the id and origin of each non-null item into new Noticia objects, ignores an item
        // whose id is 0, and opens the chosen one in the slider through onNoticiaEncontradaUrl.
        @Override
        public void onItemClick(List<Noticia> listanoticias, View itemView, int posicion) {
            List<Noticia> listanoticiasFinal = new ArrayList<Noticia>();
            for (int i = 0; i < listanoticias.size(); i++) {
                Noticia noticias = listanoticias.get(i);
                if (noticias != null) {
                    Noticia noticiafinal = new Noticia();
                    noticiafinal.setId_Noticia(noticias.getId_Noticia());
                    noticiafinal.setOrigen(noticias.getOrigen());
                    listanoticiasFinal.add(noticiafinal);
                }
            }

            if (listanoticiasFinal.get(posicion).getId_Noticia() == 0) {
                return;
            }

            if (posicion <= listanoticiasFinal.size()) {
                urlNoticiaClick = listanoticiasFinal.get(posicion).getUrl();
                onNoticiaEncontradaUrl(listanoticiasFinal.get(posicion));
            }
        }
    };

    /**
     * Builds the Disqus embed for wbDisqus, whose script loads the embed code from the Disqus
     * host; the view is given a desktop browser user agent. When a page from disqus.com finishes
     * loading there, the fragment sets REQUEST_CODE_OAUTH to 123, opens the site's comments page
     * for this note with ACTION_VIEW, and restores the embed; onResume later reloads the view.
     */
    public void cargardisqus() {
        strHTMLdisqus = "";
        try {
            strHTMLdisqus = "<div id=\"disqus_thread\"></div>\n" +
                    "<script>\n" +
                    " \n" +
                    "/**\n" +
                    "*  RECOMMENDED CONFIGURATION VARIABLES: EDIT AND UNCOMMENT THE SECTION BELOW TO INSERT DYNAMIC VALUES FROM YOUR PLATFORM OR CMS.\n" +
                    "*  LEARN WHY DEFINING THESE VARIABLES IS IMPORTANT: https://disqus.com/admin/universalcode/#configuration-variables*/\n" +
                    "/*\n" +
                    "var disqus_config = function () {\n" +
                    "this.page.url = '" + noticias.getUrl().replaceAll("//gep90.", "//www.") + "';  // Replace PAGE_URL with your page's canonical URL variable\n" +
                    "this.page.identifier = '" + noticias.getUrl().replaceAll("//gep90.", "//www.").replaceAll("https://www.diario.example", "").replaceAll("http://www.diario.example", "") + "'; // Replace PAGE_IDENTIFIER with your page's unique identifier variable\n" +
                    "};\n" +
                    "*/\n" +
                    "(function() { // DON'T EDIT BELOW THIS LINE\n" +
                    "var d = document, s = d.createElement('script');\n" +
                    "s.src = 'https://your-shortname.disqus.com/embed.js';\n" +
                    "s.setAttribute('data-timestamp', +new Date());\n" +
                    "(d.head || d.body).appendChild(s);\n" +
                    "})();\n" +
                    "</script>\n" +
                    "<noscript>Please enable JavaScript to view the <a href=\"https://disqus.com/?ref_noscript\">comments powered by Disqus.</a></noscript>";
        } catch (Exception e) {
            e.printStackTrace();

        }

        WebSettings webSettings = wbDisqus.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.13; rv:61.0) Gecko/20100101 Firefox/61.0");

        wbDisqus.setWebViewClient(new DisqusWebViewClient(strHTMLdisqus, noticias.getUrl()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.indexOf("disqus.com") > -1) {
                    REQUEST_CODE_OAUTH = 123;
                    Intent showcomentarios = null;
                    String disqus_id = "";
                    // disqus_id is the note URL with the site's scheme and host removed, leaving
                    // only the path.
                    disqus_id = noticias.getUrl().replaceAll("https://www.diario.example", "").replaceAll("http://www.diario.example", "");
                    showcomentarios = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.diario.example/wp-content/themes/diario/showcomments.php?disqus_id=" + disqus_id));
                    startActivity(showcomentarios);
                    view.loadDataWithBaseURL("https://www.diario.example/", strHTMLdisqus, "text/html", "UTF-8", null);
                }
            }
        });
        wbDisqus.setWebChromeClient(new WebChromeClient());
        // The first load uses the note URL as base URL.
        wbDisqus.loadDataWithBaseURL(noticias.getUrl(), strHTMLdisqus, "text/html", "UTF-8", null);

    }

    class CargarNoticiaTaskUrl extends AsyncTask<String, Void, String> {
        /**
         * Looks the tapped URL up off the main thread and stores the result in noticiasURL for
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                noticiasURL = CargarNoticiaByUrl(urlNoticiaClick);
            } catch (Exception e) {
            }
            return urlNoticiaClick;
        }

        @Override
        protected void onPostExecute(String imagendescargar) {
            super.onPostExecute(imagendescargar);
            // A note that is found opens in the slider. Otherwise the URL is handed to whatever
            // app handles ACTION_VIEW.
            if (noticiasURL != null) {
                onNoticiaEncontradaUrl(noticiasURL);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlNoticiaClick));
                    startActivity(intent);
                }catch (Exception exception){
                    exception.printStackTrace();
                }


            }
            // Hides the progress bar that a link tap in cargarTextView showed.
            pb.setVisibility(View.GONE);
        }
    }

    class DescargarNoticiaTaskUrl extends AsyncTask<String, Void, String> {
        /**
         * The dialog comes from onCreate, which creates it before the first run; retries reuse the
         * same dialog.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * Fetches the note by mPostID and keeps the first result. On any failure, including an
         * empty list, noticias stays null as onCreate left it.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                List<Noticia> lstnoticuas = RepositorioNoticia.consumirByUrlWSb(context, mPostID);
                noticias = lstnoticuas.get(0);
            } catch (Exception e) {
            }
            return urlNoticiaClick;
        }

        /**
         * Renders into fragmentView, so it needs the view from onCreateView. On failure a retry
         * dialog appears after 100 ms, and Aceptar starts a new download task.
         */
        @Override
        protected void onPostExecute(String imagendescargar) {
            super.onPostExecute(imagendescargar);
            progressDialog.dismiss();
            if (noticias != null) {
                mostrar(fragmentView);
                if (noticias.isFavorita()) {
                    esFavorita = true;
                }
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AlertDialogFactory.mensajeDecision(context, "EL DIARIO", "No se ha podido obtener la información de la noticia, presione Aceptar para volver a intentarlo.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DescargarNoticiaTaskUrl descargarNoticiaTaskUrl = new DescargarNoticiaTaskUrl();
                                descargarNoticiaTaskUrl.execute();
                            }
                        }, "Aceptar", "Cancelar");
                    }
                }, 100);

            }
        }
    }

}
