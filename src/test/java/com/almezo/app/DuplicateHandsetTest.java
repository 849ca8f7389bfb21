package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.util.Arrays;

/** A second handset with a device ID already bound to another is told it is a duplicate and disables itself. */
public class DuplicateHandsetTest extends FreshInstall {
	@Test
	public void secondHandsetIsToldItIsADuplicate() {
		// W17 logged on from another handset first, which the server bound
		host.server.set("user.W17.handset", "first-handset");
		host.logOn("W17", "demo");

		assertEquals(Arrays.asList("Error", "This device ID is in use on another handset", "OK"), dialog("Error"));
		// The duplicate flag leaves the app disabled, with the main view's buttons off.
		assertTrue(SharedInstance.isDuplicateDeviceID());
		assertFalse(SharedInstance.isEnabled());
		assertFalse(host.main.findViewById(R.id.status_clocked_state).isClickable());
		// A duplicate handset sends nothing at all.
		assertTrue(host.server.getEvents().isEmpty());
	}
}
