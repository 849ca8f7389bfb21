package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.almezo.util.SharedInstance;

import org.junit.Test;

/** Job: on a shared time-clock (checker mode) a worker picks himself from the list, sets and verifies his PIN, then acts as himself. */
public class CheckerModeTest extends FreshInstall {
	/** The first text field under the view. */
	private static EditText field(View view) {
		// Depth first, so the popup's first text field is found without knowing its id.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the worker's row, types the PIN into the popup and confirms it. */
	private void tapWorkerAndEnter(String pin) {
		shadowOf((ListView) host.main.findViewById(R.id.checkerList)).performItemClick(0);
		host.idle(500);
		AlertDialog popup = (AlertDialog) AppHost.latestDialog();
		field(popup.getWindow().getDecorView()).setText(pin);
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(1000);
	}

	@Test
	public void workerSetsPinThenActsAsHimself() throws Exception {
		host.server.set("user.W17.flags", "CheckerFeaturesEnabled");
		host.logOnAndAgree();
		// Waits for at least one row, since row 0 is tapped.
		until(() -> SharedInstance.isCheckerModeEnabled() && ((ListView) host.main.findViewById(R.id.checkerList)).getCount() > 0);

		// The first entry stores the PIN.
		tapWorkerAndEnter("1234");
		assertEquals("1234", column("SELECT PIN FROM CheckerPIN WHERE deviceID = 'W17'").get(0));
		// The same PIN again verifies it and makes W17 the kiosk's current user.
		tapWorkerAndEnter("1234");
		assertEquals("W17", SharedInstance.getCheckerUser().getDeviceId());
		assertTrue(AppHost.texts(host.main.getWindow().getDecorView()).contains("Clock In"));

		tapMenu(host.main, R.id.menu_checker_manage);
		// Manage Checkers opens once the owner acts as himself.
		assertEquals(CheckerManage.class.getName(), shadowOf(host.main).getNextStartedActivity().getComponent().getClassName());
	}
}
