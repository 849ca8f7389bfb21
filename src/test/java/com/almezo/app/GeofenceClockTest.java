package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/** Job: the depot fence's enter rule with a clockout and then a clockin outcome: arriving there ends the worker's shift by the rule and the rule clocks him in again. */
public class GeofenceClockTest extends FreshInstall {
	@Test
	public void enteringTheDepotClocksOutAndInByTheRule() throws Exception {
		// Outcome order matters: clockout is numbered before clockin, so the rule ends the shift
		// and then opens a new one.
		host.server.set("rule.2.Trigger", "enter");
		host.server.set("rule.2.Outcome.1.Type", "clockout");
		host.server.set("rule.2.Outcome.2.Type", "clockin");
		host.server.set("geofence.1.Rules", "2");
		ShadowLocationManager gps = gps(true);
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		BackendServer.Event first = host.awaitEvent("TimeClockIn");

		push("positionrequest");
		// The wait is on the second TimeClockIn rather than the clock-out, so both outcomes have
		// run before the checks.
		stayAt(gps, -36.9005, 174.8005, () -> recorded("TimeClockIn") == 2);
		BackendServer.Event out = host.awaitEvent("TimeClockOut");
		assertEquals("2", out.get("ByRuleID"));
		BackendServer.Event second = host.awaitEvent("TimeClockIn");
		assertEquals("2", second.get("ByRuleID"));
		// A new ExternalID shows the rule opened a fresh clock-in rather than repeating the first.
		assertNotEquals(first.get("ExternalID"), second.get("ExternalID"));
		assertTrue(SharedInstance.isClockedIn());
	}
}
