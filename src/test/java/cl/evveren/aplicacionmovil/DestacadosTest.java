/*
 * Exercises the Destacados section: the welcome screen's sync of update dates, the list and its
 * unread-count notification, the detail screen with its downloaded picture and link, and the
 * parser's handling of empty and missing fields. The notification is read back by id 2 through
 * Robolectric's NotificationManager shadow, and its text is checked after each step that changes
 * the count.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DestacadosTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	private static String notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 2 carries the count of new destacados; null means none is posted.
		Notification n = shadowOf(nm).getNotification(2);
		return n == null ? null : shadowOf(n).getContentText().toString();
	}

	@Test
	public void destacadosAreListedOpenedMarkedReadAndLinked() throws Exception {
		// the welcome screen, left and reopened, syncs the update dates first
		BienvenidoActivity.necesitaSyncronizar = false;
		// Building, pausing and resuming runs onResume twice, and the wait lets the started load
		// finish before the section is opened.
		Robolectric.buildActivity(BienvenidoActivity.class).setup().pause().resume();
		TestSupport.waitForDialog();
		CoreActivity core = TestSupport.openSection(R.id.destacado_button);
		assertEquals("Destacados", ((TextView) core.findViewById(R.id.indicadores_titulo)).getText().toString());
		ListView list = (ListView) core.findViewById(android.R.id.list);
		// Three rows and three unread, since no item has been opened yet in this test.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Usted tiene 3 nuevos destacados.", notice());

		// Row 1 is the second destacado; opening it is what later marks it read.
		Intent detail = TestSupport.clickRow(core, 1);
		assertEquals(DestacadoActivity.class.getName(), detail.getComponent().getClassName());
		DestacadoActivity destacado = Robolectric.buildActivity(DestacadoActivity.class, detail).setup().get();
		assertEquals("Cuotas sin interés en Navidad",
				((TextView) destacado.findViewById(R.id.titulo_textview)).getText().toString());
		assertTrue(((TextView) destacado.findViewById(R.id.cuerpo_textview)).getText().toString()
				.startsWith("Compra en los comercios adheridos"));
		ImageView image = (ImageView) destacado.findViewById(R.id.destacado_imageview);
		// the downloaded picture (64 px), not the icon (48 px)
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		View link = destacado.findViewById(R.id.link_button);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		Intent browser = shadowOf(destacado).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The link's address is checked through the static BrowserActivity.urlTarget, where the
		// click left it.
		assertEquals("https://www.example.com/navidad", BrowserActivity.urlTarget);

		// Returning from the detail, even cancelled, triggers a reload; after the wait the opened
		// item no longer counts, so three becomes two.
		shadowOf(core).receiveResult(detail, Activity.RESULT_CANCELED, null);
		TestSupport.waitForDialog();
		assertEquals("Usted tiene 2 nuevos destacados.", notice());
	}

	@Test
	public void aNewsItemWithEmptyElementsIsKeptAndOneWithoutIdFailsTheFeed() throws Exception {
		// The %s slot holds the noticia's attributes: with id="4" it is kept although every other
		// element is empty, and without an id the whole feed is dropped and getDestacados returns
		// null.
		String noticia = "<noticias><noticia %s><titulo>Sin resumen</titulo><resumen></resumen><fecha></fecha>"
				+ "<fotografia_chica></fotografia_chica><fotografia_iPad></fotografia_iPad><cuerpo></cuerpo>"
				+ "<link href=\"\"></link></noticia></noticias>";
		DestacadoXmlParser.ParseXML(TestSupport.feed(String.format(noticia, "id=\"4\"")));
		assertEquals("Sin resumen", DestacadoXmlParser.getDestacados().get(0).getTitulo());
		DestacadoXmlParser.ParseXML(TestSupport.feed(String.format(noticia, "")));
		assertNull(DestacadoXmlParser.getDestacados());
	}
}
