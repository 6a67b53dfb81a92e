/*
 * Shows a grid of images from ImageAdapter, one per section of the club area. A tap on a cell is
 * mapped to a section number and sent to the host activity through onNoticiaLaPrensaClub. The host
 * must implement OnCategoriaInteraction; otherwise taps are ignored.
 */
package com.gb.laprensa;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gb.laprensa.listview.ImageAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;

public class LPCFragment extends Fragment {

    private OnCategoriaInteraction mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCategoriaInteraction) {
            mListener = (OnCategoriaInteraction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.fragment_lpc, container, false);

        GridView gridview = (GridView) v.findViewById(R.id.grid_imagenes);
        gridview.setAdapter(new ImageAdapter(getContext()));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    // Grid positions are turned into the section numbers the host expects: 0→2,
                    // 1→5, 2→6, 3→3, 4→4 and 5→10. Any other position is passed through unchanged.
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

        return v;
    }

}
