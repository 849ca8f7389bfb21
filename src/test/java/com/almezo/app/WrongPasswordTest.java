package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.util.Arrays;

/** A wrong password is refused, the app says so, and the worker can log on again from its alert. */
public class WrongPasswordTest extends FreshInstall {
	@Test
	public void wrongPasswordIsRefusedAndSaid() {
		host.logOn("W17", "wrong");

		assertEquals(Arrays.asList("Error", "Invalid Password", "OK"), dialog("Error"));
		assertFalse(SharedInstance.isAuthenticated());
		// The clock state stays unclickable while the worker is unauthenticated.
		assertFalse(host.main.findViewById(R.id.status_clocked_state).isClickable());
		// The refused logon leaves no recorded server event, so Logon is the first event once the
		// right password gets through.
		assertTrue(host.server.getEvents().isEmpty());

		// its OK brings the logon popup back, and the right password gets through
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The pause lets the logon popup come back before it is read.
		host.idle(200);
		assertEquals("Authorization Required", dialog().get(0));
		host.logOn("W17", "demo");
		assertEquals("Disclaimer", dialog("Disclaimer").get(0));
		assertEquals("Logon", host.server.getEvents().get(0).type);
	}
}
