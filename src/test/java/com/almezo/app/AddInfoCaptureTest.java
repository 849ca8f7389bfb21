package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Add Info's Photo Capture and Signature Capture rows during a clocked-in job: the capture is uploaded as an Attachment. */
public class AddInfoCaptureTest extends LoggedOnWorker {
	/** Clocks in, opens Add Info from the main menu and taps the row; returns the list screen that row opens. */
	private <T extends Activity> T openFromAddInfo(String row, Class<T> list) throws Exception {
		clockIn("Site work");
		tapMenu(host.main, R.id.menu_add_info);
		Intent intent;
		while (!(intent = shadowOf(host.main).getNextStartedActivity()).getComponent().getClassName().equals(TaskInfoSelect.class.getName())) {
		}
		TaskInfoSelect info = Robolectric.buildActivity(TaskInfoSelect.class, intent).setup().get();
		View view = find(info.getWindow().getDecorView(), row);
		while (!(view.getTag() instanceof RecyclerView.ViewHolder)) {
			view = (View) view.getParent();
		}
		view.performClick();
		return Robolectric.buildActivity(list, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void photoIsTakenAndUploaded() throws Exception {
		PhotoCaptureList list = openFromAddInfo("Photo Capture", PhotoCaptureList.class);
		// With no photos yet, the list opens the capture screen, which asks the camera for one.
		ActivityController<PhotoCapture> capture = Robolectric.buildActivity(PhotoCapture.class, shadowOf(list).getNextStartedActivity()).setup();
		Intent camera = shadowOf(capture.get()).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());

		File shot = capture.get().getExternalCacheDir().listFiles()[0];
		try (OutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		capture.pause().stop();
		shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, null);
		capture.restart().resume();
		capture.get().findViewById(R.id.photo_submit).performClick();
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		BackendServer.Event upload = host.awaitEvent("Attachment");
		assertTrue(upload.get("FileData").startsWith("/9j/"));
		assertEquals(String.valueOf(Base64.decode(upload.get("FileData"), Base64.DEFAULT).length), upload.get("FileSize"));
		assertTrue(capture.get().isFinishing());
	}

	@Test
	public void signatureIsDrawnAndUploaded() throws Exception {
		SignatureCaptureList list = openFromAddInfo("Signature Capture", SignatureCaptureList.class);
		SignatureCapture capture = Robolectric.buildActivity(SignatureCapture.class, shadowOf(list).getNextStartedActivity()).setup().get();
		View pad = ((ViewGroup) capture.findViewById(R.id.signaturePad)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 30, 0));
		capture.findViewById(R.id.signature_save).performClick();

		BackendServer.Event upload = host.awaitEvent("Attachment");
		assertTrue(upload.xml, upload.get("FileData").length() > 0);
		assertTrue(capture.isFinishing());
	}
}
