/*
 * Tests the branches and cash-machines section of CoreActivity against the ContentServer that the
 * class starts once. It checks branch lists ordered by distance, region filters picked from a
 * dialog list, and a detail screen that calls and returns to the map. It also checks a later GPS
 * fix reloading around itself, cash machines listed under two headers, and a fallback to branches
 * when cash machines can't be read with the server stopped.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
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

	/**
	 * Opens the filter's list dialog, clicks the item whose text equals choice exactly, and waits
	 * for the reload.
	 */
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
		ListView list = (ListView) core.findViewById(android.R.id.list);
		View nearest = list.getAdapter().getView(0, null, list);
		// Row 0 is the nearest branch; its info line shows the distance in metres.
		assertEquals("560 mts", ((TextView) nearest.findViewById(R.id.info)).getText().toString());

		filter(core, R.id.rm_button, "Providencia");
		assertEquals("Providencia|", TestSupport.rows(core));
		filter(core, R.id.regiones_button, "Valparaíso");
		String valparaiso = TestSupport.rows(core);
		// The two Valparaíso branches may come in either order, so only the length and both names
		// are checked.
		assertTrue(valparaiso, valparaiso.length() == "Viña del Mar|Valparaíso Prat|".length()
				&& valparaiso.contains("Viña del Mar|") && valparaiso.contains("Valparaíso Prat|"));
		// Going back to the Providencia filter makes row 0 the Providencia branch opened below.
		filter(core, R.id.rm_button, "Providencia");

		Intent detail = TestSupport.clickRow(core, 0);
		assertEquals(SucursalActivity.class.getName(), detail.getComponent().getClassName());
		SucursalActivity sucursal = Robolectric.buildActivity(SucursalActivity.class, detail).setup().get();
		assertEquals("Av. Providencia 2100", ((TextView) sucursal.findViewById(R.id.Direccion2)).getText().toString());
		// Llamar starts ACTION_CALL with the branch's number as a tel: URI.
		sucursal.findViewById(R.id.Llamar).performClick();
		Intent call = shadowOf(sucursal).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:226530100", call.getDataString());

		// The map button finishes the detail with a result. Handed back to the core screen, it
		// turns the map toggle on and shows the map.
		sucursal.findViewById(R.id.mapa_button_verde).performClick();
		assertTrue(sucursal.isFinishing());
		shadowOf(core).receiveResult(detail, Activity.RESULT_OK, shadowOf(sucursal).getResultIntent());
		assertTrue(((ToggleButton) core.findViewById(R.id.mapa_button)).isChecked());
		assertEquals(View.VISIBLE, core.findViewById(R.id.mapview).getVisibility());
	}

	/** A GPS fix the given minutes from now. */
	private static Location fix(double lat, double lon, int minutes) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		// Both clocks move by the same amount, so a later fix is newer by wall time and by elapsed
		// time: 3 minutes adds 180000 ms and 180000000000 ns.
		l.setTime(System.currentTimeMillis() + minutes * 60000L);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + minutes * 60000000000L);
		return l;
	}

	@Test
	public void aLaterFixFarFromTheFirstReloadsTheBranchesAroundIt() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		LocationManager lm = (LocationManager) core.getSystemService(Context.LOCATION_SERVICE);
		// The first fix gives the same nearest-first order as the default list. A fix three
		// minutes later near Valparaíso replaces the list with the branch there.
		shadowOf(lm).simulateLocation(fix(-33.41235, -70.600719, 0));
		TestSupport.waitForDialog();
		assertEquals("El Golf|Providencia|Ñuñoa|", TestSupport.rows(core));
		shadowOf(lm).simulateLocation(fix(-33.0405, -71.6273, 3));
		TestSupport.waitForDialog();
		assertEquals("Valparaíso Prat|", TestSupport.rows(core));
	}

	@Test
	public void cashMachinesAreSyncedForTheLocationAndListedInTwoSections() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		core.findViewById(R.id.cajero_radio).performClick();
		TestSupport.waitForDialog();
		// Headers are rows too: each group's name is followed by its machines.
		assertEquals("Cajeros Red Propia|Sucursal El Golf|Sucursal Providencia|"
				+ "Cajeros Otros Bancos|Supermercado|Farmacia|", TestSupport.rows(core));
		// the own network's machines are those of both its bank codes
		assertEquals(2, CajeroDBAdapter.getCajerosXEvveRen(core).size());

		// Row 1 is the first machine after the own-network header.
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
			// With the server stopped, choosing cash machines leaves the branch radio checked and
			// the branch list shown.
			core.findViewById(R.id.cajero_radio).performClick();
			TestSupport.waitForDialog();
			assertTrue(((RadioButton) core.findViewById(R.id.sucursal_radio)).isChecked());
			assertEquals("El Golf|Providencia|Ñuñoa|", TestSupport.rows(core));
		} finally {
			ContentServer.start();
		}
	}
}
