package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MapasTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	static MapView map(Activity activity) {
		return (MapView) activity.findViewById(R.id.mapview);
	}

	static <T extends Overlay> List<T> overlays(MapView map, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (Overlay o : map.getOverlays())
			if (kind.isInstance(o))
				found.add(kind.cast(o));
		return found;
	}

	/** A finger put down and lifted just above the point, on its marker. */
	static void tap(MapView map, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		p.y -= 5;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** Waits for the route that a worker thread fetches and the map's handler draws. */
	static MapOverlay route(MapView map) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (overlays(map, MapOverlay.class).isEmpty() && System.currentTimeMillis() < end)
			TestSupport.waitForDialog();
		return overlays(map, MapOverlay.class).get(0);
	}

	@Test
	public void branchesShowAsMarkerLayersWhoseBalloonsOpenTheirOwnBranch() throws Exception {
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
		TestSupport.waitForDialog();
		View balloon = map.findViewById(R.id.balloon_main_layout);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Ñuñoa", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Irarrázaval 3450",
				((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());

		balloon.findViewById(R.id.balloon_inner_layout).performClick();
		Intent detail = shadowOf(core).getNextStartedActivity();
		assertEquals(SucursalActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Ñuñoa", SucursalActivity.ShowThisSucursal.getNombre());

		balloon.findViewById(R.id.close_img_button).performClick();
		assertEquals(View.GONE, balloon.getVisibility());
	}

	@Test
	public void aDetailsRouteIsFetchedAndDrawnAndBackReturnsToTheDetail() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.sucursales_button);
		Intent detail = TestSupport.clickRow(core, 1);
		SucursalActivity sucursal = Robolectric.buildActivity(SucursalActivity.class, detail).setup().get();
		sucursal.findViewById(R.id.comollegar_button).performClick();
		shadowOf(core).receiveResult(detail, Activity.RESULT_OK, shadowOf(sucursal).getResultIntent());

		MapView map = map(core);
		List<MyItemizedOverlay> layers = overlays(map, MyItemizedOverlay.class);
		assertEquals(1, layers.size());
		assertEquals("Providencia", layers.get(0).getItem(0).getTitle());
		MapOverlay route = route(map);
		assertTrue(route.toString(), route != null);

		core.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(core).getNextStartedActivity();
		assertEquals(SucursalActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("Providencia", SucursalActivity.ShowThisSucursal.getNombre());
		assertFalse(core.isFinishing());
	}
}
