package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.util.Date;

/** The first logon reply starts a time sync: the app asks the server's time and takes its answer. */
public class TimeSyncTest extends FreshInstall {
	@Test
	public void theServerTimeIsTaken() {
		host.logOn("W17", "demo");
		until(() -> SharedInstance.timeSyncServerTimeVal != 0);

		BackendServer.Event sync = host.server.getEvents().get(1);
		assertEquals("TimeSync", sync.type);
		assertEquals("W17", sync.deviceId);
		assertTrue(sync.get("TimeSent").length() > 0);
		// the server's clock (to the second) is this machine's, within the test's run
		assertTrue(Math.abs(SharedInstance.timeSyncServerTimeVal - new Date().getTime()) < 10000);
		// the clocks agree, so no invalid-time alert: the disclaimer is what shows
		assertEquals("Disclaimer", dialog("Disclaimer").get(0));
		assertTrue(SharedInstance.isEnabled());
	}
}
