package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/** Job: while clocked in, the worker changes to another task from the task list. */
public class ChangeTaskTest extends LoggedOnWorker {
	@Test
	public void changeToAnotherTask() throws Exception {
		BackendServer.Event clockIn = clockIn("Site work");

		host.pickFromList(R.id.change_task, R.id.taskListView, "Workshop");

		BackendServer.Event change = host.awaitEvent("ChangeTask");
		// "Workshop" is task type 3.
		assertEquals("3", change.get("TaskTypeID"));
		assertEquals(clockIn.get("ExternalID"), change.get("ExternalIDFrom"));
		// The new task gets an ExternalID of its own, distinct from the clock-in's.
		assertFalse(change.get("ExternalIDTo").equals(change.get("ExternalIDFrom")));
		assertTrue(seen().toString(), seen().contains("Workshop") && !seen().contains("Site work") && seen().contains("Clock Out"));
	}
}
