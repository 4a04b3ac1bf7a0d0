/*
 * Checks that Analytics.TrackPageView rejects a path whose placeholders do not match the given
 * arguments and, for a matching one, fills them in and writes the formatted path under the
 * GoogleAnalyticsTracker log tag, which ShadowLog reads back here.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test(expected = IllegalArgumentException.class)
	public void aPathWhosePlaceholdersDifferFromTheArgumentsIsRefused() {
		Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_DETALLE_NOMBRE_BENEFICIO,
				RuntimeEnvironment.getApplication());
	}

	@Test
	public void aMatchingPathIsFormattedWithItsArguments() {
		Analytics.TrackPageView(Analytics.APPMOVIL_SLIDE_PIEZA_N, RuntimeEnvironment.getApplication(), 7);
		boolean tracked = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			tracked |= item.msg.equals("trackPageView /appmovil/slide/pieza-7");
		assertTrue(tracked);
	}
}
