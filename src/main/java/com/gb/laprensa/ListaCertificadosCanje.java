/*
 * Lists certificates available for redemption. When the view is created, it loads the stored user,
 * turns on the refresh spinner and starts GetCertificadosCanje. The task fetches the list off the
 * main thread into lstCertificados and, only if the list is non-empty, binds it to the ListView,
 * attaches the row click handler and hides the notice text. Pull-to-refresh reruns the task only
 * when Utilidades.hayInternet reports a connection. Tapping a row passes the certificate
 * identifier, the user's suscriptor and the tag "canje" to the host activity.
 */
package com.gb.laprensa;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioCertificados;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.listview.ListaCertificadosCanjeAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Certificados;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.Utilidades;

import java.util.List;

public class ListaCertificadosCanje extends Fragment  {

    Context context;
    ListView mLista;
    /**
     * Host activity, set in onAttach only when it implements OnCategoriaInteraction and cleared in
     * onDetach; OnNoticiaSeleccionda skips the call while it is null.
     */
    private OnCategoriaInteraction mListener;
    /**
     * Written on the background thread by doInBackground and read on the main thread in
     * onPostExecute; it keeps its last value when a fetch fails.
     */
    private List<Certificados> lstCertificados;
    TextView aviso;
    private SwipeRefreshLayout swipeContainer;
    View vista;
    /**
     * Read by the row click handler for the suscriptor value; it is null when no user is stored or
     * loading failed.
     */
    Usuario user;

    public ListaCertificadosCanje() {
        // Required empty public constructor
    }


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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Captured here so the refresh check, the repository call and the adapter share one
        // Context.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.list_certificadoscanje, container, false);

        cargarUsuario();

        swipeContainer = (SwipeRefreshLayout) vista.findViewById(R.id.srlContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilidades.hayInternet(context)) {
                    new GetCertificadosCanje().execute();
                } else {
                    // No task is started without a connection, so the spinner has to be stopped
                    // here or it would keep spinning.
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        // Shown before the first load; onPostExecute turns it off whatever the outcome.
        swipeContainer.setRefreshing(true);


        // Assigned before the task starts because onPostExecute sets the adapter on this field.
        mLista = (ListView) vista.findViewById(R.id.listItemsCanjeCertificados);

        new GetCertificadosCanje().execute();

        cargarUsuario();

        return vista;
    }

    /**
     * Leaves user null when nothing is stored or loading throws; a later row tap then fails on
     * user.getSuscriptor(), and that exception is caught and printed in OnNoticiaSeleccionda.
     */
    public void cargarUsuario() {
        try {
            user = RepositorioUsuario.obtenerUsuario(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private final AdapterView.OnItemClickListener noticiasItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item is read through the adapter by position, so it matches the list bound in
            // onPostExecute.
            Certificados certificados = (Certificados) adapterView.getAdapter().getItem(i);
            OnNoticiaSeleccionda(certificados.getIdentificador());
        }
    };


    private void OnNoticiaSeleccionda(int id) {
        if (mListener != null) {
            try {
                mListener.onCertificadosRegalosClub(id, user.getSuscriptor(), "canje");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private class GetCertificadosCanje extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            String valores = "";

            try {
                // On an exception lstCertificados keeps its previous value: null on the first
                // load, or the earlier list on a refresh.
                lstCertificados = RepositorioCertificados.ObtenerCertificadosCanje(context);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return valores;
        }

        @Override
        protected void onPostExecute(String valores) {
            super.onPostExecute(valores);
            // A null or empty result leaves the notice visible and any previously bound adapter in
            // place.
            if (lstCertificados != null && lstCertificados.size() > 0) {
                mLista.setAdapter(new ListaCertificadosCanjeAdapter(context, lstCertificados));

                mLista.setOnItemClickListener(noticiasItemClick);

                aviso = vista.findViewById(R.id.txt_aviso);

                aviso.setVisibility(View.GONE);
            }


            swipeContainer.setRefreshing(false);
        }
    }

}
