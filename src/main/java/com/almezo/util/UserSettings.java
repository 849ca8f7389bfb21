package com.almezo.util;

import com.almezo.helpers.Cursor;

/**
 * This class is used to make checking of settings and overrides easier
 * Will handle finding overrides and selecting the most appropriate value
 */
public class UserSettings {
	
	/**
	 * True when the first userOverride row holds any value other than -1. -1 means no override is
	 * set.
	 */
	public static synchronized boolean showMapOnTravelOverriden() {
		boolean returnFlag = false;
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT showMapOnTravel FROM userOverride", null));
		
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			int returnVal =  cursor.getInt( cursor.getColumnIndex("showMapOnTravel"));
			if(returnVal != -1){
				returnFlag = true;
			}
		}
		cursor.close();
		return returnFlag;
	}
	
	/**
	 * Return true if we should show the map when entering the travel view - checks override
	 */
	public static synchronized boolean showMapOnTravel() {
		// Uses the override when one is set.
		return showMapOnTravel(true);
	}
	
	/**
	 * Return true if we should show the map when entering the travel view
	 * @param checkOverride checks for user overrides
	 */
	public static synchronized boolean showMapOnTravel(boolean checkOverride) {
		// The config value is the default. An override of 1 gives true, and any other value except
		// -1 gives false.
		boolean returnFlag = SharedInstance.getConfig().showMapOnTravel();
		
		if(checkOverride) {
			Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT showMapOnTravel FROM userOverride", null));
		
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				int returnVal =  cursor.getInt( cursor.getColumnIndex("showMapOnTravel"));
				if(returnVal != -1) {
					returnFlag = (returnVal == 1 ? true : false);
				}
			}
			cursor.close();
		}
		
		return returnFlag;
	}

	public static synchronized void setShowMapOnTravelOverride(int value) {
		// Updates every userOverride row. Passing -1 clears the override as the readers above
		// interpret it.
		SharedInstance.getDb().execSQL("UPDATE userOverride SET showMapOnTravel = " + Integer.toString(value));
	}
}
