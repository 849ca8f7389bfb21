package com.almezo.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job: the server's clock-in-by time sets the reminder alarm; when it goes off and the worker isn't clocked in, a reminder shows.
 * With reminders restricted to business days, a day that is none shows no reminder and the alarm is set again.
 */
public class ReminderAlarmTest extends FreshInstall {
	@Test
	public void clockInReminderGoesOffWhenNotClockedIn() throws Exception {
		// ClockInBy is given as HH:mm:ss.
		host.server.set("config.ClockInBy", "07:30:00");
		host.logOnAndAgree();
		// The alarm is set some time after logon, so it is polled for.
		until(() -> scheduled("ClockInAlarm") != null);

		// Sending the alarm's intent directly triggers the reminder. The worker is not clocked in,
		// so the reminder shows.
		scheduled("ClockInAlarm").send();
		assertTrue(dialog("Reminder").toString(), dialog().contains(host.app.getString(R.string.clockInAlarm)));
	}

	/** Reminders to business days only in Extras, the server giving no auto-start times: the alarm goes off silently and is set again. */
	@Test
	public void clockInAlarmIsSetAgainOnADayWithoutReminders() throws Exception {
		host.server.set("config.ClockInBy", "07:30:00");
		host.logOnAndAgree();
		tapMenu(host.main, R.id.menu_settings);
		tapMenu(host.startRequestedActivity(SettingsActivity.class), R.id.extras);
		Settings_extras extras = host.startRequestedActivity(Settings_extras.class);
		((ToggleButton) extras.findViewById(R.id.alarmhours_checkbox)).setChecked(true);
		extras.findViewById(R.id.extrassave).performClick();
		until(() -> scheduled("ClockInAlarm") != null);

		// the alarm goes off as the device's alarm manager fires it: once
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		// fireAlarm takes the alarm off the schedule before sending it. A ClockInAlarm found
		// afterwards was therefore set again.
		alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.operation == scheduled("ClockInAlarm")).findFirst().get());
		until(() -> scheduled("ClockInAlarm") != null);
		assertNotNull(scheduled("ClockInAlarm"));
		// The latest dialog must not hold the reminder text.
		assertFalse(dialog().toString(), dialog().contains(host.app.getString(R.string.clockInAlarm)));
	}
}
