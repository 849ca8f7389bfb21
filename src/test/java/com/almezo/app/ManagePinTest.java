package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Set PIN in Settings' menu: the worker re-enters the device password, then sets the owner PIN, which the app asks for again after the background until it is right. */
public class ManagePinTest extends LoggedOnWorker {
	/** Types into the field of the dialog on top and presses its positive button. */
	private void answer(int field, String text) {
		// Assumes the dialog on top is an AlertDialog holding a field with that ID.
		AlertDialog prompt = (AlertDialog) AppHost.latestDialog();
		((EditText) prompt.findViewById(field)).setText(text);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the click's handlers run before the caller reads any state.
		host.idle(300);
	}

	@Test
	public void ownerSetsPinAfterPassword() {
		tapMenu(host.main, R.id.menu_settings);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host.main).getNextStartedActivity()).setup().get();
		tapMenu(settings, R.id.managepin);
		answer(R.id.password, "demo");
		Intent started;
		// Skips any other screens started meanwhile until Settings_managepin is found; if it is
		// never started, this ends with a null intent.
		while ((started = shadowOf(settings).getNextStartedActivity()) != null && !started.getComponent().getClassName().equals(Settings_managepin.class.getName())) {
		}
		Activity pin = Robolectric.buildActivity(Settings_managepin.class, started).setup().get();

		pin.findViewById(R.id.managepin_set).performClick();
		answer(R.id.PIN, "4321");
		assertEquals("4321", SharedInstance.getOwnerPIN());
		assertTrue(pin.isFinishing());

		// back from the background the PIN is asked for; a wrong one keeps the app locked, the prompt shows again
		host.mainController.pause().stop();
		// The app stays stopped for 1500 ms of idle time before it comes back.
		host.idle(1500);
		host.mainController.restart().resume();
		until(() -> dialog().contains("PIN"));
		Dialog prompt = AppHost.latestDialog();
		answer(R.id.PIN, "1234");
		// Waits for a new prompt, not the first one kept open, so the wrong PIN is known to have
		// been handled.
		until(() -> AppHost.latestDialog() != null && AppHost.latestDialog() != prompt);
		assertTrue(dialog().toString(), AppHost.latestDialog() != prompt && dialog().contains("PIN") && SharedInstance.isPinPopupShowing());
	}
}
