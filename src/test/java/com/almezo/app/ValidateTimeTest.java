package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.util.SharedInstance;

import org.junit.Test;

/** Validate Time, which the main menu offers while the device is disabled: once the other handset lets go, it logs the worker on again. */
public class ValidateTimeTest extends FreshInstall {
	@Test
	public void validateTimeLogsOnAgainOnceTheHandsetIsFree() {
		// Another handset holds W17, so this logon ends in Error.
		host.server.set("user.W17.handset", "first-handset");
		host.logOn("W17", "demo");
		assertEquals("Error", dialog("Error").get(0));
		AppHost.latestDialog().dismiss();

		// An empty handset value frees W17 for Validate Time.
		host.server.set("user.W17.handset", "");
		tapMenu(host.main, R.id.menu_validatetime);
		assertEquals(host.app.getString(R.string.DISCLAIMER), dialog(host.app.getString(R.string.DISCLAIMER)).get(0));
		assertTrue(SharedInstance.isEnabled());
	}
}
