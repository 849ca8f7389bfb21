package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/** Job: the depot fence's enter rule with a note and a change-task outcome: arriving there notes it on the job and moves the worker to the Workshop task. */
public class GeofenceOutcomeTest extends FreshInstall {
	@Test
	public void enteringTheDepotNotesItAndChangesTheTask() throws Exception {
		host.server.set("rule.2.Trigger", "enter");
		host.server.set("rule.2.Outcome.1.Type", "note");
		host.server.set("rule.2.Outcome.1.AdditionalData", "Arrived at the depot");
		host.server.set("rule.2.Outcome.2.Type", "changetask");
		// The change-task outcome's AdditionalData is a task type ID; the test expects 3 to show
		// on screen as Workshop.
		host.server.set("rule.2.Outcome.2.AdditionalData", "3");
		host.server.set("geofence.1.Rules", "2");
		ShadowLocationManager gps = gps(true);
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		BackendServer.Event clockIn = host.awaitEvent("TimeClockIn");

		push("positionrequest");
		stayAt(gps, -36.9005, 174.8005, () -> recorded("ChangeTask") == 1);
		BackendServer.Event change = host.awaitEvent("ChangeTask");
		// ExternalIDFrom ties the task change to the shift the worker clocked in to.
		assertEquals(clockIn.get("ExternalID"), change.get("ExternalIDFrom"));
		assertEquals("3", change.get("TaskTypeID"));
		assertTrue(host.awaitEvent("JobFieldNote").xml.contains("Arrived at the depot"));
		// The screen changes after the event is sent, so the test waits for the Workshop text
		// before asserting it.
		until(() -> AppHost.texts(host.main.getWindow().getDecorView()).contains("Workshop"));
		assertTrue(AppHost.texts(host.main.getWindow().getDecorView()).contains("Workshop"));
	}
}
