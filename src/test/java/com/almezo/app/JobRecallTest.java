package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the office recalls a dispatched job the worker hasn't started: the device answers Success and the job is no longer offered. */
public class JobRecallTest extends LoggedOnWorker {
	@Test
	public void recalledJobLeavesTheTaskList() throws Exception {
		String jobId = host.server.dispatchJob("W17", "Fix the pump", "Acme", "-36.85,174.76");
		// The job must reach the device before it can be recalled.
		push("pish");
		host.awaitEvent("NewJob");

		host.server.recallJob("W17", jobId);
		// A second push delivers the recall.
		push("pish");
		assertEquals(jobId, host.awaitEvent("JobRecall").get("JobID"));
		assertEquals("Success", host.awaitEvent("JobRecall").get("RecallResult"));

		host.main.findViewById(R.id.status_clocked_state).performClick();
		TaskSelectActivity picker = Robolectric.buildActivity(TaskSelectActivity.class, shadowOf(host.main).getNextStartedActivityForResult().intent).setup().get();
		// With its only job recalled, the Dispatched jobs row is no longer offered.
		assertFalse(AppHost.texts(picker.findViewById(R.id.taskListView)).toString(), AppHost.texts(picker.findViewById(R.id.taskListView)).contains(host.app.getString(R.string.DISPATCHEDJOBS)));
	}
}
