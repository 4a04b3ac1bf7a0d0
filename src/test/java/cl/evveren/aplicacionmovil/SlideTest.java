/*
 * Covers the welcome-screen slides. Leaving and reopening the screen syncs four slide files, and
 * the gallery lists them and opens either a web URL or a core section with static defaults set. A
 * second test shows that a slide is downloaded again only after the server's data file gets a new
 * modification date. In that test each slide sync runs after a fresh update-date sync.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SlideTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void resumeSyncsSlidesWhichTheGalleryShowsAndOpens() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BienvenidoActivity.necesitaSyncronizar = false;
		Robolectric.buildActivity(BienvenidoActivity.class).setup().pause().resume();
		TestSupport.waitForDialog();
		for (int id = 1; id <= 4; id++)
			assertTrue(context.getFileStreamPath(DataManager.FILE_SLIDE + id).length() > 0);

		BienvenidoActivity activity = Robolectric.buildActivity(BienvenidoActivity.class).setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.promoGallery);
		assertEquals(4, gallery.getAdapter().getCount());

		// Slide 0 opens an ACTION_VIEW intent for its URL. Slide 1 starts CoreActivity and leaves
		// its section, category and slide in CoreActivity's static defaults.
		gallery.performItemClick(null, 0, 0);
		Intent url = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://www.example.com/cuenta-corriente", url.getDataString());

		gallery.performItemClick(null, 1, 1);
		Intent interno = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoreActivity.class.getName(), interno.getComponent().getClassName());
		assertEquals(R.id.beneficios_radio, CoreActivity.DefaultMedianoRadioGroup);
		assertEquals(1, CoreActivity.DefaultCategoriaId);
		assertEquals(2, CoreActivity.DefaultOpenSlideId);
	}

	@Test
	public void aTableIsDownloadedAgainOnlyWhenItsDateChanged() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DataManager.SyncronizeActualizaciones(context);
		DataManager.SyncronizeSlide(context);
		assertTrue(context.getFileStreamPath("Slide_1").length() > 0);

		// With the dates unchanged, the deleted file is not fetched again.
		context.deleteFile("Slide_1");
		DataManager.SyncronizeActualizaciones(context);
		DataManager.SyncronizeSlide(context);
		assertFalse(context.getFileStreamPath("Slide_1").exists());

		File data = new File(ContentServer.DATA, "slide.xml");
		long fecha = data.lastModified();
		try {
			// Setting the file's date back a minute changes the date the server reports, which
			// brings the slide back. The finally block restores the date for later runs.
			assertTrue(data.setLastModified(fecha - 60000));
			DataManager.SyncronizeActualizaciones(context);
			DataManager.SyncronizeSlide(context);
			assertTrue(context.getFileStreamPath("Slide_1").length() > 0);
		} finally {
			data.setLastModified(fecha);
		}
	}
}
