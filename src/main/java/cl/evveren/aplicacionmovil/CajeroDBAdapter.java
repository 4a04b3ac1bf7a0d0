/*
 * Static read and write helpers for the local ATM table at DBHelper.CAJERO_CONTENT_URI. Each call
 * opens its own DBHelper, runs its query, and copies rows into Strings or CajeroItem objects. It
 * closes the cursor and the database before returning, so no connection is held between calls. The
 * filtered list methods only build a selection with its arguments and hand it to getCajeros. List
 * queries return null rather than an empty list when no row matches, and saveCajeros replaces the
 * whole table with the given list.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class CajeroDBAdapter {

	/** OBTENER DATOS */
	public static ArrayList<String> getComunas(Context ctx, String region) {

		ArrayList<String> comunas = null;

		DBHelper dbManager = new DBHelper();
		dbManager.openDatabase(ctx);

		String[] columns = { "comuna" };

		String selection = "region = ?";
		String[] selectionArgs = { region };

		Uri toQuery = DBHelper.CAJERO_CONTENT_URI;

		Cursor resultSet = dbManager.queryGroup(toQuery, columns, selection,
				selectionArgs, "comuna", "comuna", null);
		if (resultSet.moveToFirst()) {
			comunas = new ArrayList<String>();
			do {
				String comuna = resultSet.getString(0);
				comunas.add(comuna);
			} while (resultSet.moveToNext());
		}
		resultSet.close();

		dbManager.closeDatabase();

		return comunas;

	}

	/** OBTENER LAS REGIONES */
	public static ArrayList<String> getRegiones(Context ctx) {

		ArrayList<String> regiones = null;

		DBHelper dbManager = new DBHelper();
		dbManager.openDatabase(ctx);

		String[] columns = { "region" };

		String selection = null;
		String[] selectionArgs = null;

		Uri toQuery = DBHelper.CAJERO_CONTENT_URI;

		Cursor resultSet = dbManager.queryGroup(toQuery, columns, selection,
				selectionArgs, "region", "region", null);
		if (resultSet.moveToFirst()) {
			regiones = new ArrayList<String>();
			do {
				String region = resultSet.getString(0);
				regiones.add(region);
			} while (resultSet.moveToNext());
		}
		resultSet.close();

		dbManager.closeDatabase();

		return regiones;

	}

	/** CONTROL */
	public static long countCajeros(Context ctx) {
		DBHelper dbManager = new DBHelper();
		dbManager.openDatabase(ctx);
		long c = dbManager.getCount(DBHelper.CAJERO_CONTENT_URI, ctx);
		dbManager.closeDatabase();
		Log.i("BChile", "Cajeros recordcount:" + c);
		return c;
	}
	
	/**
	 * Reads one row by primary key; the id is an int, so the selection is built by concatenation
	 * without an argument array. Returns null if no row has that id.
	 */
	public static CajeroItem getCajero(Context ctx, int id) {
		CajeroItem item = null;
		
		DBHelper dbManager = new DBHelper();
		dbManager.openDatabase(ctx);
		
		String selection = "_id = "+ id;
		Cursor resultSet = dbManager.query(DBHelper.CAJERO_CONTENT_URI, null, selection,
				null, null);
		if (resultSet.moveToFirst()) {
				
			
			// Columns are read by the fixed indices in DBHelper.Cajero, so the table's column
			// order must match those constants. The id comes from the argument, not the row.
			String banco = resultSet.getString(DBHelper.Cajero.BANCO_COLUMN);
			String direccion = resultSet.getString(DBHelper.Cajero.DIRECCION_COLUMN);
			String comuna = resultSet.getString(DBHelper.Cajero.COMUNA_COLUMN);
			String region = resultSet.getString(DBHelper.Cajero.REGION_COLUMN);
			double lat = resultSet.getDouble(DBHelper.Cajero.LATITUDE_COLUMN);
			double lon = resultSet.getDouble(DBHelper.Cajero.LONGITUDE_COLUMN);
			String horario = resultSet.getString(DBHelper.Cajero.HORARIO_COLUMN);
			String lugar = resultSet.getString(DBHelper.Cajero.LUGAR_COLUMN);
			int numero_cajeros = resultSet.getInt(DBHelper.Cajero.NUMERO_CAJEROS_COLUMN);
			
			item = new CajeroItem(id, banco, direccion, comuna, region,
					lat, lon, horario, lugar, numero_cajeros);			
		}
		resultSet.close();
		
		dbManager.closeDatabase();
		
		return item;
		
	}

	public static ArrayList<CajeroItem> getCajerosXEvveRen(Context ctx) {

		ArrayList<CajeroItem> items = null;

		// Both own bank codes, in any case, as CajeroItem.isEvveRen accepts them.
		String filtro = "upper(banco) = ? or upper(banco) = ?";
		String[] selectionArgs = { "BCH", "BEC" };

		items = getCajeros(ctx, filtro, selectionArgs);

		return items;
	}

	public static ArrayList<CajeroItem> getCajerosXRegion(Context ctx, String region) {

		ArrayList<CajeroItem> items = null;

		String filtro = "region = ?";
		String[] selectionArgs = { region };

		items = getCajeros(ctx, filtro, selectionArgs);

		return items;
	}

	public static ArrayList<CajeroItem> getCajerosXComuna(Context ctx,
			String comuna) {

		ArrayList<CajeroItem> items = null;

		String filtro = "comuna = ?";
		String[] selectionArgs = { comuna };

		items = getCajeros(ctx, filtro, selectionArgs);

		return items;
	}

	/**
	 * Shared reader behind the filtered methods; a null selection returns every ATM. Each row
	 * becomes a CajeroItem built from the same column indices as getCajero, and the list stays
	 * null when nothing matches.
	 */
	public static ArrayList<CajeroItem> getCajeros(Context ctx,
			String selection, String[] selectionArgs) {

		
		ArrayList<CajeroItem> cajeroList = null;

		DBHelper dbManager = new DBHelper();
		dbManager.openDatabase(ctx);

		
		Cursor resultSet = dbManager.query(DBHelper.CAJERO_CONTENT_URI, null, selection,
				selectionArgs, null);
		if (resultSet.moveToFirst()) {
			cajeroList = new ArrayList<CajeroItem>();
			do {
				int id = resultSet.getInt(DBHelper.Cajero.ID_COLUMN);
				String banco = resultSet.getString(DBHelper.Cajero.BANCO_COLUMN);
				String direccion = resultSet.getString(DBHelper.Cajero.DIRECCION_COLUMN);
				String comuna = resultSet.getString(DBHelper.Cajero.COMUNA_COLUMN);
				String region = resultSet.getString(DBHelper.Cajero.REGION_COLUMN);
				double lat = resultSet.getDouble(DBHelper.Cajero.LATITUDE_COLUMN);
				double lon = resultSet.getDouble(DBHelper.Cajero.LONGITUDE_COLUMN);
				String horario = resultSet.getString(DBHelper.Cajero.HORARIO_COLUMN);
				String lugar = resultSet.getString(DBHelper.Cajero.LUGAR_COLUMN);
				int numero_cajeros = resultSet.getInt(DBHelper.Cajero.NUMERO_CAJEROS_COLUMN);
				
				
				CajeroItem cajeroItem = new CajeroItem(id, banco, direccion, comuna, region,
						lat, lon, horario, lugar, numero_cajeros);
				cajeroList.add(cajeroItem);
			} while (resultSet.moveToNext());
		}
		resultSet.close();

		dbManager.closeDatabase();

		return cajeroList;

	}

	/** GUARDAR DATOS */
	public static void saveCajeros(ArrayList<CajeroItem> cajerosList, Context ctx) {

		// A null list leaves the table untouched, while an empty list still clears it.
		if(cajerosList != null){
			DBHelper dbManager = new DBHelper();
			dbManager.openDatabase(ctx);
			
			// The table is emptied first, so the existence check below only finds ids repeated
			// earlier in this same list. Example: ids 7, 9, 7 insert two rows, keeping the first
			// item with id 7.
			dbManager.delete(DBHelper.CAJERO_CONTENT_URI, null, null);
			
			for (int i = 0; i < cajerosList.size(); i++) {
				
				boolean nuevo = false;
	
				CajeroItem cajeroItem = cajerosList.get(i);
				String selection = "_id = " + cajeroItem.getId();
				
				Cursor cursor = dbManager.query(DBHelper.CAJERO_CONTENT_URI, null,
						selection, null, null);
				if (cursor.getCount() == 0) {
					nuevo = true;
				}
				cursor.close();
	
				if (nuevo) {
					ContentValues values = new ContentValues();
					values.put("_id", cajeroItem.getId());
					values.put("banco", cajeroItem.getBanco());
					values.put("direccion", cajeroItem.getDireccion());
					values.put("comuna", cajeroItem.getComuna());
					values.put("region", cajeroItem.getRegion());
					values.put("latitude", cajeroItem.getLatitud());
					values.put("longitude", cajeroItem.getLongitud());
					values.put("horario", cajeroItem.getHorario());					
					values.put("lugar", cajeroItem.getLugar());
					values.put("numero_cajeros", cajeroItem.getNumeroCajeros());
					// Keys must match the table's column names; latitude and longitude are stored
					// from getLatitud and getLongitud.
					dbManager.insert(DBHelper.CAJERO_CONTENT_URI, values);
				}
			}
		dbManager.closeDatabase();
		}
	}

	/**
	 * Deletes every ATM row with no selection, and unlike saveCajeros it inserts nothing.
	 */
	public static void clearCajeros(Context ctx) {

		DBHelper dbManager = new DBHelper();
		dbManager.openDatabase(ctx);

		dbManager.delete(DBHelper.CAJERO_CONTENT_URI, null, null);
		dbManager.closeDatabase();

	}
}
