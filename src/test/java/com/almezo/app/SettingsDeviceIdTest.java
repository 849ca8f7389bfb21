package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.almezo.util.SharedInstance;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

/** Settings ▸ Device ID: the old device ID's Logoff reaches the server, and back on the main screen the logon popup asks again. */
public class SettingsDeviceIdTest extends InSettings {
	@Test
	public void newDeviceIdLogsTheOldOneOff() {
		openSettings();
		Activity device = tap(R.id.deviceIdButton, SettingsDeviceId.class);
		((EditText) device.findViewById(R.id.deviceIDText)).setText("W18");
		device.findViewById(R.id.save).performClick();
		returned(device);
		// The Logoff carries the old ID, not the new one.
		assertEquals("W17", host.awaitEvent("Logoff").deviceId);
		assertEquals("W18", SharedInstance.getDeviceID());

		// Stopping Settings and resuming the main screen mirrors going back, which brings up the
		// logon prompt for the new ID.
		settings.pause().stop();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.main);
		assertTrue(dialog(host.app.getString(R.string.AUTHREQD)).contains("W18"));
	}
}
