package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController (a map renderer, not rebuilt): keeps the
 * centre and the zoom level.
 */
public class MapController {
	GeoPoint center;
	int zoom = 1;

	public void animateTo(GeoPoint point) {
		// Jumps at once, with no animation.
		center = point;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
