package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;

import java.util.Arrays;

/** Shut Down from the main menu, once confirmed, queues the worker's logoff, closes the app, and stops the service once the server has the logoff. */
public class ShutdownTest extends LoggedOnWorker {
	@Test
	public void shutdownQueuesLogoffAndCloses() {
		tapMenu(host.main, R.id.menu_shutdown);
		// The texts come in the order title, message, negative button, positive button.
		assertEquals(Arrays.asList("Shut Down", "Shut down the app?", "Cancel", "Yes"), dialog("Shut Down"));
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		host.idle(500);
		assertTrue(host.main.isFinishing());
		// The logoff is queued exactly once in MessageQueue.
		assertEquals(Arrays.asList("1"), column("SELECT COUNT(*) FROM MessageQueue WHERE message LIKE '%<Logoff>%'"));
		// the service finishes sending first: the server has the logoff once it has stopped
		until(() -> shadowOf(host.service).isStoppedBySelf());
		assertTrue(shadowOf(host.service).isStoppedBySelf());
		// The logoff reaches the server once, not twice.
		assertEquals(1, recorded("Logoff"));
	}
}
