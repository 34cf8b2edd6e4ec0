// Stand-in for the Maps add-on's MyLocationOverlay, which no registry serves: it takes its fixes
// from the platform's GPS provider and draws nothing itself.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager mLocationManager;
	private final MapView mMapView;
	private Location mLastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMapView = mapView;
	}

	/**
	 * Returns nothing here, whereas the add-on's enableMyLocation returns whether a provider could
	 * be enabled.
	 */
	public void enableMyLocation() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	public void disableMyLocation() {
		mLocationManager.removeUpdates(this);
	}

	public Location getLastFix() {
		return mLastFix;
	}

	/** The newest fix in microdegrees, or null before any fix. */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) {
			return null;
		}
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location location) {
		mLastFix = location;
		mMapView.postInvalidate();
	}
}
