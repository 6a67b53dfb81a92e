package com.gb.laprensa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gb.laprensa.database.RepositorioBeacon;
import com.gb.laprensa.database.RepositorioCategoria;
import com.gb.laprensa.database.RepositorioNoticia;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.listview.OnFragmentInteraction;
import com.gb.laprensa.models.AdministracionNotificacion;
import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.models.EstadisticasBeacons;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.models.NoticiasId;
import com.gb.laprensa.resources.FixedFragmentStatePagerAdapter;
import com.gb.laprensa.resources.Utilidades;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds one tab per news category: Portada and Más Leídas first, then the stored categories minus
 * the special ids. It downloads news for a tab when that tab is checked, running one download at a
 * time and queuing the rest in lstPendientes.
 */
public class TabHostFragment extends Fragment implements OnFragmentInteraction {
    Context context;
    AhoraSlidePagerAdapter mAdapter;
    ViewPager mViewPager;
    List<Categoria> lstCategorias;
    int idCategoria;
    List<Noticia_Lista> lstTmpNoticias;
    int paginacion, total_registros;
    List<Integer> lstPendientes;
    boolean cargando;
    SharedPreferences prefs;
    String namePref = "DateDeleteCache";
    TabLayout tabLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean realizarDescargas;

    public TabHostFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    String validaInternet = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ahora, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.pagerAhora);
        lstPendientes = new ArrayList<Integer>();

        context = getContext();


        //LISTADO DE CATEGORIAS EXCEPTO ESPECIALES
        lstCategorias = new ArrayList<Categoria>();
        List<Categoria> lst = RepositorioCategoria.obtenerCategorias(context, "LA PRENSA", null);
        // Category ids left out of the tab list.
        int[] lstIdEspeciales = {23, 3515, 10, 3514, 19, 96658, 65465, 3598, 1, 30};//LISTADO EXCEPTO LAS CUALES COLOCAMOS EN IN IDCATEGORIA PARA OBTENER LAS NOTICIAS (ESPECIALES)


        for (int i = 0; i < lst.size(); i++) {
            boolean esNuevo = true;
            for (int j = 0; j < lstIdEspeciales.length; j++) {
                if (lst.get(i).getId_Categoria() == lstIdEspeciales[j]) {
                    esNuevo = false;
                }
            }

            if (esNuevo) {
                lstCategorias.add(lst.get(i));
            }
        }

        // CREAR LOS FRAGMENTOS, SI AUN NO HAY ALGO ALMACENADO
        List<Noticia_Lista> lstNTemporales = RepositorioNoticia.obtenerNoticias(context, -1, 1, 1, "LA PRENSA");
        // Downloads stay off until at least one LA PRENSA news item is stored. getPageTitle
        // repeats this check and switches them on once one exists.
        if (lstNTemporales.size() == 0) {
            realizarDescargas = false;
        } else {
            realizarDescargas = true;
        }

        //Creacion de Analytics Firebase
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "TabHostFragment", null);

        } catch (Exception ex) {

        }
        // PORTADA Y MAS LEIDAS NO EXISTEN EN BASE DE DATOS, POR ESO LAS AGREGO PROGRAMATICAMENTE AL INICIO
            mViewPager.setOffscreenPageLimit(1);

            Categoria categoria = new Categoria();
            categoria.setId_Categoria(-2);
            categoria.setNombre("M\u00e1s Le\u00eddas");
            // Both are inserted at index 0, so Portada (id -1) ends at position 0 and Más Leídas
            // (id -2) at position 1. getItem and onClickFragment depend on these positions.
            lstCategorias.add(0, categoria);

            Categoria categoria2 = new Categoria();
            categoria2.setId_Categoria(-1);
            categoria2.setNombre("Portada");
            lstCategorias.add(0, categoria2);

            //COLOCAR FECHA ANTERIOR A LA ACTUAL
            Calendar fechaActual = Calendar.getInstance();
            // Every tab starts with yesterday as its last update, so the first check of any tab is
            // already past its limit and triggers a download.
            fechaActual.add(Calendar.DAY_OF_MONTH, -1);

            for (int i = 0; i < lstCategorias.size(); i++) {
                lstCategorias.get(i).setFechaUltimaActualizacion(fechaActual.getTime());

            }



        paginacion = 1;
        // DownloadTask overwrites total_registros: 21 for Portada and Más Leídas, 6 for the other
        // categories.
        total_registros = 6;
        cargando = false;

        mAdapter = new AhoraSlidePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);

        //asignar vista personalizada a cada tab
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // This runs after setupWithViewPager, because that call creates the tabs being
            // customised.
            tab.setCustomView(mAdapter.getTabView(i));
        }


        return view;
    }

    public Bundle setearArgumentos(int idCategoria) {
        Bundle arguments = new Bundle();

        // An id of 0 leaves out the "idCategoria" key.
        if (idCategoria != 0) {
            arguments.putInt("idCategoria", idCategoria);
        }

        return arguments;
    }
    OnCategoriaInteraction mListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCategoriaInteraction) {

            // The cast assumes the host implementing OnCategoriaInteraction is MainActivity. It
            // routes that activity's fragment events to this fragment.
            mListener = (OnCategoriaInteraction) context;
           //VER SI HABILITANDOLO NO HABRA PROBLEMAS DE INTERCAMBIO ENTRE CATEGORIA TAB LAYER Y CATEGORIA SIDE MENU
          ((MainActivity)context).onFragmentInteraction = this;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ESCUCHA EVENTOS REALIZADOS EN FRAGMENT NOTICIA LISTA
    @Override
    public void onClickFragment(List<NoticiasId> data, int position, String tipo) {
        if (mListener != null) {
            try {
                String titulo;
                // The title depends on the current pager position. Only positions from 2 on use
                // the stored category's name, because ids -1 and -2 are added here, not read from
                // the database.
                Categoria categoria = RepositorioCategoria.obtenerCategoriasById(context, lstCategorias.get(mViewPager.getCurrentItem()).getId_Categoria(), tipo);

                //PARA SELECCIONAR LA CATEGORIA EN LAS NOTICIAS MOSTRADAS (NOTICIA DETALLE)
                if(mViewPager.getCurrentItem()==0){// FRAGMENT PORTADA
                    titulo = "PORTADA";


                } else if(mViewPager.getCurrentItem()==1){// FRAGMENT MAS LEIDAS
                    titulo = "M\u00c1S LE\u00cdDAS";


                }else{// EL RESTO DE FRAGMENTS POR CATEGORIAS
                    titulo = categoria.getNombre().toUpperCase();
                }
                mListener.onNoticiaSeleccionada(data, position, true, titulo, tipo);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        mAdapter.notifyDataSetChanged();
    }


    public class AhoraSlidePagerAdapter extends FixedFragmentStatePagerAdapter {

        public AhoraSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override
        public Fragment getItem(int position) {

            Bundle arguments = setearArgumentos(lstCategorias.get(position).getId_Categoria());
            // Position 1 gets the Más Leídas page. Every other position gets a category list with
            // flag "S".
            return position != 1? CategoriaNotasFragment.newInstance(lstCategorias.get(position).getId_Categoria(), lstCategorias.get(position).getNombre(), "S"):MasLeidasFragment.newInstance(lstCategorias.get(position).getId_Categoria(), lstCategorias.get(position).getNombre());
        }

        @Override
        public int getCount() {
            return lstCategorias.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position


            if (realizarDescargas) {
                // The TabLayout asks for the title of each tab when it fills its tabs. So this
                // also runs the download check for every category, not only the visible one.
                administarDescargas(position);
            } else {
                List<Noticia_Lista> lstNTemporales = RepositorioNoticia.obtenerNoticias(context, -1, 1, 1, "LA PRENSA");
                if (lstNTemporales.size() > 0) {
                    realizarDescargas = true;
                    administarDescargas(position);
                }
            }

            return lstCategorias.get(position).getNombre();

        }

        //Personalizar la vista de cada tab
        public View getTabView(int position) {


            View tab = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);

            TextView tabText = (TextView) tab.findViewById(R.id.custom_text);
            tabText.setText(lstCategorias.get(position).getNombre().toUpperCase());

            return tab;
        }

        @Override
        public String getTag(int position) {
            return lstCategorias.get(position).getNombre();
        }

        //Cambia el titulo del tab cuando el item cambió de estado
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so titles
            // and contents are rebuilt.
            return POSITION_NONE;
        }
    }

    //Administrar las categorias
    // Agrega las categorias con pedidos pendientes a una lista, para luego realizarlas uno por uno en background
    public void administarDescargas(int currentItem) {
        Calendar ahora = Calendar.getInstance();

        Date hora_actual = ahora.getTime();

        Categoria categoria = lstCategorias.get(currentItem);
        Date fecha_limite = new Date();
        fecha_limite.setTime(categoria.getFechaUltimaActualizacion().getTime());//hora anterior

        // Keeps the hour of the last update and sets the minutes to 5. Example: last update 10:40
        // gives a limit of 10:05, which is already past at 10:41, so the check passes.
        fecha_limite.setMinutes(5);//fijar los minutos en 5

        if (fecha_limite.before(hora_actual)) {
            // While a download runs, further categories are queued once each, in arrival order.
            // DownloadTask takes them from the front.
            if (cargando) {// Si hay una descarga en curso, se crea la lista de pendientes
                boolean esNuevo = true;
                //primero verificar que la categoria no esté en espera de ser descargada
                for (int j = 0; j < lstPendientes.size(); j++) {
                    if (lstPendientes.get(j) == categoria.getId_Categoria()) {
                        esNuevo = false;
                        break;
                    }
                }
                if (esNuevo) {
                    lstPendientes.add(categoria.getId_Categoria());
                }
            } else {// descargar la siguiente categoria
                idCategoria = categoria.getId_Categoria();
                //se verifica que haya conexión a internet
                if (Utilidades.hayInternet(context)){
                    // Verifica si ya validó el internet y tiene datos, caso contrario continua hasta obtener ordenes de webService
                    if (validaInternet.equals("")){

                                final Handler handler = new Handler();
                                final Runnable OnceExecutable = new Runnable() {
                                    @Override
                                    public void run() {

                                        new  DownloadTask().execute("");


                                    }
                                };
                                // The task starts 5000 ms later, on the looper of the thread that
                                // created the Handler.
                                handler.postDelayed(OnceExecutable, 5000);
                                // Set here, not in the task, so the next title requests queue
                                // their categories instead of posting tasks of their own.
                                cargando = true;

                    }
                }
            }

            //volver a colocar la hora actual
            lstCategorias.get(currentItem).setFechaUltimaActualizacion(ahora.getTime());
        }
    }


    /**
     * Each stored notification record is posted. It is deleted locally only when enviarEstadistica
     * returns 1, so failed records remain for a later run.
     */
    private class EnviarEstadisticasTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            cargando = true;
            try {
                List<AdministracionNotificacion> lstNotificaciones = RepositorioBeacon.obtenerAdministracionNoficacion(context);
                for (int i = 0; i < lstNotificaciones.size(); i++) {
                    AdministracionNotificacion notificacion = lstNotificaciones.get(i);
                    EstadisticasBeacons estadistica = new EstadisticasBeacons();
                    estadistica.setEmail(notificacion.getEmail());
                    estadistica.setFecha_hora_notificacion(notificacion.getFechaHora());
                    estadistica.setId_notificacion(notificacion.getIdNotificacion());
                    estadistica.setVisto(notificacion.getVisto() == 1);

                    // si el envio fue exitoso se elimina el registro local
                    if (RepositorioBeacon.enviarEstadistica(estadistica, "POST") == 1) {
                        RepositorioBeacon.eliminarAdministracionNoficacion(context, estadistica.getId_notificacion(), estadistica.getFecha_hora_notificacion().getTime());
                    }
                }
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return "";
        }
    }


    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... logins) {
            cargando = true;
            try {


                if (validaInternet.equals("")){
                    validaInternet = RepositorioNoticia.verificaInternet(context,123);
                }

                if (validaInternet != null) {
                    if (idCategoria == -1 || idCategoria == -2) {
                        total_registros = 21;
                    } else {
                        total_registros = 6;
                    }

                    if (idCategoria != -2) {
                        lstTmpNoticias = RepositorioNoticia.consumirNoticiasPorCategoriaWS(context, idCategoria, paginacion, total_registros, "LA PRENSA", null);
                    } else {
                        lstTmpNoticias = RepositorioNoticia.consumirNoticiasMasLeidasWS(context, paginacion, total_registros, "LA PRENSA");
                    }
                } else {
                    // With no internet answer, the list is emptied and the queue cleared, so no
                    // further pending download is chained.
                    lstTmpNoticias = new ArrayList<Noticia_Lista>();
                    lstPendientes.clear();
                }

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                lstTmpNoticias = new ArrayList<Noticia_Lista>();
            }

            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (lstTmpNoticias.size() != 0) {
                //LUEGO DE OBTENER Y ALMACENAR NOTICIAS EN DB, VERIFICO SI ES NECESARIO BORRAR LAS NOTICIAS ANTIGUAS EN DB
                Calendar ahora = Calendar.getInstance();
                long currentTimeMillis = ahora.getTimeInMillis();
                prefs = context.getSharedPreferences("com.gb.laprensa", context.MODE_PRIVATE);
                // With no stored time, the default is now and it is saved. After more than
                // 86400000 ms (24 h) past the stored time, the time is renewed and old news are
                // deleted if online.
                long presentTimeMillis = prefs.getLong(namePref, currentTimeMillis);
                long oneDay = 86400000; //86400000 es un dia en milisegundos
                long timeAhora = currentTimeMillis - oneDay;
                if (timeAhora > presentTimeMillis) {
                    prefs.edit().putLong(namePref, currentTimeMillis).apply();
                    // UNA VEZ AL DÍA BORRA NOTICIAS ANTIGUAS
                    if (Utilidades.hayInternet(context)){
                        RepositorioNoticia.eliminarNoticiasAntiguas(context);
                    }
                } else if (currentTimeMillis == presentTimeMillis) {
                    prefs.edit().putLong(namePref, currentTimeMillis).apply();
                }
            }




            lstTmpNoticias.clear(); // para asegurarme de que quede vacio y me permita pasar a otra categoria
            // The next download checks the connection again, so one check's answer does not stop
            // administarDescargas for good.
            validaInternet = "";

            try {

                for (int i = 0; i < lstCategorias.size(); i++) {
                    if (idCategoria == lstCategorias.get(i).getId_Categoria()) {
                        // The current tab is reselected only when it shows the category just
                        // downloaded.
                        if (mViewPager.getCurrentItem() == i) {
                            mViewPager.setCurrentItem(i);
                            tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).select();
                            break;
                        }
                    }

                }


                // SI SE VALIDÓ CON EL IDCATEGORIA, PODEMOS QUITAR UN DATO A LA LISTA TEMPORAL DE CATEGORIAS PENDIENTES...
                for (int i = 0; i < lstPendientes.size(); i++) {
                    if (idCategoria == lstPendientes.get(i)) {
                        lstPendientes.remove(i);
                        break;
                    }
                }

                // VALIDO QUE AUN EXISTAAN CATEGORIAS PENDIENTES, EN CASO DE SER CIERTO, SIGNIFICA QUE AUN HAY CATEGORIAS SIN ACTUALIZAR
                if (lstPendientes.size() > 0) {
                    idCategoria = lstPendientes.get(0);

                    try {
                        Fragment fragment_act_aqui = getActivity().getSupportFragmentManager().findFragmentByTag("HOME");
                        if (fragment_act_aqui != null && fragment_act_aqui.isVisible()) {
                            // The next queued download starts only while the "HOME" fragment is
                            // visible. Otherwise cargando stays true and new requests keep
                            // queuing.
                            new   DownloadTask().execute("");
                        }} catch (Exception ex){}

                } else {
                    // The queue is empty, so the next administarDescargas call may start a
                    // download directly.
                    cargando = false;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
