/*
 * Shows the signed-in subscriber's account statement as a list of authorizations, plus a running
 * total of discount amounts. onCreateView loads the user, wires swipe-to-refresh and immediately
 * starts a GetEstadoCta task. In the background, the task reads the OAuth access token from shared
 * preferences and asks RepositorioPromocionPrensaClub for the subscriber's records. It parses the
 * JSON array into lstEstCta and posts the summed discount to the total label. onPostExecute then
 * binds the list to the ListView and stops the refresh spinner. The user must be loaded before any
 * task runs, because doInBackground reads user.getSuscriptor().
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
import android.widget.ListView;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioPromocionPrensaClub;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.listview.ListaAutorizacionesAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.EstadoCta;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.Utilidades;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DetalleStadoCta extends Fragment {

    /*
  * Propiedades de la clase.
  */
    String idSuscriptor;
    Context context;
    String urlNoticiaClick;
    Usuario user;
    private OnCategoriaInteraction mListener;
    ListView Lista;
    private SwipeRefreshLayout swipeContainer;
    TextView txt_ahorro_total;
    /**
     * Written on the background thread and read in onPostExecute; null until a run reaches the
     * parsing step.
     */
    private List<EstadoCta> lstEstCta;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnCategoriaInteraction, mListener stays null.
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
        this.setHasOptionsMenu(true);

        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_estctalpc,container, false);


        // cargarUsuario must run before either task starts; if loading fails, user stays null and
        // the background call's exception is caught by the outer handler and logged.
        context = getContext();
        cargarUsuario();

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.srlContainer);
        txt_ahorro_total= (TextView) view.findViewById(R.id.txt_ahorro_total);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {




                // The spinner is cleared here when offline, because no task (and so no
                // onPostExecute) would run to clear it.
                if (Utilidades.hayInternet(context)) {
                    GetEstadoCta asincronotareaObtenerEstroco = new GetEstadoCta();
                    asincronotareaObtenerEstroco.execute();
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        // The spinner is shown for the initial load; onPostExecute turns it off.
        swipeContainer.setRefreshing(true);
        Lista=(ListView)view.findViewById(R.id.listItems_lpc);



        // The first load runs without the connectivity check that swipe refreshes use.
        GetEstadoCta asincronotareaObtenerEstroco = new GetEstadoCta();
        asincronotareaObtenerEstroco.execute();




        return view;
    }

    private class GetEstadoCta extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {

                try {


                    // The token is null when none is stored; it is passed on unchanged.
                    String accessToken = context.getSharedPreferences(
                            "oauth", Context.MODE_PRIVATE).getString(
                            "accessToken", null);

                    String respuesta=RepositorioPromocionPrensaClub.validarCuenta(context,accessToken,user.getSuscriptor());

                    try {
                        JSONArray jarray = new JSONArray(respuesta);

                        // A fresh list replaces the previous one before the loop, so if a row
                        // fails to parse, lstEstCta keeps only the rows read before it.
                        lstEstCta = new ArrayList<EstadoCta>();
                        EstadoCta estCta;
                        double total=0;
                        for (int r = 0; r < jarray.length(); r++) {
                            //Extraigo cada json del array
                            estCta = new EstadoCta();

                            estCta.setAutorizado(jarray.getJSONObject(r).getInt("Autorizado"));
                            estCta.setIdAutorizacion(jarray.getJSONObject(r).getInt("IdAutorizacion"));
                            estCta.setFecha(jarray.getJSONObject(r).getString("Fecha"));
                            estCta.setPromocion(jarray.getJSONObject(r).getString("Promocion"));
                            estCta.setMonto(jarray.getJSONObject(r).getDouble("Monto"));
                            estCta.setMonto_descuento(jarray.getJSONObject(r).getDouble("Monto_Descuento"));
                            estCta.setNombre(jarray.getJSONObject(r).getString("Nombre"));
                            // The total sums Monto_Descuento, not Monto: rows with discounts of
                            // 10.5 and 4.5 give 15.0, shown as "Total Ahorrado: 15.0".
                            total=total+estCta.getMonto_descuento();
                            lstEstCta.add(estCta);
                        }
                        // The view may only be touched on the UI thread
                        final double totalAhorrado = total;
                        txt_ahorro_total.post(new Runnable() {
                            @Override
                            public void run() {
                                txt_ahorro_total.setText("Total Ahorrado: "+ String.valueOf(totalAhorrado));
                            }
                        });

                    } catch (Exception e) {
                        // A parse failure is only printed; onPostExecute still runs and binds
                        // whatever lstEstCta holds.
                        e.printStackTrace();
                    }




                } catch (Exception e) {

                    // Token, user or repository failures land here and are only logged.
                    Log.d("Background Task", e.toString());

                }

            // The result string is not used; onPostExecute works from the lstEstCta field instead.
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A new adapter is built on every run from whatever lstEstCta holds. If a run fails
            // before parsing, lstEstCta keeps the previous list, or stays null on the first run,
            // and then the total line tells the reader that the statement could not be loaded.
            Lista.setAdapter(new ListaAutorizacionesAdapter(context,lstEstCta));
            if (lstEstCta == null)
                txt_ahorro_total.setText("No se ha podido obtener el estado de cuenta.");
            swipeContainer.setRefreshing(false);

        }

    }


    /**
     * Leaves user unchanged (null on first load) when the repository throws.
     */
    public void cargarUsuario() {

        try {
            this.user = RepositorioUsuario.obtenerUsuario(context);

        } catch (Exception ex) {



            ex.printStackTrace();
        }
    }

}
