// Stand-in for the Maps add-on's MapController, which no registry serves: moves the map.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Centres the map on the point at once. */
	public void animateTo(GeoPoint point) {
		// Jumps at once, where the add-on's animateTo scrolls there smoothly.
		mMapView.setCenter(point);
	}
}
