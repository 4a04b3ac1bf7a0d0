package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

class TestSupport {

	/** Runs the main looper until the latest dialog, shown while a worker thread syncs, is gone. */
	static void waitForDialog() throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 30000;
		while (dialog != null && dialog.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertFalse("the sync did not end", dialog != null && dialog.isShowing());
	}
}
