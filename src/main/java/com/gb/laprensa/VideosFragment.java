/*
 * Shows a list of video news items. Each time its view is created it starts a background download,
 * then binds the result to the ListView through a ListaVideosAdapter and a click handler. A click
 * copies every adapter item in order and maps each one to a NoticiasId that carries only the id.
 * The ids and the clicked position then go to the host activity, which is kept as the listener
 * while the fragment is attached. The download result lives in the lstNoticias field, which the
 * task writes and then binds on the main thread.
 */
package com.gb.laprensa;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.ListaVideosAdapter;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.NoticiasId;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends Fragment {



    List<Noticia> lstNoticias;
    ListView Lista;
    private OnCategoriaInteraction mListener;


    private final AdapterView.OnItemClickListener noticiasItemClick = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long arg3)
        {
            // Rebuilds the list from the adapter rather than from lstNoticias, so the ids passed
            // on follow exactly the order of the positions the list shows.
            List<Noticia> lstTmpNoticias = new ArrayList<Noticia>();
        for (int i = 0; i < adapterView.getAdapter().getCount(); i++)
        {
            Noticia n = (Noticia)adapterView.getAdapter().getItem(i);
            lstTmpNoticias.add(i, n);
        }
            OnNoticiaSeleccionda(lstTmpNoticias, posicion);
        }
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =

                inflater.inflate(R.layout.fragment_categoria_video, container, false);
        Lista = (ListView) rootView.findViewById(R.id.listItemsNota_video);
        getActivity().setTitle("Video Reportajes");
        VideosFragment.DownloadTask downloadTask = new VideosFragment.DownloadTask();
        // doInBackground ignores the empty-string argument. The task runs once per view creation,
        // so a recreated view downloads again.
        downloadTask.execute("");
        return rootView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements OnCategoriaInteraction receives selections; otherwise
        // mListener stays null and clicks start nothing.
        if (context instanceof OnCategoriaInteraction) {
            mListener = (OnCategoriaInteraction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    private void OnNoticiaSeleccionda(List<Noticia> lstNoticias, int position)
    {
        List<NoticiasId> noticiasId = new ArrayList<NoticiasId>();
        for (int i = 0; i < lstNoticias.size(); i++)
        {
            NoticiasId n = new NoticiasId();
            n.setId_Noticia(lstNoticias.get(i).getId_Noticia());
            noticiasId.add(i, n);
        }
        if (mListener != null)
        {
            // The true flag, section name and brand are fixed for this screen. The position
            // indexes the id list, which has the same order as the adapter.
            mListener.onNoticiaSeleccionada(noticiasId, position, true, "VIDEOS", "LA PRENSA");

        }
    }



    private class DownloadTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // On failure the exception is only logged, and lstNoticias keeps its previous
                // value, which is null on a first run.
                lstNoticias = RepositorioNoticia.consumirNoticiasTodoWS(getContext(), 19, 1, 5);
            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }
            return "";
        }

        protected void onPostExecute(String result) {
            try {

                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the ListView can be touched here. Any
                // exception while binding is printed and the list stays unbound.
                Lista.setAdapter(new ListaVideosAdapter(getContext(), lstNoticias));
                Lista.setOnItemClickListener(noticiasItemClick);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
