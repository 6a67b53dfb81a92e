/*
 * Plays a video in a WebView. onCreate takes the URL from the URL_VIDEO intent extra, rebuilds it
 * segment by segment, then loads either the rebuilt URL or the original one and logs the screen to
 * Firebase Analytics.
 */
package com.gb.laprensa;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ReproductorVideoActivity extends Activity {

	String urlFinal;
	private FirebaseAnalytics mFirebaseAnalytics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reproductor_video);

		String atributos = this.getIntent().getExtras().getString("URL_VIDEO");

		// split("/") on "//host/a/b" gives "", "", "host", "a", "b", so index 2 holds the host,
		// which is replaced. Segments 7 and 8 are halved when above 600 and 300, e.g. 800 becomes
		// 400, segment 10 becomes 1, and each segment is written back with a trailing slash.
		String[] campos = atributos.split("/");
		String urlStr = "";

		for (int i = 0 ; i < campos.length ; i ++)
		{
			if (i == 2)
			{
				urlStr = urlStr + "widget.adprotv.com/";

			}
			else if (i == 7)
			{
				// parseInt throws NumberFormatException if segment 7 or 8 is not a number, and
				// nothing here catches it.
				int ancho = Integer.parseInt(campos[i]);

				if (ancho > 600) {
					urlStr = urlStr + String.valueOf(ancho / 2) + "/";
				}
				else  {
					urlStr = urlStr + campos[i] + "/";
				}
			}
			else if (i == 8)
			{
				int alto = Integer.parseInt(campos[i]);

				if (alto > 300) {
					urlStr = urlStr + String.valueOf(alto / 2) + "/";
				}
				else  {
					urlStr = urlStr + campos[i] + "/";
				}
			}
			else if (i == 10)
			{
				urlStr = urlStr + "1/";
			}
			else {
				urlStr = urlStr + campos[i] + "/";
			}
		}
		// Added after the final slash, so the query follows the last path segment.
		urlStr = urlStr + "?twitter_search=%40laprensa";

		WebView vwPlayer = (WebView) findViewById(R.id.media_video);

		WebSettings webSettings = vwPlayer.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		vwPlayer.setWebViewClient(new WebViewClient());
		// Agregar el esquema si la URL comienza con "//"
		if(urlStr.startsWith("//")){
			urlStr = "http:" + urlStr;
		} urlFinal= urlStr;
		// The rebuilt URL is kept only when it contains this marker text; otherwise the unmodified
		// extra is loaded.
		if(!urlFinal.contains("<style>.smarty")){
			urlFinal = this.getIntent().getExtras().getString("URL_VIDEO");;
		}


		vwPlayer.loadUrl(urlFinal);

		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			mFirebaseAnalytics.setCurrentScreen(this, "ReproductorVideoActivity", null);
		}
		catch (Exception ex){

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

}
