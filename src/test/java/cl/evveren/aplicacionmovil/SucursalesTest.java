package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SucursalesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	private static void filter(CoreActivity core, int button, String choice) throws InterruptedException {
		core.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(choice));
		TestSupport.waitForDialog();
	}

	@Test
	public void branchesAreListedNearestFirstFilteredAndOpened() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		assertEquals("El Golf|Providencia|Ñuñoa|", TestSupport.rows(core));

		filter(core, R.id.rm_button, "Providencia");
		assertEquals("Providencia|", TestSupport.rows(core));
		filter(core, R.id.regiones_button, "Valparaíso");
		String valparaiso = TestSupport.rows(core);
		assertTrue(valparaiso, valparaiso.length() == "Viña del Mar|Valparaíso Prat|".length()
				&& valparaiso.contains("Viña del Mar|") && valparaiso.contains("Valparaíso Prat|"));
		filter(core, R.id.rm_button, "Providencia");

		Intent detail = TestSupport.clickRow(core, 0);
		assertEquals(SucursalActivity.class.getName(), detail.getComponent().getClassName());
		SucursalActivity sucursal = Robolectric.buildActivity(SucursalActivity.class, detail).setup().get();
		assertEquals("Av. Providencia 2100", ((TextView) sucursal.findViewById(R.id.Direccion2)).getText().toString());
		sucursal.findViewById(R.id.Llamar).performClick();
		Intent call = shadowOf(sucursal).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:226530100", call.getDataString());

		sucursal.findViewById(R.id.mapa_button_verde).performClick();
		assertTrue(sucursal.isFinishing());
		shadowOf(core).receiveResult(detail, Activity.RESULT_OK, shadowOf(sucursal).getResultIntent());
		assertTrue(((ToggleButton) core.findViewById(R.id.mapa_button)).isChecked());
		assertEquals(View.VISIBLE, core.findViewById(R.id.mapview).getVisibility());
	}

	@Test
	public void cashMachinesAreSyncedForTheLocationAndListedInTwoSections() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		core.findViewById(R.id.cajero_radio).performClick();
		TestSupport.waitForDialog();
		assertEquals("Cajeros Red Propia|Sucursal El Golf|Sucursal Providencia|"
				+ "Cajeros Otros Bancos|Supermercado|Farmacia|", TestSupport.rows(core));

		Intent detail = TestSupport.clickRow(core, 1);
		assertEquals(CajeroActivity.class.getName(), detail.getComponent().getClassName());
		CajeroActivity cajero = Robolectric.buildActivity(CajeroActivity.class, detail).setup().get();
		assertEquals("Av. Apoquindo 3200", ((TextView) cajero.findViewById(R.id.Direccion2)).getText().toString());
	}

	@Test
	public void cashMachinesThatCantBeReadFallBackToBranches() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		ContentServer.stop();
		try {
			core.findViewById(R.id.cajero_radio).performClick();
			TestSupport.waitForDialog();
			assertTrue(((RadioButton) core.findViewById(R.id.sucursal_radio)).isChecked());
			assertEquals("El Golf|Providencia|Ñuñoa|", TestSupport.rows(core));
		} finally {
			ContentServer.start();
		}
	}
}
