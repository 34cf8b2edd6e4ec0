package com.zentetor.android.ezParking.lib;

import android.content.Context;

/**
 * Supplies trial or full behaviour; the active persona is read from PersonaStore.
 */
public interface IPersona
{
	/**
	 * Features a persona can switch on or off; isFeatureEnabled takes an int, not this enum.
	 */
	public enum FEATURE
	{
		ParkingTimer,
		Notes
	};
	
	/**
	 * Specifies if this persona is in a trial mode
	 * @return true for trial mode, false for not trial mode
	 */
	boolean isTrial();
	
	/**
	 * Check to see if a particular feature is enabled
	 * @param nFeature - the feature to check
	 * @return true if feature is enabled
	 */
	boolean isFeatureEnabled(int nFeature);
	
	/**
	 * Specifies the name of the application based on this personas trial state
	 * @return The title of the app.
	 */
	public String getTitle();
	
	/**
	 * Launch the android market place for this app in the relevant version of the app.
	 * @param inContext - Application context to launch marketplace intent from
	 */
	public void LaunchMarket(Context inContext);
}
