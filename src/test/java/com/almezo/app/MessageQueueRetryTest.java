package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.almezo.backend.BackendServer;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Job: while the server is down a clock-in stays queued and is retried; it is sent when the server is back. */
public class MessageQueueRetryTest extends FreshInstall {
	/** sendStatus, retryNumber and failureReason of the queued message of that type, or null. */
	private static String row(String type) {
		// The tag's opening bracket comes just before the type, so "ClockIn" does not match a
		// "TimeClockIn" message. Only the first matching row is read.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT sendStatus, retryNumber, failureReason FROM MessageQueue WHERE message LIKE ?", new String[] { "%<MessageType>" + type + "</MessageType>%" }));
		// Gives "status retry reason", e.g. "0 3 Unknown" for an unsent row on its third try.
		String row = cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) : null;
		cursor.close();
		return row;
	}

	private static int pending() {
		// Rows still waiting to be sent; a sent row has status 1.
		return column("SELECT messagePK FROM MessageQueue WHERE sendStatus = 0").size();
	}

	private int received(String type) {
		int count = 0;
		for (BackendServer.Event event : host.server.getEvents()) {
			count += event.type.equals(type) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void clockInWhileServerDownIsRetriedAndSentWhenBack() throws Exception {
		// Short retry periods, so that several retries happen within the wait.
		host.server.set("config.RetryPeriod1", "2");
		// after RetryCount1 tries the row starts the second period at retry 0
		host.server.set("config.RetryPeriod2", "2");
		host.logOnAndAgree();
		// The start-up traffic is sent first, so any row pending later belongs to the clock-in.
		until(() -> received("TimeSync") == 1 && pending() == 0);

		host.server.stop();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		// the worker sees the clock running at once
		assertTrue(SharedInstance.isClockedIn());
		assertTrue(((TextView) host.main.findViewById(R.id.jobTimestatus)).getText().toString().matches("\\d\\d:\\d\\d"));

		// queued, tried and tried again, while the server is down
		until(() -> String.valueOf(row("ClockIn")).matches("0 [1-9] Unknown"));
		assertEquals("0 0 null", row("TimeClockIn"));
		assertEquals(0, received("ClockIn"));

		host.server.start();
		// Taken before anything is sent again. A TimeStamp earlier than this shows the message
		// kept its clock-in time.
		Date back = new Date();
		// both sent once (other messages may queue meanwhile)
		until(() -> received("TimeClockIn") == 1 && row("TimeClockIn").startsWith("1 ") && received("ClockIn") == 1 && row("ClockIn").startsWith("1 "));
		assertEquals(1, received("ClockIn"));
		assertTrue(row("ClockIn").startsWith("1 "));
		assertTrue(row("TimeClockIn").startsWith("1 "));
		// it carries the time of the clock-in, not of the sending
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The sent TimeStamp is read as UTC.
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (BackendServer.Event event : host.server.getEvents()) {
			if (event.type.equals("TimeClockIn")) {
				assertTrue(utc.parse(event.get("TimeStamp")).before(back));
			}
		}
	}
}
