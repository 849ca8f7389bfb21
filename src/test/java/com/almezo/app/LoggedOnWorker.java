package com.almezo.app;

import android.app.Activity;

import com.almezo.backend.BackendServer;

import org.junit.Before;

import java.util.List;

/** The start of a worker's day for the job tests: W17 logged on from the fresh install's popup, the disclaimer agreed. */
public abstract class LoggedOnWorker extends FreshInstall {
	@Before
	public void logOn() throws Exception {
		// Runs before each test, so every subclass starts logged on with the disclaimer agreed.
		host.logOnAndAgree();
	}

	/** Clock In, then the task's row in the task list; returns the TimeClockIn the server got. */
	protected BackendServer.Event clockIn(String task) throws Exception {
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, task);
		return host.awaitEvent("TimeClockIn");
	}

	/** A screen of Settings' menu, opened from the main menu's Settings. */
	protected <T extends Activity> T openSetting(int item, Class<T> screen) {
		tapMenu(host.main, R.id.menu_settings);
		// Settings is started only to reach its menu; its screen is not kept.
		tapMenu(host.startRequestedActivity(SettingsActivity.class), item);
		return host.startRequestedActivity(screen);
	}

	/** What the worker sees on the main screen. */
	protected List<String> seen() {
		return AppHost.texts(host.main.getWindow().getDecorView());
	}
}
