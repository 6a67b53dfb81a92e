/*
 * ArrayAdapter that shows one EstadoCta per row with its promotion, date, saved amount and total
 * amount, reusing the convert view when one is given.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.EstadoCta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListaAutorizacionesAdapter extends ArrayAdapter<EstadoCta> {

    private List<EstadoCta> mEstCta = new ArrayList<EstadoCta>();
    /**
     * Set once in the constructor, so it keeps the size at construction time while getCount reads
     * the live list size.
     */
    private int mTotalNoticias = 0;
    private LayoutInflater li;
    private Map<String, View> mAnuncios;

    Context con;

    public ListaAutorizacionesAdapter(Context context, List<EstadoCta> noticias) {
        super(context, R.layout.list_item_estcta, noticias);
        li = LayoutInflater.from(context);
        this.con=context;
        // With a null list the empty default list stays in place, so getCount returns 0.
        if (noticias != null) {
            mEstCta = noticias;
            mTotalNoticias = mEstCta.size();
        }
    }

    /**
     * Obtiene el número de noticias que posee este adaptador
     * @return el total de noticias
     */
    public int obtenerTotalNoticias() {
        return mTotalNoticias;
    }

    @Override
    public int getCount() {
        return mEstCta.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {

        // Positions index straight into the list kept here, which must hold at least posicion + 1
        // items.
        EstadoCta estcta = mEstCta.get(posicion);
        // A recycled row is reused as is; every field is overwritten below, so no stale text
        // remains.
        if (view == null) {
            view = li.inflate(R.layout.list_item_estcta, null);
        }

        TextView txt_promocion = (TextView) view.findViewById(R.id.txt_promocion);
        TextView txtfecha = (TextView) view.findViewById(R.id.txtfecha);
        TextView txtAhorrado = view.findViewById(R.id.txtAhorrado);
        TextView txtDescuento = view.findViewById(R.id.txtDescuento);


        txt_promocion.setText(estcta.getPromocion());
        txtfecha.setText(estcta.getFecha());
        // Both amounts are read with toString, so neither may be null.
        txtAhorrado.setText("Ahorro: " + " " + estcta.getMonto_descuento().toString());
        txtDescuento.setText("Monto total: " + estcta.getMonto().toString());
        return view;
    }

}
