package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import org.junit.Test;

/**
 * Checker mode: the kiosk's worker W18 clocks in and later out on his own handset; the server tells
 * the kiosk each time (CheckerStatusUpdate), and the kiosk records him clocked in, then out,
 * without the kiosk sending anything for him.
 */
public class CheckerStatusUpdateTest extends CheckerKiosk {
	private int serial;

	/** A clock upload from W18's own handset (password "worker"), then the kiosk's next poll. */
	private void ownClock(String type, String body) throws Exception {
		// The fields are NUL-separated: device ID, W18's password digest, a message ID made unique
		// by serial ("own-1", "own-2"), then the XML. <OK/> means the server took it.
		assertEquals("<OK/>", post("\0W18\0b61822e8357dcaff77eaaccf348d9134\0own-" + ++serial + "\0<?xml version=\"1.0\"?><Message><MessageHeader><MessageType>" + type
			+ "</MessageType><MessageDomain>Timeclock</MessageDomain><DUID>W18-handset</DUID></MessageHeader><MessageBody>" + body + "</MessageBody></Message>"));
		// Makes the kiosk poll now, so the test need not wait for its schedule.
		SharedInstance.queueReceive();
	}

	@Test
	public void workerClockingOnHisOwnHandsetShowsOnTheKiosk() throws Exception {
		openKiosk("W18");
		// Uploads made before this point are left out of the final check.
		int uploads = host.server.getEvents().size();

		ownClock("TimeClockIn", "<TaskTypeID>3</TaskTypeID><ExternalID>W18-own-1</ExternalID>");
		until(() -> Tools.isCheckerUserClockedIn("W18"));
		assertTrue(Tools.isCheckerUserClockedIn("W18"));
		ownClock("TimeClockOut", "<ExternalID>W18-own-1</ExternalID>");
		until(() -> !Tools.isCheckerUserClockedIn("W18"));
		assertFalse(Tools.isCheckerUserClockedIn("W18"));
		// Waits 2 s so that any upload the kiosk made for W18 reaches the server before the check.
		host.idle(2000);
		// No upload after his clocking carries an ownerDUID, so the kiosk sent nothing for him.
		assertTrue(host.server.getEvents().subList(uploads, host.server.getEvents().size()).stream().noneMatch(e -> e.xml.contains("<ownerDUID>")));
	}
}
