/*
 * Checks the car overlay's wording of distance and parking time, and the store's age-based purge,
 * without the full screen. drawCar builds a bare map with a location overlay fixed at 0,0 and a
 * car the given distance north. It draws once onto MapScreenTest's Recorder and returns the texts,
 * distance first and elapsed time second.
 */
package com.zentetor.android.ezParking.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the map screen's menu actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	final Context context = RuntimeEnvironment.getApplication();

	/** What the car overlay writes for a car this far north of a fix at 0,0, parked this long ago. */
	List<String> drawCar(ezParking.eUnit units, double metresNorth, long ageSeconds) {
		MapView map = new MapView(context, null);
		MyLocationOverlay me = new MyLocationOverlay(context, map);
		// A new Location sits at latitude and longitude 0, and handing it straight to the overlay
		// sets the fix without the LocationManager.
		me.onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
		CarOverlay overlay = new CarOverlay(context);
		overlay.setCurrentLocationLayer(me);
		overlay.setUnits(units);
		// Meters become microdegrees of latitude at about 110574 meters per degree near the
		// equator; 990 meters gives 990 / 110574 * 1E6, about 8953.
		overlay.setCarLoc(new CarLocation((int) Math.round(metresNorth / 110574 * 1E6), 0, 0,
				System.currentTimeMillis() - ageSeconds * 1000));
		MapScreenTest.Recorder r = new MapScreenTest.Recorder();
		overlay.draw(r, map, false);
		return r.texts;
	}

	@Test
	public void distanceChangesUnitsAboveAKilometreAndFromAMile() {
		// Meters switch to whole kilometres above 1000. Feet switch to miles from a mile of 1609
		// meters, so 1600 meters stays 1600 / 0.3048, that is 5249 feet.
		assertEquals("Distance : 990 m", drawCar(ezParking.eUnit.Meters, 990, 0).get(0));
		assertEquals("Distance : 1 km", drawCar(ezParking.eUnit.Meters, 1010, 0).get(0));
		assertEquals("Distance : 5249 feet", drawCar(ezParking.eUnit.MilesAndFeet, 1600, 0).get(0));
		assertEquals("Distance : 1 miles", drawCar(ezParking.eUnit.MilesAndFeet, 1620, 0).get(0));
	}

	@Test
	public void elapsedTimeCountsDaysThenHoursAndMinutes() {
		// 93780 seconds is one day of 86400 plus 7380 seconds, that is 2 hours 3 minutes.
		assertEquals("Elapsed Time : 1 Day  02:03", drawCar(ezParking.eUnit.Meters, 0, 93780).get(1));
		// From two days on, the word is the plural Days.
		assertEquals("Elapsed Time : 2 Days  00:05", drawCar(ezParking.eUnit.Meters, 0, 2 * 86400 + 300).get(1));
	}

	@Test
	public void purgeDeletesOnlyRowsOlderThanTheGivenDays() {
		LocationStore store = new LocationStore(context).open();
		long now = System.currentTimeMillis();
		// Rows 25 and 23 hours old against a one-day limit: only the older row goes, and the call
		// returns the number of rows deleted.
		store.insertEntry(new CarLocation(1, 1, 0, now - 25 * 3600 * 1000L));
		store.insertEntry(new CarLocation(2, 2, 0, now - 23 * 3600 * 1000L));
		assertEquals(1, store.DeleteOldLocations(1));
		Cursor c = store.getAllEntries();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(2, new CarLocation(c).getLat());
	}
}
