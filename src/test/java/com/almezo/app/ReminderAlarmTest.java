package com.almezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 44: the server's clock-in-by time sets the reminder alarm; when it goes off and the worker isn't clocked in, a reminder shows. */
public class ReminderAlarmTest extends FreshInstall {
	private PendingIntent scheduled(String action) {
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm.operation;
			}
		}
		return null;
	}

	@Test
	public void clockInReminderGoesOffWhenNotClockedIn() throws Exception {
		host.server.set("config.ClockInBy", "07:30:00");
		host.logOnAndAgree();
		until(() -> scheduled("ClockInAlarm") != null);

		scheduled("ClockInAlarm").send();
		assertTrue(dialog("Reminder").toString(), dialog().contains(host.app.getString(R.string.clockInAlarm)));
	}
}
