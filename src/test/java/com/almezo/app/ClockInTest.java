package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/** Job: the worker clocks in to a task chosen from the task list. */
public class ClockInTest extends LoggedOnWorker {
	@Test
	public void clockInToATaskFromTheList() throws Exception {
		BackendServer.Event clockIn = clockIn("Workshop");

		assertEquals("3", clockIn.get("TaskTypeID"));
		// ExternalArea carries the device ID W17.
		assertEquals("W17", clockIn.get("ExternalArea"));
		host.awaitEvent("ClockIn");
		// The main view now names the task and offers Clock Out.
		assertTrue(seen().toString(), seen().contains("Workshop") && seen().contains("Clock Out"));
	}
}
