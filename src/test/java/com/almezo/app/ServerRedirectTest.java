package com.almezo.app;

import static org.junit.Assert.assertEquals;

import com.almezo.enumerations.Server;

import org.junit.Test;

/** The server moves the device to another host (ServerRedirect): what the device sends from then on goes there. */
public class ServerRedirectTest extends LoggedOnWorker {
	@Test
	public void redirectedDeviceSendsToTheNewHost() throws Exception {
		host.server.redirect("W17", "localhost");
		push("pish");
		// A pending count of 0 means the device has picked up the redirect.
		until(() -> host.server.pending("W17") == 0 && Server.CONSUMER.getServerURL().startsWith("http://localhost:"));
		assertEquals("http://localhost:" + host.server.getPort() + "/consumer", Server.CONSUMER.getServerURL());

		// the port stays, and the stand-in is reached under that name too
		assertEquals("1", clockIn("Site work").get("TaskTypeID"));
	}
}
