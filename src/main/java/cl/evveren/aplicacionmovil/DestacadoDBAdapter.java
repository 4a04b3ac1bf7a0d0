/*
 * Reads and writes featured-item rows through DBHelper at DESTACADO_CONTENT_URI. Each method opens
 * its own helper and closes it before returning, so calls share no open connection. Rows map one
 * to one to DestacadoItem, with the leida column stored as 1 or 0 and read as true only when it
 * equals 1.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class DestacadoDBAdapter {
	/**
	 * Integer values written to the leida column; any stored value other than 1 reads back as
	 * unread.
	 */
	private static final int SQLITE_TRUE=1;
	private static final int SQLITE_FALSE=0;
	public static long countDestacados(Context context) {
		DBHelper myDbHelper = new DBHelper();
		myDbHelper.openDatabase(context);

		long count = myDbHelper.getCount(DBHelper.DESTACADO_CONTENT_URI, context);

		myDbHelper.closeDatabase();
		
		Log.i("BChile", "Destacados recordcount:" + count);
		return count;		
	}
	
	/**
	 * Loads every row with leida = 0 as full items and returns the list size; the null list
	 * returned when nothing matches counts as 0.
	 */
	public static long countNoLeidas(Context context) {
		DBHelper myDbHelper = new DBHelper();
		myDbHelper.openDatabase(context);

		long count = 0;
		String selection="leida = ?";
		String[] selectionArgs = { "" + SQLITE_FALSE } ;
		ArrayList<DestacadoItem> data = getDestacados(context, selection, selectionArgs);
		if (data!=null ) count = data.size();

		myDbHelper.closeDatabase();
		
		Log.i("BChile", "Destacados no leidas: " + count);
		
		return count;		
	}
	
	/**
	 * Looks up one row by _id and returns null when none matches. The given Id is put into the
	 * item rather than read back from the cursor.
	 */
	public static DestacadoItem getDestacado(Context context, int Id) {
		DestacadoItem fi = null;
		
		DBHelper myDbHelper = new DBHelper();
		myDbHelper.openDatabase(context);
		
		String selection;
		String[] selectionArgs = null;
		
		selection="_id = ?";
		String[] key = { Id + "" };
		selectionArgs = key;
						
		Cursor c = myDbHelper.query(DBHelper.DESTACADO_CONTENT_URI, null, selection, selectionArgs,
				null);
		
		
		if (c.moveToFirst()) {
			String titulo = c.getString(DBHelper.Destacado.TITULO_COLUMN);
			String resumen = c.getString(DBHelper.Destacado.RESUMEN_COLUMN);
			String fecha = c.getString(DBHelper.Destacado.FECHA_COLUMN);
			String fotografiaChica = c.getString(DBHelper.Destacado.FOTOGRAFIA_CHICA_COLUMN);
			String fotografiaIpad = c.getString(DBHelper.Destacado.FOTOGRAFIA_IPAD_COLUMN);
			String cuerpo = c.getString(DBHelper.Destacado.CUERPO_COLUMN);
			String linkUrl = c.getString(DBHelper.Destacado.LINK_URL_COLUMN);
			String linkValue = c.getString(DBHelper.Destacado.LINK_VALUE_COLUMN);
			boolean leida = false;
			if (c.getInt(DBHelper.Destacado.LEIDA_COLUMN)==SQLITE_TRUE) leida = true;
						
			fi = new DestacadoItem(Id, titulo, resumen, fecha, fotografiaChica, fotografiaIpad, cuerpo, linkUrl, linkValue, leida);
		}
		c.close();

		myDbHelper.closeDatabase();

		return fi;
	}
	
	/**
	 * Returns null, not an empty list, when no row matches, so callers must check for null before
	 * using the result.
	 */
	public static ArrayList<DestacadoItem> getDestacados(Context context,
			String selection, String[] selectionArgs) {
		ArrayList<DestacadoItem> Destacados = null;

		DBHelper myDbHelper = new DBHelper();
		myDbHelper.openDatabase(context);

		Cursor c = myDbHelper.query(DBHelper.DESTACADO_CONTENT_URI, null,
				selection, selectionArgs, null);

		if (c.moveToFirst()) {
			Destacados = new ArrayList<DestacadoItem>();
			do {
				int Id = c.getInt(DBHelper.Destacado.ID_COLUMN);
				String titulo = c.getString(DBHelper.Destacado.TITULO_COLUMN);
				String resumen = c.getString(DBHelper.Destacado.RESUMEN_COLUMN);
				String fecha = c.getString(DBHelper.Destacado.FECHA_COLUMN);
				String fotografiaChica = c.getString(DBHelper.Destacado.FOTOGRAFIA_CHICA_COLUMN);
				String fotografiaIpad = c.getString(DBHelper.Destacado.FOTOGRAFIA_IPAD_COLUMN);
				String cuerpo = c.getString(DBHelper.Destacado.CUERPO_COLUMN); 
				String linkUrl = c.getString(DBHelper.Destacado.LINK_URL_COLUMN);
				String linkValue = c.getString(DBHelper.Destacado.LINK_VALUE_COLUMN);
				boolean leida = false;
				if (c.getInt(DBHelper.Destacado.LEIDA_COLUMN)==SQLITE_TRUE) leida = true;
							
				DestacadoItem fi = new DestacadoItem(Id, titulo, resumen, fecha, fotografiaChica, fotografiaIpad, cuerpo, linkUrl, linkValue, leida);
				Destacados.add(fi);
			} while (c.moveToNext());
		}
		c.close();

		myDbHelper.closeDatabase();

		return Destacados;
	}

	/**
	 * Replaces the table: with a non-null list every row is deleted and the items are inserted, so
	 * a leida value stored earlier is replaced by each item's own isLeida. A null list leaves the
	 * table unchanged.
	 */
	public static void saveDestacados(ArrayList<DestacadoItem> Destacados, Context context) {
		if (Destacados != null) {

			DBHelper myDbHelper = new DBHelper();
			myDbHelper.openDatabase(context);
			
			myDbHelper.delete(DBHelper.DESTACADO_CONTENT_URI, null, null);

			DestacadoItem si;
			boolean nuevoDestacado;	
			
			for (int i = 0; i < Destacados.size(); i++) {
				si = Destacados.get(i);
				
				// si existe, no lo cambio
				String selection="_id = ?";
				String[] key = { "" + si.getId() };
				nuevoDestacado=false;
				// Because the table was just emptied, this check only skips later duplicates in
				// the same list: ids 5, 8, 5 insert the first 5 and 8 and drop the second 5.
				Cursor c = myDbHelper.query(DBHelper.DESTACADO_CONTENT_URI, null, selection, key, null);
				if (c.getCount()==0) nuevoDestacado = true;
				c.close();
					
				if (nuevoDestacado) {
					ContentValues values = new ContentValues();
					values.put("_id", si.getId());
					values.put("titulo", si.getTitulo());
					values.put("resumen", si.getResumen());
					values.put("fecha", si.getFecha());
					values.put("fotografiaChica", si.getFotografiaChica());
					values.put("fotografiaIpad", si.getFotografiaIpad());
					values.put("cuerpo", si.getCuerpo());
					values.put("link_url", si.getLinkUrl());
					values.put("link_value", si.getLinkValue());
					values.put("leida", si.isLeida());

					myDbHelper.insert(DBHelper.DESTACADO_CONTENT_URI, values);
				}
			}
			myDbHelper.closeDatabase();
		}
	}
	
	/**
	 * Sets leida to 1 or 0 for the row with the given id.
	 */
	public static void changeStatusLeida(int id, boolean isLeida,
			Context context) {
		
		DBHelper myDbHelper = new DBHelper();
		myDbHelper.openDatabase(context);

		ContentValues values = new ContentValues();
        if (isLeida) values.put("leida", SQLITE_TRUE);
        else values.put("leida", SQLITE_FALSE);

        String selection="_id = ?";
        String[] key = { id + "" };

        myDbHelper.update(DBHelper.DESTACADO_CONTENT_URI, values, selection, key);
        myDbHelper.closeDatabase();
	
	}	
	
}
