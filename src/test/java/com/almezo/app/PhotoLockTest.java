package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The clock-in photo lock (the stand-in's config EnableClockInPhoto): Clock In opens the camera
 * first; only once the photo is submitted does the task list follow, and the server gets the
 * clock-in and then the photo tied to its external ID.
 */
public class PhotoLockTest extends FreshInstall {
	@Test
	public void clockInTakesThePhotoFirst() throws Exception {
		host.server.set("config.EnableClockInPhoto", "true");
		host.logOnAndAgree();
		host.main.findViewById(R.id.status_clocked_state).performClick();
		// With the photo lock on, Clock In opens the capture screen, not the task list.
		ActivityController<PhotoCapture> capture = Robolectric.buildActivity(PhotoCapture.class, shadowOf(host.main).getNextStartedActivityForResult().intent).setup();
		Intent camera = shadowOf(capture.get()).getNextStartedActivity();
		try (OutputStream out = new FileOutputStream(capture.get().getExternalCacheDir().listFiles()[0])) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		capture.pause().stop();
		shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, null);
		capture.restart().resume();
		capture.get().findViewById(R.id.photo_submit).performClick();
		host.finished(host.main, capture.get());
		// No photo is uploaded before the task is picked.
		assertEquals(0, recorded("Attachment"));

		Intent next;
		// Skips other screens started for a result until the task list comes up.
		while (!(next = shadowOf(host.main).getNextStartedActivityForResult().intent).getComponent().getClassName().equals(TaskSelectActivity.class.getName())) {
		}
		Activity tasks = Robolectric.buildActivity(TaskSelectActivity.class, next).setup().get();
		host.tap(tasks, R.id.taskListView, "Site work");
		host.finished(host.main, tasks);
		String job = host.awaitEvent("TimeClockIn").get("ExternalID");
		BackendServer.Event photo = host.awaitEvent("Attachment");
		// Worker ID, a comma, then the clock-in's external ID, e.g. "W17,<ExternalID>".
		assertEquals("W17," + job, photo.get("AttachToID"));
		assertEquals("ClockInPhoto_" + job, photo.get("Identifier"));
		// The photo is sent after the clock-in it belongs to.
		assertTrue(host.server.getEvents().indexOf(photo) > host.server.getEvents().indexOf(host.awaitEvent("TimeClockIn")));
	}
}
