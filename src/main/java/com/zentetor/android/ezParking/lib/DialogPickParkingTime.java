/*
 * Lets the user choose one saved parking spot from a list. On creation every stored row is copied
 * out of LocationStore, newest first, into an array that backs the list. Tapping a row reads the
 * id shown in that row, passes it to the callback and closes the dialog. The store must already be
 * open when the dialog is shown.
 */
package com.zentetor.android.ezParking.lib;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DialogPickParkingTime extends Dialog {
	private LocationStore mStore;
	
	ListView mListView;
	int mnCarCount;
	CarLocation[] mLocationsArray;
	private Callback mCallback;
	
	public DialogPickParkingTime(Context context, LocationStore store, Callback callback) {
		super(context);
		mCallback = callback;
		mStore = store;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pick_parking_time);
        setTitle("Pick the Parking Time..");		
        
        // Go through the database and create an array of carlocations
        Cursor c = mStore.getAllEntries();
        // The array is sized from the row count so each cursor row gets exactly one slot.
        mnCarCount= c.getCount();
        mLocationsArray = new CarLocation[mnCarCount];
        
        // Move back to the start
        c.moveToFirst();
        int i =0;
        // The do-while reads the first row before testing, and CarLocation reads columns by
        // position, which matches the getAllEntries projection.
        do{
    		CarLocation car = new CarLocation(c);
    		mLocationsArray[i]=car;
    		i++;
        }
        while(c.moveToNext());
        c.close();

             
    // Now we have the data show it in a list
        mListView = (ListView) findViewById(R.id.TimeList);
        mListView.setAdapter(new LocationAdapter());
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's id is recovered from the text of its location_id view, which getView
				// fills with the record's id, so it parses back to that same id.
				TextView tv = (TextView) view.findViewById(R.id.location_id);
				CharSequence text = tv.getText();
				Long nId = Long.parseLong((String) text);
				mCallback.OnDateSelected(nId);
				dismiss();
			}
        });
                
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}


	
		


	/**
	 * Supplies one row view per saved location, choosing a layout with a note field unless the
	 * persona is in trial.
	 */
	class LocationAdapter extends ArrayAdapter<CarLocation>{
		boolean mbTrial =false;
		View noteView=null;
		View noteFreeView=null;
		int nNoteHeight = 0;
		
		LayoutInflater mInflater;
		View[] mViews;
		
        public LocationAdapter() {
             super(DialogPickParkingTime.this.getContext(), R.layout.location_pick_list_view, mLocationsArray);
             mInflater= getLayoutInflater();
             mbTrial = PersonaStore.getInstance().getPersona().isTrial();
             // One cached view per position, filled on first request and returned afterwards, so
             // convertView is not reused.
             mViews = new View[mnCarCount];
        }	
        
    	public View getView(int position, View convertView, ViewGroup parent) {
    		if( mViews[position] == null)
    		{
    			CarLocation car = mLocationsArray[position];
    			View view;
    			
    			if (mbTrial == false)
    			{
    				if( noteView == null)
    					noteView = mInflater.inflate(R.layout.location_pick_list_view_with_note, null);
    				
    				view = mInflater.inflate(R.layout.location_pick_list_view_with_note, null);
    			}
    			else
    			{
    				if( noteFreeView == null)
    					noteFreeView = mInflater.inflate(R.layout.location_pick_list_view, null);
    				view = mInflater.inflate(R.layout.location_pick_list_view, null);
    			}

    			TextView tv = (TextView) view.findViewById(R.id.location_date);
    			tv.setText(car.getDate().getTime().toLocaleString());

    			TextView tvId = (TextView) view.findViewById(R.id.location_id);
    			tvId.setText(Integer.toString(car.getId()));
    			
    			if (mbTrial == false)
    			{
    				// A null note hides the note field; any other note, even an empty one, is
    				// shown.
    				TextView tvNote = (TextView) view.findViewById(R.id.Note);
    				String sNotes = car.getNotes();
    				if( sNotes == null) {
    					tvNote.setVisibility(View.GONE);
    					sNotes ="";
    				} else {
    					tvNote.setVisibility(View.VISIBLE);
    				}
    				tvNote.setText(sNotes);
    			}
    			mViews[position] = view;
    		}
    		
    			
    		return mViews[position];
    	}

	}
	public interface Callback {
		void OnDateSelected(long nId);
	}
	

}
