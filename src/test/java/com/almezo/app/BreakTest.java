package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/** Job: while clocked in, the worker starts a break with a reason from the list and ends it. */
public class BreakTest extends LoggedOnWorker {
	@Test
	public void startABreakWithAReasonAndEndIt() throws Exception {
		BackendServer.Event clockIn = clockIn("Site work");

		host.pickFromList(R.id.status_break_state, R.id.break_itemList, "Lunch");

		BackendServer.Event start = host.awaitEvent("StartBreak");
		// "Lunch" is break 1.
		assertEquals("1", start.get("BreakID"));
		// The break is tied to the clock-in's ExternalID.
		assertEquals(clockIn.get("ExternalID"), start.get("ExternalID"));
		assertTrue(seen().toString(), seen().contains("Site work: Lunch") && seen().contains("End Break"));

		// The same button ends the break.
		host.main.findViewById(R.id.status_break_state).performClick();

		BackendServer.Event end = host.awaitEvent("EndBreak");
		// The end is matched to its start by ExternalRef.
		assertEquals(start.get("ExternalRef"), end.get("ExternalRef"));
		assertTrue(seen().toString(), seen().contains("Site work") && seen().contains("Start Break"));
	}
}
