/*
 * Checks that RoadProvider.getRoute reads a KML document into a Road with its name, description,
 * placemark points and line coordinates. It also checks that MapOverlay paints that line on a
 * bitmap in the road's colour.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import cl.evveren.aplicacionmovil.route.Road;
import cl.evveren.aplicacionmovil.route.RoadProvider;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTest {

	/**
	 * KML writes longitude first, so "-70.595,-33.415,0" must be stored as mRoute[1] = {-33.415,
	 * -70.595}. The two Point placemarks give mPoints, and the LineString gives three route
	 * points.
	 */
	private static final String KML = "<kml xmlns=\"http://earth.google.com/kml/2.0\"><Document>"
			+ "<name>Ruta</name><description>Distancia: 1 km</description>"
			+ "<Placemark><name>Inicio</name><description>Salida</description>"
			+ "<Point><coordinates>-70.60,-33.41,0</coordinates></Point></Placemark>"
			+ "<Placemark><name>Destino</name><description>Llegada</description>"
			+ "<Point><coordinates>-70.59,-33.42,0</coordinates></Point></Placemark>"
			+ "<Placemark><LineString><coordinates>-70.60,-33.41,0 -70.595,-33.415,0 -70.59,-33.42,0"
			+ "</coordinates></LineString></Placemark></Document></kml>";

	private static Road road(String kml) {
		return RoadProvider.getRoute(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void aKmlRouteIsReadIntoARoad() {
		Road road = road(KML);
		assertEquals("Ruta", road.mName);
		assertEquals("Distancia: 1 km", road.mDescription);
		assertEquals(2, road.mPoints.length);
		assertEquals(3, road.mRoute.length);
		assertEquals(-33.415, road.mRoute[1][0], 1e-9);
		assertEquals(-70.595, road.mRoute[1][1], 1e-9);
		// With the LineString placemark cut out, the route is an empty array rather than null.
		assertEquals(0, road(KML.replaceAll("<Placemark><LineString>.*</LineString></Placemark>", "")).mRoute.length);
	}

	@Test
	public void theRouteIsDrawnAsALineInItsColour() {
		MapView map = new MapView(RuntimeEnvironment.getApplication(), null);
		// The map needs a size before its projection can place points. It is centred on the
		// route's middle point at zoom 14.
		map.layout(0, 0, 400, 400);
		map.getController().animateTo(new GeoPoint(-33415000, -70595000));
		map.getController().setZoom(14);
		Road road = road(KML);
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		new MapOverlay(road, map).draw(new Canvas(bitmap), map, false);

		// That point projects to the map centre, where the line must be painted. 20 px right and
		// up lies off the line, which runs down and to the right.
		Point middle = map.getProjection().toPixels(new GeoPoint(-33415000, -70595000), null);
		assertEquals(road.mColor, bitmap.getPixel(middle.x, middle.y));
		assertNotEquals(road.mColor, bitmap.getPixel(middle.x + 20, middle.y - 20));
		// A fresh ARGB_8888 bitmap is all transparent, so a transparent mColor would let the first
		// pixel check pass with nothing drawn.
		assertNotEquals(Color.TRANSPARENT, road.mColor);
	}
}
