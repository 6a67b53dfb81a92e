/*
 * Shows a photo gallery for one stored article. It reads the article id from the launching intent
 * or saved state, loads the article's photos and record from the local repositories, and pages the
 * photos through the inner adapter, with a row of dots and back/next buttons kept in step by the
 * page-change listener. The article's HTML summary is rendered below the pager: its links go
 * through a background lookup that opens a matching article or falls back to the browser, and its
 * images open a full-screen viewer. An ad banner is picked by a rotating counter in shared
 * preferences, and a Piano composer runs on creation; after a sign-in it stores the token and
 * restarts this screen with a flag that starts a background account check.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioMultimedia;
import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.database.RepositorioPromocionPrensaClub;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Multimedia;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.PicassoImageGetter;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import io.piano.android.api.anon.model.User;
import io.piano.android.api.common.ApiException;
import io.piano.android.api.common.ApiInvoker;
import io.piano.android.api.common.Network;
import io.piano.android.composer.Composer;
import io.piano.android.composer.CustomParams;
import io.piano.android.composer.MeterActiveListener;
import io.piano.android.composer.MeterExpiredListener;
import io.piano.android.composer.NonSiteListener;
import io.piano.android.composer.ShowLoginListener;
import io.piano.android.composer.ShowTemplateListener;
import io.piano.android.composer.exception.ComposerException;
import io.piano.android.composer.exception.ComposerExceptionListener;
import io.piano.android.composer.model.MeterActive;
import io.piano.android.composer.model.MeterExpired;
import io.piano.android.composer.model.NonSite;
import io.piano.android.composer.model.ShowLogin;
import io.piano.android.composer.model.ShowTemplate;
import io.piano.android.composer.showtemplate.ComposerJs;
import io.piano.android.composer.showtemplate.ShowTemplateController;
import io.piano.android.oauth.client.PianoIdClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaleriasSliderActivity extends AppCompatActivity {

    /**
     * Holds one dot ImageView per photo; the dots array uses the same indexes as the adapter
     * positions.
     */
    private LinearLayout pager_indicator;
    /**
     * Set from the adapter's count once the adapter exists, and used by the next button and the
     * page listener as the page bound.
     */
    private int dotsCount;
    private ImageView[] dots;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private ImageButton btnNext;
    private ImageButton btnBack;
    /**
     * Default summary text size, used only when no size is stored under namePref.
     */
    int currentTextSize = 16;
    /**
     * Keys into the "com.gb.laprensa" preferences: the ad rotation counter and the text size are
     * read here, and the LPC flag, account state and Piano uid are written by the VerificarLPC
     * task.
     */
    String namePref = "currentTextSize";
    String anuncioPref = "anuncioPref";
    String nameLPCPref = "LPCActive";
    String nameEstCuenta = "EstCuenta";
    String piano_uid = "piano_uid";

    Context context;

    /**
     * Article id from the "noticias" extra or the saved bundle; 0 when the extra is absent.
     */
    private int idNoticia;

    Noticia noticias;

    /**
     * Written by a tapped summary link just before CargarNoticiaTaskUrl starts, and read by that
     * task in the background.
     */
    String urlNoticiaClick;

    /**
     * Written by CargarNoticiaTaskUrl.doInBackground and read in its onPostExecute to choose
     * between the article slider and the browser.
     */
    private Noticia noticiasURL;

    private FirebaseAnalytics mFirebaseAnalytics;

    //PIANO
    private PianoIdClient pianoIdClient;
    /**
     * onActivityResult accepts this code as well as 43, the code given to the PianoIdClient
     * builder.
     */
    private static final int REQUEST_CODE_OAUTH = 4242;
    /**
     * Stays null until the composer shows a template; onActivityResult reloads and restarts only
     * when it is set.
     */
    private ShowTemplateController showTemplateController;
    /**
     * True only when the screen was restarted from onActivityResult after a sign-in, and it then
     * starts the VerificarLPC task.
     */
    boolean VerificarLPC = false;
    RelativeLayout pianoLayout;

    /**
     * Static, so these values are shared by every instance and are overwritten each time
     * callPianoMethod runs.
     */
    static String userToken;

    static String origen;
    static int posicion_piano;

    private boolean esLanscape;
    SharedPreferences prefs;
    /**
     * Chooses the publisher banner (true) or the plain AdView (false), from the rotation counter
     * in onCreate.
     */
    boolean esDFP;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galerias_slider);
        context = getApplicationContext();
        mFirebaseAnalytics = null;

        // A failure to get analytics is swallowed, so the screen still loads without screen
        // tracking.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(GaleriasSliderActivity.this);
            mFirebaseAnalytics.setCurrentScreen(this, "GaleriasSliderActivity", null);
        }catch(Exception ex){}


        // The saved bundle holds only the id, so on recreation VerificarLPC reads its default
        // false and the account check does not run again.
        if (savedInstanceState == null) {
            idNoticia = getIntent().getIntExtra("noticias",0);
            VerificarLPC = getIntent().getBooleanExtra("VerificarLPC",false);
        }else{
            idNoticia = savedInstanceState.getInt("noticias");
            VerificarLPC = savedInstanceState.getBoolean("VerificarLPC",false);
        }

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            esLanscape = true;
        }else {
            esLanscape = false;
        }

        // Physical size in inches comes from pixels divided by dots per inch on each axis, then
        // the diagonal by Pythagoras; for example 1080x1920 at 420 dpi gives about 2.57 by 4.57
        // inches, a diagonal near 5.24, which is under 6.5 and so counts as a phone.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float y = dm.heightPixels / dm.ydpi;
        float x = dm.widthPixels / dm.xdpi;
        double diagonal = Math.sqrt(x * x + y * y);

        boolean esTablet;
        if (diagonal >= 6.5) {
            //tablet
            esTablet = true;
        } else {
            //smartphone
            esTablet = false;
        }

          prefs = context.getSharedPreferences(
                "com.gb.laprensa", MODE_PRIVATE);
        // The counter cycles over eleven creations: a stored 1 to 5 picks the publisher banner and
        // increments, 6 to 10 picks the AdView and increments, and anything above 10 picks the
        // publisher banner and resets to 1; the first run reads the default 1.
        int anuncio = prefs.getInt(anuncioPref, 1); //1 is the default value.
        if(anuncio<=5){
            esDFP = true;
            prefs.edit().putInt(anuncioPref,anuncio+=1).apply();
        }else if(anuncio<=10){
            esDFP = false;
            prefs.edit().putInt(anuncioPref,anuncio+=1).apply();
        }else{
            esDFP = true;
            prefs.edit().putInt(anuncioPref,anuncio=1).apply();
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        pianoLayout = (RelativeLayout) findViewById(R.id.pianoLayout);
        // Kept hidden until the composer's template listener shows it.
        pianoLayout.setVisibility(View.GONE);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page-change listener hides this button on the last page, so taps normally
                // arrive only while a later page exists.
                if(mViewPager.getCurrentItem() < dotsCount)
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mViewPager.getCurrentItem() > 0)
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });
        // The page listener runs only when the page changes, so the first page's state, with back
        // hidden, is set by hand here.
        btnBack.setVisibility(View.GONE);

        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        // Both lookups run on the main thread; the rest of onCreate, the share button and
        // callPianoMethod use noticias without a null check.
        List<Multimedia> m = RepositorioMultimedia.obtenerFotos(context, idNoticia);
        noticias = RepositorioNoticia.obtenerNoticiaById(context, idNoticia, "LA PRENSA");

        TextView txtv = (TextView) findViewById(R.id.txt_resumen);
        float density = getResources().getDisplayMetrics().density;
        // Loads the summary's inline images through Picasso into txtv, scaled by the screen
        // density.
        PicassoImageGetter imageGetter = new PicassoImageGetter(txtv, getResources(), Picasso.get(), density);
        findViewById(R.id.txt_autor).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_publicado).setVisibility(View.VISIBLE);
        // A stored size overrides the default 16 and applies to the summary text only.
        currentTextSize = prefs.getInt(namePref, currentTextSize);
        ((TextView) findViewById(R.id.txt_autor)).setText(noticias.getAutor());
        ((TextView) findViewById(R.id.txt_publicado)).setText(Utilidades.getFecha_date(noticias.getFecha_Hora()) +" | ");
        ((TextView) findViewById(R.id.txt_titulo)).setText(noticias.getTitulo());
        txtv.setTextSize(currentTextSize);
        // For origins containing "LPCLUB" the summary stays an empty string, not null, so the ads
        // still load and an empty summary is rendered; for other origins a null summary skips both
        // the ads and the summary.
        if(noticias.getOrigen() !=null) {
            final PublisherAdView bannerR = (PublisherAdView) findViewById(R.id.banner0);
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            String resumenLPC = "";
            if (!noticias.getOrigen().contains("LPCLUB")){
                resumenLPC = noticias.getResumen();
            }
            if(resumenLPC!=null){
                // If the publisher banner fails to load it is hidden and the plain AdView is shown
                // and loaded in its place.
                if(esDFP){
                    bannerR.loadAd(new PublisherAdRequest.Builder().build());
                    bannerR.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            bannerR.setVisibility(View.GONE);
                            mAdView.setVisibility(View.VISIBLE);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            mAdView.loadAd(adRequest);
                        }
                    });
                    bannerR.setVisibility(View.VISIBLE);
                }else{
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                }
                // The cast holds because fromHtml builds a mutable SpannableStringBuilder, which
                // lets the loops below swap spans in place.
                Spannable spannable = (Spannable) Html.fromHtml(resumenLPC, imageGetter, null);
                // Each link span is replaced by a ClickableSpan over the same range and flags, and
                // the original is removed so a tap starts the lookup task instead of opening the
                // URL straight away.
                for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                    int flags = spannable.getSpanFlags(span);
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    final String url_tag = span.getURL();
                    ClickableSpan myactivityLauncher = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            urlNoticiaClick=url_tag;
                            new CargarNoticiaTaskUrl().execute();
                        }
                    };
                    spannable.setSpan(myactivityLauncher, start, end, flags);
                    spannable.removeSpan(span);
                }

                // The ImageSpan is kept so the picture still draws; a URLSpan added over the same
                // range overrides onClick to open the image viewer with the image source instead
                // of a browser.
                for (final ImageSpan span : spannable.getSpans(0, spannable.length(), ImageSpan.class)) {
                    int flags = spannable.getSpanFlags(span);
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    final String url_imagen = span.getSource();
                    URLSpan myactivityLauncher = new URLSpan(span.getSource()) {
                        @Override
                        public void onClick(View widget) {
                            Intent i = new Intent().setClass(context, VisorImagenesActivity.class);
                            i.putExtra("URL_IMAGEN", url_imagen);
                            i.putExtra("CARGAR_COMPLETA",false);
                            startActivity(i);
                        }
                    };
                    spannable.setSpan(myactivityLauncher, start, end, flags);
                }


                txtv.setText(spannable);
                // Without LinkMovementMethod the TextView would not send taps to the clickable
                // spans.
                txtv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // getCount reads the photo list's size, so the repository must return a list, even an
        // empty one.
        mAdapter = new ViewPagerAdapter(context, m,esTablet);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(0);


        // The request code 43 set here is the one onActivityResult accepts besides
        // REQUEST_CODE_OAUTH.
        pianoIdClient = new PianoIdClient.Builder(this, "YOUR_PIANO_APP_ID")
                .requestCode(43)
                .sandbox(false)
                .build();

        // One dot per photo, spaced by 3-pixel side margins, with the first one highlighted below.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(3, 0, 3, 0);

            pager_indicator.addView(dots[i], params);
        }

        // A gallery without photos has no dots to select.
        if (dotsCount > 0)
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset and then the selected one is highlighted; back is hidden on
                // the first page, next on the last, both shown in between, and with a single photo
                // both are hidden after the earlier checks, since page 0 is also the last.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }

                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
                if (position == 0) {
                    btnBack.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                } else if ((position + 1) == dotsCount) {
                    btnNext.setVisibility(View.GONE);
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                }
                if(dotsCount == 1){
                    btnNext.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs the account check only on the restart that onActivityResult makes after a sign-in.
        if(VerificarLPC){
            new VerificarLPC().execute();
        }

        // Stores position 0 in the static posicion_piano and runs the composer for this article.
        callPianoMethod(0);

        // Shares plain text built from the title, two line breaks, the summary when present, and
        // the article URL with each "gep90" replaced by "www"; fromHtml(...).toString() drops the
        // markup, and the subject is the title alone.
        FloatingActionButton _Floating_share = (FloatingActionButton) findViewById(R.id.floatting_share);
        _Floating_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String textoCompleto;

                textoCompleto = Html.fromHtml( noticias.getTitulo() + "<br /><br />").toString();

                if (noticias.getResumen() != null) {
                    String body = Html.fromHtml(noticias.getResumen()+"<br /><br />").toString();
                    textoCompleto += body;
                }

                textoCompleto += noticias.getUrl().replace("gep90", "www");

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(noticias.getTitulo()).toString());
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textoCompleto);
                startActivity(Intent.createChooser(shareIntent, "Compartir"));

            } });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the id is saved; onCreate and onRestoreInstanceState both read it back under the
        // same key.
        outState.putInt("noticias", idNoticia);
        super.onSaveInstanceState(outState);
    }

    public void callPianoMethod(int posicion){

        // The token is null until a sign-in has stored one in the "oauth" preferences, and it goes
        // both into the custom user parameter and to the composer.
        userToken = GaleriasSliderActivity.this.getSharedPreferences("oauth", MODE_PRIVATE).getString("accessToken", null);
        posicion_piano = posicion;
        origen = noticias.getOrigen();
        // A missing article date is sent as an empty string.
        String fecha = noticias.getFecha_Hora() == null ? "" : (noticias.getFecha_Hora().toString());

        // Content keys identify the article, the user key carries the token, and request keys
        // describe it with the section fixed to the photo gallery one.
        CustomParams customParams = new CustomParams()
                .content("id_noticia", String.valueOf(noticias.getId_Noticia()))
                .content("url", noticias.getUrl())
                .user("userKey", userToken)
                .request("contentCreated",fecha)
                .request("contentAuthor",noticias.getAutor())
                .request("contentSection","fotogalería")
                .request("contentIsNative", "false")
                .request("usePianoIdUserProvider", "true")
                .request("fbPixelId", "")
                ;

        // A new Composer is built on each call; all listeners and tags must be attached before
        // execute, which is called last.
        Composer composer = new Composer(GaleriasSliderActivity.this, "YOUR_PIANO_APP_ID", false);
        composer.userToken(userToken);
        composer.customParams(customParams);
        composer.url(noticias.getUrl());
        composer.tag(noticias.getTag());


        composer.addListener(new ShowLoginListener() {
            @Override
            public void onExecuted( ShowLogin data ) {
                // Sign-in starts only when the composer names "piano_id" as the user provider.
                if ("piano_id".equals(data.userProvider)) {
                    pianoIdClient.signIn();
                }

            }
        });


        composer.addListener(new MeterActiveListener() {
            @Override
            public void onExecuted(MeterActive data) {
            }
        }).addListener(new MeterExpiredListener() {
            @Override
            public void onExecuted(MeterExpired data) {
            }
        });

        composer.addListener( new ShowTemplateListener() {
            @Override
            public void onExecuted( ShowTemplate data ) {
                // The close button is forced on; the template layout is shown and the pager is
                // disabled while it is up, and the ComposerJs methods are called from the
                // template's JavaScript: login starts a sign-in, and closeAndRefresh closes
                // through the parent class and then finishes this activity.
                data.showCloseButton = true;
                pianoLayout.setVisibility(View.VISIBLE);
                mViewPager.setEnabled(false);
                showTemplateController = ShowTemplateController.show(
                        GaleriasSliderActivity.this,
                        data,
                        new ComposerJs() {
                            @JavascriptInterface
                            public void login (String userProvider) {
                                pianoIdClient.signIn();
                            }
                            @JavascriptInterface
                            public void closeAndRefresh (String containerName) {
                                super.closeAndRefresh(containerName);
                                GaleriasSliderActivity.this.finish();
                            }

                            @JavascriptInterface
                            public void customEvent( String eventName ) {
                            }

                        }
                );
            }
        });

        composer.addListener(new NonSiteListener() {
            @Override
            public void onExecuted(NonSite data) {
                if (data.eventExecutionContext.activeMeters != null && !data.eventExecutionContext.activeMeters.isEmpty()) {
                }
            }
        });

        composer.addExceptionListener(new ComposerExceptionListener() {
            @Override
            public void onComposerException(ComposerException exception) {
                if (exception.getCause() == null){
                    exception.getMessage();
                }
                else{
                    exception.getCause().getMessage();
                }
            }
        });

        // Tags come from a JSON array of objects with a "name" field, with HTML entities decoded,
        // so [{"name":"F&uacute;tbol"}] becomes "Fútbol"; on API 24 and later the mode argument is
        // passed, and a malformed array keeps the tags read before the error.
        Collection<String> tags  = new ArrayList<>();

        try{
            if(noticias.getTag() != null) {
                JSONArray jsonArray = new JSONArray(noticias.getTag());
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(j);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tags.add(Html.fromHtml(jsonobject.getString("name"), Html.FROM_HTML_MODE_LEGACY).toString());
                    } else {
                        tags.add(Html.fromHtml(jsonobject.getString("name")).toString());
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


        composer.tags(tags);
        composer.execute();

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // On success the token from the result is stored in the "oauth" preferences, where
        // callPianoMethod and VerificarLPC read it, and handed to the application's Piano client;
        // non-OK results for these codes are dropped, and other codes go to the parent.
        if ((REQUEST_CODE_OAUTH == requestCode || 43 == requestCode)) {
            if (RESULT_OK == resultCode) {
                final String accessToken = data.getStringExtra("accessToken");
                GaleriasSliderActivity.this.getSharedPreferences("oauth", MODE_PRIVATE).edit().putString("accessToken", accessToken).apply();
                ((MyApplication) getApplication()).getPianoClient().setAccessToken(accessToken);
                // Only when a template was shown does it reload with the token and restart this
                // screen for the same article with VerificarLPC set, finishing the current
                // instance.
                if (null != showTemplateController) {
                    showTemplateController.reloadWithToken(accessToken);
                    Intent intent = new Intent(context,
                            GaleriasSliderActivity.class);
                    intent.putExtra("noticias", idNoticia);
                    intent.putExtra("VerificarLPC", true);
                    startActivity(intent);
                    GaleriasSliderActivity.this. finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs off the main thread: it looks up the Piano user for the stored token, records the uid,
     * the LPC flag and the account state in preferences, then fills the subscriber record for that
     * uid and inserts it; only ApiException is caught, and the returned string is not used.
     */
    private class VerificarLPC extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            try{
                String userToken = GaleriasSliderActivity.this.getSharedPreferences("oauth", MODE_PRIVATE).getString("accessToken", null);
                prefs = getApplicationContext().getSharedPreferences(
                        "com.gb.laprensa", MODE_PRIVATE);

                ArrayList conversionQueryParams = new ArrayList<>();
                Map<String, String> conversionHeaderParams = new HashMap<>();
                ApiInvoker conversionApiInvoker;
                Map<String, String> conversionFormParams = new HashMap<>();

                // Form fields for the user lookup, with the provider and reference sent as null.
                conversionFormParams.put("aid", ApiInvoker.parameterToString("YOUR_PIANO_APP_ID"));
                conversionFormParams.put("user_token", ApiInvoker.parameterToString(userToken));
                conversionFormParams.put("user_provider", ApiInvoker.parameterToString(null));
                conversionFormParams.put("user_ref", ApiInvoker.parameterToString(null));

                conversionApiInvoker = new ApiInvoker("https://api.tinypass.com/api/v3", (Network) null);


                String resultadoLPC = conversionApiInvoker.invokeAPI("/anon/user/get", "POST",
                        conversionQueryParams, null,
                        conversionHeaderParams,
                        conversionFormParams,
                        "multipart/form-data"
                );
                User user = null;
                // The JSON reply is turned into a User, whose uid keys the preferences, the
                // account check and the subscriber lookup below.
                user = User.class.cast(ApiInvoker.deserialize(resultadoLPC, "", User.class));
                prefs.edit().putString(piano_uid, user.getUid()).apply();
                prefs.edit().putBoolean(nameLPCPref, true).apply();
                String estLPC = RepositorioPromocionPrensaClub.validarCuenta(GaleriasSliderActivity.this,userToken,user.getUid());
                prefs.edit().putString(nameEstCuenta, estLPC).apply();
                // The fetched record is overwritten with the Piano profile fields and the token,
                // and marked active and local before it is inserted.
                Usuario usu = RepositorioUsuario.ObtenerSusc(GaleriasSliderActivity.this,user.getUid(),"ObtenerClubHabiente");
                usu.setSuscriptor(user.getUid());
                usu.setNombres(user.getFirstName());
                usu.setApellidos(user.getLastName());
                usu.setEmail(user.getEmail());
                usu.setPassword(userToken);
                usu.setEstado(true);
                usu.setImagen("");
                usu.setTelefono("");
                usu.setTipoModalidad("Local");

                RepositorioUsuario.insertar(usu,GaleriasSliderActivity.this);

            }catch (ApiException e) {
                e.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Inner non-static class, so it can call the activity's startActivity and use its context
     * field; each page is a pager_item layout with one photo and its description.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<Multimedia> multimediaList;
        private boolean isTablet;

        public ViewPagerAdapter(Context context, List<Multimedia> multimedia,boolean esTablet) {
            mContext = context;
            this.multimediaList = multimedia;
            this.isTablet = esTablet;
        }

        @Override
        public int getCount() {
            // Throws if the activity passed a null list, so an empty gallery needs an empty list.
            return multimediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root view, so the cast depends on pager_item having a
            // RelativeLayout root.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without attaching, so that addView below adds it to the pager once and it
            // can be returned as the page key.
            View layout = inflater.inflate(R.layout.pager_item, container, false);

            final ImageView imageView = (ImageView) layout.findViewById(R.id.img_pager_item);
            // A tap opens the viewer with the full original URL, not the resized one shown on the
            // page.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent().setClass(context, VisorImagenesActivity.class);
                    i.putExtra("URL_IMAGEN", multimediaList.get(position).getUrl());
                    i.putExtra("CARGAR_COMPLETA", false);
                    startActivity(i);
                }
            });

            TextView txt = (TextView) layout.findViewById(R.id.txt_pager_desc);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            if ((metrics.density >= 2.0) || (!isTablet)) {
            }
            txt.setText(multimediaList.get(position).getDescripcion());

                // Asks for a 650x350 copy by inserting the size before the extension, so
                // ".../foto.jpg" becomes ".../foto-650x350.jpg".
                String urlOriginal = multimediaList.get(position).getUrl().replaceAll(".jpg", "-650x350" + ".jpg").replaceAll(".png", "-650x350" + ".png");

            // Edited images ("-e1...") get the resized name built from the part before the suffix
            String[] parts;

            // For ".../foto-e1234567890.jpg" the step above gives
            // ".../foto-e1234567890-650x350.jpg", the split yields ".../foto" and
            // "234567890-650x350.jpg", and the last three characters "jpg" rebuild
            // ".../foto-650x350.jpg".
            parts = urlOriginal.split("-e1");
            if (parts.length > 1) {
                String extencion = parts[1].substring(parts[1].length() - 3);

                urlOriginal = parts[0] + "-650x350." + extencion;

            }

                // Shows a grey placeholder while loading; if the resized copy cannot be loaded,
                // onError loads the original URL into the same view.
                Picasso.get().load(urlOriginal).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {


                    }
                    @Override
                    public void onError(final Exception e) {
                        // Fall back to the original image URL
                        Picasso.get().load(multimediaList.get(position).getUrl()).placeholder(R.drawable.fondo_gris).error(R.drawable.fondo_gris).into(imageView);
                    }
                });


            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page added by instantiateItem, which the pager passes back as the key
            // object.
            container.removeView((RelativeLayout) object);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key as onCreate, which has already read it from the bundle.
        idNoticia = savedInstanceState.getInt("noticias");
    }
    /**
     * Wraps the found article in a one-item NoticiasId list and opens the article slider at
     * position 0.
     */
    public void onNoticiaEncontradaUrl(Noticia noticia){
        final ArrayList<NoticiasId> id = new ArrayList<>();
        NoticiasId noticiasId = new NoticiasId();
        noticiasId.setId_Noticia(noticia.getId_Noticia());
        noticiasId.setOrigen(noticia.getOrigen());
        id.add(0, noticiasId);



        Intent i = new Intent(context, NoticiasSliderActivity.class);
        i.putExtra("posicion", 0);
        i.putExtra("noticias", id);
        startActivity(i);
    }



    /**
     * Runs the URL lookup in the background, then opens the found article in the slider or passes
     * the URL to any app that handles ACTION_VIEW.
     */
    class CargarNoticiaTaskUrl extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground( String... params ) {
            try {
                // CargarNoticiaByUrl catches its own errors and returns null when nothing is
                // found, so noticiasURL is set again on every run.
                noticiasURL = CargarNoticiaByUrl(urlNoticiaClick);
            } catch ( Exception e ) {
            }
            return urlNoticiaClick;
        }

        @Override
        protected void onPostExecute( String url ) {
            super.onPostExecute(url);
            if(noticiasURL !=null) {
                // The found article opens in the slider; sharing here still uses this gallery.
                onNoticiaEncontradaUrl(noticiasURL);
            }else{

                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // If no app can open the URL, the exception is only printed and the tap has no
                    // effect.
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Tries the local database by URL first; when nothing is stored it takes the numeric id from
     * the URL and fetches the article from the web service, and an id of 0 skips that call.
     */
    protected Noticia CargarNoticiaByUrl(String url){
        Noticia notTemp = null;
        try {
            List<Noticia> listaNot = RepositorioNoticia.obtenerNoticiasByUrl(context, url);
            if (listaNot == null || listaNot.isEmpty()) {
                long idNot = ObtenerIdByUrl(url);
                if (idNot != 0) {
                    listaNot = RepositorioNoticia.consumirByUrlWSb(context, idNot);
                    if (listaNot == null) {
                        // A null reply from the web service throws here and is caught below, so
                        // the method returns null just as it does for an empty list.
                        throw new IndexOutOfBoundsException("No se encontro la noticia con la url " + url);
                    }
                    notTemp = (!listaNot.isEmpty()) ? listaNot.get(0) : null;
                }
            } else {
                notTemp = (!listaNot.isEmpty()) ? listaNot.get(0) : null;
            }
        } catch ( Exception e ) {
        }
        return notTemp;
    }
    /**
     * Takes the last path segment and parses the text before its first hyphen, so
     * ".../123456-titulo" gives 123456; split drops trailing empty strings, so a trailing slash
     * still finds that segment.
     */
    protected long ObtenerIdByUrl(String url){
        String[] partes;

        String parteFinal;
        long idNoticia = 0;
        try {
            partes = url.split("/");
            parteFinal = partes[partes.length - 1];
        }catch (Exception e){
            return 0;
        }

        try {
            // A segment that does not start with digits before a hyphen, or a number beyond the
            // int range, leaves the id at 0.
            idNoticia = Integer.parseInt(parteFinal.split("-")[0]);
        }catch (Exception e){
        }
        return idNoticia;
    }
}
