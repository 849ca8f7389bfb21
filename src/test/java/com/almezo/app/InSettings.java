package com.almezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The logged-on worker's Settings screen (System ▸ Settings in the main menu) and the setting screens it opens for their results. */
public abstract class InSettings extends LoggedOnWorker {
	/**
	 * Set by openSettings; opened, tap and returned need it set first.
	 */
	protected ActivityController<SettingsActivity> settings;

	/** Settings from the main menu. */
	protected SettingsActivity openSettings() {
		tapMenu(host.main, R.id.menu_settings);
		settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host.main).getNextStartedActivity()).setup();
		return settings.get();
	}

	/** The screen of that class that Settings started, or null. */
	protected ShadowActivity.IntentForResult opened(Class<? extends Activity> screen) {
		ShadowActivity.IntentForResult started;
		// Drains started intents in order until one names the screen's class; skipped ones are
		// consumed, and null comes back once none are left.
		while ((started = shadowOf(settings.get()).getNextStartedActivityForResult()) != null && !started.intent.getComponent().getClassName().equals(screen.getName())) {
		}
		return started;
	}

	/** Taps a Settings button (or menu item), and shows the screen of that class it opened. */
	protected <T extends Activity> T tap(int id, Class<T> screen) {
		// An ID not found in the layout is taken as a menu item.
		if (settings.get().findViewById(id) != null) {
			settings.get().findViewById(id).performClick();
		} else {
			tapMenu(settings.get(), id);
		}
		return Robolectric.buildActivity(screen, opened(screen).intent).setup().get();
	}

	/** The setting screen has finished: Settings gets its result and comes back to the front. */
	protected void returned(Activity screen) {
		// Settings is paused while the result is delivered, then resumed, as when a started screen
		// finishes.
		settings.pause();
		shadowOf(settings.get()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settings.resume();
		host.idle(300);
	}
}
