/*
 * Static helpers that read and write the financial values table through DBHelper. Each method
 * opens its own DBHelper and closes it before returning, so no connection is shared between calls.
 * Rows map to FinancieroItem by the fixed column indexes in DBHelper.Financiero.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class FinancieroDBAdapter {

	public static long countFinancieros(Context context) {
		DBHelper db = new DBHelper();
		db.openDatabase(context);
		long count = db.getCount(DBHelper.FINANCIERO_CONTENT_URI, context);
		db.closeDatabase();

        Log.i("BChile", "Financieros recordcount:"+count);

		return count;
				
	}
	
	/**
	 * Returns null when no row has this _id. The id is passed as a bound argument, not joined into
	 * the SQL text.
	 */
	public static FinancieroItem getFinanciero(Context context, String id) 
	{
		FinancieroItem fi = null;
		
		DBHelper db = new DBHelper();
		db.openDatabase(context); 
		
		// modo seguro de macheo (SQL Injection)
		String w = "_id = ?";
		String[] a = new String[] { id };
		
		Cursor c = db.query(DBHelper.FINANCIERO_CONTENT_URI, null, w, a, null);
		if (c.moveToFirst()) {
             
			String descripcion = c.getString(DBHelper.Financiero.DESCRIPCION_COLUMN);
			String valor = c.getString(DBHelper.Financiero.VALOR_COLUMN);
			int orden = c.getInt(DBHelper.Financiero.ORDEN_COLUMN);
			
			fi = new FinancieroItem(id, descripcion, valor, orden);
        }
		
		c.close();
		db.closeDatabase();
		
		return fi;
	}
	
	/**
	 * Both selection and selectionArgs may be null, which reads every row. The result is null, not
	 * an empty list, when no row matches.
	 */
	public static ArrayList<FinancieroItem> getFinancieros(Context context,String selection,String[] selectionArgs)
	{
		ArrayList<FinancieroItem> Financieros = null;
		
		DBHelper db = new DBHelper();
		db.openDatabase(context); 
		
		Cursor c = db.query(DBHelper.FINANCIERO_CONTENT_URI, null, selection, selectionArgs, null);
		if (c.moveToFirst()) {
			Financieros = new ArrayList<FinancieroItem>();
			do {
	            String id = c.getString(DBHelper.Financiero.ID_COLUMN);
				String descripcion = c.getString(DBHelper.Financiero.DESCRIPCION_COLUMN);
				String valor = c.getString(DBHelper.Financiero.VALOR_COLUMN);
				int orden = c.getInt(DBHelper.Financiero.ORDEN_COLUMN);
				
				Financieros.add(new FinancieroItem(id, descripcion, valor, orden));
			} while (c.moveToNext());
		}
		
		c.close();
		db.closeDatabase();
		
		return Financieros;
	}
	
	public static void saveFinancieros(ArrayList<FinancieroItem> Financieros,Context context)
	{
		if(Financieros != null)
		{
			DBHelper db = new DBHelper();
			db.openDatabase(context);
			
			// Every existing row is removed first, so the table ends up holding only the given
			// list.
			db.delete(DBHelper.FINANCIERO_CONTENT_URI, null, null);
			
			for(int i = 0; i < Financieros.size(); i++)
			{
				FinancieroItem si = Financieros.get(i);
				
				// modo seguro de macheo (SQL Injection)
				String w = "_id = ?";
				String[] a = new String[] { si.getId() };
				
				// Because the table was just emptied, this lookup only finds ids inserted earlier
				// in the same loop. Duplicates keep their first entry: for the ids "A", "B", "A",
				// only two rows are inserted.
				boolean nuevoFinanciero = false;
				Cursor c = db.query(DBHelper.FINANCIERO_CONTENT_URI, null, w, a, null);
				if(c.getCount() == 0)
				{
					nuevoFinanciero = true;
				}
				c.close();
				
				if(nuevoFinanciero)
				{

					ContentValues values = new ContentValues();
					values.put("_id", si.getId());
					values.put("descripcion", si.getDescripcion());
					values.put("valor", si.getValor());
					values.put("orden", si.getOrden());
					
					db.insert(DBHelper.FINANCIERO_CONTENT_URI, values);
				}
			}
			
			db.closeDatabase();
		}		
	}
}
