/*
 * Lazily created process-wide holder for the current IPersona; getPersona returns null until
 * setPersona has been called.
 */
package com.zentetor.android.ezParking.lib;

public class PersonaStore {
	private static PersonaStore mStore = null;
	private IPersona mPersona;
	
	
	public static PersonaStore getInstance()
	{
		if( mStore == null )
			mStore = new PersonaStore();
		return mStore;
	}
	
	public IPersona getPersona()
	{
		return mPersona;
	}
	
	public void setPersona(IPersona p)
	{
		mPersona = p;
	}
}
