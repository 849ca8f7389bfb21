package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.HashMap;

/** Job: from View History the worker inserts a lunch break into a task; the server records it among its events and the history shows it. */
public class HistoryInsertTest extends ViewedHistory {
	@Test
	public void insertABreak() throws Exception {
		clockIn("Site work");
		Date breakStart = minutesBefore(0, 1), breakEnd = minutesBefore(0, 0);
		// The task's start moves two minutes back first, so a break from one minute back to now
		// falls inside it.
		moveStart("Site work", minutesBefore(0, 2));

		Activity edit = edit("Site work");
		edit.findViewById(R.id.insertBreak).performClick();
		Activity insert = Robolectric.buildActivity(EditHistoryInsert.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
		Spinner breaks = (Spinner) insert.findViewById(R.id.taskSpinner);
		for (int i = 0; i < breaks.getCount(); i++) {
			// Spinner items are maps; the label shown is stored under the key display.
			if ("Lunch".equals(((HashMap<?, ?>) breaks.getItemAtPosition(i)).get("display"))) {
				breaks.setSelection(i);
			}
		}
		// Lets the selection's listener run before the custom field's visibility is checked.
		host.idle(300);
		// the custom break's text field is for the row before the breaks
		assertEquals(View.GONE, insert.findViewById(R.id.taskCustom).getVisibility());
		pickTime(insert, R.id.startEdit, breakStart);
		pickTime(insert, R.id.endEdit, breakEnd);
		insert.findViewById(R.id.savebutton).performClick();

		assertEquals("break", host.awaitEvent("InsertEventSet").get("InsertType"));
		until(() -> shown().contains("Lunch"));
		assertEquals(sent(breakStart), host.awaitEvent("StartBreak").get("TimeStamp"));
		assertEquals(sent(breakEnd), host.awaitEvent("EndBreak").get("TimeStamp"));
	}
}
