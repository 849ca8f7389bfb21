package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job: the worker views the day's history and opens a task's row to insert a break into it. */
public class ViewHistoryTest extends LoggedOnWorker {
	/**
	 * Idling first lets the click's start take place; the activity is then built by the class name
	 * the intent names.
	 */
	private Activity next() {
		host.idle(300);
		Intent intent = shadowOf(host.main).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test instead of making every caller declare the
			// exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void viewHistoryAndInsertABreakIntoATask() throws Exception {
		clockIn("Site work");
		// A historyType 4 row holds the stored start time of the task.
		String started = column("SELECT timeStamp FROM history WHERE historyType = 4").get(0);

		host.main.findViewById(R.id.view_history).performClick();
		Activity history = next();
		ListView rows = (ListView) history.findViewById(R.id.eventList);
		List<String> task = AppHost.texts(rows.getAdapter().getView(0, null, rows));
		// The row names the task and offers Edit, but does not show the stored timestamp text as
		// it is.
		assertTrue(task.toString(), task.contains("Site work") && task.contains("Edit") && !task.contains(started));

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.editButton).performClick();
		Activity edit = next();
		edit.findViewById(R.id.insertBreak).performClick();
		Activity insert = next();
		// The insert screen starts at the task's stored start text.
		assertEquals(started, ((TextView) insert.findViewById(R.id.startText)).getText().toString());
		assertTrue(AppHost.texts(insert.getWindow().getDecorView()).contains("Custom Break"));
	}
}
