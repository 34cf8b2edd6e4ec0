/*
 * Shows every stored parking row as plain text, one line per row with id, save time, latitude,
 * longitude and altitude. It opens its own LocationStore, walks the cursor from getAllEntries
 * newest first, closes cursor and store, then puts the text into the screen's TextView; with no
 * rows it shows "No rows in query".
 */
package com.zentetor.android.ezParking.lib;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Date;

public class InspectDBActivity extends Activity {
    LocationStore mStore;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.inspectdb);
	    
	    mStore = new LocationStore(getApplicationContext());
	    mStore.open();
	    
	    String sInfo ="No rows in query";
        int nId;
        Date d;
        int nLat;
        int nLong;
        double nAltitude;
		Cursor c = mStore.getAllEntries();
		if( c != null && c.getCount() > 0)
		{
			sInfo = "";
			c.moveToFirst();
			do {
		        nId = c.getInt(LocationStore.ID_COLUMN);

		        d = new Date();
		        d.setTime(c.getLong(LocationStore.DATE_COLUMN));
		        nLat = c.getInt(LocationStore.LAT_COLUMN);
		        nLong = c.getInt(LocationStore.LONG_COLUMN);
		        // Altitude is read as a double, so it prints with a decimal part.
		        nAltitude = c.getDouble(LocationStore.ALT_COLUMN);
		        
		        sInfo = sInfo + "id:" + nId + " date: " + d.toString() + 
		        		" Lat: " + nLat + " Long: " + nLong + " Alti: " + nAltitude + "\n";
			} while(c.moveToNext());
		}
		c.close();
		mStore.close();
		
	    TextView text = (TextView) findViewById(R.id.TextView01);
	    text.setText(sInfo);
	}
	
}
