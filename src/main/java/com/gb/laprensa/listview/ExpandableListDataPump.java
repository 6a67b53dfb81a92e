/*
 * Builds the ordered group-to-children map for the expandable navigation menu. Each key is a
 * string resource id for a group title, and each value is that group's list of Categoria children;
 * the list is empty for groups that act as single entries. Children come from two sources:
 * categories read from RepositorioCategoria, which are filtered into the section group, and fixed
 * opinion, multimedia, magazine and supplement entries built in code. Two SharedPreferences files
 * decide which optional groups appear: a stored access token switches the session entries, and a
 * stored flag adds the club group.
 */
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

public class ExpandableListDataPump
{
    public static LinkedHashMap<Integer, List<Categoria>> getData(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.gb.laprensa", Context.MODE_PRIVATE);
        // A LinkedHashMap keeps insertion order, so the order of the put calls below is the order
        // in which the groups are returned.
        LinkedHashMap<Integer, List<Categoria>> expandableListDetail = new LinkedHashMap<Integer, List<Categoria>>();
        // Only these repository categories pass through the filter below, and they feed only the
        // section group. The list must be non-null because its size is read directly.
        List<Categoria> list = RepositorioCategoria.obtenerCategorias(context, "LA PRENSA", null);
        // The opinion children are fixed in code, each with a hard-coded id and no login
        // requirement, and they keep the order in which they are added.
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

        // Multimedia and the groups after it are built the same way, with a fixed id, a display
        // name and no login requirement for each entry.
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
        Categoria reportaje = new Categoria();
        reportaje.setId_Categoria(26);
        reportaje.setNombre("Reportaje");
        reportaje.setRequiere_Login(false);
        magazine.add(reportaje);
        Categoria perfil = new Categoria();
        perfil.setId_Categoria(15);
        perfil.setNombre("Perfil");
        perfil.setRequiere_Login(false);
        magazine.add(perfil);
        Categoria fotorreportaje = new Categoria();
        fotorreportaje.setId_Categoria(143);
        fotorreportaje.setNombre("Fotorreportaje");
        fotorreportaje.setRequiere_Login(false);
        magazine.add(fotorreportaje);
        Categoria delEditor = new Categoria();
        delEditor.setId_Categoria(27);
        delEditor.setNombre("Del editor");
        delEditor.setRequiere_Login(false);
        magazine.add(delEditor);
        Categoria aRajaTabla = new Categoria();
        aRajaTabla.setId_Categoria(54);
        aRajaTabla.setNombre("A raja tabla");
        aRajaTabla.setRequiere_Login(false);
        magazine.add(aRajaTabla);
        Categoria evolucion = new Categoria();
        evolucion.setId_Categoria(21);
        evolucion.setNombre("Evolución");
        evolucion.setRequiere_Login(false);
        magazine.add(evolucion);
        Categoria seisGrados = new Categoria();
        seisGrados.setId_Categoria(17);
        seisGrados.setNombre("6 Grados");
        seisGrados.setRequiere_Login(false);
        magazine.add(seisGrados);
        Categoria deseos = new Categoria();
        deseos.setId_Categoria(141);
        deseos.setNombre("Deseos");
        deseos.setRequiere_Login(false);
        magazine.add(deseos);
        Categoria maridaje = new Categoria();
        maridaje.setId_Categoria(20);
        maridaje.setNombre("Maridaje");
        maridaje.setRequiere_Login(false);
        magazine.add(maridaje);
        Categoria estilo = new Categoria();
        estilo.setId_Categoria(63);
        estilo.setNombre("Estilo");
        estilo.setRequiere_Login(false);
        magazine.add(estilo);
        Categoria fonoteca = new Categoria();
        fonoteca.setId_Categoria(87);
        fonoteca.setNombre("Fonoteca");
        fonoteca.setRequiere_Login(false);
        magazine.add(fonoteca);
        Categoria click = new Categoria();
        click.setId_Categoria(67);
        click.setNombre("Click!");
        click.setRequiere_Login(false);
        magazine.add(click);
        Categoria prosaProfana = new Categoria();
        prosaProfana.setId_Categoria(14);
        prosaProfana.setNombre("Prosa Profana");
        prosaProfana.setRequiere_Login(false);
        magazine.add(prosaProfana);

        List<Categoria> supplements = new ArrayList<Categoria>();
        Categoria domingo = new Categoria();
        domingo.setId_Categoria(65465);
        domingo.setNombre("Domingo");
        domingo.setRequiere_Login(false);
        supplements.add(domingo);
        Categoria elAzote = new Categoria();
        elAzote.setId_Categoria(3598);
        elAzote.setNombre("El Azote");
        elAzote.setRequiere_Login(false);
        supplements.add(elAzote);
        Categoria epaper = new Categoria();
        epaper.setId_Categoria(3598);
        epaper.setNombre("Epaper");
        epaper.setRequiere_Login(false);
        supplements.add(epaper);

        // Repository categories with these ids are left out of the section group. Eight of them
        // equal the ids given to the opinion, multimedia and supplement entries above, so those
        // categories are not listed under two groups; the magazine ids are not in this array.
        int[] categoriasNoMostrar = {23,3515,10,3514,19,96658,65465,3598,1,30};

        List<Categoria> nuevaSeccion=new ArrayList<Categoria>();

        // Each repository category is kept unless its id matches some entry of the array. A match
        // only ever clears the flag, so later entries cannot restore it. Order is preserved: with
        // ids 5, 10 and 7 the result holds 5 and 7.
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

        // Session state comes from a separate preferences file, where a stored access token
        // decides between the logged-out and logged-in entries.
        SharedPreferences preferences = context.getSharedPreferences("oauth", Context.MODE_PRIVATE);
        String accessToken = preferences.getString("accessToken", null);

        // With no token, the log-in and subscribe groups go first; with a token, only the log-out
        // group is added.
        if(accessToken==null)
        {
            expandableListDetail.put(R.string.nav_iniciarsesion, new ArrayList<Categoria>());
            expandableListDetail.put(R.string.nav_suscribirse, new ArrayList<Categoria>());
        }
        else
        {
            expandableListDetail.put(R.string.nav_cerrarsesion, new ArrayList<Categoria>());
        }

        // These six groups are always present, in this order, after the session entries.
        expandableListDetail.put(R.string.nav_portada, new ArrayList<Categoria>());
        expandableListDetail.put(R.string.nav_section, nuevaSeccion);
        expandableListDetail.put(R.string.nav_opinion, opinion);
        expandableListDetail.put(R.string.nav_multimedia, multimedia);
        expandableListDetail.put(R.string.nav_magazine, magazine);
        expandableListDetail.put(R.string.nav_supplements, supplements);

        // The club group is added only when the flag is stored as true; a missing flag reads as
        // false.
        if(prefs.getBoolean("LPCActive", false))
        {
            expandableListDetail.put(R.string.nav_club, new ArrayList<Categoria>());
        }

        RepositorioUsuario.obtenerUsuario(context);

        // Favorites and settings are always the last two groups, after the optional club entry.
        expandableListDetail.put(R.string.nav_favorites, new ArrayList<Categoria>());
        expandableListDetail.put(R.string.nav_settings, new ArrayList<Categoria>());

        // A new map and new lists are built on each call, so callers may change them without
        // affecting later calls.
        return expandableListDetail;
    }
}
