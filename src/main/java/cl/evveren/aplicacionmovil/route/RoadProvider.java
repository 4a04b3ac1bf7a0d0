/*
 * Builds the query string for a directions request and parses the KML reply with the DOM parser
 * into a Road drawn in blue at width 4. Named points come only from Placemarks holding a Point
 * element, and the path only from the first LineString. Any parse or format failure is logged and
 * swallowed, so the caller always gets a Road, holding only the fields set before the failure.
 */
package cl.evveren.aplicacionmovil.route;

import android.graphics.Color;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Driving directions as KML: builds the request between two points and reads the answer into a
 * Road.
 */
public class RoadProvider {

	/**
	 * Base address of the KML directions service.
	 */
	public static String DIRECTIONS_URL = "http://127.0.0.1:18080/maps";

	public static String getUrl(double fromLat, double fromLon, double toLat, double toLon) {
		// Coordinates are appended with Java's default double formatting, source then destination,
		// each as latitude,longitude.
		return DIRECTIONS_URL + "?f=d&hl=es&saddr=" + fromLat + "," + fromLon
				+ "&daddr=" + toLat + "," + toLon + "&ie=UTF8&output=kml";
	}

	/**
	 * Each Placemark's point becomes a Point and the LineString's "lon,lat[,alt]" tuples become
	 * mRoute as {latitude, longitude}. A KML without a LineString gives an empty route.
	 */
	public static Road getRoute(InputStream is) {
		Road road = new Road();
		road.mColor = Color.BLUE;
		road.mWidth = 4;
		try {
			Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			Element doc = dom.getDocumentElement();
			road.mName = text(doc, "name");
			road.mDescription = text(doc, "description");

			ArrayList<Point> points = new ArrayList<Point>();
			NodeList placemarks = doc.getElementsByTagName("Placemark");
			for (int i = 0; i < placemarks.getLength(); i++) {
				Element placemark = (Element) placemarks.item(i);
				if (placemark.getElementsByTagName("Point").getLength() == 0)
					continue;
				// Only the first tuple of the Point's coordinates is used, already swapped to
				// latitude, longitude by coordinates.
				double[] c = coordinates(text(placemark, "coordinates"))[0];
				Point p = new Point();
				p.mName = text(placemark, "name");
				p.mDescription = text(placemark, "description");
				p.mLatitude = c[0];
				p.mLongitude = c[1];
				points.add(p);
			}
			road.mPoints = points.toArray(new Point[points.size()]);

			NodeList lines = doc.getElementsByTagName("LineString");
			if (lines.getLength() > 0)
				road.mRoute = coordinates(text((Element) lines.item(0), "coordinates"));
		} catch (Exception e) {
			Log.w("BChile", "RoadProvider: " + e.toString());
		}
		return road;
	}

	private static String text(Element parent, String tag) {
		NodeList nl = parent.getElementsByTagName(tag);
		// The first descendant with that tag anywhere below parent, trimmed, or null when there is
		// none.
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : null;
	}

	private static double[][] coordinates(String text) {
		// Tuples are split on any whitespace; KML puts longitude first, so "-70.6,-33.4,0" becomes
		// {-33.4, -70.6} and the altitude is dropped.
		String[] tuples = text.trim().split("\\s+");
		double[][] route = new double[tuples.length][];
		for (int i = 0; i < tuples.length; i++) {
			String[] c = tuples[i].split(",");
			route[i] = new double[] { Double.parseDouble(c[1]), Double.parseDouble(c[0]) };
		}
		return route;
	}
}
