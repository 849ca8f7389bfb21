package com.almezo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;

import com.almezo.objects.ServiceMessage;
import com.almezo.services.BackgroundService;
import com.almezo.util.SharedInstance;

import org.junit.Test;

/**
 * The receivers start the service again: after Shut Down with the server's battery-save clock-out
 * option its alarm does; after the device restarts, the boot broadcast does and opens the app.
 */
public class ServiceRestartTest extends FreshInstall {
	@Test
	public void serviceAlarmAfterShutDownAndTheBootBroadcastRestartTheService() throws Exception {
		// With this option, Shut Down leaves a ServiceAlarm set.
		host.server.set("config.ClockOutBatterySaveOption", "1");
		host.logOnAndAgree();
		tapMenu(host.main, R.id.menu_shutdown);
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The service stops on its own thread, and backgroundService is cleared once it has
		// stopped.
		until(() -> SharedInstance.backgroundService == null);
		assertNull(SharedInstance.backgroundService);

		PendingIntent alarm = scheduled("ServiceAlarm");
		assertNotNull(alarm);
		// Sending the alarm's intent directly triggers the receiver.
		alarm.send();
		until(() -> SharedInstance.backgroundService != null);
		assertNotNull(SharedInstance.backgroundService);

		// the service stops as its own shutdown does; later the device boots
		SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHUTDOWN));
		until(() -> SharedInstance.backgroundService == null);
		// With no service running, the boot broadcast must start the service and open
		// LaunchActivity.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		until(() -> SharedInstance.backgroundService != null);
		assertNotNull(SharedInstance.backgroundService);
		assertNotNull(host.startRequestedActivity(LaunchActivity.class));
	}
}
