// Stand-in for the Maps add-on's GeoPoint, which no registry serves: a point in microdegrees.
package com.google.android.maps;

/**
 * No equals or hashCode here, unlike the add-on's GeoPoint, so two points with equal coordinates
 * are unequal.
 */
public class GeoPoint {
	private final int mLatE6;
	private final int mLonE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatE6 = latitudeE6;
		mLonE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatE6;
	}

	public int getLongitudeE6() {
		return mLonE6;
	}
}
