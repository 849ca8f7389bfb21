package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Checker mode: the kiosk gets its worker W18 from the server and logs him on; with task select and change on (the owner's Settings ▸ Checker), W18
 * taps his name, a wrong PIN is refused, his PIN lets him clock in to a task from CheckerTaskSelect, change task, take a break from
 * CheckerBreakSelect, end it and clock out, each sent under his own device ID.
 */
public class CheckerWorkerTest extends CheckerKiosk {
	@Test
	public void workerClocksInAndTakesABreak() throws Exception {
		// The server gives W18 the PIN 1818 and the flag that turns off action photos.
		openKiosk("W18", "user.W18.pin", "1818", "user.W18.flags", "CheckerActionPhotoDisabled");
		awaitLoggedOn(1);
		// The flag is stored as a per-worker setting row with the value "1".
		assertEquals("1", column("SELECT value FROM CheckerUserSettings WHERE deviceID = 'W18' AND setting = 'checkerActionPhotoDisabled'").get(0));

		ownerActsAsHimself();
		Activity checker = checkerSettings();
		((ToggleButton) checker.findViewById(R.id.boolfield_checker_enable_taskselect)).setChecked(true);
		((ToggleButton) checker.findViewById(R.id.boolfield_checker_enable_taskchange)).setChecked(true);
		// Task select and task change must be saved on for the task list and the Change button
		// used below.
		checker.findViewById(R.id.savebtn).performClick();
		host.main.findViewById(R.id.exitBtn).performClick();

		// A wrong PIN shows PIN_nomatch and logs no one on.
		enterPin(1, "0000");
		assertEquals(host.app.getString(R.string.PIN_nomatch), ShadowToast.getTextOfLatestToast());
		assertNull(SharedInstance.getCheckerUser());
		enterPin(1, "1818");
		assertEquals("W18", SharedInstance.getCheckerUser().getDeviceId());
		assertTrue(AppHost.texts(host.main.getWindow().getDecorView()).contains("Ann O'Hara"));

		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Workshop");
		BackendServer.Event clockIn = host.awaitEvent("TimeClockIn");
		// Each upload goes under W18's own device ID, not the kiosk's.
		assertEquals("W18", clockIn.deviceId);
		assertEquals("3", clockIn.get("TaskTypeID"));
		// The Change button shows because task change was saved on above.
		assertEquals(View.VISIBLE, host.main.findViewById(R.id.checkerChangeBtn).getVisibility());
		host.pickFromList(R.id.checkerChangeBtn, R.id.taskListView, "Site work");
		BackendServer.Event change = host.awaitEvent("ChangeTask");
		assertEquals("W18", change.deviceId);
		assertEquals("1", change.get("TaskTypeID"));
		host.pickFromList(R.id.status_break_state, R.id.breakListView, "Lunch");
		assertEquals("W18", host.awaitEvent("StartBreak").deviceId);
		// Tapping the break state again ends the break, and tapping the clocked state again clocks
		// out.
		host.main.findViewById(R.id.status_break_state).performClick();
		assertEquals("W18", host.awaitEvent("EndBreak").deviceId);
		host.main.findViewById(R.id.status_clocked_state).performClick();
		assertEquals("W18", host.awaitEvent("TimeClockOut").deviceId);
	}
}
