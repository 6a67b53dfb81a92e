/*
 * Full-screen image viewer that uses Picasso to load the image URL from the launching intent's
 * extras into a zoomable TouchImageView, and closes from its button. Unless the CARGAR_COMPLETA
 * extra is true, it first rewrites the URL to a 650x350 variant. If that load fails, it falls back
 * to the URL as given. Analytics screen reporting is attempted, and any failure there is ignored.
 */
package com.gb.laprensa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.gb.laprensa.resources.TouchImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class VisorImagenesActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visor_imagenes);

        // Obtain the FirebaseAnalytics instance.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, "VisorImagenesActivity", null);
        } catch (Exception ex) {

        }

        ImageButton btn = (ImageButton)this.findViewById(R.id.cerrar_visor);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        final TouchImageView imgFull = (TouchImageView)findViewById(R.id.full_image);
        boolean cargarCompleta = false;
        // Both extras are read through getExtras(), so the intent must carry a bundle. A missing
        // CARGAR_COMPLETA reads as false and selects the resized image.
        String url = this.getIntent().getExtras().getString("URL_IMAGEN");
        cargarCompleta = this.getIntent().getExtras().getBoolean("CARGAR_COMPLETA");
        if (cargarCompleta == false ) {
            double dpi = this.getResources().getDisplayMetrics().density;
            if(dpi >= 2.0){
            }
            // Inserts the size suffix before the extension; for example foto.jpg becomes
            // foto-650x350.jpg.
            url= url.replaceAll(".jpg","-650x350"+".jpg").replaceAll(".png","-650x350"+".png");
            // Strips an -e1 segment. For example, foto-e1234.jpg became foto-e1234-650x350.jpg
            // above, which splits into foto and 234-650x350.jpg; the last three characters of the
            // second part then give foto-650x350.jpg.
            String[] partes = url.split("-e1");
            if(partes.length > 1)
                url = partes[0]+"-650x350."+partes[1].substring(partes[1].length() - 3);
        }
        Picasso.get()
                .load(url)
                .placeholder(R.mipmap.ic_applp)
                .error(R.mipmap.ic_applp)
                .into(imgFull, new Callback() {
                    @Override public void onSuccess() {
                    }
                    @Override
                    public void onError(Exception e) {
                        // Fall back to the original, unresized image
                        String url =VisorImagenesActivity.this.getIntent().getExtras().getString("URL_IMAGEN");
                        Picasso.get()
                                .load(url)
                                .placeholder(R.mipmap.no_disponible)
                                .error(R.mipmap.no_disponible)
                                .into(imgFull);

                    }
                });

    }
}
