package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Add info's custom fields from the stand-in's attribute table: with the text field "Work done"
 * required, Clock Out opens Add info first; the value typed in its row goes out as JobAttributes,
 * then the clock-out. In TaskInfoEdit (the field entry view off) a number past its Maximum is
 * refused, and Done with the required fields empty names them (a list field by its name, not by
 * a choice). An answer to a field the office has since deleted is refused by the server, and the
 * worker is told it wasn't saved.
 */
public class AddInfoTest extends FreshInstall {
	/** W17 logged on with the field required, clocked in to Site work. */
	private void clockedInWithRequiredField() throws Exception {
		// Attribute 1 is "Work done"; making it required is what turns Clock Out into a detour
		// through Add info.
		host.server.set("attribute.1.Required", "true");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		host.awaitEvent("TimeClockIn");
	}

	@Test
	public void clockOutAsksForTheRequiredFieldFirst() throws Exception {
		clockedInWithRequiredField();
		host.main.findViewById(R.id.status_clocked_state).performClick();
		// Clock Out starts Add info for a result instead of clocking out.
		TaskInfoSelect info = Robolectric.buildActivity(TaskInfoSelect.class, shadowOf(host.main).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(0, recorded("TimeClockOut"));

		View row = AddInfoCapture.row(info, "Work done");
		((EditText) row.findViewById(R.id.quickEditEntry)).setText("Fixed the gate");
		row.findViewById(R.id.quickEditEntryTypeLabel).performClick();
		tapMenu(info, R.id.menu_done);
		// Hands Add info's result back to the main view, which then goes on with the clock-out.
		host.finished(host.main, info);

		BackendServer.Event answer = host.awaitEvent("JobAttributes");
		assertEquals("1", answer.get("TypeID"));
		assertEquals("Fixed the gate", answer.get("Value"));
		// The answer carries the ExternalID of the clock-in it belongs to.
		assertEquals(host.awaitEvent("TimeClockIn").get("ExternalID"), answer.get("ExternalID"));
		host.awaitEvent("TimeClockOut");
	}

	@Test
	public void numberPastItsMaximumIsRefusedAndDoneNamesTheEmptyRequiredFields() throws Exception {
		// Attribute 7 is a required list field; Done must name it "Ground state", never one of its
		// values.
		host.server.set("attribute.7.Type", "List");
		host.server.set("attribute.7.Name", "Ground state");
		host.server.set("attribute.7.Values", "Soggy,Firm,Frozen");
		host.server.set("attribute.7.Required", "true");
		clockedInWithRequiredField();
		tapMenu(host.main, R.id.menu_settings);
		tapMenu(host.startRequestedActivity(SettingsActivity.class), R.id.extras);
		Settings_extras extras = host.startRequestedActivity(Settings_extras.class);
		((ToggleButton) extras.findViewById(R.id.field_entry_view_checkbox)).setChecked(false);
		extras.findViewById(R.id.extrassave).performClick();
		tapMenu(host.main, R.id.menu_add_info);
		TaskInfoSelect info = host.startRequestedActivity(TaskInfoSelect.class);

		tapMenu(info, R.id.menu_done);
		// The missing fields are listed one per line, attribute 1 before attribute 7.
		assertTrue(dialog().toString(), dialog().contains(host.app.getString(R.string.fieldsrequiredforform)) && dialog().contains("Work done\nGround state"));
		// Done stays on this screen while required fields are empty.
		assertFalse(info.isFinishing());
		AppHost.latestDialog().dismiss();

		AddInfoCapture.row(info, "Hours on site").performClick();
		TaskInfoEdit edit = Robolectric.buildActivity(TaskInfoEdit.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		((EditText) edit.findViewById(R.id.editTextNumber)).setText("20");
		edit.findViewById(R.id.TaskInfoSaveButton).performClick();
		// The maximum is shown with two decimals, so 12 reads "12.00.".
		assertEquals(host.app.getString(R.string.maximumValueAllowed) + " 12.00.", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void anAnswerTheServerRefusesIsReportedNotSaved() throws Exception {
		clockedInWithRequiredField();
		host.server.set("attribute.1.Type", ""); // the office deletes the field
		tapMenu(host.main, R.id.menu_add_info);
		TaskInfoSelect info = host.startRequestedActivity(TaskInfoSelect.class);
		View row = AddInfoCapture.row(info, "Work done");
		((EditText) row.findViewById(R.id.quickEditEntry)).setText("Fixed the gate");
		row.findViewById(R.id.quickEditEntryTypeLabel).performClick();
		tapMenu(info, R.id.menu_done);

		String notice = host.app.getString(R.string.NOTICE) + ": " + host.app.getString(R.string.ATTRIBSAVEERR);
		// The refusal comes back after the upload, so the toast is awaited before it is checked.
		until(() -> notice.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(notice, ShadowToast.getTextOfLatestToast());
		// A refused answer is never recorded as JobAttributes.
		assertEquals(0, recorded("JobAttributes"));
	}
}
