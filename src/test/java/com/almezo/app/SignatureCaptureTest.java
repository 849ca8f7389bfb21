package com.almezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Add Info's Signature Capture during a clocked-in job: the drawn signature is uploaded as an Attachment. */
public class SignatureCaptureTest extends AddInfoCapture {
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
