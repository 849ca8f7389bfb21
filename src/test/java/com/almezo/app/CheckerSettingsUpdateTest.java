package com.almezo.app;

import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.almezo.util.SharedInstance;

import org.junit.Test;

/** Checker mode: the office turns task select and task change on for the kiosk (a UserSettingsUpdate with its Logon reply), and the owner's Settings ▸ Checker shows them on. */
public class CheckerSettingsUpdateTest extends CheckerKiosk {
	@Test
	public void officeTurnsOnTaskSelectAndChange() throws Exception {
		openKiosk("W18", "user.W17.CheckerTaskSelect", "1", "user.W17.CheckerChangeTask", "1");
		// The update arrives with the Logon reply after openKiosk, so both flags are awaited
		// before Settings is opened.
		until(() -> SharedInstance.isCheckerSelectTaskEnabled() && SharedInstance.isCheckerChangeTaskEnabled());
		ownerActsAsHimself();
		Settings_checker checker = checkerSettings();
		assertTrue(((ToggleButton) checker.findViewById(R.id.boolfield_checker_enable_taskselect)).isChecked());
		assertTrue(((ToggleButton) checker.findViewById(R.id.boolfield_checker_enable_taskchange)).isChecked());
	}
}
