/*
 * Holds one saved parking spot: position as integer microdegrees, altitude, save time in epoch
 * milliseconds, name and note. It is filled either from a LocationStore cursor row or from raw
 * values, and turned back into ContentValues for storage or into a GeoPoint for the map.
 */
package com.zentetor.android.ezParking.lib;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.maps.GeoPoint;

import java.util.Calendar;

public class CarLocation 
{
	private int mLat;
	private int mLong;
	private int mAlti;
	private long mDate;
	private int mId;
	private String mNotes;
	private String mName;

	/**
	 * Reads by LocationStore column index, so the cursor must select columns in the order
	 * getAllEntries and getLocationById use.
	 */
	public CarLocation(Cursor c)
	{
		mId= c.getInt(LocationStore.ID_COLUMN);
		mDate = c.getLong(LocationStore.DATE_COLUMN);
		mLat = c.getInt(LocationStore.LAT_COLUMN);
		mLong = c.getInt(LocationStore.LONG_COLUMN);
		mAlti = c.getInt(LocationStore.ALT_COLUMN);
		mNotes = c.getString(LocationStore.NOTES_COLUMN);
		mName = c.getString(LocationStore.NAME_COLUMN);
	}
    
	/**
	 * Name, note and id stay unset here; the id is 0 until LocationStore.insertEntry writes back
	 * the new row id.
	 */
	public CarLocation(int nLat, int nLong, int nAltitude, long nDate)
	{
		mLat = nLat;
		mLong = nLong;
		mAlti = nAltitude;
		mDate = nDate;
	}
	
	public int getLat(){
		return mLat;
	}
	
	public int getLong(){
		return mLong;
	}
	
	public Calendar getDate() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDate);
		return c;
	}

	public int getId() {
		return mId;
	}
	
	public void setId(int nId) {
		mId = nId; 
	}
	
	public String getName() {
		return mName;
	}

	public String getNotes() {
		return mNotes;
	}
	
	public void setNote(String sNote) {
		mNotes = sNote;
	}

	public int getAlti() {
		return mAlti;
	}

	/**
	 * The id is left out, so an insert lets the database assign it and an update keyed on the id
	 * leaves it unchanged.
	 */
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();

		values.put(LocationStore.KEY_NAME, mName);
		values.put(LocationStore.KEY_NOTES, mNotes);
		values.put(LocationStore.KEY_DATETIME, mDate);
		values.put(LocationStore.KEY_LAT, mLat);
		values.put(LocationStore.KEY_LONG, mLong);
		values.put(LocationStore.KEY_ALTI, mAlti);
		return values;
	}

	public GeoPoint getGeoPoint() {
		return new GeoPoint(mLat,mLong);
	}


}
