/*
 * Reads and writes the branch table at DBHelper.SUCURSAL_CONTENT_URI. Each method opens its own
 * DBHelper, runs its query or batch, closes the cursor and then the database, and returns plain
 * objects, so callers never hold an open handle. The list readers return null, not an empty list,
 * when nothing matches, so callers must check for null. saveSucursales replaces the whole table
 * with the list it is given, usually the one SucursalXmlParser builds.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/// <summary>
/// Herramientas para manejar objetos Sucursal
/// </summary>
public class SucursalDBAdapter {

	/// <summary>
	/// Obtiene la lista de comunas donde hay al menos 1 oficina, de una region
	/// </summary>    
	public static ArrayList<String> getComunas(Context ctx, String filteredRegion) {
		// Stays null when the query returns no rows.
		ArrayList<String> list = null;
		
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		
		String[] campos = new String[] { "comuna" };
		String where = "region = ?";
	    String[] where_args = new String[] { filteredRegion };
	    
	    Uri uri = DBHelper.SUCURSAL_CONTENT_URI;
	    // The region is bound through the ? placeholder, so a name containing quotes needs no
	    // escaping.
	    Cursor cursor = dbhelper.queryGroup(uri, campos, where, where_args, "comuna", "comuna", null);

	    // An empty cursor makes moveToFirst return false, so the method returns null.
	    if (cursor.moveToFirst()) {
    		list = new ArrayList<String>();
        	do {
        		list.add(cursor.getString(0));
	        } while(cursor.moveToNext());
	    }

	    // The cursor is closed before the database it reads from.
	    cursor.close();
	    dbhelper.closeDatabase();
	    
	    return list;
	}
	
	/// <summary>
	/// Obtiene la lista de regiones donde hay al menos 1 oficina
	/// </summary>    
	public static ArrayList<String> getRegiones(Context ctx) {
		ArrayList<String> list = null;
		
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		
		String[] campos = new String[] { "region" };
		String where = null;
	    String[] where_args = null;
	    
	    Uri uri = DBHelper.SUCURSAL_CONTENT_URI;
	    // No filter here, so every region that appears in the table is returned.
	    Cursor cursor = dbhelper.queryGroup(uri, campos, where, where_args, "region", "region", null);

	    if (cursor.moveToFirst()) {
    		list = new ArrayList<String>();
        	do {
        		list.add(cursor.getString(0));
	        } while(cursor.moveToNext());
	    }

	    cursor.close();
	    dbhelper.closeDatabase();
	    
	    return list;
	}

	
	/// <summary>
	/// Retorna el numero de sucursales registradas en la base de datos
	/// </summary>
	public static long countSucursales(Context ctx) {
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);	
		long count = dbhelper.getCount(DBHelper.SUCURSAL_CONTENT_URI, ctx);
		dbhelper.closeDatabase();
		
		Log.i("BChile", "Sucursales recordcount:" + count);
		return count;
	}
	
	/// <summary>
	/// Obtiene Sucursal a partir de su id
	/// </summary>
	public static SucursalItem getSucursal(Context ctx, int id) {
		SucursalItem sucursal = null;
		
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		
		// The id is an int, so building the clause by concatenation needs no escaping. With a null
		// projection every column is returned, which the fixed column indexes below require.
		String where = "_id = " + String.valueOf(id);
		Cursor cursor = dbhelper.query(DBHelper.SUCURSAL_CONTENT_URI, null, where, null, null);

	    if (cursor.moveToFirst()) {
	    	// Columns are read by index from DBHelper.Sucursal, so these reads depend on the
	    	// table's column order matching those constants.
	    	String banco = cursor.getString(DBHelper.Sucursal.BANCO_COLUMN);
	    	String nombre = cursor.getString(DBHelper.Sucursal.NOMBRE_COLUMN);
	    	String direccion = cursor.getString(DBHelper.Sucursal.DIRECCION_COLUMN);
	    	String preferencial = cursor.getString(DBHelper.Sucursal.PREFERENCIAL_COLUMN);
	    	String comuna = cursor.getString(DBHelper.Sucursal.COMUNA_COLUMN);
	    	String region = cursor.getString(DBHelper.Sucursal.REGION_COLUMN);
	    	double latitud = cursor.getDouble(DBHelper.Sucursal.LATITUDE_COLUMN);
	    	double longitud = cursor.getDouble(DBHelper.Sucursal.LONGITUDE_COLUMN);
	    	String atencion = cursor.getString(DBHelper.Sucursal.ATENCION_COLUMN);
	    	String telefono = cursor.getString(DBHelper.Sucursal.TELEFONO_COLUMN);
	    	String lugar_externo = cursor.getString(DBHelper.Sucursal.LUGAR_EXTERNO_COLUMN);
	    	String rubro = cursor.getString(DBHelper.Sucursal.RUBRO_COLUMN);

	    	// The id is the requested int turned into text, for example 42 becomes "42", not a
	    	// value read back from the row.
	    	sucursal = new SucursalItem("" + id, banco, nombre, direccion, preferencial, comuna, region, latitud, longitud, atencion, telefono, lugar_externo, rubro);
	    }

	    cursor.close();
	    dbhelper.closeDatabase();

		return sucursal;
	}

	
	
	/// <summary>
	/// Obtiene lista de sucursales
	/// </summary>
	public static ArrayList<SucursalItem> getSucursalesXRegion(Context ctx, String region) {
		String where = "region = ?";
	    String[] where_args = new String[] { region };
	    return getSucursales(ctx, where, where_args);
	}

	/// <summary>
	/// Obtiene lista de sucursales
	/// </summary>
	public static ArrayList<SucursalItem> getSucursalesXComuna(Context ctx, String comuna) {
		String where = "comuna = ?";
	    String[] where_args = new String[] { comuna };
	    return getSucursales(ctx, where, where_args);
	}
	
	/// <summary>
	/// Obtiene lista de sucursales
	/// </summary>
	public static ArrayList<SucursalItem> getSucursales(Context ctx, String where, String[] where_args) {
		// Both filter helpers delegate here; the where clause and its arguments go to the query
		// unchanged, and the same null-on-empty rule applies.
		ArrayList<SucursalItem> list = null;
		
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		
		Cursor cursor = dbhelper.query(DBHelper.SUCURSAL_CONTENT_URI, null, where, where_args, null);

	    if (cursor.moveToFirst()) {
    		list = new ArrayList<SucursalItem>();
        	do {
		    	// Unlike getSucursal, each item's id is read from the row's ID_COLUMN.
		    	String id = cursor.getString(DBHelper.Sucursal.ID_COLUMN);
		    	String banco = cursor.getString(DBHelper.Sucursal.BANCO_COLUMN);
		    	String nombre = cursor.getString(DBHelper.Sucursal.NOMBRE_COLUMN);
		    	String direccion = cursor.getString(DBHelper.Sucursal.DIRECCION_COLUMN);
		    	String preferencial = cursor.getString(DBHelper.Sucursal.PREFERENCIAL_COLUMN);
		    	String comuna = cursor.getString(DBHelper.Sucursal.COMUNA_COLUMN);
		    	String region = cursor.getString(DBHelper.Sucursal.REGION_COLUMN);
		    	double latitud = cursor.getDouble(DBHelper.Sucursal.LATITUDE_COLUMN);
		    	double longitud = cursor.getDouble(DBHelper.Sucursal.LONGITUDE_COLUMN);
		    	String atencion = cursor.getString(DBHelper.Sucursal.ATENCION_COLUMN);
		    	String telefono = cursor.getString(DBHelper.Sucursal.TELEFONO_COLUMN);
		    	String lugar_externo = cursor.getString(DBHelper.Sucursal.LUGAR_EXTERNO_COLUMN);
		    	String rubro = cursor.getString(DBHelper.Sucursal.RUBRO_COLUMN);
        		
       			list.add( new SucursalItem(id, banco, nombre, direccion, preferencial, comuna, region, latitud, longitud, atencion, telefono, lugar_externo, rubro));
	        } while(cursor.moveToNext());
	    }

	    cursor.close();
	    dbhelper.closeDatabase();

		return list;
	}



	/**
	 * A null list does nothing and leaves the table as it is; an empty list only empties the
	 * table.
	 */
	public static void saveSucursales(ArrayList<SucursalItem> sucursales, Context ctx) {
		if (sucursales != null) {
			DBHelper dbhelper = new DBHelper();
			dbhelper.openDatabase(ctx);
			
			// Delete All		
		    dbhelper.delete(DBHelper.SUCURSAL_CONTENT_URI, null, null);

		    // Add
			for(int i = 0; i < sucursales.size(); i++){
				SucursalItem si = sucursales.get(i);

				// All rows were deleted first, so this lookup only finds ids inserted earlier in
				// this same loop. A duplicate id therefore keeps its first occurrence: ids 5, 7, 5
				// store rows 5 and 7, and the second 5 is skipped.
				String w = "_id = ?";
				String[] w_args = new String[] { si.getId() };

				boolean nuevaSucursal = false;
				Cursor cursor = dbhelper.query(DBHelper.SUCURSAL_CONTENT_URI, null, w, w_args, null);
			    if (cursor.getCount() == 0)
			    	nuevaSucursal = true;
			    cursor.close();
	
			    if (nuevaSucursal) {
					ContentValues values = new ContentValues();
					// These column names must match the columns behind the DBHelper.Sucursal
					// indexes that getSucursal and getSucursales read back.
					values.put("_id", si.getId());
					values.put("banco", si.getBanco());
					values.put("nombre", si.getNombre());
					values.put("direccion", si.getDireccion());			
					values.put("preferencial", si.getPreferencial());
					values.put("comuna", si.getComuna());
					values.put("region", si.getRegion());
					values.put("latitude", si.getLatitud());
					values.put("longitude", si.getLongitud());
					values.put("atencion", si.getAtencion());
					values.put("telefono", si.getTelefono());
					values.put("lugarExterno", si.getLugar_externo());
					values.put("rubro", si.getRubro());
	
					dbhelper.insert(DBHelper.SUCURSAL_CONTENT_URI, values);
			    }

			}
			
		    dbhelper.closeDatabase();
		}
	}
	
	
}
