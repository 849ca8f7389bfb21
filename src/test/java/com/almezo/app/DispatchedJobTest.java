package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Job: the office dispatches a job and pushes; the worker finds it under Dispatched Jobs and clocks in to it. */
public class DispatchedJobTest extends LoggedOnWorker {
	@Test
	public void clockInToADispatchedJob() throws Exception {
		String jobId = host.server.dispatchJob("W17", "Fix the pump", "Acme", "-36.85,174.76");
		// The push makes the app fetch the dispatched job; its NewJob upload confirms receipt
		// under the same JobID.
		push("pish");
		BackendServer.Event received = host.awaitEvent("NewJob");
		assertEquals(jobId, received.get("JobID"));
		assertEquals("Success", received.get("NewJobErrorCode"));

		host.main.findViewById(R.id.status_clocked_state).performClick();
		// Robolectric records the task list without launching it, so it is built from the recorded
		// intent.
		ShadowActivity.IntentForResult started = shadowOf(host.main).getNextStartedActivityForResult();
		TaskSelectActivity picker = Robolectric.buildActivity(TaskSelectActivity.class, started.intent).setup().get();
		tapRow(picker, host.app.getString(R.string.DISPATCHEDJOBS));
		tapRow(picker, "Fix the pump");

		// Picking a job closes the task list and clocks in to that job.
		assertTrue(picker.isFinishing());
		assertEquals(jobId, host.awaitEvent("TimeClockIn").get("JobID"));
		// the job's type (the data file's job.Type) and customer
		until(() -> seen().toString().contains("Acme"));
		assertTrue(seen().toString(), seen().contains("Service call, Acme") && seen().contains("Clock Out"));
	}

	/** A dispatched job that carries a geofence (the data file's depot fence) is received whole: stored in the job table with its fence and the fence's point. */
	@Test
	public void dispatchedJobWithAGeofence() throws Exception {
		// Gives the next dispatched job a geofence.
		host.server.set("job.Geofences", "1");
		String jobId = host.server.dispatchJob("W17", "Check the depot gate", "Acme", "-36.9,174.8");
		push("pish");
		BackendServer.Event received = host.awaitEvent("NewJob");
		assertEquals(jobId, received.get("JobID"));
		assertEquals("Success", received.get("NewJobErrorCode"));

		// Waits for the fence point to be stored, then checks that each table holds only this job.
		until(() -> column("SELECT jobID FROM JobGeofencePointsTable").contains(jobId));
		assertEquals(Arrays.asList(jobId), column("SELECT jobID FROM JobTable"));
		// One circular fence, geo ID 1, with a radius of 200 m.
		assertEquals(Arrays.asList("1|circle|200.0"), column("SELECT geoID || '|' || geofenceType || '|' || radiusMetres FROM JobGeofenceTable WHERE jobID = '" + jobId + "'"));
		// Rounding to 4 places keeps stored float error out of the comparison.
		assertEquals(Arrays.asList("-36.9|174.8"), column("SELECT round(geoLat, 4) || '|' || round(geoLong, 4) FROM JobGeofencePointsTable WHERE jobID = '" + jobId + "'"));
	}

	/**
	 * Clicks the first row whose texts include the given text; otherwise fails, listing every text
	 * in the list.
	 */
	static void tapRow(TaskSelectActivity picker, String text) {
		ListView list = (ListView) picker.findViewById(R.id.taskListView);
		for (int i = 0; i < list.getCount(); i++) {
			// Each row's view is asked of the adapter with no view to reuse, so rows that are not
			// laid out are found too.
			if (AppHost.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.getAdapter().getView(i, null, list).performClick();
				return;
			}
		}
		throw new AssertionError(text + " not in " + AppHost.texts(list));
	}
}
