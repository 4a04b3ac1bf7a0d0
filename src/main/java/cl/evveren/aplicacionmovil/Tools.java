package cl.evveren.aplicacionmovil;

import android.text.Html;
import android.text.Spanned;

public class Tools {

	/**
	 *   Convierte Texto a Formato HTML (para poder mostrar mensajes)
	 */
	public static Spanned StringToHtml(String text) {
	    // Null or blank text gives null rather than an empty Spanned.
	    return (text != null && text.trim().length() > 0 ) ?Html.fromHtml("<Font Face='Arial' Size='12'>" + text + "</Font>") : null;
	}

	
}
