/*
 * Stores parking spots in one SQLite table through a SQLiteOpenHelper. open must be called before
 * any query or write, since they all use the database it obtains, and close releases it. Rows come
 * back as cursors whose column positions match the *_COLUMN constants, which CarLocation and
 * InspectDBActivity read by index. Entries can be inserted, updated, looked up by id, and deleted
 * singly or by age.
 */
package com.zentetor.android.ezParking.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class LocationStore {

	public static final String KEY_ID = "_id";
	public static final String KEY_DATETIME = "datetime";
	public static final String KEY_LAT = "loc_lat";
	public static final String KEY_LONG = "loc_long";
	public static final String KEY_ALTI = "alt_long";
	public static final String KEY_NAME = "name";
	public static final String KEY_NOTES = "notes";
	
	/**
	 * These positions match the order of columns requested in getAllEntries and getLocationById;
	 * changing either means changing both.
	 */
	public static final int ID_COLUMN = 0;
	public static final int DATE_COLUMN =1;
	public static final int LAT_COLUMN =2;
	public static final int LONG_COLUMN = 3;
	public static final int ALT_COLUMN = 4;
	public static final int NAME_COLUMN = 5;
	public static final int NOTES_COLUMN = 6;
	
	private static final String TAG = "TaskDBAdapter";
	
	private static final String DATABASE_NAME = "ezParking.db";
	private static final String DATABASE_TABLE = "locations";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops all stored rows.
	 */
	private static final int DATABASE_VERSION = 3;
	
	// Datetime is the time in Java Date format (long) in milli Seconds
	// Lat is in microdegrees.
	
	private static final String DATABASE_CREATE ="create table " + DATABASE_TABLE +
                " ( " + KEY_ID + " integer primary key autoincrement, " + 
                KEY_DATETIME + " number not null, " + 
                KEY_LAT + " number not null," + KEY_LONG + " number not null," + 
                KEY_ALTI + " number not null," + KEY_NAME + " string, " + KEY_NOTES + " string);";

	private final Context mContext;
	private myDBHelper mDbHelper;
	private SQLiteDatabase mDb;

	public LocationStore(Context _context){
		mContext = _context;
		mDbHelper = new myDBHelper(mContext,DATABASE_NAME, null,DATABASE_VERSION);
	}
	
	public LocationStore open()throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		mDb.close();
	}
	
	public long insertEntry(CarLocation l){
		ContentValues values = l.getContentValues();
		
		// The new row id is narrowed to int and written back into the location, so later update
		// calls target this row; SQLiteDatabase.insert returns -1 when the insert fails.
		int nId = (int) mDb.insert(DATABASE_TABLE, null, values);
		
		l.setId(nId);
		return nId;
	}
	
	public CarLocation getLocationById(long nId) {
		CarLocation loc;
		Cursor c = mDb.query(DATABASE_TABLE,
							 new String[] {KEY_ID, KEY_DATETIME, KEY_LAT, KEY_LONG, KEY_ALTI, KEY_NAME, KEY_NOTES}, 
							 KEY_ID + "=?", new String[] { Long.toString(nId)}, null, null, null, null);
		// Returns null when no row has the id; the cursor is closed on both paths.
		if( c.getCount() > 0 ) {
			c.moveToFirst();
			loc = new CarLocation(c);
			c.close();
		}
		else {
			c.close();
			loc = null;
		}
		
		return loc;
	}

	/**
	 * Stores the raw values given, leaving name and notes NULL, and returns the row id as a long.
	 */
	public long insertEntry(long date, double dLat, double dLong,double dAlti){
		ContentValues values = new ContentValues();
		
		values.put(KEY_DATETIME, date);
		values.put(KEY_LAT, dLat);
		values.put(KEY_LONG, dLong);
		values.put(KEY_ALTI, dAlti);
		return mDb.insert(DATABASE_TABLE, null, values);
	}
	
	public boolean removeEntry(int nIndex) {
		// True only if at least one row with that id was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + nIndex, null) > 0;
	}
	
	public Cursor getAllEntries() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ID, KEY_DATETIME, KEY_LAT, KEY_LONG,KEY_ALTI, KEY_NAME, KEY_NOTES},
				         null, null, null, null, KEY_DATETIME + " DESC");
	}

	public void update(CarLocation car) {
		mDb.update(DATABASE_TABLE, car.getContentValues(), "_id=?", new String[] {Integer.toString(car.getId())});		
	}
	
	
	public int DeleteOldLocations(long nDays) {
		// Work out the oldest allowed date and delete everything before that date
		Date now = new Date();
		// The cutoff is now minus nDays whole days in milliseconds, e.g. nDays 2 gives 172,800,000
		// ms before now; rows saved earlier are deleted and their count returned. nDays being long
		// makes the product long.
		long nOldestAllowed = now.getTime() - 60*60*24*1000*nDays;
		String sWhere = KEY_DATETIME + "<" + nOldestAllowed; 
		return mDb.delete(DATABASE_TABLE, sWhere, null);
		
	}
	
	private static class myDBHelper extends SQLiteOpenHelper{

		public myDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion){
			Log.w(TAG, "Upgrading from version " + _oldVersion + " to " +
					_newVersion + ", this will destroy previous data");
			// An upgrade drops the table and rebuilds it empty.
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(_db);
		}
		
	}

}
