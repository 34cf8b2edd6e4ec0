/*
 * Starts the main screen in trial mode: a trial Persona is put in PersonaStore before
 * super.onCreate runs, so the shared screen setup already sees it.
 */
package com.zentetor.android.ezParking;

import android.os.Bundle;

import com.zentetor.android.ezParking.lib.PersonaStore;
import com.zentetor.android.ezParking.lib.ezParking;

public class ezParkingTrial extends ezParking {

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        Persona persona = new Persona();
        PersonaStore.getInstance().setPersona(persona);    	
    	super.onCreate(savedInstanceState);
    }
}
