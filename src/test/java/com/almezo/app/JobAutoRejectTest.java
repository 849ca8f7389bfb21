package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: the business timer rejects a dispatched job nobody took up within the server's JobTimeout,
 * and keeps it in the history as missed; the job the worker clocked in to is not rejected.
 */
public class JobAutoRejectTest extends FreshInstall {
	@Test
	public void onlyTheJobNotTakenUpIsAutoRejectedAfterTheJobTimeout() throws Exception {
		// A short JobTimeout lets the timer reject the untaken job while the test runs.
		host.server.set("config.JobTimeout", "10");
		host.logOnAndAgree();
		String worked = host.server.dispatchJob("W17", "Fix the pump", "Acme", "-36.85,174.76");
		String jobId = host.server.dispatchJob("W17", "Read the meter", "Acme", "-36.85,174.76");
		// The pish push makes the device fetch both dispatched jobs; the wait counts their two
		// NewJob events.
		push("pish");
		until(() -> recorded("NewJob") == 2);
		host.main.findViewById(R.id.status_clocked_state).performClick();
		TaskSelectActivity picker = Robolectric.buildActivity(TaskSelectActivity.class, shadowOf(host.main).getNextStartedActivityForResult().intent).setup().get();
		DispatchedJobTest.tapRow(picker, host.app.getString(R.string.DISPATCHEDJOBS));
		DispatchedJobTest.tapRow(picker, "Fix the pump");
		// Clocking in to Fix the pump is what keeps that job from being rejected.
		assertEquals(worked, host.awaitEvent("TimeClockIn").get("JobID"));

		// the timer looks every 20 s
		until(() -> recorded("JobReject") > 0);
		BackendServer.Event reject = host.awaitEvent("JobReject");
		assertEquals(jobId, reject.get("JobID"));
		assertEquals("FieldDeviceAutoReject", reject.get("RejectReasonID"));
		// History rows come in rowid order: Received on arrival, then Missed on rejection.
		until(() -> column("SELECT historyMessage FROM history WHERE jobID = '" + jobId + "' ORDER BY rowid").size() == 2);
		assertEquals("[Received, Missed]", column("SELECT historyMessage FROM history WHERE jobID = '" + jobId + "' ORDER BY rowid").toString());
		// the worked job, received first, would have gone in the same pass
		assertEquals("[Received]", column("SELECT historyMessage FROM history WHERE jobID = '" + worked + "' ORDER BY rowid").toString());
		// One JobReject only: the worked job gets none.
		assertEquals(1, recorded("JobReject"));
	}
}
