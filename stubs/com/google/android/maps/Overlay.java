// Stand-in for the Maps add-on's Overlay, which no registry serves: something MapView draws on
// each draw, over the map.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
