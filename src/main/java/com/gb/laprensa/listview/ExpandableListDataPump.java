package com.gb.laprensa.listview;

import android.content.Context;
import android.content.SharedPreferences;

import com.gb.laprensa.R;
import com.gb.laprensa.database.RepositorioCategoria;
import com.gb.laprensa.database.RepositorioUsuario;
import com.gb.laprensa.models.Categoria;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds the navigation drawer's groups. Each key is a string resource id used as the group title,
 * and each value is that group's child categories; an empty list means the group has no children.
 */
public class ExpandableListDataPump
{
    /**
     * A LinkedHashMap is used so insertion order is display order; the put calls below fix the
     * order of the groups in the drawer.
     */
    public static LinkedHashMap<Integer, List<Categoria>> getData(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        LinkedHashMap<Integer, List<Categoria>> expandableListDetail = new LinkedHashMap<Integer, List<Categoria>>();
        // Categories from the repository for "LA PRENSA". They are filtered below before becoming
        // the sections group.
        List<Categoria> list = RepositorioCategoria.obtenerCategorias(context, "LA PRENSA", null);
        // The opinion, multimedia, magazine and supplements groups are fixed lists built here. The
        // order of the add calls is the order shown.
        List<Categoria> opinion = new ArrayList<Categoria>();
        Categoria editorial = new Categoria();
        editorial.setId_Categoria(23);
        editorial.setNombre("Editorial");
        editorial.setRequiere_Login(false);
        opinion.add(editorial);
        Categoria columnadia = new Categoria();
        columnadia.setId_Categoria(3515);
        columnadia.setNombre("Columna del día");
        columnadia.setRequiere_Login(false);
        opinion.add(columnadia);
        Categoria opinion2 = new Categoria();
        opinion2.setId_Categoria(10);
        opinion2.setNombre("Opinión");
        opinion2.setRequiere_Login(false);
        opinion.add(opinion2);
        Categoria carta = new Categoria();
        carta.setId_Categoria(3514);
        carta.setNombre("Cartas al Director");
        carta.setRequiere_Login(false);
        opinion.add(carta);

        List<Categoria> multimedia = new ArrayList<Categoria>();
        Categoria video = new Categoria();
        video.setId_Categoria(19);
        video.setNombre("Videos");
        video.setRequiere_Login(false);
        multimedia.add(video);
        Categoria foto = new Categoria();
        foto.setId_Categoria(96658);
        foto.setNombre("Fotogalerías");
        foto.setRequiere_Login(false);
        multimedia.add(foto);

        List<Categoria> magazine = new ArrayList<Categoria>();
        Categoria domingo = new Categoria();
        domingo.setId_Categoria(26);
        domingo.setNombre("Reportaje");
        domingo.setRequiere_Login(false);
        magazine.add(domingo);
        Categoria Evolución = new Categoria();
        Evolución.setId_Categoria(15);
        Evolución.setNombre("Perfil");
        Evolución.setRequiere_Login(false);
        magazine.add(Evolución);
        Categoria tipea = new Categoria();
        tipea.setId_Categoria(143);
        tipea.setNombre("Fotorreportaje");
        tipea.setRequiere_Login(false);
        magazine.add(tipea);
        Categoria raja = new Categoria();
        raja.setId_Categoria(27);
        raja.setNombre("Del editor");
        raja.setRequiere_Login(false);
        magazine.add(raja);
        Categoria domingo2 = new Categoria();
        domingo2.setId_Categoria(54);
        domingo2.setNombre("A raja tabla");
        domingo2.setRequiere_Login(false);
        magazine.add(domingo2);
        Categoria Evolución2 = new Categoria();
        Evolución2.setId_Categoria(21);
        Evolución2.setNombre("Evolución");
        Evolución2.setRequiere_Login(false);
        magazine.add(Evolución2);
        Categoria tipea2 = new Categoria();
        tipea2.setId_Categoria(17);
        tipea2.setNombre("6 Grados");
        tipea2.setRequiere_Login(false);
        magazine.add(tipea2);
        Categoria rincon = new Categoria();
        rincon.setId_Categoria(141);
        rincon.setNombre("Deseos");
        rincon.setRequiere_Login(false);
        magazine.add(rincon);
        Categoria domingo3 = new Categoria();
        domingo3.setId_Categoria(20);
        domingo3.setNombre("Maridaje");
        domingo3.setRequiere_Login(false);
        magazine.add(domingo3);
        Categoria Evolución3 = new Categoria();
        Evolución3.setId_Categoria(63);
        Evolución3.setNombre("Estilo");
        Evolución3.setRequiere_Login(false);
        magazine.add(Evolución3);
        Categoria tipea3 = new Categoria();
        tipea3.setId_Categoria(87);
        tipea3.setNombre("Fonoteca");
        tipea3.setRequiere_Login(false);
        magazine.add(tipea3);
        Categoria rincon2 = new Categoria();
        rincon2.setId_Categoria(67);
        rincon2.setNombre("Click!");
        rincon2.setRequiere_Login(false);
        magazine.add(rincon2);
        Categoria tipea4 = new Categoria();
        tipea4.setId_Categoria(14);
        tipea4.setNombre("Prosa Profana");
        tipea4.setRequiere_Login(false);
        magazine.add(tipea4);

        List<Categoria> supplements = new ArrayList<Categoria>();
        Categoria azote = new Categoria();
        azote.setId_Categoria(65465);
        azote.setNombre("Domingo");
        azote.setRequiere_Login(false);
        supplements.add(azote);
        Categoria debes = new Categoria();
        debes.setId_Categoria(3598);
        debes.setNombre("El Azote");
        debes.setRequiere_Login(false);
        supplements.add(debes);
        Categoria reputación = new Categoria();
        reputación.setId_Categoria(3598);
        reputación.setNombre("Epaper");
        reputación.setRequiere_Login(false);
        supplements.add(reputación);

        // Categories with these ids are left out of the sections group. Most of them are the ids
        // of the fixed opinion, multimedia and supplements entries above, so those categories are
        // not listed twice.
        int[] categoriasNoMostrar = {23,3515,10,3514,19,96658,65465,3598,1,30};

        List<Categoria> nuevaSeccion=new ArrayList<Categoria>();

        // Keeps repository order and drops a category if its id matches any value in the list. An
        // empty repository result gives an empty sections group.
        for (int i=0;i<list.size();i++)
        {
            boolean agregar=true;
            for (int j=0;j<categoriasNoMostrar.length;j++)
            {
                if(list.get(i).getId_Categoria()==categoriasNoMostrar[j])
                {
                    agregar=false;
                }
            }

            if(agregar)
            {
                nuevaSeccion.add(list.get(i));
            }
        }

        // The login state comes from the "oauth" preferences. Any stored access token shows the
        // sign-out entry; no token shows sign-in and subscribe. Either way these entries come
        // first.
        SharedPreferences preferences = context.getSharedPreferences("oauth", Context.MODE_PRIVATE);
        String accessToken = preferences.getString("accessToken", null);

        if(accessToken==null)
        {
            expandableListDetail.put(R.string.nav_iniciarsesion, new ArrayList<Categoria>());
            expandableListDetail.put(R.string.nav_suscribirse, new ArrayList<Categoria>());
        }
        else
        {
            expandableListDetail.put(R.string.nav_cerrarsesion, new ArrayList<Categoria>());
        }

        expandableListDetail.put(R.string.nav_portada, new ArrayList<Categoria>());
        expandableListDetail.put(R.string.nav_section, nuevaSeccion);
        expandableListDetail.put(R.string.nav_opinion, opinion);
        expandableListDetail.put(R.string.nav_multimedia, multimedia);
        expandableListDetail.put(R.string.nav_magazine, magazine);
        expandableListDetail.put(R.string.nav_supplements, supplements);

        // The club group is added only when LPCActive is true; it defaults to false when the key
        // is absent.
        if(prefs.getBoolean("LPCActive", false))
        {
            expandableListDetail.put(R.string.nav_club, new ArrayList<Categoria>());
        }

        RepositorioUsuario.obtenerUsuario(context);

        // Favorites and settings are always the last two groups.
        expandableListDetail.put(R.string.nav_favorites, new ArrayList<Categoria>());
        expandableListDetail.put(R.string.nav_settings, new ArrayList<Categoria>());

        return expandableListDetail;
    }
}
