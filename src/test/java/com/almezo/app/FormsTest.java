package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The stand-in's form set "Safety check" (a manual trigger), started from the Forms list: its
 * answer goes out as JobAttributes, the submit as a FormSubmit position for the form's external
 * ID, and the list closes. Clocked in from the menu's Forms, and in forms-only mode from the one
 * Forms button while never clocked in. A form set shown as pages takes one field a page, Next
 * saving each answer, and Done on the last page submits it. The set "Site sign-in" (a clock-in
 * trigger, for Plastering) opens at a clock-in to that task, which the clock-in form lock holds
 * until it is done; its answer and submit go with the clock-in's external ID.
 */
public class FormsTest extends FreshInstall {
	/** Fills the form started from the list, presses Done; returns the JobAttributes the server got. */
	private BackendServer.Event submitSafetyCheck(TriggerSets sets) {
		host.tap(sets, R.id.formList, "Safety check");
		TaskInfoSelect form = Robolectric.buildActivity(TaskInfoSelect.class, shadowOf(sets).getNextStartedActivityForResult().intent).setup().get();
		// Finds the form's row by its field name, "Hazards found".
		View row = AddInfoCapture.row(form, "Hazards found");
		((EditText) row.findViewById(R.id.quickEditEntry)).setText("Loose railing");
		// Tapping the type label stores the typed text as the field's answer before Done is
		// pressed.
		row.findViewById(R.id.quickEditEntryTypeLabel).performClick();
		tapMenu(form, R.id.menu_done);
		host.finished(sets, form);
		// Submitting the form also closes the Forms list.
		assertTrue(sets.isFinishing());

		BackendServer.Event answer = host.awaitEvent("JobAttributes");
		// Hazards found is attribute type 5.
		assertEquals("5", answer.get("TypeID"));
		assertEquals("Loose railing", answer.get("Value"));
		BackendServer.Event submit = host.awaitEvent("Position");
		assertEquals("FormSubmit", submit.get("Trigger"));
		// TriggerID is the device ID, the answer's external ID and the form set number, e.g.
		// "W17,<ExternalID>,1" for Safety check.
		assertEquals("W17," + answer.get("ExternalID") + ",1", submit.get("TriggerID"));
		return answer;
	}

	@Test
	public void manualFormFromTheFormsMenu() throws Exception {
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		tapMenu(host.main, R.id.triggersets);
		BackendServer.Event answer = submitSafetyCheck(host.startRequestedActivity(TriggerSets.class));
		// While clocked in, the answer carries the clock-in's external ID.
		assertEquals(host.awaitEvent("TimeClockIn").get("ExternalID"), answer.get("ExternalID"));
	}

	@Test
	public void formsOnlyModeSendsTheFormWhileClockedOut() throws Exception {
		host.server.set("user.W17.flags", "FormsOnly");
		host.logOnAndAgree();
		// Waits for both the Forms button and the loaded forms list before tapping.
		until(() -> host.main.findViewById(R.id.onlyFormsBtn).isShown() && TriggerSets.getFormsList() != null);
		host.main.findViewById(R.id.onlyFormsBtn).performClick();
		submitSafetyCheck(host.startRequestedActivity(TriggerSets.class));
		// The form went out without any clock-in.
		assertEquals(0, recorded("TimeClockIn"));
	}

	@Test
	public void formShownAsPagesTakesOneFieldAPage() throws Exception {
		host.server.set("form.1.DisplayAsPages", "true");
		// The types are listed as 5,2, yet the first page is type 2 (Hours on site) and the second
		// is type 5.
		host.server.set("form.1.AttributeTypes", "5,2");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		tapMenu(host.main, R.id.triggersets);
		TriggerSets sets = host.startRequestedActivity(TriggerSets.class);
		host.tap(sets, R.id.formList, "Safety check");
		TaskInfoSelect form = Robolectric.buildActivity(TaskInfoSelect.class, shadowOf(sets).getNextStartedActivityForResult().intent).setup().get();
		// Lets the first page load before its name is read.
		host.idle(300);
		assertEquals("Hours on site", ((TextView) form.findViewById(R.id.attributeName)).getText().toString());
		((EditText) form.findViewById(R.id.editTextNumber)).setText("8");
		// Next saves this page's answer and turns to the next page.
		form.findViewById(R.id.nextBtn).performClick();
		host.idle(300);
		assertEquals("Hazards found", ((TextView) form.findViewById(R.id.attributeName)).getText().toString());
		((EditText) form.findViewById(R.id.editTextField)).setText("Loose railing");
		// On the last page, Save stores the answer and Done then submits the set.
		form.findViewById(R.id.TaskInfoSaveButton).performClick();
		tapMenu(form, R.id.menu_done);
		host.finished(sets, form);

		until(() -> recorded("JobAttributes") == 2);
		// The answers reach the server in page order: "2=8", then "5=Loose railing".
		assertEquals(Arrays.asList("2=8", "5=Loose railing"), host.server.getEvents().stream().filter(e -> e.type.equals("JobAttributes"))
			.map(e -> e.get("TypeID") + "=" + e.get("Value")).collect(Collectors.toList()));
		assertEquals("FormSubmit", host.awaitEvent("Position").get("Trigger"));
	}

	@Test
	public void clockInFormHoldsTheClockInUntilDone() throws Exception {
		host.logOnAndAgree();
		Activity picker = host.openForResult(host.main, R.id.status_clocked_state);
		host.tap(picker, R.id.taskListView, "Maintenance");
		// Plastering sits under Maintenance and triggers the Site sign-in form.
		host.tap(picker, R.id.taskListView, "Plastering");
		TaskInfoSelect[] form = new TaskInfoSelect[1];
		// The form opens asynchronously; the one-element array lets the lambda keep the screen it
		// finds.
		until(() -> (form[0] = host.startRequestedActivity(TaskInfoSelect.class)) != null);
		host.finished(host.main, picker);
		// The clock-in is held back while the form is open.
		assertEquals(0, recorded("TimeClockIn"));

		View row = AddInfoCapture.row(form[0], "Scaffold tag");
		((EditText) row.findViewById(R.id.quickEditEntry)).setText("Tag 42");
		row.findViewById(R.id.quickEditEntryTypeLabel).performClick();
		tapMenu(form[0], R.id.menu_done);
		String job = host.awaitEvent("TimeClockIn").get("ExternalID");
		BackendServer.Event answer = host.awaitEvent("JobAttributes");
		assertEquals("6=Tag 42", answer.get("TypeID") + "=" + answer.get("Value"));
		assertEquals(job, answer.get("ExternalID"));
		BackendServer.Event submit = host.awaitEvent("Position");
		assertEquals("FormSubmit", submit.get("Trigger"));
		// This is set 2, with the clock-in's external ID in the middle: "W17,<job>,2".
		assertEquals("W17," + job + ",2", submit.get("TriggerID"));
	}
}
