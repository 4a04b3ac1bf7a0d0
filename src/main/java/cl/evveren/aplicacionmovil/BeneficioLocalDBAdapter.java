/*
 * Static helpers that read and rewrite the stored locales through DBHelper at
 * BENEFICIO_LOCAL_CONTENT_URI. A locale is an address with comuna, region, coordinates and phone,
 * tied to a beneficio id. Every method opens its own DBHelper, runs its query and copies the
 * cursor rows into Strings or LocalItem objects. It then closes the cursor and the database, so no
 * connection or state is kept between calls. The three getLocalesX methods only build a where
 * clause and hand it to getLocales. saveLocales writes a new list, such as the one
 * BeneficioXmlParser fills, after deleting the stored rows.
 */
package cl.evveren.aplicacionmovil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class BeneficioLocalDBAdapter
{
  /**
   * Lists the comuna value of each row returned for one region by reading column 0 of a one-column
   * projection. The region is bound to the ? as an argument, so its text is never spliced into the
   * SQL.
   */
  public static ArrayList<String> getComunas(Context context, String filteredRegion)
  {
    // Stays null when the cursor has no rows, so a region with no locales gives null, not an empty
    // list.
    ArrayList<String> comunas=null;

    DBHelper db = new DBHelper();
    db.openDatabase(context);

    String[] projection = new String [] {
      "comuna",
    };

    // Where
    String selection = "region = ?";
    String[] selectionArgs = { filteredRegion };

    // Execute query
    Cursor c = db.queryGroup(DBHelper.BENEFICIO_LOCAL_CONTENT_URI,
        projection, selection, selectionArgs, "comuna", "comuna", null);

    if (c.moveToFirst())
    {
      comunas = new ArrayList<String>();
      do{
        String comuna = c.getString(0);
        comunas.add(comuna);

      }while (c.moveToNext());
    }
    // Close the Cursor
    c.close();

    // Desligamos la base de datos
    db.closeDatabase();

    return comunas;
  }

  /**
   * Same pattern as getComunas but with no where clause, over the whole table; null comes back
   * when no rows are returned.
   */
  public static ArrayList<String> getRegiones(Context context)
  {
    ArrayList<String> regiones=null;

    DBHelper db = new DBHelper();
    db.openDatabase(context);

    String[] projection = new String [] {
      "region",
    };

    // Execute query
    Cursor c = db.queryGroup(DBHelper.BENEFICIO_LOCAL_CONTENT_URI,
        projection, null, null, "region", "region", null);

    if (c.moveToFirst())
    {
      regiones = new ArrayList<String>();
      do{
        String region = c.getString(0);
        regiones.add(region);

      }while (c.moveToNext());
    }
    // Close the Cursor
    c.close();

    // Desligamos la base de datos
    db.closeDatabase();

    return regiones;
  }

  public static long countLocales(Context context)
  {
    DBHelper db = new DBHelper();
    db.openDatabase(context);

    // The database is opened only so DBHelper.getCount can read the row total, and it is closed
    // before the count is logged.
    long count = db.getCount(DBHelper.BENEFICIO_LOCAL_CONTENT_URI,context);

    // Desligamos la base de datos
    db.closeDatabase();

    Log.i("BChile", "Beneficio Locales recordcount:"+count);

    return count;
  }

  public static LocalItem getLocal(Context context, int id)
  {
    LocalItem local=null;

    DBHelper db = new DBHelper();
    db.openDatabase(context);

    // The int id is concatenated into the where clause; for example, id 7 gives "_id = 7".
    String w="_id = "+id;
    Cursor c = db.query(DBHelper.BENEFICIO_LOCAL_CONTENT_URI, null, w, null, null);

    if (c.moveToFirst())
    {
      // The projection is null, so columns are read by the fixed indices in
      // DBHelper.BeneficioLocal; those indices must match the column order the query returns.
      int beneficioID = c.getInt(DBHelper.BeneficioLocal.BENEFICIOID_COLUMN);
      // Only the first matching row is read, and the local id is taken from the argument rather
      // than from the cursor.
      int localID = id;
      String direccion = c.getString(DBHelper.BeneficioLocal.DIRECCION_COLUMN);
      String comuna = c.getString(DBHelper.BeneficioLocal.COMUNA_COLUMN);
      String region = c.getString(DBHelper.BeneficioLocal.REGION_COLUMN);
      double latitud = c.getDouble(DBHelper.BeneficioLocal.LATITUDE_COLUMN);
      double longitud = c.getDouble(DBHelper.BeneficioLocal.LONGITUDE_COLUMN);
      String telefono = c.getString(DBHelper.BeneficioLocal.TELEFONO_COLUMN);

      local = new LocalItem(beneficioID,localID,direccion,comuna,region,latitud,longitud,telefono);
    }
    // Close the Cursor
    c.close();

    // Desligamos la base de datos
    db.closeDatabase();

    return local;
  }

  public static ArrayList<LocalItem> getLocalesXBeneficio(Context context, int beneficioID)
  {
    // Where
    String selection = "beneficioID = ?";
    // Selection arguments are strings, so the int is turned into text; for example, beneficioID 42
    // becomes "42" and binds to the ?.
    String[] selectionArgs = { ""+beneficioID };

    ArrayList<LocalItem> locales = getLocales(context,selection,selectionArgs);

    return locales;
  }

  public static ArrayList<LocalItem> getLocalesXRegion(Context context, String region)
  {
    // Where
    String selection = "region = ?";
    String[] selectionArgs = { region };

    ArrayList<LocalItem> locales = getLocales(context,selection,selectionArgs);

    return locales;

  }

  public static ArrayList<LocalItem> getLocalesXComuna(Context context, String comuna)
  {
    // Where
    String selection = "comuna = ?";
    String[] selectionArgs = { comuna };

    ArrayList<LocalItem> locales = getLocales(context,selection,selectionArgs);

    return locales;

  }

  /**
   * Shared query for the three filtered lookups. It runs the given where clause and arguments over
   * all columns and builds one LocalItem per row, in cursor order, with the same column indices as
   * getLocal. Returns null when no row matches.
   */
  public static ArrayList<LocalItem> getLocales(Context context, String selection, String[] selectionArgs)
  {
    ArrayList<LocalItem> locales=null;

    DBHelper db = new DBHelper();
    db.openDatabase(context);

    // Execute query
    Cursor c = db.query(DBHelper.BENEFICIO_LOCAL_CONTENT_URI, null, selection, selectionArgs, null);

    if (c.moveToFirst())
    {
      locales = new ArrayList<LocalItem>();
      do{
        int beneficioID = c.getInt(DBHelper.BeneficioLocal.BENEFICIOID_COLUMN);
        int localID = c.getInt(DBHelper.BeneficioLocal.ID_COLUMN);
        String direccion = c.getString(DBHelper.BeneficioLocal.DIRECCION_COLUMN);
        String comuna = c.getString(DBHelper.BeneficioLocal.COMUNA_COLUMN);
        String region = c.getString(DBHelper.BeneficioLocal.REGION_COLUMN);
        double latitud = c.getDouble(DBHelper.BeneficioLocal.LATITUDE_COLUMN);
        double longitud = c.getDouble(DBHelper.BeneficioLocal.LONGITUDE_COLUMN);
        String telefono = c.getString(DBHelper.BeneficioLocal.TELEFONO_COLUMN);

        locales.add(new LocalItem(beneficioID,localID,direccion,comuna,region,latitud,longitud,telefono));

      }while (c.moveToNext());
    }
    // Close the Cursor
    c.close();

    // Desligamos la base de datos
    db.closeDatabase();

    return locales;

  }

  public static void saveLocales(ArrayList<LocalItem> locales, Context context)
  {
    // A null list does nothing; the database is not even opened.
    if (locales!=null)
    {
      DBHelper db = new DBHelper();
      db.openDatabase(context);

      // First delete all locales
      db.delete(DBHelper.BENEFICIO_LOCAL_CONTENT_URI, null, null);

      for (int i = 0; i < locales.size(); i++)
      {
        LocalItem local = locales.get(i);

        boolean nuevoLocal=false;
        // An id of 0 marks an item with no stored row, which is how BeneficioXmlParser builds
        // every local; such items skip the lookup.
        if (local.getId() == 0)
          nuevoLocal = true;
        else
        {
          // An item with any other id is inserted only if no row with that _id is found after the
          // delete step above.
          String w = "_id = " + local.getId();
          Cursor c = db.query(DBHelper.BENEFICIO_LOCAL_CONTENT_URI, null, w, null, null);
          if (c.getCount() == 0)
            nuevoLocal = true;

          c.close();
        }

        if (nuevoLocal)
        {
          // insert values into the database
          ContentValues values = new ContentValues();
          // The item's id is not among the values written, so the stored row's _id does not come
          // from the item.
          values.put("beneficioID", local.getBeneficioID());
          values.put("direccion", local.getDireccion());
          values.put("comuna", local.getComuna());
          values.put("region", local.getRegion());
          values.put("latitude", local.getLatitud());
          values.put("longitude", local.getLongitud());
          values.put("telefono", local.getTelefono());
          db.insert(DBHelper.BENEFICIO_LOCAL_CONTENT_URI, values);
        }
      }

      // Desligamos la base de datos
      db.closeDatabase();
    }
  }

}
