package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * About from the main menu: the app's version (BuildConfig's, as the Logon reports it), the worker's device ID, the server's address
 * and build number (the stand-in's, from its Logon reply), and its Licenses link.
 */
public class AboutTest extends LoggedOnWorker {
	@Test
	public void aboutShowsVersionAndDevice() {
		tapMenu(host.main, R.id.menu_about);
		// The About screen is built from the intent that the menu tap started.
		Activity about = Robolectric.buildActivity(About.class, shadowOf(host.main).getNextStartedActivity()).setup().get();
		List<String> seen = AppHost.texts(about.getWindow().getDecorView());
		// The version comes from BuildConfig, and W17 is the logged-on worker's device ID.
		assertTrue(seen.toString(), seen.contains("Version " + BuildConfig.VERSION_NAME) && seen.contains("W17"));
		// The server's address and build number share one text, separated by a space.
		assertTrue(seen.toString(), seen.contains("127.0.0.1:" + host.server.getPort() + " 2107"));
		// The Logon request carried BuildConfig.VERSION_CODE as BuildNumber.
		assertEquals(String.valueOf(BuildConfig.VERSION_CODE), host.awaitEvent("Logon").get("BuildNumber"));

		about.findViewById(R.id.licenses).performClick();
		assertEquals(AboutExtras.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
