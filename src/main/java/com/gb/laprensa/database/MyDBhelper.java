/*
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the named database file
 * is opened. It calls onUpgrade when the version passed to the constructor is higher than the
 * version stored in the file. The schema lives in the SQL string constants, whose table and column
 * names are the literals listed in ConstantesDB. onCreate runs every CREATE statement in one try
 * block, and onUpgrade touches only Noticia and Certificados, leaving every other table and its
 * rows as they are.
 */
package com.gb.laprensa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local SQLite schema on first open. When the version rises it rebuilds Noticia and
 * adds Certificados to databases created without it.
 */
public class MyDBhelper extends SQLiteOpenHelper{
	

	/**
	 * No column is a primary key or UNIQUE, so rows are told apart only by IdNoticia, which
	 * INDEX_NOTICIA indexes without enforcing uniqueness.
	 */
	private static final String CREATE_TABLE_NOTICIA = "CREATE TABLE Noticia (Autor TEXT NOT NULL, Contenido TEXT NOT NULL, Fecha NUMERIC NOT NULL, Destacado NUMERIC NOT NULL, IdNoticia INTEGER NOT NULL, Titulo TEXT NOT NULL, ImgDestacada TEXT, VideoDestacado TEXT, Cartelera TEXT, EsFavorita NUMERIC NOT NULL, Meta TEXT, Url TEXT NOT NULL, Origen TEXT NULL,Resumen TEXT NULL, Cant_Visita NUMERIC, fecha_fin TEXT NULL, prom_relacionada INTEGER NULL, puntaje INTEGER NULL, fecha_inicio TEXT NULL, Tag TEXT NULL, premium NUMERIC NULL, direccion TEXT NULL, terminos_condiciones TEXT NULL, descuento TEXT NULL, resumen_descuento TEXT NULL, referencia TEXT NULL, detalle_descuento TEXT NULL, precio TEXT NULL, forma_de_pago TEXT NULL, Local TEXT NULL)";
	private static final String CREATE_TABLE_SECCION_NOTICIA = "CREATE TABLE SeccionNoticia (IdCategoria INTEGER NOT NULL, IdNoticia INTEGER NOT NULL, Posicion INTEGER NOT NULL )";
	private static final String CREATE_TABLE_CATEGORIA = "CREATE TABLE Categoria (IdCategoria INTEGER NOT NULL, Nombre TEXT NOT NULL, RequiereLogin NUMERIC NOT NULL, Origen TEXT, Menu INTEGER, Orden INTEGER )";
	private static final String CREATE_TABLE_USUARIO = "CREATE TABLE Usuario (Apellidos TEXT NOT NULL, Password TEXT NOT NULL, Email TEXT NOT NULL, Estado NUMERIC NOT NULL, Imagen TEXT NOT NULL, Nombres TEXT NOT NULL, Telefono TEXT NOT NULL, celular TEXT NULL, KeySocial TEXT, RedSocial TEXT, latitud TEXT, longitud TEXT, Suscriptor TEXT NULL, cedula TEXT NULL, fecha_fin  TEXT NULL, ptos_acumulados INTEGER NULL, ahorrado NUMERIC NULL, modalidad TEXT NULL, tipomodalida TEXT NULL, beneficiario  NUMERIC NULL )";
	private static final String CREATE_TABLE_MULTIMEDIA = "CREATE TABLE Multimedia (IdMultimedia INTEGER NOT NULL, IdNoticia INTEGER NOT NULL, Orden INTEGER NOT NULL, Url TEXT NOT NULL, Descripcion TEXT )";
	private static final String CREATE_TABLE_CONFIGURACION = "CREATE TABLE Configuracion (Estado INTEGER NOT NULL, Fecha NUMERIC NOT NULL, Nombre TEXT NOT NULL, Tipo TEXT  NOT NULL, Valor TEXT NOT NULL  )";
	private static final String CREATE_TABLE_PROMOCION_PRENSA_CLUB = "CREATE TABLE Promocion (IdPromocion INTEGER NOT NULL, Descripcion TEXT NOT NULL, DetallePromocion TEXT NOT NULL, Eslogan TEXT  NOT NULL, IdCategoria INTEGER  NOT NULL)";
	private static final String CREATE_TABLE_BEACON = "CREATE TABLE Beacon (IdBeacon INTEGER NOT NULL, Descripcion TEXT NOT NULL, layout TEXT NOT NULL, major_id INTEGER  NOT NULL, minor_id INTEGER  NOT NULL, uudi TEXT NOT NULL)";
	private static final String CREATE_TABLE_NOTIFICACION_BEACON = "CREATE TABLE NotBeacon (IdBeacon INTEGER NOT NULL, IdNotificacion INTEGER NOT NULL)";
	private static final String CREATE_TABLE_NOTIFICACION  = "CREATE TABLE Notificacion (IdNotificacion INTEGER NOT NULL, Mensaje TEXT NOT NULL, Url TEXT NOT NULL)";
	private static final String CREATE_TABLE_HORA_NOTIFICACION = "CREATE TABLE HoraNotif (IdHoraNotificacion INTEGER NOT NULL, Dia INTEGER NOT NULL, IdNotificacion INTEGER NOT NULL, HoraInicio1 TEXT NOT NULL, HoraFin1 TEXT  NOT NULL, ZonaHoraria TEXT NOT NULL)";
	private static final String CREATE_TABLE_ADMINISTRACION_NOTIFICACION = "CREATE TABLE AdmiNotificacion (IdNotificacion INTEGER NOT NULL, Email TEXT, FechaHora NUMERIC NOT NULL, Visto NUMERIC NOT NULL, Enviado INTEGER NOT NULL)";
	/**
	 * The only CREATE with IF NOT EXISTS, which lets onUpgrade run it on databases that already
	 * have Certificados without failing.
	 */
	private static final String CREATE_TABLE_CERTIFICADOS = "CREATE TABLE IF NOT EXISTS Certificados (identificador INTEGER NOT NULL, descripcion TEXT, fecha_vencimiento TEXT, valor NUMERIC, local TEXT, moneda TEXT, politicas TEXT, valor_ptos INTEGER)";
	
	private static final String CREATE_INDEX_TABLE_NOTICIA = "CREATE INDEX INDEX_NOTICIA ON Noticia(IdNoticia)";
	private static final String CREATE_INDEX_TABLE_NOTIFICACION = "CREATE INDEX INDEX_NOTIFICACION ON Notificacion(IdNotificacion)";

	/**
	 * name, factory and version are passed straight to SQLiteOpenHelper; raising version is what
	 * makes existing databases go through onUpgrade.
	 */
	public MyDBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The statements run in order; if one throws SQLiteException, the remaining ones are
		// skipped and the exception is discarded. SQLiteOpenHelper commits the transaction around
		// onCreate when no exception escapes, so the tables made before the failure are kept and
		// the database is recorded as created at the current version.
		try
		{
			db.execSQL(CREATE_TABLE_NOTICIA);
			db.execSQL(CREATE_TABLE_SECCION_NOTICIA);
			db.execSQL(CREATE_TABLE_CATEGORIA);
			db.execSQL(CREATE_TABLE_USUARIO);
			db.execSQL(CREATE_TABLE_MULTIMEDIA);
			db.execSQL(CREATE_TABLE_CONFIGURACION);
			db.execSQL(CREATE_TABLE_PROMOCION_PRENSA_CLUB);
			db.execSQL(CREATE_TABLE_BEACON);
			db.execSQL(CREATE_TABLE_NOTIFICACION_BEACON);
			db.execSQL(CREATE_TABLE_NOTIFICACION);
			db.execSQL(CREATE_TABLE_HORA_NOTIFICACION);
			db.execSQL(CREATE_TABLE_ADMINISTRACION_NOTIFICACION);
			db.execSQL(CREATE_TABLE_CERTIFICADOS);
		
			// Indexes are created after their tables, since CREATE INDEX on a table that does not
			// exist yet throws.
			db.execSQL(CREATE_INDEX_TABLE_NOTICIA);
			db.execSQL(CREATE_INDEX_TABLE_NOTIFICACION);
		}catch(SQLiteException ex){
			
		}
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// When the framework calls onUpgrade it is only for a higher version, so this check holds
		// then; a lower version goes to onDowngrade instead.
		if (newVersion > oldVersion) {
			// Dropping Noticia discards all its rows and INDEX_NOTICIA with it. The table comes
			// back empty with the current columns, but the index is not created again.
			db.execSQL("DROP TABLE IF EXISTS Noticia");
			db.execSQL(CREATE_TABLE_NOTICIA);
			db.execSQL(CREATE_TABLE_CERTIFICADOS);
		}
	}

}
