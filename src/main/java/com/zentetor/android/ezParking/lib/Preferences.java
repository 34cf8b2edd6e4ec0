/*
 * Builds the settings screen in code and stores its values in the shared preferences file named
 * "ezParking", which the main map activity reads in LoadSettings on each resume. onCreate names
 * that file before the hierarchy is attached, and the keys and string entry values chosen here are
 * what the reader parses as integers or compares as strings. The notes checkbox is added only when
 * the persona held by PersonaStore is not a trial, so a persona must already be set.
 */
package com.zentetor.android.ezParking.lib;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class Preferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Naming the file before any preference is added makes these keys persist where
		// LoadSettings reads them; the manager's default file would be a different one.
		getPreferenceManager().setSharedPreferencesName("ezParking");
		setPreferenceScreen(createPreferenceHierarchy()); 
	}

	private PreferenceScreen createPreferenceHierarchy() { 
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		{
			// Delete old locations
			ListPreference listPref = new ListPreference(this);
			
			// Values are day counts as strings; "-1" stands for never, and the main activity
			// purges only when the parsed value is above zero.
			CharSequence[] entries = 	     {"never", "1 day", "5 days", "10 days", "15 days", "20 days", "30 days", "50 days", "90 days"};
			CharSequence[] entryValues = {"-1",     "1",     "5",      "10",      "15",      "20",      "30",      "50",      "90"};
	
	
			listPref.setEntries(entries);   
			listPref.setEntryValues(entryValues);
			listPref.setDialogTitle("Number of days after which to delete stored locations");
			listPref.setKey("DeleteAfter");
			listPref.setTitle("Purge previous location after..");
			listPref.setSummary("Specify the number of days after which to purge previous stored locations");
			root.addPreference(listPref);
		}
		{
			// Minimum accuracy when recording a parking spot
			ListPreference Accuracy = new ListPreference(this);
			
			// The stored value is a threshold in meters; a fix whose accuracy is strictly below it
			// is recorded without asking the user.
			CharSequence[] entries =     {"20 meters", "30 meters", "40 meters", "50 meters", "60 meters", "70 meters", "80 meters", "100 meters", "150 meters", "200 meters"};
			CharSequence[] entryValues = {"20", 		"30", 		"40", 		"50",			"60", 		"70", 		"80", 		"100", 		"150", 		"200" };
			
			Accuracy.setEntries(entries);   
			Accuracy.setEntryValues(entryValues);
			Accuracy.setDialogTitle("Minimum GPS accuracy to accept when recording a parking location");
			Accuracy.setKey("Accuracy");
			Accuracy.setTitle("Minimum GPS accuracy"); 
			Accuracy.setSummary("The minimum GPS accuracy to accept when recording a parking location");
			root.addPreference(Accuracy);
		}
		{
			// Units
			ListPreference Units = new ListPreference(this);
			
			CharSequence[] entries =     {"meters", "miles & feet"};
			// The reader treats only "1" as meters; any other value becomes miles and feet.
			CharSequence[] entryValues = {"1", "2" };
			
			Units.setEntries(entries);   
			Units.setEntryValues(entryValues);
			Units.setDialogTitle("Preferred units of distance");
			Units.setKey("Units");
			Units.setTitle("Units of Measurement"); 
			Units.setSummary("Specify the preferred unit to use in distance measurement.");
			root.addPreference(Units);
		}
		
		// getPersona returns the stored field as is, so a persona must have been set in
		// PersonaStore before this screen opens.
		if( ! PersonaStore.getInstance().getPersona().isTrial() )
		{
			CheckBoxPreference notes = new CheckBoxPreference(this);
			notes.setKey("Notes");
			notes.setTitle("Enable Notes for locations");
			notes.setSummary("Enable this option to be able to specify a note each time you store a location.");
			root.addPreference(notes);
		}
		
		return root;
	}
}
