package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;

/**
 * Settings ▸ Clock-in logon (a shared device): Clock In asks who is clocking in, the worker logs on and goes on to the task
 * list and is clocked in under his own device ID; his clock-out puts his history aside until his next logon.
 */
public class ForceLogonTest extends InSettings {
	@Test
	public void workerLogsOnAtClockIn() throws Exception {
		openSettings();
		Activity logon = tap(R.id.forcelogon, Settings_clockinlogon.class);
		((Spinner) logon.findViewById(R.id.forceoptionspinner)).setSelection(1);
		logon.findViewById(R.id.save).performClick();
		returned(logon);
		// Closes Settings, so the main view runs with the new setting.
		settings.pause().stop().destroy();

		host.main.findViewById(R.id.status_clocked_state).performClick();
		// The logon dialog shows the current ID W17, but its field can be edited to enter another
		// worker.
		assertTrue(dialog(host.app.getString(R.string.AUTHREQD)).contains("W17"));
		assertTrue(AppHost.latestDialog().findViewById(R.id.input).isEnabled());
		host.logOn("W18", "worker");
		host.pickFromStarted(R.id.taskListView, "Site work");
		assertEquals("W18", host.awaitEvent("TimeClockIn").deviceId);

		host.main.findViewById(R.id.status_clocked_state).performClick();
		assertEquals("W18", host.awaitEvent("TimeClockOut").deviceId);
		// Clock-out moves the worker's rows out of History into HistoryArchive.
		until(() -> column("SELECT COUNT(*) FROM History").get(0).equals("0"));
		assertTrue(column("SELECT DISTINCT deviceID FROM HistoryArchive").contains("W18"));
	}
}
