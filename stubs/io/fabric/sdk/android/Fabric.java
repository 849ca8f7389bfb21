// Stand-in for Fabric (starts crash reporting, not served here): Crashlytics only logs locally.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
	private static boolean initialized;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void with(Context context, Crashlytics kit) {
		// This only sets the flag; Fabric itself starts the kit it is given.
		initialized = true;
	}
}
