// Stand-in for the Maps add-on's MapView, which no registry serves. It draws no map tiles: a
// plain background colour tells the street mode from the satellite mode, and the overlays are
// drawn over it on each draw, placed against the centre on a plain linear scale.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/** The linear scale: this many microdegrees of latitude or longitude to one pixel. */
	static final int MICRODEGREES_PER_PIXEL = 10;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSatellite(false);
	}

	/**
	 * Ignored in this stub; the add-on shows zoom buttons on the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		setBackgroundColor(on ? Color.rgb(40, 60, 40) : Color.rgb(235, 230, 215));
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		invalidate();
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				out.x = getWidth() / 2 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) / MICRODEGREES_PER_PIXEL;
				out.y = getHeight() / 2 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) / MICRODEGREES_PER_PIXEL;
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			// Each overlay is drawn once with shadow false, whereas the add-on first draws a
			// shadow pass with true.
			overlay.draw(canvas, this, false);
		}
	}
}
