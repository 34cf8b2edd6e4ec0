/*
 * Draws the parked car on the map with an information panel comparing it to the user's current
 * position. Setters store the car location, compass facing, orientation, units and display
 * toggles, and draw reads them on each redraw. setCurrentLocationLayer must be called before the
 * first draw with a car set, since draw asks that overlay for the current position and fix. The
 * panel shows distance, and optionally a direction arrow, the note and the time since parking.
 */
package com.zentetor.android.ezParking.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.Calendar;
import java.util.Formatter;

public class CarOverlay extends Overlay {
	
	Context mContext;
	Drawable mCarBitmap;
	Bitmap mDirectionBitmap;
	CarLocation mCarLoc;
	MyLocationOverlay mMyLocationOverlay;
	Paint mArrowColour;
	Paint mTextColour;
	Paint mInfoPanel;
	int nFacing;
	int nOrientation;
    ezParking.eUnit meUnits;
    boolean mbShowParkedDuration = true;
	boolean mbShowDirection = false;
	boolean mbShowNotes = false;

	Formatter mFormatter;
	
	public CarOverlay(Context c)
	{
		mContext = c;
		mCarBitmap= mContext.getResources().getDrawable(R.drawable.mappointer);

		mDirectionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrow);

		mArrowColour = new Paint();
	   	mArrowColour.setARGB(100, 0, 0, 255);
    	mArrowColour.setStrokeWidth(5);
    	
    	mTextColour = new Paint();
    	mTextColour.setTextAlign(Paint.Align.LEFT);
    	mTextColour.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    	mTextColour.setARGB(255, 0, 0, 0);
    	mTextColour.setTextSize(20);
    	
    	mInfoPanel = new Paint();
    	mInfoPanel.setARGB(150, 255, 255, 255);
	}
		
	public void setCurrentLocationLayer(MyLocationOverlay myLocation) {
		mMyLocationOverlay = myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// Nothing is drawn on the shadow pass or before a car location has been set.
		if (!shadow && mCarLoc != null) {
			Point carPoint = new Point();
			
			projection.toPixels(mCarLoc.getGeoPoint(), carPoint);

			int nBitmapHeight = 40;
			int nBitmapWidth = 24;
			// The 24 by 40 pixel marker is placed with its bottom centre on the car's pixel, so it
			// sits above the spot.
			Rect bitmapRect = new Rect(carPoint.x - (nBitmapWidth / 2), 
			                           carPoint.y - nBitmapHeight, 
			                           carPoint.x + (nBitmapWidth / 2), 
			                           carPoint.y);

			mCarBitmap.setBounds(bitmapRect);
			mCarBitmap.draw(canvas);
			
			// The line, panel and text need a current position; without one only the marker
			// appears.
			if (mMyLocationOverlay.getMyLocation() != null) {
				Point locPoint = new Point();
				
				GeoPoint myLoc = mMyLocationOverlay.getMyLocation();
	        	projection.toPixels(myLoc, locPoint);
	        	
	    		canvas.drawLine(carPoint.x, carPoint.y, locPoint.x, locPoint.y, mArrowColour);
	    		
	    		// Draw a box for text to go into
				Location myLocation = mMyLocationOverlay.getLastFix();
				Location carLoc = new Location("");
				// Stored coordinates are microdegrees, so dividing by 1E6 gives the degrees
				// Location expects; the altitude is passed as stored.
				carLoc.setLatitude(mCarLoc.getLat()/ 1E6);
				carLoc.setLongitude(mCarLoc.getLong()/ 1E6);		
				carLoc.setAltitude(mCarLoc.getAlti());	
	    		float nDistance = myLocation.distanceTo(carLoc);
	    		float nBearing = myLocation.bearingTo(carLoc);
	    		
	    		
	    		Rect r = new Rect(0, 0, canvas.getWidth(), 80);
	    		canvas.drawRect(r, mInfoPanel);
	    		
	    		// Formatter.format returns the Formatter itself, whose text is everything
	    		// formatted so far, so a fresh one here keeps the distance string to this single
	    		// value.
	    		mFormatter = new Formatter();
	    		
	    		String sDistanceText = "Distance : ";
	    		if( meUnits == ezParking.eUnit.Meters )
				{
					// Above 1000 m the distance is shown in whole kilometres, e.g. 2400 m gives "2
					// km"; otherwise in whole metres.
					if( nDistance > 1000.0 ) {
						sDistanceText = sDistanceText + mFormatter.format("%1.0f", nDistance/1000) + " km";
					}
					else {
						sDistanceText = sDistanceText + mFormatter.format("%1.0f", nDistance) + " m";
					}

				}
				else {
					// Any unit other than Meters is shown in imperial units: under one mile it
					// shows feet, e.g. 800 m is about 0.5 miles, so 800 / 0.3048 gives "2625
					// feet".
					float nMiles =  nDistance / 1609;
					if( nMiles < 1 ) {
						  float nFeet = (float) (nDistance/0.3048);
						  sDistanceText = sDistanceText + mFormatter.format("%1.0f", nFeet) + " feet";
					}
					else {
						  sDistanceText = sDistanceText + mFormatter.format("%1.0f", nMiles) + " miles";
					}
				}
				
	    		canvas.drawText(sDistanceText, 10, 30, mTextColour);

	    		if( mbShowDirection ) {
	    			int nHeight = mDirectionBitmap.getHeight();
	    			int nWidth = mDirectionBitmap.getWidth();

					// When orientation is 1 the bearing is reduced by 90 degrees before the arrow
					// is turned.
					if( nOrientation == 1 ) {
						nBearing = nBearing - 90;	
					}
					Matrix m = new Matrix();
					// The arrow is rotated about its own centre by the bearing to the car minus
					// the device facing, then moved to the panel's top right corner, 10 pixels in
					// from the edges.
					m.setRotate(nBearing - nFacing, nWidth/2, nHeight/2);
					m.postTranslate(canvas.getWidth() - nWidth - 10, 10);

					canvas.drawBitmap(mDirectionBitmap, m, null);
				
	    		}
	    		
	    		if( mbShowNotes && mCarLoc.getNotes() != null){
					String sNote = "Note : " + mCarLoc.getNotes();
					if( sNote != null && sNote.length() > 0 ) {
				    	canvas.drawText(sNote, 10, 50, mTextColour);
					}	    		
	    		}
	    		
	    		if( mbShowParkedDuration ) {
					// Whole seconds since parking are split into days, hours and minutes; e.g.
					// 93780 s gives 1 day, leaving 7380 s, so 2 hours and 3 minutes, shown as
					// "Elapsed Time : 1 Day  02:03".
					long nDifference = (Calendar.getInstance().getTimeInMillis() - mCarLoc.getDate().getTimeInMillis()) / 1000;
					long nDays = nDifference / (60 * 60 * 24);
					if( nDays > 0 ) {
						nDifference = nDifference - (nDays * 60 * 60 * 24);	
					}
					long nHours = nDifference / ( 60 * 60);
					if( nHours > 0 ) {
						nDifference = nDifference - (nHours * 60 * 60);	
					}
					long nMinutes = nDifference / 60;
    			
	    			String sTime = "Elapsed Time : ";
					if( nDays > 0 ) {
						if( nDays == 1 )
							sTime = sTime + nDays + " Day ";
						else
							sTime = sTime + nDays + " Days ";
					}
					sTime = String.format("%s %02d:%02d",sTime, nHours, nMinutes);

			    	canvas.drawText(sTime, 10, 70, mTextColour);
	    		}	
			}
		}
	}
	
	public void setCarLoc(CarLocation carLocation) {
		mCarLoc = carLocation;
	}

	public void setFacing(int nValue) {
		nFacing = nValue;
	}

	public void setOrientation(int nOrientation) {
		this.nOrientation = nOrientation;
	}
	public void setUnits( ezParking.eUnit unit) {
		meUnits = unit;		
	}

	public void setShowDirection(boolean bShowDirection) {
		mbShowDirection = bShowDirection;
	}

	public void setShowNotes(boolean bShowNotes) {
		mbShowNotes = bShowNotes;
	}

	public void setShowDuration(boolean bShowDuration) {
		mbShowParkedDuration = bShowDuration;
	}

	
};
