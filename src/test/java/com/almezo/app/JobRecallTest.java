package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.almezo.services.MessengerListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** Job 42: the office recalls a dispatched job the worker hasn't started: the device answers Success and the job is no longer offered. */
public class JobRecallTest extends LoggedOnWorker {
	@Test
	public void recalledJobLeavesTheTaskList() throws Exception {
		MessengerListenerService push = Robolectric.buildService(MessengerListenerService.class).create().get();
		String jobId = host.server.dispatchJob("W17", "Fix the pump", "Acme", "-36.85,174.76");
		push.onMessageReceived(new RemoteMessage(Collections.singletonMap("command", "pish")));
		host.awaitEvent("NewJob");

		host.server.recallJob("W17", jobId);
		push.onMessageReceived(new RemoteMessage(Collections.singletonMap("command", "pish")));
		assertEquals(jobId, host.awaitEvent("JobRecall").get("JobID"));
		assertEquals("Success", host.awaitEvent("JobRecall").get("RecallResult"));

		host.main.findViewById(R.id.status_clocked_state).performClick();
		TaskSelectActivity picker = Robolectric.buildActivity(TaskSelectActivity.class, shadowOf(host.main).getNextStartedActivityForResult().intent).setup().get();
		assertFalse(AppHost.texts(picker.findViewById(R.id.taskListView)).toString(), AppHost.texts(picker.findViewById(R.id.taskListView)).contains(host.app.getString(R.string.DISPATCHEDJOBS)));
	}
}
