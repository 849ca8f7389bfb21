package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.almezo.backend.BackendServer;

import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** Job: from View History the worker moves a clock-in time back (also of a task with a break in it); the server moves what it recorded, and refuses an edit that overlaps. */
public class HistoryEditTest extends ViewedHistory {
	/** The TimeClockIns the server recorded, oldest first. */
	private List<BackendServer.Event> clockIns() {
		// Kept in the order the server recorded them, so index 0 is Site work and index 1 is
		// Workshop.
		return host.server.getEvents().stream().filter(event -> event.type.equals("TimeClockIn")).collect(Collectors.toList());
	}

	@Test
	public void editAClockInTimeThenAnOverlappingOne() throws Exception {
		clockIn("Site work");
		host.main.findViewById(R.id.status_clocked_state).performClick();
		host.awaitEvent("TimeClockOut");
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Workshop");
		until(() -> clockIns().size() == 2);
		// Workshop's original start is kept to show that the refused edit left it unchanged.
		String workshopStart = clockIns().get(1).get("TimeStamp");
		Date moved = minutesBefore(0, 2);

		moveStart("Site work", moved);

		assertEquals(sent(moved), host.awaitEvent("JobStartUpdate").get("NewStartTime"));
		assertEquals(sent(moved), clockIns().get(0).get("TimeStamp"));

		// Workshop's start moved back as far passes the clock out before it: Failed.
		Activity edit = edit("Workshop");
		pickTime(edit, R.id.startEdit, moved);
		edit.findViewById(R.id.savebutton).performClick();
		// Waits until a JobStartUpdate names Workshop's clock-in, no PendingAction is left and the
		// history no longer shows the moved time.
		until(() -> clockIns().get(1).get("ExternalID").equals(host.awaitEvent("JobStartUpdate").get("ExternalID"))
			&& column("SELECT identifier FROM PendingAction").isEmpty() && !shows("Workshop", moved));

		assertFalse(shows("Workshop", moved));
		assertTrue(shows("Site work", moved));
		// The server kept Workshop's recorded start, so the overlapping edit failed.
		assertEquals(workshopStart, clockIns().get(1).get("TimeStamp"));
	}

	/** A task with a break taken and ended in it: its start moved a minute back goes to the server. */
	@Test
	public void moveTheStartOfATaskWithABreak() throws Exception {
		clockIn("Site work");
		host.pickFromList(R.id.status_break_state, R.id.break_itemList, "Lunch");
		host.awaitEvent("StartBreak");
		host.main.findViewById(R.id.status_break_state).performClick();
		host.awaitEvent("EndBreak");
		Date moved = minutesBefore(0, 1);

		moveStart("Site work", moved);

		// Exactly one update is expected: the break inside the task must not add a second.
		until(() -> recorded("JobStartUpdate") == 1);
		assertEquals(dialog().toString(), 1, recorded("JobStartUpdate"));
		assertEquals(sent(moved), host.awaitEvent("JobStartUpdate").get("NewStartTime"));
		assertEquals(sent(moved), clockIns().get(0).get("TimeStamp"));
	}
}
