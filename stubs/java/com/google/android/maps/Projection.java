/*
 * Stand-in for Google Maps v1 (com.google.android.maps): a plain linear mapping between map
 * points and screen pixels around the map's centre; a pixel spans 360 / (256 * 2^zoom) degrees.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double e6PerPixel() {
		return 360e6 / (256.0 * (1 << mapView.getZoomLevel()));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double s = e6PerPixel();
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mapView.getHeight() / 2) * s),
				(int) Math.round(c.getLongitudeE6() + (x - mapView.getWidth() / 2) * s));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint c = mapView.getMapCenter();
		double s = e6PerPixel();
		out.x = (int) Math.round(mapView.getWidth() / 2 + (in.getLongitudeE6() - c.getLongitudeE6()) / s);
		out.y = (int) Math.round(mapView.getHeight() / 2 - (in.getLatitudeE6() - c.getLatitudeE6()) / s);
		return out;
	}
}
