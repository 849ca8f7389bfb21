package com.almezo.notes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.almezo.app.AddInfoCapture;
import com.almezo.app.AppHost;
import com.almezo.app.LoggedOnWorker;
import com.almezo.app.R;
import com.almezo.app.objects.VoiceNote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Voice notes of the clocked-in job, from the main menu: a recorded note is saved, listed, and its row opens the playback screen. */
public class VoiceNotesTest extends LoggedOnWorker {
	@Test
	public void recordedNoteIsListedAndPlayedBack() throws Exception {
		clockIn("Site work");
		tapMenu(host.main, R.id.menu_voice_notes);
		ActivityController<VoiceNotes> notes = Robolectric.buildActivity(VoiceNotes.class, shadowOf(host.main).getNextStartedActivity()).setup();
		assertTrue(shadowOf(notes.get()).clickMenuItem(0));
		AddVoiceNote add = Robolectric.buildActivity(AddVoiceNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		// AddVoiceNote prefills the name, which is kept here to find the note's row later.
		String name = ((TextView) add.findViewById(R.id.AddNoteEditText)).getText().toString();
		View record = AddInfoCapture.find(add.getWindow().getDecorView(), "Record");
		// The first tap starts recording and the second stops it, so Save has a recording.
		record.performClick();
		record.performClick();
		AddInfoCapture.find(add.getWindow().getDecorView(), "Save").performClick();
		assertTrue(add.isFinishing());

		// Pausing and resuming the list makes it reload and show the new note.
		notes.pause().resume();
		View row = AddInfoCapture.find(notes.get().getWindow().getDecorView(), name);
		// The loop climbs to the view tagged with the VoiceNote, the one whose click opens
		// playback.
		while (!(row.getTag() instanceof VoiceNote)) {
			row = (View) row.getParent();
		}
		row.performClick();
		PlaybackVoiceNote playback = Robolectric.buildActivity(PlaybackVoiceNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		// The playback screen shows the note's name.
		assertTrue(AppHost.texts(playback.getWindow().getDecorView()).toString(), AppHost.texts(playback.getWindow().getDecorView()).toString().contains(name));
	}
}
