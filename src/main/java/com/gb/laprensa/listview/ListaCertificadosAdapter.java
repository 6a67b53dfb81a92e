/*
 * ArrayAdapter that shows one Certificados per row with its description, currency and value,
 * expiry date and policies, filling a recycled or newly inflated row each time.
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

public class ListaCertificadosAdapter extends ArrayAdapter<Certificados> {

    private List<Certificados> mCertificados = new ArrayList<Certificados>();
    /**
     * Fixed at construction; getCount reads the live list size.
     */
    private int mTotalNoticias = 0;
    private LayoutInflater li;
    private Map<String, View> mAnuncios;

    Context con;

    public ListaCertificadosAdapter(Context context, List<Certificados> certificados) {
        super(context, R.layout.list_item_certificado, certificados);
        li = LayoutInflater.from(context);
        this.con=context;
        this.con=context;
        // A null list leaves the empty default list in place, so getCount returns 0.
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
        Certificados certificados = mCertificados.get(posicion);
        if (view == null) {
            // Rows are inflated from list_item_catalogo, so the four ids looked up below must
            // exist in that layout.
            view = li.inflate(R.layout.list_item_catalogo, null);
        }

        TextView txt_nombre = (TextView) view.findViewById(R.id.txt_nombre);
        TextView txtfecha = (TextView) view.findViewById(R.id.txt_fecha);
        TextView txtAhorrado = view.findViewById(R.id.txtAhorrado);
        TextView txt_politicas = view.findViewById(R.id.txt_politicas);


        txt_nombre.setText(certificados.getDescripcion());
        // Currency comes first, joined to the value by a single space; string concatenation prints
        // a null part as "null".
        txtAhorrado.setText(certificados.getmoneda() + " " + certificados.getValor());
        // Expiry and policies are read with toString, so both must be non-null.
        txtfecha.setText("Válido hasta: " + " " + certificados.getFechaVencimiento().toString());
        txt_politicas.setText(certificados.getPoliticas().toString());
        return view;
    }

}
