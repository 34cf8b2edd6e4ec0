// Stand-in for the Maps add-on's Projection, which no registry serves: turns a point into
// screen pixels.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Lacks the add-on's fromPixels and metersToEquatorPixels.
 */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
