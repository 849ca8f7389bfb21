package com.almezo.util;

import android.util.Patterns;

import com.almezo.helpers.Cursor;

/**
 * Static helpers shared by the screens, threads and table objects.
 */
public class Tools {

	// hex MD5 of the text, or null when the platform cannot hash it
	public static String generateMD5FromString(String text) {
		try {
			return AlmezoMD5.MD5(text);
		} catch (Exception e) {
			Log.v("Tools", "generateMD5FromString failed: " + e);
			return null;
		}
	}

	// "st", "nd", "rd" or "th" for a day of the month or a count (11th to 13th take "th")
	public static String getNumberSuffix(int number) {
		if (number % 100 >= 11 && number % 100 <= 13)
			return "th";
		switch (number % 10) {
			case 1: return "st";
			case 2: return "nd";
			case 3: return "rd";
			default: return "th";
		}
	}

	// true when deviceID belongs to a worker added in checker mode (a CheckerUser row)
	public static boolean isCheckerUser(String deviceID) {
		if (deviceID == null)
			return false;
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT deviceID FROM CheckerUser WHERE deviceID = ?", new String[] {deviceID}));
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
