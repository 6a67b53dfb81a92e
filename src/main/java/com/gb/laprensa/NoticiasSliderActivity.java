package com.gb.laprensa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.gb.laprensa.listview.OnVideoInteraction;
import com.gb.laprensa.models.NoticiasId;

import java.util.ArrayList;

/**
 * Muestra las noticias de una lista, una por página, abriendo en "posicion". La barra muestra la
 * sección ("categoria"); el menú de cada nota lo pone su fragment.
 */
public class NoticiasSliderActivity extends AppCompatActivity implements OnVideoInteraction {

    ViewPager mViewPager;
    ArrayList<NoticiasId> lstNoticias;
    String categoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias_slider);
        lstNoticias = getIntent().getParcelableArrayListExtra("noticias");
        categoria = getIntent().getStringExtra("categoria");
        if (categoria != null && !categoria.equals("")) {
            setTitle(categoria);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // El adaptador con estado crea de nuevo cada página: NotasFragment no se redibuja en la misma instancia
        mViewPager.setAdapter(new NoticiasPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(getIntent().getIntExtra("posicion", 0));
    }

    @Override
    public void onVideoClick(String urlVideo) {
        Intent intent = new Intent(this, ReproductorVideoActivity.class);
        intent.putExtra("URL_VIDEO", urlVideo);
        startActivity(intent);
    }

    // NotasFragmentLPC pide el permiso de ubicación con ActivityCompat sobre esta actividad
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private class NoticiasPagerAdapter extends FragmentStatePagerAdapter {

        NoticiasPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NoticiasId noticia = lstNoticias.get(position);
            if ("CARTELERA".equals(categoria)) {
                return PeliculasFragment.newInstance(noticia);
            } else if ("LPCLUB".equals(noticia.getOrigen())) {
                return NotasFragmentLPC.newInstance(noticia, true);
            }
            return NotasFragment.newInstance(noticia, true, categoria);
        }

        @Override
        public int getCount() {
            return lstNoticias.size();
        }
    }
}
