/*
 * Map screen that stores the current GPS fix as a parked location in a LocationStore and shows
 * stored ones through a CarOverlay beside a MyLocationOverlay. RememberLocation stores a fix
 * directly, or, when there is none or it is less accurate than the configured minimum, sets the
 * static m_bWaitingForFix flag and shows a waiting dialog whose preparation starts MyTimer to poll
 * the fix every second. Settings are reread in onResume from the "ezParking" preferences that
 * Preferences writes, and orientation sensor events turn the car overlay's direction marker with
 * throttled redraws. The PersonaStore persona decides ads, upgrade and notes.
 */
package com.zentetor.android.ezParking.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ezParking extends MapActivity
implements 	LocationListener, 
			DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener,
			SensorEventListener
{
	/**
	 * Countdown that, while m_bWaitingForFix is set, refreshes the waiting dialog on each tick and
	 * stores the fix once its accuracy beats miMinAccuracy; onFinish restarts it, so with the
	 * 20000/1000 arguments it ticks once a second in 20-second rounds until the wait ends.
	 */
	public class MyTimer extends CountDownTimer
	{
		int nCount = 0;
		
		public MyTimer(long nDuration, long nTickInterval) 
		{
			super(nDuration, nTickInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) 
		{
			if( m_bWaitingForFix)
			{ 
				nCount++;
				Location l = mMyLocationOverlay.getLastFix();
				
				// mWaitingForFixDialog is assigned only in onPrepareDialog, which also starts this
				// timer, so the dialog exists whenever a tick reaches here.
				TextView tv = (TextView)mWaitingForFixDialog.getWindow().findViewById(R.id.accuracy);
				Button bAcceptButton = (Button)mWaitingForFixDialog.getWindow().findViewById(android.R.id.button1);

				if( l != null)
				{
					// Any fix enables the accept button, even one worse than the target, so the
					// user can take it by hand.
					bAcceptButton.setEnabled(true);
					float accuracy = mMyLocationOverlay.getLastFix().getAccuracy();
					tv.setText("Accuracy : " + Float.toString(accuracy) + " meters.");

					// Strictly less than: with a 30 meter minimum a fix of 30.0 keeps waiting
					// while 29.5 is stored. RememberLocation(false) then passes its own accuracy
					// check and clears m_bWaitingForFix, and cancel stops further ticks.
					if( accuracy < miMinAccuracy )
					{
						RememberLocation(false);
						mWaitingForFixDialog.dismiss();
						cancel();
					}
				}
				else
				{
					bAcceptButton.setEnabled(false);
					tv.setText("Awaiting first fix...");
				}
			}
		}

		@Override
		public void onFinish() 
		{
			nCount = 0;
			// Restarting only while still waiting keeps the poll going until a fix is stored, the
			// wait is cancelled or onDestroy cancels the timer.
			if( m_bWaitingForFix)
			{ 
				start();
			}
		}
	}
	
	public static final String PREFS_NAME = "ezParkingSettings";

	enum eUnit
	{
		Meters,
		MilesAndFeet
	};
	
	/**
	 * When false the inspect DB menu item is never added, so its branch in onOptionsItemSelected
	 * cannot run.
	 */
	static final Boolean bDebug = false;
	
	// Dialog constants
	static final int DIALOG_GPS_DISABLED = 1;
	static final int DIALOG_PICK_LOCATION = 2;
	static final int DIALOG_LOW_ACCURACY = 3;
	static final int DIALOG_FIRST_RUN = 4;
	static final int DIALOG_WAITING_FOR_FIX = 5;
	
	/**
	 * Static, so shared by every instance of this activity; set when a wait begins and cleared on
	 * storing, on the Cancel button or on cancelling the dialog.
	 */
	static Boolean m_bWaitingForFix = false;
	
	MenuItem miMapView, miSatView, miShowMyLocation, miRememberLocation, miShowCarLocation, miSettings, miUpgrade, miInspectDb;
	boolean mMapView = true;
	
	/**
	 * Created once per activity and restarted by onPrepareDialog each time the waiting dialog is
	 * shown.
	 */
	private MyTimer mTimer = new MyTimer(20000,1000);

	LocationStore mStore;
	List<Overlay> mMapOverlays;

	CarOverlay mCarOverlay;
	MyLocationOverlay mMyLocationOverlay;
	
	SensorManager sManager;
	Display mDisplay;
	
	boolean mbOrientationAvailable = false;
	
	boolean mbFirstRun = false;
	
	/**
	 * Days after which stored locations are purged; zero or less, such as the -1 for never, skips
	 * purging.
	 */
	int miDeleteAfter = 0;
	/**
	 * Meters; a fix must be strictly more accurate than this to be stored without forcing.
	 * LoadSettings overwrites it, with 40 as its default.
	 */
	int miMinAccuracy = 30;
	eUnit meUnits;
	boolean mbMetric = true;
	boolean mbShowDirection = true;
	boolean mbNotes = false;
	
	/**
	 * Epoch milliseconds of the last map redraw caused by the orientation sensor; starting at zero
	 * lets the first event redraw.
	 */
	long mLastDirectionUpdate;
	
	/**
	 * Together with mVisibleLocation, records what ShowCar last displayed so onSaveInstanceState
	 * can save its id for recreation.
	 */
	boolean m_bShowingCar;
	CarLocation mVisibleLocation=null;
	
	/**
	 * onClick and onCancel compare against this to recognise the waiting dialog.
	 */
	Dialog mWaitingForFixDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	        
		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(!mMapView);

		LocationManager locManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		
		if( !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			// This only shows the dialog; its OK button finishes the activity, and the setup below
			// still runs meanwhile.
			showDialog(DIALOG_GPS_DISABLED);
		}
		
		mMapOverlays = mapView.getOverlays();
		mMyLocationOverlay = new MyLocationOverlay ( getApplicationContext(), mapView);
		mMapOverlays.add(mMyLocationOverlay);
		
		mCarOverlay = new CarOverlay(getApplicationContext());
		mMapOverlays.add(mCarOverlay);
		
		mCarOverlay.setCurrentLocationLayer(mMyLocationOverlay);
		
		// Open the data store
		mStore = new LocationStore(getApplicationContext());
		// Opened here and closed in onDestroy; onResume, restore and the menu actions all expect
		// it open.
		mStore.open();
		
		sManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		
		// Add AdView to the layout in the trial version.
		if( PersonaStore.getInstance().getPersona().isTrial() )
		{
			LinearLayout l = (LinearLayout)findViewById(R.id.mainlayout);

			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

			// Initiate a generic request to load it with an ad 
			AdRequest request = new AdRequest(); 
			adView.loadAd(request);
		    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		    // Index 0 puts the banner above the existing children of the main layout.
		    l.addView(adView, 0, params);
		}

		setTitle(PersonaStore.getInstance().getPersona().getTitle());
		
		if( savedInstanceState != null)
		{
			// The platform also calls onRestoreInstanceState after onStart, so its steps run twice
			// on recreation and must tolerate that.
			onRestoreInstanceState(savedInstanceState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		mMapView = savedInstanceState.getBoolean("MapView");
		m_bShowingCar = savedInstanceState.getBoolean("ShowCar");
		if( m_bShowingCar )
		{
			int nVisibleLocationId = savedInstanceState.getInt("VisibleLocationId");
			// The id is saved only when a location was visible; a lookup that finds nothing leaves
			// mVisibleLocation as it was.
			if( nVisibleLocationId > -1)
			{
				CarLocation c = mStore.getLocationById(nVisibleLocationId);
				if( c!= null)
				{
					mVisibleLocation = c;
				}
			}
		}
		
		MapView mapView = (MapView) findViewById(R.id.mapview);
		// Satellite mode is the inverse of the restored map-view flag.
		mapView.setSatellite(!mMapView);

		if( m_bShowingCar && mVisibleLocation != null)
		{
			ShowCar(mVisibleLocation);
		}
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("MapView", mMapView);

		outState.putBoolean("ShowCar", m_bShowingCar);

		if(m_bShowingCar && mVisibleLocation != null)
		{
			// Only the id is saved; the location itself is reloaded from the store on restore.
			outState.putInt("VisibleLocationId", mVisibleLocation.getId());
		}

		super.onSaveInstanceState(outState);
	}
	
    protected void onPause() 
    {
    	// Stops GPS updates and sensor callbacks while the screen is hidden; onResume enables and
    	// registers both again.
    	mMyLocationOverlay.disableMyLocation();
        sManager.unregisterListener(this);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
    	// The timer would otherwise keep polling this screen while the wait goes on.
    	mTimer.cancel();
    	mStore.close();
    	super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	mMyLocationOverlay.enableMyLocation();
    	
    	// Settings are loaded before being used below; loading also clears the stored first-run
    	// flag, so the welcome dialog appears once.
    	LoadSettings();
   
    	if( mbFirstRun )
		{
			showDialog(DIALOG_FIRST_RUN);
			
		}
    	
    	// The purge runs on every resume, so returning from Settings applies a new period at once.
    	if( miDeleteAfter > 0 )
    	{
    		mStore.DeleteOldLocations( miDeleteAfter );
    	}
    	
    	// Reset first so the direction marker stays off when no orientation sensor exists or
    	// registration returns false.
    	mbOrientationAvailable = false;
        List<Sensor> sList = sManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sList.size() > 0)
        {
        	
        	mbOrientationAvailable = sManager.registerListener(this, sList.get(0), SensorManager.SENSOR_DELAY_UI);
        }
        mCarOverlay.setShowDirection(mbOrientationAvailable);	
        mCarOverlay.setShowNotes( mbNotes );
        // Parked duration is shown only for non-trial personas.
        mCarOverlay.setShowDuration( ! PersonaStore.getInstance().getPersona().isTrial() );	
        mCarOverlay.setUnits(meUnits);
    }
    
    protected void LoadSettings()
    {
		// Same file name that Preferences gives its manager, so values chosen there are read here.
		SharedPreferences settings = getSharedPreferences("ezParking", Context.MODE_WORLD_READABLE);
		String sTempPurgePeriod = settings.getString("DeleteAfter", "-1");
		mbFirstRun = settings.getBoolean("FirstRun2", true);
		// The list preference writes only its numeric entry values, which keeps this parse from
		// failing.
		miDeleteAfter = Integer.valueOf(sTempPurgePeriod);
		
		String sMinAccuracy = settings.getString("Accuracy", "40");
		this.miMinAccuracy = Integer.valueOf(sMinAccuracy);
    
		// Any stored value other than "1" selects miles and feet.
		if( settings.getString("Units", "1").compareTo("1") == 0)
		{
			meUnits = eUnit.Meters;
		}
		else
		{
			meUnits = eUnit.MilesAndFeet;
		}
		
		mbNotes = settings.getBoolean("Notes", false);
		
		// Remember that we have run
		SharedPreferences.Editor  editor = settings.edit();
		// Written on every resume, so mbFirstRun is true only on the very first load.
		editor.putBoolean("FirstRun2", false);
        editor.commit();
    }
    @Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Items are added without ids, so they are kept in fields and matched by identity in
		// onOptionsItemSelected.
		miShowMyLocation = menu.add("My Location");
		miShowMyLocation.setIcon(android.R.drawable.ic_menu_mylocation);
		
		miMapView = menu.add("Map View");
		miMapView.setIcon(android.R.drawable.ic_menu_mapmode);
		
		miSatView = menu.add("Sat View");
		miSatView.setIcon(android.R.drawable.ic_menu_mapmode);
		
		miRememberLocation = menu.add("Remember Location");
		miRememberLocation.setIcon(android.R.drawable.ic_menu_add);
		
		miShowCarLocation = menu.add("Show Car");
		miShowCarLocation.setIcon(android.R.drawable.ic_menu_search);
		
		miSettings = menu.add("Settings");
		miSettings.setIcon(android.R.drawable.ic_menu_preferences);
		
		if( bDebug )
		{
			miInspectDb = menu.add("inspect DB");
		}
		
		if( PersonaStore.getInstance().getPersona().isTrial() )
		{
			miUpgrade = menu.add("Upgrade");
			miUpgrade.setIcon(android.R.drawable.ic_menu_manage);
		}

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Only the item that switches away from the current mode is visible.
		if( mMapView )
		{
			miMapView.setVisible(false);
			miSatView.setVisible(true);
		}
		else
		{
			miMapView.setVisible(true);
			miSatView.setVisible(false);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bResult = false;
		// Handle item selection
		if( item == miMapView || item == miSatView )
		{
			// Both items just toggle, since only one of them is visible at a time.
			bResult = ToggleMapSat();
		}
		else
		if( item == miShowMyLocation )
		{
			bResult = ShowMyLocation();
		}
		else
		if( item == miRememberLocation )
		{
			bResult = RememberLocation(false);
		}
		else
		if( item == miShowCarLocation )
		{
			bResult = ShowCarLocation();
		}
		else
		if( item == miSettings )
		{
			bResult = Settings();
		}
		else
		if( item == miInspectDb && bDebug )
		{
			bResult = InspectDB();
		}
		else
		if( item == miUpgrade )
		{
			// miUpgrade stays null for non-trial personas, so this branch can match only in a
			// trial.
			PersonaStore.getInstance().getPersona().LaunchMarket(this);
			bResult = true;	
		}
		// False for unmatched items tells the framework the selection was not handled here.
		return bResult;

	}
	
	public boolean Settings()
	{
		// The waiting dialog shows the minimum accuracy, so it is built again after a change.
		removeDialog(DIALOG_WAITING_FOR_FIX);
		Intent i = new Intent(this, Preferences.class);
		startActivity(i);

		return true;
	}
	
	public boolean InspectDB()
	{
		Intent i = new Intent(this, InspectDBActivity.class);
		startActivity(i);

		return true;
	}
	
	public boolean ShowCarLocation()
	{
		// The cursor only tests whether any entries exist and is closed on both paths; the picker
		// is handed the store itself.
		Cursor c = mStore.getAllEntries();
		if( c.getCount() >0 )
		{
			DialogPickParkingTime d;
			d = new DialogPickParkingTime(this, mStore, new DialogPickParkingTime.Callback() {
				public void OnDateSelected(long nId) {
					// The picker reports a row id; the location for it is loaded and centred on
					// the map.
					ShowCar( mStore.getLocationById(nId));
				}});
			d.show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "There are no stored locations.", Toast.LENGTH_SHORT).show();
		}

		c.close();
		return true;
	}
	
	/**
	 * Stores the last fix unless there is none, or unless bForce is false and the fix is less
	 * accurate than miMinAccuracy; those cases start a wait instead. Returns false only for the
	 * low-accuracy wait.
	 */
	boolean RememberLocation(boolean bForce)
	{
		Location l = mMyLocationOverlay.getLastFix();
		if( l == null)
		{
			m_bWaitingForFix = true;
			showDialog(DIALOG_WAITING_FOR_FIX);
		}
		else
		{
			// Accuracy is a radius in meters, so larger is worse: 45 against a 40 minimum waits,
			// exactly 40 is stored.
			if( l.getAccuracy() > miMinAccuracy && !bForce)
			{
				m_bWaitingForFix = true;
				showDialog(DIALOG_WAITING_FOR_FIX);
				return false;
			}
			else
			{
				// Coordinates become integer microdegrees by truncation, e.g. 51.5074 gives
				// 51507400; altitude is cut to whole meters and the time is current epoch
				// milliseconds.
				CarLocation c = new CarLocation((int)(l.getLatitude()*1000000),
						(int)(l.getLongitude()*1000000),
						(int)l.getAltitude(),
						new Date().getTime());
				mStore.insertEntry(c);
				
				// The note dialog saves later through mStore.update on this same object.
				AddNote(c);
				
				Toast.makeText(getApplicationContext(), "Location stored.", Toast.LENGTH_SHORT).show();

				// Cleared so the timer ignores its next ticks and does not restart when its round
				// ends.
				m_bWaitingForFix = false;
				ShowCar(c);
			}
		}
		return true;
	}
	
	boolean AddNote( CarLocation carIn )
	{
		if( mbNotes )
		{
			// A final copy for the anonymous callback; the note is stored only when the user
			// presses OK.
			final CarLocation car = carIn;
			
			DialogAddANote d = new DialogAddANote(this, new DialogAddANote.callback() {
				public void onOK(String sNote) {
					car.setNote(sNote);
					mStore.update(car);
				}});
			d.show();
		}
		return true;
	}
	
	boolean ShowMyLocation()
	{
		// Null before the first fix, in which case the map does not move.
		GeoPoint currentLoc = mMyLocationOverlay.getMyLocation(); 

		if( currentLoc != null )
		{
			MapView mapView = (MapView) findViewById(R.id.mapview);
			MapController mc = mapView.getController();
			mc.animateTo(currentLoc);
		}
		
		return true;
	}
	
	boolean ToggleMapSat()
	{
		MapView mapView = (MapView) findViewById(R.id.mapview);
		if( mMapView )
		{
			mapView.setSatellite(true);
		}
		else
		{
			mapView.setSatellite(false);
		}
		// Flipped after the map change, so mMapView true means the street map is showing.
		mMapView = !mMapView;
		
		return true;
	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		switch( id )
		{
		case DIALOG_WAITING_FOR_FIX:
			// onPrepareDialog runs on every showDialog, so the timer restarts for each wait, while
			// the dialog built by onCreateDialog is reused until removeDialog.
			mWaitingForFixDialog = dialog; 
			mTimer.start();
			break;
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
        AlertDialog.Builder builder;
        Dialog dialog = null;
        

		switch( id )
		{
		case DIALOG_GPS_DISABLED:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("The GPS receiver is not enabled. This application requires GPS to be enabled. The app will now close please enable gps and then relaunch ezParking.")
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                ezParking.this.finish();
			           }
			       });
			dialog = builder.create();
			break;
		// These ids build nothing, so onCreateDialog returns null for them.
		case DIALOG_LOW_ACCURACY:
		case DIALOG_PICK_LOCATION:
			break;
		case DIALOG_FIRST_RUN:
			builder = new AlertDialog.Builder(this);
			String sMessage = "Welcome to ezParking.\n\n";
			if( PersonaStore.getInstance().getPersona().isTrial() )
			{
				sMessage += "New : There is an ad free version of ezParking in the android market, ezParkingPro. " +
						"ezParking Pro has the following features:\n\n * Add Notes to parking locations\n\n" +
						" * See the parked duration when showing the car location\n\nPress Menu > Upgrade to upgrade to ezParkingPro.\n\n";
			}
			sMessage += "This app allows you to record locations, and then use the map view to navigate back to those locations. " +
					"Use the menu button to see your current location, store a location and see previously stored location on the map. ";
			builder.setMessage(sMessage);
			builder.setCancelable(false);
			// A null listener lets the button just dismiss the dialog.
			builder.setPositiveButton("OK",null);
			dialog = builder.create();
			break;
		case DIALOG_WAITING_FOR_FIX:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.wait_for_accurate_fix,
			                               (ViewGroup) findViewById(R.id.layout_root));

			
			
			TextView tvAccuracy = (TextView)layout.findViewById(R.id.accuracy); 
			TextView tvTargetAccuracy = (TextView)layout.findViewById(R.id.targetAccuracy);
			tvAccuracy.setText("Accuracy = ");
			tvTargetAccuracy.setText("Target Accuracy = " + Integer.toString(miMinAccuracy) + " meters");
			

			alertDialogBuilder.setView(layout);
			alertDialogBuilder.setTitle("Waiting for accurate location fix...");
			// Cancelable so Back reaches onCancel, which ends the wait; both buttons route to this
			// activity's onClick.
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setOnCancelListener(this);
			alertDialogBuilder.setNegativeButton("Cancel", this);
			alertDialogBuilder.setPositiveButton("Accept this fix", this);
			dialog = alertDialogBuilder.create();
			break;
		}
		return dialog;
	}
	
	public void onClick(DialogInterface dialog, int item)
	{
		// Only the waiting dialog uses this activity as its click listener; any other dialog is
		// ignored.
		if( dialog == mWaitingForFixDialog )
		{
			if( item == DialogInterface.BUTTON_POSITIVE )
			{
				// User wants to accept this spot anyway
				RememberLocation(true);
			}
			else
			{
				// Ending the wait makes the timer's ticks do nothing and stops it restarting at
				// the end of its round.
				m_bWaitingForFix = false; 
			}
		}		
	}
	
	public void onCancel(DialogInterface dialog)
	{
		if( dialog == mWaitingForFixDialog )
		{
			m_bWaitingForFix = false;
		}		
	}
	
	void ShowCar(CarLocation l)
	{
		// Besides moving the overlay and map, this records the shown location so instance state
		// can bring it back.
		mCarOverlay.setCarLoc(l);
		
		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.postInvalidate();
		
		MapController mc = mapView.getController();
		mc.animateTo(l.getGeoPoint());
		
		m_bShowingCar = true;
		mVisibleLocation = l;
	}

	public void onLocationChanged(Location curLoc) 
	{
		curLoc.getAccuracy();
	}
	
	public void onProviderEnabled(String provider){}
	public void onProviderDisabled(String provider){}
	public void onStatusChanged(String provider, int status, Bundle extras){}
	public void onAccuracyChanged(Sensor sensor, int nAccuracy){}
	public void onSensorChanged(SensorEvent event) 
	{
		// We're only really interested in the Z plane
		int nValue0 = (int)event.values[0];
		mCarOverlay.setFacing(nValue0);
		mCarOverlay.setOrientation(mDisplay.getOrientation());
		long nNow = Calendar.getInstance().getTimeInMillis();
		// Events arrive at UI rate but the map redraws at most once per 500 ms; after a redraw,
		// events 200 and 600 ms later give only one redraw, at 600.
		if( nNow > (mLastDirectionUpdate + 500) )
		{
			MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.postInvalidate();
			mLastDirectionUpdate = nNow;
		}
	}
}
