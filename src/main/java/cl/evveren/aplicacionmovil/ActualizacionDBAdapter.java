/*
 * Reads and writes the rows of the update table reached through
 * DBHelper.ACTUALIZACION_CONTENT_URI, where each row holds a tablaID, a fecha and an integer
 * sync12 flag. Every method opens its own DBHelper, does its query or writes, and closes it before
 * returning, so no connection is shared between calls. saveActualizaciones takes a
 * tablaID-to-fecha map and marks a table as synchronized only when its new fecha equals the stored
 * one; getSyncronized and changeStatusSyncronized read and set that flag.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActualizacionDBAdapter {
	
	/**
	 * sync12 is stored as an integer, so these two values stand for true and false in every read
	 * and write of it.
	 */
	private static final int SQLITE_TRUE = 1;
	private static final int SQLITE_FALSE = 0;
	
	public static long countActualizaciones(Context context) {
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(context);
		long records = dbhelper.getCount(DBHelper.ACTUALIZACION_CONTENT_URI, context);
		dbhelper.closeDatabase();
		
		Log.i("BChile", "Actualizacion recordcount:" + records);
		return records;
	}
	
	public static boolean getSyncronized (Context context, String tablaID){
		boolean syncronized = false;
		DBHelper dbhelper = new DBHelper();		
		dbhelper.openDatabase(context);
		
		String where = "tablaID = ?"; 
		String[] key = {tablaID};
		Cursor cursor = dbhelper.query(DBHelper.ACTUALIZACION_CONTENT_URI, null, 
				where, key, null);
		
		// Only the first matching row is read; a tablaID with no row reports false, the same as an
		// unsynchronized one.
		if (cursor.moveToFirst()){
			syncronized = cursor.getInt(DBHelper.Actualizacion.SYNCRONIZED_COLUMN) == SQLITE_TRUE;
		}
		
		cursor.close();
		dbhelper.closeDatabase();
		
		Log.i ("BChile",  tablaID + " syncronized: " + syncronized);
		return syncronized;
	}
	
	public static Map<String, String> getActualizaciones (Context context, String where, String[] key) 
	{
		Map<String, String> actualizaciones=null;
		DBHelper dbhelper = new DBHelper();		
		dbhelper.openDatabase(context);
		
		Cursor cursor = dbhelper.query(DBHelper.ACTUALIZACION_CONTENT_URI, 
				null, where, key, null);
		
		// When the query finds no row the method returns null rather than an empty map, so callers
		// must check for null. A tablaID seen twice keeps the fecha of the later row.
		if (cursor.moveToFirst()) {
			actualizaciones = new HashMap<String, String>();
			do {
				String id = cursor.getString(DBHelper.Actualizacion.TABLAID_COLUMN);
				String fecha = cursor.getString(DBHelper.Actualizacion.FECHA_COLUMN);
				actualizaciones.put(id, fecha);
			}while (cursor.moveToNext());
		}
		
		cursor.close();
		dbhelper.closeDatabase();
		return actualizaciones;
	}
	
	public static void saveActualizaciones (Map<String, String> actualizaciones, 
			Context context){
		if (actualizaciones != null){
			DBHelper dbhelper = new DBHelper();
			dbhelper.openDatabase(context);
			Iterator<Map.Entry<String,String>> actual = actualizaciones.entrySet().iterator();
			while (actual.hasNext()){
				Map.Entry<String,String> entry = actual.next();
				
				String where = "tablaID = ?"; 
				String[] key = {entry.getKey()};
				boolean nuevoRegistro = false;
				int sync12 = SQLITE_FALSE;

				Cursor cursor = dbhelper.query (DBHelper.ACTUALIZACION_CONTENT_URI, null, where, key, null);
				
				// No stored row means a new table: it is inserted with sync12 at 0, so it still
				// counts as needing synchronization.
				if (cursor.getCount() == 0) {
					Log.w ("BChile", "Actualizaciones, nuevo registro |" + entry.getKey() + "|");
					nuevoRegistro = true;
					sync12 = SQLITE_FALSE;
				} else {
					Log.w ("BChile", "Actualizaciones, registros: |" + cursor.getCount() + "|");
					cursor.moveToFirst();
					String fechaAnterior = cursor.getString(DBHelper.Actualizacion.FECHA_COLUMN);
					// Dates are compared after trimming, so " 7 " and "7" match and set sync12 to
					// 1; any other difference leaves it at 0, and the update below then clears a
					// flag that was set before.
					if (entry.getValue().trim().equals(fechaAnterior.trim())){
						sync12 = SQLITE_TRUE;
					}
				}
				cursor.close();
				Log.w ("BChile", "Actualizaciones, " + entry.getKey() + " " + sync12);
				
				ContentValues data = new ContentValues();
				data.put("tablaID", entry.getKey());
				data.put("fecha", entry.getValue());
				data.put("sync12", sync12);
				
				
				// The row is rewritten with fecha and flag together, so the stored fecha becomes
				// the one just compared against.
				if (nuevoRegistro){
					dbhelper.insert(DBHelper.ACTUALIZACION_CONTENT_URI, data);
				}else {
					String whereUpdate = "tablaID = ?"; 
					String[] keyUpdate = {entry.getKey()};
					dbhelper.update(DBHelper.ACTUALIZACION_CONTENT_URI, data, whereUpdate, keyUpdate);
				}
				
			}
			dbhelper.closeDatabase();
		}			
	}	

	/**
	 * Sets only the sync12 column of the rows with this tablaID, leaving fecha untouched.
	 */
	public static void changeStatusSyncronized(String tablaID, boolean status, Context context) {
		DBHelper dbhelper = new DBHelper();		
		dbhelper.openDatabase(context);
		
		ContentValues data = new ContentValues();
		
		if (status){
			data.put("sync12", SQLITE_TRUE);
		}else {
			data.put("sync12", SQLITE_FALSE);
		}
		
		String where = "tablaID = ?"; 
		String[] key = {tablaID};
		
		dbhelper.update(DBHelper.ACTUALIZACION_CONTENT_URI, data, where, key);
		dbhelper.closeDatabase();
	}
}
