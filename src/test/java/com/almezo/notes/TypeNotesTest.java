package com.almezo.notes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.almezo.app.AppHost;
import com.almezo.app.LoggedOnWorker;
import com.almezo.app.R;
import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Typed notes of the clocked-in job: Add Note from the notes list's menu saves the note, lists it and sends it to the server. */
public class TypeNotesTest extends LoggedOnWorker {
	@Test
	public void addedNoteIsListedAndSent() throws Exception {
		clockIn("Site work");
		// Nothing in the app's code starts the notes list (its job details screen is missing), so it is opened directly.
		ActivityController<TypeNotes> notes = Robolectric.buildActivity(TypeNotes.class, new Intent()).setup();
		assertTrue(shadowOf(notes.get()).clickMenuItem(0));
		AddNote add = Robolectric.buildActivity(AddNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.AddNoteEditText)).setText("Gate code 4411");
		add.findViewById(R.id.save).performClick();

		BackendServer.Event sent = host.awaitEvent("JobFieldNote");
		assertTrue(sent.xml, sent.xml.contains("Gate code 4411"));
		assertTrue(add.isFinishing());
		notes.pause().resume();
		assertTrue(AppHost.texts(notes.get().getWindow().getDecorView()).toString().contains("Gate code 4411"));
	}
}
