// Stand-in for Crashlytics Answers (usage analytics, not served here): logs events locally.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logCustom(CustomEvent event) {
		Log.i("Answers", "custom " + event);
	}

	public void logLogin(LoginEvent event) {
		Log.i("Answers", "login " + event);
	}
}
