package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job: the office restricts Site work on timesheets (TimesheetRestrictedTaskTable, sent at the
 * next logon); W18's sheet holds it, so signing it only tells him to contact his supervisor and
 * nothing is sent.
 */
public class TimesheetRestrictedTest extends TeamLeader {
	@Test
	public void sheetWithARestrictedTaskCannotBeSigned() throws Exception {
		host.server.set("restricted.DisableSubmitOnRestrictedTask", "true");
		host.server.set("restricted.TaskTypeID", "1");
		push("pish");
		// The restriction arrives only with the push, so signing before this row is stored would
		// not be blocked.
		until(() -> column("SELECT jobTypeID FROM TimesheetRestrictedTaskTable").contains("1"));

		TimesheetView view = openSheetOfW18();
		sign(view);

		assertTrue(dialog(host.app.getString(R.string.NOTICE)).toString(), dialog().contains(host.app.getString(R.string.timesheet_restrictedtask)));
		// Idling gives any queued send time to go out before the zero count is checked.
		host.idle(2000);
		assertEquals(0, recorded("Attachment"));
		// The sheet stays open after the notice.
		assertFalse(view.isFinishing());
	}
}
