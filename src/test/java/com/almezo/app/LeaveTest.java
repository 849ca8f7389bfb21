package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Leave from Roster's dash: a sick-leave request is sent and listed in the history, read-only; an end before its start is refused. */
public class LeaveTest extends LoggedOnWorker {
	/**
	 * Leave's screens sit behind Roster's dash; the dash returned here stays open so its history
	 * button can be tapped later.
	 */
	private LeaveFormDash openLeave() {
		tapMenu(host.main, R.id.rosterdash);
		host.startRequestedActivity(RosterDash.class).findViewById(R.id.leaveFormBtn).performClick();
		return host.startRequestedActivity(LeaveFormDash.class);
	}

	@Test
	public void sickLeaveIsSentAndListed() {
		LeaveFormDash dash = openLeave();
		dash.findViewById(R.id.sickLeaveBtn).performClick();
		LeaveForm form = host.startRequestedActivity(LeaveForm.class);
		// an end before the start (08:00) is refused: the end moves to a minute after the start
		Button end = (Button) form.findViewById(R.id.endEditTime);
		end.performClick();
		((TimePicker) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.historyTimePicker)).setHour(7);
		assertEquals(host.app.getString(R.string.leaveform_dateinvalid), ShadowToast.getTextOfLatestToast());
		// The button's text starts with a space.
		assertEquals(" 08:01", end.getText().toString());
		((EditText) form.findViewById(R.id.formNoteEdit)).setText("Flu");
		tapMenu(form, R.id.menu_done);
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(form::isFinishing);
		assertTrue(form.isFinishing());
		BackendServer.Event sent = host.awaitEvent("LeaveApplication");
		assertEquals("Sick", sent.get("Type"));
		assertEquals("Flu", sent.get("Description"));
		// Start and End compare as strings, so their format must sort in time order.
		assertTrue(sent.get("Start") + " " + sent.get("End"), sent.get("End").compareTo(sent.get("Start")) > 0);

		dash.findViewById(R.id.leaveHistoryBtn).performClick();
		ListView history = (ListView) host.startRequestedActivity(LeaveHistory.class).findViewById(R.id.historyList);
		assertTrue(AppHost.texts(history).toString(), AppHost.texts(history).contains("Sick: Flu"));
		// The first row is the sick leave just sent; it reopens read-only.
		history.getChildAt(0).performClick();
		LeaveForm saved = host.startRequestedActivity(LeaveForm.class);
		assertEquals("Flu", ((EditText) saved.findViewById(R.id.formNoteEdit)).getText().toString());
		assertFalse(saved.findViewById(R.id.formNoteEdit).isEnabled());
	}
}
