package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Job: with the LBS control asking for a position at clock-in, the worker's fixes while clocked in
 * reach the server as that Position and a PositionList of breadcrumbs; with GPS off he is told so.
 * The clock-out's Position names the job clocked out of.
 */
public class GpsTrackingTest extends FreshInstall {
	@Test
	public void fixesWhileClockedInAreSentAsPositionAndBreadcrumbs() throws Exception {
		host.server.set("lbs.UpdateClockIn", "true");
		host.server.set("lbs.UpdateClockOut", "true");
		// GPS starts disabled so the clock-in meets the disabled-GPS dialog first.
		ShadowLocationManager gps = gps(false);
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		BackendServer.Event clockIn = host.awaitEvent("TimeClockIn");

		// GPS off: the worker is told, and nothing is sent
		assertTrue(dialog(host.app.getString(R.string.gps_disabled)).toString(), dialog().contains(host.app.getString(R.string.gps_disabled_msg)));
		// No Position may go out while GPS is off, even though one was asked for at clock-in.
		assertEquals(0, recorded("Position"));
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// GPS on: the clock-in's position, then the breadcrumbs
		gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		// Once a PositionList arrives, the clock-in's Position is expected to be among the
		// recorded events.
		stayAt(gps, -36.5, 174.75, () -> recorded("PositionList") > 0);
		assertTrue(host.server.getEvents().stream().anyMatch(e -> e.type.equals("Position") && e.get("Trigger").equals("LBSUpdateStart")
			&& e.get("TriggerID").contains(clockIn.get("ExternalID")) && e.get("Latitude").equals("-36.5")));
		String crumbs = host.awaitEvent("PositionList").get("List");
		// Breadcrumb coordinates are comma separated with six decimals: -36.5 is sent as
		// -36.500000.
		assertTrue(crumbs, crumbs.contains(",-36.500000,174.750000,"));

		host.main.findViewById(R.id.status_clocked_state).performClick();
		stayAt(gps, -36.5, 174.75, () -> host.server.getEvents().stream().anyMatch(e -> e.type.equals("Position") && e.get("Trigger").equals("LBSUpdateComplete")));
		// The clock-out's TriggerID is the device ID, the clock-in's ExternalID and a trailing
		// comma.
		assertTrue(host.server.getEvents().stream().anyMatch(e -> e.type.equals("Position") && e.get("Trigger").equals("LBSUpdateComplete")
			&& e.get("TriggerID").equals("W17," + clockIn.get("ExternalID") + ",")));
	}
}
