/*
 * Shows the current user's gift certificates in a list with pull-to-refresh. onCreateView reads
 * the category key from the arguments, loads the stored user into the user field and starts
 * DownloadTask, which fetches certificates off the main thread into lstTmpCertificados; its
 * onPostExecute binds them to mLista or writes a notice in txt_aviso, then stops the refresh
 * spinner. Tapping an item passes its identifier and the user's subscriber value to the host
 * activity through OnCategoriaInteraction, held only between onAttach and onDetach.
 */
package com.gb.laprensa;

import android.content.Context;
import android.content.res.Configuration;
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
import com.gb.laprensa.listview.ListaCertificadosAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Certificados;
import com.gb.laprensa.models.Usuario;
import com.gb.laprensa.resources.HeaderGridView;
import com.gb.laprensa.resources.Utilidades;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegalosMainFragment extends Fragment {


    View Landscape;

    HeaderGridView mGridViewNoticias;

    ListaCertificadosAdapter mAdaptadorCertificados;

    List<Certificados> lstCertificados;
    /**
     * Written by DownloadTask in the background and read in onPostExecute; stays null until a
     * download succeeds.
     */
    List<Certificados> lstTmpCertificados;

    boolean esLanscape, cargandoNoticias;
    int paginacion, total_registros;
    Context context;

    View vista;
    Usuario user;
    TextView aviso;
    ListView mLista;

    int  mNum = 0;
    int idCategoria;



    private OnCategoriaInteraction mListener;
    /**
     * Views holding ad banners, keyed by string; onDestroyView destroys the banner inside each of
     * them.
     */
    private Map<String, View> anuncios = new HashMap<>();
    private SwipeRefreshLayout swipeContainer;


    public RegalosMainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        context = this.getContext();
        vista= inflater.inflate(R.layout.list_certificadoscanje, container, false);

        Landscape= vista;
        swipeContainer= vista.findViewById(R.id.srlContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Without a connection no task starts, so the spinner is turned off here;
                // otherwise DownloadTask's onPostExecute turns it off.
                if(Utilidades.hayInternet(context)) {
                    new DownloadTask().execute();
                }else{
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        // The spinner stays visible from the first load, started below, until onPostExecute clears
        // it.
        swipeContainer.setRefreshing(true);

        Bundle bundle = this.getArguments();

        if(bundle!= null){
            // The key is offset by 10, so key 15 gives category 5; a bundle without "key" falls
            // back to 1 and gives -9, and no arguments at all give -1.
            int key = bundle.getInt("key",1);
            idCategoria= key - 10;
        }else{
            idCategoria = -1;
        }

        try {

            MyApplication mApp = ((MyApplication)getActivity().getApplication());
        }
        catch (Exception e)
        {
        }

        cargandoNoticias= false;

        mLista = (ListView) vista.findViewById(R.id.listItemsCanjeCertificados);

        // Runs synchronously before the task starts, so the field is filled before onPostExecute
        // and the click handler read it; they use this field, not the user the task loads itself.
        cargarUsuario();

        new DownloadTask().execute();

        return Landscape;
    }

    //Para rotar la pantalla
    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);

        // Stores the category so it can be read back from the saved state after a rotation.
        savedInstance.putInt("idCategoria", idCategoria);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each ad view is released together with the fragment's view; entries without a banner
        // view are skipped.
        for (View anuncio : anuncios.values()) {
            PublisherAdView adView = (PublisherAdView) anuncio.findViewById(R.id.banner);
            if (adView != null) {
                adView.destroy();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements OnCategoriaInteraction; otherwise item
        // clicks do nothing, since OnNoticiaSeleccionda checks for null.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private final AdapterView.OnItemClickListener noticiasItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

                Certificados item = (Certificados) parent.getAdapter().getItem(position);

                // Clicks are wired only in onPostExecute after user was found non-null, so user is
                // set when this runs.
                OnNoticiaSeleccionda(user.getSuscriptor(), item.getIdentificador());


        }
    };

    /*
	 * Click sobre noticia
	 */
    private void OnNoticiaSeleccionda(String suscriptor, int idCertificado) {

        if (mListener != null) {
            try {
                String tipoCertificados= "regalo";
                // Each selection is passed with the fixed type "regalo"; exceptions thrown by the
                // host are printed and ignored.
                mListener.onCertificadosRegalosClub(idCertificado, suscriptor, tipoCertificados);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void cargarUsuario(){
        //Recoger Usuario
        try {
             user= RepositorioUsuario.obtenerUsuario(context);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Do the long-running work in here
        protected String doInBackground(String... urls) {

            // If no user is stored, getSuscriptor throws, the error is only logged and
            // lstTmpCertificados keeps its previous value.
            try {
                //Recoger Usuario
                Usuario user = RepositorioUsuario.obtenerUsuario(getContext());

                //Obtener certificados
                lstTmpCertificados = RepositorioCertificados.ObtenerCertificados(getContext(), user.getSuscriptor());

            } catch (Exception e) {
                Log.d("Background Task", e.toString() );
            }
            return "";
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            aviso = (TextView) vista.findViewById(R.id.txt_aviso);

            // With no stored user the notice asks the user to call; with a non-empty list and a
            // subscriber value the list is shown and the notice hidden; with an empty list or no
            // subscriber value the no-certificates text is shown. If the list is still null after
            // a failed download, the notice keeps its layout text.
            if(user!=null){
                if (lstTmpCertificados != null){

                    if(lstTmpCertificados.size()>0 && user.getSuscriptor()!=null){

                        mLista.setAdapter(new ListaCertificadosAdapter(context, lstTmpCertificados));
                        mLista.setOnItemClickListener(noticiasItemClick);
                        TextView aviso = (TextView) vista.findViewById(R.id.txt_aviso);
                        aviso.setVisibility(View.GONE);
                    }
                    else{
                        aviso.setText("Estimado Suscriptor, en este momento\nno cuenta con certificados de regalo , le\ninvitamos a participar en nuestras dinámicas\npublicadas en redes y en la página web del club.\nAsí pueda ganar entradas al cine y muchos otros\npremios.");
                    }
                }

            }
            else{
                aviso.setText("Estimado usuario para acceder a esta opción favor llamar a nuestros números");
            }
            // The notice is disabled in every case, whether it is visible or hidden.
            aviso.setEnabled(false);

            swipeContainer.setRefreshing(false);

        }
    }

}
