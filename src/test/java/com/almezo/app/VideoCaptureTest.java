package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A video field of Add Info during a clocked-in job: the recorded clip is uploaded as an Attachment. */
public class VideoCaptureTest extends LoggedOnWorker {
	@Test
	public void videoIsRecordedAndUploaded() throws Exception {
		clockIn("Site work");
		// The read permission lets the clip be read back through its file Uri.
		shadowOf(host.main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		TaskInfoSelect info = Robolectric.buildActivity(TaskInfoSelect.class, new Intent(host.main, TaskInfoSelect.class)).setup().get();
		// The stand-in's data has no video field, so the row's tap is made as the list makes it.
		info.selectedTaskInfoItem("video1", null, "video");
		VideoCaptureList list = Robolectric.buildActivity(VideoCaptureList.class, shadowOf(info).getNextStartedActivity()).setup().get();
		// VideoCapture starts the camera intent during setup, so it is read straight after.
		ActivityController<VideoCapture> capture = Robolectric.buildActivity(VideoCapture.class, shadowOf(list).getNextStartedActivity()).setup();
		Intent camera = shadowOf(capture.get()).getNextStartedActivity();
		assertEquals("android.media.action.VIDEO_CAPTURE", camera.getAction());

		File clip = new File(capture.get().getCacheDir(), "clip.mp4");
		try (OutputStream out = new FileOutputStream(clip)) {
			// The 64 bytes only need to be non-empty; their content is never checked.
			out.write(new byte[64]);
		}
		// The activity is stopped before the result and restarted after, the way it would be while
		// the camera app is in front.
		capture.pause().stop();
		shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		capture.restart().resume();
		capture.get().findViewById(R.id.video_submit).performClick();
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		BackendServer.Event upload = host.awaitEvent("Attachment");
		// FileSize is the decoded byte count, not the length of the Base64 text; a 64-byte clip
		// would report 64.
		assertEquals(String.valueOf(Base64.decode(upload.get("FileData"), Base64.DEFAULT).length), upload.get("FileSize"));
		assertTrue(upload.get("FileData").length() > 0);
	}
}
