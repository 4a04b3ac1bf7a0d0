/*
 * Static helpers over the Mesagourmet locales table through DBHelper: the distinct regions, the
 * comunas within a region, a record count, one local by id, locales filtered by mesagourmetID,
 * region or comuna, and a save that replaces the whole table. The three filtered getters each
 * build a one-parameter selection and delegate to getLocales, which turns every cursor row into a
 * LocalItem. Each call opens and closes its own DBHelper. The getters return null rather than an
 * empty list when nothing matches.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class MesagourmetLocalDBAdapter {
	
	/**
	 * The region is bound as a selection argument instead of being concatenated. The method
	 * returns null when no local is in that region.
	 */
	public static ArrayList<String> getComunas(Context cx, String region) {
		ArrayList<String> retorno = null;
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
	
		String[] projection = new String[] {"comuna"};
		String selection = "region = ?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = region;
		
		Cursor c = dbHelper.queryGroup(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, projection, selection, selectionArgs, "comuna", "comuna", null );
		if (c.moveToFirst()){
			retorno = new ArrayList<String>();
			do {
				// Column 0 is the only projected column, comuna.
				retorno.add(c.getString(0));
			}while (c.moveToNext() == true);			
		}
		c.close();
		
		dbHelper.closeDatabase();
		
		return retorno;
		
	}

	/**
	 * Same pattern as getComunas, without a filter. Only the region column is projected, and null
	 * is returned when the table is empty.
	 */
	public static ArrayList<String> getRegiones(Context cx) {
		ArrayList<String> retorno = null;
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		
		String[] projection = new String[] {"region"};
		
		Cursor c = dbHelper.queryGroup(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, projection, null, null, "region", "region", null );
		if (c.moveToFirst()){
			retorno = new ArrayList<String>();
			do {
				retorno.add(c.getString(0));
			}while (c.moveToNext() == true);			
		}
		
		c.close();
		
		dbHelper.closeDatabase();
		
		return retorno;
	}
	
	/**
	 * Opens a dedicated connection for the count and logs it before returning.
	 */
	public static long countLocales(Context cx){
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		
		long retorno = dbHelper.getCount(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, cx);
		dbHelper.closeDatabase();
		Log.i("BChile","MESAGOURMET Locales recordcount:" + retorno);

		return retorno;
	}
	
	/**
	 * Returns null when no row matches. The local id comes from the argument, while the owning
	 * mesagourmet id is read from the row.
	 */
	public static LocalItem getLocal(Context cx, int localID) {
		LocalItem retorno = null;
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		
		String[] projection = null;
		String selection = "_id = " + localID ;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor c = dbHelper.query(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		
		if (c.moveToFirst()){
			int mesagourmetID = c.getInt(DBHelper.MesagourmetLocal.MESAGOURMETID_COLUMN);
			String direccion = c.getString(DBHelper.MesagourmetLocal.DIRECCION_COLUMN);
			String comuna = c.getString(DBHelper.MesagourmetLocal.COMUNA_COLUMN);
			String region = c.getString(DBHelper.MesagourmetLocal.REGION_COLUMN);
			double latitud = c.getDouble(DBHelper.MesagourmetLocal.LATITUDE_COLUMN);
			double longitud = c.getDouble(DBHelper.MesagourmetLocal.LONGITUDE_COLUMN);
			String telefono = c.getString(DBHelper.MesagourmetLocal.TELEFONO_COLUMN);
			String wifi = c.getString(DBHelper.MesagourmetLocal.WIFI_COLUMN);
			String estacionamiento = c.getString(DBHelper.MesagourmetLocal.ESTACIONAMIENTO_COLUMN);
			String fumadores = c.getString(DBHelper.MesagourmetLocal.FUMADORES_COLUMN);
			String menuninos = c.getString(DBHelper.MesagourmetLocal.MENUNINOS_COLUMN);
			String atencion = c.getString(DBHelper.MesagourmetLocal.ATENCION_COLUMN);
			String url = c.getString(DBHelper.MesagourmetLocal.URL_COLUMN);
			
			retorno = new LocalItem(mesagourmetID, localID, direccion, comuna,
					region, latitud, longitud, telefono, wifi,
					estacionamiento, fumadores, menuninos, atencion, url);
			
		}
		c.close();
		
		dbHelper.closeDatabase();
		
		return retorno;
	}
	
	public static ArrayList<LocalItem> getLocalesXMesagourmet(Context cx, int beneficio) {
		String selection = "mesagourmetID = ?";
		String[] selectionArgs = new String[1];
		// The int is turned into text for the bound argument; for example, 12 becomes "12".
		selectionArgs[0] = "" + beneficio;
		
		return getLocales(cx, selection, selectionArgs);
	}

	public static ArrayList<LocalItem> getLocalesXRegion(Context cx, String region) {
		String selection = "region = ?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = region;

		return getLocales(cx, selection, selectionArgs);
	}

	public static ArrayList<LocalItem> getLocalesXComuna(Context cx, String comuna) {
		String selection = "comuna = ?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = comuna;

		return getLocales(cx, selection, selectionArgs);
	}

	/**
	 * The selection and its arguments are passed through unchanged, so each placeholder in
	 * selection needs one entry in selectionArgs.
	 */
	public static ArrayList<LocalItem> getLocales(Context cx, String selection, String[] selectionArgs) {
		ArrayList<LocalItem> retorno = null;
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		
		String[] projection = null;

		String sortOrder = null;			
		Cursor c = dbHelper.query(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		
		// Returns null instead of an empty list when nothing matches, so each filtered getter can
		// also return null.
		if (c.moveToFirst()){
			retorno = new ArrayList<LocalItem>();
			do {
				int mesagourmetID = c.getInt(DBHelper.MesagourmetLocal.MESAGOURMETID_COLUMN); 
				int localID = c.getInt(DBHelper.MesagourmetLocal.ID_COLUMN);
				String direccion = c.getString(DBHelper.MesagourmetLocal.DIRECCION_COLUMN);
				String comuna = c.getString(DBHelper.MesagourmetLocal.COMUNA_COLUMN);
				String region = c.getString(DBHelper.MesagourmetLocal.REGION_COLUMN);
				double latitud = c.getDouble(DBHelper.MesagourmetLocal.LATITUDE_COLUMN);
				double longitud = c.getDouble(DBHelper.MesagourmetLocal.LONGITUDE_COLUMN);
				String telefono = c.getString(DBHelper.MesagourmetLocal.TELEFONO_COLUMN);
				String wifi = c.getString(DBHelper.MesagourmetLocal.WIFI_COLUMN);
				String estacionamiento = c.getString(DBHelper.MesagourmetLocal.ESTACIONAMIENTO_COLUMN);
				String fumadores = c.getString(DBHelper.MesagourmetLocal.FUMADORES_COLUMN);
				String menuninos = c.getString(DBHelper.MesagourmetLocal.MENUNINOS_COLUMN);
				String atencion = c.getString(DBHelper.MesagourmetLocal.ATENCION_COLUMN);
				String url = c.getString(DBHelper.MesagourmetLocal.URL_COLUMN);
				
				LocalItem local = new LocalItem(mesagourmetID, localID, direccion, comuna,
						region, latitud, longitud, telefono, wifi,
						estacionamiento, fumadores, menuninos, atencion, url);
				
				retorno.add(local);
				
			}while (c.moveToNext() == true);			
		}
		c.close();
		
		dbHelper.closeDatabase();

		return retorno;
	}
	
	/**
	 * A null list leaves the table untouched. An empty list deletes every row and inserts nothing.
	 */
	public static void saveLocales(ArrayList<LocalItem> locales, Context cx) {
		//Si no hay registros, borrar anteriores!
		if (locales != null){
			DBHelper dbHelper = new DBHelper();
			dbHelper.openDatabase(cx);
			//Se eliminan todos los registros previo al insert
			dbHelper.delete(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI,null,null);
			
			for (int i=0; i < locales.size(); i++){
				LocalItem si = locales.get(i);
				//Insertar en BD
				Cursor c;
				boolean nuevoLocal = false;
				
				// An id of 0 is inserted without any lookup. Locals built by
				// MesagourmetXmlParser.addNewLocal always carry id 0, so every parsed local is
				// inserted, including duplicates.
				if (si.getId() == 0){
					nuevoLocal = true;
				}else{
					// The table was just cleared, so this lookup only finds rows inserted earlier
					// in this loop. Because _id is never written below, a nonzero id is used only
					// for this check.
					String where = "_id = " + si.getId() ;
					c = dbHelper.query(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, null, where, null, null);
					//solo si no hay un registro para el local (segun el id) entonces agregar un nuevo fila
					if (c.getCount() == 0){
						nuevoLocal = true;
					}
					c.close();
				}
				
				if (nuevoLocal){
					ContentValues values = new ContentValues();
					values.put("mesagourmetID", si.getBeneficioID());
					values.put("direccion", si.getDireccion());
					values.put("comuna", si.getComuna());
					values.put("region", si.getRegion());
					// The latitude and longitude column names must match the ones read by
					// LATITUDE_COLUMN and LONGITUDE_COLUMN in the getters.
					values.put("latitude", si.getLatitud());
					values.put("longitude", si.getLongitud());
					values.put("telefono", si.getTelefono());
					values.put("wifi", si.getWifi());
					values.put("estacionamiento", si.getEstacionamiento());
					values.put("fumadores", si.getFumadores());
					values.put("menuninos", si.getMenuninos());
					values.put("atencion", si.getAtencion());
					values.put("url", si.getUrl());
					dbHelper.insert(DBHelper.MESAGOURMET_LOCAL_CONTENT_URI, values);
				}
							
			}
			dbHelper.closeDatabase();

		}
	}
}
