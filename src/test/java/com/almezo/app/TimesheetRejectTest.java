package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Test;

/**
 * Job: W18, logged on through Multi-User Logon on his leader's handset, rejects his sheet for
 * today with a reason; the server records the TimesheetSignoff and, asked again, sends the same
 * sheet marked Rejected.
 */
public class TimesheetRejectTest extends TeamLeader {
	@Test
	public void memberRejectsHisSheetWithAReason() throws Exception {
		// The sheet's id is read before rejecting, since the sheet sent back later must carry this
		// same id.
		TimesheetView view = openSheetOfW18();
		int id = view.currentTimesheet.getId();
		tapMenu(view, R.id.rejectTimesheet);
		AlertDialog dialog = (AlertDialog) AppHost.latestDialog();
		((EditText) dialog.findViewById(R.id.rejectreason)).setText("Lunch was an hour");
		// The positive button sends the signoff with the reason typed above it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		BackendServer.Event signoff = host.awaitEvent("TimesheetSignoff");
		assertEquals("W18", signoff.deviceId);
		assertEquals(String.valueOf(id), signoff.get("Timesheet"));
		assertEquals("false", signoff.get("Accept"));
		assertEquals("Lunch was an hour", signoff.get("Reason"));
		assertTrue(view.isFinishing());

		// asked again (the dash's early timesheet), the server sends that sheet, now rejected
		tapMenu(dash, R.id.earlyTimesheet);
		// The test waits for a new sheet object in the list, not a new id, because the re-sent
		// sheet keeps the id of the one this view holds.
		until(() -> SharedInstance.getTimesheetList().get(0) != view.currentTimesheet);
		// Exactly two Timesheet messages reached the server, so the dash's request was answered
		// once.
		assertEquals(2, host.server.getEvents().stream().filter(e -> e.type.equals("Timesheet")).count());
		assertEquals(id, SharedInstance.getTimesheetList().get(0).getId());
		assertEquals("Rejected", SharedInstance.getTimesheetList().get(0).getStatus());
		assertTrue(rows((ListView) dash.findViewById(R.id.pendingList)).toString().contains("Completed"));
	}
}
