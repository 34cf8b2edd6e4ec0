/*
 * Drives the map screen in Robolectric the way a user would. Each test launches the trial or full
 * activity through start(), feeds GPS fixes and sensor events through the platform shadows, and
 * picks menu items by title. It then checks dialogs, toasts, stored rows and what the overlays
 * draw onto a Recorder canvas. The field app holds the controller of the latest launch, so
 * recreate, pause and resume always act on the screen that start() last returned. Time-driven
 * behaviour moves only when idle() or tick() runs the main looper.
 */
package com.zentetor.android.ezParking.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.zentetor.android.ezParking.ezParkingTrial;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Each menu action of the map screen, through the app as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	/**
	 * One day in milliseconds, used to back-date stored parking times.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every start() overwrites this. A reference kept to an activity from before app.recreate()
	 * points at the destroyed screen, so tests reassign a from recreate().get().
	 */
	ActivityController<? extends ezParking> app;

	/** Records what an overlay writes and the turn of the direction arrow. */
	static class Recorder extends Canvas {
		/**
		 * Every string passed to the four-argument drawText, in draw order; other drawText
		 * overloads are not recorded.
		 */
		final List<String> texts = new ArrayList<String>();
		/**
		 * Stays NaN until a bitmap is drawn through a matrix; each later draw overwrites it.
		 */
		float arrowDegrees = Float.NaN;

		Recorder() {
			// Backs the canvas with a real 480 by 800 bitmap, so calls not overridden here still
			// have something to draw into.
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Only records the text; nothing is painted.
			texts.add(text);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			float[] v = new float[9];
			matrix.getValues(v);
			// For a rotation by angle t, the matrix holds cos t in MSCALE_X and sin t in MSKEW_Y,
			// so atan2 recovers t. A quarter turn, for example, gives atan2(1, 0) = 90. Rounding
			// to whole degrees lets tests compare with a zero delta.
			arrowDegrees = Math.round(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])));
		}
	}

	static void idle() {
		// Runs every task already due on the main looper without moving its clock. Posted
		// callbacks and dialog clicks therefore take effect, but delayed timers do not.
		shadowOf(getMainLooper()).idle();
	}

	/** Starts the activity as the launcher would and closes the welcome dialog if it shows. */
	ezParking start(Class<? extends ezParking> activity) {
		// Clears the dialog record so getLatestDialog below can only see a dialog shown by this
		// launch.
		ShadowDialog.reset();
		// setup() runs create, start, post-create, resume and visible, as a launcher start would.
		app = Robolectric.buildActivity(activity).setup();
		idle();
		Dialog welcome = ShadowDialog.getLatestDialog();
		if (welcome != null) {
			// Dismisses whatever dialog this launch showed, so the test begins on the bare map.
			welcome.dismiss();
		}
		return app.get();
	}

	void fix(double lat, double lon, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		// Stamped with the wall-clock time, as a live fix would be.
		l.setTime(System.currentTimeMillis());
		// Delivers the fix to every listener on the GPS provider, including the stub
		// MyLocationOverlay once it is enabled. The idle that follows lets callbacks posted by
		// those listeners run before the test looks.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	static RoboMenu menu(ezParking a) {
		// Builds a fresh menu on each call, created and then prepared, so item visibility reflects
		// the screen's current state, such as which of Map View and Sat View is hidden.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	static void select(ezParking a, String title) {
		// findMenuItem matches by title, so the strings passed here must equal the menu's titles
		// exactly.
		a.onOptionsItemSelected(menu(a).findMenuItem(title));
		idle();
	}

	static MapView map(ezParking a) {
		return (MapView) a.findViewById(R.id.mapview);
	}

	static boolean centredOn(MapView map, GeoPoint p) {
		// Uses the stub projection, which divides microdegree offsets by 10 with integer division.
		// Any offset under 10 microdegrees therefore still lands exactly on the centre pixel.
		Point pixel = map.getProjection().toPixels(p, new Point());
		return pixel.x == map.getWidth() / 2 && pixel.y == map.getHeight() / 2;
	}

	LocationStore store() {
		// A second store on the application context. The activity's own mStore reads back rows
		// inserted through it, so tests can seed data without the menu.
		return new LocationStore(context).open();
	}

	static int rows(ezParking a) {
		// Counts through the activity's own store, so it sees rows the screen wrote as well as
		// seeded ones.
		return a.mStore.getAllEntries().getCount();
	}

	static void tick() {
		// Advances the main looper clock by one second and runs delayed tasks that fall due within
		// it; this is what lets the waiting dialog's timer fire.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The car that the map shows: its marker sits on the map's centre. */
	static void assertShowsCar(ezParking a, CarLocation car) {
		MapView map = map(a);
		assertTrue(centredOn(map, car.getGeoPoint()));
		// Draws before reading the marker's bounds, so the bounds reflect this car. The bottom
		// edge must then sit on the centre row, putting the pin's tip on the car.
		draw(map);
		assertEquals(map.getHeight() / 2, a.mCarOverlay.mCarBitmap.getBounds().bottom);
	}

	static Recorder draw(MapView map) {
		Recorder r = new Recorder();
		// View.draw runs the stub MapView's onDraw, which paints the background and every overlay
		// onto the recorder.
		map.draw(r);
		return r;
	}

	PreferenceActivity openSettings(ezParking a) {
		select(a, "Settings");
		// The Settings item only starts an Intent, and Robolectric does not launch started
		// activities. The test therefore builds Preferences from that Intent itself.
		Intent i = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(Preferences.class, i).setup().get();
	}

	@Test
	public void startsAsTheLauncherWould() {
		ShadowDialog.reset();
		// Launches without start() so the welcome dialog stays open for the checks below.
		ezParking a = Robolectric.buildActivity(ezParkingTrial.class).setup().get();
		idle();
		assertEquals("ezParking", a.getTitle().toString());
		// Launching the trial class leaves a trial persona in the shared PersonaStore.
		assertTrue(PersonaStore.getInstance().getPersona().isTrial());
		LinearLayout layout = (LinearLayout) a.findViewById(R.id.mainlayout);
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertEquals(map(a), layout.getChildAt(1));
		// The ad bar is the stub's 50 dp banner height, converted to pixels at this density.
		assertEquals(Math.round(50 * a.getResources().getDisplayMetrics().density), layout.getChildAt(0).getHeight());
		CharSequence welcome = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
		assertTrue(welcome.toString().startsWith("Welcome to ezParking."));
		assertTrue(welcome.toString().contains("Press Menu > Upgrade"));

		start(ezParkingTrial.class);
		// start() reset the dialog record, so null here means the second launch showed no dialog
		// at all; the welcome appears only on first run.
		assertNull(ShadowDialog.getLatestDialog());

		// With GPS switched off, launch asks for it, and the dialog's positive button finishes the
		// screen.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		a = start(ezParkingTrial.class);
		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(gps).getMessage().toString().startsWith("The GPS receiver is not enabled."));
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myLocationCentresTheMapOnTheFix() {
		ezParking a = start(ezParkingTrial.class);
		// The same place as the fix below, in microdegrees: 51.5 and -0.1 times 1E6.
		GeoPoint here = new GeoPoint(51500000, -100000);
		select(a, "My Location");
		// Before any fix, My Location has nothing to centre on, so the map stays off the point.
		assertFalse(centredOn(map(a), here));
		fix(51.5, -0.1, 10);
		select(a, "My Location");
		assertTrue(centredOn(map(a), here));
	}

	@Test
	public void mapAndSatelliteSwitchAndSurviveRecreation() {
		ezParking a = start(ezParkingTrial.class);
		// The stub MapView paints a different plain colour for each mode, so the colour is how the
		// test reads the mode.
		int street = ((ColorDrawable) map(a).getBackground()).getColor();
		// Only the item for the other mode is visible.
		assertFalse(menu(a).findMenuItem("Map View").isVisible());
		select(a, "Sat View");
		assertTrue(menu(a).findMenuItem("Map View").isVisible());
		assertFalse(menu(a).findMenuItem("Sat View").isVisible());
		int satellite = ((ColorDrawable) map(a).getBackground()).getColor();
		assertNotEquals(street, satellite);

		// Recreation must restore both the mode and the matching menu item.
		a = app.recreate().get();
		assertEquals(satellite, ((ColorDrawable) map(a).getBackground()).getColor());
		assertTrue(menu(a).findMenuItem("Map View").isVisible());
		select(a, "Map View");
		a = app.recreate().get();
		assertEquals(street, ((ColorDrawable) map(a).getBackground()).getColor());
	}

	@Test
	public void rememberLocationStoresAFixAtTheMinimumAccuracy() {
		ezParking a = start(ezParkingTrial.class);
		// A fix of exactly 40 meters meets the default 40-meter target, so the item stores it at
		// once with a toast instead of opening the waiting dialog.
		fix(51.5, -0.1, 40);
		select(a, "Remember Location");
		assertEquals("Location stored.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(a));
		assertShowsCar(a, a.mStore.getLocationById(1));
	}

	@Test
	public void rememberLocationWaitsUntilAFixIsUnderTheTarget() {
		ezParking a = start(ezParkingTrial.class);
		select(a, "Remember Location");
		AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Waiting for accurate location fix...", shadowOf(wait).getTitle().toString());
		// The default target shown is 40 meters.
		assertEquals("Target Accuracy = 40 meters", text(wait, R.id.targetAccuracy));
		// The dialog's texts change only when its one-second timer fires, so each check follows a
		// tick.
		tick();
		assertEquals("Awaiting first fix...", text(wait, R.id.accuracy));
		assertFalse(wait.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

		// While the dialog waits, a 40-meter fix is not enough. The dialog stays open and nothing
		// is stored, unlike the at-once case in the test above.
		fix(51.5, -0.1, 40);
		tick();
		assertEquals("Accuracy : 40.0 meters.", text(wait, R.id.accuracy));
		assertTrue(wait.isShowing());
		assertEquals(0, rows(a));

		// 39 meters is under the target, so the next tick stores the fix as row 1, closes the
		// dialog and shows the car.
		fix(51.5, -0.1, 39);
		tick();
		assertFalse(wait.isShowing());
		assertEquals(1, rows(a));
		assertShowsCar(a, a.mStore.getLocationById(1));

		// A screen recreated while waiting leaves no timer behind that stores the old screen's fix.
		a = start(ezParkingTrial.class);
		// The 300-meter fix forces the waiting dialog. The 5-meter fix then arrives before any
		// tick, so only a timer that outlived the old screen could store it. The row count must
		// stay at the 1 stored above.
		fix(51.5, -0.1, 300);
		select(a, "Remember Location");
		fix(51.5, -0.1, 5);
		a = app.recreate().get();
		tick();
		assertEquals(1, rows(a));
	}

	@Test
	public void cancelStoresNothingAndAcceptStoresTheFixItHas() {
		ezParking a = start(ezParkingTrial.class);
		// 300 meters is far above the target, so the dialog opens. Cancelling must also stop its
		// timer, or the accurate fix that follows would be stored on the next tick.
		fix(51.5, -0.1, 300);
		select(a, "Remember Location");
		AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
		wait.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		fix(51.5, -0.1, 5);
		tick();
		assertEquals(0, rows(a));

		fix(51.5, -0.1, 300);
		select(a, "Remember Location");
		// Accept stores the 300-meter fix already in hand, without waiting for a better one.
		wait.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, rows(a));
	}

	@Test
	public void showCarPicksAStoredLocationAndLeadsBackToIt() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is registered before launch so the screen can find it and listen
		// to it.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		ezParking a = start(ezParkingTrial.class);
		select(a, "Show Car");
		assertEquals("There are no stored locations.", ShadowToast.getTextOfLatestToast());

		long now = System.currentTimeMillis();
		LocationStore store = store();
		// Row 1 is a day old and row 2 is current; row 2 sits about a kilometre north of row 1.
		store.insertEntry(new CarLocation(51500000, -100000, 0, now - DAY));
		store.insertEntry(new CarLocation(51510000, -100000, 0, now));
		select(a, "Show Car");
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView list = (ListView) pick.findViewById(R.id.TimeList);
		assertEquals(2, list.getAdapter().getCount());
		// The list is newest first, so position 0 holds row 2.
		TextView newest = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.location_id);
		assertEquals("2", newest.getText().toString());
		// Choosing an entry closes the list and centres the map on that car.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		assertFalse(pick.isShowing());
		assertShowsCar(a, store.getLocationById(2));

		// This fix is 0.009 degrees north of car 2, about a kilometre, which the meters unit
		// writes as whole kilometres.
		fix(51.519, -0.1, 10);
		Recorder drawn = draw(map(a));
		assertEquals("Distance : 1 km", drawn.texts.get(0));
		// The car lies due south of the fix and there is no heading yet, so the arrow is turned
		// 180 degrees.
		assertEquals(180, drawn.arrowDegrees, 0);
		// An azimuth of 90 from the orientation sensor turns the arrow to 90, so the arrow is
		// drawn against the phone's heading.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {90, 0, 0}).build());
		assertEquals(90, draw(map(a)).arrowDegrees, 0);

		// The chosen car survives recreation.
		a = app.recreate().get();
		assertShowsCar(a, store.getLocationById(2));
	}

	@Test
	public void settingsTakeEffectBackOnTheMap() {
		ezParking a = start(ezParkingTrial.class);
		// A car parked two days ago, so a purge after one day removes it.
		store().insertEntry(new CarLocation(51500000, -100000, 0, System.currentTimeMillis() - 2 * DAY));
		select(a, "Show Car");
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.TimeList);
		// Shows that car, so the purge below removes the very car on screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		PreferenceActivity settings = openSettings(a);
		// The trial offers three settings; the Notes switch is absent from it.
		assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
		assertNull(settings.findPreference("Notes"));
		((ListPreference) settings.findPreference("DeleteAfter")).setValue("1");
		((ListPreference) settings.findPreference("Accuracy")).setValue("100");
		((ListPreference) settings.findPreference("Units")).setValue("2");
		// Settings take effect when the map screen resumes, and the one-day purge then deletes the
		// two-day-old row.
		app.pause().resume();
		idle();
		assertEquals(0, rows(a));
		// The purged car that was showing is not brought back when the screen is recreated.
		a = app.recreate().get();

		// 90 meters beats the new 100-meter target, so Remember Location stores at once.
		fix(51.5, -0.1, 90);
		select(a, "Remember Location");
		assertEquals(1, rows(a));
		// 0.0045 degrees north is about 500 meters, under a mile, so units value 2 writes the
		// distance in feet.
		fix(51.5045, -0.1, 5);
		assertEquals("Distance : 1643 feet", draw(map(a)).texts.get(0));
	}

	@Test
	public void upgradeOpensTheMarketListingOrDoesNothing() {
		ezParking a = start(ezParkingTrial.class);
		select(a, "Upgrade");
		// The trial opens the market listing of the pro package.
		assertEquals("market://details?id=com.zentetor.android.ezParking.pro",
				shadowOf(a).getNextStartedActivity().getData().toString());
		// With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
		// resolves an intent. The test expects the screen to start nothing and not fail.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		select(a, "Upgrade");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void inspectDbListsEveryRowNewestFirst() {
		// The trial menu has no inspect DB item, so the activity is built directly.
		assertNull(menu(start(ezParkingTrial.class)).findMenuItem("inspect DB"));
		InspectDBActivity empty = Robolectric.buildActivity(InspectDBActivity.class).setup().get();
		// With no rows, the screen says so instead of listing anything.
		assertEquals("No rows in query", ((TextView) empty.findViewById(R.id.TextView01)).getText().toString());

		long now = System.currentTimeMillis();
		LocationStore store = store();
		// Altitude 12 appears as 12.0 in the listing below, printed as a decimal.
		store.insertEntry(new CarLocation(51500000, -100000, 12, now - DAY));
		store.insertEntry(new CarLocation(51510000, -100000, 12, now));
		InspectDBActivity db = Robolectric.buildActivity(InspectDBActivity.class).setup().get();
		// One line per row, newest first: row 2 leads, and the day-old row 1 ends with its
		// microdegree coordinates.
		String[] lines = ((TextView) db.findViewById(R.id.TextView01)).getText().toString().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("id:2 date: "));
		assertTrue(lines[1].endsWith(" Lat: 51500000 Long: -100000 Alti: 12.0"));
	}

	/** The full edition's features, tried behind the trial check with the test's own persona. */
	static class FullPersona implements IPersona {
		public boolean isTrial() {
			return false;
		}

		/**
		 * Every feature number is on, so each full-edition branch runs.
		 */
		public boolean isFeatureEnabled(int nFeature) {
			return true;
		}

		public String getTitle() {
			return "Full";
		}

		/**
		 * Opening the market does nothing for this persona.
		 */
		public void LaunchMarket(Context inContext) {
		}
	}

	@Test
	public void fullEditionTakesNotesAndShowsTheElapsedTime() {
		// Installs the full persona in the shared PersonaStore before launching the full class.
		PersonaStore.getInstance().setPersona(new FullPersona());
		ezParking a = start(ezParking.class);
		PreferenceActivity settings = openSettings(a);
		((CheckBoxPreference) settings.findPreference("Notes")).setChecked(true);
		app.pause().resume();
		fix(51.5, -0.1, 5);

		// With notes on and an accurate fix, Remember Location opens the note dialog.
		select(a, "Remember Location");
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.EditTextNote)).setText("Level 2");
		note.findViewById(R.id.OK).performClick();
		// OK stores the row together with the typed note.
		assertEquals("Level 2", a.mStore.getLocationById(1).getNotes());
		List<String> texts = draw(map(a)).texts;
		// With notes on, the note line comes between distance and elapsed time. The double space
		// after the colon is where a day count would go; this car is under a day old.
		assertEquals("Note : Level 2", texts.get(1));
		assertEquals("Elapsed Time :  00:00", texts.get(2));

		select(a, "Remember Location");
		// Cancel on the note dialog still stores the fix as row 2, just with no note.
		ShadowDialog.getLatestDialog().findViewById(R.id.Cancel).performClick();
		assertNull(a.mStore.getLocationById(2).getNotes());

		select(a, "Show Car");
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.TimeList);
		// Newest first, so position 1 is row 1 with its note.
		TextView noteLine = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.Note);
		assertEquals("Level 2", noteLine.getText().toString());
	}
}
