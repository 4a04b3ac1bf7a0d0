/*
 * Stand-in for Google Maps v1 (com.google.android.maps): the "my location" layer. There is no
 * device location or compass here, so it draws nothing and switching them on or off does nothing.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
