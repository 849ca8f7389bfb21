package com.almezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.almezo.app.fragments.TimesheetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job: with timesheet sign-off on, a worker logs on through Multi-User Logon and sees the day's timesheet the server sends. */
public class MultiUserTimesheetTest extends FreshInstall {
	/** The next screen the app started, of the class named, built as the system would. */
	private Activity opened(Class<? extends Activity> screen) {
		// Polls up to 40000 ms in 200 ms steps, skipping screens of other classes. When time runs
		// out, it builds with the last intent it got.
		Intent intent = null;
		for (int waited = 0; waited < 40000 && (intent == null || !intent.getComponent().getClassName().equals(screen.getName())); waited += 200) {
			host.idle(200);
			intent = shadowOf(host.main).getNextStartedActivity();
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void multiUserLogonShowsTheTimesheet() throws Exception {
		host.server.set("config.EnableTimesheetSignoff", "true");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		// Clocked in first, so the day's timesheet has a "Site work" entry.
		host.awaitEvent("TimeClockIn");

		tapMenu(host.main, R.id.menu_multiuser_logon);
		Activity logon = opened(MultiUserLogon.class);
		((EditText) logon.findViewById(R.id.editPasswordText)).setText("demo");
		logon.findViewById(R.id.multiuser_logon).performClick();

		host.awaitEvent("Timesheet");
		opened(MultiUserDash.class);
		List<String> sheet = new ArrayList<String>();
		// The last TimesheetFragment found wins. If there is none, sheet stays empty and the
		// assertion fails.
		for (Fragment fragment : ((FragmentActivity) opened(TimesheetView.class)).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof TimesheetFragment) {
				sheet = AppHost.texts(fragment.getView());
			}
		}
		assertTrue(sheet.toString(), sheet.contains("Site work"));
	}
}
