/*
 * Remembers the last activity name passed to these callbacks to send Analytics events when the app
 * goes to the background and comes back.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.util.Log;

public class ApplicationEvent {

	private static String ActivityName = null;
	
	public static void onResume(String activityName, Context context) {
		if (ActivityName == null || ActivityName.equals(activityName)) {
			Analytics.TrackEvent("seguimiento", "eventos_aplicacion", "volver_de_background", context);
			Log.i(BienvenidoActivity.TAG, "volver_de_background");
		}
		ActivityName = activityName;
	}
	
	public static void onPause (String activityName){
		ActivityName = activityName;
	}
	
	public static void onStop (String activityName, Context context){
		// Stopping the same activity that last paused means no other activity resumed in between,
		// which is counted as going to the background.
		if (ActivityName.equals(activityName)) {
			Analytics.TrackEvent("seguimiento", "eventos_aplicacion", "ir_background", context);
			Log.i(BienvenidoActivity.TAG, "ir_background");
		}
		ActivityName = activityName;
	}
}
