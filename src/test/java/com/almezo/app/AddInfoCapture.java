package com.almezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** Add Info's capture rows during a clocked-in job: the tests of Photo Capture and Signature Capture start here. */
public abstract class AddInfoCapture extends LoggedOnWorker {
	/** Clocks in, opens Add Info from the main menu and taps the row; returns the list screen that row opens. */
	protected <T extends Activity> T openFromAddInfo(String row, Class<T> list) throws Exception {
		// Waits for the clock-in's upload, so Add Info opens on a clocked-in job.
		clockIn("Site work");
		tapMenu(host.main, R.id.menu_add_info);
		Intent intent;
		// Discards every activity started before Add Info; the condition itself takes the next
		// intent, so the body stays empty.
		while (!(intent = shadowOf(host.main).getNextStartedActivity()).getComponent().getClassName().equals(TaskInfoSelect.class.getName())) {
		}
		TaskInfoSelect info = Robolectric.buildActivity(TaskInfoSelect.class, intent).setup().get();
		row(info, row).performClick();
		return Robolectric.buildActivity(list, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	/** The row of a task info list (Add info, a form) that shows the text. */
	public static View row(Activity list, String text) {
		View row = find(list.getWindow().getDecorView(), text);
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).toString(), row != null);
		// Climbs from the matching label to the first ancestor tagged with a
		// RecyclerView.ViewHolder, so the click lands on the row, not its text.
		while (!(row.getTag() instanceof RecyclerView.ViewHolder)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The TextView under the view that shows exactly that text, or null. */
	public static View find(View view, String text) {
		// Only a whole-text match counts; "Work" does not find "Work done".
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth first in child order: the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
