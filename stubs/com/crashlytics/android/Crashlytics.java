// Stand-in for Crashlytics (crash reporting, not served here): logs locally.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logException", throwable);
	}

	public static void setUserName(String name) {
		Log.i(TAG, "userName=" + name);
	}

	public static void setUserIdentifier(String identifier) {
		Log.i(TAG, "userIdentifier=" + identifier);
	}

	public static void setUserEmail(String email) {
		Log.i(TAG, "userEmail=" + email);
	}

	public static void setString(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}
}
