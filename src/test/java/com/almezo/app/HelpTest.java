package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Help from the main menu: each of its five rows opens its screen, and the disclaimer screen shows the one the server sent. */
public class HelpTest extends LoggedOnWorker {
	@Test
	public void helpScreensOpenAndShowTheDisclaimer() {
		tapMenu(host.main, R.id.menu_help);
		ListView rows = (ListView) host.startRequestedActivity(HelpSelect.class).findViewById(R.id.listView1);
		List<Class<? extends Activity>> screens = Arrays.asList(HelpPolicy.class, HelpUsing.class, HelpSupport.class, HelpIcons.class, HelpDisclaimer.class);
		Activity screen = null;
		// Row i must open screens.get(i), so this list has to keep the menu's order.
		for (int i = 0; i < screens.size(); i++) {
			shadowOf(rows).performItemClick(i);
			screen = host.startRequestedActivity(screens.get(i));
			assertEquals(screens.get(i), screen.getClass());
		}
		// screen is the last one opened, the disclaimer; its text is what the server sent.
		List<String> seen = AppHost.texts(screen.getWindow().getDecorView());
		assertTrue(seen.toString(), seen.contains("Your location is recorded while you are clocked in."));
	}
}
