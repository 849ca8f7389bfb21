/*
 * Exercises the voice-note screens of a clocked-in job through Robolectric controllers, building
 * each screen from the Intent its parent last started. A first note is recorded with two taps on
 * one button, saved, found in the list by its prefilled name and opened for playback. A second
 * note gets a one-byte file registered with ShadowMediaPlayer so it can play, and its menu bar is
 * checked after a pause, a recreate, a stopped and a finished playback, and the volume and back
 * keys. A third shows that pausing during a recording leaves Record, Play and Save.
 */
package com.almezo.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almezo.app.AddInfoCapture;
import com.almezo.app.AppHost;
import com.almezo.app.LoggedOnWorker;
import com.almezo.app.R;
import com.almezo.app.objects.VoiceNote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Voice notes of the clocked-in job, from the main menu: a recorded note is saved, listed, and its row opens the playback screen; the recording screen keeps its buttons and file across a pause, a rotation, a stopped or finished playback and back. */
public class VoiceNotesTest extends LoggedOnWorker {
	@Test
	public void recordedNoteIsListedAndPlayedBack() throws Exception {
		// The worker clocks in first because the notes belong to the clocked-in job.
		clockIn("Site work");
		tapMenu(host.main, R.id.menu_voice_notes);
		ActivityController<VoiceNotes> notes = Robolectric.buildActivity(VoiceNotes.class, shadowOf(host.main).getNextStartedActivity()).setup();
		assertTrue(shadowOf(notes.get()).clickMenuItem(0));
		AddVoiceNote add = Robolectric.buildActivity(AddVoiceNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		// The screen prefills a name before anything is recorded, and that text is how the saved
		// row is found later.
		String name = ((TextView) add.findViewById(R.id.AddNoteEditText)).getText().toString();
		View record = AddInfoCapture.find(add.getWindow().getDecorView(), "Record");
		// The same view is tapped twice: the first tap starts recording and the second stops it,
		// as that button then acts as Stop.
		record.performClick();
		record.performClick();
		AddInfoCapture.find(add.getWindow().getDecorView(), "Save").performClick();
		assertTrue(add.isFinishing());

		notes.pause().resume();
		View row = AddInfoCapture.find(notes.get().getWindow().getDecorView(), name);
		// Climbs from the matching text view to the ancestor tagged with the VoiceNote, which is
		// the view that handles the click.
		while (!(row.getTag() instanceof VoiceNote)) {
			row = (View) row.getParent();
		}
		row.performClick();
		PlaybackVoiceNote playback = Robolectric.buildActivity(PlaybackVoiceNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		assertTrue(AppHost.texts(playback.getWindow().getDecorView()).toString(), AppHost.texts(playback.getWindow().getDecorView()).toString().contains(name));

		// a second note, recorded and then played back: the screen's buttons and files across a
		// pause, a rotation, a stopped and a finished playback, and the keys
		assertTrue(shadowOf(notes.get()).clickMenuItem(0));
		ActivityController<AddVoiceNote> second = Robolectric.buildActivity(AddVoiceNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup();
		String secondName = ((TextView) second.get().findViewById(R.id.AddNoteEditText)).getText().toString();
		AddInfoCapture.find(second.get().getWindow().getDecorView(), "Record").performClick();
		AddInfoCapture.find(second.get().getWindow().getDecorView(), "Stop").performClick();
		File recording = new File(second.get().getFilesDir(), secondName + ".3gp");
		// The shadowed recorder writes no audio, so a one-byte file is written and given a 1000 ms
		// duration with no preparation delay, which lets Play prepare it.
		Files.write(recording.toPath(), new byte[] { 1 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		second.pause().resume();
		// After a pause and resume with a finished recording, the bar holds two children.
		assertEquals(2, ((ViewGroup) second.get().findViewById(R.id.VoiceNoteMenuBar)).getChildCount());
		// recreate stands in for a rotation: the file must survive, and the rebuilt bar must show
		// Record, Play and Save.
		second.recreate();
		assertTrue(recording.exists());
		assertEquals(Arrays.asList("Record", "Play", "Save"), AppHost.texts(second.get().findViewById(R.id.VoiceNoteMenuBar)));

		AddInfoCapture.find(second.get().getWindow().getDecorView(), "Play").performClick();
		// The player is read from the activity's mPlayer field before Stop so that its END state
		// can still be checked once the screen has let go of it.
		MediaPlayer stopped = ReflectionHelpers.getField(second.get(), "mPlayer");
		AddInfoCapture.find(second.get().getWindow().getDecorView(), "Stop").performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertEquals(Arrays.asList("Record", "Play", "Save"), AppHost.texts(second.get().findViewById(R.id.VoiceNoteMenuBar)));
		AddInfoCapture.find(second.get().getWindow().getDecorView(), "Play").performClick();
		// Idling the main looper for two seconds runs past the 1000 ms duration, so the playback
		// completes and the bar must return to its three buttons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList("Record", "Play", "Save"), AppHost.texts(second.get().findViewById(R.id.VoiceNoteMenuBar)));
		// Volume keys are passed on with false, while Back is consumed with true and finishes the
		// screen.
		assertFalse(second.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(second.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(second.get().isFinishing());

		// a recording the screen's pause ends is kept, stopped, for playing or saving
		assertTrue(shadowOf(notes.get()).clickMenuItem(0));
		ActivityController<AddVoiceNote> third = Robolectric.buildActivity(AddVoiceNote.class, shadowOf(notes.get()).getNextStartedActivity()).setup();
		AddInfoCapture.find(third.get().getWindow().getDecorView(), "Record").performClick();
		// The pause ends the running recording but keeps it, so the bar offers Play and Save as
		// well as Record.
		third.pause().resume();
		assertEquals(Arrays.asList("Record", "Play", "Save"), AppHost.texts(third.get().findViewById(R.id.VoiceNoteMenuBar)));
	}
}
