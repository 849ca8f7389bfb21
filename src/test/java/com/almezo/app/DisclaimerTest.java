package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.util.Arrays;

/** The account's disclaimer shows after logon, and accepting it enables the main view's buttons. */
public class DisclaimerTest extends FreshInstall {
	@Test
	public void acceptingTheDisclaimerEnablesTheButtons() {
		host.logOn("W17", "demo");
		assertEquals(Arrays.asList("Disclaimer", "Your location is recorded while you are clocked in.", "Cancel", "OK"), dialog("Disclaimer"));
		// Until the disclaimer is accepted, the main view's buttons cannot be tapped.
		assertFalse(host.main.findViewById(R.id.status_clocked_state).isClickable());

		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the accept handler time to enable the buttons.
		host.idle(500);

		// Accepting closes the dialog and records both the logon and the agreement.
		assertNull(AppHost.latestDialog());
		assertTrue(SharedInstance.isAuthenticated());
		assertTrue(SharedInstance.didAgreeToDisclaimer());
		assertTrue(host.main.findViewById(R.id.status_clocked_state).isClickable());
		assertTrue(host.main.findViewById(R.id.view_history).isClickable());
		assertTrue(AppHost.texts(host.main.getWindow().getDecorView()).containsAll(Arrays.asList("Clock In", "Start Break", "Change Task", "View History")));
	}
}
