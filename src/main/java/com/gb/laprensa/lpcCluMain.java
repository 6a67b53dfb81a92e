package com.gb.laprensa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gb.laprensa.listview.ImageAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;

/**
 * Shows the club categories as an image grid and hands the chosen category to mListener.
 */
public class lpcCluMain extends Activity {


    private OnCategoriaInteraction mListener;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.fragmen_estctalpc);
        GridView gridview = (GridView) findViewById(R.id.grid_imagenes);
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // With no listener set, a click does nothing.
                if (mListener != null) {
                    // Map the grid position to the category id
                    switch (position) {
                        // For example, the second cell (position 1) reports category 5. Positions
                        // above 5 pass through unchanged, so the cell order in ImageAdapter and
                        // this table must stay aligned.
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
