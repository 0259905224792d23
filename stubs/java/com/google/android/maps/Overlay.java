package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's Overlay (a map renderer, not rebuilt): something a map
 * keeps and hands a tap to.
 */
public abstract class Overlay {

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
