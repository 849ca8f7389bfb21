package com.almezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.almezo.app.AppHost;
import com.almezo.app.ViewHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

	@Test
	public void aClosedScreenLeavesTheStackAndTheServicesShutdownFinishesTheRest() throws Exception {
		AppHost host = AppHost.start();
		// the history opens over the main screen, then the worker goes back
		Activity history = Robolectric.buildActivity(ViewHistory.class).setup().get();
		assertEquals(history, SharedInstance.getCurrentActivity());
		history.finish();
		// Finishing the top screen makes the one beneath it current again.
		assertEquals(host.main, SharedInstance.getCurrentActivity());

		host.stop();

		// After the stop no screen is current, and the main screen is finishing rather than just
		// gone from the stack.
		assertNull(SharedInstance.getCurrentActivity());
		assertTrue(host.main.isFinishing());
	}
}
