package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.util.Arrays;

/** Logon from the logon popup: a good password logs on and the server's tables land in the app's own. */
public class LogonTest extends FreshInstall {
	@Test
	public void goodPasswordLogsOnAndTheTablesLand() {
		// A fresh install opens on the logon popup: its title and three buttons.
		assertEquals(Arrays.asList("Authorization Required", "Logon Help", "Cancel", "OK"), dialog());
		host.logOn("W17", "demo");
		// the account's disclaimer comes last, before the worker may start
		assertEquals("Disclaimer", dialog("Disclaimer").get(0));
		// Not authenticated yet: the disclaimer must be agreed first.
		assertFalse(SharedInstance.isAuthenticated());
		// The tables arrive after logon; the wait ends once both hold-reason rows are in.
		until(() -> column("SELECT description FROM OnHoldReasonTable").size() == 2);

		// The logon is the first event the server recorded.
		BackendServer.Event logon = host.server.getEvents().get(0);
		assertEquals("Logon", logon.type);
		assertEquals("W17", logon.deviceId);
		assertTrue(logon.get("TableVersions").contains("<Name>JobTypeTable</Name>"));
		assertEquals("W17", SharedInstance.getDeviceID());
		assertEquals("Demo Worker", SharedInstance.getUserName());
		assertEquals(Arrays.asList("Site work", "Travel", "Workshop", "Painting", "Plastering"), column("SELECT description FROM JobTypeTable ORDER BY jobTypeID"));
		assertEquals(Arrays.asList("Lunch", "Rest"), column("SELECT description FROM OnHoldReasonTable ORDER BY orderIndex"));
		assertEquals(Arrays.asList(BackendServer.HOST + ":" + host.server.getPort()), column("SELECT host || ':' || port FROM ConfigTable"));
		assertEquals(60, SharedInstance.getConfig().getPollSecs());
	}
}
