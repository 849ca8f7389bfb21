package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job: the worker narrows the task list with its filter box, searches the server's tasks from it and clocks in to a result. */
public class TaskSearchTest extends LoggedOnWorker {
	/** Types the text into the task list's filter box and presses the keyboard's search key; returns the TaskSearch it opens. */
	private Activity search(Activity picker, String text) {
		EditText box = (EditText) picker.findViewById(R.id.taskSearchInput);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return Robolectric.buildActivity(TaskSearch.class, shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void filterThenSearchAndClockIn() throws Exception {
		Activity picker = host.openForResult(host.main, R.id.status_clocked_state);
		ListView list = (ListView) picker.findViewById(R.id.taskListView);
		((EditText) picker.findViewById(R.id.taskSearchInput)).setText("wo");
		until(() -> list.getAdapter().getCount() == 1);
		assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list)).contains("Workshop"));

		// one character is refused as the search starts
		Activity search = search(picker, "W");
		EditText text = (EditText) search.findViewById(R.id.searchInput);
		text.setText("W");
		search.findViewById(R.id.searchbtn).performClick();
		assertEquals(search.getString(R.string.serversearch_invalid), ShadowToast.getTextOfLatestToast());

		text.setText("Wo");
		search.findViewById(R.id.searchbtn).performClick();
		ListView results = (ListView) search.findViewById(R.id.taskListView);
		until(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		assertEquals(1, host.server.getEvents().stream().filter(event -> event.type.equals("SearchTask")).count());
		assertEquals("Wo", host.awaitEvent("SearchTask").get("SearchText"));
		assertEquals(2, results.getAdapter().getCount()); // Site work, Workshop
		host.tap(search, R.id.taskListView, "Workshop");
		host.finished(picker, search);
		host.finished(host.main, picker);

		assertEquals("3", host.awaitEvent("TimeClockIn").get("TaskTypeID"));
		assertTrue(seen().toString(), seen().contains("Workshop") && seen().contains("Clock Out"));
	}
}
