package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;

import java.util.Date;

/**
 * Job: with the server's desk-time tolerance, a clocked-in worker who keeps still past it starts
 * desk time and ends it when he moves; the activity readings are handed to the service through the
 * callback it registered, as the activity-recognition host would (play services deliver none here).
 */
public class DeskTimeTest extends FreshInstall {
	/** The activity-recognition host delivers a reading through the callback the service registered with it. */
	private void reading(int activity) throws Exception {
		// FLAG_NO_CREATE returns null unless the service has already registered this broadcast, so
		// the assert below checks that registration.
		PendingIntent callback = PendingIntent.getBroadcast(host.app, 0, new Intent("BackgroundService").setPackage(host.app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
		assertNotNull("the service registered no desk-time callback", callback);
		// The reading goes under the extra key that the service reads the result from.
		callback.send(host.app, 0, new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
			new ActivityRecognitionResult(new DetectedActivity(activity, 100), new Date().getTime(), SystemClock.elapsedRealtime())));
		host.idle(200);
	}

	@Test
	public void keepingStillStartsDeskTimeAndMovingEndsIt() throws Exception {
		// A 1 s tolerance keeps the wait for desk time short.
		host.server.set("config.DeskTimeToleranceSecs", "1");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		host.awaitEvent("TimeClockIn");

		reading(DetectedActivity.STILL);
		String start = host.awaitEvent("DeskTimeStart").get("Start");
		// Keeping still alone must not end desk time.
		assertEquals(0, recorded("DeskTimeEnd"));

		reading(DetectedActivity.WALKING);
		String end = host.awaitEvent("DeskTimeEnd").get("End");
		// The timestamps are compared as strings, so the end must not sort before the start.
		assertTrue(start + " " + end, end.compareTo(start) >= 0);
		// Moving must not start a second desk time.
		assertEquals(1, recorded("DeskTimeStart"));
	}
}
