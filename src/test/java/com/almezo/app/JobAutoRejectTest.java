package com.almezo.app;

import static org.junit.Assert.assertEquals;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/** Job 41: the business timer rejects a dispatched job nobody took up within the server's JobTimeout, and keeps it in the history as missed. */
public class JobAutoRejectTest extends FreshInstall {
	@Test
	public void pendingJobIsAutoRejectedAfterTheJobTimeout() {
		host.server.set("config.JobTimeout", "5");
		host.logOnAndAgree();
		String jobId = host.server.dispatchJob("W17", "Fix the pump", "Acme", "-36.85,174.76");
		push("pish");
		host.awaitEvent("NewJob");

		BackendServer.Event reject = host.awaitEvent("JobReject");
		assertEquals(jobId, reject.get("JobID"));
		assertEquals("FieldDeviceAutoReject", reject.get("RejectReasonID"));
		until(() -> column("SELECT historyMessage FROM history WHERE jobID = '" + jobId + "' ORDER BY rowid").size() == 2);
		assertEquals("[Received, Missed]", column("SELECT historyMessage FROM history WHERE jobID = '" + jobId + "' ORDER BY rowid").toString());
	}
}
