package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.almezo.app.dialog.Dialog;
import com.almezo.backend.BackendServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job: a pop-up message from the server is shown to the worker, acknowledged and answered. */
public class PopUpMessageTest extends FreshInstall {
	/** The replies the device sent to the server's pop-up with that ID, in order. */
	private List<String> results(int id) {
		List<String> results = new ArrayList<String>();
		for (BackendServer.Event event : host.server.getEvents()) {
			// The server's IDs are compared as strings.
			if (event.type.equals("PopUp") && event.get("ID").equals(String.valueOf(id))) {
				results.add(event.get("Result"));
			}
		}
		return results;
	}

	@Test
	public void popUpWaitingAtLogonIsShownReceivedAndAcknowledged() {
		// The text holds < and &, to check that it reaches the worker unescaped.
		int id = host.server.queuePopUp("W17", "Call the office <now> & bring the keys", "Dispatch");
		host.logOn("W17", "demo");
		// "Received" is sent on delivery, and nothing is left pending for W17.
		until(() -> results(id).contains("Received") && host.server.pending("W17") == 0);
		assertEquals(0, host.server.pending("W17"));

		Dialog popUp = host.startRequestedActivity(Dialog.class);
		assertNotNull(popUp);
		// Exactly the title, the text as sent, and the OK button.
		assertEquals("[Information, Call the office <now> & bring the keys, OK]", AppHost.texts(popUp.getWindow().getDecorView()).toString());
		popUp.findViewById(R.id.DialogButtonOk).performClick();
		assertTrue(popUp.isFinishing());
		// The OK tap adds "Acknowledged" after "Received".
		until(() -> results(id).size() == 2);
		assertEquals("[Received, Acknowledged]", results(id).toString());
	}
}
