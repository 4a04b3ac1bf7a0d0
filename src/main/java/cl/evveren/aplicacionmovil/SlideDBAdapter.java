/*
 * Static helpers that read and replace the slide table through DBHelper at SLIDE_CONTENT_URI,
 * turning rows into SlideItem objects. Each call opens its own DBHelper and closes it before
 * returning, so no database handle outlives a call.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class SlideDBAdapter {
	public static long countSlide(Context context) {
		long count;
		
	  DBHelper db = new DBHelper();
	  db.openDatabase(context);
	  count = db.getCount(DBHelper.SLIDE_CONTENT_URI, context);
	  db.closeDatabase();
	  
	  Log.i("BChile", "Slide recordcount:" + count);
	
	  return(count);
	}
	
	/**
	 * Returns null when no row has this id, otherwise a SlideItem built from the first matching
	 * row.
	 */
	public static SlideItem getSlide(Context context, int id) {
		SlideItem sl = null;
		
		String w;
		Cursor c;
		
		DBHelper db = new DBHelper();
		db.openDatabase(context);
		
		w = "_id = " + id;
	  c = db.query(DBHelper.SLIDE_CONTENT_URI, null, w, null, null );
	  if (c.moveToFirst()) {
	  	String urlImagen = c.getString(DBHelper.Slide.URLIMAGEN_COLUMN);
	  	String destinoTipo = c.getString(DBHelper.Slide.DESTINOTIPO_COLUMN);
	  	String destinoValue = c.getString(DBHelper.Slide.DESTINOVALUE_COLUMN);
	  	
	  	sl = new SlideItem(id, urlImagen, destinoTipo, destinoValue);
	  }
	  c.close();
	
		db.closeDatabase();

	  return(sl);
	}
	
	/**
	 * Selection and arguments pass straight to the query; when nothing matches the result is null,
	 * not an empty list, so callers must check for null.
	 */
	public static ArrayList<SlideItem> getSlides(Context context, String selection, String[] selectionArgs) {
		ArrayList<SlideItem> sl = null;
		
		int id;
		Cursor c;
		
		DBHelper db = new DBHelper();
		db.openDatabase(context);
	  c = db.query(DBHelper.SLIDE_CONTENT_URI, null, selection, selectionArgs, null );

	  if (c.moveToFirst()) {
	  	sl = new ArrayList<SlideItem>();
	          	
	  	do {
	  		id = c.getInt(DBHelper.Slide.ID_COLUMN);
	  		String urlImagen = c.getString(DBHelper.Slide.URLIMAGEN_COLUMN);
	  		String destinoTipo = c.getString(DBHelper.Slide.DESTINOTIPO_COLUMN);
	  		String destinoValue = c.getString(DBHelper.Slide.DESTINOVALUE_COLUMN);
	  	
	  		sl.add(new SlideItem(id, urlImagen, destinoTipo, destinoValue));
	  	} while (c.moveToNext());
	  }
	  c.close();
	
		db.closeDatabase();
	  
	  return(sl);
	}
	
	/**
	 * Replaces the whole table with the given list: a null list leaves the table untouched, while
	 * an empty list deletes every row.
	 */
	public static void saveSlide(ArrayList<SlideItem> slides, Context context) {
		if (slides != null) {
			boolean nuevaSlide;
			int i;
			String w;
			SlideItem sl;
			Cursor c;
			
			DBHelper db;
			ContentValues values;
			
			db = new DBHelper();
			db.openDatabase(context);
			
			db.delete(DBHelper.SLIDE_CONTENT_URI, null, null);
			
			for (i = 0; i < slides.size(); i++) {
				sl = (SlideItem) slides.get(i);
				w = "_id = " + sl.getId();
				// The table was just emptied, so this lookup only finds ids inserted earlier in
				// this loop; for ids [3, 5, 3] the first 3 is kept and the second skipped.
				c = db.query(DBHelper.SLIDE_CONTENT_URI, null, w, null, null);
				nuevaSlide = (c.getCount() == 0);
				c.close();
				
				if (nuevaSlide) {
					values = new ContentValues();
	          values.put("_id", sl.getId());
	          values.put("urlImagen", sl.getUrlImagen());
	          values.put("destinoTipo", sl.getDestinoTipo());
	          values.put("destinoValue", sl.getDestinoValue());
	          db.insert(DBHelper.SLIDE_CONTENT_URI, values);
				}
			}
			
			db.closeDatabase();
		}
  }
}
