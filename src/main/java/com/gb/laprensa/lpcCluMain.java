/*
 * Shows a grid filled by ImageAdapter. When a cell is tapped, it turns the cell's position into a
 * category number and starts MainActivity with that number in the categoria_club extra. The tap
 * goes through an OnCategoriaInteraction built in onCreate, so the click code calls the same
 * callback interface a host screen would supply; only onNoticiaLaPrensaClub does anything.
 */
package com.gb.laprensa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gb.laprensa.listview.ImageAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.NoticiasId;

import java.util.List;

public class lpcCluMain extends Activity {


    /**
     * Assigned in onCreate before the grid listener is attached and never cleared, so the null
     * check in onItemClick always passes.
     */
    private OnCategoriaInteraction mListener;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.fragmen_estctalpc);

        // Started on its own by ResumenEstdCta: MainActivity opens the chosen category, as it does
        // for the club grid of LPCFragment. The other callbacks have nothing to do here.
        mListener = new OnCategoriaInteraction() {
            @Override
            public void onNoticiaLaPrensaClub(int opcion) {
                // Each tap starts a new MainActivity without intent flags, so it is placed on the
                // back stack above this screen.
                Intent intent = new Intent(lpcCluMain.this, MainActivity.class);
                intent.putExtra("categoria_club", opcion);
                startActivity(intent);
            }

            @Override
            public void onNoticiaSeleccionada(List<NoticiasId> listaIds, int posicion, boolean NoticiasDiferidas, String categoria, String seccion) { }

            @Override
            public void onCertificadosRegalosClub(int tipo, String codigo, String dato_like) { }

            @Override
            public void onOpcionPrensaClub(int opcion) { }

            @Override
            public void onGaleriaSeleccionada(int id_noticia) { }

            @Override
            public void cargarseccionVideos() { }

            @Override
            public void cargarVideo(String codigoVideo) { }

            @Override
            public void onNoticiaSeleccionadaSinCategoria(List<NoticiasId> listaIds, int posicion, String verTodo) { }
        };
        GridView gridview = (GridView) findViewById(R.id.grid_imagenes);
        // ImageAdapter decides how many cells there are; the switch below only knows positions 0
        // to 5.
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (mListener != null) {
                    // Map the grid position to the category id
                    switch (position) {
                        case 0:
                            position = 2;
                            break;
                        case 1:
                            position = 5;
                            break;
                        case 2:
                            position = 6;
                            break;
                        case 3:
                            position = 3;
                            break;
                        case 4:
                            position = 4;
                            break;
                        case 5:
                            position = 10;
                            break;
                    }
                    mListener.onNoticiaLaPrensaClub(position);
                }


            }
        });

    }
}
