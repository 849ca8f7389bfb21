/*
 * Runs a background worker that sends queued outgoing messages and polls for incoming ones, driven
 * by a timer. A Timer sends a "FIRE" message to the worker thread's Looper every 5 seconds, and
 * isPendingFire keeps at most one timer FIRE waiting at a time. The worker reads unsent
 * MessageQueue rows in primary-key order and posts one message per check through AlmezoHttp,
 * passing the reply to a ResponseHandler. When there is nothing to do, the worker sleeps inside
 * the handler for up to the poll interval, and breakSleep interrupts that sleep. Other message
 * codes and strings are forwarded to the BackgroundService.
 */
package com.almezo.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.almezo.app.db.DatabaseManager;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.HandlerAction;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.services.BackgroundService;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoHttp;
import com.almezo.util.AlmezoXml;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.MessageObject;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ProducerThreadHandler {
	private Handler mChildHandler;
	private ProducerChildThread childThread;
	/**
	 * Set by fireHandler and cleared when the worker starts handling any message or when
	 * breakSleep runs, so a FIRE can't pile up behind a long sleep.
	 */
	private boolean isPendingFire = false;
	/**
	 * Stays null until the first poll, which lets checkMessageQueue poll at once on the first
	 * check that finds no queued messages.
	 */
	public Date lastPollTime;
	private static final String tag = "Timecard ProducerThread";
	
	private Timer timer;
	
	private Handler mMainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			
		}
	};
	
	/**
	 * The context must be a BackgroundService, because the worker casts it. Timer ticks that come
	 * before the worker's run has created mChildHandler are dropped by fireHandler.
	 */
	public ProducerThreadHandler(Context activity){
		timer = new Timer();
		childThread = new ProducerChildThread(activity);
		childThread.setName("ProducerChild");
		childThread.start();
		
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() { fireHandler(); }
		}, 0,5000);
	}
	
	public void setShouldSleep(boolean sleep){
		Log.v("ProducerThread","Should sleep " + (sleep ? "true" : "false") + " thread is " + (childThread == null ? "NULL" : "NOT NULL" ));
		if (childThread!= null) {
			childThread.shouldSleep = sleep;
			if (!sleep)
				breakSleep();
		}
	}
	
	/**
	 * Clears the pending flag first so the next timer tick can queue a fresh FIRE once the sleep
	 * is cut short.
	 */
	public void breakSleep(){
		isPendingFire = false;
		
		Log.v("ProducerThread","trying to breakSleep. thread is " + (childThread == null ? "NULL" : "NOT NULL") + " and is: " + childThread.getState().toString());
		if (childThread!= null && childThread.isAlive()) {
			// Only the TIMED_WAITING state, which Thread.sleep in checkMessageQueue causes, is
			// interrupted. Otherwise the interrupt flag would stay set and make the next sleep
			// throw at once.
			if (childThread.getState() == Thread.State.TIMED_WAITING)
				childThread.interrupt();
		}
	}
	
	/**
	 * This relies on the worker having already created mChildHandler. STOP quits its Looper, which
	 * ends the thread.
	 */
	public void shutdown(){
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		
		Message msg = mChildHandler.obtainMessage();
		msg.obj = "STOP";
		mChildHandler.sendMessage(msg);
	}
	
	public void fireHandler(){
		if (mChildHandler != null){
			if (!isPendingFire){
				isPendingFire = true;

				Message msg = mChildHandler.obtainMessage();
				msg.obj = "FIRE";
				mChildHandler.sendMessage(msg);
			}
		}
	}
	
	public void handlerPurgeMessages(){
		if (mChildHandler != null){
			Message msg = mChildHandler.obtainMessage();
			msg.obj = "PURGE_MESSAGES";
			mChildHandler.sendMessage(msg);
		}
	}
	
	class ProducerChildThread extends Thread{
		private static final String child_tag = "ProducerChildThread";
		private BackgroundService mActivity;
		private MessageObject currentMessage;
		private ResponseHandler handler;
		/**
		 * When false, an empty queue no longer makes the worker sleep, so each FIRE goes on to the
		 * polling branch.
		 */
		private boolean shouldSleep = true;
		private int minPollSecs = 60;
		/**
		 * Seconds between receive polls, never below minPollSecs. For example, a configured value
		 * of 30 becomes 60.
		 */
		private int pollCheck = 60;		
		
		public ProducerChildThread(Context context){
			ConfigTableObject config = SharedInstance.getConfig();
			pollCheck = config.getPollSecs() >= minPollSecs ? config.getPollSecs() : minPollSecs;
			
			mActivity = (BackgroundService)context;
		}
		
		@Override
		public void run(){
			// The Looper must be prepared on this thread before the Handler below is created, so
			// that the Handler dispatches here.
			Looper.prepare();
			
			currentMessage = null;
			
			mChildHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					Looper.myLooper();					
					
					Log.v(child_tag,"ProducerThreadHandlingMessage. Msg what: " + msg.what + " arg1: " + msg.arg1 + " arg2: " + msg.arg2);
					
					// Cleared for every message, so the next timer tick may queue another FIRE
					// even while this one sleeps.
					isPendingFire = false;
					
					// These four codes come from the ResponseHandler or other producers and are
					// copied into a fresh Message, because msg is recycled after handleMessage
					// returns.
					if (msg.what == BackgroundService.MSG_FIRE_THREAD || msg.what == BackgroundService.MSG_ALERT_MAIN || msg.what == BackgroundService.MSG_TABLE_UPDATED || msg.what == BackgroundService.MSG_SHOW_NOTIFICATION) {
						Message repeatMsg = Message.obtain();
						repeatMsg.what = msg.what;
						repeatMsg.arg1 = msg.arg1;
						repeatMsg.arg2 = msg.arg2;
						repeatMsg.obj = msg.obj;
						repeatMsg.setData(msg.getData());
						if (msg.what == BackgroundService.MSG_FIRE_THREAD) {
							if (msg.obj != null)
								repeatMsg.obj = msg.obj;
							if (msg.getData() != null)
								repeatMsg.setData(msg.getData());
						} else {
							repeatMsg.obj = msg.obj;
						}
						mActivity.handleThreadMessage(repeatMsg);
					} else {
						if (msg.obj != null && msg.obj.equals("FIRE")){
							checkMessageQueue();
						} else if (msg.obj != null && msg.obj.equals("STOP")){
							Looper.myLooper().quit();
						} else if (msg.obj != null && msg.obj.equals("RESET_MESSAGE")){
							currentMessage = null;
							currentMessage = new MessageObject();
							checkMessageQueue();
						} else if (msg.obj != null && msg.obj.equals("PURGE_MESSAGES")){
							currentMessage = null;
							currentMessage = new MessageObject();
							
							// Removes only unsent rows (sendStatus 0) addressed to the producer or
							// acknowledger; rows that were sent or dropped stay.
							SharedInstance.execSQL("DELETE FROM MessageQueue WHERE sendStatus = 0 AND (destination = " + Server.PRODUCER.getServerInt() + " OR destination = " + Server.ACKNOWLEDGER.getServerInt() + ")");
						} else if (msg.obj != null && msg.obj.equals("REQUEST_GPS_REFRESH")){
							Message toBackground = Message.obtain(null,BackgroundService.MSG_FIRE_THREAD);
							toBackground.arg1 = ThreadIdentifier.GPSThread.intValue();
							toBackground.arg2 = GPSAction.RESET.intValue();
							toBackground.obj = "REQUEST_GPS_REFRESH";
							mActivity.handleThreadMessage(toBackground);
						} else if (msg.obj != null){
							Message toForeground = Message.obtain(null, BackgroundService.MSG_ALERT_MAIN);
							
							// An action request is passed through unchanged. Any other object is
							// shown as text, wrapped in a map under the "message" key.
							if (msg.arg1 == HandlerAction.PERFORM_ACTION.intForHandlerAction()){
								toForeground.arg1 = msg.arg1;
								toForeground.obj = msg.obj;
							} else {
								toForeground.arg1 = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
								HashMap<String,String> message = new HashMap<String,String>();
								message.put("message", msg.obj.toString());
								toForeground.obj = message;
							}
							
							mActivity.handleThreadMessage(toForeground);

						} else {
							Log.v(child_tag,"Null message object...");
							return;
						}
						
						Log.v(child_tag,"ProducerThreadHandlingMessage - Handled");
					}
				}
			};
			
			handler = new ResponseHandler(mChildHandler,mActivity);
			
			Looper.loop();
		}
		
		/**
		 * Handles one FIRE. It resends a message under an alert, sleeps, sends the oldest eligible
		 * queued message, or polls for incoming data, and it does only one of these per call.
		 */
		private void checkMessageQueue(){
			Cursor messages;
			boolean haveNetwork, queueCanProcess;
			
			String deviceID = SharedInstance.getDeviceID();
			String password = SharedInstance.getPassword();
			
			ConfigTableObject config = SharedInstance.getConfig();
			
			try{
				// While an alert is shown, the queue is not read. The current message is sent
				// again only once more than 20 seconds have passed since messageSendTime.
				if (SharedInstance.isDisplayingAlert() && currentMessage != null && currentMessage.messageSendTime != null) {
					Date today = new Date();

					long delta = today.getTime() - currentMessage.messageSendTime.getTime();
					if (delta / 1000 > 20) sendMessage();
					
					return;
				}
			} catch (NullPointerException npe){
				
			}
			
			if (!SharedInstance.checkDataBase())
				return;
			
			String query = "SELECT * FROM MessageQueue WHERE sendStatus = 0 AND (destination = " + Server.PRODUCER.getServerInt() + " OR destination = " + Server.ACKNOWLEDGER.getServerInt() + ") ORDER BY messagePK ASC";
			messages = new Cursor(SharedInstance.getDb().rawQuery(query,null));
			
			// value is in seconds, not milliseconds
			long elapsed = 0;
			
			Date today = new Date();
			
			if (lastPollTime != null){
				elapsed = (today.getTime() - lastPollTime.getTime()) / 1000;
			}
			
			// A poll interval of 0 means a poll only about once a day instead of the 60-second
			// minimum.
			if (config.getPollSecs() == 0){
				pollCheck = AlmezoDateTime.SECONDS_DAY;
			} else {
				pollCheck = config.getPollSecs() >= minPollSecs ? config.getPollSecs() : minPollSecs;
			}
			
			haveNetwork = Tools.haveNetwork(mActivity);
			queueCanProcess = SharedInstance.canMessageQueueProcess();
			
			// The check elapsed > 0 stops a sleep when lastPollTime is null, so the first check
			// falls through to polling. Lack of network or a queue hold forces a sleep even when
			// messages are waiting.
			if ( (messages.getCount() < 1 && shouldSleep && elapsed < pollCheck && elapsed > 0) || !queueCanProcess || !haveNetwork ){
				Log.v(child_tag,"Wants to sleep. Msgs: " + messages.getCount() + " shouldsleep: " + shouldSleep + " queueCanProcess: " + queueCanProcess + " networkConnected: " + haveNetwork);
				try {
					long currentTimeInMillis = (new Date()).getTime();
					// For example, with pollCheck 60 and elapsed 45 the sleep is 15000 ms, or 4000
					// ms if getMsgQueueNextProcess is 4 s away. A negative or tiny result, such as
					// when elapsed already exceeds pollCheck, becomes 10000 ms.
					long ms = pollCheck - elapsed;
					ms = ms * 1000;
					
					long nextProcess = SharedInstance.getMsgQueueNextProcess().getTime();
					if (nextProcess > currentTimeInMillis){
						if (Math.abs(nextProcess - currentTimeInMillis) < ms){
							ms = Math.abs(nextProcess - currentTimeInMillis);
						}
					}
					
					if (ms <= 1000)
						ms = 10000;
					
					
					messages.close();
					// The sleep blocks this Looper, so timer FIREs and forwarded messages wait
					// until it ends or breakSleep interrupts it.
					Thread.sleep(ms);
				}catch (InterruptedException ie){
					Log.v(child_tag,"ThreadInterrupted");
				}
				return;
			} else if (messages.getCount() > 0 && messages.moveToFirst()){
				Log.v(child_tag,"Found " + messages.getCount() + " messages.");
				
				boolean continueCheck = false;
				
				while (continueCheck == false){
					// Every row was skipped, so nothing is sent on this pass.
					if (messages.getPosition() == messages.getCount())
					{
						messages.close();
						return;
					}
					
					// A logon request after authentication is marked with status 1, so it is not
					// picked up again.
					if ("logon".equals(AlmezoXml.extractElementFromXml("MessageType", messages.getString(messages.getColumnIndex("message")))) && SharedInstance.isAuthenticated()){
						Log.v(child_tag,"Duplicate logon message after already authenticating.  Ditching it.");

						MessageGenerator.markMessageQueueMessage(messages.getString(messages.getColumnIndex("messagePK")), 1);
						messages.moveToNext();
					} else if ("position".equals(AlmezoXml.extractElementFromXml("MessageType", messages.getString(messages.getColumnIndex("message")))) && !SharedInstance.isAuthenticated()){
						messages.moveToNext();
					} else {
						// A message with retryPeriod above 3 is given up on. An "Invalid Password"
						// failure goes to password handling, and any other failure sets sendStatus
						// -1. In both cases the call returns without sending anything.
						if (Integer.parseInt(messages.getString(messages.getColumnIndex("retryPeriod"))) > 3){
							String failureMessage = messages.getString(messages.getColumnIndex("failureReason"));
							
							if (failureMessage.equals("Invalid Password")){
								MessageGenerator.handlePasswordError(messages);
							} else {
								String sql = "UPDATE MessageQueue SET sendStatus = -1 WHERE messagePK = " + messages.getString(messages.getColumnIndex("messagePK"));

								ArrayList<String> dropMessage = new ArrayList<String>();
								dropMessage.add(sql);
								
								DatabaseManager dbm = new DatabaseManager();
								dbm.processTransactions(dropMessage);
								
								currentMessage = null;
							}
							
							messages.close();
							return;
						} else {
							continueCheck = true;
						}
					}
				}
				
				// The cursor now sits on the first row that was not skipped, and that row becomes
				// the message to send.
				currentMessage = new MessageObject(messages);
				
				currentMessage.messageSendTime = new Date();
				sendMessage();

				messages.close();
			} else if (deviceID != null && !deviceID.equals("") && password != null && !password.equals("")) {
				
				// Each receive poll covers the main user, plus the secondary and checker users
				// when their device IDs differ from the main one.
				if (lastPollTime == null){
					SharedInstance.queueReceive();
					UserContext sc = SharedInstance.getSecondaryUser();
					if (sc != null && !sc.getDeviceId().equals(SharedInstance.getDeviceID()))
						SharedInstance.queueReceive(sc);
					
					UserContext checkerContext = SharedInstance.getCheckerUser();
					if (checkerContext != null && !checkerContext.getDeviceId().equals(SharedInstance.getDeviceID())) {
						SharedInstance.queueReceive(checkerContext);
					}
					lastPollTime = new Date();
				} else if (elapsed > pollCheck) {
					SharedInstance.queueReceive();
					UserContext sc = SharedInstance.getSecondaryUser();
					if (sc != null && !sc.getDeviceId().equals(SharedInstance.getDeviceID()))
						SharedInstance.queueReceive(sc);
					
					UserContext checkerContext = SharedInstance.getCheckerUser();
					if (checkerContext != null && !checkerContext.getDeviceId().equals(SharedInstance.getDeviceID())) {
						SharedInstance.queueReceive(checkerContext);
					}
					
					lastPollTime = new Date();
				}
				
				messages.close();
				
				Log.v(child_tag,"no messages");
			}
			
			messages.close();
		}
		
		/**
		 * The message is posted synchronously on this thread, so the Looper is blocked for the
		 * whole HTTP call. An empty, "(null)" or destination-less message is reported to the
		 * ResponseHandler as "Null Message".
		 */
		public void sendMessage(){
			if (currentMessage != null && currentMessage.message != null && !currentMessage.message.equals("") && !currentMessage.message.equals("(null)") && currentMessage.destination != null){
				Log.v("ProducerThread","Sending message: " + currentMessage);
				String response = AlmezoHttp.postMessage(currentMessage);
				handler.handleResponse(currentMessage, response);
			} else {
				messageFailure("Null Message");
			}
		}
		
		private void messageFailure(String message){
			handler.messageFailure(currentMessage, message);
		}
	}
}
