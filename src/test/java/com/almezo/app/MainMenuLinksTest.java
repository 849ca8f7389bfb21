package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Main menu: Connect, offered once the worker is authenticated, says it is requesting a connection and logs on again; Web portal
 * opens the browser at the employer portal; MyGo is offered once that app is installed, and launches it.
 */
public class MainMenuLinksTest extends LoggedOnWorker {
	private int logons() {
		// Counted before and after Connect, since the fixture's own logon already counts as one.
		return (int) host.server.getEvents().stream().filter(e -> e.type.equals("Logon")).count();
	}

	/** Connect from the main menu: the menu starts it, and its screen does its work and closes at once. */
	private void connect() {
		tapMenu(host.main, R.id.menu_connect);
		Connect connect = host.startRequestedActivity(Connect.class);
		assertTrue(connect != null && connect.isFinishing());
	}

	@Test
	public void connectWebPortalAndMyGo() throws Exception {
		int before = logons();
		connect();
		// Connect's screen finishes at once; the toast, the new logon and authentication come
		// later, so they are waited for.
		until(() -> ShadowToast.showedToast("Requesting connection") && logons() > before && SharedInstance.isAuthenticated());
		assertTrue(ShadowToast.showedToast("Requesting connection"));
		assertTrue(logons() > before && SharedInstance.isAuthenticated());

		tapMenu(host.main, R.id.menu_webportal);
		Intent browser = shadowOf(host.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://employer-portal.example/#/auth/login", browser.getDataString());

		// A fresh menu is built and prepared so its visibility reflects what is installed at this
		// moment.
		Menu menu = new MenuBuilder(host.main);
		host.main.onCreateOptionsMenu(menu);
		host.main.onPrepareOptionsMenu(menu);
		// Hidden while the launcher app's package is not installed.
		assertFalse(menu.findItem(R.id.launchMyGo).isVisible());
		ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
		PackageInfo myGo = new PackageInfo();
		myGo.packageName = "com.myemployeronthego.MyGo";
		packages.installPackage(myGo);
		// A MAIN/LAUNCHER activity is registered so a launch intent can be resolved for the
		// installed package.
		ComponentName launcher = new ComponentName(myGo.packageName, myGo.packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addActivityIfNotPresent(launcher);
		packages.addIntentFilterForActivity(launcher, filter);
		tapMenu(host.main, R.id.launchMyGo);
		assertEquals(myGo.packageName, shadowOf(host.main).getNextStartedActivity().getComponent().getPackageName());
	}
}
