/*
 * Fills ListView-style rows from a list of Sala items, showing each item's name and one line
 * joining its schedule, version and format. A row view passed back by the widget is reused, but
 * its two text views are looked up again on every call.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Sala;

import java.util.ArrayList;
import java.util.List;

public class ListaSalasAdapter extends BaseAdapter {
    private LayoutInflater li;
    /**
     * Starts as an empty list, so a null argument gives zero rows.
     */
    private List<Sala> mSalas = new ArrayList<>();
    Context con;
    public ListaSalasAdapter(Context con, List<Sala> salas) {
        li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = con;
        if(salas != null){
            mSalas = salas;
        }
    }

    @Override
    public int getCount() {
        return mSalas.size();
    }

    @Override
    public Object getItem(int i) {
        return mSalas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Sala sala = mSalas.get(i);
        if (view == null){
            // With a null root, layout params declared on the XML root are not applied.
            view = li.inflate(R.layout.list_item_sala,null);
        }
        TextView lblSala =(TextView)view.findViewById(R.id.txt_item_sala);
        TextView lblHorario = (TextView)view.findViewById(R.id.txt_item_horarios);

        lblSala.setText(sala.getNombre());
        // Joined with single spaces; a null part prints as the text "null".
        lblHorario.setText(sala.getHorario() + " " + sala.getVersion() + " " + sala.getFormato());
        return view;
    }
}
