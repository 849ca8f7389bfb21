package com.almezo.notes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.almezo.app.AddInfoCapture;
import com.almezo.app.AppHost;
import com.almezo.app.LoggedOnWorker;
import com.almezo.app.R;
import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Notes of the clocked-in job, from the main menu: Add Note from the notes list's menu saves the
 * note, lists it and sends it to the server; a canned note from the server's list is sent as well.
 */
public class TypeNotesTest extends LoggedOnWorker {
	@Test
	public void addedNoteIsListedAndSent() throws Exception {
		clockIn("Site work");
		tapMenu(host.main, R.id.menu_notes);
		ActivityController<TypeNotes> notes = Robolectric.buildActivity(TypeNotes.class, shadowOf(host.main).getNextStartedActivity()).setup();
		// Menu item 0 is Add Note; item 1 is the canned list.
		assertTrue(shadowOf(notes.get()).clickMenuItem(0));
		AddNote add = Robolectric.buildActivity(AddNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.AddNoteEditText)).setText("Gate code 4411");
		add.findViewById(R.id.save).performClick();

		BackendServer.Event sent = host.awaitEvent("JobFieldNote");
		assertTrue(sent.xml, sent.xml.contains("Gate code 4411"));
		assertTrue(add.isFinishing());
		// Pausing and resuming the notes list makes it reload the saved note.
		notes.pause().resume();
		assertTrue(AppHost.texts(notes.get().getWindow().getDecorView()).toString().contains("Gate code 4411"));

		assertTrue(shadowOf(notes.get()).clickMenuItem(1));
		AddCannedNote canned = Robolectric.buildActivity(AddCannedNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		View row = AddInfoCapture.find(canned.getWindow().getDecorView(), "Customer not home");
		// The loop climbs from the matched text to the nearest ancestor that has a click listener,
		// which is the row.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		// The canned row opens AddNote with the canned text already filled in, and it is saved
		// unchanged.
		add = Robolectric.buildActivity(AddNote.class, shadowOf(canned).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.save).performClick();
		// The test polls until the awaited note is the canned one, not the typed note sent
		// earlier.
		until(() -> host.awaitEvent("JobFieldNote").get("FieldNote").equals("Customer not home"));
		assertTrue(host.awaitEvent("JobFieldNote").get("FieldNote").equals("Customer not home"));
	}
}
