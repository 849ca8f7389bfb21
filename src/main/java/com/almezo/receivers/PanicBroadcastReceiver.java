package com.almezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.almezo.app.gps.PositionData;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;
import com.almezo.util.SoundManager;
import com.almezo.util.TableObjects.SafetyConfig;

import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each screen on or off event counts as one tap of the panic combo. Enough quick taps, then a
 * confirming tap after the long vibration, send the help message.
 */
public class PanicBroadcastReceiver extends BroadcastReceiver {
	private PanicCombo panicCombo;
	
	private class PanicCombo {

		private int comboCount;

		/**
		 * A value of -1 means "not set". The elapsed-time helpers return 0 for it, so the first
		 * tap of a combo never counts as timed out.
		 */
		private long firstTriggerMs = -1, lastTriggerMs = -1, phase2Start = -1;
		/**
		 * Phase 1 counts taps, phase 2 waits for the confirming tap, and 666 means panic is
		 * already sent. In that last state every further trigger is ignored until the combo is
		 * reset.
		 */
		private int phase = 1;
		private Vibrator v;
		private int phase2VibrateTime = 5000; //Time to vibrate for phase 2 (then wait for acceptance)
		private int phase2ConfWindow = 3000; //Time to allow for user to tap
		private int phase2ErrorCount = 0;
		private int numForPhase2 = 5; //Num times user must tap before entering phase 2
		private ScheduledThreadPoolExecutor threadPoolExecutor;
		private Context myCtx;

		public PanicCombo (Context ctx) {
			myCtx = ctx;
			v = (Vibrator) myCtx.getSystemService(Context.VIBRATOR_SERVICE);
			resetCombo();
		}

		//Gets the time passed since the last phase 1 button was tapped
		private long msSinceLastComboPress() {
			if (lastTriggerMs == -1)
				return 0;
			else
				return new Date().getTime() - lastTriggerMs;
		}

		//Gets the time passed since phase2 started (phase2 vibrate)
		private long msSincePhase2Start() {
			if (phase2Start == -1)
				return 0;
			else	
				return new Date().getTime() - phase2Start;
		}

		//Event generated on each screen on/off
		private void trigger() {
			// Once panic mode is entered, only the delayed help task leaves it, by calling
			// resetCombo.
			if (phase == 666) { //Panic
				return;
			}
			Log.v("PANIC!", "Triggered! Combo: "+comboCount+". Diff: "+msSinceLastComboPress()+". Phase: "+phase);
			if (firstTriggerMs == -1) {
				firstTriggerMs = new Date().getTime();
			}

			//Check if we have timed out
			if (phase == 1) {
				// A gap of more than 2s between taps drops the combo. The tap that arrived late is
				// not counted either, so the user starts again from zero.
				if (msSinceLastComboPress() > 2000) {
					resetCombo();
					return;
				}
			} else if (phase == 2) {
				Log.v("PANIC!", "Phase 2. tiSiSt: "+msSincePhase2Start()+". vibTime: "+phase2VibrateTime);
				// The confirming tap is only accepted after the 5s vibration ends and before the
				// 3s window closes, so between 5000 and 8000 ms after phase 2 starts. A tap any
				// later resets the combo.
				if (msSincePhase2Start() > phase2VibrateTime) {
					Log.v("PANIC!", "Triggered after vibrate time: "+msSincePhase2Start());
					Log.v("PANIC!","CANCELLING1");
					v.cancel();
					if (msSincePhase2Start() < phase2VibrateTime + phase2ConfWindow) {
						//Vibrate accepted signal
						long[] mVibratePattern = new long[]{0, 50,250, 50,250, 50,250, 50};
						v.vibrate(mVibratePattern, -1);
						triggerComboComplete(); 
					} else {
						resetCombo();
					}
				} else {
					//Error. vibrate for more...
					v.vibrate(phase2VibrateTime - msSincePhase2Start());
					phase2ErrorCount++;
					Log.v("PANIC!","Error count: "+phase2ErrorCount);
					if (phase2ErrorCount > 2) {
						Log.v("PANIC!","CANCELLING2");
						v.cancel();
						resetCombo();
					}
				}
				// Phase 2 taps never reach the tap counter below.
				return;
			}
			
			lastTriggerMs = new Date().getTime();

			//In phase 1
			comboCount++;
			// The check uses == rather than >=, so phase 2 starts only on the exact tap count.
			if (comboCount == numForPhase2) {
				triggerSecondComboPhase();
			}
		}

		//Method called to initiate 2nd combo phase
		synchronized private void triggerSecondComboPhase() {
			// This guard keeps phase 2 from starting twice.
			if (phase != 1)
				return;

			phase2Start = new Date().getTime();
			Log.v("PANIC!","Entering Phase 2");

			phase = 2;
			phase2ErrorCount = 0;

			v.vibrate(phase2VibrateTime);
		}

		//Method called to initiate call for help
		synchronized private void triggerComboComplete() {
			if (phase != 2)
				return;

			SafetyConfig safetyConfig = SharedInstance.getSafetyConfig();
			if (safetyConfig.isTestMode()) {
				Log.v("PANIC!","TEST MODE: HELP ME!");
				SoundManager.playSound(7, 1);
				resetCombo();
			} else {
				Log.v("PANIC!","HELP ME!");
				// Leaving phase 666 blocks any further triggers while the message is pending. Test
				// mode skips this and resets straight away.
				phase = 666; //Set to panic mode so we don't receive another one
				// Request gps location
				SharedInstance.fireThread  (ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue());

				final String panicMsg = safetyConfig.getPanicMessage();
				// The triggered flag is saved before the message goes out, and it is cleared only
				// after the send succeeds.
				safetyConfig.setPanicTriggered(true);
				safetyConfig.save();

				// A new single-thread executor is made for each real panic.
				threadPoolExecutor = new ScheduledThreadPoolExecutor(1);
				scheduleHelpMessage(safetyConfig.getEmailContactList(), panicMsg);
			}
		}

		/**
		 * This schedules itself again every 15s for as long as no position is known, so it keeps
		 * retrying with no limit.
		 */
		public void scheduleHelpMessage(final String[] emails, final String panicMessage) {
			//Wait for 15s before calling out (to ensure we have valid GPS coords)!
			//Without a known position, check again after another 15s
			threadPoolExecutor.schedule(new Runnable(){
					public void run(){ String panicMsg = panicMessage;

					PositionData pos = SharedInstance.getLastKnownPosition();
					if (pos == null) {
						scheduleHelpMessage(emails, panicMsg);
					} else {
						//We have a previous gps location

						//Create location message
						long diffMins = AlmezoDateTime.diffMs(pos.getTimestamp(), new Date())/  (1000*60);
						panicMsg += "\n\nSent at: "+AlmezoDateTime.generateTimeStamp()+".Last known location "+diffMins+" mins ago: "+
						"https://maps.google.com/maps?q="+pos.getLatitute()+","+pos.getLongitude();

						//Concatenate emails to string
						String toEmails = "";
						// The addresses are joined with commas. Empty entries still add a
						// separator.
						for (String email : emails) {
							if (!toEmails.equals(""))
								toEmails += ",";
							toEmails += email;
						}
	
						//If we have valid emails, send them
						if (!toEmails.equals(""))
							SharedInstance.sendEmailMessage(toEmails, panicMsg);

						SafetyConfig b = SharedInstance.getSafetyConfig();
						b.setPanicTriggered(false);
						b.save();

						resetCombo();
					}
				}
			}, 15, TimeUnit.SECONDS);
		}
		 
		//Reset the key press combo
		private void resetCombo() {
			phase = 1;
			phase2Start = -1;
			firstTriggerMs = -1;
			lastTriggerMs = -1;
			comboCount = 0;
			// Higher sensitivity means fewer taps are needed: taps = ceil((120 - sensitivity) /
			// 10). A sensitivity of 100 gives 2 taps, and 0 gives 12. A sensitivity of 120 or more
			// gives 0 or fewer, which the == check in trigger never reaches.
			numForPhase2 = 120 - SharedInstance.getSafetyConfig().getSensitivity();
			numForPhase2 = (int) Math.ceil((double)numForPhase2/10.0);
			Log.v("Panic","NumForPhase2 set: "+numForPhase2);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String intentAction = intent.getAction();
		// Only screen on and off actions drive the combo. Any other action is ignored.
		if (intentAction.equals(Intent.ACTION_SCREEN_ON) || intentAction.equals(Intent.ACTION_SCREEN_OFF )) {

			if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {
				SharedInstance.setInBackgroundMode(true);
			}

			SafetyConfig safetyConfig = SharedInstance.getSafetyConfig();
			// The combo is still counted in test mode even when panic is disabled.
			if (!safetyConfig.isPanicEnabled() && !safetyConfig.isTestMode()) {
				return;
			}

			// The combo state lives in this receiver instance, so it only lasts across events if
			// the same receiver object stays registered.
			if (panicCombo == null) {
				panicCombo = new PanicCombo(context);
			}
			panicCombo.trigger();
		}
	}
}
