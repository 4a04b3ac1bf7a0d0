/*
 * Covers the contacts section and the mobile-banking web screen against the local ContentServer:
 * each contact group's call button, the web view's menu actions, and how leaving mobile banking
 * with back closes CoreActivity too. Robolectric's ShadowWebView records loads, reloads and
 * history moves, so the menu checks assert on those counts without a real page.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ContactoBancaMovilTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void contactsListFiveGroupsWhoseCallButtonsCallTheirNumber() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.contacto_button);
		ExpandableListView groups = (ExpandableListView) core.findViewById(R.id.expandable_list);
		assertEquals(View.VISIBLE, groups.getVisibility());
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(5, adapter.getGroupCount());
		// One number per group, in group order; the empty one is a contact without a phone, whose
		// button must start nothing.
		String[] numbers = { "+56 2 555 000 0001", "", "800 00 00 02", "+562 5550003", "+562 555 0004" };
		for (int g = 0; g < 5; g++) {
			assertEquals(1, adapter.getChildrenCount(g));
			// Each group has a single child; its Llamar button is clicked on a freshly built child
			// view, and the started activity is taken right after so the next group's check starts
			// clean.
			adapter.getChildView(g, 0, true, null, groups).findViewById(R.id.Llamar).performClick();
			Intent call = shadowOf(core).getNextStartedActivity();
			if (numbers[g].isEmpty()) {
				assertEquals(null, call);
			} else {
				assertEquals(Intent.ACTION_CALL, call.getAction());
				// The number goes into the tel: URI unchanged, spaces and plus sign included.
				assertEquals("tel:" + numbers[g], call.getDataString());
			}
		}
	}

	@Test
	public void bancaMovilLoadsItsAddressAndEachMenuItemDoesItsOwnAction() throws Exception {
		BienvenidoActivity welcome = Robolectric.buildActivity(BienvenidoActivity.class).setup().get();
		welcome.findViewById(R.id.banca_movil_button).performClick();
		Intent started = shadowOf(welcome).getNextStartedActivity();
		BancaMovilActivity banca = Robolectric.buildActivity(BancaMovilActivity.class, started).setup().get();
		WebView web = (WebView) banca.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// Opening the screen loads the start address from the app's string resource.
		assertEquals(banca.getString(R.string.evveren_mobile_URL), shadow.getLastLoadedUrl());

		// with no history, atrás and siguiente do nothing else
		shadowOf(banca).clickMenuItem(R.id.atras_bancamovil);
		shadowOf(banca).clickMenuItem(R.id.siguiente_bancamovil);
		assertEquals(0, shadow.getReloadInvocations());
		assertEquals(0, shadow.getGoBackInvocations() + shadow.getGoForwardInvocations());

		assertTrue(shadowOf(banca).clickMenuItem(R.id.actualizar_bancamovil));
		assertEquals(1, shadow.getReloadInvocations());
		// Another page is loaded first, so inicio has to load the start address again rather than
		// find it already there.
		web.loadUrl("http://127.0.0.1:18080/bancamovil/pagos");
		assertTrue(shadowOf(banca).clickMenuItem(R.id.inicio_bancamovil));
		assertEquals(banca.getString(R.string.evveren_mobile_URL), shadow.getLastLoadedUrl());
	}

	@Test
	public void backFromBancaMovilReturnsOkAndClosesTheMainScreenToo() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.contacto_button);
		core.findViewById(R.id.bancamovil_radio).performClick();
		Intent started = shadowOf(core).getNextStartedActivity();
		assertEquals(BancaMovilActivity.class.getName(), started.getComponent().getClassName());

		BancaMovilActivity banca = Robolectric.buildActivity(BancaMovilActivity.class, started).setup().get();
		// Back must finish the screen with RESULT_OK; passing that result to CoreActivity then
		// finishes it as well, so back from mobile banking does not return to the contacts
		// section.
		banca.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(banca).getResultCode());
		assertTrue(banca.isFinishing());
		shadowOf(core).receiveResult(started, Activity.RESULT_OK, shadowOf(banca).getResultIntent());
		assertTrue(core.isFinishing());
	}
}
