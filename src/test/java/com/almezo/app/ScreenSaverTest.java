package com.almezo.app;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Checker mode with no worker chosen: after two idle minutes the screen saver opens; a touch closes it and logs on again. */
public class ScreenSaverTest extends CheckerKiosk {
	private int logons() {
		return (int) host.server.getEvents().stream().filter(e -> e.type.equals("Logon")).count();
	}

	@Test
	public void touchClosesTheScreenSaver() throws Exception {
		openKiosk("");
		// the two idle minutes pass: the app's scheduler runs the screen saver's timer now
		Field field = SharedInstance.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		for (Runnable task : ((ScheduledThreadPoolExecutor) field.get(null)).getQueue()) {
			long delay = ((Delayed) task).getDelay(TimeUnit.SECONDS);
			// Only pending tasks due between 100 and 120 seconds from now are run, which is the
			// two-minute idle timer.
			if (delay > 100 && delay <= 120 && !((Future<?>) task).isDone()) {
				task.run();
				// the app cancels its running timer as the saver opens, which on its own thread interrupts nothing of ours
				Thread.interrupted();
			}
		}
		ScreenSaver saver = host.startRequestedActivity(ScreenSaver.class);
		int before = logons();
		// Any touch closes the saver; this one is a single ACTION_DOWN at (10,10).
		saver.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(saver.isFinishing());
		// The logon goes out on another thread, so it is polled for.
		until(() -> logons() > before);
		assertTrue(logons() > before);
	}
}
