package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.almezo.util.SharedInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The host is started here, not by a base class, so the callback is in place before the first
	 * screen is created.
	 */
	private AppHost host;
	private final List<Activity> screens = new ArrayList<Activity>();
	// the monitor holds its callbacks weakly: a field keeps this one
	private final ActivityLifecycleCallback created = (activity, stage) -> {
		if (stage == Stage.CREATED)
			screens.add(activity);
	};

	@After
	public void tearDown() throws InterruptedException {
		host.stop();
	}

	@Test
	public void aFreshInstallStartsAtTheMainViewAndAsksForLogon() throws Exception {
		// The callback is registered before start so that the splash's creation is recorded.
		ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
		host = AppHost.start();

		// the splash hands over to the main screen and closes
		assertEquals(Arrays.asList(LaunchActivity.class, MainActivity.class), Arrays.asList(screens.get(0).getClass(), screens.get(1).getClass()));
		assertTrue(screens.get(0).isFinishing());

		assertTrue(host.main.getWindow().getDecorView().isShown());
		assertEquals(host.main, SharedInstance.getCurrentActivity());
		assertTrue(AppHost.texts(host.main.getWindow().getDecorView()).containsAll(Arrays.asList("Clock In", "Start Break", "Change Task", "View History")));

		Dialog logon = AppHost.latestDialog();
		assertNotNull(logon);
		// The texts come in the order title, help link, negative button, positive button.
		assertEquals(Arrays.asList("Authorization Required", "Logon Help", "Cancel", "OK"), AppHost.texts(logon.getWindow().getDecorView()));
		assertFalse(SharedInstance.isAuthenticated());

		// the service is bound and its worker threads run
		assertTrue(SharedInstance.serviceConnect.isConnected());
		List<String> threads = new ArrayList<String>();
		// All live threads in the JVM are checked, matched by the names the app gives them.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive())
				threads.add(thread.getName());
		}
		assertTrue(threads.containsAll(Arrays.asList("ProducerChild", "ConsumerChild", "GPSChild")));
	}
}
