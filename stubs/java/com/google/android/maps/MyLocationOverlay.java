/*
 * Stand-in for Google Maps v1 (com.google.android.maps): the "my location" layer. There is no
 * device location or compass here, so it draws nothing; it keeps whether location is switched on.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean myLocationEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		myLocationEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		myLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
