package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/** Job: the clocked-in worker clocks out. */
public class ClockOutTest extends LoggedOnWorker {
	@Test
	public void clockOut() throws Exception {
		BackendServer.Event clockIn = clockIn("Site work");

		host.main.findViewById(R.id.status_clocked_state).performClick();

		BackendServer.Event clockOut = host.awaitEvent("TimeClockOut");
		// The clock-out names the same ExternalID as its clock-in, which ties the two together.
		assertEquals(clockIn.get("ExternalID"), clockOut.get("ExternalID"));
		// No premium pay was chosen, so it is sent as "false".
		assertEquals("false", clockOut.get("PremiumPay"));
		host.awaitEvent("ClockOut");
		assertTrue(seen().toString(), seen().contains("Clocked Out") && seen().contains("Clock In"));
	}
}
