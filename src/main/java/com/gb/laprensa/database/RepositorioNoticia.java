/*
 * Keeps a local Noticia table in step with the remote news service and reads it back for lists,
 * search, favorites and single items. The consumir… methods and obtenerNoticiasRelacionadas fetch
 * a JSON array through ConsumeWS and turn each element into a Noticia. In most paths only elements
 * with a featured image or video are kept. A kept element either updates its existing row,
 * carrying over the stored favorite flag, or is inserted, and then gets category links with a
 * Posicion through RepositorioSeccionNoticia (and, in the category fetch, media rows through
 * RepositorioMultimedia). The obtener… and buscar queries read rows back, joining SeccionNoticia
 * and sorting on Posicion so lists follow the order the service returned. Each database step opens
 * its own helper, runs its statement and closes it, so nothing is held between calls.
 */
package com.gb.laprensa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;

import com.gb.laprensa.models.Multimedia;
import com.gb.laprensa.models.Noticia;
import com.gb.laprensa.models.Noticia_Lista;
import com.gb.laprensa.models.Seccion_Noticia;
import com.gb.laprensa.resources.Utilidades;
import com.gb.laprensa.webservice.ConsumeWS;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; each method builds a throwaway instance only to reach the inherited
 * open(), mDb and close(), so callers never hold an instance and no call depends on state left by
 * another.
 */
public class RepositorioNoticia extends RepositorioComun {
    
    /**
     * Only the static methods below construct this; the context goes to RepositorioComun, whose
     * open() each method calls before using mDb and whose close() it calls afterwards.
     */
    public RepositorioNoticia(Context context){
        super(context);
    }
    
    //INSERT
	public static long insertar(Noticia noticia, Context context){
		// Maps every field of the Noticia onto one new row of the Noticia table and returns the
		// value from mDb.insert, or -1 when any step throws, for example a null Fecha_Hora failing
		// at getTime() before the helper is even opened.
		long id = -1;
		RepositorioNoticia openHelper = new RepositorioNoticia(context);

		try {
			ContentValues values = new ContentValues();
			
			values.put("Autor", noticia.getAutor());
			values.put("Contenido", noticia.getContenido());
			// Boolean fields go in through ContentValues and are read back by CursorToNoticias as
			// ints compared with 1, so these columns must keep the 1/0 form for the flags to
			// survive a round trip.
			values.put("Destacado", noticia.isDestacado());
			// Dates are stored as epoch milliseconds, which is what lets eliminarNoticiasAntiguas
			// compare Fecha against a numeric cut-off and obtenerNoticiasFavoritas sort on it.
			values.put("Fecha", noticia.getFecha_Hora().getTime());
			// IdNoticia is the service's own id, not a generated key; actualizar, eliminar and
			// every lookup here match on it.
			values.put("IdNoticia", noticia.getId_Noticia());
			values.put("Titulo", noticia.getTitulo());
			values.put("Url", noticia.getUrl());
			values.put("ImgDestacada", noticia.getImagen_Destacada());
			values.put("VideoDestacado", noticia.getVideo_Destacado());
			values.put("Cartelera", noticia.getCartelera());
			values.put("EsFavorita", noticia.isFavorita());
			values.put("Origen", noticia.getOrigen());
			values.put("Resumen", noticia.getResumen());
			values.put("Cant_Visita", noticia.getCant_Visita());
			values.put("Local", noticia.getLocal());
            values.put("puntaje", noticia.getCalificacion());

            // fecha_fin and prom_relacionada are written together and only when an end date
            // exists; with a null end date both are left out, so the inserted row takes the
            // table's default for them.
            if (noticia.getFechaFin() != null) {
                values.put("fecha_fin", noticia.getFechaFin().getTime());
                values.put("prom_relacionada", noticia.getProm_relacionada());
            }

            // The start date is checked on its own, so a row can have a start without an end or
            // the other way round.
            if (noticia.getFechaInicio() != null) {
                values.put("fecha_inicio", noticia.getFechaInicio().getTime());
            }

            values.put("Tag", noticia.getTag());
            values.put("direccion", noticia.getDireccion());
            values.put("terminos_condiciones", noticia.getTerminos_Condiciones());
            values.put("descuento", noticia.getDescuento());
            values.put("resumen_descuento", noticia.getResumen_Descuento());
            values.put("referencia", noticia.getReferencia());
            values.put("detalle_descuento", noticia.getDetalle_Descuento());
            values.put("precio", noticia.getPrecio());
            values.put("forma_de_pago", noticia.getForma_Pago());
            values.put("premium", noticia.isPremium());

			// The helper is opened only after every value is built, so an exception while reading
			// the Noticia happens before any connection exists.
			openHelper.open();
			id = openHelper.mDb.insert("Noticia", null,
					values);
			openHelper.close();
		} catch (Exception ex) {

			ex.printStackTrace();
			id = -1;
		}
		return id;
	}
    
    //UPDATE
	public static long actualizar(int Id_Noticia, Noticia noticia, Context context){
		// Writes the same columns as insertar except IdNoticia, matching rows on IdNoticia alone,
		// so rows sharing the id under different Origen values are all overwritten; returns the
		// value from mDb.update, or -1 when a step throws.
		long id = -1;
		RepositorioNoticia openHelper = new RepositorioNoticia(context);

		try {
			ContentValues values = new ContentValues();
			
			values.put("Autor", noticia.getAutor());
			values.put("Contenido", noticia.getContenido());
			values.put("Destacado", noticia.isDestacado());
			values.put("Fecha", noticia.getFecha_Hora().getTime());
			values.put("Titulo", noticia.getTitulo());
			values.put("Url", noticia.getUrl());
			values.put("ImgDestacada", noticia.getImagen_Destacada());
			values.put("VideoDestacado", noticia.getVideo_Destacado());
			values.put("Cartelera", noticia.getCartelera());
			values.put("EsFavorita", noticia.isFavorita());
			values.put("Origen", noticia.getOrigen());
			values.put("Resumen", noticia.getResumen());
			values.put("Cant_Visita", noticia.getCant_Visita());
			values.put("Local", noticia.getLocal());
            values.put("puntaje",noticia.getCalificacion());
            // When there is no end date these keys are absent from values, and an update leaves
            // absent columns as they are, so a stored fecha_fin and prom_relacionada survive;
            // fecha_inicio below behaves the same way.
            if (noticia.getFechaFin() != null) {
                values.put("fecha_fin", noticia.getFechaFin().getTime());
                values.put("prom_relacionada", noticia.getProm_relacionada());
            }
            if (noticia.getFechaInicio() != null) {
                values.put("fecha_inicio", noticia.getFechaInicio().getTime());
            }
            values.put("Tag", noticia.getTag());
            values.put("direccion", noticia.getDireccion());
            values.put("terminos_condiciones", noticia.getTerminos_Condiciones());
            values.put("descuento", noticia.getDescuento());
            values.put("resumen_descuento", noticia.getResumen_Descuento());
            values.put("referencia", noticia.getReferencia());
            values.put("detalle_descuento", noticia.getDetalle_Descuento());
            values.put("precio", noticia.getPrecio());
            values.put("forma_de_pago", noticia.getForma_Pago());
            values.put("premium", noticia.isPremium());

			openHelper.open();
			// The row is chosen by the Id_Noticia parameter, not by noticia.getId_Noticia(); every
			// caller in this class passes the same value for both.
			id = openHelper.mDb.update("Noticia", values,
                    "IdNoticia = "+ String.valueOf(Id_Noticia), null);
			openHelper.close();
		} catch (Exception ex) {

			ex.printStackTrace();
			id = -1;
		}
		return id;
	}
    
    //DELETE
	public static long eliminar(int Id_Noticia, Context context){
		// Removes every Noticia row with this id, whatever its Origen, and returns the value from
		// mDb.delete or -1 on an exception; links in SeccionNoticia and media rows are not touched
		// here, which is why eliminarNoticiasAntiguas removes the links itself.
		long id = -1;
		RepositorioNoticia openHelper = new RepositorioNoticia(context);

		try {
			openHelper.open();
			id = openHelper.mDb.delete("Noticia", "IdNoticia = " + String.valueOf(Id_Noticia),
					null);
			openHelper.close();

		} catch (Exception ex) {

			ex.printStackTrace();
			id = -1;
		}
		return id;
	}
    
    //BY ID
	public static Noticia obtenerNoticiaById(Context context, int idNoticia, String origen){
		// The id is concatenated into the SQL as a number while origen is bound as a parameter;
		// String.valueOf turns a null origen into the text "null", which then matches only rows
		// whose Origen is literally that text.
		String queryString = " SELECT * FROM Noticia"
				+ " WHERE IdNoticia = " + String.valueOf(idNoticia) + " AND Origen= ?";

		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		// This empty Noticia is returned when nothing matches or the query throws; the consumir
		// methods treat a non-null getContenido() on the result as the sign that the row already
		// exists.
		Noticia data = new Noticia();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, new String[]{String.valueOf(origen)});

			// If several rows share the id and Origen, each one overwrites data in turn and the
			// last row returned wins.
			if (cursor.moveToFirst()) {
				do {
					data = CursorToNoticias(cursor);

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		// Closing after the catch means the helper is closed whether or not the query threw.
		openHelper.close();
		return data;

	}
    
    //ELIMINAR ANTIGUAS
	public static void eliminarNoticiasAntiguas(Context context){
        // Preparar la fecha limite
        Calendar calendar = Calendar.getInstance();
        // The cut-off is seven calendar days before now, in the same epoch-millisecond form as
        // Fecha; across a plain week that is 604,800,000 ms earlier than the current time.
        calendar.add(Calendar.DATE, -7);

        // Only rows dated at or before the cut-off and not marked favorite are picked, so
        // favorites are kept however old they are.
        String queryString = " SELECT * FROM Noticia"
				+ " WHERE Fecha <= " + String.valueOf(calendar.getTime().getTime())  + " AND EsFavorita = 0";

		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		// The old rows are collected and the cursor and helper closed before any deletion starts,
		// because eliminar and RepositorioSeccionNoticia.eliminar each open their own helper per
		// row.
		List<Noticia> dataList = new ArrayList<>();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, null);

			if (cursor.moveToFirst()) {
				do {
					dataList.add(CursorToNoticias(cursor));

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		openHelper.close();

        // With no old rows the body never runs, so the cache is cleared only when at least one row
        // is about to be deleted, and only once, before the first deletion.
        for(int i=0; i<dataList.size(); i++){

            if (i == 0)
                Utilidades.deleteCache(context);

            eliminar(dataList.get(i).getId_Noticia(), context);         //Eliminar la noticia
            RepositorioSeccionNoticia.eliminar(dataList.get(i).getId_Noticia(), context);    //Eliminar los registros en SeccionNoticia que apunten a esta noticia
        }

    }
    
    //SELECT X CATEGORIA
	public static List<Noticia_Lista> obtenerNoticias(Context context, int IdCategoria, int Pag_Noticias, int PorPag_Noticias, String origen){
		// Returns one page of a category's items for one Origen, in SeccionNoticia.Posicion order;
		// the offset is (page − 1) × per page, so page 3 with 10 per page gives offset 20 and
		// limit 10, the 21st to 30th links, and page 1 gives offset 0.
		String queryString = " SELECT a.* FROM Noticia a, SeccionNoticia b"
				+ " WHERE a.IdNoticia = b.IdNoticia"
				+ " AND  a.Origen = ?"
				+ " AND b.IdCategoria"
                + " = " + String.valueOf(IdCategoria) 
				+ " ORDER BY b.Posicion ASC "
                + " LIMIT " + String.valueOf((Pag_Noticias * PorPag_Noticias - PorPag_Noticias)) //offset
                + ", " + String.valueOf(PorPag_Noticias); //Limit

		// The join yields one row per matching SeccionNoticia link, so a note linked twice to the
		// same category appears twice in the page.
		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		List<Noticia_Lista> dataList = new ArrayList<>();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, new String[]{String.valueOf(origen)});

			// On an exception the stack trace is printed and whatever was read so far is returned,
			// so an empty list can mean either no links on that page or a failure.
			if (cursor.moveToFirst()) {
				do {
					dataList.add(CursorToNoticias_Lista(cursor));

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		openHelper.close();
		return dataList;

	}


	/**
	 * Runs the same query and mapping as obtenerNoticias; cover links written by
	 * consumirNoticiasPorCategoriaWS use the negative idCategoria it was called with, so passing
	 * that same negative id here reads them back in cover order.
	 */
	public static List<Noticia_Lista> obtenerNoticiasPortada(Context context, int IdCategoria, int Pag_Noticias, int PorPag_Noticias, String origen){
		String queryString = " SELECT a.* FROM Noticia a, SeccionNoticia b"
				+ " WHERE a.IdNoticia = b.IdNoticia"
				+ " AND  a.Origen = ?"
				+ " AND b.IdCategoria"
				+ " = " + String.valueOf(IdCategoria)
				+ " ORDER BY b.Posicion ASC "
				+ " LIMIT " + String.valueOf((Pag_Noticias * PorPag_Noticias - PorPag_Noticias)) //offset
				+ ", " + String.valueOf(PorPag_Noticias); //Limit

		// Page 1 cover links sit at 0 to perPage−1 and page 2 at 11 to 20 for 10 per page, so
		// offset 10 with limit 10 still returns exactly page 2's items.
		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		List<Noticia_Lista> dataList = new ArrayList<>();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, new String[]{String.valueOf(origen)});

			if (cursor.moveToFirst()) {
				do {
					dataList.add(CursorToNoticias_Lista(cursor));

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		openHelper.close();
		return dataList;

	}
    
    //SELECT X CATEGORIA
	public static List<Noticia> obtenerNoticias2(Context context, int IdCategoria, int Pag_Noticias, int PorPag_Noticias, String origen){
		// Same query and paging as obtenerNoticias, but each row becomes a full Noticia through
		// CursorToNoticias, for callers that need content, dates and discount fields as well as
		// list data.
		String queryString = " SELECT a.* FROM Noticia a, SeccionNoticia b"
				+ " WHERE a.IdNoticia = b.IdNoticia"
				+ " AND  a.Origen = ?"
				+ " AND b.IdCategoria"
                + " = " + String.valueOf(IdCategoria) 
				+ " ORDER BY b.Posicion ASC "
                + " LIMIT " + String.valueOf((Pag_Noticias * PorPag_Noticias - PorPag_Noticias)) //offset
                + ", " + String.valueOf(PorPag_Noticias); //Limit

		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		List<Noticia> dataList = new ArrayList<>();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, new String[]{String.valueOf(origen)});

			if (cursor.moveToFirst()) {
				do {
					dataList.add(CursorToNoticias(cursor));

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		openHelper.close();
		return dataList;

	}
	
	
	//BUSQUEDA LOCAL
    public static List<Noticia_Lista> buscarNoticias(Context context, String textoBuscar){
        // Searches only the local table, across every Origen, and has no ORDER BY, so results come
        // in whatever order the database returns them.
        String queryString = " SELECT * FROM Noticia"
                +" WHERE Titulo LIKE ? OR Contenido LIKE ? OR Resumen LIKE ?";
        // The text is wrapped in % for a substring match and bound three times; % or _ inside it
        // act as wildcards, an empty text gives "%%", which matches any non-null value, and a null
        // text becomes "%null%".
        String patron = "%" + textoBuscar + "%";

        RepositorioNoticia openHelper = new RepositorioNoticia(context);
        List<Noticia_Lista> dataList = new ArrayList<>();

        try {

            openHelper.open();
            Cursor cursor = openHelper.mDb.rawQuery(queryString, new String[]{patron, patron, patron});

            if (cursor.moveToFirst()) {
                do {
                    dataList.add(CursorToNoticias_Lista(cursor));

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        openHelper.close();
        return dataList;

    }
	
	
	//SELECT NOTICIAS FAVORITAS
	public static List<Noticia> obtenerNoticiasFavoritas(Context context){
		// Because Fecha holds epoch milliseconds, sorting descending lists the newest favorite
		// first, across every Origen.
		String queryString = "SELECT * FROM Noticia"
				+" WHERE EsFavorita"
				+ " = 1 " +" ORDER BY Fecha DESC";

		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		List<Noticia> dataList = new ArrayList<>();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, null);

			if (cursor.moveToFirst()) {
				do {
					dataList.add(CursorToNoticias(cursor));

				} while (cursor.moveToNext());
			}
			cursor.close();
			openHelper.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return dataList;

	}


	//obtenerNoticiasByUrl
	public static List<Noticia> obtenerNoticiasByUrl(Context context, String url){

		// The split runs outside any try, so a null url throws straight to the caller; split drops
		// trailing empty pieces, so a url ending in "/" still yields its last non-empty segment.
		String[] urls = url.split("/");
		long newsId = 0;

		// El id de la noticia es el prefijo numerico del ultimo segmento de la URL
		try {
			String postUrl= urls[urls.length-1];
			// For a last segment "12345-titulo-de-la-nota" the first dash piece is "12345", so
			// newsId becomes 12345; a segment without any dash is parsed whole.
			String[] postIdArray = postUrl.split("-");
			// A segment that doesn't start with digits, or a number too big for an int, throws
			// here; the empty catch then leaves newsId at 0 and the query looks for IdNoticia 0.
			newsId = Integer.parseInt(postIdArray[0]);
		}catch (Exception e){
		}

		// There is no Origen filter, so the list holds one entry for each Origen under which this
		// id is stored.
		String queryString = "SELECT * FROM Noticia"
				+" WHERE IdNoticia"
				+ " = " + String.valueOf(newsId);

		RepositorioNoticia openHelper = new RepositorioNoticia(context);
		List<Noticia> dataList = new ArrayList<>();

		try {

			openHelper.open();
			Cursor cursor = openHelper.mDb.rawQuery(queryString, null);

			if (cursor.moveToFirst()) {
				do {
					dataList.add(CursorToNoticias(cursor));

				} while (cursor.moveToNext());
			}
			cursor.close();
			openHelper.close();

		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return dataList;

	}
    
    /************************************************** CONSUMIR WEB SERVICES **************************************************/
    //CONSUME WS
	public static List<Noticia_Lista> consumirNoticiasPorCategoriaWS(Context context, int idCategoria, int pagNoticias, int porPagNoticias, String origen, String origenDefecto){
        // Fetches one page from the noticias endpoint, stores each usable item with its links and
        // media, and returns list entries for them; any exception stops processing and returns
        // what was built so far.
        JSONArray jsonArrayNoticias;
        List<Noticia_Lista> dataList = new ArrayList<Noticia_Lista>();
        try{
            String recursos;
            // Only a positive idCategoria adds id_seccion, so 0 and the negative cover id request
            // unfiltered pages; idCategoria 5, page 2, 10 per page gives
            // id_seccion=5&page_number=2&per_page_noticia=10 before the origen part.
            if(idCategoria >0){
                recursos = "id_seccion=" + String.valueOf(idCategoria) + "&page_number=" + String.valueOf(pagNoticias) + "&per_page_noticia=" + String.valueOf(porPagNoticias);
            }else{
                recursos = "page_number=" + String.valueOf(pagNoticias) + "&per_page_noticia=" + String.valueOf(porPagNoticias);
            }

            // The cover flag portada=SI is added only when idCategoria is exactly -1 and an origen
            // is given; without one, origenDefecto is sent in the query, while the possibly null
            // origen is still what ConsumeWS receives.
            if(origen != null){
                //Consultar la portada
                if(idCategoria == -1)
                    recursos += "&portada=SI";
                recursos += "&origen=" + origen;
            }else{
                //Sin origen se usa el origen por defecto
                recursos += "&origen=" + origenDefecto;
            }

            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias", recursos, 10000, origen, null);

            // A null array skips all processing and the empty list is returned.
            if(jsonArrayNoticias != null){
                try{
                    for(int x = 0; x < jsonArrayNoticias.length(); x++) {
                        // For the cover (-1) each returned id first loses its old cover link
                        // through eliminarPortada, before the media check below, so items that end
                        // up not stored still lose that link; kept items get a fresh one further
                        // down.
                        if(idCategoria==-1)
                            RepositorioSeccionNoticia.eliminarPortada(context, jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));

                        //Preparar cada noticia
                        Noticia noticia = new Noticia();
                        // Each key is read with getInt, getString or getBoolean, which throw if
                        // the key is missing; the whole loop shares one try, so the first bad item
                        // ends the loop and only entries added before it are returned.
                        noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                        noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                        noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                        noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                        //****************************** FORMATO DE FECHA ************************************
                        String fecha = jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora");
                        // The pattern carries no zone, so the text is read in the device's default
                        // time zone; text that doesn't fit the pattern throws ParseException and,
                        // like a missing key, ends the loop.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha);
                        noticia.setFecha_Hora(date);
                        //*************************************************************************************

                        noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                        noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                        noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                        noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                        noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                        noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
						noticia.setLocal(jsonArrayNoticias.getJSONObject(x).getString("local"));
						noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));

                        // calificacion reaches the puntaje column through insertar or actualizar.
                        noticia.setCalificacion(jsonArrayNoticias.getJSONObject(x).getInt("calificacion"));

                        String fecha_inicio = jsonArrayNoticias.getJSONObject(x).getString("fecha_inicio");
                        // An empty string means no start date and leaves the field unset, so
                        // insertar and actualizar skip the column; the end date below follows the
                        // same rule.
                        if (!fecha_inicio.equals("")) {
                            Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_inicio);
                            noticia.setfechainicio(date1);
                        }

                        String fecha_fin = jsonArrayNoticias.getJSONObject(x).getString("fecha_fin");
                        if (!fecha_fin.equals("")) {
                            Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_fin);
                            noticia.setFechafin(date2);
                        }

                        // prom_relacionada is read for every item, but insertar and actualizar
                        // only write it when an end date was set above.
                        noticia.setProm_relacionada(jsonArrayNoticias.getJSONObject(x).getInt("prom_relacionada"));

                        //Datos Descuentos
                        noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                        noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                        noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento") );
                        noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                        noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                        noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                        noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                        noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

						//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                        if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                            noticia.setPremium(true);
                        else
                            noticia.setPremium(false);

                        // Premium starts from the content, which must contain both marker strings;
                        // the tag scan here can only switch it on, never off, so either test alone
                        // is enough for true.
                        try {
                            // Tag holds the raw JSON text of an array; if it doesn't parse or an
                            // entry lacks name, the local catch keeps the content-based result and
                            // the item is still processed; names are compared upper-cased, so
                            // "premium" or "Exclusivo" match too.
                            JSONArray tags = new JSONArray(noticia.getTag());
                            for (int j = 0; j < tags.length(); j++) {
                                JSONObject tagjson = tags.getJSONObject(j);
                                if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                    noticia.setPremium(true);
                                    break;
                                }
                            }
                        }catch (Exception e){ e.printStackTrace();}

                        //CARTELERA
                        if(!jsonArrayNoticias.getJSONObject(x).isNull("cartelera")){
                            // Cartelera is kept as the JSON text of the object and set only when
                            // the key is present and not null.
                            noticia.setCartelera(jsonArrayNoticias.getJSONObject(x).getJSONObject("cartelera").toString());
                        }

                        //ARRAY DE CATEGORIAS
                        JSONArray arrayCategorias = new JSONArray();
                        // isNull is true for a missing key as well as a JSON null, so an absent
                        // Categorias or multimedia becomes an empty array and its loop below does
                        // nothing.
                        if(!jsonArrayNoticias.getJSONObject(x).isNull("Categorias"))
                            arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                        JSONArray arrayMultimedia = new JSONArray();
                        if(!jsonArrayNoticias.getJSONObject(x).isNull("multimedia"))
                            arrayMultimedia = jsonArrayNoticias.getJSONObject(x).getJSONArray("multimedia");

                        //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                        if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                            //LA GUARDO DESDE LA PRENSA O MAGAZINE
                            Noticia n;
                            // Reached only for items with a featured video or image; the rest are
                            // neither stored nor returned. The lookup Origen depends on whether
                            // origen was passed, not on the item's own origen: non-null looks
                            // under "LA PRENSA", null under "MAGAZINE", and a row stored under
                            // other text is not found, so the item is inserted.
                            if(origen != null){
                                //Consultar si la noticia ya fue guardada como Favorita
                                n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LA PRENSA");
                            }else{
                                n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "MAGAZINE");
                            }

                            // A found row contributes only its favorite flag; actualizar then
                            // overwrites its other columns with the freshly parsed values.
                            if(n.getContenido() != null){
                                //Conservar que sea Favorita
                                if(n.isFavorita())
                                    noticia.setFavorita(true);

                                //Actualizar la noticia
                                RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                            }else{
                                //Insertar la nueva noticia
                                RepositorioNoticia.insertar(noticia, context);
                            }

                            //Multimedia de la noticia
                            for (int j = 0; j < arrayMultimedia.length(); j++) {
                                // Stored media are cleared only when the response lists at least
                                // one item, just before the first insert; an empty or missing
                                // multimedia array leaves the old media untouched.
                                if(j==0)
                                    RepositorioMultimedia.eliminar(noticia.getId_Noticia(), context);

                                Multimedia multimedia = new Multimedia();
                                multimedia.setId_Noticia(noticia.getId_Noticia());
                                multimedia.setId_Multimedia(arrayMultimedia.getJSONObject(j).getInt("id_multimedia"));
                                // Orden is the index in the response, so media keep the service's
                                // order.
                                multimedia.setOrden(j);
                                multimedia.setUrl(arrayMultimedia.getJSONObject(j).getString("url"));
                                multimedia.setDescripcion(arrayMultimedia.getJSONObject(j).getString("descripcion"));

                                RepositorioMultimedia.insertar(multimedia, context);
                            }

                            //RECORRIENDO LAS CATEGORIAS
                            for (int j = 0; j < arrayCategorias.length(); j++) {
                                // Each category gets a link positioned across the whole listing:
                                // with 10 per page, page 1 covers 0 to 9 and the 4th item of page
                                // 2 (x 3) gets 13.
                                Seccion_Noticia seccionn = new Seccion_Noticia();
                                seccionn.setId_Categoria(arrayCategorias.getInt(j));
                                seccionn.setId_Noticia(noticia.getId_Noticia());
                                // Category links take the item's place in the whole list, so page
                                // 2 follows page 1 in obtenerNoticias.
                                seccionn.setPosicion((pagNoticias - 1) * porPagNoticias + x);

                                RepositorioSeccionNoticia.insertar(seccionn, context);
                            }

                            //PORTADA
                            if(idCategoria < 0){
                                // Any negative idCategoria gets a link under that same id,
                                // although portada=SI and eliminarPortada above apply only to -1.
                                Seccion_Noticia seccion_noticia = new Seccion_Noticia();
                                seccion_noticia.setId_Categoria(idCategoria);
                                seccion_noticia.setId_Noticia(noticia.getId_Noticia());

                                // Page 1 uses x directly; later pages use (page − 1) × perPage + x
                                // + 1, so page 2 with 10 per page gives 11 to 20, still after page
                                // 1's 0 to 9. A page number of 0 or less leaves Posicion unset.
                                if(pagNoticias == 1){
                                    seccion_noticia.setPosicion(x);
                                }
                                else if(pagNoticias > 1) {
                                    seccion_noticia.setPosicion((porPagNoticias * pagNoticias - porPagNoticias) + (x + 1));
                                }

                                RepositorioSeccionNoticia.insertar(seccion_noticia, context);
                            }

							// The list entry copies only what a list row shows; its favorite flag
							// comes from the stored row through the update path, so a favorite
							// stays marked after a refresh.
							Noticia_Lista lista = new Noticia_Lista();
							lista.setId_Noticia(noticia.getId_Noticia());
							lista.setFavorita(noticia.isFavorita());
							lista.setSeleccionada(noticia.isSeleccionada());
							lista.setFecha_Hora(noticia.getFecha_Hora());
							lista.setImagen_Destacada(noticia.getImagen_Destacada());
							lista.setOrigen(noticia.getOrigen());
							lista.setResumen(noticia.getResumen());
							lista.setCant_Visita(noticia.getCant_Visita());
							lista.setTitulo(noticia.getTitulo());
							lista.setUrl(noticia.getUrl());
							lista.setVideo_Destacado(noticia.getVideo_Destacado());
							lista.setPremium(noticia.isPremium());
                            dataList.add(lista);
                        }
                    }
                }catch (Exception e){
                    // A failure here drops the rest of the page but keeps entries already added;
                    // the rows already written to the database stay written.
                    e.printStackTrace();
                }
            }
        }catch (Exception e){ e.printStackTrace();}
        return dataList;
	}
    
    
    //CONSUME WS POR BUSQUEDA
	public static List<Noticia_Lista> consumirBusquedaNoticiasWS(Context context, String textoBusqueda, int pagNoticias){
		// Searches through the service rather than the local table, stores each usable result and
		// links it under category -3; any exception ends the loop and returns what was built.
		String recursos;
        JSONArray jsonArrayNoticias;
        List<Noticia_Lista> dataList = new ArrayList<Noticia_Lista>();
        try{
            // Both the search text and origen are URL-encoded as UTF-8, so "nueva ley" becomes
            // search=nueva+ley and the origen becomes LA+PRENSA; a null text makes encode throw,
            // and the method returns the empty list.
            recursos = "search=" + URLEncoder.encode(textoBusqueda,"utf-8") + "&page=" + String.valueOf(pagNoticias) + "&origen=" + URLEncoder.encode("LA PRENSA","utf-8");
            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias", recursos, 60000, "LA PRENSA", null);

            if(jsonArrayNoticias != null){
                try{
                    for(int x = 0; x < jsonArrayNoticias.length(); x++) {

                        //Preparar cada noticia
                        Noticia noticia = new Noticia();
                        // Only the core, tag and discount keys are read here; cartelera, local,
                        // calificacion, dates, Categorias and multimedia are not, and existing
                        // rows are looked up under the item's own origen from the response rather
                        // than a fixed text.
                        noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                        noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                        noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                        noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                        //****************************** FORMATO DE FECHA ************************************
                        noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora")));
                        //*************************************************************************************

                        noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                        noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                        noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                        noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                        noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                        noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                        noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));

                        //Datos Descuentos
                        noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                        noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                        noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento") );
                        noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                        noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                        noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                        noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                        noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

						//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                        if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                            noticia.setPremium(true);
                        else
                            noticia.setPremium(false);

                        // Same premium rule as the category fetch: both content markers, or a tag
                        // named PREMIUM or EXCLUSIVO in any case; a tag parse failure keeps the
                        // content result.
                        try {
                            JSONArray tags = new JSONArray(noticia.getTag());
                            for (int j = 0; j < tags.length(); j++) {
                                JSONObject tagjson = tags.getJSONObject(j);
                                if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                    noticia.setPremium(true);
                                    break;
                                }
                            }
                        }catch (Exception e){ e.printStackTrace();}

                        //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                        if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                            //Consultar si la noticia ya fue guardada como Favorita
                            Noticia n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), noticia.getOrigen());


                            // Cartelera, Local, calificacion and the date range are not read from
                            // this response, so the stored Cartelera, Local and puntaje are kept
                            // for actualizar to write back.
                            if(n.getContenido() != null){
                                //Conservar que sea Favorita
                                if(n.isFavorita())
                                    noticia.setFavorita(true);
                                noticia.setCartelera(n.getCartelera());
                                noticia.setLocal(n.getLocal());
                                noticia.setCalificacion(n.getCalificacion());

                                //Actualizar la noticia
                                RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                            }else{
                                //Insertar la nueva noticia
                                RepositorioNoticia.insertar(noticia, context);
                            }

                            //BUSQUEDA
                            Seccion_Noticia seccion_noticia = new Seccion_Noticia();
                            // Search results are linked under -3 at position x, the index within
                            // this response only, so each page's results start again at 0; this
                            // method adds -3 links but removes none.
                            seccion_noticia.setId_Categoria(-3);
                            seccion_noticia.setId_Noticia(noticia.getId_Noticia());
                            seccion_noticia.setPosicion(x);
                            RepositorioSeccionNoticia.insertar(seccion_noticia, context);

							// The entry is built only for stored items, so the returned list and
							// the -3 links cover the same items.
							Noticia_Lista lista = new Noticia_Lista();
							lista.setId_Noticia(noticia.getId_Noticia());
							lista.setFavorita(noticia.isFavorita());
							lista.setSeleccionada(noticia.isSeleccionada());
							lista.setFecha_Hora(noticia.getFecha_Hora());
							lista.setImagen_Destacada(noticia.getImagen_Destacada());
							lista.setOrigen(noticia.getOrigen());
							lista.setResumen(noticia.getResumen());
							lista.setCant_Visita(noticia.getCant_Visita());
							lista.setTitulo(noticia.getTitulo());
							lista.setUrl(noticia.getUrl());
							lista.setVideo_Destacado(noticia.getVideo_Destacado());
							lista.setPremium(noticia.isPremium());
                            dataList.add(lista);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dataList;
	}
	
	
	//CONSUME WS MAS LEIDAS
	public static List<Noticia_Lista> consumirNoticiasMasLeidasWS(Context context, int pagNoticias, int porPagNoticias, String origen){
        // Fetches the most-read items, stores them with their category links and a link under -2,
        // and returns list entries for them.
        JSONArray jsonArrayNoticias;
        List<Noticia_Lista> dataList = new ArrayList<Noticia_Lista>();
        String recursos;
        try{
            recursos = "masleidas=SI&page_number=" + String.valueOf(pagNoticias) + "&per_page_noticia=" + String.valueOf(porPagNoticias);

            // origen is appended without a null check, so null sends origen=null; ConsumeWS always
            // receives "LA PRENSA" here.
            recursos += "&origen=" + origen;

            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias", recursos, 10000, "LA PRENSA", null);

            // There is no null check on the array and the whole body shares one try with an empty
            // catch, so a null array, a missing key or a bad date ends the method with no trace
            // and returns the entries added so far.
            for(int x = 0; x < jsonArrayNoticias.length(); x++) {

                //Preparar cada noticia
                Noticia noticia = new Noticia();
                noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                //****************************** FORMATO DE FECHA ************************************
                noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora")));
                //*************************************************************************************

                noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                // Cant_Visita is read from the response only in this fetch; insertar and
                // actualizar store it as Cant_Visita.
                noticia.setCant_Visita(jsonArrayNoticias.getJSONObject(x).getInt("Cant_Visita"));
                noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));

                //Datos Descuentos
                noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento") );
                noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

				//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                    noticia.setPremium(true);
                else
                    noticia.setPremium(false);

                // Same premium rule as the other fetches: the tag scan can only switch premium on,
                // and a parse failure keeps the content-based result.
                try {
                    JSONArray tags = new JSONArray(noticia.getTag());
                    for (int j = 0; j < tags.length(); j++) {
                        JSONObject tagjson = tags.getJSONObject(j);
                        if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                            noticia.setPremium(true);
                            break;
                        }
                    }
                }catch (Exception e){ e.printStackTrace();}


                //CARTELERA
                if(!jsonArrayNoticias.getJSONObject(x).isNull("cartelera"))
                    noticia.setCartelera(jsonArrayNoticias.getJSONObject(x).getJSONObject("cartelera").toString());

                //ARRAY DE CATEGORIAS
                JSONArray arrayCategorias = new JSONArray();
                // A missing or null Categorias becomes an empty array, so the item still gets its
                // -2 link without any category links.
                if(!jsonArrayNoticias.getJSONObject(x).isNull("Categorias"))
                    arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                    // The existing row is always looked up under "LA PRENSA", whatever origen was
                    // passed in.
                    Noticia n;

                    //Consultar si la noticia ya fue guardada como Favorita
                    n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LA PRENSA");

                    if(n.getContenido() != null){
                        //Conservar que sea Favorita
                        if(n.isFavorita())
                            noticia.setFavorita(true);

                        //Actualizar la noticia
                        RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                    }else{
                        //Insertar la nueva noticia
                        RepositorioNoticia.insertar(noticia, context);
                    }

                    //RECORRIENDO LAS CATEGORIAS
                    for (int j = 0; j < arrayCategorias.length(); j++) {
                        Seccion_Noticia seccionn = new Seccion_Noticia();
                        seccionn.setId_Categoria(arrayCategorias.getInt(j));
                        seccionn.setId_Noticia(noticia.getId_Noticia());
                        // Category positions use (page − 1) × perPage + x, so page 2 with 10 per
                        // page gives 10 to 19.
                        seccionn.setPosicion((pagNoticias - 1) * porPagNoticias + x);

                        RepositorioSeccionNoticia.insertar(seccionn, context);
                    }

                    //MAS LEIDAS
                    Seccion_Noticia seccion_noticia = new Seccion_Noticia();
                    // Most-read links go under -2 with the cover formula: page 1 gives x, page 2
                    // with 10 per page gives 11 to 20, and a page of 0 or less leaves Posicion
                    // unset.
                    seccion_noticia.setId_Categoria(-2);
                    seccion_noticia.setId_Noticia(noticia.getId_Noticia());

                    if(pagNoticias == 1){
                        seccion_noticia.setPosicion(x);
                    }
                    else if(pagNoticias > 1) {
                        seccion_noticia.setPosicion((porPagNoticias * pagNoticias - porPagNoticias) + (x + 1));
                    }

                    RepositorioSeccionNoticia.insertar(seccion_noticia, context);
					Noticia_Lista lista = new Noticia_Lista();
					lista.setId_Noticia(noticia.getId_Noticia());
					lista.setFavorita(noticia.isFavorita());
					lista.setSeleccionada(noticia.isSeleccionada());
					lista.setFecha_Hora(noticia.getFecha_Hora());
					lista.setImagen_Destacada(noticia.getImagen_Destacada());
					lista.setOrigen(noticia.getOrigen());
					lista.setResumen(noticia.getResumen());
					lista.setCant_Visita(noticia.getCant_Visita());
					lista.setTitulo(noticia.getTitulo());
					lista.setUrl(noticia.getUrl());
					lista.setVideo_Destacado(noticia.getVideo_Destacado());
					lista.setPremium(noticia.isPremium());
                    dataList.add(lista);
                }
            }

        }catch (Exception e){
        }
        return dataList;
	}


    //CONSUME WS
    public static List<Noticia> consumirNoticiasTodoWS(Context context, int idCategoria, int pagNoticias, int porPagNoticias){
        // Like the category fetch but with no origen in the query and no cover flag, media or
        // cover-link removal, and it returns full Noticia objects; ConsumeWS receives "LA PRENSA".
        String recursos;
        JSONArray jsonArrayNoticias;
        List<Noticia> dataList = new ArrayList<Noticia>();
        try{
            if(idCategoria >0){
                recursos = "id_seccion=" + String.valueOf(idCategoria) + "&page_number=" + String.valueOf(pagNoticias) + "&per_page_noticia=" + String.valueOf(porPagNoticias);
            }else{
                recursos = "page_number=" + String.valueOf(pagNoticias) + "&per_page_noticia=" + String.valueOf(porPagNoticias);
            }

            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias", recursos, 10000, "LA PRENSA", null);
            // A null array throws at length() inside this try, which prints the trace and returns
            // the empty list.
            try{
                for(int x = 0; x < jsonArrayNoticias.length(); x++) {

                    //Preparar cada noticia
                    Noticia noticia = new Noticia();
                    // Categorias is read further down with getJSONArray, which throws when the key
                    // is missing or null, so such an item ends the loop for every later item too.
                    noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                    noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                    noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                    noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                    //****************************** FORMATO DE FECHA ************************************
                    String fecha = jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora");
                    noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha));
                    //*************************************************************************************

                    noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                    noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                    noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                    noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                    noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                    noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                    noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));

                    //Datos Descuentos
                    noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                    noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                    noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento") );
                    noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                    noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                    noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                    noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                    noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

					//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                    if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                        noticia.setPremium(true);
                    else
                        noticia.setPremium(false);

                    // Same premium rule: the tag scan can only switch premium on, and a tag parse
                    // failure keeps the content-based result.
                    try {
                        JSONArray tags = new JSONArray(noticia.getTag());
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tagjson = tags.getJSONObject(j);
                            if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                noticia.setPremium(true);
                                break;
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}

                    //CARTELERA
                    if(!jsonArrayNoticias.getJSONObject(x).isNull("cartelera"))
                        noticia.setCartelera(jsonArrayNoticias.getJSONObject(x).getJSONObject("cartelera").toString());

                    //ARRAY DE CATEGORIAS
                    JSONArray arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                    //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                    if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                        // Existing rows are looked up under "LA PRENSA"; a found row only passes
                        // on its favorite flag before actualizar rewrites the rest.
                        Noticia n;

                        //Consultar si la noticia ya fue guardada como Favorita
                        n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LA PRENSA");

                        if(n.getContenido() != null){
                            //Conservar que sea Favorita
                            if(n.isFavorita())
                                noticia.setFavorita(true);

                            //Actualizar la noticia
                            RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                        }else{
                            //Insertar la nueva noticia
                            RepositorioNoticia.insertar(noticia, context);
                        }

                        //RECORRIENDO LAS CATEGORIAS
                        for (int j = 0; j < arrayCategorias.length(); j++) {
                            Seccion_Noticia seccionn = new Seccion_Noticia();
                            seccionn.setId_Categoria(arrayCategorias.getInt(j));
                            seccionn.setId_Noticia(noticia.getId_Noticia());
                            // Positions here are x, the index within this response, so they
                            // restart at 0 on every page.
                            seccionn.setPosicion(x);

                            RepositorioSeccionNoticia.insertar(seccionn, context);
                        }

                        //PORTADA
                        if(idCategoria < 0){
                            Seccion_Noticia seccion_noticia = new Seccion_Noticia();
                            seccion_noticia.setId_Categoria(idCategoria);
                            seccion_noticia.setId_Noticia(noticia.getId_Noticia());
                            // The cover link also uses x and is added without removing older cover
                            // links first.
                            seccion_noticia.setPosicion(x);
                            RepositorioSeccionNoticia.insertar(seccion_noticia, context);
                        }
                        // The full Noticia goes in the list, including its favorite flag carried
                        // over from the stored row.
                        dataList.add(noticia);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){ e.printStackTrace();}
        return dataList;
    }
    
    /**
     * Fetches one LPCLUB section, stores each usable item under its own categories and returns
     * list entries; the request carries no page parameters.
     */
    public static List<Noticia_Lista> consumirNoticiaslpc(Context context, int idCategoria) {
        JSONArray jsonArrayNoticias;
        List<Noticia_Lista> dataList = new ArrayList<Noticia_Lista>();
        try {
            // Las secciones de LPCLUB se consultan desplazadas en 10
            String recursos = "origen=LPCLUB&id_seccion="+(idCategoria+10);
            // With idCategoria 3 the request carries id_seccion=13; the links stored below
            // subtract 10 again, so local category ids stay at 3.
            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias", recursos, 10000, "LPCLUB", null);

            try {
                // A null array throws at length() and is caught by this try, giving the empty
                // list; a missing key or bad date ends the loop the same way.
                for (int x = 0; x < jsonArrayNoticias.length(); x++) {
                    //Preparar cada noticia
                    Noticia noticia = new Noticia();
                    noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                    noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                    noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                    noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                    String fecha = jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora");
                    noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha));

                    // Html.fromHtml turns markup and entities in the title into plain text before
                    // it is stored.
                    noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                    noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                    noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                    noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                    noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                    noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                    // Unlike the most-read and search fetches, this one reads local, calificacion,
                    // the date range and prom_relacionada, as the category fetch does.
                    noticia.setLocal(jsonArrayNoticias.getJSONObject(x).getString("local"));

                    noticia.setCalificacion(jsonArrayNoticias.getJSONObject(x).getInt("calificacion"));

                    String fecha_inicio = jsonArrayNoticias.getJSONObject(x).getString("fecha_inicio");
                    if (!fecha_inicio.equals("")) {
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_inicio);
                        noticia.setfechainicio(date1);
                    }

                    String fecha_fin = jsonArrayNoticias.getJSONObject(x).getString("fecha_fin");
                    if (!fecha_fin.equals("")) {
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_fin);
                        noticia.setFechafin(date2);
                    }

                    noticia.setProm_relacionada(jsonArrayNoticias.getJSONObject(x).getInt("prom_relacionada"));

                    noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));
                    //Datos Descuentos
                    noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                    noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                    noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento"));
                    noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                    noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                    noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                    noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                    noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

                    // Cartelera is stored as JSON text only when present and not null.
                    if (!jsonArrayNoticias.getJSONObject(x).isNull("cartelera")) {
                        noticia.setCartelera(jsonArrayNoticias.getJSONObject(x).getJSONObject("cartelera").toString());
                    }

					//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                    if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                        noticia.setPremium(true);
                    else
                        noticia.setPremium(false);

                    try {
                        JSONArray tags = new JSONArray(noticia.getTag());
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tagjson = tags.getJSONObject(j);
                            if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                noticia.setPremium(true);
                                break;
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}

                    //ARRAY DE CATEGORIAS
                    JSONArray arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                    //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                    if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                        // The existing row is looked up under "LPCLUB"; only its favorite flag is
                        // carried over before actualizar.
                        Noticia n;

                        //Consultar si la noticia ya fue guardada como Favorita
                        n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LPCLUB");

                        if(n.getContenido() != null){
                            //Conservar que sea Favorita
                            if(n.isFavorita())
                                noticia.setFavorita(true);

                            //Actualizar la noticia
                            RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                        }else{
                            //Insertar la nueva noticia
                            RepositorioNoticia.insertar(noticia, context);
                        }

                        //RECORRIENDO LAS CATEGORIAS
                        for (int j = 0; j < arrayCategorias.length(); j++) {
                            Seccion_Noticia seccionn = new Seccion_Noticia();
                            // Each category id from the response is shifted back by 10, so 13 is
                            // stored as 3, matching the id callers pass in; the position is the
                            // index in this response.
                            seccionn.setId_Categoria(arrayCategorias.getInt(j)-10);
                            seccionn.setId_Noticia(noticia.getId_Noticia());
                            seccionn.setPosicion(x);

                            RepositorioSeccionNoticia.insertar(seccionn, context);
                        }

						// Only stored items get a list entry, so the returned list matches the
						// links written.
						Noticia_Lista lista = new Noticia_Lista();
						lista.setId_Noticia(noticia.getId_Noticia());
						lista.setFavorita(noticia.isFavorita());
						lista.setSeleccionada(noticia.isSeleccionada());
						lista.setFecha_Hora(noticia.getFecha_Hora());
						lista.setImagen_Destacada(noticia.getImagen_Destacada());
						lista.setOrigen(noticia.getOrigen());
						lista.setResumen(noticia.getResumen());
						lista.setCant_Visita(noticia.getCant_Visita());
						lista.setTitulo(noticia.getTitulo());
						lista.setUrl(noticia.getUrl());
						lista.setVideo_Destacado(noticia.getVideo_Destacado());
						lista.setPremium(noticia.isPremium());
                        dataList.add(lista);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Same parsing and storage as consumirNoticiaslpc, but it asks for page 1 with 500 per page in
     * one request and returns full Noticia objects.
     */
    public static List<Noticia> consumirNoticiaslpc2(Context context, int idCategoria) {
        JSONArray jsonArrayNoticias;
        List<Noticia> dataList = new ArrayList<Noticia>();
        try {
            String recursos = "origen=LPCLUB&page_number=1&per_page_noticia=500&id_seccion="+(idCategoria+10);
            // A null array, a missing key or a bad date is caught by the inner or outer try and
            // returns the items built so far.
            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias", recursos, 10000, "LPCLUB", null);

            try {
                for (int x = 0; x < jsonArrayNoticias.length(); x++) {
                    //Preparar cada noticia
                    Noticia noticia = new Noticia();
                    noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                    noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                    noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                    noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                    String fecha = jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora");
                    noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha));

                    noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                    noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                    noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                    noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                    noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                    noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                    noticia.setLocal(jsonArrayNoticias.getJSONObject(x).getString("local"));

                    noticia.setCalificacion(jsonArrayNoticias.getJSONObject(x).getInt("calificacion"));

                    String fecha_inicio = jsonArrayNoticias.getJSONObject(x).getString("fecha_inicio");
                    if (!fecha_inicio.equals("")) {
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_inicio);
                        noticia.setfechainicio(date1);
                    }

                    String fecha_fin = jsonArrayNoticias.getJSONObject(x).getString("fecha_fin");
                    if (!fecha_fin.equals("")) {
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_fin);
                        noticia.setFechafin(date2);
                    }

                    noticia.setProm_relacionada(jsonArrayNoticias.getJSONObject(x).getInt("prom_relacionada"));

                    noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));
                    //Datos Descuentos
                    noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                    noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                    noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento"));
                    noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                    noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                    noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                    noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                    noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

                    if (!jsonArrayNoticias.getJSONObject(x).isNull("cartelera")) {
                        noticia.setCartelera(jsonArrayNoticias.getJSONObject(x).getJSONObject("cartelera").toString());
                    }

					//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                    if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                        noticia.setPremium(true);
                    else
                        noticia.setPremium(false);

                    try {
                        JSONArray tags = new JSONArray(noticia.getTag());
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tagjson = tags.getJSONObject(j);
                            if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                noticia.setPremium(true);
                                break;
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}

                    //ARRAY DE CATEGORIAS
                    JSONArray arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                    //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                    if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                        // Looked up under "LPCLUB"; a found row only passes on its favorite flag.
                        Noticia n;

                        //Consultar si la noticia ya fue guardada como Favorita
                        n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LPCLUB");

                        if(n.getContenido() != null){
                            //Conservar que sea Favorita
                            if(n.isFavorita())
                                noticia.setFavorita(true);

                            //Actualizar la noticia
                            RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                        }else{
                            //Insertar la nueva noticia
                            RepositorioNoticia.insertar(noticia, context);
                        }

                        //RECORRIENDO LAS CATEGORIAS
                        for (int j = 0; j < arrayCategorias.length(); j++) {
                            Seccion_Noticia seccionn = new Seccion_Noticia();
                            // Category ids come back shifted by 10 and are stored minus 10, with
                            // the index in this response as the position.
                            seccionn.setId_Categoria(arrayCategorias.getInt(j)-10);
                            seccionn.setId_Noticia(noticia.getId_Noticia());
                            seccionn.setPosicion(x);

                            RepositorioSeccionNoticia.insertar(seccionn, context);
                        }

						dataList.add(noticia);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Fetches a single item by id and stores it, returning full Noticia objects.
     */
    public static List<Noticia> consumirByUrlWSb(Context context, long idnoticia){

        JSONArray jsonArrayNoticias;
        List<Noticia> dataList = new ArrayList<Noticia>();
        try {

            String recursos = "";
            // The id goes into the path as noticias/<id> with an empty query string; the response
            // is still handled as an array, and every element is processed.
            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("noticias/" + String.valueOf(idnoticia), recursos, 10000, "LA PRENSA", null);
            try {
                // A null array throws at length() inside this try and returns the empty list; a
                // missing key, including a missing Categorias, ends the loop in the same way.
                for (int x = 0; x < jsonArrayNoticias.length(); x++) {

                    //Preparar cada noticia
                    Noticia noticia = new Noticia();
                    noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                    noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                    noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                    noticia.setDestacado(jsonArrayNoticias.getJSONObject(x).getBoolean("Destacado"));

                    //****************************** FORMATO DE FECHA ************************************
                    String fecha = jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora");
                    noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha));
                    //*************************************************************************************

                    noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                    noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                    noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                    noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                    noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                    noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                    noticia.setLocal(jsonArrayNoticias.getJSONObject(x).getString("local"));

                    noticia.setCalificacion(jsonArrayNoticias.getJSONObject(x).getInt("calificacion"));

                    String fecha_inicio = jsonArrayNoticias.getJSONObject(x).getString("fecha_inicio");
                    if (!fecha_inicio.equals("")) {
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_inicio);
                        noticia.setfechainicio(date1);
                    }

                    String fecha_fin = jsonArrayNoticias.getJSONObject(x).getString("fecha_fin");
                    if (!fecha_fin.equals("")) {
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fecha_fin);
                        noticia.setFechafin(date2);
                    }

                    noticia.setProm_relacionada(jsonArrayNoticias.getJSONObject(x).getInt("prom_relacionada"));

                    noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));
                    //Datos Descuentos
                    noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                    noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                    noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento"));
                    noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                    noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                    noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                    noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                    noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

					//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                    if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                        noticia.setPremium(true);
                    else
                        noticia.setPremium(false);

                    try {
                        JSONArray tags = new JSONArray(noticia.getTag());
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tagjson = tags.getJSONObject(j);
                            if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                noticia.setPremium(true);
                                break;
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}

                    //ARRAY DE CATEGORIAS
                    JSONArray arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                    // Unlike the other fetches there is no featured image or video check, so every
                    // element is stored and returned; cartelera is not read here.
                    Noticia n;

                    //Consultar si la noticia ya fue guardada como Favorita
                    n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LA PRENSA");

                    // Existing rows are looked up under "LA PRENSA"; only the favorite flag is
                    // carried over before actualizar rewrites the row.
                    if (n.getContenido() != null) {
                        //Conservar que sea Favorita
                        if (n.isFavorita())
                            noticia.setFavorita(true);

                        //Actualizar la noticia
                        RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                    } else {
                        //Insertar la nueva noticia
                        RepositorioNoticia.insertar(noticia, context);
                    }

                    //RECORRIENDO LAS CATEGORIAS
                    for (int j = 0; j < arrayCategorias.length(); j++) {
                        Seccion_Noticia seccionn = new Seccion_Noticia();
                        seccionn.setId_Categoria(arrayCategorias.getInt(j));
                        seccionn.setId_Noticia(noticia.getId_Noticia());
                        // Position is the index in the response, normally 0 for this single-item
                        // path.
                        seccionn.setPosicion(x);

                        RepositorioSeccionNoticia.insertar(seccionn, context);

                    }
                    dataList.add(noticia);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
             }

        }catch (Exception ee){
            ee.printStackTrace();
        }

        return dataList;
    }


    /**
     * Returns whatever ConsumeWS.verificaInternet reports for the single-item path of this id, or
     * null if that call throws, so a thrown error and a null result from ConsumeWS look the same
     * to the caller.
     */
    public static String verificaInternet(Context context, long idnoticia){
        String error = null;
        //Verificar Conexion
        try {
            error = ConsumeWS.verificaInternet("noticias/" + String.valueOf(idnoticia), "", 10000, "LA PRENSA", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    //CONSUME WS por_relacionada
    public static List<Noticia> obtenerNoticiasRelacionadas(Context context, int idNoticia){
        // Fetches items related to one id from related/<id>, stores the usable ones with their
        // category links and returns them as full Noticia objects.
        JSONArray jsonArrayNoticias;
        List<Noticia> dataList = new ArrayList<Noticia>();
        try{

            jsonArrayNoticias = ConsumeWS.obtenerJSONArray("related/" + String.valueOf(idNoticia), "", 10000, "LA PRENSA", null);

            try{
                // A null array throws at length() inside this try and returns the empty list; a
                // missing key or bad date ends the loop and keeps the items already added.
                for(int x = 0; x < jsonArrayNoticias.length(); x++) {

                    //Preparar cada noticia
                    Noticia noticia = new Noticia();
                    noticia.setId_Noticia(jsonArrayNoticias.getJSONObject(x).getInt("Id_Noticia"));
                    noticia.setAutor(jsonArrayNoticias.getJSONObject(x).getString("Autor"));
                    noticia.setContenido(jsonArrayNoticias.getJSONObject(x).getString("Contenido"));
                    // Destacado is not read from this response and is always stored as false.
                    noticia.setDestacado(false);

                    //****************************** FORMATO DE FECHA ************************************
                    String fecha = jsonArrayNoticias.getJSONObject(x).getString("Fecha_Hora");
                    // This pattern expects a space between date and time, unlike the 'T' form
                    // parsed by the other fetches; text in the other form throws here and ends the
                    // loop.
                    noticia.setFecha_Hora(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha));
                    //*************************************************************************************

                    noticia.setTitulo(Html.fromHtml(jsonArrayNoticias.getJSONObject(x).getString("Titulo")).toString());
                    noticia.setUrl(jsonArrayNoticias.getJSONObject(x).getString("Url"));
                    noticia.setImagen_Destacada(jsonArrayNoticias.getJSONObject(x).getString("Imagen_Destacada"));
                    noticia.setVideo_Destacado(jsonArrayNoticias.getJSONObject(x).getString("Video_Destacado"));
                    noticia.setOrigen(jsonArrayNoticias.getJSONObject(x).getString("origen"));
                    noticia.setResumen(jsonArrayNoticias.getJSONObject(x).getString("Resumen"));
                    noticia.setTag(jsonArrayNoticias.getJSONObject(x).getString("tags"));
                    //Datos Descuentos
                    noticia.setDireccion(jsonArrayNoticias.getJSONObject(x).getString("direccion"));
                    noticia.setTerminos_Condiciones(jsonArrayNoticias.getJSONObject(x).getString("terminos_condiciones"));
                    noticia.setDescuento(jsonArrayNoticias.getJSONObject(x).getString("descuento") );
                    noticia.setResumen_Descuento(jsonArrayNoticias.getJSONObject(x).getString("resumen_descuento"));
                    noticia.setReferencia(jsonArrayNoticias.getJSONObject(x).getString("referencia"));
                    noticia.setDetalle_Descuento(jsonArrayNoticias.getJSONObject(x).getString("detalle_descuento"));
                    noticia.setPrecio(jsonArrayNoticias.getJSONObject(x).getString("precio"));
                    noticia.setForma_Pago(jsonArrayNoticias.getJSONObject(x).getString("forma_de_pago"));

					//DETERMINAR SI LA NOTICIA ES PREMIUM O NO
                    if(noticia.getContenido().contains("label-premium") && noticia.getContenido().contains("Contenido Exclusivo"))
                        noticia.setPremium(true);
                    else
                        noticia.setPremium(false);

                    try {
                        JSONArray tags = new JSONArray(noticia.getTag());
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tagjson = tags.getJSONObject(j);
                            if(tagjson.getString("name").toUpperCase().equals("PREMIUM") || tagjson.getString("name").toUpperCase().equals("EXCLUSIVO")){
                                noticia.setPremium(true);
                                break;
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}

                    //ARRAY DE CATEGORIAS
                    JSONArray arrayCategorias = new JSONArray();
                    // Categorias is optional here; a missing or null key just means no category
                    // links.
                    if(!jsonArrayNoticias.getJSONObject(x).isNull("Categorias"))
                        arrayCategorias = jsonArrayNoticias.getJSONObject(x).getJSONArray("Categorias");

                    //SI LA NOTICIA TIENE IMAGEN DESTACADA O VIDEO ME LO GUARDO (SINO OBVIO NOOO TIENE NI SENTO)
                    if(!TextUtils.isEmpty(noticia.getVideo_Destacado()) || !TextUtils.isEmpty(noticia.getImagen_Destacada())){
                        // Existing rows are looked up under "LA PRENSA"; only the favorite flag is
                        // carried over before actualizar.
                        Noticia n;

                        //Consultar si la noticia ya fue guardada como Favorita
                        n = RepositorioNoticia.obtenerNoticiaById(context, noticia.getId_Noticia(), "LA PRENSA");


                        if(n.getContenido() != null){
                            //Conservar que sea Favorita
                            if(n.isFavorita())
                                noticia.setFavorita(true);

                            //Actualizar la noticia
                            RepositorioNoticia.actualizar(noticia.getId_Noticia(), noticia, context);
                        }else{
                            //Insertar la nueva noticia
                            RepositorioNoticia.insertar(noticia, context);
                        }

                        //RECORRIENDO LAS CATEGORIAS
                        for (int j = 0; j < arrayCategorias.length(); j++) {
                            Seccion_Noticia seccionn = new Seccion_Noticia();
                            seccionn.setId_Categoria(arrayCategorias.getInt(j));
                            seccionn.setId_Noticia(noticia.getId_Noticia());
                            // Position is the index in this response, so related items keep the
                            // service's order within their categories.
                            seccionn.setPosicion(x);

                            RepositorioSeccionNoticia.insertar(seccionn, context);
                        }

                        dataList.add(noticia);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){ e.printStackTrace();}
        return dataList;
    }
    
    
    /************************** FUNCIONES PARA CURSORES **************************/
    
    //Cursor a Object
    public static Noticia CursorToNoticias(Cursor cursor)
    {
        // Maps the cursor's current row without moving it, so callers position it first; columns
        // are looked up by name, so the query must return every column read here, as the SELECT *
        // and a.* queries above do.
        Noticia n = new Noticia();
        n.setAutor(cursor.getString(cursor.getColumnIndex("Autor")));
        n.setContenido(cursor.getString(cursor.getColumnIndex("Contenido")));
        // Fecha holds epoch milliseconds, the same form insertar and actualizar write.
        long fechaMs = cursor.getLong((cursor.getColumnIndex("Fecha")));
        Date fecha = new Date(fechaMs);
        // Flags are ints where only 1 counts as true; any other value, including 0, reads as
        // false.
        n.setDestacado( cursor.getInt(cursor.getColumnIndex("Destacado")) == 1);
        n.setFecha_Hora(fecha);
        n.setFavorita(cursor.getInt(cursor.getColumnIndex("EsFavorita")) == 1);
        n.setId_Noticia(cursor.getInt(cursor.getColumnIndex("IdNoticia")));
        n.setImagen_Destacada(cursor.getString(cursor.getColumnIndex("ImgDestacada")));
        n.setTitulo(cursor.getString(cursor.getColumnIndex("Titulo")));
        n.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
        n.setVideo_Destacado(cursor.getString(cursor.getColumnIndex("VideoDestacado")));
        n.setCartelera(cursor.getString(cursor.getColumnIndex("Cartelera")));
        n.setOrigen(cursor.getString(cursor.getColumnIndex("Origen")));
        n.setResumen(cursor.getString(cursor.getColumnIndex("Resumen")));
        // puntaje is the column written from getCalificacion, so it maps back to calificacion.
        n.setCalificacion(cursor.getInt(cursor.getColumnIndex("puntaje")));
        n.setProm_relacionada(cursor.getInt(cursor.getColumnIndex("prom_relacionada")));
        n.setLocal(cursor.getString(cursor.getColumnIndex("Local")));

        // fecha_fin and fecha_inicio always become Date objects, never null, even for rows written
        // without them; saving such a Noticia again through insertar or actualizar writes both
        // dates and prom_relacionada, since those only skip null dates.
        long fechaFin = cursor.getLong(cursor.getColumnIndex("fecha_fin"));
        Date fechafin = new Date(fechaFin);
        n.setFechafin(fechafin);

        long fechaInicio = cursor.getLong(cursor.getColumnIndex("fecha_inicio"));
        Date fechainicio = new Date(fechaInicio);
        n.setfechainicio(fechainicio);

        n.setTag(cursor.getString(cursor.getColumnIndex("Tag")));
        //Descuentos
        n.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
        n.setTerminos_Condiciones(cursor.getString(cursor.getColumnIndex("terminos_condiciones")));
        n.setDescuento(cursor.getString(cursor.getColumnIndex("descuento")));
        n.setResumen_Descuento(cursor.getString(cursor.getColumnIndex("resumen_descuento")));
        n.setReferencia(cursor.getString(cursor.getColumnIndex("referencia")));
        n.setDetalle_Descuento(cursor.getString(cursor.getColumnIndex("detalle_descuento")));
        n.setPrecio(cursor.getString(cursor.getColumnIndex("precio")));
        n.setForma_Pago(cursor.getString(cursor.getColumnIndex("forma_de_pago")));
        // premium was written from isPremium and comes back as true only for 1.
        n.setPremium(cursor.getInt(cursor.getColumnIndex("premium")) == 1);
        return n;
    }


	
	//Cursor a Object_Lista
	public static Noticia_Lista CursorToNoticias_Lista(Cursor cursor)
	{
		// A lighter mapping for list rows: it reads only what a list needs and leaves the rest,
		// such as Cant_Visita and Seleccionada, at whatever Noticia_Lista starts with; like
		// CursorToNoticias it reads the current row without moving the cursor.
		Noticia_Lista n = new Noticia_Lista();
		// Fecha is epoch milliseconds, turned back into a Date for display and sorting.
		long fechaMs = cursor.getLong(cursor.getColumnIndex("Fecha"));
		Date fecha = new Date(fechaMs);

		n.setFecha_Hora(fecha);
		// Favorite and premium flags are ints where only 1 counts as true.
		n.setFavorita(cursor.getInt(cursor.getColumnIndex("EsFavorita")) == 1);
		n.setId_Noticia(cursor.getInt(cursor.getColumnIndex("IdNoticia")));
		n.setImagen_Destacada(cursor.getString(cursor.getColumnIndex("ImgDestacada")));
		n.setTitulo(cursor.getString(cursor.getColumnIndex("Titulo")));
		n.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
		n.setVideo_Destacado(cursor.getString(cursor.getColumnIndex("VideoDestacado")));

		n.setOrigen(cursor.getString(cursor.getColumnIndex("Origen")));
		n.setResumen(cursor.getString(cursor.getColumnIndex("Resumen")));

		n.setPremium(cursor.getInt(cursor.getColumnIndex("premium")) == 1);

		return n;
	}
}
