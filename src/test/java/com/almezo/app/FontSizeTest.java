package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/** Settings ▸ Font size: Large is stored, and the screens opened from then on use the big font. */
public class FontSizeTest extends InSettings {
	@Test
	public void largeFontForEveryScreen() {
		float normal = ((TextView) openSettings().findViewById(R.id.resetButton)).getTextSize();
		Activity font = tap(R.id.fontsizeButton, SetFontSize.class);
		((Spinner) font.findViewById(R.id.spinner1)).setSelection(1);
		// Lets the selection reach the spinner's listener before Save is pressed.
		host.idle(200);
		font.findViewById(R.id.savebutton).performClick();
		returned(font);
		assertEquals("Large", column("SELECT font FROM settings").get(0));

		// Only screens opened after the change use the new size, so Settings is closed and then
		// rebuilt.
		settings.pause().stop().destroy();
		assertTrue(((TextView) openSettings().findViewById(R.id.resetButton)).getTextSize() > normal);
		assertTrue(((TextView) tap(R.id.passwordButton, SettingsPassword.class).findViewById(R.id.save)).getTextSize() > normal);
	}
}
