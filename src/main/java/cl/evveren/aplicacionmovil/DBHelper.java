/*
 * Keeps the app's cached data in one SQLite database of ten tables and serves it through
 * ContentProvider methods keyed by content URIs. A static UriMatcher turns each URI into a code.
 * Every data method switches on that code to pick a table, and item URIs (a collection path plus
 * one numeric segment) add a key condition built from the last path segment. The nested open
 * helper creates the tables on first open and drops and rebuilds all of them whenever the stored
 * schema version is older than DATABASE_VERSION. The shared bchileDB handle is set only by
 * openDatabase, so that call must come before query, queryGroup, getCount, insert, delete or
 * update on the same instance. The nested column classes hold each table's column names and their
 * positions in the CREATE statements.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class DBHelper extends ContentProvider{

	/**
	 * Single handle shared by every data method. It stays null until openDatabase runs, so any
	 * data call made before that throws a NullPointerException.
	 */
	private SQLiteDatabase bchileDB;
	
	private static final String DATABASE_NAME = "bchile.db";
	/**
	 * SQLiteOpenHelper stores this number in the database file. Raising it makes the next
	 * openDatabase run onUpgrade, which wipes and rebuilds every table, so a schema change reaches
	 * installed databases only together with a higher value here.
	 */
	private static final int DATABASE_VERSION = 25;	
	
	/**
	 * Each table name appears in a CREATE string, a DROP in onUpgrade and the switch cases of the
	 * data methods, so a new table needs an entry in all of them as well as a URI, match codes and
	 * an addURI pair.
	 */
	private static final String DATABASE_SUCURSALES_TABLE = "sucursales";
	private static final String DATABASE_BENEFICIOS_TABLE = "beneficios";
	private static final String DATABASE_BENEFICIOS_LOCALES_TABLE = "beneficios_locales";
	private static final String DATABASE_MESAGOURMET_TABLE = "mesagourmet";
	private static final String DATABASE_MESAGOURMET_LOCALES_TABLE = "mesagourmet_locales";
	private static final String DATABASE_ACTUALIZACIONES_TABLE = "actualizaciones";
	private static final String DATABASE_SLIDE_TABLE = "slide";
	private static final String DATABASE_FINANCIERO_TABLE = "financiero";
	private static final String DATABASE_CAJERO_TABLE = "cajeros";
	private static final String DATABASE_DESTACADO_TABLE = "destacados";
	
	/**
	 * Public collection URIs that callers pass in. Each authority and path must equal an addURI
	 * pair in the static block, or every method rejects it with IllegalArgumentException. insert
	 * also appends the new row id to these to build its result.
	 */
	public static final Uri SUCURSAL_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.sucursal/sucursales");
	public static final Uri BENEFICIO_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.beneficio/beneficios");
	public static final Uri BENEFICIO_LOCAL_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.beneficio.local/beneficios_locales");
	public static final Uri MESAGOURMET_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.mesagourmet/mesagourmet");
	public static final Uri MESAGOURMET_LOCAL_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.mesagourmet.local/mesagourmet_locales");
	public static final Uri ACTUALIZACION_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.actualizacion/actualizaciones");
	public static final Uri SLIDE_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.slide/slide");
	public static final Uri FINANCIERO_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.financiero/financieros");
	public static final Uri CAJERO_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.cajero/cajeros");	
	public static final Uri DESTACADO_CONTENT_URI =
		Uri.parse("content://cl.fusiona.provider.destacado/destacados");
	
	/**
	 * Match codes returned by uriMatcher. Each odd value is the collection form of a table and the
	 * even value after it is the item form of the same table. The switches depend only on the
	 * values being distinct.
	 */
	private static final int SUCURSALES = 1;
	private static final int SUCURSAL_ID = 2;
	private static final int BENEFICIOS = 3;
	private static final int BENEFICIO_ID = 4;
	private static final int BENEFICIO_LOCALES = 5;
	private static final int BENEFICIO_LOCAL_ID = 6;
	private static final int MESAGOURMET = 7;
	private static final int MESAGOURMET_ID = 8;
	private static final int MESAGOURMET_LOCALES = 9;
	private static final int MESAGOURMET_LOCAL_ID = 10;
	private static final int ACTUALIZACIONES = 11;
	private static final int ACTUALIZACION_ID = 12;
	private static final int SLIDE = 13;
	private static final int SLIDE_ID = 14;	
	private static final int FINANCIERO = 15;
	private static final int FINANCIERO_ID = 16;	
	private static final int CAJERO = 17;
	private static final int CAJERO_ID = 18;
	private static final int DESTACADO = 19;
	private static final int DESTACADO_ID = 20;
	
	/**
	 * Built once when the class loads and read by every data method. For any URI not registered
	 * below, match returns UriMatcher.NO_MATCH, which lands in each switch's default case.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Each table registers its bare path and path/#. The # wildcard accepts a single segment
		// of digits only, so .../sucursales/12 yields SUCURSAL_ID and .../sucursales/abc matches
		// nothing and is rejected.
		uriMatcher.addURI("cl.fusiona.provider.sucursal", "sucursales",
				SUCURSALES);
		uriMatcher.addURI("cl.fusiona.provider.sucursal", "sucursales/#",
				SUCURSAL_ID);
		uriMatcher.addURI("cl.fusiona.provider.beneficio", "beneficios",
				BENEFICIOS);
		uriMatcher.addURI("cl.fusiona.provider.beneficio", "beneficios/#",
				BENEFICIO_ID);
		uriMatcher.addURI("cl.fusiona.provider.beneficio.local", "beneficios_locales",
				BENEFICIO_LOCALES);
		uriMatcher.addURI("cl.fusiona.provider.beneficio.local", "beneficios_locales/#",
				BENEFICIO_LOCAL_ID);
		uriMatcher.addURI("cl.fusiona.provider.mesagourmet", "mesagourmet",
				MESAGOURMET);
		uriMatcher.addURI("cl.fusiona.provider.mesagourmet", "mesagourmet/#",
				MESAGOURMET_ID);
		uriMatcher.addURI("cl.fusiona.provider.mesagourmet.local", "mesagourmet_locales",
				MESAGOURMET_LOCALES);
		uriMatcher.addURI("cl.fusiona.provider.mesagourmet.local", "mesagourmet_locales/#",
				MESAGOURMET_LOCAL_ID);
		uriMatcher.addURI("cl.fusiona.provider.actualizacion", "actualizaciones",
				ACTUALIZACIONES);
		uriMatcher.addURI("cl.fusiona.provider.actualizacion", "actualizaciones/#",
				ACTUALIZACION_ID);
		uriMatcher.addURI("cl.fusiona.provider.slide", "slide",
				SLIDE);
		uriMatcher.addURI("cl.fusiona.provider.slide", "slide/#",
				SLIDE_ID);
		uriMatcher.addURI("cl.fusiona.provider.financiero", "financieros",
				FINANCIERO);
		uriMatcher.addURI("cl.fusiona.provider.financiero", "financieros/#",
				FINANCIERO_ID);
		uriMatcher.addURI("cl.fusiona.provider.cajero", "cajeros",
				CAJERO);
		uriMatcher.addURI("cl.fusiona.provider.cajero", "cajeros/#",
				CAJERO_ID);
		uriMatcher.addURI("cl.fusiona.provider.destacado", "destacados",
				DESTACADO);
		uriMatcher.addURI("cl.fusiona.provider.destacado", "destacados/#",
				DESTACADO_ID);
	}
	
    /**
     * Reuses BienvenidoActivity's log tag, so the schema messages below appear under the same tag
     * as that activity's logs.
     */
    private static final String TAG = BienvenidoActivity.TAG;
	
	/**
	 * Opens or creates the database file and supplies the schema. SQLiteOpenHelper calls onCreate
	 * when the file has no version yet, and onUpgrade when its stored version is below the one
	 * passed to the constructor.
	 */
	private static class BChileDatabaseHelper extends SQLiteOpenHelper{

		/**
		 * The column order in each CREATE string fixes the positions that the matching *_COLUMN
		 * constants in the nested column classes rely on. Inserting a column in the middle shifts
		 * every later index, so those constants must be changed along with it.
		 */
		private static final String DATABASE_CREATE1 = 
			"create table " + DATABASE_SUCURSALES_TABLE + 
			" (" + Sucursal.KEY_ID + " INT PRIMARY KEY, " + 
			Sucursal.KEY_BANCO + " TEXT, " +
			Sucursal.KEY_NOMBRE + " TEXT, " +
			Sucursal.KEY_DIRECCION + " TEXT, " +
			Sucursal.KEY_PREFERENCIAL + " TEXT, " +
			Sucursal.KEY_COMUNA + " TEXT, " +
			Sucursal.KEY_REGION + " TEXT, " +
			Sucursal.KEY_LOCATION_LAT + " FLOAT, " +
			Sucursal.KEY_LOCATION_LNG + " FLOAT, " +
			Sucursal.KEY_ATENCION + " TEXT, " +
			Sucursal.KEY_TELEFONO + " TEXT, " +
			Sucursal.KEY_LUGAR_EXTERNO + " TEXT, " +
			Sucursal.KEY_RUBRO + " TEXT);";
		
		private static final String DATABASE_CREATE2 = 
			"create table " + DATABASE_BENEFICIOS_TABLE +
			" (" + Beneficio.KEY_ID + " INT PRIMARY KEY, " +
			Beneficio.KEY_DESTACADO + " TEXT, " +
			Beneficio.KEY_ENPRINCIPAL + " TEXT, " +
			Beneficio.KEY_CATEGORIAID + " INT, " + 
			Beneficio.KEY_CATEGORIA + " TEXT, " +
			Beneficio.KEY_SUBCATEGORIAID + " INT, " + 
			Beneficio.KEY_SUBCATEGORIA + " TEXT, " +
			Beneficio.KEY_LOGOURL + " TEXT, " +
			Beneficio.KEY_NOMBRE + " TEXT, " +
			Beneficio.KEY_DESCRIPCION + " TEXT, " +
			Beneficio.KEY_ATENCION + " TEXT, " +
			Beneficio.KEY_DETALLE + " TEXT, " +
			Beneficio.KEY_LEGAL + " TEXT);";
		
		/**
		 * Here _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never
		 * reuses a deleted value. beneficioID comes before it, which is why
		 * BeneficioLocal.ID_COLUMN is 1 rather than 0.
		 */
		private static final String DATABASE_CREATE3 = 
			"create table " + DATABASE_BENEFICIOS_LOCALES_TABLE + 
			" (" + BeneficioLocal.KEY_BENEFICIOID + " INT, " +
			BeneficioLocal.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			BeneficioLocal.KEY_DIRECCION + " TEXT, " +
			BeneficioLocal.KEY_COMUNA + " TEXT, " +
			BeneficioLocal.KEY_REGION + " TEXT, " +
			BeneficioLocal.KEY_LOCATION_LAT + " FLOAT, " +
			BeneficioLocal.KEY_LOCATION_LNG + " FLOAT, " +
			BeneficioLocal.KEY_TELEFONO + " TEXT);";
		
		private static final String DATABASE_CREATE4 = 
			"create table " + DATABASE_MESAGOURMET_TABLE + 
			" (" + Mesagourmet.KEY_ID + " INT PRIMARY KEY, " +
			Mesagourmet.KEY_DESTACADO + " TEXT, " +
			Mesagourmet.KEY_ENPRINCIPAL + " TEXT, " +
			Mesagourmet.KEY_CATEGORIAID + " INT, " + 
			Mesagourmet.KEY_CATEGORIA + " TEXT, " +
			Mesagourmet.KEY_SUBCATEGORIAID + " INT, " + 
			Mesagourmet.KEY_SUBCATEGORIA + " TEXT, " +
			Mesagourmet.KEY_LOGOURL + " TEXT, " +
			Mesagourmet.KEY_NOMBRE + " TEXT, " +
			Mesagourmet.KEY_DESCRIPCION + " TEXT, " +
			Mesagourmet.KEY_DETALLE + " TEXT, " +
			Mesagourmet.KEY_LEGAL + " TEXT);";
		
		/**
		 * Same shape as the beneficios_locales table: SQLite assigns _id, and mesagourmetID comes
		 * first, so MesagourmetLocal.ID_COLUMN is 1. The extra attribute columns run to url at
		 * position 13.
		 */
		private static final String DATABASE_CREATE5 = 
			"create table " + DATABASE_MESAGOURMET_LOCALES_TABLE + 
			" (" + MesagourmetLocal.KEY_MESAGOURMETID + " INT, " +
			MesagourmetLocal.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			MesagourmetLocal.KEY_DIRECCION + " TEXT, " +
			MesagourmetLocal.KEY_COMUNA + " TEXT, " +
			MesagourmetLocal.KEY_REGION + " TEXT, " +
			MesagourmetLocal.KEY_LOCATION_LAT + " FLOAT, " +
			MesagourmetLocal.KEY_LOCATION_LNG + " FLOAT, " +
			MesagourmetLocal.KEY_TELEFONO + " TEXT, " +
			MesagourmetLocal.KEY_WIFI + " TEXT, " +
			MesagourmetLocal.KEY_ESTACIONAMIENTO + " TEXT, " +
			MesagourmetLocal.KEY_FUMADORES + " TEXT, " +
			MesagourmetLocal.KEY_MENUNINOS + " TEXT, " +
			MesagourmetLocal.KEY_ATENCION + " TEXT, " +
			MesagourmetLocal.KEY_URL + " TEXT);";
		
		/**
		 * Keyed by a text tablaID, so each id can appear in only one row. A second insert with the
		 * same tablaID violates the primary key, and insert then throws SQLException.
		 */
		private static final String DATABASE_CREATE6 = 
			"create table " + DATABASE_ACTUALIZACIONES_TABLE + 
			" (" + Actualizacion.KEY_TABLAID + " TEXT PRIMARY KEY, " +
			Actualizacion.KEY_FECHA + " TEXT, " +
			Actualizacion.KEY_SYNCRONIZED + " INT);";
		
		private static final String DATABASE_CREATE7 = 
			"create table " + DATABASE_SLIDE_TABLE + 
			" (" + Slide.KEY_ID + " INT KEY, " +
			Slide.KEY_URLIMAGEN + " TEXT, " +
			Slide.KEY_DESTINOTIPO + " TEXT, " +
			Slide.KEY_DESTINOVALUE + " TEXT);";
		
		/**
		 * orden is declared INT so that the default sort query uses for FINANCIERO URIs compares
		 * numbers rather than text.
		 */
		private static final String DATABASE_CREATE8 = 
			"create table " + DATABASE_FINANCIERO_TABLE + 
			" (" + Financiero.KEY_ID + " TEXT KEY, " +			
			Financiero.KEY_DESCRIPCION + " TEXT, " +
			Financiero.KEY_VALOR + " TEXT, " +
			Financiero.KEY_ORDEN + " INT);";
		
		private static final String DATABASE_CREATE9 = 
			"create table " + DATABASE_CAJERO_TABLE + 
			" (" + Cajero.KEY_ID + " INT PRIMARY KEY, " + 
			Cajero.KEY_BANCO + " TEXT, " +
			Cajero.KEY_DIRECCION + " TEXT, " +
			Cajero.KEY_COMUNA + " TEXT, " +
			Cajero.KEY_REGION + " TEXT, " +
			Cajero.KEY_LOCATION_LAT + " FLOAT, " +
			Cajero.KEY_LOCATION_LNG + " FLOAT, " +
			Cajero.KEY_HORARIO + " TEXT, " +
			Cajero.KEY_LUGAR + " TEXT, " +
			Cajero.KEY_NUMERO_CAJEROS + " INT);";
		
		private static final String DATABASE_CREATE10 = 
			"create table " + DATABASE_DESTACADO_TABLE +
			" (" + Destacado.KEY_ID + " INT PRIMARY KEY, " +			
			Destacado.KEY_TITULO + " TEXT, " +
			Destacado.KEY_RESUMEN + " TEXT, " +
			Destacado.KEY_FECHA + " TEXT, " + 
			Destacado.KEY_FOTOGRAFIA_CHICA + " TEXT, " +
			Destacado.KEY_FOTOGRAFIA_IPAD + " TEXT, " +
			Destacado.KEY_CUERPO + " TEXT, " +
			Destacado.KEY_LINK_URL + " TEXT, " +
			Destacado.KEY_LINK_VALUE + " TEXT, " +
			Destacado.KEY_LEIDA + " TEXT);";			
		
		/**
		 * A null factory, as openDatabase passes, makes SQLite use its default cursor type.
		 */
		public BChileDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		       	// Runs inside the helper's transaction. If any statement throws, the tables
		       	// created before it are rolled back and no version is recorded, so creation is
		       	// tried again on the next open. No table references another, so the order affects
		       	// only the log sequence.
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE1);
				db.execSQL(DATABASE_CREATE1);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE2);				
		       	db.execSQL(DATABASE_CREATE2);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE3);				
		       	db.execSQL(DATABASE_CREATE3);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE4);				
		       	db.execSQL(DATABASE_CREATE4);		       	
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE5);				
		       	db.execSQL(DATABASE_CREATE5);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE6);				
		       	db.execSQL(DATABASE_CREATE6);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE7);				
		       	db.execSQL(DATABASE_CREATE7);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE8);				
		       	db.execSQL(DATABASE_CREATE8);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE9);				
		       	db.execSQL(DATABASE_CREATE9);
		       	Log.i(TAG, "try create database: " + DATABASE_CREATE10);				
		       	db.execSQL(DATABASE_CREATE10);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_BENEFICIOS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_BENEFICIOS_LOCALES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_SUCURSALES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_MESAGOURMET_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_MESAGOURMET_LOCALES_TABLE);			
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_ACTUALIZACIONES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_SLIDE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_FINANCIERO_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CAJERO_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_DESTACADO_TABLE);			
			onCreate(db);
		}
	}	

	/**
	 * Returns true without opening anything. The database is opened only by openDatabase, which
	 * needs a Context from the caller.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}
	
	/**
	 * Builds a fresh helper on each call and takes a writable handle from it, creating or
	 * upgrading the file as needed. A second call replaces bchileDB with the new handle.
	 */
	public boolean openDatabase(Context context){
		BChileDatabaseHelper dbHelper = new BChileDatabaseHelper(context,
				DATABASE_NAME, null, DATABASE_VERSION);
		// Runs onCreate or onUpgrade synchronously when needed, so the calling thread waits while
		// the tables are built.
		bchileDB = dbHelper.getWritableDatabase();
		// Returns true whenever a non-null handle was stored in bchileDB.
		return (bchileDB == null)?false:true;
	}
	
	/**
	 * After this, data calls on this instance use a closed handle until openDatabase runs again.
	 * Calling it before openDatabase throws NullPointerException because bchileDB is still null.
	 */
	public void closeDatabase(){
		bchileDB.close();
	}

	/**
	 * Maps each registered URI to a MIME type: vnd.android.cursor.dir for the collection form and
	 * vnd.android.cursor.item for the /# form, with a subtype per table. Unregistered URIs throw
	 * instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case SUCURSALES:
			return "vnd.android.cursor.dir/vnd.fusiona.sucursal";
		case SUCURSAL_ID:
			return "vnd.android.cursor.item/vnd.fusiona.sucursal";
		case BENEFICIOS:
			return "vnd.android.cursor.dir/vnd.fusiona.beneficio";
		case BENEFICIO_ID:
			return "vnd.android.cursor.item/vnd.fusiona.beneficio";
		case BENEFICIO_LOCALES:
			return "vnd.android.cursor.dir/vnd.fusiona.beneficio.local";
		case BENEFICIO_LOCAL_ID:
			return "vnd.android.cursor.item/vnd.fusiona.beneficio.local";
		case MESAGOURMET:
			return "vnd.android.cursor.dir/vnd.fusiona.mesagourmet";
		case MESAGOURMET_ID:
			return "vnd.android.cursor.item/vnd.fusiona.mesagourmet";
		case MESAGOURMET_LOCALES:
			return "vnd.android.cursor.dir/vnd.fusiona.mesagourmet.local";
		case MESAGOURMET_LOCAL_ID:
			return "vnd.android.cursor.item/vnd.fusiona.mesagourmet.local";				
		case ACTUALIZACIONES:
			return "vnd.android.cursor.dir/vnd.fusiona.actualizacion";
		case ACTUALIZACION_ID:
			return "vnd.android.cursor.item/vnd.fusiona.actualizacion";
		case SLIDE:
			return "vnd.android.cursor.dir/vnd.fusiona.slide";
		case SLIDE_ID:
			return "vnd.android.cursor.item/vnd.fusiona.slide";
		case FINANCIERO:
			return "vnd.android.cursor.dir/vnd.fusiona.financiero";
		case FINANCIERO_ID:
			return "vnd.android.cursor.item/vnd.fusiona.financiero";
		case CAJERO:
			return "vnd.android.cursor.dir/vnd.fusiona.cajero";
		case CAJERO_ID:
			return "vnd.android.cursor.item/vnd.fusiona.cajero";
		case DESTACADO:
			return "vnd.android.cursor.dir/vnd.fusiona.destacado";
		case DESTACADO_ID:
			return "vnd.android.cursor.item/vnd.fusiona.destacado";			
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Resolves the URI twice. The first switch picks the table and a default sort column and
	 * rejects unknown URIs; the second adds the key filter for item URIs only. The builder ANDs
	 * the caller's selection with any appended key filter, and selectionArgs bind only to the
	 * caller's ? marks. Grouping is never applied here; queryGroup does that.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sort) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String tablename;
		String defaultSort;
		switch (uriMatcher.match(uri)) {
		// The collection and item codes of a table share its name and default sort. Sucursales
		// sort by nombre, financiero by orden, actualizaciones by tablaID, and the rest by _id.
		case SUCURSALES:
			tablename = DATABASE_SUCURSALES_TABLE;
			defaultSort = Sucursal.KEY_NOMBRE;
			break;
		case SUCURSAL_ID:
			tablename = DATABASE_SUCURSALES_TABLE;
			defaultSort = Sucursal.KEY_NOMBRE;
			break;
		case BENEFICIOS:
			tablename = DATABASE_BENEFICIOS_TABLE;
			defaultSort = Beneficio.KEY_ID;
			break;
		case BENEFICIO_ID:
			tablename = DATABASE_BENEFICIOS_TABLE;
			defaultSort = Beneficio.KEY_ID;
			break;
		case BENEFICIO_LOCALES:
			tablename = DATABASE_BENEFICIOS_LOCALES_TABLE;
			defaultSort = BeneficioLocal.KEY_ID;
			break;
		case BENEFICIO_LOCAL_ID:
			tablename = DATABASE_BENEFICIOS_LOCALES_TABLE;
			defaultSort = BeneficioLocal.KEY_ID;
			break;
		case MESAGOURMET:
			tablename = DATABASE_MESAGOURMET_TABLE;
			defaultSort = Mesagourmet.KEY_ID;
			break;
		case MESAGOURMET_ID:
			tablename = DATABASE_MESAGOURMET_TABLE;
			defaultSort = Mesagourmet.KEY_ID;
			break;
		case MESAGOURMET_LOCALES:
			tablename = DATABASE_MESAGOURMET_LOCALES_TABLE;
			defaultSort = MesagourmetLocal.KEY_ID;
			break;
		case MESAGOURMET_LOCAL_ID:
			tablename = DATABASE_MESAGOURMET_LOCALES_TABLE;
			defaultSort = MesagourmetLocal.KEY_ID;
			break;			
		case ACTUALIZACIONES:
			tablename = DATABASE_ACTUALIZACIONES_TABLE;
			defaultSort = Actualizacion.KEY_TABLAID;
			break;
		case ACTUALIZACION_ID:
			tablename = DATABASE_ACTUALIZACIONES_TABLE;
			defaultSort = Actualizacion.KEY_TABLAID;
			break;	
		case SLIDE:
			tablename = DATABASE_SLIDE_TABLE;
			defaultSort = Slide.KEY_ID;
			break;
		case SLIDE_ID:
			tablename = DATABASE_SLIDE_TABLE;
			defaultSort = Slide.KEY_ID;
			break;
		case FINANCIERO:
			tablename = DATABASE_FINANCIERO_TABLE;
			defaultSort = Financiero.KEY_ORDEN;
			break;
		case FINANCIERO_ID:
			tablename = DATABASE_FINANCIERO_TABLE;
			defaultSort = Financiero.KEY_ORDEN;
			break;
		case CAJERO:
			tablename = DATABASE_CAJERO_TABLE;
			defaultSort = Cajero.KEY_ID;
			break;
		case CAJERO_ID:
			tablename = DATABASE_CAJERO_TABLE;
			defaultSort = Cajero.KEY_ID;
			break;
		case DESTACADO:
			tablename = DATABASE_DESTACADO_TABLE;
			defaultSort = Destacado.KEY_ID;
			break;
		case DESTACADO_ID:
			tablename = DATABASE_DESTACADO_TABLE;
			defaultSort = Destacado.KEY_ID;
			break;			
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Names the single table for this query. There are no joins, so the column names in
		// projection and selection refer to that table only.
		qb.setTables(tablename);
		switch (uriMatcher.match(uri)) {
		case SUCURSAL_ID:
			qb.appendWhere(Sucursal.KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		case BENEFICIO_ID:
			qb.appendWhere(Beneficio.KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		case BENEFICIO_LOCAL_ID:
			qb.appendWhere(BeneficioLocal.KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		case MESAGOURMET_ID:
			qb.appendWhere(Mesagourmet.KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		case MESAGOURMET_LOCAL_ID:
			qb.appendWhere(MesagourmetLocal.KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		case ACTUALIZACION_ID:
			qb.appendWhere(Actualizacion.KEY_TABLAID + "=" + uri.getPathSegments().get(1));
			break;
		case SLIDE_ID:
			// These four cases wrap the digits in single quotes, so .../slide/7 produces the
			// filter _id='7', while the first six compare the bare digits.
			qb.appendWhere(Slide.KEY_ID + "='" + uri.getPathSegments().get(1) + "'");
			break;		
		case FINANCIERO_ID:
			qb.appendWhere(Financiero.KEY_ID + "='" + uri.getPathSegments().get(1) + "'");
			break;
		case CAJERO_ID:
			qb.appendWhere(Cajero.KEY_ID + "='" + uri.getPathSegments().get(1) + "'");
			break;
		case DESTACADO_ID:
			qb.appendWhere(Destacado.KEY_ID + "='" + uri.getPathSegments().get(1) + "'");
			break;
		default:
			break;
		}
		String orderBy;
		// TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
		// defaultSort. For example, a null sort on a FINANCIERO URI gives ORDER BY orden. A
		// non-empty sort is used verbatim as the ORDER BY text.
		if (TextUtils.isEmpty(sort)) {
			orderBy = defaultSort;
		} else {
			orderBy = sort;
		}
		// The two nulls are GROUP BY and HAVING. The caller owns the returned cursor and must
		// close it.
		Cursor c = qb.query(bchileDB,
				projection,
				selection,
				selectionArgs,
				null,
				null,
				orderBy);
		return c;
	}
	
	/**
	 * Resolves the table and default sort as query does, but adds caller-supplied GROUP BY and
	 * HAVING and accepts only eight collection URIs. Item URIs and the two *_locales tables fall
	 * to the default case and throw IllegalArgumentException. No key filter is ever added, so any
	 * narrowing must come through selection and selectionArgs.
	 */
	public Cursor queryGroup(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sort, String groupBy, String having) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String tablename;
		String defaultSort;
		switch (uriMatcher.match(uri)) {
		case SUCURSALES:
			tablename = DATABASE_SUCURSALES_TABLE;
			defaultSort = Sucursal.KEY_NOMBRE;
			break;
		// The default sorts here differ from those in query: beneficios and mesagourmet sort by
		// nombre instead of _id, and financiero sorts by _id instead of orden.
		case BENEFICIOS:
			tablename = DATABASE_BENEFICIOS_TABLE;
			defaultSort = Beneficio.KEY_NOMBRE;
			break;
		case MESAGOURMET:
			tablename = DATABASE_MESAGOURMET_TABLE;
			defaultSort = Mesagourmet.KEY_NOMBRE;
			break;
		case ACTUALIZACIONES:
			tablename = DATABASE_ACTUALIZACIONES_TABLE;
			defaultSort = Actualizacion.KEY_TABLAID;
			break;
		case SLIDE:
			tablename = DATABASE_SLIDE_TABLE;
			defaultSort = Slide.KEY_ID;
			break;
		case FINANCIERO:
			tablename = DATABASE_FINANCIERO_TABLE;
			defaultSort = Financiero.KEY_ID;
			break;
		case CAJERO:
			tablename = DATABASE_CAJERO_TABLE;
			defaultSort = Cajero.KEY_ID;
			break;
		case DESTACADO:
			tablename = DATABASE_DESTACADO_TABLE;
			defaultSort = Destacado.KEY_ID;
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		qb.setTables(tablename);
		// For example, groupBy "categoria" with a null sort on a BENEFICIOS URI yields one row per
		// categoria, ordered by nombre. A null groupBy and having leave the result ungrouped, as
		// in query.
		String orderBy;
		if (TextUtils.isEmpty(sort)) {
			orderBy = defaultSort;
		} else {
			orderBy = sort;
		}
		Cursor c = qb.query(bchileDB,
				projection,
				selection,
				selectionArgs,
				groupBy,
				having,
				orderBy);
		return c;
	}
	
	/**
	 * Returns the number of rows in the whole table named by a collection URI. All ten collection
	 * codes are accepted, including both *_locales tables. Item URIs and unknown URIs throw
	 * IllegalArgumentException instead of counting one row.
	 */
	public long getCount(Uri uri, Context context) { 
		String table;
        switch (uriMatcher.match(uri)) {
			case SUCURSALES:
				table = DATABASE_SUCURSALES_TABLE;
				break;
			case BENEFICIOS:
				table = DATABASE_BENEFICIOS_TABLE;
				break;
			case BENEFICIO_LOCALES:
				table = DATABASE_BENEFICIOS_LOCALES_TABLE;
				break;
			case MESAGOURMET:
				table = DATABASE_MESAGOURMET_TABLE;
				break;
			case MESAGOURMET_LOCALES:
				table = DATABASE_MESAGOURMET_LOCALES_TABLE;
				break;
			case ACTUALIZACIONES:
				table = DATABASE_ACTUALIZACIONES_TABLE;
				break;
			case SLIDE:
				table = DATABASE_SLIDE_TABLE;
				break;
			case FINANCIERO:
				table = DATABASE_FINANCIERO_TABLE;
				break;
			case CAJERO:
				table = DATABASE_CAJERO_TABLE;
				break;	
			case DESTACADO:
				table = DATABASE_DESTACADO_TABLE;
				break;	
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // queryNumEntries runs an unfiltered COUNT(*) on the table and returns its result.
        return DatabaseUtils.queryNumEntries(bchileDB, table);
    } 

	/**
	 * Accepts only collection URIs. SQLiteDatabase.insert returns -1 when the row cannot be
	 * written, including on a duplicate primary key, and this method turns any result not above
	 * zero into an SQLException that names the URI. On success the result is the table's public
	 * content URI with the row id appended: a rowID of 5 from BENEFICIOS gives .../beneficios/5.
	 */
	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		long rowID;
		Uri _uriResult;
		switch (uriMatcher.match(_uri)) {
		case SUCURSALES:
			rowID = bchileDB.insert(
					DATABASE_SUCURSALES_TABLE, "sucursal", _initialValues);
			// The break sits inside the success branch, so a failed insert skips it and reaches
			// the throw before the next case label instead of falling through into another table's
			// insert.
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(SUCURSAL_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case BENEFICIOS:
			rowID = bchileDB.insert(
					DATABASE_BENEFICIOS_TABLE, "beneficio", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(BENEFICIO_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case BENEFICIO_LOCALES:
			rowID = bchileDB.insert(
					DATABASE_BENEFICIOS_LOCALES_TABLE, "local", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(BENEFICIO_LOCAL_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case MESAGOURMET:
			rowID = bchileDB.insert(
					DATABASE_MESAGOURMET_TABLE, "mesagourmet", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(MESAGOURMET_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case MESAGOURMET_LOCALES:
			rowID = bchileDB.insert(
					DATABASE_MESAGOURMET_LOCALES_TABLE, "local", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(MESAGOURMET_LOCAL_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);			
		case ACTUALIZACIONES:
			rowID = bchileDB.insert(
					DATABASE_ACTUALIZACIONES_TABLE, "actualizacion", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(ACTUALIZACION_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case SLIDE:
			rowID = bchileDB.insert(
					DATABASE_SLIDE_TABLE, "slide", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(SLIDE_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);			
		case FINANCIERO:
			rowID = bchileDB.insert(
					DATABASE_FINANCIERO_TABLE, "financiero", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(FINANCIERO_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case CAJERO:
			rowID = bchileDB.insert(
					DATABASE_CAJERO_TABLE, "cajero", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(CAJERO_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);
		case DESTACADO:
			rowID = bchileDB.insert(
					DATABASE_DESTACADO_TABLE, "destacado", _initialValues);
			if (rowID > 0) {
				_uriResult = ContentUris.withAppendedId(DESTACADO_CONTENT_URI,
						rowID);
				break;
			}
			throw new SQLException("Failed to insert row into " + _uri);			
		default:
			// Item URIs also land here, because an insert needs a collection URI.
			throw new IllegalArgumentException("Unsupported URI: " + _uri);
		}
		return _uriResult;
	}

	/**
	 * Collection URIs pass where and whereArgs straight through, so a null or empty where removes
	 * every row of that table. Item URIs build key=segment and add the caller's clause as " AND
	 * (where)" only when it is non-empty. For example, BENEFICIO_ID with segment 3 and where
	 * "destacado=?" gives _id=3 AND (destacado=?), with whereArgs still bound to the ?. Returns
	 * the number of rows removed, which is 0 when nothing matched.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count;
		switch (uriMatcher.match(uri)) {
		case SUCURSALES:
			count = bchileDB.delete(DATABASE_SUCURSALES_TABLE, where,
					whereArgs);
			break;
		case SUCURSAL_ID:
			// segment is declared in this case and only assigned in the later ones. A switch body
			// is a single scope in Java, so moving or deleting this declaration breaks every later
			// item case.
			String segment = uri.getPathSegments().get(1);
			// The parentheses around the caller's clause keep an OR inside it from widening the
			// match past the single key taken from the URI.
			count = bchileDB
					.delete(DATABASE_SUCURSALES_TABLE, Sucursal.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case BENEFICIOS:
			count = bchileDB.delete(DATABASE_BENEFICIOS_TABLE, where,
					whereArgs);
			break;
		case BENEFICIO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_BENEFICIOS_TABLE, Beneficio.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case BENEFICIO_LOCALES:
			count = bchileDB.delete(DATABASE_BENEFICIOS_LOCALES_TABLE, where,
					whereArgs);
			break;
		case BENEFICIO_LOCAL_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_BENEFICIOS_LOCALES_TABLE, BeneficioLocal.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case MESAGOURMET:
			count = bchileDB.delete(DATABASE_MESAGOURMET_TABLE, where,
					whereArgs);
			break;
		case MESAGOURMET_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_MESAGOURMET_TABLE, Mesagourmet.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case MESAGOURMET_LOCALES:
			count = bchileDB.delete(DATABASE_MESAGOURMET_LOCALES_TABLE, where,
					whereArgs);
			break;
		case MESAGOURMET_LOCAL_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_MESAGOURMET_LOCALES_TABLE, MesagourmetLocal.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case ACTUALIZACIONES:
			count = bchileDB.delete(DATABASE_ACTUALIZACIONES_TABLE, where,
					whereArgs);
			break;
		case ACTUALIZACION_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_ACTUALIZACIONES_TABLE, Actualizacion.KEY_TABLAID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case SLIDE:
			count = bchileDB.delete(DATABASE_SLIDE_TABLE, where,
					whereArgs);
			break;
		case SLIDE_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_SLIDE_TABLE, Slide.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case FINANCIERO:
			count = bchileDB.delete(DATABASE_FINANCIERO_TABLE, where,
					whereArgs);
			break;
		case FINANCIERO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_FINANCIERO_TABLE, Financiero.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case CAJERO:
			count = bchileDB.delete(DATABASE_CAJERO_TABLE, where,
					whereArgs);
			break;
		case CAJERO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_CAJERO_TABLE, Cajero.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;
		case DESTACADO:
			count = bchileDB.delete(DATABASE_DESTACADO_TABLE, where,
					whereArgs);
			break;
		case DESTACADO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.delete(DATABASE_DESTACADO_TABLE, Destacado.KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""), whereArgs);
			break;			
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// The count comes straight from SQLiteDatabase.delete; no change notification is sent to
		// observers of the URI.
		return count;
	}

	/**
	 * Works the same way as delete: collection URIs apply values to the rows matching where (every
	 * row when where is empty), and item URIs prefix key=segment and AND the caller's clause in
	 * parentheses. Returns the number of rows changed, 0 when none matched, without throwing.
	 * Unknown URIs throw with an "Unknown URI" message rather than "Unsupported URI".
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count;
		switch (uriMatcher.match(uri)) {
		case SUCURSALES:
			count = bchileDB.update(DATABASE_SUCURSALES_TABLE, values, where,
					whereArgs);
			break;
		case SUCURSAL_ID:
			// Same shared declaration as in delete: the later item cases only assign segment, so
			// this line must stay in the first item case.
			String segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_SUCURSALES_TABLE, values,
							Sucursal.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		case BENEFICIOS:
			count = bchileDB.update(DATABASE_BENEFICIOS_TABLE, values, where,
					whereArgs);
			break;
		case BENEFICIO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_BENEFICIOS_TABLE, values,
							Beneficio.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		case BENEFICIO_LOCALES:
			count = bchileDB.update(DATABASE_BENEFICIOS_LOCALES_TABLE, values, where,
					whereArgs);
			break;
		case BENEFICIO_LOCAL_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_BENEFICIOS_LOCALES_TABLE, values,
							BeneficioLocal.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		case MESAGOURMET:
			count = bchileDB.update(DATABASE_MESAGOURMET_TABLE, values, where,
					whereArgs);
			break;
		case MESAGOURMET_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_MESAGOURMET_TABLE, values,
							Mesagourmet.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		case MESAGOURMET_LOCALES:
			count = bchileDB.update(DATABASE_MESAGOURMET_LOCALES_TABLE, values, where,
					whereArgs);
			break;
		case MESAGOURMET_LOCAL_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_MESAGOURMET_LOCALES_TABLE, values,
							MesagourmetLocal.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;			
		case ACTUALIZACIONES:
			count = bchileDB.update(DATABASE_ACTUALIZACIONES_TABLE, values, where,
					whereArgs);
		    // Only the two actualizaciones codes log their changed-row count, and they use a
		    // literal tag instead of TAG, so these lines appear apart from the schema messages.
		    Log.i("BChile", "actualizando " + DATABASE_ACTUALIZACIONES_TABLE + " registros modificados:" + count);
			break;
		case ACTUALIZACION_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_ACTUALIZACIONES_TABLE, values,
							Actualizacion.KEY_TABLAID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
		    Log.i("BChile", "actualizando " + DATABASE_ACTUALIZACIONES_TABLE + " registros modificados:" + count);
			break;
		case SLIDE:
			count = bchileDB.update(DATABASE_SLIDE_TABLE, values, where,
					whereArgs);
			break;
		case SLIDE_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_SLIDE_TABLE, values,
							Slide.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;		
		case FINANCIERO:
			count = bchileDB.update(DATABASE_FINANCIERO_TABLE, values, where,
					whereArgs);
			break;
		case FINANCIERO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_FINANCIERO_TABLE, values,
							Financiero.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		case CAJERO:
			count = bchileDB.update(DATABASE_CAJERO_TABLE, values, where,
					whereArgs);
			break;
		case CAJERO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_CAJERO_TABLE, values,
							Cajero.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;
		case DESTACADO:
			count = bchileDB.update(DATABASE_DESTACADO_TABLE, values, where,
					whereArgs);
			break;
		case DESTACADO_ID:
			segment = uri.getPathSegments().get(1);
			count = bchileDB
					.update(DATABASE_DESTACADO_TABLE, values,
							Destacado.KEY_ID
									+ "="
									+ segment
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
			break;			
		default:
			// Item and collection URIs are both handled above, so only unregistered URIs reach
			// this throw.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	/**
	 * Column names and positions for sucursales. Each *_COLUMN index is the column's place in
	 * DATABASE_CREATE1, which matches a cursor read with a null projection because that returns
	 * columns in table order; with any other projection, look up the KEY_ name with getColumnIndex
	 * instead. The key column is named _id, the name CursorAdapter requires.
	 */
	static class Sucursal{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int BANCO_COLUMN = 1;
		public static final int NOMBRE_COLUMN = 2;
		public static final int DIRECCION_COLUMN = 3;
		public static final int PREFERENCIAL_COLUMN = 4;
		public static final int COMUNA_COLUMN = 5;
		public static final int REGION_COLUMN = 6;
		public static final int LATITUDE_COLUMN = 7;
		public static final int LONGITUDE_COLUMN = 8;
		public static final int ATENCION_COLUMN = 9;
		public static final int TELEFONO_COLUMN = 10;
		public static final int LUGAR_EXTERNO_COLUMN = 11;
		public static final int RUBRO_COLUMN = 12;
		
		// Column keys
		public static final String KEY_ID = "_id";			
		public static final String KEY_BANCO = "banco";
		public static final String KEY_NOMBRE = "nombre";
		public static final String KEY_DIRECCION = "direccion";
		public static final String KEY_PREFERENCIAL = "preferencial";
		public static final String KEY_COMUNA = "comuna";
		public static final String KEY_REGION = "region";
		public static final String KEY_LOCATION_LAT = "latitude";
		public static final String KEY_LOCATION_LNG = "longitude";
		public static final String KEY_ATENCION = "atencion";
		public static final String KEY_TELEFONO = "telefono";
		public static final String KEY_LUGAR_EXTERNO = "lugarExterno";
		public static final String KEY_RUBRO = "rubro";		
	}
	
	/**
	 * Public, like Mesagourmet and unlike the other column classes here, so code outside this
	 * package can use it. Its positions follow DATABASE_CREATE2, from _id at 0 to legal at 12.
	 */
	public static class Beneficio{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int DESTACADO_COLUMN = 1;
		public static final int ENPRINCIPAL_COLUMN = 2;
		public static final int CATEGORIAID_COLUMN = 3;
		public static final int CATEGORIA_COLUMN = 4;
		public static final int SUBCATEGORIAID_COLUMN = 5;
		public static final int SUBCATEGORIA_COLUMN = 6;
		public static final int LOGOURL_COLUMN = 7;
		public static final int NOMBRE_COLUMN = 8;
		public static final int DESCRIPCION_COLUMN = 9;
		public static final int ATENCION_COLUMN = 10;
		public static final int DETALLE_COLUMN = 11;
		public static final int LEGAL_COLUMN = 12;
		
		// Column keys
		public static final String KEY_ID = "_id";			
		public static final String KEY_DESTACADO = "destacado";
		public static final String KEY_ENPRINCIPAL = "enPrincipal";
		public static final String KEY_CATEGORIAID = "categoriaId";
		public static final String KEY_CATEGORIA = "categoria";
		public static final String KEY_SUBCATEGORIAID = "subcategoriaId";
		public static final String KEY_SUBCATEGORIA = "subcategoria";
		public static final String KEY_LOGOURL = "logoUrl";
		public static final String KEY_NOMBRE = "nombre";
		public static final String KEY_DESCRIPCION = "descripcion";
		public static final String KEY_ATENCION = "atencion";
		public static final String KEY_DETALLE = "detalle";
		public static final String KEY_LEGAL = "legal";		
	}
	
	/**
	 * Positions follow DATABASE_CREATE3. beneficioID is the first column, so _id sits at 1 and a
	 * null-projection cursor must not be read with Beneficio's ID_COLUMN of 0.
	 */
	static class BeneficioLocal{
		 // Column projection
		public static final int BENEFICIOID_COLUMN = 0;
		public static final int ID_COLUMN = 1;	
		public static final int DIRECCION_COLUMN = 2;
		public static final int COMUNA_COLUMN = 3;
		public static final int REGION_COLUMN = 4;
		public static final int LATITUDE_COLUMN = 5;
		public static final int LONGITUDE_COLUMN = 6;
		public static final int TELEFONO_COLUMN = 7;
		
		// Column keys
		public static final String KEY_BENEFICIOID = "beneficioID";
		public static final String KEY_ID = "_id";
		public static final String KEY_DIRECCION = "direccion";
		public static final String KEY_COMUNA = "comuna";
		public static final String KEY_REGION = "region";
		public static final String KEY_LOCATION_LAT = "latitude";
		public static final String KEY_LOCATION_LNG = "longitude";
		public static final String KEY_TELEFONO = "telefono";
	}
	
	/**
	 * Same layout as Beneficio but without atencion, so DETALLE_COLUMN and LEGAL_COLUMN are one
	 * lower here (10 and 11 instead of 11 and 12). Code that reads both tables must use each
	 * class's own indices.
	 */
	public static class Mesagourmet{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int DESTACADO_COLUMN = 1;
		public static final int ENPRINCIPAL_COLUMN = 2;
		public static final int CATEGORIAID_COLUMN = 3;
		public static final int CATEGORIA_COLUMN = 4;
		public static final int SUBCATEGORIAID_COLUMN = 5;
		public static final int SUBCATEGORIA_COLUMN = 6;
		public static final int LOGOURL_COLUMN = 7;
		public static final int NOMBRE_COLUMN = 8;
		public static final int DESCRIPCION_COLUMN = 9;
		public static final int DETALLE_COLUMN = 10;
		public static final int LEGAL_COLUMN = 11;
		
		// Column keys
		public static final String KEY_ID = "_id";			
		public static final String KEY_DESTACADO = "destacado";
		public static final String KEY_ENPRINCIPAL = "enPrincipal";
		public static final String KEY_CATEGORIAID = "categoriaId";
		public static final String KEY_CATEGORIA = "categoria";
		public static final String KEY_SUBCATEGORIAID = "subcategoriaId";
		public static final String KEY_SUBCATEGORIA = "subcategoria";
		public static final String KEY_LOGOURL = "logoUrl";
		public static final String KEY_NOMBRE = "nombre";
		public static final String KEY_DESCRIPCION = "descripcion";
		public static final String KEY_DETALLE = "detalle";
		public static final String KEY_LEGAL = "legal";		
	}	
	
	/**
	 * Positions follow DATABASE_CREATE5: mesagourmetID at 0, _id at 1, and fourteen columns in
	 * all, ending with url at 13.
	 */
	static class MesagourmetLocal{
		// Column projection
		public static final int MESAGOURMETID_COLUMN = 0;
		public static final int ID_COLUMN = 1;	
		public static final int DIRECCION_COLUMN = 2;
		public static final int COMUNA_COLUMN = 3;
		public static final int REGION_COLUMN = 4;
		public static final int LATITUDE_COLUMN = 5;
		public static final int LONGITUDE_COLUMN = 6;
		public static final int TELEFONO_COLUMN = 7;
		public static final int WIFI_COLUMN = 8;
		public static final int ESTACIONAMIENTO_COLUMN = 9;
		public static final int FUMADORES_COLUMN = 10;
		public static final int MENUNINOS_COLUMN = 11;
		public static final int ATENCION_COLUMN = 12;
		public static final int URL_COLUMN = 13;
		
		// Column keys
		public static final String KEY_MESAGOURMETID = "mesagourmetID";
		public static final String KEY_ID = "_id";
		public static final String KEY_DIRECCION = "direccion";
		public static final String KEY_COMUNA = "comuna";
		public static final String KEY_REGION = "region";
		public static final String KEY_LOCATION_LAT = "latitude";
		public static final String KEY_LOCATION_LNG = "longitude";
		public static final String KEY_TELEFONO = "telefono";
		public static final String KEY_WIFI = "wifi";
		public static final String KEY_ESTACIONAMIENTO = "estacionamiento";
		public static final String KEY_FUMADORES = "fumadores";
		public static final String KEY_MENUNINOS = "menuninos";
		public static final String KEY_ATENCION = "atencion";
		public static final String KEY_URL = "url";
	}
	
	/**
	 * Positions follow DATABASE_CREATE6. This table has no _id column, so its cursors cannot feed
	 * a CursorAdapter directly. The sync column's actual name is sync12, as KEY_SYNCRONIZED holds
	 * it.
	 */
	static class Actualizacion{
		 // Column projection	
		public static final int TABLAID_COLUMN = 0;
		public static final int FECHA_COLUMN = 1;
		public static final int SYNCRONIZED_COLUMN = 2;	
		
		// Column keys
		public static final String KEY_TABLAID = "tablaID";
		public static final String KEY_FECHA = "fecha";	
		public static final String KEY_SYNCRONIZED = "sync12";
	}
	
	/**
	 * Positions follow DATABASE_CREATE7. Item lookups by query compare _id against the quoted path
	 * segment.
	 */
	static class Slide{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int URLIMAGEN_COLUMN = 1;
		public static final int DESTINOTIPO_COLUMN = 2;
		public static final int DESTINOVALUE_COLUMN = 3;
		
		// Column keys
		public static final String KEY_ID = "_id";
		public static final String KEY_URLIMAGEN = "urlImagen";
		public static final String KEY_DESTINOTIPO = "destinoTipo";
		public static final String KEY_DESTINOVALUE = "destinoValue";
	}
	
	/**
	 * Positions follow DATABASE_CREATE8. query sorts by orden at position 3 by default, while
	 * queryGroup sorts by _id at position 0.
	 */
	static class Financiero{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int DESCRIPCION_COLUMN = 1;
		public static final int VALOR_COLUMN = 2;
		public static final int ORDEN_COLUMN = 3;
		
		// Column keys
		public static final String KEY_ID = "_id";
		public static final String KEY_DESCRIPCION = "descripcion";
		public static final String KEY_VALOR = "valor";
		public static final String KEY_ORDEN = "orden";
	}
	
	/**
	 * Positions follow DATABASE_CREATE9, with numero_cajeros last at 9. The latitude and longitude
	 * positions (5 and 6) differ from Sucursal's 7 and 8, so the two tables cannot share one
	 * reader.
	 */
	static class Cajero{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int BANCO_COLUMN = 1;
		public static final int DIRECCION_COLUMN = 2;
		public static final int COMUNA_COLUMN = 3;
		public static final int REGION_COLUMN = 4;
		public static final int LATITUDE_COLUMN = 5;
		public static final int LONGITUDE_COLUMN = 6;
		public static final int HORARIO_COLUMN = 7;
		public static final int LUGAR_COLUMN = 8;
		public static final int NUMERO_CAJEROS_COLUMN = 9;
		
		// Column keys
		public static final String KEY_ID = "_id";
		public static final String KEY_BANCO = "banco";
		public static final String KEY_DIRECCION = "direccion";
		public static final String KEY_COMUNA = "comuna";
		public static final String KEY_REGION = "region";
		public static final String KEY_LOCATION_LAT = "latitude";
		public static final String KEY_LOCATION_LNG = "longitude";
		public static final String KEY_HORARIO = "horario";
		public static final String KEY_LUGAR = "lugar";
		public static final String KEY_NUMERO_CAJEROS = "numero_cajeros";
	}
	
	/**
	 * Positions follow DATABASE_CREATE10.
	 */
	static class Destacado{
		 // Column projection
		public static final int ID_COLUMN = 0;
		public static final int TITULO_COLUMN = 1;
		public static final int RESUMEN_COLUMN = 2;
		public static final int FECHA_COLUMN = 3;
		public static final int FOTOGRAFIA_CHICA_COLUMN = 4;
		public static final int FOTOGRAFIA_IPAD_COLUMN = 5;
		public static final int CUERPO_COLUMN = 6;
		public static final int LINK_URL_COLUMN = 7;
		public static final int LINK_VALUE_COLUMN = 8;
		/**
		 * Ten positions, 0 to 9, one for each column. A column appended to DATABASE_CREATE10 would
		 * take position 10 and needs its own constant and KEY_ name here.
		 */
		public static final int LEIDA_COLUMN = 9;		
		
		// Column keys
		public static final String KEY_ID = "_id";
		public static final String KEY_TITULO = "titulo";
		public static final String KEY_RESUMEN = "resumen";
		/**
		 * Only the column name fecha is shared with Actualizacion.KEY_FECHA; the two belong to
		 * different tables and hold different positions (3 here, 1 there).
		 */
		public static final String KEY_FECHA = "fecha";
		public static final String KEY_FOTOGRAFIA_CHICA = "fotografiaChica";
		public static final String KEY_FOTOGRAFIA_IPAD = "fotografiaIpad";
		public static final String KEY_CUERPO = "cuerpo";
		public static final String KEY_LINK_URL = "link_url";
		public static final String KEY_LINK_VALUE = "link_value";
		public static final String KEY_LEIDA = "leida";		
	}
}
