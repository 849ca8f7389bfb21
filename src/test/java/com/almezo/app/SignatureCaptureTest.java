package com.almezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Add Info's Signature Capture during a clocked-in job: the drawn signature is uploaded as an Attachment. */
public class SignatureCaptureTest extends AddInfoCapture {
	@Test
	public void signatureIsDrawnAndUploaded() throws Exception {
		SignatureCaptureList list = openFromAddInfo("Signature Capture", SignatureCaptureList.class);
		// The capture is built from the intent the list started, so it gets the list's extras.
		SignatureCapture capture = Robolectric.buildActivity(SignatureCapture.class, shadowOf(list).getNextStartedActivity()).setup().get();
		sign(capture);

		BackendServer.Event upload = host.awaitEvent("Attachment");
		// The event's XML is shown if the upload has no file data.
		assertTrue(upload.xml, upload.get("FileData").length() > 0);
		// The capture closes after the upload.
		assertTrue(capture.isFinishing());
	}
}
