/*
 * Reads and writes benefit rows through a DBHelper bound to BENEFICIO_CONTENT_URI, and turns each
 * cursor row into a BeneficioItem by column position. Every method opens its own DBHelper, runs
 * its query or writes, and closes it before returning, so no connection is shared between calls.
 * The table's column order must match the read order used here: _id, destacado, enPrincipal,
 * categoriaId, categoria, subcategoriaId, subcategoria, logoUrl, nombre, descripcion, atencion,
 * detalle, legal.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class BeneficioDBAdapter {

	/**
	 * Passed to getBeneficios to drop the filter and return every stored row.
	 */
	public static final int CATEGORIA_ALL = -1;
	
	/**
	 * Not compared with categoriaId in getBeneficios: it selects rows whose destacado column
	 * equals "SI". The other constants are matched against categoriaId directly.
	 */
	public static final int CATEGORIA_DESTACADO = 0;
	public static final int CATEGORIA_PROMOCIONES = 1;
	public static final int CATEGORIA_DESCUENTOS = 2;
	public static final int CATEGORIA_RESTORANES = 3;
	public static final int CATEGORIA_VIAJES = 4;
	public static final int CATEGORIA_TRAVELCLUB = 5;

	/**
	 * Opens a helper only to count the rows at the benefit URI, logs the count and closes the
	 * helper again.
	 */
	public static long countBeneficios(Context ctx) {
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		long recordcount = dbhelper.getCount(DBHelper.BENEFICIO_CONTENT_URI, ctx);
		dbhelper.closeDatabase();
		Log.i("BChile", "Beneficios recordcount:" + recordcount);
		return recordcount;
	}
	
	/**
	 * Looks up one row by _id and returns null when no row matches. The id is an int, so it is
	 * concatenated straight into the where clause.
	 */
	public static BeneficioItem getBeneficio(Context ctx, int id) {
		BeneficioItem beneficio = null;
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		
		String where = "_id = " + id;
		
		Cursor cursor = dbhelper.query(DBHelper.BENEFICIO_CONTENT_URI, null, where, null, null);
		if (cursor.moveToFirst()) {
			// la columna 0 es el _id, que ya se conoce
			int column = 1;
			String destacado = cursor.getString(column++);
			String enPrincipal = cursor.getString(column++);
			int categoriaId = cursor.getInt(column++);
			String categoria = cursor.getString(column++);
			int subCategoriaId = cursor.getInt(column++);
			String subCategoria = cursor.getString(column++);
			String logoUrl = cursor.getString(column++);
			String nombre = cursor.getString(column++);
			String descripcion = cursor.getString(column++);
			String atencion = cursor.getString(column++);
			String detalle = cursor.getString(column++);
			String legal = cursor.getString(column++);
			
			// Items read here always carry esMesagourmet false, because saveBeneficios stores no
			// such flag.
			boolean esMesagourmet = false;
			beneficio = new BeneficioItem(id,destacado, enPrincipal, categoriaId,
					categoria, subCategoriaId, subCategoria, logoUrl, nombre,
					descripcion, atencion, detalle, legal, esMesagourmet );
		}
		
		cursor.close();
		dbhelper.closeDatabase();
		
		return beneficio;
	}

	/**
	 * Returns null rather than an empty list when the query matches no rows, so callers must check
	 * for null. For example, categoriaID 3 builds "categoriaId = 3", while 0 uses the destacado
	 * filter instead.
	 */
	public static ArrayList<BeneficioItem> getBeneficios(Context ctx, int categoriaID) {
		ArrayList<BeneficioItem> beneficios = null;
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		Cursor cursor = null;
		switch (categoriaID) {
		case CATEGORIA_DESTACADO:
			cursor = dbhelper.query(DBHelper.BENEFICIO_CONTENT_URI, null, "destacado = ?",  new String[] { "SI" }, null);
			break;
		case CATEGORIA_ALL:
			cursor = dbhelper.query(DBHelper.BENEFICIO_CONTENT_URI, null, null, null, null);
			break;
		default:
			String where = "categoriaId = " + categoriaID;
			cursor = dbhelper.query(DBHelper.BENEFICIO_CONTENT_URI, null, where, null, null);
			break;
		}
		
		if (cursor.moveToFirst()) {
			beneficios = new ArrayList<BeneficioItem>();
			do {
				// Unlike getBeneficio, reading starts at column 0 because the id is taken from the
				// row itself.
				int column = 0;
				int id = cursor.getInt(column++);
				String destacado = cursor.getString(column++);
				String enPrincipal = cursor.getString(column++);
				int categoriaId = cursor.getInt(column++);
				String categoria = cursor.getString(column++);
				int subCategoriaId = cursor.getInt(column++);
				String subCategoria = cursor.getString(column++);
				String logoUrl = cursor.getString(column++);
				String nombre = cursor.getString(column++);
				String descripcion = cursor.getString(column++);
				String atencion = cursor.getString(column++);
				String detalle = cursor.getString(column++);
				String legal = cursor.getString(column++);

				boolean esMesagourmet = false; 
				beneficios.add(new BeneficioItem(id,destacado, enPrincipal, categoriaId,
						categoria, subCategoriaId, subCategoria, logoUrl, nombre,
						descripcion, atencion, detalle, legal, esMesagourmet ));
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		dbhelper.closeDatabase();
		return beneficios;
	}

	/**
	 * Replaces the whole table with the given list: every stored row is deleted first, then each
	 * item is inserted. A null list returns before the delete and leaves the table untouched.
	 */
	public static void saveBeneficios(ArrayList<BeneficioItem> beneficios, Context ctx){
		if (beneficios == null) return;
		DBHelper dbhelper = new DBHelper();
		dbhelper.openDatabase(ctx);
		dbhelper.delete(DBHelper.BENEFICIO_CONTENT_URI, null, null);
		//Nos aseguramos que los beneficios no estén repetidos
		for (int b = 0; b < beneficios.size(); b++) {
			BeneficioItem bi = beneficios.get(b);
			String w = "_id = " + bi.getId();
			boolean nuevoBeneficio = false;
			// The table was emptied above, so this lookup only finds rows inserted earlier in this
			// same loop. An item whose id repeats is skipped and the first occurrence wins. For
			// example, ids 7, 9, 7 store two rows: the first 7 and the 9.
			Cursor c = dbhelper.query(DBHelper.BENEFICIO_CONTENT_URI, null, w, null, null);
			if (c.getCount() == 0) {
				nuevoBeneficio = true;
			}
			c.close();
			
			if (nuevoBeneficio) {
				ContentValues values = new ContentValues();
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
				values.put("atencion", bi.getAtencion());
				values.put("detalle", bi.getDetalle());
				values.put("legal", bi.getLegal());
				dbhelper.insert(DBHelper.BENEFICIO_CONTENT_URI, values);
			}
		}
		
		dbhelper.closeDatabase();
	}
	

}
