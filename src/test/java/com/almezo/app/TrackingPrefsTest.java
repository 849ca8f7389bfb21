package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings ▸ Tracking: the server's TrackingSettings code is kept as sent; once it leaves tracking to the worker (3) the choice is offered and saved. */
public class TrackingPrefsTest extends InSettings {
	@Test
	public void trackingLeftToTheWorker() {
		// Each code goes through a full reconnect, and "3" comes last so that it is the code the
		// settings screen sees.
		for (String code : new String[] { "2", "3" }) {
			host.server.set("user.W17.tracking", code);
			tapMenu(host.main, R.id.menu_connect);
			// Robolectric does not run started activities, so Connect is built from the intent the
			// menu started.
			Robolectric.buildActivity(Connect.class, shadowOf(host.main).getNextStartedActivity()).setup();
			until(() -> column("SELECT trackingType FROM settings").get(0).equals(code));
			assertEquals(code, column("SELECT trackingType FROM settings").get(0));
		}

		openSettings();
		Activity tracking = tap(R.id.trackingPrefs, SettingsTrackingType.class);
		((CheckBox) tracking.findViewById(R.id.trackingEnabledCheck)).setChecked(true);
		tapMenu(tracking, R.id.menu_save);
		returned(tracking);
		assertEquals("Saved Tracking Preferences", ShadowToast.getTextOfLatestToast());
		// A checked box is stored as "1".
		assertEquals("1", column("SELECT trackingEnabledByUser FROM settings").get(0));
	}
}
