package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings ▸ Password: refused while clocked in (as Device ID is); saved as shown it stays, and a new one goes with the re-logon, which the server takes once it knows it (the device was refused meanwhile). */
public class SettingsPasswordTest extends InSettings {
	private int logons() {
		return (int) host.server.getEvents().stream().filter(e -> e.type.equals("Logon")).count();
	}

	/** Saves the Password screen with what it shows, or with a new password; the re-logon that follows reaches the server. */
	private void savePassword(String typed) {
		Activity password = tap(R.id.passwordButton, SettingsPassword.class);
		if (typed != null) {
			((EditText) password.findViewById(R.id.editPasswordText)).setText(typed);
		}
		// Logons are counted before saving, so only a new one passes the wait.
		int before = logons();
		password.findViewById(R.id.save).performClick();
		returned(password);
		until(() -> logons() > before);
		assertTrue(logons() > before);
	}

	@Test
	public void newPasswordGoesWithTheRelogon() throws Exception {
		clockIn("Site work");
		// Device ID and Password are both refused with a toast while clocked in, and neither
		// screen opens.
		openSettings().findViewById(R.id.deviceIdButton).performClick();
		assertEquals(host.app.getString(R.string.DEVICECLCKOUT), ShadowToast.getTextOfLatestToast());
		settings.get().findViewById(R.id.passwordButton).performClick();
		assertEquals(host.app.getString(R.string.PASSWDCLCKOUT), ShadowToast.getTextOfLatestToast());
		assertNull(opened(Activity.class));
		// The worker clocks out so that the password can be changed.
		host.main.findViewById(R.id.status_clocked_state).performClick();
		host.awaitEvent("TimeClockOut");

		String stored = SharedInstance.getPassword();
		savePassword(null);
		// Saving the screen as shown leaves the stored password unchanged.
		assertEquals(stored, SharedInstance.getPassword());

		// The server is given the MD5 of the new password. Until the device sends it, the device
		// is refused and stops being authenticated.
		host.server.set("user.W17.password", Tools.generateMD5FromString("s3cret"));
		until(() -> !SharedInstance.isAuthenticated());
		savePassword("s3cret");
		// The stored password is the MD5 of what was typed, the same value the server holds.
		assertEquals(Tools.generateMD5FromString("s3cret"), column("SELECT password FROM settings").get(0));
	}
}
