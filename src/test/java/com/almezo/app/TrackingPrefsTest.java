package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings ▸ Tracking: offered once the server's TrackingSettings leaves tracking to the worker (3), and the worker's choice is saved. */
public class TrackingPrefsTest extends InSettings {
	@Test
	public void trackingLeftToTheWorker() {
		host.server.set("user.W17.tracking", "3");
		tapMenu(host.main, R.id.menu_connect);
		Robolectric.buildActivity(Connect.class, shadowOf(host.main).getNextStartedActivity()).setup();
		until(() -> column("SELECT trackingType FROM settings").get(0).equals("3"));

		openSettings();
		Activity tracking = tap(R.id.trackingPrefs, SettingsTrackingType.class);
		((CheckBox) tracking.findViewById(R.id.trackingEnabledCheck)).setChecked(true);
		tapMenu(tracking, R.id.menu_save);
		returned(tracking);
		assertEquals("Saved Tracking Preferences", ShadowToast.getTextOfLatestToast());
		assertEquals("1", column("SELECT trackingEnabledByUser FROM settings").get(0));
	}
}
