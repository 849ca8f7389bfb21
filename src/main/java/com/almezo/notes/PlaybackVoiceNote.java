/*
 * Plays one recorded voice note from the app's internal files directory, using one play button
 * that steps through a small state machine and a seek bar. onResume reads the file name from the
 * launching intent and resets the widgets when nothing is playing. Each tap dispatches on the
 * static currentState to start, stop, pause or resume playback. A java.util.Timer then ticks once
 * a second, restarting the player and posting updateTimeDisplay to the UI thread, which refreshes
 * the countdown and seek bar and also rewrites currentState. Completion, errors and the Back key
 * cancel the timer, release the player and return to idle.
 */
package com.almezo.notes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almezo.app.R;
import com.almezo.util.SharedInstance;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, player and seek-bar listener, so every callback shares the
 * mPlayer, timer and currentState fields below.
 */
public class PlaybackVoiceNote extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	
	static final String tag = "eService Playback Voice Note";
	static final int STATE_IDLE = 0;
	static final int STATE_PLAYING = 1;
	static final int STATE_STOPPED = 2;
	static final int STATE_RESUMEPLAY = 3;
	static final int STATE_SEEKBAR_STOPPED = 4;
	/**
	 * Static, so the value is shared by every instance and outlives a finished activity; each tick
	 * sets it to 2 while audio remains, which is why a tap during playback reaches
	 * setupStoppedPlaying.
	 */
	public static int currentState;
	
	private Context mainContext = null;
	
	private String fileName;
	private String remainingTime;
	
//	Widgets within this activity
	private TextView noteTitle;
	private TextView timeLeft;
	private String displayName;
	
	Timer timer;
	/**
	 * Read once when the activity object is constructed, so a later font change applies only to a
	 * new instance.
	 */
	float fontSize = SharedInstance.getFontFloat();
	
	/**
	 * Duration in milliseconds from the prepared player; it is both the seek bar maximum and the
	 * base of the countdown.
	 */
	int fileLength = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_playvoicenote);
	    
	    play=(ImageButton)this.findViewById(R.id.imageButtonPlayPause);
		play.setImageResource(android.R.drawable.ic_media_play);
		play.setOnClickListener(this);
		
		seekBar=(SeekBar)this.findViewById(R.id.ProgressSlider);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setOnTouchListener(this);
		seekBar.setPadding(10, 10, 10, 10);
		// Hidden until playback starts; setElementsForState(1) shows it.
		seekBar.setVisibility(View.GONE);
		
		
	}
	
	public void onResume() {
		super.onResume();
		mainContext = this;
		SharedInstance.setmContext(this);
		// Running setup here rather than in onCreate refreshes the title and widgets each time the
		// activity returns to the foreground.
		setupElements();
	}
	
	public void setupElements() {
		Intent intent = getIntent();
		
		fileName = intent.getStringExtra("noteName");
		displayName = intent.getStringExtra("noteName");
		// Only the title drops the .3gp suffix; fileName keeps it because it is used to open the
		// file.
		displayName = displayName.replace(".3gp", "");
		
		noteTitle = (TextView)findViewById(R.id.PlayVoiceNoteTitleText);
		timeLeft = (TextView)findViewById(R.id.PlaybackTimeLeft);
		
		noteTitle.setTextSize(fontSize);
		noteTitle.setText(displayName);
		timeLeft.setTextSize(fontSize);
		
		if (timer == null) {
			mPlayer = null;
		}
		
		// The player is cleared just above only when no timer exists, so this only resets the
		// widgets when no playback state was carried over.
		if (currentState == 0) {
			if (mPlayer == null) {
				setElementsForState(0);
			}
		}
	}
	
	private MediaPlayer mPlayer = null;
	boolean fileExists = true;
	
	private SeekBar seekBar=null;
	private ImageButton play=null;
	@Override
	public void onClick(View v) {
		// The handler is chosen by the state the previous step left: 0 starts, 1 (before the first
		// tick runs) stops, 2 pauses, and 3 or 4 resume.
		switch (currentState) {
		case STATE_IDLE:
			setupToPlay();
			break;
		case STATE_PLAYING:
			setupPlaying();
			break;
		case STATE_STOPPED:
			setupStoppedPlaying();
			break;
		case STATE_RESUMEPLAY:
			setupResumePlay();
			break;
		case STATE_SEEKBAR_STOPPED:
			setupResumePlay();
			break;
		}
	}
	
	public void setupToPlay() {
		setElementsForState(1);
		currentState = 1;
		int size;
		if (mPlayer != null) {
			mPlayer = null;
		}
		
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);

		try {
			// The note is opened by name from the app's internal files directory.
			String fullPath = mainContext.getFilesDir().getAbsolutePath() + "/" + fileName;
			File audioFile = new File(fullPath);
			FileInputStream sourceFile = new FileInputStream(audioFile);
			FileDescriptor fd = sourceFile.getFD();
			mPlayer.setDataSource(fd);
			mPlayer.prepare();
			// prepare() is synchronous, so the duration is known at once and can size the seek
			// bar; a 12.5 second note gives a maximum of 12500.
			fileLength = mPlayer.getDuration();
			size = Integer.valueOf(fileLength);
			seekBar.setMax(size);
			
		} catch (IllegalStateException e) {
			
		} catch (IOException e) {
			// An IOException ends the method here, before a timer is scheduled, so no tick runs.
			return;
		}
		if (timer != null) {
			timer = null;
		}
		timer = new Timer();
		// Timer runs its task on its own background thread, so view updates are posted with
		// runOnUiThread; the first run is immediate, then every 1000 ms, and each run calls
		// start() again on the same player.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mPlayer.start();
				runOnUiThread(updateTimeDisplay);
			}
			
		}, 0, 1000);
	}
	
	public void setupPlaying() {
		setElementsForState(0);
		play.setImageResource(android.R.drawable.ic_media_play);
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		// The player is stopped and released only if it reports playing.
		if (mPlayer.isPlaying() == true) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			remainingTime = null;
		}
		currentState = 2;
	}
	
	public void setupStoppedPlaying() {
		// State 3 sends the next tap to setupResumePlay.
		currentState = 3;
		setElementsForState(2);
		play.setImageResource(android.R.drawable.ic_media_play);
		if (timer != null) {
			timer.cancel();
			timer.purge();
			// The pause happens only when a timer exists, since a timer is created only once
			// playback has started.
			mPlayer.pause();
		}
	}
	
	public void setupResumePlay() {
		currentState = 2;
		setElementsForState(3);
		
		// The paused timer was cancelled but kept, and a cancelled Timer cannot schedule again, so
		// a new one is created below.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mPlayer.start();
				runOnUiThread(updateTimeDisplay);
			}
			
		}, 0, 1000);
	}
	
	/**
	 * Takes a display state, not currentState: 0 idle, 1 first start, 2 stopped or paused, 3
	 * resumed; only 0 and 1 change visibility and orientation.
	 */
	public void setElementsForState(int state) {
		switch (state) {
		case 0: // Idle
			timeLeft.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			noteTitle.setText(displayName);
			play.setImageResource(android.R.drawable.ic_media_play);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1: // Initial start
			// Locks the screen to whichever orientation is current while playing; case 0 hands it
			// back to the sensor.
			setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			play.setImageResource(android.R.drawable.ic_media_pause);
			noteTitle.setText("Playing: " + displayName);
			timeLeft.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			remainingTime = "   seconds left.";
			timeLeft.setText(remainingTime);
			break;
		case 2: // Stopped
			play.setImageResource(android.R.drawable.ic_media_play);
			noteTitle.setText("Stopped: " + displayName);
			break;
		case 3: // Resumed
			play.setImageResource(android.R.drawable.ic_media_pause);
			noteTitle.setText("Playing: " + displayName);
			// This text is replaced by the countdown at the next tick, which runs right after
			// setupResumePlay schedules it.
			remainingTime = " " + (int)(mPlayer.getCurrentPosition()/1000) + " seconds left.";
			timeLeft.setText(remainingTime);
			
			break;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The widget reset happens only when a timer is present, while the player is released in
		// both cases.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			currentState = 0;
			setElementsForState(0);
			remainingTime = null;
			seekBar.setProgress(0);
		}
		mp.release();
		remainingTime = null;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
           if(keyCode == KeyEvent.KEYCODE_BACK)
           {
        	   // The timer is cancelled before the player is released, so no later tick calls
        	   // start() on the released player.
        	   if (timer != null) {
        		   timer.cancel();
        		   timer.purge();
        		   timer = null;
        	   }
        	   
        	   if (mPlayer != null) {
        		   mPlayer.release();
        		   mPlayer = null;
        	   }
        	   
        	   // Because currentState is static, it is reset here so the next opening starts idle.
        	   currentState = 0;
        	   remainingTime = null;
        	   seekBar = null;
        	   
               this.finish();
           }
           // Consumes only Back; other keys go to the default handling.
           return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	private Runnable updateTimeDisplay = new Runnable() {
		@Override
		public void run() {
			int timePassed = mPlayer.getCurrentPosition();
			if (timePassed < fileLength) {
				remainingTime = null;
				
				// Integer division gives whole seconds: fileLength 12500 and position 3000 give
				// (12500 - 3000) / 1000 = 9, shown as " 9 seconds left.".
				remainingTime = " " + (int)((fileLength - mPlayer.getCurrentPosition())/1000) + " seconds left.";
				
				timeLeft.setText(remainingTime);
				currentState = 2;
				// Progress is in milliseconds to match the seek bar maximum, and since fromUser is
				// false here, onProgressChanged does not seek.
				seekBar.setProgress(mPlayer.getCurrentPosition());
			} else {
				// Once the position reaches the duration, ticking stops; if the player still
				// reports playing, it is stopped and released and the screen returns to idle.
				currentState = 0;
				timer.cancel();
				timer.purge();
				if (mPlayer.isPlaying() == true) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					setElementsForState(0);
					remainingTime = null;
					seekBar.setProgress(0);
					
					if (timer != null) {
						timer = null;
					}
				}
			}
		}
	};

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			setElementsForState(0);
			currentState = 0;
			mp.release();
			remainingTime = null;
			break;
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		case 700:
		case 800:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			setElementsForState(0);
			currentState = 0;
			mp.release();
			remainingTime = null;
			break;
		}
		// Returning false from onError tells MediaPlayer the error was not handled, so it goes on
		// to call onCompletion.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Only user drags seek; progress is already in milliseconds, so it passes straight to
			// seekTo.
			mPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// setupStoppedPlaying then overwrites this with 3, and either value sends the next tap to
		// setupResumePlay.
		currentState = 4;
		setupStoppedPlaying();
		setElementsForState(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mPlayer.getCurrentPosition();
		// Refreshes the countdown for the new position while playback stays paused until the next
		// tap.
		remainingTime = " " + (int)((fileLength - mPlayer.getCurrentPosition())/1000) + " seconds left.";
		timeLeft.setText(remainingTime);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the seek bar's own handling.
		return false;
	}
}
