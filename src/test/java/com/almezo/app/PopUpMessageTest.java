package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.almezo.app.dialog.Dialog;
import com.almezo.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 30: a pop-up message from the server is shown to the worker, acknowledged and answered. */
@RunWith(RobolectricTestRunner.class)
public class PopUpMessageTest {
	private AppHost host;

	@After
	public void tearDown() throws InterruptedException {
		host.stop();
	}

	/** The replies the device sent to the server's pop-up with that ID, in order. */
	private List<String> results(int id) {
		List<String> results = new ArrayList<String>();
		for (BackendServer.Event event : host.server.getEvents()) {
			if (event.type.equals("PopUp") && event.get("ID").equals(String.valueOf(id))) {
				results.add(event.get("Result"));
			}
		}
		return results;
	}

	@Test
	public void popUpWaitingAtLogonIsShownReceivedAndAcknowledged() throws Exception {
		host = AppHost.start();
		int id = host.server.queuePopUp("W17", "Call the office <now> & bring the keys", "Dispatch");
		host.logOn("W17", "demo");
		assertTrue(host.idleUntil(() -> results(id).contains("Received") && host.server.pending("W17") == 0, 20000));

		Dialog popUp = host.startRequestedActivity(Dialog.class);
		assertNotNull(popUp);
		assertEquals("[Information, Call the office <now> & bring the keys, OK]", AppHost.texts(popUp.getWindow().getDecorView()).toString());
		popUp.findViewById(R.id.DialogButtonOk).performClick();
		assertTrue(popUp.isFinishing());
		assertTrue(host.idleUntil(() -> results(id).size() == 2, 20000));
		assertEquals("[Received, Acknowledged]", results(id).toString());
	}
}
