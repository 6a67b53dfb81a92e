/*
 * BaseAdapter that shows one row per cinema, holding its name and a nested ListView of its rooms.
 * The nested list gets a new ListaSalasAdapter on every bind. Because it sits inside another list,
 * setListViewHeightBasedOnChildren gives it a fixed height equal to the measured sum of its rows.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Cines;
import com.gb.laprensa.models.Sala;

import java.util.ArrayList;
import java.util.List;

public class ListaCinesAdapter extends BaseAdapter {

    private List<Cines> mCines = new ArrayList<Cines>();
    private List<Sala> mSalas = new ArrayList<Sala>();
    private LayoutInflater li;


    Context con;

    public ListaCinesAdapter(Context context, List<Cines> cines) {
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con=context;
        if (cines != null) {
            mCines = cines;
        }
    }

    @Override
    public int getCount() {
        return mCines.size();
    }

    @Override
    public Object getItem(int pos) {
        return mCines.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {

        Cines cine = mCines.get(posicion);
        if (view == null) {
            view = li.inflate(R.layout.list_item_cine, null);
        }

        TextView txt_cine=(TextView)view.findViewById(R.id.txt_item_cine);
        txt_cine.setText(cine.getNombreCine());

        ListView listaSalas=(ListView)view.findViewById(R.id.lvw_salas);

        ListaSalasAdapter adapter=new ListaSalasAdapter(con, cine.getListaSalas());

        listaSalas.setAdapter(adapter);

        setListViewHeightBasedOnChildren(listaSalas);

        return view;
    }

    // Ajusta la altura de la lista a la suma de sus filas, ya que va anidada en otra lista
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // The cast requires the list to hold a ListaSalasAdapter; a list with no adapter is left
        // as is.
        ListaSalasAdapter listAdapter = (ListaSalasAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The same view object is passed back as the convert view, so rows may be measured on
            // one reused view.
            view = listAdapter.getView(i, view, listView);

            if (i == 0) {
                // Only the first measured row receives explicit layout params, with the list's
                // width and a wrap-content height.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the dividers between rows plus 12 extra pixels. Three rows of 40 px with 2 px
        // dividers give 120 + 4 + 12 = 136; with no rooms the result is 12 minus one divider
        // height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 12;
        listView.setLayoutParams(params);
    }

}
