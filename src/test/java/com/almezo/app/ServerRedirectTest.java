package com.almezo.app;

import static org.junit.Assert.assertEquals;

import com.almezo.enumerations.Server;
import com.almezo.services.MessengerListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The server moves the device to another host (ServerRedirect): what the device sends from then on goes there. */
public class ServerRedirectTest extends LoggedOnWorker {
	@Test
	public void redirectedDeviceSendsToTheNewHost() throws Exception {
		host.server.redirect("W17", "localhost");
		Robolectric.buildService(MessengerListenerService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("command", "pish")));
		until(() -> host.server.pending("W17") == 0 && Server.CONSUMER.getServerURL().startsWith("http://localhost:"));
		assertEquals("http://localhost:" + host.server.getPort() + "/consumer", Server.CONSUMER.getServerURL());

		// the port stays, and the stand-in is reached under that name too
		assertEquals("1", clockIn("Site work").get("TaskTypeID"));
	}
}
