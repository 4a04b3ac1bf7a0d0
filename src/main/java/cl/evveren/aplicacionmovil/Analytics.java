package cl.evveren.aplicacionmovil;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * <b>Clase que contiene los métodos y constantes utilizadas
 * para implementar la interfaz de Google Analytics</b>
 *
 */
public class Analytics {

	// Instancia del tracker de Analytics
	private static GoogleAnalyticsTracker tracker;
	// Valor enviado con cada evento
	private static int ANDROID_APPLICATION = 2;
	// Página /appmovil
	public static final String APPMOVIL = "/appmovil";

	/**
	 * <div>
	 * <b>Constructor de la clase</b>
	 * </div>
	 */
	private Analytics() {}

	/**
	 * <div>
	 * <b>Inicia el tracker de Google Analytics</b>
	 * </div>
	 * @param context			Contexto de la aplicación
	 */
	public static void StartTracker(Context context) {
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
		}
		// Instancia tracker de analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		// Inicia tracker
		tracker.start(context.getString(R.string.analytics_code), 300, context);
	}

	/**
	 * <div>
	 * <b>Envía la información de seguimiento a Google Analytics</b>
	 * </div>
	 * @param pagename	Ruta de la página (mediante formato [pagina]/[item]/[item]/[título])
	 * @param context	Contexto de la aplicación
	 */
	public static void TrackPageView(String pagename, Context context, Object... var) {
		String trackPage;

		int args = var.length;
		// Counts '%' characters, so each placeholder must use exactly one '%'. For example,
		// "/slide/pieza-%1$s" has one and needs exactly one argument, while a constant with no '%'
		// must get none.
		int params = pagename.replaceAll("[^%]","").length();

		// Checked before the tracker is touched, so a mismatched call throws
		// IllegalArgumentException and sends nothing.
		if (args != params) {
			throw new IllegalArgumentException("Google Analitycs: el numero de parametros suministrados y requeridos son distintos.");
		}

		if (args > 0) {
			// The varargs array is passed through as the format arguments, so "%1$s" takes var[0].
			trackPage = String.format(pagename, var);
		} else {
			// Skipping format when there are no arguments keeps the path exactly as given.
			trackPage = pagename;
		}

		// Lets any page track without an earlier StartTracker call. The tracker is started with
		// the caller's context.
		if (tracker == null) {
			StartTracker(context);
		}
		// Envia datos a Analytics
		tracker.trackPageView(trackPage);
	}

	public static void TrackEvent(String category, String action, String label, Context context) {
			// Same lazy start as TrackPageView.
			if (tracker == null) {
			StartTracker(context);
		}
		// Every event carries ANDROID_APPLICATION (2) as its value.
		tracker.trackEvent(category, action, label, ANDROID_APPLICATION);
	}

	// ********************************************************************************************************************************************************
	// **** Constantes de la ruta de acceso de cada página ****************************************************************************************************
	// ********************************************************************************************************************************************************

	/**
	 * Ruta de acceso para la pagina "Slide" en posición N
	 */
	public static final String APPMOVIL_SLIDE_PIEZA_N = APPMOVIL + "/slide/pieza-%1$s";
	/**
	 * Ruta de acceso para la página "Registro / Formulario"
	 */
	public static final String APPMOVIL_REGISTRO_FORMULARIO = APPMOVIL + "/registro/formulario";
	/**
	 * Ruta de acceso para la página "Registro / Enviar"
	 */
	public static final String APPMOVIL_REGISTRO_ENVIAR = APPMOVIL + "/registro/enviar";
	/**
	 * Ruta de acceso para la página "Banca Móvil"
	 */
	public static final String APPMOVIL_BANCA_MOVIL_APPMOVIL = APPMOVIL + "/banca-movil/appmovil";
	/**
	 * Ruta de acceso para la pagina "Contactos"
	 */
	public static final String APPMOVIL_CONTACTOS_APPMOVIL = APPMOVIL + "/contactos/appmovil";
	/**
	 * Ruta de acceso para la página "Destacados"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESTACADOS_APPMOVIL = APPMOVIL + "/beneficios/destacados/appmovil";
	/**
	 * Ruta de acceso para la página "Promociones"
	 */
	public static final String APPMOVIL_BENEFICIOS_PROMOCIONES_APPMOVIL = APPMOVIL + "/beneficios/promociones/appmovil";
	/**
	 * Ruta de acceso para la página "Descuentos"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESCUENTOS_APPMOVIL = APPMOVIL + "/beneficios/descuentos/appmovil";
	/**
	 * Ruta de acceso para la página "Restaurantes"
	 */
	public static final String APPMOVIL_BENEFICIOS_RESTAURANTES_APPMOVIL = APPMOVIL + "/beneficios/restaurantes/appmovil";
	/**
	 * Ruta de acceso para la página "Travel Club"
	 */
	public static final String APPMOVIL_BENEFICIOS_TRAVEL_CLUB_APPMOVIL	= APPMOVIL + "/beneficios/travel-club/appmovil";
	/**
	 * Ruta de acceso para la página "Viajes"
	 */
	public static final String APPMOVIL_BENEFICIOS_VIAJES_APPMOVIL = APPMOVIL + "/beneficios/viajes/appmovil";
	/**
	 * Ruta de acceso para la página de "Beneficios cercanos / Lista"
	 */
	public static final String APPMOVIL_BENEFICIOS_CERCANOS_LISTA_APPMOVIL = APPMOVIL + "/beneficios-cercanos/lista/appmovil";
	/**
	 * Ruta de acceso para la página "Beneficios cercanos / Mapa"
	 */
	public static final String APPMOVIL_BENEFICIOS_CERCANOS_MAPA_APPMOVIL = APPMOVIL + "/beneficios-cercanos/mapa/appmovil";
	/**
	 * Ruta de acceso para la página "Sucursales / Selector de Regiones / Lista"
	 */
	public static final String APPMOVIL_SUCURSALES_SELECTOR_REGIONES_LISTA = APPMOVIL + "/sucursales/selector-regiones/lista";
	/**
	 * Ruta de acceso para la página "Sucursales / Mapa"
	 */
	public static final String APPMOVIL_SUCURSALES_MAPA_APPMOVIL = APPMOVIL + "/sucursales/mapa/appmovil";
	/**
	 * Ruta de acceso para la página "Sucursales" de APPMOVIL
	 */
	public static final String APPMOVIL_SUCURSALES_APPMOVIL	= APPMOVIL + "/sucursales/appmovil";
	/**
	 * Ruta de acceso dinamica para la página "Sucursales / Selector de Comunas / Nombre beneficio" (fuera de la RM)
	 */
	public static final String APPMOVIL_SUCURSALES_SELECTOR_REGIONES_NOMBRE_COMUNA = APPMOVIL + "/sucursales/selector-regiones/%1$s";
	/**
	 * Ruta de acceso dinámica para la página "Sucursales / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_SUCURSALES_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/sucursales/detalle/%1$s";
	/**
	 * Ruta de acceso dinámica para la página "Sucursales / Mapa / Nombre Beneficio"
	 */
	public static final String APPMOVIL_SUCURSALES_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/sucursales/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Sucursales / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_SUCURSALES_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/sucursales/como-llegar/%1$s";
	/**
	 * Ruta de acceso para la página "Sucursales / Selector RM / Lista"
	 */
	public static final String APPMOVIL_SUCURSALES_SELECTOR_RM_LISTA = APPMOVIL + "/sucursales/selector-rm/lista";
	/**
	 * Ruta de acceso dinamica para la página "Sucursales / Selector de Comunas / Nombre Beneficio"
	 */
	public static final String APPMOVIL_SUCURSALES_SELECTOR_RM_NOMBRE_COMUNA = APPMOVIL + "/sucursales/selector-rm/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Promociones / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_PROMOCIONES_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/promociones/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Promociones / Mapa / Nombre Beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_PROMOCIONES_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/promociones/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Promociones / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_PROMOCIONES_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/promociones/como-llegar/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Destacados / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESTACADOS_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/destacados/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Destacados / Mapa / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESTACADOS_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/destacados/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Destacados / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESTACADOS_COMO_LLEGAR_NOMBRE_BENEFICIO	= APPMOVIL + "/beneficios/destacados/como-llegar/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Descuentos / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESCUENTOS_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/descuentos/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Descuentos / Mapa / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESCUENTOS_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/descuentos/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Descuentos / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_DESCUENTOS_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/descuentos/como-llegar/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Restaurantes / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_RESTAURANTES_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/restaurantes/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Restaurantes / Mapa / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_RESTAURANTES_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/restaurantes/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Restaurantes / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_RESTAURANTES_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/restaurantes/como-llegar/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Travel Club / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_TRAVEL_CLUB_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/travel-club/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Travel Club / Mapa / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_TRAVEL_CLUB_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/travel-club/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Travel Club / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_TRAVEL_CLUB_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/travel-club/como-llegar/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Viajes / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_VIAJES_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/viajes/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Viajes / Mapa / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_VIAJES_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/viajes/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Viajes / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_VIAJES_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios/viajes/como-llegar/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Beneficios cercanos / Detalle / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_CERCANOS_DETALLE_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios-cercanos/detalle/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Beneficios cercanos / Mapa / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_CERCANOS_MAPA_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios-cercanos/mapa/%1$s";
	/**
	 * Ruta de acceso dinamica para la página "Beneficios cercanos / Como llegar / Nombre beneficio"
	 */
	public static final String APPMOVIL_BENEFICIOS_CERCANOS_COMO_LLEGAR_NOMBRE_BENEFICIO = APPMOVIL + "/beneficios-cercanos/como-llegar/%1$s";
}
