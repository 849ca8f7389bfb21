package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job: the worker clocks in to Travel towards a site, sees the travel dash, and on Arrived works on the site task. */
public class TravelTest extends LoggedOnWorker {
	/** Taps the row showing the text in the task list. */
	private void tap(Activity picker, String text) {
		ListView list = (ListView) picker.findViewById(R.id.taskListView);
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so its texts can be read
			// without laying the list out.
			View row = list.getAdapter().getView(i, null, list);
			if (AppHost.texts(row).contains(text)) {
				row.performClick();
				// Only the first matching row is tapped.
				break;
			}
		}
		// The pause lets the tap's handling finish before the next tap or the wait.
		host.idle(500);
	}

	@Test
	public void travelThenArrive() throws Exception {
		host.main.findViewById(R.id.status_clocked_state).performClick();
		ShadowActivity.IntentForResult started = shadowOf(host.main).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(TaskSelectActivity.class, started.intent).setup().get();
		// Travel comes first and the site task second; the clock-in below still carries Travel's
		// TaskTypeID.
		tap(picker, "Travel");
		tap(picker, "Site work");
		until(picker::isFinishing);
		// Robolectric does not deliver activity results, so the picker's result is handed back to
		// main by hand.
		shadowOf(host.main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("2", host.awaitEvent("TimeClockIn").get("TaskTypeID"));
		Intent dash = shadowOf(host.main).getNextStartedActivity();
		assertEquals(Traveldash.class.getName(), dash.getComponent().getClassName());

		Robolectric.buildActivity(Traveldash.class, dash).setup().get().findViewById(R.id.arrivalbutton).performClick();
		// Arrived changes the task to Site work and ends travelling.
		assertEquals("1", host.awaitEvent("ChangeTask").get("TaskTypeID"));
		assertFalse(SharedInstance.isTravelling());
	}
}
