package com.almezo.app;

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
		clockIn("Site work");
		tapMenu(host.main, R.id.menu_add_info);
		Intent intent;
		while (!(intent = shadowOf(host.main).getNextStartedActivity()).getComponent().getClassName().equals(TaskInfoSelect.class.getName())) {
		}
		TaskInfoSelect info = Robolectric.buildActivity(TaskInfoSelect.class, intent).setup().get();
		View view = find(info.getWindow().getDecorView(), row);
		while (!(view.getTag() instanceof RecyclerView.ViewHolder)) {
			view = (View) view.getParent();
		}
		view.performClick();
		return Robolectric.buildActivity(list, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	/** The TextView under the view that shows exactly that text, or null. */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
