/*
 * Shows the reader-club main screen. When the view is created, cargarUsuario reads the stored
 * account-statement JSON string from shared preferences and the stored user. If there is no user,
 * or the user is not a subscriber, it hides three of the four option buttons and shows a sign-in
 * and join message. Otherwise it greets the subscriber with the stored points and savings and
 * starts ConsultarUserWS to refresh them from the web service. Each button forwards a numeric
 * option code to the hosting activity through the listener captured in onAttach. The fields
 * usuario and correo are shared between cargarUsuario and the background task, so the task only
 * runs after cargarUsuario has set both.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.EstadoCta;
import com.gb.laprensa.models.Usuario;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LPCMainFragment extends Fragment {

    SharedPreferences prefs;
    /**
     * Host activity, captured in onAttach only when it implements OnCategoriaInteraction, and set
     * back to null in onDetach; all four button listeners call it.
     */
    private OnCategoriaInteraction mListener;
    Usuario usuario;
    /**
     * Preference key for the club flag, read in cargarUsuario.
     */
    String nameLPCPref = "LPCActive";
    /**
     * Preference key whose value is either the statement as a JSON array string or "0" for no
     * account; a missing key reads as "".
     */
    String nameEstCuenta = "EstCuenta";
    /**
     * Web-service method name passed to RepositorioUsuario.ObtenerSuscCorreo together with correo.
     */
    String metodo = "ObtenerClubHabienteCorreo";
    /**
     * Email sent to the web service; it stays empty until cargarUsuario finds a subscriber.
     */
    String correo = "";
    /**
     * Captured in onCreate, which runs before onCreateView, so it is set by the time cargarUsuario
     * and the background task use it for repository calls.
     */
    Context context;

    public LPCMainFragment() {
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

        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentelpc_main, container, false);

        // Runs before the listeners are wired; the buttons it hides still get listeners, and
        // btProm is never hidden, so option 1 stays reachable for every user.
        cargarUsuario(view);

        Button btMascerc = (Button) view.findViewById(R.id.btMascerc);
        Button btCatalogo = (Button) view.findViewById(R.id.btCatalogo);
        Button btEstCta = (Button) view.findViewById(R.id.btEstCta);
        Button btProm = (Button) view.findViewById(R.id.btProm);


        // Option codes map to view ids as: R.id.btProm sends 1, R.id.btMascerc sends 2,
        // R.id.btCatalogo sends 3 and R.id.btEstCta sends 4.
        btProm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onOpcionPrensaClub(1);
            }
        });


        btEstCta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onOpcionPrensaClub(4);
            }
        });

        btCatalogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onOpcionPrensaClub(3);
            }
        });

        btMascerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onOpcionPrensaClub(2);
            }
        });

        return view;
    }

    /**
     * Fills the header for one of three cases: statement "0" or no stored user, a user with a
     * non-empty suscriptor, or any other user. The first and third cases show the same join
     * message and hide the same three buttons, and only the second case starts the refresh task.
     * Any exception, for example getActivity() returning null, is printed and leaves the view as
     * inflated.
     */
    public void cargarUsuario(View view) {
        try {
            prefs = getActivity().getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
            prefs.getBoolean(nameLPCPref, true);
            String estCta = prefs.getString(nameEstCuenta, "");

            usuario = RepositorioUsuario.obtenerUsuario(context);

            TextView txtNombre = view.findViewById(R.id.txt_nombre);

            // Only the exact string "0" counts as no account here; a missing key gives "", which
            // passes this test and is then handled by the subscriber check below.
            if (estCta.equals("0") || usuario == null) {

                view.findViewById(R.id.btMascerc).setVisibility(View.GONE);
                view.findViewById(R.id.btCatalogo).setVisibility(View.GONE);
                view.findViewById(R.id.btEstCta).setVisibility(View.GONE);


                txtNombre.setText("Estimado usuario,\n\nSi ya es miembro de Lectores Plus, favor inicie sesión desde el menú para acceder a todos sus beneficios desde esta app.\n\nSi está interesado en unirse a Lectores Plus, contactenos al 2000-0000");
            } else {

                List<EstadoCta> lstMovLouPunto = new ArrayList<>();

                try {

                    // Each element must carry all seven keys. A missing key or a non-array string
                    // throws and is caught below, keeping the entries parsed so far; for example,
                    // estCta "" fails at once and leaves the list empty, and the method continues
                    // to the subscriber check.
                    JSONArray jsonarray = new JSONArray(estCta);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        EstadoCta mov = new EstadoCta();
                        mov.setAutorizado(jsonarray.getJSONObject(i).getInt("Autorizado"));
                        mov.setIdAutorizacion(jsonarray.getJSONObject(i).getInt("IdAutorizacion"));
                        mov.setFecha(jsonarray.getJSONObject(i).getString("Fecha"));
                        mov.setPromocion(jsonarray.getJSONObject(i).getString("Promocion"));
                        mov.setMonto(jsonarray.getJSONObject(i).getDouble("Monto"));
                        mov.setMonto_descuento(jsonarray.getJSONObject(i).getDouble("Monto_Descuento"));
                        mov.setNombre(jsonarray.getJSONObject(i).getString("Nombre"));

                        lstMovLouPunto.add(mov);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Subscriber test: suscriptor must be non-null and non-empty, for example "123"
                // passes while "" or null falls to the join message.
                if (usuario.getSuscriptor() != null && usuario.getSuscriptor().equals("") == false) {
                    // Set before the task starts because doInBackground reads correo from this
                    // field.
                    correo = usuario.getEmail();

                    TextView txtPtos = view.findViewById(R.id.txt_ptos);
                    TextView txtAhorro = view.findViewById(R.id.txt_ahorro);

                    txtNombre.setText("Bienvenid@: " + usuario.getNombres().toString() + " " + usuario.getApellidos().toString());
                    txtPtos.setText("Acumulado: " + String.valueOf(usuario.getPuntos()) + " puntos");
                    txtAhorro.setText("Ahorrado: C$ " + String.valueOf(usuario.getAhorrado()));
                    // The stored points and savings are then replaced by the server's current ones.
                    new ConsultarUserWS().execute();

                } else {

                    // A user without a suscriptor value gets the same screen as a user who is not
                    // logged in.
                    view.findViewById(R.id.btMascerc).setVisibility(View.GONE);
                    view.findViewById(R.id.btCatalogo).setVisibility(View.GONE);
                    view.findViewById(R.id.btEstCta).setVisibility(View.GONE);


                    txtNombre.setText("Estimado usuario,\n\nSi ya es miembro de Lectores Plus, favor inicie sesión desde el menú para acceder a todos sus beneficios desde esta app.\n\nSi está interesado en unirse a Lectores Plus, contactenos al 2000-0000");
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches points and savings in the background and writes them into usuario, then rewrites
     * both labels on the main thread. It requires usuario to have been set by cargarUsuario.
     * When the view is gone by the time the task finishes, the labels are left alone. The
     * result is always null.
     */
    private class ConsultarUserWS extends AsyncTask<String, Void, String> {

        /**
         * Asks the web service for the user by correo and metodo and copies only the savings and
         * points into usuario. If the call throws or returns null, the exception is printed and
         * usuario keeps its stored values, which onPostExecute then shows again.
         */
        @Override
        protected String doInBackground(String... params) {
            String valores = null;

            try {
                Usuario user = RepositorioUsuario.ObtenerSuscCorreo(context, correo, metodo);
                // usuario is written on the background thread here and read on the main thread in
                // onPostExecute, which AsyncTask runs after this method returns.
                usuario.setAhorrado(user.getAhorrado());
                usuario.setPuntos(user.getPuntos());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return valores;
        }

        @Override
        protected void onPostExecute(String valores) {
            super.onPostExecute(valores);
            // The task can finish after the fragment's view has been destroyed; returning here
            // avoids findViewById on a null view.
            if (getView() == null) {
                return;
            }

            TextView txtPtos = getView().findViewById(R.id.txt_ptos);
            TextView txtAhorro = getView().findViewById(R.id.txt_ahorro);

            txtPtos.setText("Acumulado: " + String.valueOf(usuario.getPuntos()) + " puntos");
            txtAhorro.setText("Ahorrado: C$ " + String.valueOf(usuario.getAhorrado()));
        }
    }

}
