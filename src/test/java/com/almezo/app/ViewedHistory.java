package com.almezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.almezo.util.AlmezoDateTime;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** View History with a task's start moved back in it: the tests of the history edits and inserts start here. */
public abstract class ViewedHistory extends LoggedOnWorker {
	/**
	 * This is set by moveStart; shown, row and edit all read it, so they fail until then.
	 */
	protected Activity history;

	/** The time as the messages carry it (UTC). */
	protected static String sent(Date time) {
		// Messages use dashes in the date, whereas stored history uses colons.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(time);
	}

	/** The start of the minute, that many minutes before the n-th task start of the history. */
	protected static Date minutesBefore(int task, int minutes) throws Exception {
		SimpleDateFormat stored = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		stored.setTimeZone(TimeZone.getTimeZone("UTC"));
		// ORDER BY historyPK counts the starts in insert order; get throws if there are fewer than
		// task+1 of them.
		Date start = stored.parse(column("SELECT timeStamp FROM history WHERE historyType = 4 ORDER BY historyPK").get(task));
		// Integer division truncates to the minute, so 10:07:42 with 5 minutes gives 10:02:00; the
		// long 60000L keeps a large minute count from overflowing int.
		return new Date(start.getTime() / 60000 * 60000 - minutes * 60000L);
	}

	/** What the history list shows, row after row. */
	protected List<String> shown() {
		ListView rows = (ListView) history.findViewById(R.id.eventList);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			texts.addAll(AppHost.texts(rows.getAdapter().getView(i, null, rows)));
		}
		return texts;
	}

	/** The task's row in the history list, the one with its Edit button. */
	private View row(String task) {
		ListView rows = (ListView) history.findViewById(R.id.eventList);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// Edit is required as well, because other rows may carry the task's name; the first
			// match wins.
			if (AppHost.texts(row).contains(task) && AppHost.texts(row).contains("Edit")) {
				return row;
			}
		}
		// The failure message lists everything shown, for diagnosis.
		throw new AssertionError(task + " not in " + shown());
	}

	/** Whether the task's row shows the time. */
	protected boolean shows(String task, Date time) {
		// The time is formatted the same way the list displays it.
		return AppHost.texts(row(task)).contains(AlmezoDateTime.formatDateForUserDisplay(time, false, true, false));
	}

	/** Taps the time button of the screen and sets the hour and minute in the time picker it pops up. */
	protected void pickTime(Activity screen, int button, Date time) {
		screen.findViewById(button).performClick();
		// The time picker is found in the latest popup window, not in the screen's own views.
		TimePicker picker = (TimePicker) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.historyTimePicker);
		// Calendar uses the default time zone, so the picker gets local hour and minute, unlike
		// sent(), which uses UTC.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		picker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		picker.setMinute(calendar.get(Calendar.MINUTE));
	}

	/** Edit on the task's history row; returns the EditHistory it opens. */
	protected Activity edit(String task) {
		row(task).findViewById(R.id.editButton).performClick();
		// EditHistory is started for a result, and Robolectric needs it built by hand.
		return Robolectric.buildActivity(EditHistory.class, shadowOf(history).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Opens View History and moves the task's start to the time there; waits for its row to show the server's acceptance. */
	protected void moveStart(String task, Date time) {
		host.main.findViewById(R.id.view_history).performClick();
		// The pause lets the click start ViewHistory before it is taken.
		host.idle(300);
		history = host.startRequestedActivity(ViewHistory.class);
		Activity edit = edit(task);
		pickTime(edit, R.id.startEdit, time);
		edit.findViewById(R.id.savebutton).performClick();
		// The save is answered asynchronously, so the test polls the row.
		until(() -> shows(task, time));
	}
}
