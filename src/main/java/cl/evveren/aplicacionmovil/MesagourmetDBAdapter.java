/*
 * Static helpers that read and write the Mesagourmet table through DBHelper: a record count, one
 * record by id, every record, and a save that replaces the whole table. Each method creates and
 * opens its own DBHelper, runs its query, closes the cursor and then the database, so calls share
 * no connection state. Each row becomes a BeneficioItem with a null atencion and the Mesagourmet
 * flag set to true. The read methods return null, not an empty result, when nothing is found.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class MesagourmetDBAdapter {
	
	/**
	 * Opens a fresh connection just for the count and logs the result before returning it.
	 */
	public static long countMesagourmet(Context cx){
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		long retorno = dbHelper.getCount(DBHelper.MESAGOURMET_CONTENT_URI, cx);
		dbHelper.closeDatabase();
		
		Log.i("BChile","Mesagourmet recordcount:" + retorno);
		
		return retorno;
	}
	
	/**
	 * Returns null when no row has this id. The id is concatenated into the selection as an int,
	 * so no selection arguments are needed.
	 */
	public static BeneficioItem getBeneficio(Context cx, int beneficioID) {
		BeneficioItem retorno = null;
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		
		String[] projection = null;
		String selection = "_id = " + beneficioID ;
		String[] selectionArgs = null;
		String sortOrder = null;
		Cursor c = dbHelper.query(DBHelper.MESAGOURMET_CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		
		// Only the first matching row is read. Its id is taken from the argument, not from the
		// cursor.
		if (c.moveToFirst()){
			int id = beneficioID;
			String destacado = c.getString(DBHelper.Mesagourmet.DESTACADO_COLUMN);
			String enPrincipal = c.getString(DBHelper.Mesagourmet.ENPRINCIPAL_COLUMN);
			int categoriaId = c.getInt(DBHelper.Mesagourmet.CATEGORIAID_COLUMN);
			String categoria = c.getString(DBHelper.Mesagourmet.CATEGORIA_COLUMN);
			int subcategoriaId = c.getInt(DBHelper.Mesagourmet.SUBCATEGORIAID_COLUMN);
			String subcategoria = c.getString(DBHelper.Mesagourmet.SUBCATEGORIA_COLUMN);
			String logoUrl = c.getString(DBHelper.Mesagourmet.LOGOURL_COLUMN);
			String nombre = c.getString(DBHelper.Mesagourmet.NOMBRE_COLUMN);
			String descripcion = c.getString(DBHelper.Mesagourmet.DESCRIPCION_COLUMN);
			String detalle = c.getString(DBHelper.Mesagourmet.DETALLE_COLUMN);
			String legal = c.getString(DBHelper.Mesagourmet.LEGAL_COLUMN);
			boolean esMesagourmet = true;

			// The atencion slot is always null here, because the table has no column for it among
			// those read.
			retorno = new BeneficioItem(id, destacado, 
						enPrincipal, categoriaId, categoria, 
						subcategoriaId, subcategoria, logoUrl, 
						nombre, descripcion, null, detalle,legal, 
						esMesagourmet);			
		}
		c.close();
		
		dbHelper.closeDatabase();
		
		return retorno;
	}
	
	/**
	 * Returns null rather than an empty list when the table has no rows, so callers must check for
	 * null before iterating.
	 */
	public static ArrayList<BeneficioItem> getMesagourmet(Context cx) {
		ArrayList<BeneficioItem> retorno = null;
		DBHelper dbHelper = new DBHelper();
		dbHelper.openDatabase(cx);
		
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;			
		Cursor c = dbHelper.query(DBHelper.MESAGOURMET_CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		
		if (c.moveToFirst()){
			retorno = new ArrayList<BeneficioItem>();
			// A do-while is used because moveToFirst has already placed the cursor on the first
			// row, which must be read before advancing.
			do {
				int id = c.getInt(DBHelper.Mesagourmet.ID_COLUMN);
				String destacado = c.getString(DBHelper.Mesagourmet.DESTACADO_COLUMN);
				String enPrincipal = c.getString(DBHelper.Mesagourmet.ENPRINCIPAL_COLUMN);
				int categoriaId = c.getInt(DBHelper.Mesagourmet.CATEGORIAID_COLUMN);
				String categoria = c.getString(DBHelper.Mesagourmet.CATEGORIA_COLUMN);
				int subcategoriaId = c.getInt(DBHelper.Mesagourmet.SUBCATEGORIAID_COLUMN);
				String subcategoria = c.getString(DBHelper.Mesagourmet.SUBCATEGORIA_COLUMN);
				String logoUrl = c.getString(DBHelper.Mesagourmet.LOGOURL_COLUMN);
				String nombre = c.getString(DBHelper.Mesagourmet.NOMBRE_COLUMN);
				String descripcion = c.getString(DBHelper.Mesagourmet.DESCRIPCION_COLUMN);
				String detalle = c.getString(DBHelper.Mesagourmet.DETALLE_COLUMN);
				String legal = c.getString(DBHelper.Mesagourmet.LEGAL_COLUMN);
				boolean esMesagourmet = true;
				
				BeneficioItem beneficio = new BeneficioItem(id, destacado, 
						enPrincipal, categoriaId, categoria, 
						subcategoriaId, subcategoria, logoUrl, 
						nombre, descripcion, null, detalle,legal, 
						esMesagourmet);
				
				retorno.add(beneficio);
			}while (c.moveToNext() == true);			
		}
		c.close();
		
		dbHelper.closeDatabase();

		return retorno;
	}
	
	/**
	 * A null list leaves the table untouched. An empty list deletes every row and inserts nothing.
	 */
	public static void saveMesagourmet(ArrayList<BeneficioItem> mesagourmet, Context cx) {
		//Si no hay registros, borrar anteriores!
		if (mesagourmet != null){
			DBHelper dbHelper = new DBHelper();
			dbHelper.openDatabase(cx);
			//Se eliminan todos los registros previo al insert
			dbHelper.delete(DBHelper.MESAGOURMET_CONTENT_URI,null,null);
			
			for (int i=0; i < mesagourmet.size(); i++){
				BeneficioItem bi = mesagourmet.get(i);
				//Insertar en BD
				String where = "_id = " + bi.getId() ;
				// The table was just emptied, so this lookup only finds rows inserted earlier in
				// this same loop. As a result, a repeated id keeps only its first occurrence. For
				// example, ids 5, 7, 5 insert two rows.
				Cursor c = dbHelper.query(DBHelper.MESAGOURMET_CONTENT_URI, null, where, null, null);
				boolean nuevoBeneficio = false;
				
				//solo si no hay un registro para el beneficio (segun el id) entonces agregar un nuevo fila
				if (c.getCount() == 0){
					nuevoBeneficio = true;
				}
				c.close();
				
				if (nuevoBeneficio){
					ContentValues values = new ContentValues();
					// These column names must match the columns that the read methods fetch by
					// index. The item's atencion and esMesagourmet are not stored, and reads
					// always restore the flag as true.
					values.put("_id", bi.getId());
					values.put("destacado", bi.getDestacado());
					values.put("enPrincipal", bi.getEnPrincipal());
					values.put("categoriaId", bi.getCategoriaId());
					values.put("categoria", bi.getCategoria());
					values.put("subcategoriaId", bi.getSubCategoriaId());
					values.put("subcategoria", bi.getSubCategoria());
					values.put("logoUrl", bi.getLogoUrl());
					values.put("nombre", bi.getNombre());
					values.put("descripcion", bi.getDescripcion());
					values.put("detalle", bi.getDetalle());
					values.put("legal", bi.getLegal());
					dbHelper.insert(DBHelper.MESAGOURMET_CONTENT_URI, values);
				}
							
			}
			// The database stays open across the whole loop and is closed once, after the last
			// insert.
			dbHelper.closeDatabase();

		}
	}
}
