package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: with the panic alarm switched on in Safety settings and its sensitivity set to 90, three quick power presses then a confirming press raise the alarm. */
public class PanicAlarmTest extends LoggedOnWorker {
	/** One power button press: the screen goes off. */
	private void press() throws InterruptedException {
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.idle(100);
		// Real time also passes between presses, not only idle looper time.
		Thread.sleep(300);
	}

	@Test
	public void pressesThenConfirmRaiseTheAlarm() throws Exception {
		Activity safety = Robolectric.buildActivity(Settings_safety.class, new Intent(host.main, Settings_safety.class)).setup().get();
		((ToggleButton) safety.findViewById(R.id.safetypanicenabled)).setChecked(true);
		// A contact is added before the save.
		safety.findViewById(R.id.safetyaddcontact).performClick();
		((EditText) safety.findViewById(R.id.safetycontactval)).setText("help@example.com");
		((SeekBar) safety.findViewById(R.id.safety_sensitivity_seekbar)).setProgress(90);
		safety.findViewById(R.id.safetysave).performClick();
		assertTrue(SharedInstance.getSafetyConfig().isPanicEnabled());
		assertEquals(90, SharedInstance.getSafetyConfig().getSensitivity());

		for (int i = 0; i < 3; i++) {
			press();
		}
		// Three presses alone do not raise the alarm; the confirming press is still needed.
		assertFalse(SharedInstance.getSafetyConfig().isPanicTriggered());
		// 5.5 s of real time pass before the confirming press.
		Thread.sleep(5500);
		press();
		assertTrue(SharedInstance.getSafetyConfig().isPanicTriggered());
	}
}
