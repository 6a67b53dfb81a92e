/*
 * Opens a web address passed in the intent inside an in-app WebView with JavaScript turned on.
 * onCreate normalises and checks the address before loading it. onBackPressed uses the tipo extra
 * to decide whether leaving goes to MainActivity.
 */
package com.gb.laprensa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UrlActivity extends AppCompatActivity {
    String urlFinal;
    private FirebaseAnalytics mFirebaseAnalytics;
    int tipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        urlFinal = getIntent().getStringExtra("url_parameter");

        // Defaults to 2, so only callers that send 1 get the home-screen back behaviour.
        tipo = getIntent().getIntExtra("tipo", 2);
        WebView myWebView = (WebView) findViewById(R.id.activity_url);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        myWebView.setWebViewClient(new WebViewClient());
        if (urlFinal.startsWith("//")) {
            urlFinal = "http:" + urlFinal;
        }
        String esquema = Uri.parse(urlFinal).getScheme();
        // Only http and https are loaded; any other scheme, or no scheme at all, ends the activity
        // before loading.
        if (esquema == null || !(esquema.equalsIgnoreCase("http") || esquema.equalsIgnoreCase("https"))) {
            finish();
            return;
        }
        myWebView.loadUrl(urlFinal);



        //Creacion de Analytics Firebase
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserProperty(urlFinal, urlFinal);
            mFirebaseAnalytics.setCurrentScreen(this, "UrlActivity", null);

        } catch (Exception ex) {

        }
    }



    // si tipo es 1, al regresar se abre el home
    @Override
    public void onBackPressed() {
        // Starting MainActivity and then finishing replaces this screen instead of returning to
        // whatever launched it.
        if (tipo==1){
            Intent intent = new Intent().setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else{
            super.onBackPressed();
        }

    }

}
