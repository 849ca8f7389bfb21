/*
 * Drives the Settings screens through Robolectric on the InSettings fixture, and checks what was
 * stored in the settings table and SharedInstance as well as what the views show. One test sets an
 * administrator password and then presses Reset twice: a wrong password must only toast and leave
 * Reset unopened, and the right one lets the reset finish once YES is typed. The other saves the
 * Extras job radius in the default locale, then saves it again unedited under a German locale, and
 * expects the same number of metres both times.
 */
package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The Settings screen from the main menu: the Administrator screen's password is stored and from then on gates Reset, which wipes the device's settings on YES; Extras keeps the job radius. */
public class SettingsTest extends InSettings {
	@Test
	public void adminPasswordGatesReset() throws Exception {
		openSettings();
		Activity admin = tap(R.id.menu_administrator, SettingsAdministrator.class);
		((EditText) admin.findViewById(R.id.editAdminPassword)).setText("boss");
		admin.findViewById(R.id.saveBtn).performClick();
		assertTrue(admin.isFinishing());
		returned(admin);
		assertEquals(Collections.singletonList("boss"), column("SELECT administrator FROM settings"));

		// "wrong" runs before "boss", so the failed attempt is checked while no Reset screen has
		// been started; only the second pass leaves one for opened(Reset.class) to find below.
		for (String password : Arrays.asList("wrong", "boss")) {
			settings.get().findViewById(R.id.resetButton).performClick();
			host.idle(200);
			assertTrue(dialog().contains(host.app.getString(R.string.AUTHREQD)));
			AlertDialog prompt = (AlertDialog) AppHost.latestDialog();
			((EditText) prompt.findViewById(R.id.password)).setText(password);
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			host.idle(200);
			if (password.equals("wrong")) {
				assertEquals(host.app.getString(R.string.AUTHFAIL), ShadowToast.getTextOfLatestToast());
				assertNull(opened(Reset.class));
			}
		}
		Activity reset = Robolectric.buildActivity(Reset.class, opened(Reset.class).intent).setup().get();
		assertTrue(AppHost.texts(reset.getWindow().getDecorView()).contains("Type YES to reset American Supervisor."));
		((EditText) reset.findViewById(R.id.input)).setText("YES");
		tapMenu(reset, R.id.menu_save);
		host.idle(500);
		assertTrue(reset.isFinishing());
		// A finished reset leaves the settings row with an empty deviceID and no administrator
		// value, so the password gate set earlier no longer applies.
		assertEquals(Collections.singletonList(""), column("SELECT deviceID FROM settings WHERE administrator IS NULL"));
		assertFalse(SharedInstance.isAuthenticated());
	}

	/** The job radius of Extras: typed over the radius shown, and kept when saved again, unedited, where a comma is the decimal separator. */
	@Test
	public void jobRadiusIsTypedOverAndKeptInACommaLocale() throws Exception {
		Settings_extras extras = openSetting(R.id.extras, Settings_extras.class);
		((Spinner) extras.findViewById(R.id.extraspinner_onlySeeWithin)).setSelection(2);
		EditText radius = extras.findViewById(R.id.extratext_onlySeeWithin);
		// Replacing the whole current text types over the radius the screen showed, rather than
		// appending to it.
		radius.getText().replace(0, radius.length(), "2.5");
		assertEquals("2.5", radius.getText().toString());
		extras.findViewById(R.id.extrassave).performClick();
		// The radius is stored in metres: the 2.5 typed here reads back as 2500.
		assertEquals(2500, SharedInstance.getJobShowRadiusMetres(), 0.01);

		Locale before = Locale.getDefault();
		// Under Locale.GERMANY the shown radius may be formatted with a comma; the finally block
		// restores the old default so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			openSetting(R.id.extras, Settings_extras.class).findViewById(R.id.extrassave).performClick();
		} finally {
			Locale.setDefault(before);
		}
		assertEquals(2500, SharedInstance.getJobShowRadiusMetres(), 0.01);
	}
}
