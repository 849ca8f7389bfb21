package com.almezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.almezo.app.LaunchActivity;
import com.almezo.app.R;
import com.almezo.objects.ServiceMessage;
import com.almezo.services.BackgroundService;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the service alarm, the reboot start and the clock-in and clock-out reminder alarms.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		// The boot broadcast the manifest gives this receiver is its reboot start
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			action = "RebootStart";
		}
		
		Log.v("AlarmReceiver", "AlarmReceiver Action: " + action + " ctx: " + (context == null ? "NULL" : "NOT NULL"));
		
		// Both actions restart the service and its message queue. A reboot start additionally
		// brings up LaunchActivity.
		if (action.equals("ServiceAlarm") || action.equals("RebootStart")) {
			if (action.equals("RebootStart")) {
				SharedInstance.clearPendingShutdown();
				SharedInstance.startService(context);
				SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_INITIDLESHUTDOWN));
				try {
					SharedInstance.queueReceive();
				} catch (Exception ex) {
					
				}
				
				Intent intLaunch = new Intent(context, LaunchActivity.class);
				
				// NEW_TASK is required because a receiver context is not an activity and cannot
				// start one without it.
				intLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intLaunch);

			} else {
				SharedInstance.clearPendingShutdown();
				SharedInstance.startService(context);
				SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_INITIDLESHUTDOWN));
				try {
					SharedInstance.queueReceive();
				} catch (Exception ex) {
					
				}
			}
		} else if (action.equals("ClockInAlarm") || action.equals("ClockOutAlarm")) {
			// Make sure the service is running
			if (SharedInstance.serviceConnect == null || !SharedInstance.serviceConnect.isConnected()) {
				// Start the service and try again
				SharedInstance.startService(context);
				
				Handler handler = new Handler();
				
				Runnable r = new Runnable() {
					public void run() {
						onReceive(context, intent);
					}
				};
				
				handler.postDelayed(r, 2000);
				
				return;
			}
			
			// We need to reset the alarm to repeat
			SharedInstance.scheduleReminderAlarms();

			Log.v("ALARMREMINDERS", "ALARMREMINDERS - restricted: " + (SharedInstance.areAlarmRemindersRestrictedToBusinessDays() ? "YES" : "NO"));
			
			// Check for Auto clock in and out days/times, and reminder effect
			if (SharedInstance.areAlarmRemindersRestrictedToBusinessDays()) {
				ConfigTableObject ct = SharedInstance.getConfig();
				String mfs = ct.getMonFriAutoStart();
				String sas = ct.getSatAutoStart();
				String sus = ct.getSunAutoStart();

				String mfe = ct.getMonFriAutoEnd();
				String sae = ct.getSatAutoEnd();
				String sue = ct.getSunAutoEnd();

				Log.v("ALARMREMINDERS",
						"ALARMREMINDERS\nSTART - mfs: " + mfs + " sas: " + sas
								+ " sus: " + sus + "\nEND - mfe: " + mfe
								+ " sae: " + sae + " sue: " + sue);

				SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
				Date date = new Date();
				// The first three letters of the full day name, in lower case, are compared with
				// "sat" and "sun", so the day name is always formatted in English.
				String day = sdf.format(date).substring(0, 3).toLowerCase();

				// Day of week specific checks
				if (day.equals("sat")) {
					// A day counts as a business day only when it has a start time and its start
					// and end are not both 00:00:00. Otherwise the reminder is dropped; the alarm
					// is already rescheduled.
					if (sas != null
							&& !sas.equals("")
							&& (!sas.contains("00:00:00") || !sae
									.contains("00:00:00"))) {
						// Break out and let the normal checks apply
					} else {
						return;
					}
				} else if (day.equals("sun")) {
					if (sus != null
							&& !sus.equals("")
							&& (!sus.contains("00:00:00") || !sue
									.contains("00:00:00"))) {
						// Break out and let the normal checks apply
					} else {
						return;
					}
				} else {
					if (mfs != null
							&& !mfs.equals("")
							&& (!mfs.contains("00:00:00") || !mfe
									.contains("00:00:00"))) {
						// Break out and let the normal checks apply
					} else {
						return;
					}
				}
			}

			// Perform checks to see if the alarm needs to
			// do anything.
			if (action.equals("ClockInAlarm")
					&& !SharedInstance.isClockedIn()) {
				SharedInstance.ShowAlert(context.getString(R.string.REMINDER),
						context.getString(R.string.clockInAlarm), true);
			}

			if (action.equals("ClockOutAlarm")
					&& SharedInstance.serviceConnect != null
					&& SharedInstance.serviceConnect.isConnected() && SharedInstance.isClockedIn()) {
				SharedInstance.ShowAlert(context.getString(R.string.REMINDER),
						context.getString(R.string.clockOutAlarm), true);
			}

		}
	}
}
