/*
 * Holds, as string constants grouped in nested classes, the names used by the app's local SQLite
 * database. TABLA lists the table names, and each other nested class lists the column names of one
 * table. MyDBhelper's CREATE TABLE statements spell these same names out directly instead of using
 * the constants, so renaming a table or column here also needs the same change in that SQL;
 * otherwise queries built from these constants will name columns that do not exist. The fields are
 * compile-time constants reached through the class name, as in ConstantesDB.NOTICIA.TITULO,
 * without any instance.
 */
package com.gb.laprensa.database;

public class ConstantesDB {
	
	/**
	 * Table names. Several differ from the constant that holds them: PROMOCION_PRENSA_CLUB is
	 * Promocion and HORA_NOTIFICACION is HoraNotif, for example. So the constant names cannot be
	 * used as SQL names directly.
	 */
	public class TABLA{
		public static final String NOTICIA = "Noticia";
		public static final String SECCION_NOTICIA = "SeccionNoticia";
		public static final String CATEGORIA = "Categoria";
		public static final String USUARIO = "Usuario";
		public static final String MULTIMEDIA = "Multimedia";
		public static final String CONFIGURACION = "Configuracion";
		public static final String PROMOCION_PRENSA_CLUB = "Promocion";
		public static final String BEACON = "Beacon";
		public static final String NOTIFICACION_BEACON = "NotBeacon";
		public static final String NOTIFICACION = "Notificacion";
		public static final String HORA_NOTIFICACION = "HoraNotif";
		public static final String ADMINISTRACION_NOTIFICACION = "AdmiNotificacion";
		public static final String CERTIFICADOS = "Certificados";
	}
	
	/**
	 * Columns of Noticia. In MyDBhelper's schema only Autor, Contenido, Fecha, Destacado,
	 * IdNoticia, Titulo, EsFavorita and Url are NOT NULL, so an insert must supply those eight and
	 * may leave every other column out.
	 */
	public class NOTICIA{
		public static final String ID_NOTICIA = "IdNoticia";
		public static final String TITULO = "Titulo";
		public static final String AUTOR ="Autor";
		public static final String ORIGEN = "Origen";
		public static final String URL ="Url";
		/**
		 * Declared NUMERIC NOT NULL, whereas FECHA_INICIO and FECHA_FIN are nullable TEXT columns.
		 */
		public static final String FECHA_HORA ="Fecha";
		public static final String CONTENIDO = "Contenido";
		public static final String DESTACADO = "Destacado";
		public static final String IMAGEN_DESTACADA = "ImgDestacada";
		public static final String VIDEO_DESTACADO = "VideoDestacado";
		public static final String FAVORITO = "EsFavorita";	
		public static final String META = "Meta";
		public static final String RESUMEN = "Resumen";
		public static final String CARTELERA = "Cartelera";
		public static final String CANT_VISITAS = "Cant_Visita";
		public static final String FECHA_FIN = "fecha_fin";        //Expiracion para promociones
		public static final String PROM_RELACIONADA = "prom_relacionada"; // Noticia de la promocion
		public static final String TAG = "Tag"; //	Tag especial para la promocion
		public static final String PREMIUM = "premium";
		public static final String CALIFICACION= "puntaje";
		public static final String FECHA_INICIO = "fecha_inicio";

		/**
		 * Every column from Local down to forma_de_pago is a nullable TEXT column in the schema.
		 */
		public static final String LOCAL = "Local";
		public static final String DIRECCION = "direccion";
		public static final String TERMINOS_CONDICIONES = "terminos_condiciones";
		public static final String DESCUENTO = "descuento";
		public static final String RESUMEN_DESCUENTO = "resumen_descuento";
		public static final String REFERENCIA = "referencia";
		public static final String DETALLE_DESCUENTO = "detalle_descuento";
		public static final String PRECIO = "precio";
		public static final String FORMA_PAGO = "forma_de_pago";


	}
	
	/**
	 * Columns of SeccionNoticia, which pairs a category id with an article id and a position. All
	 * three are NOT NULL and the table declares no key, so the same pair can be stored more than
	 * once.
	 */
	public class SECCION_NOTICIA{
		
		public static final String ID_CATEGORIA = "IdCategoria";
		public static final String ID_NOTICIA = "IdNoticia";
		public static final String POSICION = "Posicion";
		
	}
	
	/**
	 * RequiereLogin is NUMERIC NOT NULL, as are the id and the name; Origen, Menu and Orden may be
	 * null.
	 */
	public class CATEGORIA{
		
		public static final String ID_CATEGORIA = "IdCategoria";
		public static final String NOMBRE = "Nombre";
		public static final String REQUIERE_LOGIN = "RequiereLogin";
		public static final String ORIGEN = "Origen";
		public static final String MENU = "Menu";
		public static final String ORDEN = "Orden";
	}
	
	/**
	 * Columns of Usuario. Nombres, Apellidos, Email, Password, Imagen, Estado and Telefono are NOT
	 * NULL, so an insert needs a value for each of them, while the rest may be null.
	 */
	public class USUARIO{
		
		public static final String NOMBRES = "Nombres";
		public static final String APELLIDOS = "Apellidos";
		public static final String EMAIL = "Email";
		public static final String PASSWORD = "Password";
		public static final String IMAGEN= "Imagen";
		public static final String ESTADO = "Estado";
		public static final String RED_SOCIAL = "RedSocial";
		public static final String KEY_SOCIAL = "KeySocial";
		
		public static final String TELEFONO = "Telefono";
		public static final String CELULAR = "celular";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String COD_SUSC = "Suscriptor";
		public static final String CEDULA = "cedula";

		/**
		 * Same column name, fecha_fin, as NOTICIA.FECHA_FIN, but in the Usuario table.
		 */
		public static final String FECHA_VENCIMIENTO = "fecha_fin";
		public static final String PTOS_ACUMULADOS = "ptos_acumulados";
		public static final String AHORRADO = "ahorrado";
		public static final String MODALIDAD = "modalidad";
		/**
		 * The column is spelled tipomodalida in the schema as well, so the constant is the
		 * reliable way to name it.
		 */
		public static final String TIPOMODALIDAD = "tipomodalida";
		public static final String BENEFICIARIO = "beneficiario";
		
		
	}
	
	/**
	 * Multimedia rows point to an article through IdNoticia; Descripcion is the only nullable
	 * column.
	 */
	public class MULTIMEDIA{
		
		public static final String ID_MULTIMEDIA = "IdMultimedia";
		public static final String ID_NOTICIA = "IdNoticia";
		public static final String ORDEN = "Orden";
		public static final String URL = "Url";
		public static final String DESCRIPCION = "Descripcion";
		
	}
	
	public class CONFIGURACION{
		
		public static final String ID_CONFIGURACION = "IdConfiguracion";
		public static final String FECHA = "Fecha";
		public static final String NOMBRE = "Nombre";
		public static final String TIPO = "Tipo";
		public static final String VALOR = "Valor";
		public static final String ESTADO = "Estado";
		
	}
	
	public class PROMOCION_PRENSA_CLUB{
		
		public static final String ID_PROMOCION = "IdPromocion";
		public static final String DESCRIPCION = "Descripcion";
		public static final String DETALLE_PROMOCION = "DetallePromocion";
		public static final String LOGO = "Logo";
		public static final String ID_CATEGORIA = "IdCategoria";
		public static final String ESLOGAN= "Eslogan";
		
	}
	
	public class BEACON{
		
		public static final String ID_BEACON = "IdBeacon";
		public static final String DESCRIPCION = "Descripcion";
		public static final String LAYOUT = "layout";
		public static final String MAJOR_ID = "major_id";
		public static final String MINOR_ID = "minor_id";
		public static final String UUDI = "uudi";
		
	}
	
	/**
	 * Rows pair an IdBeacon from Beacon with an IdNotificacion from Notificacion; both are NOT
	 * NULL.
	 */
	public class NOTIFICACION_BEACON{
		
		public static final String ID_BEACON = "IdBeacon";
		public static final String ID_NOTIFICACION = "IdNotificacion";
		
	}
	
	public class NOTIFICACION{
		
		public static final String ID_NOTIFICACION = "IdNotificacion";
		public static final String MENSAJE = "Mensaje";
		public static final String URL = "Url";
		
	}
	
	/**
	 * Dia is an INTEGER, while HoraInicio1, HoraFin1 and ZonaHoraria are TEXT columns, so the
	 * times are stored as strings.
	 */
	public class HORA_NOTIFICACION{
		
		public static final String ID_HORA_NOTIFICACION = "IdHoraNotificacion";
		public static final String ID_NOTIFICACION = "IdNotificacion";
		public static final String DIA = "Dia";
		public static final String HORA_INICIO_1 = "HoraInicio1";
		public static final String HORA_FIN_1 = "HoraFin1";
		public static final String ZONA_HORARIA = "ZonaHoraria";		
		
	}
	
	public class ADMINISTRACION_NOTIFICACION{
		
		public static final String ID_NOTIFICACION = "IdNotificacion";
		public static final String EMAIL = "Email";
		public static final String FECHA_HORA_NOTIFICACION = "FechaHora";
		public static final String VISTO = "Visto";
		/**
		 * SINCRONIZADO maps to the column Enviado, an INTEGER NOT NULL; Email is the only nullable
		 * column of this table.
		 */
		public static final String SINCRONIZADO = "Enviado";		
		
	}

	/**
	 * Certificados is created with IF NOT EXISTS, both on first creation and on every upgrade;
	 * only identificador is NOT NULL.
	 */
	public class CERTIFICADOS{

		public static final String IDENTIFICADOR = "identificador";
		public static final String LOCAL = "local";
		public static final String VALOR = "valor";
		public static final String DESCRIPCION = "descripcion";
		public static final String VENCIMIENTO = "fecha_vencimiento";
		public static final String POLITICAS = "politicas";
		public static final String MONEDA = "moneda";
		public static final String VALOR_PTOS = "valor_ptos";

	}

	public class LOCALES{


		public static final String IDENTIFICADOR = "iddetalle";
		public static final String LATITUD = "latitud";
		public static final String LONGITUD = "longitud";
		public static final String LOCAL = "local";
		public static final String PROMOCION = "promocion";

	}
}
