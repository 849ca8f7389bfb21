package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job: the worker opens a task list in the task list and clocks in to one of its subtasks. */
public class SubtaskTest extends LoggedOnWorker {
	@Test
	public void clockInToASubtask() throws Exception {
		Activity picker = host.openForResult(host.main, R.id.status_clocked_state);
		host.tap(picker, R.id.taskListView, "Maintenance");
		ListView list = (ListView) picker.findViewById(R.id.taskListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(rows.toString(), rows.contains("Painting") && rows.contains("Plastering") && !rows.contains("Workshop"));

		host.tap(picker, R.id.taskListView, "Painting");
		host.finished(host.main, picker);

		assertEquals("4", host.awaitEvent("TimeClockIn").get("TaskTypeID"));
		assertTrue(seen().toString(), seen().contains("Painting") && seen().contains("Clock Out"));
	}
}
