package com.almezo.app;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job: after the worker's day and Shut Down, the app's process is gone; the office pushes
 * collecthistory: the push starts the service, retries once it is up, and the server gets the
 * device's history report.
 */
public class ColdPushTest extends LoggedOnWorker {
	@Test
	public void collectHistoryPushedToAClosedAppReportsTheHistory() throws Exception {
		clockIn("Site work");
		host.main.findViewById(R.id.status_clocked_state).performClick();
		host.awaitEvent("TimeClockOut");
		tapMenu(host.main, R.id.menu_shutdown);
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Shut Down stops the background service; a null here shows that it is gone.
		until(() -> SharedInstance.backgroundService == null);

		// a new process: its statics start empty, and the application opens the database
		ReflectionHelpers.setStaticField(SharedInstance.class, "authenticated", false);
		SharedInstance.initDB();
		// The push arrives with no service running, so it has to start one and retry.
		push("collecthistory");

		// The history report goes out as a FieldDeviceError; the "History:" prefix tells it apart
		// from other errors.
		until(() -> host.server.getEvents().stream().anyMatch(e -> e.type.equals("FieldDeviceError") && e.get("ErrorMessage").startsWith("History:")));
		String report = host.awaitEvent("FieldDeviceError").get("ErrorMessage");
		// Site work, done before the shutdown, must appear in the report.
		assertTrue(report, report.startsWith("History:") && report.contains("Site work"));
	}
}
