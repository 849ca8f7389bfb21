/*
 * Runs a background thread that takes unsent rows bound for the consumer server from the
 * MessageQueue table, one at a time, posts each over HTTP and passes the reply to a
 * ResponseHandler. The outer class owns a timer that posts "FIRE" to the child thread's Handler
 * every 5 seconds. The child's Looper handles FIRE, STOP, RESET_MESSAGE and REQUEST_GPS_REFRESH,
 * and relays other messages to the BackgroundService. The child Handler is static and is set only
 * once the child thread runs, so a fire or purge request made before then does nothing. A pass
 * over the queue may sleep on the looper thread for up to an hour; breakSleep wakes it by
 * interrupting that timed wait.
 */
package com.almezo.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.db.DatabaseManager;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.HandlerAction;
import com.almezo.enumerations.PendingShutdownAction;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.services.BackgroundService;
import com.almezo.util.AlmezoHttp;
import com.almezo.util.Log;
import com.almezo.util.MessageDroppedException;
import com.almezo.util.MessageGenerator;
import com.almezo.util.MessageObject;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ConsumerThreadHandler {
	private static final String tag = "ConsumerThread";
	/**
	 * Calls fireHandler every 5000 ms, starting at once; shutdown cancels it and sets it to null.
	 */
	private Timer timer = new Timer();
	/**
	 * Set when a FIRE is posted and cleared by any message the child handles or by breakSleep, so
	 * the timer queues no extra FIRE while the child is busy or asleep.
	 */
	private boolean isPendingFire = false;
	private ConsumerChildThread childThread;
	/**
	 * Static, so all instances share them; mChildHandler is assigned inside the child's run, on
	 * that thread.
	 */
	private static Handler mMainHandler, mChildHandler;
	
	public ConsumerThreadHandler(Context context) {
		// The main handler ignores every message it receives.
		mMainHandler = new Handler() {
			public void handleMessage(Message message) {
			
			}
		};
		
		childThread = new ConsumerChildThread(context);
		childThread.setName("ConsumerChild");
		childThread.start();
		
		// The first run has zero delay, so it may happen before mChildHandler exists; fireHandler
		// then posts nothing.
		timer.scheduleAtFixedRate(new TimerTask() {
		    @Override
		    public void run() {
		        fireHandler();
		    }
		}, 0, 5000);
	}
	
	/**
	 * The timer is cancelled first so no new FIRE arrives; STOP waits behind any messages already
	 * queued and quits the looper when it is reached.
	 */
	public void shutdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		Message msg = mChildHandler.obtainMessage();
		msg.obj = "STOP";
		mChildHandler.sendMessage(msg);
	}
	
	/**
	 * When false, an empty queue alone no longer makes the thread sleep, and a current sleep is
	 * interrupted.
	 */
	public void setShouldSleep(boolean sleep) {
		Log.v(tag, "Should sleep " + (sleep ? "true" : "false") + " thread is " + (childThread == null ? "NULL" : "NOT NULL"));
		if (childThread != null) {
			childThread.shouldSleep = sleep;
			
			if (!sleep) breakSleep();
		}
	}
	
	/**
	 * Only a thread in TIMED_WAITING, that is inside sleep in checkMessageQueue, is interrupted;
	 * the pass then returns and the next FIRE starts processing again.
	 */
	public void breakSleep() {
		isPendingFire = false;
		Log.v(tag, "trying to breakSleep. thread is " + (childThread == null ? "NULL" : "NOT NULL") + " and is: " + childThread.getState().toString());
		
		if (childThread != null && childThread.isAlive()) {
			if (childThread.getState() == Thread.State.TIMED_WAITING) {
				childThread.interrupt();
			}
		}
	}
	
	public void fireHandler() {
		if (mChildHandler != null) {
			if (!isPendingFire) {
				isPendingFire = true;
				Message message = mChildHandler.obtainMessage();
				message.obj = "FIRE";
				mChildHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * No branch in the child handler matches this string, so it reaches the final branch and goes
	 * to the service as an alert.
	 */
	public void handlerPurgeMessages() {
		if (mChildHandler != null) {
			Message message = mChildHandler.obtainMessage();
			message.obj = "PURGE_MESSAGES";
			mChildHandler.sendMessage(message);
		}
	}
	
	class ConsumerChildThread extends Thread {
		private static final String child_tag = "ConsumerThread";
		private boolean haveSentLogonRequest = false;
		private ResponseHandler handler;
		/**
		 * Longest sleep when there is nothing to do: one hour in milliseconds (3,600,000).
		 */
		private long timeToSleep = (1000 * 60 * 60);
		/**
		 * The message in flight; its send time drives the 20-second resend check while an alert is
		 * shown.
		 */
		private MessageObject currentMessage;
		private ArrayList<MessageObject> currentMessageQueue = new ArrayList<MessageObject>();
		private BackgroundService mActivity;
		private boolean shouldSleep = true;

		public ConsumerChildThread(Context current) {
			mActivity = (BackgroundService)current;
		}
		
		public void run() {
			// The looper must be prepared before the Handler is built so that the handler binds to
			// this thread.
			Looper.prepare();
			currentMessage = null;
			mChildHandler = new Handler() {
			     public void handleMessage(Message msg) {
			    	 
			    	 //if we got a standard message, just send it directly to the parent
			    	Log.v(tag, "HandlingMessage. Msg: " + msg.what + " arg1:" + msg.arg1 + " arg2:" + msg.arg2 + " obj:" + msg.obj);
			     	//we don't care if this is true or not
			    	isPendingFire = false;
			    	 
			     	// These codes go to the service as a copy, because the framework recycles the
			     	// original after handleMessage returns.
			     	if (msg.what == BackgroundService.MSG_FIRE_THREAD || msg.what == BackgroundService.MSG_ALERT_MAIN || msg.what == BackgroundService.MSG_TABLE_UPDATED || msg.what == BackgroundService.MSG_SHOW_NOTIFICATION) {
			     		Message toPass = Message.obtain();
			     		toPass.what = msg.what;
		    			toPass.arg1 = msg.arg1;
		    			toPass.arg2 = msg.arg2;
		    			toPass.obj = msg.obj;
		    			toPass.setData(msg.getData());
		    			
		    			mActivity.handleThreadMessage(toPass);
		    			
			     		return;
			     	}
			     	 
			     	 if (msg.obj != null && msg.obj.equals("FIRE")) {
			     		checkMessageQueue();
			     	 } else if (msg.obj != null && msg.obj.equals("STOP")) {
						 // Quitting makes Looper.loop return, which ends run and the thread.
						 Looper.myLooper().quit();
			     	 } else if (msg.obj != null && msg.obj.equals("RESET_MESSAGE")) {
			     		//pretend we don't have a message
			     		currentMessage = null;
			     		
			     		//start processing again
			     		checkMessageQueue();
			     	} else if (msg.obj != null && msg.obj.equals("REQUEST_GPS_REFRESH")) {
			     		//ask the GPS thread for a location refresh
			     		Message gpsResponse = Message.obtain((Handler)null, BackgroundService.MSG_FIRE_THREAD);
			     		gpsResponse.arg1 = ThreadIdentifier.GPSThread.intValue();
			     		gpsResponse.arg2 = GPSAction.RESET.intValue();
			     		gpsResponse.obj = "REQUEST_GPS_REFRESH";
			     		mActivity.handleThreadMessage(gpsResponse);
			     	 } else {
						 if (msg.obj == null) {
							 Log.v(tag, "Null message object...");
							 return;
						 }
			     	 	
			     	 // Other text becomes a main-thread alert: a PERFORM_ACTION message keeps its
			     	 // object, anything else is wrapped in a map under the key "message".
			     	 Message msgToSend = Message.obtain(null, BackgroundService.MSG_ALERT_MAIN);
			     	 if (msg.arg1 == HandlerAction.PERFORM_ACTION.intForHandlerAction()) {
			     		msgToSend.arg1 = msg.arg1; //we need to know what type of message this is
			    	 	msgToSend.obj = msg.obj;
			     	 } else {
						 msgToSend.arg1 = HandlerAction.SHOW_MESSAGE.intForHandlerAction(); //we need to know what type of message this is
						 HashMap entry = new HashMap();
						 entry.put("message", msg.obj.toString());
						 msgToSend.obj = entry;
					 }

			    		 mActivity.handleThreadMessage(msgToSend);
			     	 }
			     	 
			     	 Log.v(tag, "MessageHandled");
			     }
			};
			// Built after mChildHandler is assigned, so the ResponseHandler gets a handler that is
			// not null.
			this.handler = new ResponseHandler(mChildHandler,mActivity);
			Looper.loop();
		}//end run
		
		private void checkMessageQueue() {
			String thisDeviceId = SharedInstance.getDeviceID();
			String thisPassword = SharedInstance.getPassword();
			
			try {
				// While an alert is shown, sending pauses. If the queue is marked as processing
				// and the current send began more than 20 s ago, the flag is cleared and the send
				// retried: sent at 12:00:00 and checked at 12:00:21 gives 21 > 20.
				if (SharedInstance.isDisplayingAlert() && currentMessage != null && currentMessage.messageSendTime != null) {
					Date now = new Date();
					
					// Integer division truncates to whole seconds.
					long secondsSinceSendAttempt = (now.getTime() - currentMessage.messageSendTime.getTime()) / (1000);
					
					if (SharedInstance.isProcessingQueue() && secondsSinceSendAttempt > (20)) {
						SharedInstance.setProcessingQueue(false);
						sendMessage();
					}
					
					Log.v(tag, "We're displaying an alert!");
					
					return;
				}
			} catch(NullPointerException npE) {
				
			}
			
			if (!SharedInstance.checkDataBase()) {
				return; //we do need a db
			}
			
			
			long timeNow = new Date().getTime();
			
			// Only unsent rows (sendStatus 0) for the consumer server, oldest key first.
			String sql = "SELECT * FROM MessageQueue WHERE sendStatus = 0 AND destination = " + Server.CONSUMER.getServerInt() + " ORDER BY messagePK ASC";
			Cursor cur = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
			
			boolean networkConnected = Tools.haveNetwork(mActivity);
			boolean queueCanProcess = SharedInstance.canMessageQueueProcess();
			
			// Sleeps if the queue is empty and sleeping is allowed, if processing is blocked, or
			// if there is no network. While asleep the looper handles no messages.
			if(((cur.getCount() < 1 && shouldSleep) || !queueCanProcess || !networkConnected)) {
				Log.v(tag, "Wants to sleep. Msgs: " + cur.getCount() + " shouldsleep: " + shouldSleep + " queueCanProcess: " + queueCanProcess + " networkConnected: " + networkConnected);
				try {
					long thisTimeToSleep = this.timeToSleep;
					
					// Sleep length is the smaller of one hour and the time until the next
					// scheduled run: a run due in 90 s gives 90,000 ms, and 500 ms is raised to
					// 10,000.
					long nextProcess = SharedInstance.getMsgQueueNextProcess().getTime();
					if (nextProcess > timeNow) {
						
						long diff = nextProcess - timeNow;
						
						if (Math.abs(diff) < thisTimeToSleep) thisTimeToSleep = Math.abs(diff);
					}
					
					if (thisTimeToSleep <= 1000) thisTimeToSleep = 10000; //getting really close to time to run
					
					cur.close();
					sleep(thisTimeToSleep);
				} catch (InterruptedException e) {
					Log.v(tag, "Interupted");
				}
				
				cur.close();
				
				return;
			}
			
			if(cur.getCount() > 0 && cur.moveToFirst()) {
				boolean foundGoodMsg = false;
				Log.v(tag, "Have messages: " + cur.getCount());
				// Each pass through the body ends in a return or break, so a call handles only the
				// oldest row.
				while(!foundGoodMsg) {
					if (cur.getPosition() == cur.getCount()) {
						cur.close();
						return;
					}
					
					// A retryPeriod above 3 means the row is given up: a password failure goes to
					// the generator's handler, and anything else is marked -1 and logged as a
					// dropped message.
					if ((Integer.parseInt(cur.getString(cur.getColumnIndex("retryPeriod"))) > 3)) {
						//msg has tried its best... we're dropping it
						if (cur.getString(cur.getColumnIndex("failureReason")).equals("Invalid Password")) {
							MessageGenerator.handlePasswordError(cur);
						} else {

							String query = "UPDATE MessageQueue SET sendStatus = -1 WHERE messagePK = " + cur.getString(cur.getColumnIndex("messagePK"));

							ArrayList<String> statements = new ArrayList<String>();
							statements.add(query);
							new DatabaseManager().processTransactions(statements);

							String message = cur.getString(cur.getColumnIndex("message"));
							MessageDroppedException mdE = new MessageDroppedException();
							mdE.setMessageContent(message);
							mdE.setStackTrace(new StackTraceElement[] { new StackTraceElement(tag, "ProcessMessage", "ConsumerThreadHandler.java", 358)});
							Crashlytics.logException(mdE);

							currentMessage = null;
						}
						
						cur.close();
						
						return;
					}
					
					
					// A placeholder row blocks the queue. If its owner is a local user, processing
					// pauses; otherwise that owner is queued for logon before pausing.
					String messageStatus = SharedInstance.decodeString(cur.getString(cur.getColumnIndex("message")));
					
					if(messageStatus.contains("<Placeholder>")) {
						String placeholder_str = messageStatus;
						// Only the text after the last NUL character is parsed as XML, which drops
						// any padding at the start.
						int lastSlash = placeholder_str.lastIndexOf("\0");
						String padding = ""; //remove padding at beginning
						XmlTree placeholder_xt;
						if (lastSlash != -1) {
						    padding = placeholder_str.substring(lastSlash+1);
						    placeholder_xt = new XmlTree(padding);
						} else {
						     placeholder_xt = new XmlTree(placeholder_str);
						}
						
						String messageOwnerId = placeholder_xt.getNodeValue("/Placeholder/Owner");
						String messageOwnerPassword = placeholder_xt.getNodeValue("/Placeholder/OwnerPassword");
						UserContext user = new UserContext(messageOwnerId, messageOwnerPassword);
						
						String checkerId = SharedInstance.getCheckerUser() != null ? SharedInstance.getCheckerUser().getDeviceId() : null;
						String secId = SharedInstance.getSecondaryUser() != null ? SharedInstance.getSecondaryUser().getDeviceId() : null;
						
						if (messageOwnerId.equals(SharedInstance.getDeviceID()) || messageOwnerId.equals(checkerId) || messageOwnerId.equals(secId)) {
							Log.v("LOGON-MONITOR", "LOGON-MONITOR - PAUSING CONSUMER DUE TO PH: " + messageOwnerId);
							cur.close();
							return;
						}
						
						SharedInstance.queueReceive(user); //make sure this guy is logged in
						
						Log.v("LOGON-MONITOR", "LOGON-MONITOR - QUEUE-R + PAUSING CONSUMER DUE TO PH: " + messageOwnerId);
						
						cur.close();
						
						return;
					}
					
					Log.v("LOGON-MONITOR", "LOGON-MONITOR - CONSUMER - MESSAGE PROCESSING");
					currentMessage = new MessageObject(cur);
					// Records the start of this send for the 20-second check above.
					currentMessage.messageSendTime = new Date();
					foundGoodMsg = true;

					break;
				}
				
				
				if (currentMessage.messageType.equals("Logon")) {
					haveSentLogonRequest = true;
				}


					sendMessage();
				
				cur.close();
			}
			
			else if (thisDeviceId != null && !thisDeviceId.equals("") && thisPassword != null && !thisPassword.equals("")) {
				Log.v(tag, "No messages to send");
				
				cur.close();
				
				//Check and make sure we don't have more than 500 messages! Purge older ones if needed
				cur = new Cursor(SharedInstance.getDb().rawQuery("SELECT messagePK FROM MessageQueue", null));
				
				if (cur.getCount() > 500) {
					Log.v(tag, "More than 500 messages, deleting...");
					
					cur.moveToLast();
					
					// Keeps rows within 400 keys of the last returned row: if its key is 1200,
					// rows with keys below 800 are deleted.
					int toDelete = Integer.parseInt(cur.getString(cur.getColumnIndex("messagePK"))) - 400;
					
					String query = "DELETE FROM MessageQueue WHERE messagePK < " + toDelete;
					
					ArrayList<String> statements = new ArrayList<String>();
					statements.add(query);
					new DatabaseManager().processTransactions(statements);
					
				}
				
				cur.close();
			}
			
			cur.close();
			
			// Reached only when the pass did not sleep or return early, and then reports the COMMS
			// part of a pending shutdown as done.
			if (SharedInstance.isPendingShutdown()) SharedInstance.completePendingShutdownAction(PendingShutdownAction.COMMS);
		}//end checkMessageQueue
		
		//this is where we actually send the message
		public void sendMessage() {
			// Empty text, "(null)" text or no destination is reported as a failure through the
			// ResponseHandler, with no HTTP call.
			if (currentMessage == null || currentMessage.message == null || currentMessage.message.equals("") || currentMessage.message.equals("(null)") || currentMessage.destination == null) {
				messageFailure("Null Message");
				return;
			}
			
			// The post is synchronous, so the looper is blocked until the reply comes back.
			String responseOfWhatWeReallyWant = AlmezoHttp.postMessage(currentMessage);
			
			handler.handleResponse(currentMessage, responseOfWhatWeReallyWant); //Send to ResponseHandler.java
			
			return;
		}
		
		private void messageFailure(String reason){
			handler.messageFailure(currentMessage, reason);
			return;
		}//end for messageFailure
	}
}
