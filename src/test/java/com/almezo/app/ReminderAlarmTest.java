package com.almezo.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 44: the server's clock-in-by time sets the reminder alarm; when it goes off and the worker isn't clocked in, a reminder shows. */
public class ReminderAlarmTest extends FreshInstall {
	@Test
	public void clockInReminderGoesOffWhenNotClockedIn() throws Exception {
		host.server.set("config.ClockInBy", "07:30:00");
		host.logOnAndAgree();
		until(() -> scheduled("ClockInAlarm") != null);

		scheduled("ClockInAlarm").send();
		assertTrue(dialog("Reminder").toString(), dialog().contains(host.app.getString(R.string.clockInAlarm)));
	}
}
