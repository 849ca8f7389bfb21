package com.almezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.almezo.util.SharedInstance;

import org.robolectric.Robolectric;

import java.util.Map;

/** A kiosk (checker mode): W17's account has checker features and lists its workers; the owner logs on and the worker list shows. */
public abstract class CheckerKiosk extends FreshInstall {
	/** The kiosk's workers, and data-file keys (key, value, ...) set before the owner logs on; waits for the workers' rows. */
	protected void openKiosk(String workers, String... data) {
		host.server.set("user.W17.flags", "CheckerFeaturesEnabled");
		host.server.set("user.W17.checkers", workers);
		// The data is key/value pairs, so its length must be even.
		for (int i = 0; i < data.length; i += 2) {
			host.server.set(data[i], data[i + 1]);
		}
		host.logOnAndAgree();
		// Waits for one CheckerUser row per comma-separated worker, e.g. "W18,W19" gives 2; an
		// empty string means none.
		until(() -> SharedInstance.isCheckerModeEnabled() && column("SELECT deviceID FROM CheckerUser").size() == (workers.isEmpty() ? 0 : workers.split(",").length));
	}

	/** Waits until the worker list shows the worker of that row logged on by the kiosk. */
	protected void awaitLoggedOn(int row) {
		ListView list = (ListView) host.main.findViewById(R.id.checkerList);
		// The count is checked first so getItemAtPosition stays in range.
		until(() -> list.getCount() > row && "3".equals(((Map<?, ?>) list.getItemAtPosition(row)).get("authStatus")));
	}

	/** Taps a row of the worker list (the owner's own comes first), and answers its popup with the PIN (and password, if asked). */
	protected void enterPin(int row, String pin, String... password) {
		shadowOf((ListView) host.main.findViewById(R.id.checkerList)).performItemClick(row);
		host.idle(300);
		AlertDialog popup = (AlertDialog) AppHost.latestDialog();
		// Only the first password is used, and only when one is given.
		if (password.length > 0) {
			((EditText) popup.findViewById(R.id.password)).setText(password[0]);
		}
		((EditText) popup.findViewById(R.id.PIN)).setText(pin);
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
	}

	/** The owner sets his PIN, then acts as himself (his menu items show). */
	protected void ownerActsAsHimself() {
		// The first entry sets the PIN; the same PIN again verifies it and switches to him.
		enterPin(0, "1717");
		enterPin(0, "1717");
	}

	/** The owner (acting as himself) opens Settings ▸ Checker. */
	protected Settings_checker checkerSettings() {
		tapMenu(host.main, R.id.menu_settings);
		// Built straight from the started intents, each screen from the one before.
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host.main).getNextStartedActivity()).setup().get();
		tapMenu(settings, R.id.settingschecker);
		return Robolectric.buildActivity(Settings_checker.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}
}
