/*
 * Runs the app's main screen: a toolbar, a side drawer whose menu is rebuilt from
 * ExpandableListDataPump, and one container (R.id.contenedor) where every section is shown as a
 * fragment. Drawer groups and children, search and fragment callbacks all end in mostrarFragmento,
 * which either clears the back stack (drawer and search destinations) or stacks the new fragment
 * (club screens), so Back can walk through them. datosMenu and lstGrupos are shared by cargarMenu
 * and both click listeners and must stay in the same order as the adapter rows. A news id arriving
 * in the launch intent or through onNewIntent opens NoticiasSliderActivity via
 * onNoticiaSeleccionada, which also serves list clicks from the fragments.
 */
package com.gb.laprensa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Switch;

import com.gb.laprensa.database.ConstantesDB;
import com.gb.laprensa.database.RepositorioComun;
import com.gb.laprensa.listview.ExpandableListDataPump;
import com.gb.laprensa.listview.OnCategoriaInteraction;
import com.gb.laprensa.listview.OnFragmentInteraction;
import com.gb.laprensa.models.Categoria;
import com.gb.laprensa.models.NoticiasId;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pantalla principal: toolbar, menú lateral (ExpandableListDataPump) y el contenedor donde se
 * muestran los fragments. Recibe sus eventos (OnCategoriaInteraction) y abre las noticias.
 */
public class MainActivity extends AppCompatActivity implements OnCategoriaInteraction {

    // TabHostFragment se asigna aquí al adjuntarse
    OnFragmentInteraction onFragmentInteraction;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ExpandableListView listaMenu;
    /**
     * Maps each group's string resource id to its child categories. The key is used as the group
     * title in cargarMenu and as the switch case in the group listener. lstGrupos holds the same
     * keys in iteration order, so a groupPosition from the list indexes back to its key.
     * cargarMenu replaces both fields together.
     */
    LinkedHashMap<Integer, List<Categoria>> datosMenu;
    List<Integer> lstGrupos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState below, run
        // after the listener is added, makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.str_abrir_menu, R.string.str_cerrar_menu) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Se arma de nuevo para mostrar el estado de la sesión
                cargarMenu();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        listaMenu = (ExpandableListView) findViewById(R.id.lista_menu);
        listaMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // groupPosition indexes lstGrupos because the adapter's groups were built by
                // iterating the same list in cargarMenu.
                int grupo = lstGrupos.get(groupPosition);
                // Los grupos con hijos solo se expanden
                if (!datosMenu.get(grupo).isEmpty()) {
                    // Returning false leaves the click to ExpandableListView, which expands or
                    // collapses the group.
                    return false;
                }
                // A group with no children acts as a command: the drawer is closed first, then the
                // chosen screen or action runs.
                drawerLayout.closeDrawer(GravityCompat.START);
                switch (grupo) {
                    case R.string.nav_iniciarsesion:
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        break;
                    case R.string.nav_suscribirse:
                        startActivity(new Intent(MainActivity.this, SignUpActivity.class));
                        break;
                    case R.string.nav_cerrarsesion:
                        cerrarSesion();
                        break;
                    case R.string.nav_portada:
                        mostrarPortada();
                        break;
                    case R.string.nav_club:
                        setTitle(R.string.nav_club);
                        mostrarFragmento(new LPCMainFragment(), "CLUB", false);
                        break;
                    case R.string.nav_favorites:
                        mostrarFragmento(new FavoritosFragment(), "FAVORITOS", false);
                        break;
                    case R.string.nav_settings:
                        mostrarConfiguracion();
                        break;
                    default:
                        break;
                }
                // Returning true consumes the click so the childless group is not toggled.
                return true;
            }
        });
        listaMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                int grupo = lstGrupos.get(groupPosition);
                // childPosition indexes the group's category list in the order cargarMenu used for
                // the child rows.
                Categoria categoria = datosMenu.get(grupo).get(childPosition);
                drawerLayout.closeDrawer(GravityCompat.START);
                Bundle bundle = new Bundle();
                setTitle(categoria.getNombre());
                if (grupo == R.string.nav_supplements) {
                    // Domingo, El Azote y Epaper son los suplementos 1, 2 y 3
                    bundle.putInt("idSuplemento", childPosition + 1);
                    SuplementosFragment suplementos = new SuplementosFragment();
                    suplementos.setArguments(bundle);
                    mostrarFragmento(suplementos, "SUPLEMENTOS", false);
                } else if (categoria.getId_Categoria() == 19) {
                    // Category id 19 opens the videos section instead of a category list.
                    cargarseccionVideos();
                } else if (categoria.getId_Categoria() == 96658) {
                    bundle.putInt("idCategoria", categoria.getId_Categoria());
                    mostrarFragmento(GaleriasFragment.newInstance(bundle), "GALERIAS", false);
                } else if (categoria.getId_Categoria() == 97707) {
                    mostrarFragmento(new CarteleraFragment(), "CARTELERA", false);
                } else {
                    // Any other category opens CategoriaNotasFragment; origen is "MAGAZINE" only
                    // for children of the magazine group and "LA PRENSA" for the rest.
                    bundle.putInt("idCategoria", categoria.getId_Categoria());
                    bundle.putString("categoria", categoria.getNombre());
                    bundle.putString("tabhost", "N");
                    bundle.putString("origen", grupo == R.string.nav_magazine ? "MAGAZINE" : "LA PRENSA");
                    bundle.putString("title", categoria.getNombre());
                    CategoriaNotasFragment categoriaNotas = new CategoriaNotasFragment();
                    categoriaNotas.setArguments(bundle);
                    mostrarFragmento(categoriaNotas, "CATEGORIA", false);
                }
                return true;
            }
        });
        // Built once here; the drawer's onDrawerOpened and cerrarSesion build it again so
        // session-dependent entries follow the current login state.
        cargarMenu();

        // Only on a first creation: after recreation the FragmentManager restores the fragment
        // already shown, and the push and club extras are not acted on a second time.
        if (savedInstanceState == null) {
            mostrarPortada();
            // The home tabs are placed first, so Back from the slider activity returns to them.
            abrirNoticiaPush(getIntent());
            // lpcCluMain (desde ResumenEstdCta) pide la categoría del club elegida
            int categoriaClub = getIntent().getIntExtra("categoria_club", 0);
            if (categoriaClub != 0) {
                // onNoticiaLaPrensaClub stacks the club screen over HOME, so Back returns to the
                // home tabs. Example: categoria_club 3 gives key 13 and an lpcCategoriasList.
                onNoticiaLaPrensaClub(categoriaClub);
            }
        }
    }

    // La notificación push trae a esta pantalla al frente con el extra id_noticia
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this intent instead of the one that first launched the
        // activity.
        setIntent(intent);
        abrirNoticiaPush(intent);
    }

    private void abrirNoticiaPush(Intent intent) {
        // 0 means the extra is missing. A positive id becomes a one-item list with origin "LA
        // PRENSA", opened at position 0 with an empty category, so the slider sets no title.
        int idNoticia = intent.getIntExtra("id_noticia", 0);
        if (idNoticia != 0) {
            List<NoticiasId> lista = new ArrayList<NoticiasId>();
            NoticiasId noticia = new NoticiasId();
            noticia.setId_Noticia(idNoticia);
            noticia.setOrigen("LA PRENSA");
            lista.add(noticia);
            onNoticiaSeleccionada(lista, 0, true, "", "LA PRENSA");
        }
    }

    private void cargarMenu() {
        // Fresh data on each call, so the groups reflect the state at that moment.
        datosMenu = ExpandableListDataPump.getData(this);
        lstGrupos = new ArrayList<Integer>(datosMenu.keySet());
        List<Map<String, String>> grupos = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> hijos = new ArrayList<List<Map<String, String>>>();
        for (Integer grupo : lstGrupos) {
            Map<String, String> itemGrupo = new HashMap<String, String>();
            // Group keys are string resource ids, so the title is their text; children show the
            // category name.
            itemGrupo.put("nombre", getString(grupo));
            grupos.add(itemGrupo);
            List<Map<String, String>> itemsHijos = new ArrayList<Map<String, String>>();
            for (Categoria categoria : datosMenu.get(grupo)) {
                Map<String, String> itemHijo = new HashMap<String, String>();
                itemHijo.put("nombre", categoria.getNombre());
                itemsHijos.add(itemHijo);
            }
            hijos.add(itemsHijos);
        }
        // Both levels use the key "nombre" and the same built-in layout, whose text1 view receives
        // it.
        String[] de = {"nombre"};
        int[] a = {android.R.id.text1};
        listaMenu.setAdapter(new SimpleExpandableListAdapter(this,
                grupos, android.R.layout.simple_expandable_list_item_1, de, a,
                hijos, android.R.layout.simple_expandable_list_item_1, de, a));
    }

    private void mostrarPortada() {
        setTitle(R.string.app_name);
        mostrarFragmento(new TabHostFragment(), "HOME", false);
    }

    /**
     * Las opciones del menú lateral vacían la pila; las pantallas del club se apilan para volver
     * con Atrás.
     */
    private void mostrarFragmento(Fragment fragment, String tag, boolean apilar) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStackImmediate with a null name and POP_BACK_STACK_INCLUSIVE pops every entry
        // synchronously before the replace. Example: LPC then MAPA stacked two entries; choosing
        // Portada pops both and then replaces with HOME.
        if (!apilar) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // replace removes whatever is in the container; the tag lets onBackPressed look up "HOME".
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.contenedor, fragment, tag);
        if (apilar) {
            // The back stack entry is named with the same tag.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    private void cerrarSesion() {
        // Removes the same "oauth"/"accessToken" entry that RepositorioUsuario.logearseWS writes,
        // deletes every row of the Usuario table, and rebuilds the menu so the session entries
        // change.
        getSharedPreferences("oauth", MODE_PRIVATE).edit().remove("accessToken").apply();
        RepositorioComun repositorio = new RepositorioComun(this);
        repositorio.open();
        repositorio.mDb.delete(ConstantesDB.TABLA.USUARIO, null, null);
        repositorio.close();
        cargarMenu();
    }

    private void mostrarConfiguracion() {
        // Inflated with no parent because the dialog hosts the view.
        View vista = getLayoutInflater().inflate(R.layout.activity_main_configuracion, null);
        final SharedPreferences prefs = getSharedPreferences("AppLPAndroidPref", MODE_PRIVATE);
        Switch swNotificaciones = (Switch) vista.findViewById(R.id.sw_notificaciones);
        // Defaults to true when the preference was never written.
        swNotificaciones.setChecked(prefs.getBoolean("PushNotificationFlag", true));
        swNotificaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean activo) {
                // The stored flag and the OneSignal subscription are set to the same value on each
                // change, so they stay matched.
                prefs.edit().putBoolean("PushNotificationFlag", activo).apply();
                OneSignal.setSubscription(activo);
            }
        });
        vista.findViewById(R.id.bt_politica).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PoliticaActivity.class));
            }
        });
        // The positive button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.nav_settings).setView(vista)
                .setPositiveButton(R.string.str_cerrar, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // FavoritosFragment pone su propio menú (Editar) en el toolbar
        if (getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof FavoritosFragment) {
            // Returning true with nothing inflated leaves only the fragment's own items in the
            // toolbar.
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        final MenuItem itemBuscar = menu.findItem(R.id.action_buscar);
        SearchView searchView = (SearchView) itemBuscar.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search view is collapsed before the results are shown.
                itemBuscar.collapseActionView();
                Bundle bundle = new Bundle();
                bundle.putString("busqueda", query);
                BuscarFragment buscar = new BuscarFragment();
                buscar.setArguments(bundle);
                setTitle(query);
                // Results replace the content and clear the stack, like a drawer destination.
                mostrarFragmento(buscar, "BUSCAR", false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false: typing does nothing until the query is submitted.
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Checked in order: an open drawer is closed first. With an empty stack and no "HOME"
        // fragment (for example a category chosen from the drawer), Back shows the home tabs
        // instead of leaving; otherwise the default pops the stack or finishes on HOME.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && getSupportFragmentManager().findFragmentByTag("HOME") == null) {
            mostrarPortada();
        } else {
            super.onBackPressed();
        }
    }

    // Los fragments piden los permisos con ActivityCompat sobre esta actividad
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes only to the fragment currently in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contenedor);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Las listas traen los ids 0, -1 y -2 de anuncios y videos: se quitan y la posición se corre
     * con ellos. Los ids sin origen toman el de la sección.
     */
    @Override
    public void onNoticiaSeleccionada(List<NoticiasId> listaIds, int posicionSeleccionada, boolean NoticiasDiferidas, String categoria, String seccion) {
        // Entries with an id of 0 or less are dropped, and each one before the selection shifts
        // the position down by one. Example: ids [5, 0, 8, -1, 9] with selection 2 (id 8): index 1
        // gives posicion 1, index 3 is after it; result [5, 8, 9], and posicion 1 still points at
        // 8. setOrigen changes the caller's objects.
        ArrayList<NoticiasId> noticias = new ArrayList<NoticiasId>();
        int posicion = posicionSeleccionada;
        for (int i = 0; i < listaIds.size(); i++) {
            NoticiasId noticia = listaIds.get(i);
            if (noticia.getId_Noticia() <= 0) {
                if (i < posicionSeleccionada) {
                    posicion--;
                }
            } else {
                if (noticia.getOrigen() == null) {
                    noticia.setOrigen(seccion);
                }
                noticias.add(noticia);
            }
        }
        Intent intent = new Intent(this, NoticiasSliderActivity.class);
        intent.putExtra("noticias", noticias);
        intent.putExtra("posicion", posicion);
        intent.putExtra("categoria", categoria);
        startActivity(intent);
    }

    // TabHostFragment averigua el título de la pestaña y llama a onNoticiaSeleccionada
    @Override
    public void onNoticiaSeleccionadaSinCategoria(List<NoticiasId> listaIds, int posicion, String verTodo) {
        // Depends on onFragmentInteraction having been assigned before this call.
        onFragmentInteraction.onClickFragment(listaIds, posicion, verTodo);
    }

    @Override
    public void cargarseccionVideos() {
        mostrarFragmento(new VideosFragment(), "VIDEOS", false);
    }

    // La lista de MowPlayer de la portada trae el código del video: se reproduce su página
    @Override
    public void cargarVideo(String codigoVideo) {
        Intent intent = new Intent(this, ReproductorVideoActivity.class);
        intent.putExtra("URL_VIDEO", "https://mowplayer.com/watch/" + codigoVideo);
        startActivity(intent);
    }

    @Override
    public void onGaleriaSeleccionada(int id_noticia) {
        Intent intent = new Intent(this, GaleriasSliderActivity.class);
        // The single gallery id is sent as an int under the key "noticias".
        intent.putExtra("noticias", id_noticia);
        startActivity(intent);
    }

    @Override
    public void onOpcionPrensaClub(int opcion) {
        // Options 1 to 4 each stack a club screen so Back returns to the previous one; any other
        // value does nothing.
        switch (opcion) {
            case 1:
                mostrarFragmento(new LPCFragment(), "LPC", true);
                break;
            case 2:
                mostrarFragmento(new LocalizacionMapFragment(), "MAPA", true);
                break;
            case 3:
                mostrarFragmento(new ListaCertificadosCanje(), "CATALOGO", true);
                break;
            case 4:
                mostrarFragmento(new DetalleStadoCta(), "ESTADO_CUENTA", true);
                break;
            default:
                break;
        }
    }

    // El código 10 es el de los regalos; las listas del club restan 10 a "key"
    @Override
    public void onNoticiaLaPrensaClub(int opcion) {
        Bundle bundle = new Bundle();
        // Example: opcion 10 gives key 20 and RegalosMainFragment with tag "REGALOS"; opcion 3
        // gives key 13 and lpcCategoriasList with tag "LPC_CATEGORIA".
        bundle.putInt("key", opcion + 10);
        Fragment fragment = opcion == 10 ? new RegalosMainFragment() : new lpcCategoriasList();
        fragment.setArguments(bundle);
        mostrarFragmento(fragment, opcion == 10 ? "REGALOS" : "LPC_CATEGORIA", true);
    }

    @Override
    public void onCertificadosRegalosClub(int tipo, String codigo, String dato_like) {
        Bundle bundle = new Bundle();
        // The certificate screen is stacked; the three values reach CertificadoCanjeFragment under
        // the keys "idcertificado", "idSuscriptor" and "origen".
        bundle.putInt("idcertificado", tipo);
        bundle.putString("idSuscriptor", codigo);
        bundle.putString("origen", dato_like);
        CertificadoCanjeFragment certificado = new CertificadoCanjeFragment();
        certificado.setArguments(bundle);
        mostrarFragmento(certificado, "CERTIFICADO", true);
    }
}
