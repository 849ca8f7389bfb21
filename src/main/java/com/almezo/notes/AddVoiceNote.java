/*
 * Records up to thirty seconds of microphone audio into a 3GP file in the app's private files
 * directory, lets the user play it back, and saves a row pointing to it in VoiceNoteLookup for the
 * current job. Two toggle buttons drive startRecording/stopRecording and startPlaying/stopPlaying,
 * and most UI changes go through setElementsForState, which also stores the state in a static
 * field. Because currentState, mFileName and mFilePath are static, they outlive a recreated
 * screen, and setupElements rebuilds the buttons and reapplies the stored state on each resume. A
 * recording ends on a second click, when the one-second countdown reaches zero, on a recorder info
 * event, or on pause.
 */
package com.almezo.notes;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.VoiceNote;
import com.almezo.util.SharedInstance;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AddVoiceNote extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener {
	final static String tag = "eService Add Voice Note";
	private Context mainContext;
	
	/**
	 * Read once when the activity object is built, from the value SharedInstance holds at that
	 * moment.
	 */
	float fontSize = SharedInstance.getFontFloat();

	private RecordButton mRecordButton = null;
	private MediaRecorder mRecorder = null;

	private PlayButton mPlayButton = null;
	private MediaPlayer mPlayer = null;

	private Button saveButton = null;

	/**
	 * Static, so the name and folder of the last recording survive the activity being recreated
	 * and are still known to onDestroy, playback and saveVoiceNote.
	 */
	private static String mFileName;
	private static String mFilePath;
	static final int STATE_IDLE = 0;
	static final int STATE_RECORDING = 1;
	static final int STATE_RECORD_STOPPED = 2;
	static final int STATE_PLAYING = 3;
	
	/**
	 * Seconds left in the countdown; it starts at 30 to match the 30000 ms recorder limit and
	 * stopRecording puts it back to 30.
	 */
	public static int cdTime = 30;

	/**
	 * Static so setupElements can restore the screen to the state the previous instance was in; it
	 * is written only by setElementsForState and onKeyDown.
	 */
	private static int currentState;
	private static String remainingTime;

	private TextView timeLeftText = null;
	private TextView instructionsText = null;
	private EditText nameFile = null;
	
	/**
	 * Set only by saveVoiceNote; while it is false, onDestroy deletes the recording.
	 */
	private boolean saveFile = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.notes_addvoicenote);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainContext = this;
		SharedInstance.setmContext(this);
		setupElements();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Any recording that was not saved is removed from app storage when the screen goes away
		// for good; a screen recreated (e.g. on rotation) brings the same recording back.
		if(saveFile == false && isFinishing()){
			File deleteVoiceNoteFile = new File(mFilePath + "/" + mFileName);
			if(deleteVoiceNoteFile.exists()){
				deleteVoiceNoteFile.delete();
			}
		}
	}

	/**
	 * Runs on every resume and creates fresh buttons each time. They replace the previous set in
	 * VoiceNoteMenuBar.
	 */
	public void setupElements() {
		// Keeps the keyboard closed even though the name field is on screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mRecordButton = new RecordButton(this);
		mPlayButton = new PlayButton(this);
		saveButton = new Button(this);
		nameFile = (EditText)findViewById(R.id.AddNoteEditText);
		// A new default name is built from the current time on every resume and passed through
		// formatNameForSave so it can serve as a file name.
		java.util.Date noteDate = new java.util.Date();
		String dateAsString = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
				.format(noteDate);
		String tempString = dateAsString;
		nameFile.setText(formatNameForSave(tempString));
		
		TextView newNoteNameText = (TextView)findViewById(R.id.NewVoiceNoteNameText);
		
		newNoteNameText.setTextSize(fontSize);
		
		timeLeftText = (TextView) findViewById(R.id.RecordingTimeLeft);
		instructionsText = (TextView) findViewById(R.id.RecordingText);
		
		timeLeftText.setTextSize(fontSize);
		instructionsText.setTextSize(fontSize);
		mRecordButton.setTextSize(fontSize);
		mPlayButton.setTextSize(fontSize);
		saveButton.setTextSize(fontSize);
		
		saveButton.setOnClickListener(this);
		
		// Recordings are read from and written to the app's internal files directory.
		mFilePath = mainContext.getFilesDir().getAbsolutePath();
		
		// The buttons are new objects, so the stored state is reapplied to give them the right
		// text, visibility and clickability.
		switch (currentState) {
		case STATE_IDLE:
			setElementsForState(STATE_IDLE);
			break;
		case STATE_RECORDING:
			setElementsForState(STATE_RECORDING);
			break;
		case STATE_RECORD_STOPPED:
			setElementsForState(STATE_RECORD_STOPPED);
			break;
		case STATE_PLAYING:
			setElementsForState(STATE_PLAYING);
			break;
		default:
			break;
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.VoiceNoteMenuBar);
		ll.removeAllViews();
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		TableRow.LayoutParams buttons = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		LinearLayout topButtons = new LinearLayout(this);
		topButtons.setGravity(Gravity.CENTER_HORIZONTAL);
		topButtons.setLayoutParams(params);
		mRecordButton.setLayoutParams(buttons);
		mPlayButton.setLayoutParams(buttons);
		topButtons.addView(mRecordButton);
		topButtons.addView(mPlayButton);
		
		LinearLayout saveLayout = new LinearLayout(this);
		saveLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 20 pixels of top padding separate the save button from the record and play row.
		saveLayout.setPadding(0, 20, 0, 0);
		
		saveButton.setLayoutParams(buttons);
		saveButton.setText("Save");
		saveLayout.addView(saveButton);
		
		ll.addView(topButtons);
		ll.addView(saveLayout);
		
		

	}

	@Override
	public void onClick(View v) {
		// The record and play buttons carry their own listeners, so only the save button reaches
		// this handler.
		if (v.getId() == saveButton.getId()) {
			saveVoiceNote();
		}
	}

	/**
	 * Turns a timestamp into a file name: colons become dashes, spaces and dots become
	 * underscores, so "12 34:56.7" becomes "12_34-56_7".
	 */
	public String formatNameForSave(String nameToSave) {
		String replaceString1 = nameToSave.replace(":", "-");
		String replaceString2 = replaceString1.replace(" ", "_");
		return replaceString2.replace(".", "_");

	}

	private void onRecord(boolean start) {
		if (start) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	private void startPlaying() {
		// A new player is created on each play. stopPlaying, onCompletion and onPause release it.
		mPlayer = new MediaPlayer();
		// Playback uses the music stream, so the media volume controls it.
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnCompletionListener(this);
		try {
			// Plays the file named by the static mFileName, that is, the last recording started.
			mPlayer.setDataSource(mFilePath + "/" + mFileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
		}
		setElementsForState(STATE_PLAYING);
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		setElementsForState(STATE_RECORD_STOPPED);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player and clears mPlayer, so onPause and back don't use it again.
		mp.release();
		mPlayer = null;
		setElementsForState(STATE_RECORD_STOPPED);
	}

	private void startRecording() {
		setElementsForState(STATE_RECORDING);
		// The file name is taken from the name field when recording starts, and the field is then
		// made read-only so the name can't be edited after the file is created.
		mFileName = nameFile.getText().toString();
		mFileName += ".3gp";
		nameFile.setKeyListener(null);
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then output file and
		// encoder, and prepare before start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 30000 ms is the same 30 seconds the countdown shows; reaching it raises
		// MEDIA_RECORDER_INFO_MAX_DURATION_REACHED in onInfo.
		mRecorder.setMaxDuration(30000);
		mRecorder.setOutputFile(mFilePath + "/" + mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOnInfoListener(this);

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// Nothing is recorded: the recorder is released and the screen goes back to idle. The
			// record button's click then leaves it ready to start again.
			mRecorder.release();
			mRecorder = null;
			mRecordButton.mStartRecording = false;
			setElementsForState(STATE_IDLE);
			return;
		}

		mRecorder.start();

		// The TimerTask runs on a background thread, so each tick is posted to the UI thread,
		// where the views may be touched; the first tick runs at once and then one runs every 1000
		// ms.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(updateTimeDisplay);
			}
		}, 0, 1000);
	}

	Timer timer = null;

	// Counts down the remaining recording time once per second
	private Runnable updateTimeDisplay = new Runnable() {
		@Override
		public void run() {
			// Trace: the first tick turns 30 into 29 right away, so the display reaches 0 after
			// about 29 seconds, and the next tick, finding 0, resets the count and stops the
			// recording.
			if (cdTime > 0) {
				// A tick posted before the recording stopped finds the timer already cancelled
				// and cleared by stopRecording, so it ends here.
				if (currentState == STATE_RECORD_STOPPED) {
					stopRecording();
					return;
				}
				cdTime--;
				// This message is built in code, unlike the first one, which comes from
				// R.string.RemainingTime.
				remainingTime = "You have " + " " + cdTime + " seconds left.";
				timeLeftText.setText(remainingTime);
			} else {
				cdTime = 30;
				stopRecording();
			}
		}
	};

	/**
	 * Safe to call more than once: the timer and recorder are null-checked and cleared. A stop
	 * that throws, e.g. a RuntimeException when nothing was captured, deletes the partial file.
	 */
	private void stopRecording() {
		// Cancelling the timer first stops any further ticks from being scheduled.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				File file = new File(mFilePath + "/" + mFileName);
				file.delete();
			}
			mRecorder.release();
			mRecorder = null;
		}
		// The countdown is reset here as well, for stops that came from a click, onInfo or onPause
		// rather than from the count reaching zero.
		cdTime = 30;
		setElementsForState(STATE_RECORD_STOPPED);
	}

	class RecordButton extends Button {
		/**
		 * true means the next click starts a recording; the clicker flips it after each click.
		 */
		boolean mStartRecording = true;

		OnClickListener clicker = new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				onRecord(mStartRecording);
				// Trace of a failed prepare: startRecording sets mStartRecording to false and
				// shows idle, this check is skipped, and the flip below sets it back to true.
				if (mStartRecording) {
					setElementsForState(STATE_RECORDING);
				}
				mStartRecording = !mStartRecording;
			}
		};

		public RecordButton(Context ctx) {
			super(ctx);
			setOnClickListener(clicker);
		}
	}

	/**
	 * The same button toggles between playing and stopping. Stopping releases mPlayer.
	 */
	class PlayButton extends Button {
		/**
		 * true means the next click starts playback.
		 */
		boolean mStartPlaying = true;

		OnClickListener clicker = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlay(mStartPlaying);
				mStartPlaying = !mStartPlaying;
			}
		};

		public PlayButton(Context ctx) {
			super(ctx);
			setOnClickListener(clicker);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A recording in progress is stopped, with its timer, and kept when the screen is paused.
		if (mRecorder != null) {
			stopRecording();
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Sets button text, visibility and clickability for one state and records it in currentState;
	 * an unknown value changes nothing.
	 */
	public void setElementsForState(int state) {
		switch (state) {
		case STATE_IDLE:
			mRecordButton.setText(R.string.StartRecord);
			mPlayButton.setText(R.string.StartPlay);
			// Idle has no recording yet, so play and save are taken out of the layout.
			mPlayButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			instructionsText.setText(R.string.RecordingInstructions);
			mPlayButton.setClickable(true);
			mPlayButton.setFocusable(true);
			mRecordButton.setClickable(true);
			mRecordButton.setFocusable(true);
			currentState = STATE_IDLE;
			break;
		case STATE_RECORDING:
			mRecordButton.setText(R.string.Stop);
			instructionsText.setText(R.string.Recording);
			// The remaining time starts at 30, put in place of the [n] placeholder in the string
			// resource.
			remainingTime = getString(R.string.RemainingTime).replace("[n]", "" + 30);
			timeLeftText.setText(remainingTime);
			timeLeftText.setVisibility(View.VISIBLE);
			mPlayButton.setClickable(false);
			mPlayButton.setFocusable(false);
			mPlayButton.setVisibility(View.GONE);
			saveButton.setClickable(false);
			saveButton.setFocusable(false);
			// INVISIBLE keeps the save button's space in the layout, while GONE lets the play
			// button's space collapse.
			saveButton.setVisibility(View.INVISIBLE);
			currentState = STATE_RECORDING;
			break;
		case STATE_RECORD_STOPPED:
			instructionsText.setText(R.string.SaveOrCancelText);
			// After a stop, record, play and save are all shown and clickable, so the user can
			// record again, listen, or save.
			timeLeftText.setVisibility(View.INVISIBLE);
			mRecordButton.setText(R.string.StartRecord);
			mPlayButton.setText(R.string.StartPlay);

			mRecordButton.setClickable(true);
			mRecordButton.setFocusable(true);
			mRecordButton.setVisibility(View.VISIBLE);

			mPlayButton.setVisibility(View.VISIBLE);
			mPlayButton.setClickable(true);
			mPlayButton.setFocusable(true);
			
			saveButton.setClickable(true);
			saveButton.setFocusable(true);
			saveButton.setVisibility(View.VISIBLE);

			currentState = STATE_RECORD_STOPPED;

			break;
		case STATE_PLAYING:
			instructionsText.setText(R.string.Playing);
			mPlayButton.setText(R.string.Stop);
			mRecordButton.setClickable(false);
			mRecordButton.setFocusable(false);
			// The record button is hidden while playing; stopping shows it again.
			mRecordButton.setVisibility(View.GONE);
			
			saveButton.setClickable(false);
			saveButton.setFocusable(false);
			saveButton.setVisibility(View.INVISIBLE);

			currentState = STATE_PLAYING;
			break;
		default:
			break;
		}
	}

	public void saveVoiceNote() {
		// The row stores the folder and the file name separately, tied to the current job's id and
		// the save time.
		VoiceNote finalVoiceNote = new VoiceNote();
		finalVoiceNote.setPath(mFilePath);
		finalVoiceNote.setName(mFileName);
		finalVoiceNote.setJobID(SharedInstance.getCurrentJob().getId());
		long currentTime = System.currentTimeMillis();
		finalVoiceNote.setTimestamp(new Date(currentTime));
		DatabaseAssistant dba = new DatabaseAssistant();
		dba.insertNewRow("VoiceNoteLookup", finalVoiceNote.createContentValues());
		// Idle is stored before finishing so the screen next opens without a recording, and
		// saveFile is set before finish so onDestroy keeps the file.
		setElementsForState(STATE_IDLE);
		saveFile = true;
		finish();
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// Back stops and releases the timer, player and recorder, then discards the note. Other
		// keys, such as volume, go on to the default handling.
		if (key == KeyEvent.KEYCODE_BACK) {
			
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (mPlayer != null) {
				if (mPlayer.isPlaying())
					mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					// Nothing was captured yet; the file is discarded below either way.
				}
				mRecorder.release();
				mRecorder = null;
			}
			String fileURI = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + mFileName;
			File file = new File(fileURI);
			file.delete();
			// Written directly rather than through setElementsForState, so the next screen opens
			// idle.
			currentState = STATE_IDLE;

			finish();
			return true;
		}
		return super.onKeyDown(key, event);
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		// Each listed event ends the recording in the same way; any other code is ignored.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
			stopRecording();
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			stopRecording();
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			stopRecording();
			break;

		}

	}
}
