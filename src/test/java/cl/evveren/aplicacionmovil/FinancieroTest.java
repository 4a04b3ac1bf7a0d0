/*
 * Drives the financial-indicators section with Robolectric against the ContentServer that the
 * class starts once. The first test syncs through the welcome screen, opens the section from the
 * core screen and checks the seven indicator rows and the dated title. It then checks the same
 * rows in a standalone FinancieroActivity and on a second visit. The second test stops the server
 * and checks the timeout title, the no-data toast and an empty list.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FinancieroTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void indicatorsAreFetchedByPostAndListedUnderTodaysDateAgainOnTheNextVisit() throws Exception {
		// the welcome screen, left and reopened, syncs the update dates: the next visit needs no sync
		BienvenidoActivity.necesitaSyncronizar = false;
		Robolectric.buildActivity(BienvenidoActivity.class).setup().pause().resume();
		TestSupport.waitForDialog();
		CoreActivity core = TestSupport.openSection(R.id.financiero_button);
		// Each row text is followed by "|", so this string holds seven rows in their shown order.
		String expected = "UF|UTM|Dólar observado|Euro|IPC|TPM|Cobre (US$/lb)|";
		assertEquals(expected, TestSupport.rows(core));
		String titulo = ((TextView) core.findViewById(R.id.indicadores_titulo)).getText().toString();
		// The title must begin with today's date in dd/MM/yyyy form and end with the legal text
		// resource.
		assertTrue(titulo, titulo.startsWith("Indicadores financieros al "
				+ DateFormat.format("dd/MM/yyyy", new Date())));
		assertTrue(titulo, titulo.endsWith(core.getString(R.string.financiero_legal)));

		// A FinancieroActivity built alone, and a second pass through the core screen, must list
		// the same rows as the first visit.
		FinancieroActivity alone = Robolectric.buildActivity(FinancieroActivity.class).setup().get();
		assertEquals(expected, TestSupport.rows(alone));
		assertEquals(expected, TestSupport.rows(TestSupport.openSection(R.id.financiero_button)));
	}

	@Test
	public void withTheServerStoppedTheSectionShowsTheTimeoutText() throws Exception {
		ContentServer.stop();
		try {
			CoreActivity core = TestSupport.openSection(R.id.financiero_button);
			assertEquals(core.getString(R.string.timeout),
					((TextView) core.findViewById(R.id.indicadores_titulo)).getText().toString());
			assertEquals(core.getString(R.string.noData), ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) core.findViewById(android.R.id.list)).getAdapter().getCount());
		} finally {
			// The server is restarted here even when an assertion fails, so the class's other test
			// still finds it running whatever order JUnit picks.
			ContentServer.start();
		}
	}
}
