package com.almezo.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

/**
 * Job: a message whose retries (the server's RetryCount/RetryPeriod) are used up while the server
 * is down is dropped (sendStatus -1) and not sent once the server is back; later messages are.
 */
public class DroppedMessageTest extends FreshInstall {
	private static final String CLOCK_IN_ROW = "SELECT sendStatus FROM MessageQueue WHERE message LIKE '%<MessageType>ClockIn</MessageType>%'";

	@Test
	public void messageOutOfRetriesIsDroppedAndNeverSent() throws Exception {
		// One retry every 2 s at each of the three levels keeps the time it takes to drop the
		// message short.
		for (int level = 1; level <= 3; level++) {
			host.server.set("config.RetryCount" + level, "1");
			host.server.set("config.RetryPeriod" + level, "2");
		}
		host.logOnAndAgree();
		// Waits until the queue is empty, so that only the clock-in is pending when the server
		// stops.
		until(() -> recorded("TimeSync") == 1 && column("SELECT messagePK FROM MessageQueue WHERE sendStatus = 0").isEmpty());

		host.server.stop();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		// ten failed tries, two seconds apart at least (about 45 s, up to a minute and a half on a busy machine)
		for (int wait = 0; wait < 3; wait++) {
			// until gives up after 30 s, so three rounds allow up to 90 s.
			until(() -> column(CLOCK_IN_ROW).equals(Collections.singletonList("-1")));
		}
		assertEquals(Collections.singletonList("-1"), column(CLOCK_IN_ROW));

		host.server.start();
		host.main.findViewById(R.id.status_clocked_state).performClick();
		host.awaitEvent("TimeClockOut");
		// The dropped clock-in is never sent, even once the server is back.
		assertEquals(0, recorded("ClockIn"));
	}
}
