/*
 * Shows one of three epaper editions in a WebView with JavaScript turned on. onCreateView reads
 * the integer argument idSuplemento, maps it to a fixed URL, loads that URL and reports the screen
 * to Firebase Analytics. The WebView client reveals the view once a page finishes loading.
 */
package com.gb.laprensa;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SuplementosFragment extends Fragment {

    String strurl= "";
    Context context;
    /**
     * Supplement selector taken from the arguments; a missing key gives 0, because Bundle.getInt
     * returns 0 by default.
     */
    Integer idsuplemento=0;
    private FirebaseAnalytics mFirebaseAnalytics;

    public SuplementosFragment() {
        // Required empty public constructor

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentsuplementos, container, false);
        getActivity().setTitle("Suplementos");
        context = getContext();

        final WebView wv = (WebView) view.findViewById(R.id.media_pelicula);
        if (getArguments() != null) {
            idsuplemento = getArguments().getInt("idSuplemento");
        }

        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // This makes the WebView itself visible, because findViewById on a view matches
                // that view's own id.
                wv.findViewById(R.id.media_pelicula).setVisibility(View.VISIBLE);
            }
        });

        if (getArguments() != null) {
            // Only ids 1, 2 and 3 choose a URL; any other value, 0 included, leaves strurl at its
            // initial value.
            switch (idsuplemento){
                case 1:
                    strurl = "https://www.diario.example/epaper/epaper-domingo";
                    break;
                case 2:
                    strurl = "https://www.diario.example/epaper/epaper-elazote";
                    break;
                case 3:
                    strurl = "https://www.diario.example/epaper/epaper-diario";
                    break;
            }
            wv.loadUrl(strurl);
        }else {wv.loadUrl(strurl);}

        //Creacion de Analytics Firebase
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "SuplementosFragment", null);

        } catch (Exception ex) {

        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}
