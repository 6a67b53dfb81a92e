/*
 * ArrayAdapter that lists Certificados for redemption, showing the description, policies, point
 * equivalent and expiry in each row. A freshly inflated row has its four TextViews looked up once
 * and stored in a ListaCertifiadosCanjeViewHolder tag. A recycled row gets them back from that
 * tag, so binding it does no view lookups.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gb.laprensa.R;
import com.gb.laprensa.models.Certificados;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListaCertificadosCanjeAdapter extends ArrayAdapter<Certificados> {

    private List<Certificados> mCertificados = new ArrayList<Certificados>();
    /**
     * Fixed at construction; getCount reads the live list size.
     */
    private int mTotalNoticias = 0;
    private LayoutInflater li;
    private Map<String, View> mAnuncios;

    Context con;

    public ListaCertificadosCanjeAdapter(Context context, List<Certificados> certificados) {
        super(context, R.layout.list_item_catalogo, certificados);
        li = LayoutInflater.from(context);
        this.con=context;
        this.con=context;
        if (certificados != null) {
            mCertificados = certificados;
            mTotalNoticias = mCertificados.size();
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
        return mCertificados.size();
    }

    @Override
    public View getView(int posicion, View view, ViewGroup parent) {
        final Certificados certificados = mCertificados.get(posicion);
        TextView txt_nombre;
        TextView txt_politicas;
        TextView txt_puntaje;
        TextView txt_fecha;

        // Only new rows are tagged here, so every convert view passed in must come from this
        // adapter or the cast below fails.
        if (view == null) {
            view = li.inflate(R.layout.list_item_catalogo, null);

            txt_nombre = (TextView) view.findViewById(R.id.txt_nombre);
            txt_politicas = (TextView) view.findViewById(R.id.txt_politicas);
            txt_puntaje = (TextView) view.findViewById(R.id.txtAhorrado);
            txt_fecha = (TextView) view.findViewById(R.id.txt_fecha);

            view.setTag(new ListaCertifiadosCanjeViewHolder(txt_nombre, txt_politicas, txt_puntaje, txt_fecha));

        }
        else
        {
            // Reads the holder that was set when this row was first inflated.
            final ListaCertifiadosCanjeViewHolder holder = (ListaCertifiadosCanjeViewHolder) view.getTag();

            txt_nombre = holder.getTxt_nombre();
            txt_politicas = holder.getTxt_politicas();
            txt_puntaje = holder.getTxt_puntaje();
            txt_fecha = holder.getTxt_fecha();
        }

        // All four fields are set on every bind, so recycled rows never keep text from an earlier
        // item.
        txt_nombre.setText(certificados.getDescripcion());
        txt_politicas.setText(certificados.getPoliticas());
        // The point value and the date are concatenated rather than converted with toString, so a
        // null value shows as the text "null".
        txt_puntaje.setText("Equivalente a: " + certificados.getValorPtos());
        txt_fecha.setText("Vence: " + certificados.getFechaVencimiento());

        return view;
    }

}
