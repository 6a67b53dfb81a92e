package com.gb.laprensa.resources;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient del hilo de Disqus: al volver de una página de inicio o cierre de sesión de
 * Disqus vuelve a cargar el html del hilo con la url de la nota como base.
 */
public class DisqusWebViewClient extends WebViewClient {

    protected final String html;
    protected final String url;

    public DisqusWebViewClient(String html, String url) {
        this.html = html;
        this.url = url;
    }

    @Override
    public void onPageFinished(WebView view, String urlCargada) {
        if (urlCargada.contains("disqus.com") && (urlCargada.contains("login") || urlCargada.contains("logout"))) {
            view.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
        }
    }
}
