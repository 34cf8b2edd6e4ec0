package com.zentetor.android.ezParking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zentetor.android.ezParking.lib.IPersona;

/**
 * Specifies the characteristics of the app when running in 
 * its trial form.
 * 
 */
public class Persona implements IPersona {
	/**
	 * This persona always reports trial mode.
	 */
	@Override
	public boolean isTrial() {
		return true;
	}

	/**
	 * Always returns false for all features
	 */
	@Override
	public boolean isFeatureEnabled(int nFeature) {
		// The feature number is ignored, so every feature is off in this persona.
		return false;
	}

	@Override
	public void LaunchMarket(Context inContext) {
	    try{
	     Intent i = new Intent(Intent.ACTION_VIEW);
	    //Pro version of package
	     i.setData(Uri.parse("market://details?id=com.zentetor.android.ezParking.pro"));
	     // Opens the market listing of the pro package; if no app handles market links, the tap
	     // does nothing.
	     inContext.startActivity(i);
	    }
	     catch (ActivityNotFoundException exc){// no market app available, nothing to do
	     }
	}

	@Override
	public String getTitle() 
	{
		return "ezParking";
	}

}
