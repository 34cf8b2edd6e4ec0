/*
 * Asks the user for a note in a small dialog. OK passes the typed text, possibly empty, to the
 * callback given at construction and then closes; Cancel just closes, so the callback is not
 * called.
 */
package com.zentetor.android.ezParking.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class DialogAddANote extends Dialog {

	callback mCallback;
	
	public DialogAddANote(Context c, callback cback) {
		super(c);
		mCallback = cback;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_a_note);
		setTitle("Enter a note for this location?");
		
		// Buddy up to the two buttons
		Button bOk = (Button) findViewById(R.id.OK);
		Button bCancel = (Button) findViewById(R.id.Cancel);
		
		bOk.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the text as last edited is what the callback
				// receives.
				EditText etControl = (EditText) findViewById(R.id.EditTextNote);
				mCallback.onOK(etControl.getText().toString());
				dismiss();			
			}  
		});

		bCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();			
			}  
		});
		
	}
	
	
	/**
	 * Implemented by the caller to receive the note text when OK is pressed.
	 */
	public interface callback {
		void onOK(String sNote);
	}

}
