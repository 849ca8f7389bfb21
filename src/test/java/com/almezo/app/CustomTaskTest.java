package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the worker clocks in to a task he names, then changes to a subtask he names; the server gets the names. */
public class CustomTaskTest extends LoggedOnWorker {
	/** Taps the custom task row of the task list and saves the name typed in the screen it opens. */
	private void customTask(Activity picker, String name) {
		host.tap(picker, R.id.taskListView, "Custom Task");
		// Robolectric records the started screen but does not launch it, so it is built from the
		// intent the picker asked for.
		Activity custom = Robolectric.buildActivity(CustomTask.class, shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
		((EditText) custom.findViewById(R.id.customTaskEditText)).setText(name);
		tapMenu(custom, R.id.menu_save);
		// Results are handed back innermost first: the custom screen to the picker, then the
		// picker to the main view.
		host.finished(picker, custom);
		host.finished(host.main, picker);
	}

	@Test
	public void clockInToACustomTaskThenChangeToACustomSubtask() throws Exception {
		customTask(host.openForResult(host.main, R.id.status_clocked_state), "Fence repair");
		BackendServer.Event clockIn = host.awaitEvent("TimeClockIn");
		assertEquals("Fence repair", clockIn.get("JobNotes"));
		// A named task has no task type; its name goes in JobNotes.
		assertEquals("", clockIn.get("TaskTypeID"));
		assertTrue(seen().toString(), seen().contains("Fence repair"));

		Activity picker = host.openForResult(host.main, R.id.change_task);
		// Picking Maintenance first gives the subtask's notes as "Maintenance, Ladder".
		host.tap(picker, R.id.taskListView, "Maintenance");
		customTask(picker, "Ladder");
		BackendServer.Event change = host.awaitEvent("ChangeTask");
		assertEquals("Maintenance, Ladder", change.get("JobNotes"));
		assertEquals("", change.get("TaskTypeID"));
	}
}
