/*
 * Pulls each kind of remote content into the local database and, for slides and featured items,
 * into image files, while posting progress notifications. Each Syncronize method checks a
 * per-table sync flag or an empty table, has a static XML parser fetch and parse, reads the
 * parser's static result lists, writes them inside a block locked on semaforo, clears the progress
 * notification and marks the table synced in ActualizacionDBAdapter. The parser's ParseXML must
 * run before its getters, because the results are read back from the parser's static state.
 * DestacadosNotificarNuevos stands apart: it counts unread featured rows and posts its own
 * notification.
 */
package cl.evveren.aplicacionmovil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class DataManager {
	
	/**
	 * Lock object held around each database write in this class, so sync methods running on
	 * different threads cannot write tables at the same time; the count and flag reads are not
	 * inside it.
	 */
	private static final String semaforo = "semaforo";
	
	/**
	 * Keys under which ActualizacionDBAdapter keeps each table's synced flag; necesitaActualizar
	 * and changeStatusSyncronized must be given the same key for a table, or its flag is never
	 * seen as set.
	 */
	private static final String TABLA_SUCURSALES = "sucursales";
	private static final String TABLA_CAJEROS = "cajeros";
	private static final String TABLA_RESTORANES = "restoranes";
	private static final String TABLA_BENEFICIOS = "beneficios";
	private static final String TABLA_DESTACADOS = "noticias";
	private static final String TABLA_SLIDE = "slide";
	private static final String TABLA_FINANCIERO = "financiero";

	/**
	 * The files directory on a device. The image files are read where openFileOutput wrote them,
	 * through the context's getFileStreamPath, not from this path.
	 */
	public final static String LOCAL_PATH = "/data/data/cl.evveren.aplicacionmovil/files";
	/**
	 * File name prefixes for downloaded images; a file is named prefix plus item id, e.g.
	 * Destacado_12, and DestacadoActivity rebuilds that same name to show the image.
	 */
	public static final String FILE_DESTACADO= "Destacado_";
	public static final String FILE_SLIDE= "Slide_";

	
	/**
	 * Every progress message is posted under id 1, so each new notify replaces the previous one
	 * instead of stacking, and notificationClear removes it; the featured-items alert uses id 2,
	 * so clearing progress never removes it.
	 */
	private static int NOTIFICATION_DOWNLOAD_ID = 1;
	private static int NOTIFICATION_DESTACADOS_ID = 2;
	
	/**
	 * Runs when the beneficios flag is unset or the table has no rows. Benefits and their locales
	 * are written under one lock so another sync's writes cannot run between the two saves; the
	 * flag is then set with no check on what the parser returned.
	 */
	public static void SyncronizeBeneficios(Context context) {
		if (existeConexion() && (necesitaActualizar(context, TABLA_BENEFICIOS) || (BeneficioDBAdapter.countBeneficios(context)==0))) {
			Log.i("BChile", "-> SyncronizeBeneficios");
			// The three progress messages (download, analysing, updating) share one notification
			// id, so the user sees a single entry whose text changes as the stages advance.
			String message=context.getString(R.string.download_beneficios);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));

			BeneficioXmlParser.ParseXML(context);
			message=context.getString(R.string.download_analizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			if (BeneficioXmlParser.getBeneficios()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + BeneficioXmlParser.getBeneficios().size());
			
			ArrayList<BeneficioItem> dataBeneficio = BeneficioXmlParser.getBeneficios();
			ArrayList<LocalItem> dataLocal = BeneficioXmlParser.getLocales();
			message=context.getString(R.string.download_actualizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			synchronized (semaforo) {
				BeneficioDBAdapter.saveBeneficios(dataBeneficio, context);
				BeneficioLocalDBAdapter.saveLocales(dataLocal, context);
			}
			
			notificationClear(context);
			// Set only after the writes, so an exception thrown while parsing or saving leaves the
			// flag unset and the next call runs the whole sync again.
			ActualizacionDBAdapter.changeStatusSyncronized(TABLA_BENEFICIOS, true, context);
		}		
	}

	/**
	 * Same flow as SyncronizeBeneficios, with one list and one table.
	 */
	public static void SyncronizeSucursales(Context context) {
		if (existeConexion() && (necesitaActualizar(context, TABLA_SUCURSALES) || (SucursalDBAdapter.countSucursales(context)==0))) {
			Log.i("BChile", "-> SyncronizeSucursales");
			String message=context.getString(R.string.download_sucursales);
	   	   notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));

			SucursalXmlParser.ParseXML(context);
			message=context.getString(R.string.download_analizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			if (SucursalXmlParser.getSucursales()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + SucursalXmlParser.getSucursales().size());
			
			ArrayList<SucursalItem> data = SucursalXmlParser.getSucursales();
			message=context.getString(R.string.download_actualizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			synchronized (semaforo) {
				SucursalDBAdapter.saveSucursales(data, context);
			}
			notificationClear(context);
			ActualizacionDBAdapter.changeStatusSyncronized(TABLA_SUCURSALES, true, context);
		}		
	}

	/**
	 * Unlike the other syncs, runs on every call: neither the flag nor the row count stops it. The
	 * location is handed to the parser.
	 */
	public static void SyncronizeCajeros(Context context, Location loc) {
		if (existeConexion()) {
			if (!necesitaActualizar(context, TABLA_CAJEROS) && (CajeroDBAdapter.countCajeros(context)!=0)) {
				// se descargan siempre, aunque no necesiten actualizarse
			}
			Log.i("BChile", "-> SyncronizeCajeros");
			String message=context.getString(R.string.download_cajeros);
	   	   notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));

			CajeroXmlParser.ParseXML(context, loc);
			message=context.getString(R.string.download_analizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			if (CajeroXmlParser.getCajeros()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + CajeroXmlParser.getCajeros().size());
			
			ArrayList<CajeroItem> data = CajeroXmlParser.getCajeros();
			synchronized (semaforo) {
				// A null result clears the table instead of passing null to the save, so stale
				// rows from an earlier location do not remain.
				if (data==null) {
					CajeroDBAdapter.clearCajeros(context);
				} else {
					CajeroDBAdapter.saveCajeros(data, context);
				}
			}		
			
			notificationClear(context);
			ActualizacionDBAdapter.changeStatusSyncronized(TABLA_CAJEROS, true, context);
		}	
	}
	
	/**
	 * Restaurant data arrives as benefit and locale lists, as in SyncronizeBeneficios, but goes to
	 * the Mesagourmet tables under the restoranes flag.
	 */
	public static void SyncronizeMesagourmet(Context context) {
		if (existeConexion() && (necesitaActualizar(context, TABLA_RESTORANES) || (MesagourmetDBAdapter.countMesagourmet(context)==0))) {	
			Log.i("BChile", "-> SyncronizeMesagourmet");
			String message=context.getString(R.string.download_mesagourmet);
	   	   notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));

			MesagourmetXmlParser.ParseXML(context);
			message=context.getString(R.string.download_analizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			if (MesagourmetXmlParser.getBeneficios()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + MesagourmetXmlParser.getBeneficios().size());
			
			ArrayList<BeneficioItem> dataBeneficio = MesagourmetXmlParser.getBeneficios();
			ArrayList<LocalItem> dataLocal = MesagourmetXmlParser.getLocales();
			message=context.getString(R.string.download_actualizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			synchronized (semaforo) {
				MesagourmetDBAdapter.saveMesagourmet(dataBeneficio, context);
				MesagourmetLocalDBAdapter.saveLocales(dataLocal, context);
			}
			
			notificationClear(context);
			ActualizacionDBAdapter.changeStatusSyncronized(TABLA_RESTORANES, true, context);
		}		
	}
	

	/**
	 * Posts or replaces the progress notification: message is the ticker text, title and text fill
	 * the expanded entry, and tapping it opens CoreActivity. Uses the Notification constructor
	 * with setLatestEventInfo rather than a builder.
	 */
	private static void notificationShow (Context context, String message, String title, String text) {
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);	
		int icon = android.R.drawable.stat_notify_sync;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, message, when);
		CharSequence contentTitle = title;
		CharSequence contentText = text;
		Intent startActivityIntent = new Intent(context, CoreActivity.class);
		PendingIntent launchIntent = PendingIntent.getActivity(context, 0, startActivityIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, launchIntent);
		mNotificationManager.notify(NOTIFICATION_DOWNLOAD_ID, notification);
	}
	
	/**
	 * Posts the new-featured alert under its own id with the app icon, a blue LED lit 3000 ms and
	 * dark 2000 ms, cancelled when tapped, and flagged to alert only once.
	 */
	private static void notificationShowDestacados(Context context, String message, String title, String text) {
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);	
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, message, when);
		notification.ledARGB = Color.BLUE;
		notification.ledOffMS = 2000;
		notification.ledOnMS = 3000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		CharSequence contentTitle = title;
		CharSequence contentText = text;
		Intent startActivityIntent = new Intent(context, CoreActivity.class);
		PendingIntent launchIntent = PendingIntent.getActivity(context, 0, startActivityIntent, 0x01000000);
		notification.setLatestEventInfo(context, contentTitle, contentText, launchIntent);
		mNotificationManager.notify(NOTIFICATION_DESTACADOS_ID, notification);
	}

	/**
	 * Clears the progress notification only; the featured alert is left in place.
	 */
	private static void notificationClear (Context context) {
		notificationClear(context, NOTIFICATION_DOWNLOAD_ID );
	}

	private static void notificationClear (Context context, int notificationId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.cancel(notificationId);
	}
	
	/**
	 * Runs on every call, with no flag check: downloads a name-to-value map and stores it through
	 * ActualizacionDBAdapter, the same adapter that holds the flags the other syncs read. The
	 * progress notification is cleared before the write here, not after.
	 */
	public static void SyncronizeActualizaciones(Context context) {
		Log.i("BChile", "-> SyncronizeActualizaciones");
		if (existeConexion()) {
			String message=context.getString(R.string.download_actualizaciones);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
	
			ActualizacionXmlParser.ParseXML(context);
			if (ActualizacionXmlParser.getActualizaciones()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + ActualizacionXmlParser.getActualizaciones().size());
			Map<String, String> dataActualizacion = ActualizacionXmlParser.getActualizaciones();
			notificationClear(context);
			synchronized (semaforo) {
				ActualizacionDBAdapter.saveActualizaciones(dataActualizacion, context);
			}
		}
	}
	
	
	
	/**
	 * Saves the slides, then replaces every Slide_ file: all old ones are deleted first and each
	 * item's image is fetched again into Slide_ plus its id.
	 */
	public static void SyncronizeSlide(Context context) {
		if (existeConexion() && (necesitaActualizar(context, TABLA_SLIDE) || (SlideDBAdapter.countSlide(context)==0))) {
			Log.i("BChile", "-> SyncronizeSlide");
			String message=context.getString(R.string.download_slide);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));

			SlideXmlParser.ParseXML(context);

			if (SlideXmlParser.getSlides()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + SlideXmlParser.getSlides().size());
			
			ArrayList<SlideItem> dataSlide = SlideXmlParser.getSlides();
			notificationClear(context);
			synchronized (semaforo) {
				SlideDBAdapter.saveSlide(dataSlide, context);
			}
			
			String[] filelist=context.fileList();
			// borro todos los archivos del tipo FILE_SLIDE
			for (String f : filelist) {
				// Prefix match that needs at least one character after the prefix: Slide_4 is
				// deleted, a file named exactly Slide_ is kept, and Destacado_ files are
				// untouched.
				if (f.length()>FILE_SLIDE.length() && f.substring(0, FILE_SLIDE.length()).equals(FILE_SLIDE)) {
					context.deleteFile(f);
				}
			}
			// descargo todos los archivos nuevamente con el formato
			FileOutputStream out;
			// When the parse returns null, the old files are already deleted and the flag stays
			// unset, so the next call retries. A failed download for one item is swallowed and can
			// leave an empty or partial file; the flag then stays unset too, so the next call
			// downloads them all again.
			if (dataSlide!=null) {
				boolean descargadas = true;
				for (SlideItem si : dataSlide) {
				    out = null;
					try {
						 // MODE_PRIVATE truncates any file of the same name; the stream is closed
						 // in finally even when the download throws.
						 out = context.openFileOutput(FILE_SLIDE + si.getId(), Context.MODE_PRIVATE);
						 WebRequest.retrieveRequest(si.getUrlImagen(), out);

					} catch (FileNotFoundException e) {
						// FATAL - no puedo escribir el archivo ahora
						descargadas = false;
					} catch (Exception ex) {
						// me dio error al descargar
						descargadas = false;
					} finally {
						if (out!=null) try {
							out.close();
						} catch (IOException e) {}
					}
				}
				if (descargadas)
					ActualizacionDBAdapter.changeStatusSyncronized(TABLA_SLIDE, true, context);
			}
	
			
		}
	}	
	
	
	
	/**
	 * True when ActualizacionDBAdapter reports the table as not synced.
	 */
	private static boolean necesitaActualizar(Context context, String table) {
		return !(ActualizacionDBAdapter.getSyncronized(context, table));
	}	
	
	private static boolean existeConexion() {
		return true;
	}

	/**
	 * Returns true only when a non-empty list was parsed and the flag was set; false when the sync
	 * was skipped or the parse gave null or no rows, and then the flag stays unset so the next
	 * call runs again. Saving happens before that check, with whatever the parser returned.
	 */
	public static boolean SyncronizeFinanciero(Context context) {
		if (existeConexion() && (necesitaActualizar(context, TABLA_FINANCIERO) || (FinancieroDBAdapter.countFinancieros(context)==0))) {
			Log.i("BChile", "-> SyncronizeFinanciero");
			String message=context.getString(R.string.download_financiero);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
	
			FinancieroXmlParser.ParseXML(context);
			if (FinancieroXmlParser.getFinancieros()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + FinancieroXmlParser.getFinancieros().size());	
			
			ArrayList<FinancieroItem> data = FinancieroXmlParser.getFinancieros();
			synchronized (semaforo) {
				FinancieroDBAdapter.saveFinancieros(data, context);
			}
			notificationClear(context);
			if (data!=null && data.size()>0) {
				ActualizacionDBAdapter.changeStatusSyncronized(TABLA_FINANCIERO, true, context);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Saves featured items, then deletes all Destacado_ files and fetches each small photo again
	 * into Destacado_ plus its id. Unlike SyncronizeSlide, the flag is set whenever the list is
	 * non-null, even if some downloads failed; DestacadoActivity shows the app icon for a missing
	 * or empty file.
	 */
	public static void SyncronizeDestacado(Context context) {
		if (existeConexion() && (necesitaActualizar(context, TABLA_DESTACADOS) || (DestacadoDBAdapter.countDestacados(context)==0))) {
			Log.i("BChile", "-> SyncronizeDestacado");
			String message=context.getString(R.string.download_destacados);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));

			DestacadoXmlParser.ParseXML(context);
			message=context.getString(R.string.download_analizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			if (DestacadoXmlParser.getDestacados()!=null) Log.d(BienvenidoActivity.TAG, "Parseado, " + DestacadoXmlParser.getDestacados().size());
			
			ArrayList<DestacadoItem> data = DestacadoXmlParser.getDestacados();
			message=context.getString(R.string.download_actualizando);
			notificationShow(context,message, context.getString(R.string.download_title), context.getString(R.string.download_text));
			synchronized (semaforo) {
				DestacadoDBAdapter.saveDestacados(data, context);
			}
			notificationClear(context);

			
			
			String[] filelist=context.fileList();
			// borro todos los archivos del tipo FILE_DESTACADO
			for (String f : filelist) {
				// Same prefix rule as for slides: Destacado_3 is deleted, a file named exactly
				// Destacado_ is kept.
				if (f.length()>FILE_DESTACADO.length() && f.substring(0, FILE_DESTACADO.length()).equals(FILE_DESTACADO)) {
					context.deleteFile(f);
				}
			}
			// descargo todos los archivos nuevamente con el formato
			FileOutputStream out;
			if (data!=null) {
				for (DestacadoItem ni : data) {
				    out = null;
					try {
						 out = context.openFileOutput(FILE_DESTACADO + ni.getId(), Context.MODE_PRIVATE);
						 WebRequest.retrieveRequest(ni.getFotografiaChica(), out);

					} catch (FileNotFoundException e) {
						// FATAL - no puedo escribir el archivo ahora
					} catch (Exception ex) {
						// me dio error al descargar
					} finally {
						if (out!=null) try {
							out.close();
						} catch (IOException e) {}
					}
				}
				ActualizacionDBAdapter.changeStatusSyncronized(TABLA_DESTACADOS, true, context);
			}
		}
	}

	/**
	 * Cancels any earlier featured alert first and posts a new one only when unread rows exist, so
	 * with none unread no alert remains. Example: 3 unread rows give the text Usted tiene 3 nuevos
	 * destacados. and a ticker starting with 3; exactly 1 uses the singular sentence.
	 */
	public static void DestacadosNotificarNuevos(Context context) {
		notificationClear(context, NOTIFICATION_DESTACADOS_ID);

		long nuevosDestacados=DestacadoDBAdapter.countNoLeidas(context);
		if (nuevosDestacados>0) {
			String message;
			if (nuevosDestacados==1)
				message="Usted tiene 1 nuevo destacado.";
			else 
				message="Usted tiene " + nuevosDestacados + " nuevos destacados.";
			
			notificationShowDestacados(context, nuevosDestacados+ " " +context.getString(R.string.nuevos_destacados_title), context.getString(R.string.download_title), message);
		}
	}
	
	
}
