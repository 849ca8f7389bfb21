package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.almezo.backend.BackendServer;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;

import java.util.Map;

/** Job: a watch's clockInOut clocks the worker in to the default task of the Wear settings, and the watch gets the outcome and the new state. */
public class WatchClockInTest extends LoggedOnWorker {
	@Test
	public void watchClocksInToTheWearDefaultTask() throws Exception {
		Activity wear = openSetting(R.id.wearableextras, Settings_wear.class);
		Spinner clockInDefault = (Spinner) wear.findViewById(R.id.clockinDefaultSpinner);
		// The items are maps, matched by their "display" entry; with no break, the last Workshop
		// match is the one selected.
		for (int i = 0; i < clockInDefault.getCount(); i++) {
			if ("Workshop".equals(((Map<?, ?>) clockInDefault.getItemAtPosition(i)).get("display"))) {
				clockInDefault.setSelection(i);
			}
		}
		// The pause lets the selection settle before Save reads it.
		host.idle(200);
		wear.findViewById(R.id.saveBtn).performClick();

		// the host's part: a paired watch, Play services' connection, then the watch's message
		Wearable.NodeApi.pair(() -> "watch-1");
		// Pairing, then connecting, then the message: the listener at index 0 must exist before a
		// message is sent to it.
		Wearable.host.onConnected(null);
		host.idle(200);
		Wearable.MessageApi.getListeners().get(0).onMessageReceived(() -> "{messageid: 7, request: \"clockInOut\"}");

		BackendServer.Event clockIn = host.awaitEvent("TimeClockIn");
		// Workshop, the saved default, clocks in with TaskTypeID 3.
		assertEquals("3", clockIn.get("TaskTypeID"));
		// The reply echoes the request's messageid 7.
		assertTrue(Wearable.MessageApi.getSent().toString(), Wearable.MessageApi.getSent().contains("{ messageid: 7, outcome : success }"));
		assertTrue(Wearable.MessageApi.getSent().toString(), Wearable.MessageApi.getSent().stream().anyMatch(m -> m.contains("status:\"clockedin\", statustext:\"Workshop\"")));
	}
}
