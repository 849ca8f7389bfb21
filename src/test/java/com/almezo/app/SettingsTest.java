package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The Settings screen from the main menu: the Administrator screen's password is stored and from then on gates Reset, which wipes the device's settings on YES. */
public class SettingsTest extends LoggedOnWorker {
	private ActivityController<SettingsActivity> settings;

	/** Settings from the main menu. */
	private SettingsActivity openSettings() {
		tapMenu(host.main, R.id.menu_settings);
		settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host.main).getNextStartedActivity()).setup();
		return settings.get();
	}

	/** The screen of that class that Settings started for its result, or null. */
	private ShadowActivity.IntentForResult opened(Class<? extends Activity> screen) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(settings.get()).getNextStartedActivityForResult()) != null && !started.intent.getComponent().getClassName().equals(screen.getName())) {
		}
		return started;
	}

	/** The setting screen has finished: Settings gets its result and comes back to the front. */
	private void back(ShadowActivity.IntentForResult started, Activity screen) {
		assertTrue(screen.isFinishing());
		settings.pause();
		shadowOf(settings.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settings.resume();
		host.idle(300);
	}

	@Test
	public void adminPasswordGatesReset() throws Exception {
		tapMenu(openSettings(), R.id.menu_administrator);
		ShadowActivity.IntentForResult started = opened(SettingsAdministrator.class);
		Activity admin = Robolectric.buildActivity(SettingsAdministrator.class, started.intent).setup().get();
		((EditText) admin.findViewById(R.id.editAdminPassword)).setText("boss");
		admin.findViewById(R.id.saveBtn).performClick();
		back(started, admin);
		assertEquals(Collections.singletonList("boss"), column("SELECT administrator FROM settings"));

		for (String password : Arrays.asList("wrong", "boss")) {
			settings.get().findViewById(R.id.resetButton).performClick();
			host.idle(200);
			assertTrue(dialog().contains(host.app.getString(R.string.AUTHREQD)));
			AlertDialog prompt = (AlertDialog) AppHost.latestDialog();
			((EditText) prompt.findViewById(R.id.password)).setText(password);
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			host.idle(200);
			if (password.equals("wrong")) {
				assertEquals(host.app.getString(R.string.AUTHFAIL), ShadowToast.getTextOfLatestToast());
				assertNull(opened(Reset.class));
			}
		}
		Activity reset = Robolectric.buildActivity(Reset.class, opened(Reset.class).intent).setup().get();
		assertTrue(AppHost.texts(reset.getWindow().getDecorView()).contains("Type YES to reset American Supervisor."));
		((EditText) reset.findViewById(R.id.input)).setText("YES");
		tapMenu(reset, R.id.menu_save);
		host.idle(500);
		assertTrue(reset.isFinishing());
		assertEquals(Collections.singletonList(""), column("SELECT deviceID FROM settings WHERE administrator IS NULL"));
		assertFalse(SharedInstance.isAuthenticated());
	}
}
