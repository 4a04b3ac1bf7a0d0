/*
 * Exercises the map views of the branches, cash-machines and benefits sections through
 * Robolectric, against the ContentServer that the class starts once. Small helpers find the
 * MapView, pick overlays by class, and send synthetic touch sequences whose pixels come from the
 * map's projection. The route helper polls until a drawn route overlay appears. The tests check
 * marker layers and their balloons, routes fetched and drawn, the back key returning to the detail
 * screen, and filters, drags, taps and a geocoded search reloading around the map centre. Tests
 * that stop the server restart it in a finally block.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MapasTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	/**
	 * CoreActivity and BeneficioMapaActivity both hold their map under R.id.mapview, so one helper
	 * serves both.
	 */
	static MapView map(Activity activity) {
		return (MapView) activity.findViewById(R.id.mapview);
	}

	/**
	 * Keeps the map's overlay order, so index 0 is the first matching overlay added; a map with no
	 * match gives an empty list, not null.
	 */
	static <T extends Overlay> List<T> overlays(MapView map, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (Overlay o : map.getOverlays())
			if (kind.isInstance(o))
				found.add(kind.cast(o));
		return found;
	}

	/** A finger put down and lifted just above the point, on its marker. */
	static void tap(MapView map, GeoPoint point) {
		// Passing null lets the projection allocate the Point. Screen y grows downwards, so the
		// subtraction on the next line lifts the touch 5 px.
		Point p = map.getProjection().toPixels(point, null);
		p.y -= 5;
		// Down and up share the same down time, and the up comes 50 ms later, so the pair reads as
		// a short tap; the trailing 0 is the meta state.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** A finger put down on the point, moved to the map's centre and lifted: the map follows it. */
	static void drag(MapView map, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		// This is the centre pixel, for example (200, 200) on a 400 by 400 map, so the dragged
		// point ends at the centre the tests then reload from.
		int x = map.getWidth() / 2, y = map.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits for the route that a worker thread fetches and the map's handler draws. */
	static MapOverlay route(MapView map) throws InterruptedException {
		// The deadline is ten seconds. Each pass lets queued work run, and get(0) below throws if
		// no route arrived by then, failing the test.
		long end = System.currentTimeMillis() + 10000;
		while (overlays(map, MapOverlay.class).isEmpty() && System.currentTimeMillis() < end)
			TestSupport.waitForDialog();
		return overlays(map, MapOverlay.class).get(0);
	}

	@Test
	public void branchesShowAsMarkerLayersWhoseBalloonsOpenTheirOwnBranch() throws Exception {
		// The map toggle is pressed on the branches list. The first layer is expected to hold
		// Providencia, and the second to hold two branches starting with the one the map centres
		// on at zoom 17.
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		core.findViewById(R.id.mapa_button).performClick();
		MapView map = map(core);
		assertEquals(View.VISIBLE, map.getVisibility());
		List<MyItemizedOverlay> layers = overlays(map, MyItemizedOverlay.class);
		assertEquals(2, layers.size());
		assertEquals("Providencia", layers.get(0).getItem(0).getTitle());
		assertEquals(2, layers.get(1).size());
		GeoPoint elGolf = layers.get(1).getItem(0).getPoint();
		assertEquals(elGolf, map.getMapCenter());
		assertEquals(17, map.getZoomLevel());

		// the second marker of the second layer; the touch also reloads the branches from the map
		tap(map, layers.get(1).getItem(1).getPoint());
		// The wait lets the reload that the touch starts finish before the balloon is read.
		TestSupport.waitForDialog();
		View balloon = map.findViewById(R.id.balloon_main_layout);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Ñuñoa", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Irarrázaval 3450",
				((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());

		// Tapping the balloon body starts SucursalActivity and leaves the tapped branch in the
		// static ShowThisSucursal.
		balloon.findViewById(R.id.balloon_inner_layout).performClick();
		Intent detail = shadowOf(core).getNextStartedActivity();
		assertEquals(SucursalActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Ñuñoa", SucursalActivity.ShowThisSucursal.getNombre());

		balloon.findViewById(R.id.close_img_button).performClick();
		assertEquals(View.GONE, balloon.getVisibility());

		// the balloon belongs to the branches' map: the cash machines' map is built without it
		core.findViewById(R.id.cajero_radio).performClick();
		TestSupport.waitForDialog();
		assertNull(map.findViewById(R.id.balloon_main_layout));
	}

	@Test
	public void aDetailsRouteIsFetchedAndDrawnAndBackReturnsToTheDetail() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		// Row 1 of the branch list, ordered "El Golf|Providencia|Ñuñoa|", is Providencia, which is
		// the single marker checked below.
		Intent detail = TestSupport.clickRow(core, 1);
		SucursalActivity sucursal = Robolectric.buildActivity(SucursalActivity.class, detail).setup().get();
		sucursal.findViewById(R.id.comollegar_button).performClick();
		// The detail's result is handed to the core screen as if it had just finished, which puts
		// the core screen in single-branch route mode.
		shadowOf(core).receiveResult(detail, Activity.RESULT_OK, shadowOf(sucursal).getResultIntent());

		MapView map = map(core);
		List<MyItemizedOverlay> layers = overlays(map, MyItemizedOverlay.class);
		assertEquals(1, layers.size());
		assertEquals("Providencia", layers.get(0).getItem(0).getTitle());
		MapOverlay route = route(map);
		assertTrue(route.toString(), route != null);

		// Back from this route map restarts the detail for the same branch instead of finishing
		// the core screen.
		core.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(core).getNextStartedActivity();
		assertEquals(SucursalActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("Providencia", SucursalActivity.ShowThisSucursal.getNombre());
		assertFalse(core.isFinishing());
	}

	@Test
	public void aBenefitsMapShowsItsLocaleDrawsTheRouteAndItsBalloonReturnsToTheDetail() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.beneficios_button);
		core.findViewById(R.id.promociones_radio).performClick();
		TestSupport.waitForDialog();
		Intent detailIntent = TestSupport.clickRow(core, 0);
		BeneficioDetalleActivity detail = Robolectric.buildActivity(BeneficioDetalleActivity.class, detailIntent)
				.setup().get();
		((ViewGroup) detail.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.comollegar_button)
				.performClick();
		// The benefit detail's result makes the core screen start the benefits map; that intent is
		// built into a BeneficioMapaActivity by hand.
		shadowOf(core).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		Intent mapIntent = shadowOf(core).getNextStartedActivity();

		ActivityController<BeneficioMapaActivity> shown = Robolectric.buildActivity(BeneficioMapaActivity.class, mapIntent);
		BeneficioMapaActivity mapa = shown.setup().get();
		MapView map = map(mapa);
		List<MyItemizedOverlay> layers = overlays(map, MyItemizedOverlay.class);
		assertEquals(1, layers.size());
		assertEquals(1, layers.get(0).size());
		assertEquals("Av. Providencia 2124", layers.get(0).getItem(0).getSnippet());
		assertEquals(layers.get(0).getItem(0).getPoint(), map.getMapCenter());
		route(map);
		// left and returned to: the location layer is on again
		shown.pause().resume();
		assertTrue(overlays(map, MyLocationOverlay.class).get(0).isMyLocationEnabled());

		tap(map, layers.get(0).getItem(0).getPoint());
		// Tapping the balloon finishes the map with RESULT_OK, and feeding that result back makes
		// the core screen reopen the benefit detail.
		map.findViewById(R.id.balloon_inner_layout).performClick();
		assertTrue(mapa.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mapa).getResultCode());
		shadowOf(core).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(mapa).getResultIntent());
		assertEquals(BeneficioDetalleActivity.class.getName(),
				shadowOf(core).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCashMachinesMapButtonShowsJustThatPointAndBackReturnsToIt() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		core.findViewById(R.id.cajero_radio).performClick();
		TestSupport.waitForDialog();
		// In the cash-machines list, row 0 is the "Cajeros Red Propia" header, so row 1 is its
		// first machine.
		Intent detail = TestSupport.clickRow(core, 1);
		CajeroActivity cajero = Robolectric.buildActivity(CajeroActivity.class, detail).setup().get();
		cajero.findViewById(R.id.mapa_button_verde).performClick();
		shadowOf(core).receiveResult(detail, Activity.RESULT_OK, shadowOf(cajero).getResultIntent());

		List<MyItemizedOverlay> layers = overlays(map(core), MyItemizedOverlay.class);
		assertEquals(1, layers.size());
		assertEquals(1, layers.get(0).size());
		assertEquals("Av. Apoquindo 3200", layers.get(0).getItem(0).getSnippet());
		// This map shows one machine and, unlike the branch route, draws no route overlay.
		assertTrue(overlays(map(core), MapOverlay.class).isEmpty());

		core.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(core).getNextStartedActivity();
		assertEquals(CajeroActivity.class.getName(), back.getComponent().getClassName());
		// Back reopens the same machine, whose id stays in the static ShowThisCajero.
		assertEquals(202, CajeroActivity.ShowThisCajero.getId());
	}

	private static GeoPoint punto(double lat, double lon) {
		// Degrees become the integer microdegrees that GeoPoint takes; the cast truncates toward
		// zero.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	@Test
	public void cashMachineFiltersReloadFromTheMapCentreAndOnlyTodosShowsOtherBanks() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		core.findViewById(R.id.cajero_radio).performClick();
		TestSupport.waitForDialog();
		core.findViewById(R.id.mapa_button).performClick();
		MapView map = map(core);
		// Only the own-network layer is shown before any filter is picked.
		assertEquals(1, overlays(map, MyItemizedOverlay.class).size());

		ContentServer.stop();
		try {
			core.findViewById(R.id.cajero_filtro_todos_button).performClick();
			TestSupport.waitForDialog();
			List<MyItemizedOverlay> layers = overlays(map, MyItemizedOverlay.class);
			assertEquals(2, layers.size());
			assertEquals(2, layers.get(1).size());
			assertEquals(View.VISIBLE, map.getVisibility());

			core.findViewById(R.id.cajero_filtro_chile_button).performClick();
			TestSupport.waitForDialog();
			assertEquals(1, overlays(map, MyItemizedOverlay.class).size());
		} finally {
			ContentServer.start();
		}

		// Once the server is back, moving the map and pressing reload lists what lies around the
		// new centre: the own-network header and one branch machine.
		map.getController().animateTo(punto(-33.0405, -71.6273));
		core.findViewById(R.id.reload_button).performClick();
		TestSupport.waitForDialog();
		assertEquals("Cajeros Red Propia|Sucursal Valparaíso Prat|", TestSupport.rows(core));
	}

	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static List<Address> results = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			return results;
		}
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void aSearchedAddressMovesTheMapAndReloadsFromThere() throws Exception {
		Address prat = new Address(Locale.US);
		prat.setLatitude(-33.0405);
		prat.setLongitude(-71.6273);
		DeviceGeocoder.results = Arrays.asList(prat);
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		MapView map = map(core);

		core.findViewById(R.id.lupa_button).performClick();
		// The magnifier opens BusquedaActivity. Each result is passed back with the original
		// search intent as the request, and each new screen gets its own copy of that intent.
		Intent search = shadowOf(core).getNextStartedActivity();
		assertEquals(BusquedaActivity.class.getName(), search.getComponent().getClassName());
		BusquedaActivity busqueda = Robolectric.buildActivity(BusquedaActivity.class, search).setup().get();
		busqueda.findViewById(R.id.cancelar_button).performClick();
		shadowOf(core).receiveResult(search, shadowOf(busqueda).getResultCode(), shadowOf(busqueda).getResultIntent());
		// Neither the cancel before this point nor a search with an empty field may move the map.
		GeoPoint before = map.getMapCenter();
		busqueda = Robolectric.buildActivity(BusquedaActivity.class, new Intent(search)).setup().get();
		busqueda.findViewById(R.id.buscar_button).performClick();
		shadowOf(core).receiveResult(search, shadowOf(busqueda).getResultCode(), shadowOf(busqueda).getResultIntent());
		assertEquals(before, map.getMapCenter());

		busqueda = Robolectric.buildActivity(BusquedaActivity.class, new Intent(search)).setup().get();
		((EditText) busqueda.findViewById(R.id.direccion_edit)).setText("Prat 698, Valparaíso");
		busqueda.findViewById(R.id.buscar_button).performClick();
		shadowOf(core).receiveResult(search, shadowOf(busqueda).getResultCode(), shadowOf(busqueda).getResultIntent());
		// The typed address resolves through the shadow to the Address set above; the map centres
		// on it and the branch list is reloaded around it.
		TestSupport.waitForDialog();
		assertEquals(-33040500, map.getMapCenter().getLatitudeE6());
		assertEquals(View.VISIBLE, map.getVisibility());
		// the branches shown are reloaded around it
		assertEquals("Valparaíso Prat|", TestSupport.rows(core));
	}

	@Test
	public void draggingOrTouchingTheMapReloadsFromItsCentreAndTiroRecentres() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.beneficios_button);
		// The benefits section is shown as nearby items, then switched to its map view.
		core.findViewById(R.id.cercanos_radio).performClick();
		TestSupport.waitForDialog();
		core.findViewById(R.id.mapa_radio).performClick();
		TestSupport.waitForDialog();
		MapView map = map(core);
		assertEquals(View.VISIBLE, map.getVisibility());
		// Dragging a point to the centre reloads the nearby benefits around the new centre.
		drag(map, punto(-33.0245, -71.5518));
		TestSupport.waitForDialog();
		assertEquals("Café de la esquina|Lima Gourmet|", TestSupport.rows(core));

		core.findViewById(R.id.tiro_button).performClick();
		// The tiro button must recentre on this point. Both sides go through punto, so the same
		// truncation applies to each.
		assertEquals(punto(-33.41235, -70.600719).getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals(punto(-33.41235, -70.600719).getLongitudeE6(), map.getMapCenter().getLongitudeE6());

		core.findViewById(R.id.lista_radio).performClick();
		TestSupport.waitForDialog();
		// The list radio hides the map as INVISIBLE, not GONE, and shows the list.
		assertEquals(View.INVISIBLE, map.getVisibility());
		assertEquals(View.VISIBLE, core.findViewById(android.R.id.list).getVisibility());

		core.findViewById(R.id.sucursales_cajeros_radio).performClick();
		TestSupport.waitForDialog();
		core.findViewById(R.id.mapa_button).performClick();
		map.getController().animateTo(punto(-33.0405, -71.6273));
		// A tap at the centre, with no drag, also reloads around the centre the map was moved to.
		tap(map, map.getMapCenter());
		TestSupport.waitForDialog();
		assertEquals("Valparaíso Prat|", TestSupport.rows(core));
	}
}
