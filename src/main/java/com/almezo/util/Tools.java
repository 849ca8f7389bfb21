package com.almezo.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.UserState;
import com.almezo.helpers.Cursor;
import com.google.gson.Gson;

import java.util.Date;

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

	// true while the checker user's CheckerUser row says clocked in or on break
	public static boolean isCheckerUserClockedIn(String deviceID) {
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT state FROM CheckerUser WHERE deviceID = ?", new String[] {deviceID}));
		boolean clockedIn = false;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			clockedIn = UserState.actionForInt(cursor.getInt(cursor.getColumnIndex("state"))) != UserState.CLOCKED_OUT;
		}
		cursor.close();
		return clockedIn;
	}

	// true when a network connection is up
	public static boolean haveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// metres between two points
	public static double distanceBetweenPoints(GeofencePoint from, GeofencePoint to) {
		float[] results = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		return results[0];
	}

	// degrees from the last fix to the current one
	public static double calcBearingWithCurrentLocationLastLocation(Location current, Location last) {
		return last.bearingTo(current);
	}

	// true when now lies between the rule's start and end times for today
	public static boolean dayTimeWithinFrame(Date start, Date end, String day) {
		Date now = new Date();
		return !now.before(start) && !now.after(end);
	}

	// the time on the current break, or else on the job, as hh:mm; null when it has not started
	public static String getJobStatusDisplayTime(Job job) {
		Date start = job.isOnBreak() ? job.getBreakStartTime() : job.getJobStartTime();
		if (start == null)
			return null;
		return AlmezoDateTime.formatTimeAsDigiClock((int) ((new Date().getTime() - start.getTime()) / 1000), false);
	}

	// text with the five XML special characters escaped
	public static String encodeXML(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String toJSON(Object object) {
		return new Gson().toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
