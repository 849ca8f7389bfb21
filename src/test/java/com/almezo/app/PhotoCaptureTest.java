package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Add Info's Photo Capture during a clocked-in job: the photo the camera hands back is uploaded as an Attachment. */
public class PhotoCaptureTest extends AddInfoCapture {
	@Test
	public void photoIsTakenAndUploaded() throws Exception {
		PhotoCaptureList list = openFromAddInfo("Photo Capture", PhotoCaptureList.class);
		// With no photos yet, the list opens the capture screen, which asks the camera for one.
		ActivityController<PhotoCapture> capture = Robolectric.buildActivity(PhotoCapture.class, shadowOf(list).getNextStartedActivity()).setup();
		// The capture screen asks the camera for a photo through an IMAGE_CAPTURE intent.
		Intent camera = shadowOf(capture.get()).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());

		// The capture screen has already made the file for the camera. The test writes an 8×8 JPEG
		// into it, as the camera would.
		File shot = capture.get().getExternalCacheDir().listFiles()[0];
		try (OutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Stopped and restarted around the result, as when the camera app covers the screen.
		capture.pause().stop();
		shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, null);
		capture.restart().resume();
		capture.get().findViewById(R.id.photo_submit).performClick();
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		BackendServer.Event upload = host.awaitEvent("Attachment");
		assertEquals("Photo", upload.get("AttachmentType"));
		// "/9j/" is how Base64 of a JPEG's leading bytes FF D8 FF begins.
		assertTrue(upload.get("FileData").startsWith("/9j/"));
		// FileSize is the decoded byte count, not the length of the Base64 text.
		assertEquals(String.valueOf(Base64.decode(upload.get("FileData"), Base64.DEFAULT).length), upload.get("FileSize"));
		assertTrue(capture.get().isFinishing());
	}
}
