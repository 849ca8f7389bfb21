/*
 * Interprets each server reply to a queued outbound message and applies it to the local database,
 * the shared SharedInstance state and the UI. handleResponse first screens status-only replies
 * (invalid password, TIMEOUT, <Exception/>, <Duplicate/>, <OK/>) and sends them to messageSuccess,
 * messageFailure or duplicateDetected. Other replies are split into a serial number and an XML
 * message, acknowledged the first time that serial is seen, and dispatched by destination device,
 * domain and type. messageSuccess and messageFailure update the MessageQueue row and the
 * queue-wide retry schedule, and both finish by posting RESET_MESSAGE to the thread handler.
 * Attachment segments and a duplicate-detection window live in static fields shared by all
 * instances, while requireGlobalRefresh is set by some table downloads and consumed on a later
 * producer timeout.
 */
package com.almezo.threads;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.almezo.app.R;
import com.almezo.app.TaskSearch;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.objects.Attachment;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.CheckerAuthState;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.GPSTrack;
import com.almezo.enumerations.HandlerAction;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.enumerations.UserState;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.HistoryUpdateAction;
import com.almezo.objects.ServiceMessage;
import com.almezo.objects.Timesheet;
import com.almezo.objects.UserContext;
import com.almezo.services.BackgroundService;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoMD5;
import com.almezo.util.AlmezoXml;
import com.almezo.util.LockManager;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.MessageObject;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;
import com.almezo.util.XmlTree;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Results leave through two channels: threadHandler receives RESET_MESSAGE, GPS refresh,
 * notification and disclaimer alert messages, and SharedInstance receives state changes, SQL and
 * broadcasts. serviceContext is used for string resources and for the resource search broadcast.
 */
public class ResponseHandler {
	private Context serviceContext;
	private static final String tag = "ResponseHandler";
	/**
	 * Buffers Base64 attachment segments across calls and instances, keyed by AttachToType plus
	 * "_" plus Identifier. Each array is sized by the TotalNumber of the first segment seen for
	 * that key, and the entry is removed once every slot is filled and the file has been handled.
	 */
	private static HashMap<String, String[]> attachmentSegmentList = new HashMap<String, String[]>();
	/**
	 * Set when a PopUp reports a stored identifier that differs from this device's Android ID.
	 * While AlmezoDateTime.timeIntervalSinceNow of this date stays under 300 in absolute value,
	 * every reply after the invalid-password check is handled as <Duplicate/>. Null means no
	 * window is open.
	 */
	private static Date flagDuplicateTil = null;
	/**
	 * Set by geofence, rule, job type and LBS control downloads for this device. The next TIMEOUT
	 * on a producer-bound message clears it, refreshes global settings and requests a GPS fix, so
	 * several downloads before that timeout cause a single refresh.
	 */
	private boolean requireGlobalRefresh;
	private Handler threadHandler;
    /**
     * Only stores the two references; nothing is sent until handleResponse or one of the public
     * status methods runs.
     */
    public ResponseHandler(Handler threadHandler, Context serviceContext) {
    	this.threadHandler = threadHandler;
    	this.serviceContext = serviceContext;
    }
    /**
     * Turns any value into a single-quoted SQLite literal with embedded quotes doubled, so it's
     * becomes 'it''s'. A null value passes through String.valueOf first and is therefore written
     * as the text null, not as SQL NULL.
     */
    private static String sqlQuote(Object value) {
    	return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    /**
     * Posts the plain string RESET_MESSAGE to the thread handler. messageSuccess and
     * messageFailure call it on every one of their paths, so the handler hears from each reply
     * they finish.
     */
    private void resetMessage() {
			Message msg = threadHandler.obtainMessage();
			msg.obj = "RESET_MESSAGE";
			threadHandler.sendMessage(msg);
    }
    /**
     * Only the first detection flips the shared duplicate flag, recomputes enablement, sends
     * MSG_ENABLE to the background service and, when a main activity exists, reruns its enabled
     * check. Repeated detections skip all of that, but every call still fails the message with
     * reason Duplicate, which also advances the retry schedule.
     */
    private void duplicateDetected(MessageObject msgObj) {
    	if (!SharedInstance.isDuplicateDeviceID()) {
    		SharedInstance.setDuplicateDeviceID(true);
    		SharedInstance.computeEnabled();
    		SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ENABLE, 1, 0));
    		if (SharedInstance.mainActivity != null) {
	    		// A Handler on the main looper makes mainCheckEnabled run on the UI thread instead
	    		// of the thread calling this method.
	    		Handler h = new Handler(Looper.getMainLooper());
	    		h.post(new Runnable() {

					@Override
					public void run() {
						SharedInstance.mainCheckEnabled();
					}
	    			
	    		});
    		}
    	}
		messageFailure(msgObj, "Duplicate");
    }
    /**
     * Marks a reply as delivered: resolves which user the queued message was sent for, clears the
     * queue-wide retry schedule, sets the row's send status to 1, and queues a receive request
     * only when that user has no unsent producer-bound messages left.
     */
    public void messageSuccess(MessageObject messageObject, UserContext sourceUser) {
    	String deviceId = sourceUser.getDeviceId();
    	// A queued message carries the sending device id between its first two <NULL> markers.
    	// Example: abc<NULL>D7<NULL>xyz gives D7. When that id differs from sourceUser the context
    	// is switched, so the pending check and receive request below use the right account. The
    	// parsing expects the second marker to be present.
    	if (messageObject != null && messageObject.message != null && messageObject.message.contains("<NULL>")) {
    		String tmp = messageObject.message;
    		tmp = tmp.substring(tmp.indexOf("<NULL>") + 6);
    		deviceId = tmp.substring(0, tmp.indexOf("<NULL>"));
    		if (!deviceId.equals(sourceUser.getDeviceId())) {
    			// Checker ids are resolved to the loaded checker user when it matches, otherwise a
    			// context is built from the stored CheckerUser row.
    			if (Tools.isCheckerUser(deviceId)) {
    				if (SharedInstance.getCheckerUser() != null && SharedInstance.getCheckerUser().getDeviceId().equals(deviceId)) {
    					sourceUser = SharedInstance.getCheckerUser();
    				} else {
		    			// Re-bind source user to correct source device id.
		    	        Cursor rs = new Cursor(SharedInstance.getDb().rawQuery("SELECT password FROM CheckerUser WHERE deviceID = " + sqlQuote(deviceId), null));
		    	        // The password comes from the first CheckerUser row for this id; the new
		    	        // context carries no user name.
		    	        rs.moveToFirst();
		    	        UserContext matchedUser = new UserContext(deviceId, rs.getString(rs.getColumnIndex("password")));
		    	        rs.close();
		    	        sourceUser = matchedUser;
    				}
    			} else {
    				// A non-checker id is adopted only when it is the secondary user; any other id
    				// leaves sourceUser as it was, while deviceId still holds the parsed id for
    				// the queue search below.
    				if (SharedInstance.getSecondaryUser() != null && deviceId.equals(SharedInstance.getSecondaryUser().getDeviceId())) {
    					sourceUser = new UserContext(deviceId, SharedInstance.getSecondaryUser().getPassword());
    				}
    			}
    		}
    	}
		Log.v("LOGON-MONITOR", "LOGON-MONITOR/econzhttp - Message success: " + deviceId);
		// The id is wrapped in NUL characters and passed through encodeString before the LIKE
		// search, so the pattern contains the delimited, encoded id rather than a bare substring
		// of it.
		deviceId = "\0"+deviceId+"\0";
		deviceId = SharedInstance.encodeString(deviceId);
		// Success resets the shared backoff: count and period to 0 and the next-process time to
		// the epoch. setMsgQRetry reads that zero time as a fresh start and moves only the date on
		// the next failure.
		SharedInstance.setMsgQRetryCount(0);
		SharedInstance.setMsgQRetryPeriod(0);
		SharedInstance.setMsgQueueNextProcess(new java.util.Date(0));
		// A null messageObject makes the pk access throw; the exception is logged and swallowed so
		// the pending check, receive request and reset still run.
		try {
			MessageGenerator.markMessageQueueMessage(messageObject.pk, 1);
		} catch (NullPointerException e) {
			Log.v(tag, "Null pointer exception..." + e.toString());
		}		
		// Counts unsent (sendStatus 0) messages bound for the producer server whose text contains
		// this user's delimited id.
		String query = "SELECT * FROM MessageQueue WHERE sendStatus = 0 AND destination = " + Server.PRODUCER.getServerInt() + " AND message LIKE " + sqlQuote("%" + deviceId + "%");
		Cursor rs = new Cursor(SharedInstance.getDb().rawQuery(query, null));
		int i = rs.getCount();
		rs.close();
		// The receive request is queued only when nothing is waiting; otherwise the pending
		// messages go first and a later success triggers the poll.
		if (i == 0) {
			SharedInstance.queueReceive(sourceUser);   // Send a receive message to the server to retrieve any waiting messages
		}
		resetMessage();
    }
    /**
     * Advances the queue-wide backoff held in SharedInstance. Periods step 0, 1, 2, 3; in periods
     * 1 and 2 the count rises by one per failure until it exceeds that period's configured retry
     * count, then the next period starts at count 0; period 3 only keeps counting.
     */
    private void setMsgQRetry(String failureCode) {
    	ConfigTableObject configRow = SharedInstance.getConfig();
    	int currentPeriod = SharedInstance.getMsgQRetryPeriod();
    	int currentCount = SharedInstance.getMsgQRetryCount();
    	int nextPeriod = currentPeriod;
    	int nextCount = currentCount;
    	if (currentPeriod == 0) {
    		nextPeriod = 1;
    		nextCount = 0;
    	} else if (currentPeriod == 1) {
    		if (currentCount > configRow.getRetryCount1()) {
    			nextPeriod = 2;
    			nextCount = 0;
    		} else {
    			nextCount++;
    			nextPeriod = currentPeriod; 
    		}
    	} else if (currentPeriod == 2) {
    		if (currentCount > configRow.getRetryCount2()) {
    			nextPeriod = 3;
    			nextCount = 0;
    		} else {
    			nextCount++;
    			nextPeriod = currentPeriod; 
    		}
    	} else if (currentPeriod == 3) {
    		nextCount++;
    		nextPeriod = currentPeriod;
    	}
		// Configured periods are multiplied by 1000, turning seconds into the milliseconds that
		// Date uses. A period outside 1 to 3 leaves the next retry at now.
		long nextRetryDate = new Date().getTime();
		if (nextPeriod == 1) {
			nextRetryDate += configRow.getRetryPeriod1() * 1000;
		} else if (nextPeriod == 2) {
			nextRetryDate += configRow.getRetryPeriod2()* 1000;
		} else if (nextPeriod == 3) {
			nextRetryDate += configRow.getRetryPeriod3() * 1000;
		}
		// State changes only for a non-AUTHFAIL failure whose current wait has already passed; a
		// failure during the wait changes nothing. Trace after a success (period 0, time 0): the
		// first failure keeps period 0, because the stored time is 0, and only sets the time to
		// now plus retry period 1; the next failure after that time saves period 1, count 0.
		if ((failureCode == null || !failureCode.equals(serviceContext.getString(R.string.AUTHFAIL))) && SharedInstance.getMsgQueueNextProcess().compareTo(new Date()) < 0) {
			if (SharedInstance.getMsgQueueNextProcess().getTime() > 0) {
				SharedInstance.setMsgQRetryCount(nextCount);
				SharedInstance.setMsgQRetryPeriod(nextPeriod);
			}
			SharedInstance.setMsgQueueNextProcess(new Date(nextRetryDate));
		}
    	Log.v(tag, "MsgRetry count: " + SharedInstance.getMsgQRetryCount() + " period: " + SharedInstance.getMsgQRetryPeriod() + " currentNextProcess: " + SharedInstance.getMsgQueueNextProcess() + " nextAttempt: " + new Date(nextRetryDate) + " now: " + new Date() + " diff: " + (nextRetryDate - new Date().getTime()));
    }
    /**
     * Schedules a retry for one queued message. It advances the queue-wide backoff, then escalates
     * the row's own retryNumber and retryPeriod and writes them with the failure reason and next
     * attempt time. synchronized keeps two failures on the same instance from interleaving their
     * read and update.
     */
    public synchronized void messageFailure(MessageObject messageObject, String failureCode) {
    	Log.v(tag, "Message Failure: " + failureCode);
    	ConfigTableObject configRow = SharedInstance.getConfig();
    	// Without a primary key there is no row to update, so only the reset is posted.
    	if (messageObject.pk != null) {
	    	String query = "SELECT retryNumber, retryPeriod, nextAttempt FROM MessageQueue WHERE messagePK = " + messageObject.pk;
	    	Cursor rs = new Cursor(SharedInstance.getDb().rawQuery(query, null));
	    	String sql;
	    	// When no queue row matches, the call ends before setMsgQRetry, so the queue-wide
	    	// backoff is not advanced.
	    	if (rs.getCount() == 0) {
	    		resetMessage();
	    		rs.close();
	    		return;
	    	}
	    	setMsgQRetry(failureCode);
	    	rs.moveToFirst();
	    	// retryNumber and retryPeriod are read as text and parsed; a non-numeric stored value
	    	// throws NumberFormatException out of this method.
	    	int i = Integer.parseInt(rs.getString(rs.getColumnIndex("retryNumber")));
	    	int j = Integer.parseInt(rs.getString(rs.getColumnIndex("retryPeriod")));
	    	long nextAttempt = rs.getLong(rs.getColumnIndex("nextAttempt"));
	    	Log.v("NextAttempt", "pk: " + messageObject.pk + " msRemaining: " + (nextAttempt - new Date().getTime()));
	    	// Ignore this message if the period timer has not expired
	    	if (nextAttempt != 0 && new Date().getTime() <= nextAttempt) {
	    		rs.close();
	    		resetMessage();
	    		return;
	    	}
	    	// Determine the next retry period and count
	    	if (j == 0) {
	    		i = 0;
	    		j = 1;
	    	} else if (j == 1) {
	    		if (i > configRow.getRetryCount1()) {
	    			i = 0;
	    			j = 2;
	    		} else {
	    			i++;
	    		}
	    	} else if (j == 2) {
	    		if (i > configRow.getRetryCount2()) {
	    			i = 0;
	    			j = 3;
	    		} else {
	    			i++;
	    		}
	    	} else if (j == 3) {
	    		if (i > configRow.getRetryCount3()) {
	    			i = 0;
	    			j = 4;
	    		} else {
	    			i++;
	    		}
	    	}
	
	    	// Compute the next processing date
	    	long nextRetryDate = new Date().getTime();
	    	if (j == 1) {
	    		nextRetryDate += configRow.getRetryPeriod1() * 1000;
	    	} else if (j == 2) {
	    		nextRetryDate += configRow.getRetryPeriod2()* 1000;
	    	} else if (j == 3) {
	    		nextRetryDate += configRow.getRetryPeriod3() * 1000;
	    	}
	    	// An authentication failure is due immediately and, when below period 3, jumps to
	    	// period 3 with the count already past retry count 3, so the following failure moves
	    	// it to period 4.
	    	if (failureCode != null && failureCode.equals(serviceContext.getString(R.string.AUTHFAIL))) {
	    		nextRetryDate = new Date().getTime();
	    		if (j < 3) {
	    			j = 3;
	    			i = configRow.getRetryCount3() + 1;
	    		}
	    	}
	    	// Build the update query
	    	ArrayList<String> sqlStatements = new ArrayList<String>();
	    	// failureCode goes through sqlQuote, so a null code is stored as the text null.
	    	sql = "UPDATE MessageQueue SET retryNumber = " + i + ", retryPeriod = " + j; 
	    	sql = sql + ", failureReason = " + sqlQuote(failureCode) + " , nextAttempt = " + Long.toString(nextRetryDate) + " WHERE messagePK = " + messageObject.pk;
	    	Log.v("NextAttempt", "pk: " + messageObject.pk + " retryNumber: " + i + " retryPeriod: " + j + " inNextMs: " + (nextRetryDate - new Date().getTime()));
	    	sqlStatements.add(sql);
	    	// The single UPDATE is applied through DatabaseManager.processTransactions, as the
	    	// other batched writes in this class are.
	    	DatabaseManager dbManager = new DatabaseManager();
	    	dbManager.processTransactions(sqlStatements);
	    	rs.close();
    	}
    	resetMessage();
    }    
    /**
     * Applies a status change that the server reports for a checker user stored on this device: a
     * clock-in, a clock-out or a failed clock-in. Updates for ids that are not checker users are
     * dropped. For a failed clock-in, sourceUser decides whether the main view or the checker list
     * is refreshed; both callers pass the in-memory checker user.
     */
    private void processCheckerStatusUpdate(XmlTree xmlTree, UserContext sourceUser) {
    	// The subtree is rooted at the element inside MessageBody, which is why the paths below
    	// start with /CheckerStatusUpdate.
    	XmlTree messageTree = new XmlTree(xmlTree, "/Message/MessageBody/*");
    	String checkerDeviceId = messageTree.getNodeValue("/CheckerStatusUpdate/CheckerDeviceID");
    	String statusUpdateType = messageTree.getNodeValue("/CheckerStatusUpdate/StatusUpdateType");
    	if (!Tools.isCheckerUser(checkerDeviceId)) {
    		// Not a checker user for this device
    		return;
    	}
    	// StatusUpdateType is compared in lower case, so any letter case sent by the server
    	// matches.
    	if (statusUpdateType.toLowerCase().equals("userclockin")) {
        	// Remove the checker's own clock in if necessary
        	if (Tools.isCheckerUserClockedIn(checkerDeviceId)) {
        		// Deletes this checker's history from its earliest clock-in row (historyType 0,
        		// lowest historyPK) onward, then marks it CLOCKED_OUT with job and break ids
        		// cleared, so the reported clock-in starts from a clean state.
        		SharedInstance.execSQL("DELETE FROM TeamMemberHistory WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND historyPK >= (SELECT historyPK FROM TeamMemberHistory WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND historyType = 0 ORDER BY historyPK ASC LIMIT 1)");
	     	    SharedInstance.execSQL("UPDATE checkerUser SET state = " + UserState.CLOCKED_OUT.intValue() + ", lastStateChangeTimestamp = '' WHERE deviceID = " + sqlQuote(checkerDeviceId));
	     	    SharedInstance.execSQL("UPDATE checkerJob SET breakExternalId = '', jobExternalId = '' WHERE deviceID = " + sqlQuote(checkerDeviceId));
        	}
    		String externalId = messageTree.getNodeValue("/CheckerStatusUpdate/ExternalID");
    		messageTree.getNodeValue("/CheckerStatusUpdate/StatusTimestamp");
    		String taskTypeId = messageTree.getNodeValue("/CheckerStatusUpdate/TaskTypeID");
    		
    		// Show the clocked-in status in the checker's own home screen
    		UserContext checkerUser = new UserContext(checkerDeviceId);
    		// Insert-if-absent keeps at most one CheckerSlave row per device and external id, so a
    		// repeated update adds nothing.
    		SharedInstance.getDb().execSQL("INSERT INTO CheckerSlave(deviceID, externalID) SELECT " + sqlQuote(checkerDeviceId) + ", " + sqlQuote(externalId) + " WHERE NOT EXISTS (SELECT 1 FROM CheckerSlave WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND externalID = " + sqlQuote(externalId) + " )");
    		// The state argument is the opposite of the update type: CLOCKED_OUT here for a
    		// clock-in, CLOCKED_IN in the clock-out branch; the two trailing true flags are the
    		// same in both.
    		SharedInstance.checkerClockInOut(UserState.CLOCKED_OUT, checkerUser, taskTypeId, externalId, null, true, true);
    	} else if (statusUpdateType.toLowerCase().equals("userclockout")) {
    		String externalId = messageTree.getNodeValue("/CheckerStatusUpdate/ExternalID");
    		messageTree.getNodeValue("/CheckerStatusUpdate/StatusTimestamp");
    		String taskTypeId = messageTree.getNodeValue("/CheckerStatusUpdate/TaskTypeID");
    		// A missing task type is passed on as an empty string.
    		if (taskTypeId == null) {
    			taskTypeId = "";
    		}
        	// A clock-out is applied only while the checker is clocked in; every CheckerSlave row
        	// for the device is removed first, whatever its external id.
        	if (Tools.isCheckerUserClockedIn(checkerDeviceId)) {
        		UserContext checkerUser = new UserContext(checkerDeviceId);
        		SharedInstance.getDb().execSQL("DELETE FROM CheckerSlave WHERE deviceID = " + sqlQuote(checkerDeviceId));
        		SharedInstance.checkerClockInOut(UserState.CLOCKED_IN, checkerUser, taskTypeId, externalId, null, true, true);
        	}
    		
    	} else if (statusUpdateType.toLowerCase().equals("timeclockinfailure")) {
    		String externalId = messageTree.getNodeValue("/CheckerStatusUpdate/ExternalID");
    		String reason = messageTree.getNodeValue("/CheckerStatusUpdate/Reason");
    		
    		//
    		// Check to see if the time clock is still in the team member history
    		// and cascade delete it and succeeding records if necessary
    		//
    		String query = "SELECT historyPK FROM TeamMemberHistory WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND externalID = " + sqlQuote(externalId) + " LIMIT 1";
    		// Looks up a history row carrying the failed clock-in's external id; LIMIT 1 without
    		// ORDER BY takes whichever matching row SQLite returns first.
    		Cursor rs = new Cursor(SharedInstance.getDb().rawQuery(query, null));
    		rs.moveToFirst();
    		String timeClockInPK = null;
    		String timeClockOutPK = null;
    		if (rs.getCount() > 0) {
    			timeClockInPK = rs.getString(rs.getColumnIndex("historyPK"));
    			rs.close();
        		// Looks for the first clock-out row (historyType 1) after that clock-in.
        		String query2 = "SELECT historyPK FROM TeamMemberHistory WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND historyPK > " + timeClockInPK + " AND historyType = 1 ORDER BY historyPK ASC LIMIT 1";
        		Cursor rs2 = new Cursor(SharedInstance.getDb().rawQuery(query2, null));
        		rs2.moveToFirst();
        		if (rs2.getCount() > 0) {
        			timeClockOutPK = rs2.getString(rs2.getColumnIndex("historyPK"));
        		}
        		rs2.close();
        		// With no clock-out yet, a checker still clocked in is forced to CLOCKED_OUT and
        		// stamped with the current GMT time.
        		if (timeClockOutPK == null) {
        			if (Tools.isCheckerUserClockedIn(checkerDeviceId)) {
	    	    		 // User still clocked-in
		    	    	Calendar now = Calendar.getInstance();
		    	 	    // The date part uses colons (yyyy:MM:dd), the same layout as the history
		    	 	    // timestamps written elsewhere in this class.
		    	 	    SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		    	 	    format.setTimeZone(TimeZone.getTimeZone("GMT"));
		    	 	    String currentTimestamp = format.format(now.getTime()); 
		    	 	    SharedInstance.getDb().execSQL("UPDATE checkerUser SET state = " + UserState.CLOCKED_OUT.intValue() + ", lastStateChangeTimestamp = '" + currentTimestamp + "' WHERE deviceID = " + sqlQuote(checkerDeviceId));
		    	 	    SharedInstance.getDb().execSQL("UPDATE checkerJob SET breakExternalId = '', jobExternalId = '' WHERE deviceID = " + sqlQuote(checkerDeviceId));
	    	 	    }
        		}
        		// Removes the failed shift from history: every row from the clock-in on when no
        		// clock-out exists, otherwise the inclusive range between the two. Example:
        		// clock-in 40 and clock-out 47 delete rows 40 to 47 and keep 48 onward.
        		SharedInstance.getDb().execSQL("DELETE FROM TeamMemberHistory WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND historyPK " + (timeClockOutPK == null ? ">= " + timeClockInPK : "BETWEEN " + timeClockInPK + " AND " + timeClockOutPK));
    		} else {
    			rs.close();
    		}
    		// When the report concerns the loaded checker user, the main view is refreshed and the
    		// server's reason shown; otherwise only the checker list is refreshed. A null
    		// sourceUser takes the else branch.
    		if (sourceUser != null && sourceUser.getDeviceId().equals(checkerDeviceId)) {
        		// let the mainactivity refresh itself
    			SharedInstance.broadcastMessageCall("refreshMainView");
    	    	SharedInstance.ShowAlert(SharedInstance.getCurrentContext().getResources().getString(R.string.NOTICE), reason, false);
    		} else {
        		// let the checker list refresh itself
    			SharedInstance.broadcastMessageCall("refreshCheckerList");
    		}
    	}
    }
    /**
     * Entry point for one reply. messageObject is the queued message being answered and
     * encryptedMessage the raw reply text. Status-only replies return early through the failure or
     * success paths; full messages are parsed, possibly acknowledged, applied per type, and end in
     * messageSuccess unless a branch returns first.
     */
    public void handleResponse(MessageObject messageObject, String encryptedMessage) {
		ArrayList<String> sqlStatements;
		DatabaseManager dbManager;
		String messageType;
		String messageDomain;
		String serialNumber;
		String destinationID;
		XmlTree xmlTree;
		
		// The reply is first attributed to the user whose device sent the queued message; the
		// secondary or checker user is picked only when its id differs from the primary device, so
		// the primary user wins a tie.
		UserContext sourceUser = new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword(), SharedInstance.getUserName());
		UserContext secondaryUser = SharedInstance.getSecondaryUser();
		UserContext checkerUser = SharedInstance.getCheckerUser();
		if (secondaryUser != null && secondaryUser.getDeviceId().equals(messageObject.source) && !secondaryUser.getDeviceId().equals(sourceUser.getDeviceId())) {
			sourceUser = secondaryUser;
		} else if (checkerUser != null && checkerUser.getDeviceId().equals(messageObject.source) && !checkerUser.getDeviceId().equals(sourceUser.getDeviceId())) {
			sourceUser = checkerUser;
		}
		// The reply text is used as received under this name; every check below reads it.
		final String decryptedMessage;
		decryptedMessage = encryptedMessage;
		{
			// Check for invalid password
			if (decryptedMessage.endsWith("<InvalidPassword/>")) {
				// An <InvalidPassword/> suffix marks the queued message's placeholders invalid and
				// fails it with the AUTHFAIL code, which makes it due at once and lifts it to
				// retry period 3.
				SharedInstance.updatePlaceholdersInvalid(messageObject.message);
				messageFailure(messageObject, serviceContext.getString(R.string.AUTHFAIL));
				return;
			}
			String messageToCheck = decryptedMessage;
			// Inside the duplicate window every reply, whatever its text, takes the <Duplicate/>
			// branch; the invalid-password check above is unaffected.
			if (flagDuplicateTil != null && Math.abs(AlmezoDateTime.timeIntervalSinceNow(flagDuplicateTil)) < 300) {
				messageToCheck = "<Duplicate/>";
			}
			// Check for Timeouts
			if (messageToCheck.contains("TIMEOUT")) {
				// TIMEOUT is matched anywhere in the text, not as an exact marker. The no-messages
				// flag is set first, then the outcome depends on the destination.
				SharedInstance.flagNoMessagesToReceive(messageObject.message);
				try {
					// For the producer destination a timeout counts as done: the row gets status 1
					// as in messageSuccess and the handler is reset, and a pending global refresh
					// runs here once before its flag is cleared. For other destinations the
					// service state is set to -1 and the message fails with TIMEOUT.
					if (messageObject.destination.equals(Server.PRODUCER)) {
						MessageGenerator.markMessageQueueMessage(messageObject.pk, 1);

						resetMessage();
						if (requireGlobalRefresh)
						{
							requireGlobalRefresh = false;
							// Refresh GPS settings
							SharedInstance.refreshGlobalSettings();
							// Request a GPS location directly
							Message gpsIntent = threadHandler.obtainMessage();
							gpsIntent.obj = "REQUEST_GPS_REFRESH";
							threadHandler.sendMessage(gpsIntent);								
						}

					} else {
						SharedInstance.getALMEZO().setCurrentState(-1);
						messageFailure(messageObject, "TIMEOUT");
					}
				} catch (NullPointerException e) {}
				return;
			// Check for Exceptions
			} else if (messageToCheck.equals("<Exception/>")) {
				// An exception reply fails the message. For JobAttributes the user is first told
				// the save failed: the UI connection gets SHOW_MESSAGE, and when
				// handleServiceConnectorMessage returns false the same text goes to the thread
				// handler as a notification.
				try {
					if (messageObject.messageType.equals("JobAttributes")) {
						Message msg = Message.obtain();
						msg.what = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
						msg.arg1 = R.string.NOTICE;
						msg.arg2 = R.string.ATTRIBSAVEERR;
						if (!SharedInstance.handleServiceConnectorMessage(msg)) {
							msg = Message.obtain();
							msg.what = BackgroundService.MSG_SHOW_NOTIFICATION;
							msg.arg1 = R.string.NOTICE;
							msg.arg2 = R.string.ATTRIBSAVEERR;
							threadHandler.sendMessage(msg);
						}
					}
				} catch (NullPointerException e) {}
				messageFailure(messageObject, "Exception");
				return;
			} else if (messageToCheck.equals("<Duplicate/>")) {
				duplicateDetected(messageObject);
				return;
			} else if (messageToCheck.equals("<OK/>")) {
				// <OK/> is the plain success marker and also ends an earlier duplicate state: the
				// flag is cleared, enablement recomputed, duplicateDeviceResolved broadcast, the
				// service re-enabled and the main activity rechecked on the main looper.
				if (SharedInstance.isDuplicateDeviceID()) {
					SharedInstance.setDuplicateDeviceID(false);
					SharedInstance.computeEnabled();
		    		SharedInstance.broadcastMessageCall("duplicateDeviceResolved");
					SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ENABLE, 1, 0));
					if (SharedInstance.mainActivity != null) {
			    		Handler h = new Handler(Looper.getMainLooper());
			    		h.post(new Runnable() {

							@Override
							public void run() {
								SharedInstance.mainCheckEnabled();
							}
			    			
			    		});
		    		}
				}
				try {
					// Consumer-bound replies get extra handling: a JobAttributes save shows a
					// confirmation unless the enhanced field entry view is on, and a ResetPassword
					// reply applies the new password.
					if (messageObject.destination.equals(Server.CONSUMER)) {
						if (messageObject.messageType.equals("JobAttributes") && !SharedInstance.isEnhancedFieldEntryViewEnabled()) {
							Message msg = Message.obtain();
							msg.what = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
							msg.arg1 = R.string.NOTICE;
							msg.arg2 = R.string.ATTRIBSAVE;
							SharedInstance.handleServiceConnectorMessage(msg);
						} else if (messageObject.messageType.equals("ResetPassword")) {
							// The queued request is decoded and parsed from its XML declaration
							// on, so the new password is read from that request, not from the
							// reply. originalPassword is captured before setPassword so pending
							// queue headers can be rewritten from the old value to the new one.
							String decodedMessage = SharedInstance.decodeString(messageObject.message);
							int startIndex = decodedMessage.indexOf("<?xml version=\"1.0\"?>");
							String xmlData = decodedMessage.substring(startIndex);
							// Parse messageBody XML
							XmlTree messageTree = new XmlTree(xmlData);
							String originalPassword = SharedInstance.getPassword();
							String newPassword = messageTree.getNodeValue("/Message/MessageBody/ResetPassword/NewPassword");
							SharedInstance.setPassword(newPassword);
							// messageSuccess runs here and the method returns, so the shared
							// messageSuccess call below is not reached a second time.
							messageSuccess(messageObject, sourceUser);
							// Update the headers of queued messages with the new password
							MessageGenerator.updatePendingMessageQueueHeaders(SharedInstance.getDeviceID(), originalPassword, newPassword);
							return;
						}
					}
				} catch (NullPointerException e) {}
				messageSuccess(messageObject, sourceUser);
				return;
			}
			// A full reply is a serial number, a NUL character, then the XML. Example: 1234, NUL,
			// <Message>... gives serial 1234. With no NUL, indexOf gives -1, the substring throws
			// and the message fails as Unknown; an XML parse error takes the same path.
			int position = decryptedMessage.indexOf("\0");
			try {
				serialNumber = decryptedMessage.substring(0, position);
				encryptedMessage = decryptedMessage.substring(position + 1);
				xmlTree = new XmlTree(encryptedMessage);
			} catch (Exception e) {
				messageFailure(messageObject, "Unknown");
				return;
			}
			// From here encryptedMessage holds only the XML part, which is what the parse helpers
			// below receive.
			messageType = xmlTree.getNodeValue("/Message/MessageHeader/MessageType");
			messageDomain = xmlTree.getNodeValue("/Message/MessageHeader/MessageDomain");
			destinationID = xmlTree.getNodeValue("/Message/MessageHeader/DestinationID"); 
			
			// The user is resolved again from the reply's DestinationID, with the same tie rule as
			// above, because the address in the reply decides whose data is updated.
			sourceUser = new UserContext(SharedInstance.getDeviceID(), SharedInstance.getPassword(), SharedInstance.getUserName());
			if (secondaryUser != null && secondaryUser.getDeviceId().equals(destinationID) && !secondaryUser.getDeviceId().equals(sourceUser.getDeviceId())) {
				sourceUser = secondaryUser;
			} else if (checkerUser != null && checkerUser.getDeviceId().equals(destinationID) && !checkerUser.getDeviceId().equals(sourceUser.getDeviceId())) {
				sourceUser = checkerUser;
			}
			
			// A checker id that is not the loaded checker user gets a context built from its
			// stored CheckerUser password, so the acknowledgement and final success run for that
			// device.
			if (!sourceUser.getDeviceId().equals(destinationID) && Tools.isCheckerUser(destinationID)) {
				// Re-bind source user to correct source device id.
		        Cursor rsCheckerUser = new Cursor(SharedInstance.getDb().rawQuery("SELECT password FROM CheckerUser WHERE deviceID = " + sqlQuote(destinationID), null));
		        rsCheckerUser.moveToFirst();
		        String password = rsCheckerUser.getString(rsCheckerUser.getColumnIndex("password"));
		        rsCheckerUser.close();
				sourceUser = new UserContext(destinationID, password);
			}
			// If messageType or messageDomain is null or empty
			if (messageType == null || messageType.equals("") || messageDomain == null || messageDomain.equals("")) {
				// Without a type and domain there is no handler to pick, so the message fails as
				// Unknown.
				messageFailure(messageObject, "Unknown");
				return;
			}
			try {
				// The first reply carrying a serial for this queue row stores it in memory and in
				// MessageQueue, and only then queues an acknowledgement to the acknowledger
				// server; a row that already has a serial is not acknowledged again. The text
				// (null) counts as missing too.
				if (messageObject.serialNumber == null || messageObject.serialNumber.equals("") || messageObject.serialNumber.equals("(null)")) {
					messageObject.serialNumber = serialNumber;
					String updateQuery = "UPDATE MessageQueue SET serialNumber = " + sqlQuote(serialNumber) + " WHERE messagePK = " + messageObject.pk;
					sqlStatements = new ArrayList<String>();
					sqlStatements.add(updateQuery);
					dbManager = new DatabaseManager();
					dbManager.processTransactions(sqlStatements);
					// For a reply addressed to another device the method returns after storing the
					// serial, skipping dispatch and messageSuccess.
					if (!destinationID.equals(sourceUser.getDeviceId())) {
						return;
					}
			        // Generate ACK
					String acknowledgeMessage = MessageGenerator.generateAcknowledgeResponseWithSerialNumber(serialNumber,sourceUser);
					MessageGenerator.addToMessageQueueWithDestination(acknowledgeMessage, Server.ACKNOWLEDGER.getServerInt(),sourceUser);                                	

					Message msg = Message.obtain();
					msg.what = BackgroundService.MSG_FIRE_THREAD;
					msg.arg1 = ThreadIdentifier.ProducerThread.intValue();
				}
			} catch (NullPointerException e) { }
			// Dispatch by destination: the secondary user (only Session/Timesheet is handled), a
			// checker user known to Tools, or this device itself. Replies for any other
			// destination reach messageSuccess without a handler.
			if (secondaryUser != null && secondaryUser.getDeviceId().equals(destinationID) && !secondaryUser.getDeviceId().equals(SharedInstance.getDeviceID())) {
				if (messageDomain.equals("Session") && messageType.equals("Timesheet")) {
					XmlTree timesheetTree = new XmlTree(xmlTree, "/Message/MessageBody/Timesheet");
					// A timesheet reply marks the secondary user authenticated before it is handed
					// to handleTimesheet.
					secondaryUser.setAuthenticated(true);
					SharedInstance.handleTimesheet(timesheetTree, secondaryUser, false);
				}
			} else if (Tools.isCheckerUser(destinationID)) {
				String userDeviceId = destinationID;
				// isCheckerDevice is true only when the destination is the checker user loaded in
				// memory and not the primary device; the steps below touch that in-memory object
				// only in this case.
				boolean isCheckerDevice = false;
				if (checkerUser != null && checkerUser.getDeviceId().equals(userDeviceId) && !checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())) {
					isCheckerDevice = true;
				}
				// Checker downloads are parsed with destinationID so their rows are stored per
				// checker device.
				if (messageDomain.equals("System")) {
					// Checker user table downloads
					if (messageType.equals("SimpleRosterTableDownload")) {
						SharedInstance.parseRosterTable(encryptedMessage, destinationID);
					} else if (messageType.equals("JobTypeTableDownload")) {
						// Builds one flat task list: each JTL group becomes a row with parentID
						// __INVALID and its JTLE ids are mapped to the group, then each job type
						// gets its group or __INVALID as parent. Example: group G1 with T1 and T2,
						// plus ungrouped T3, gives G1 and T3 without parent and T1, T2 under G1.
						String version = xmlTree.getNodeValue("/Message/MessageBody/JobTypeTable/Version");
						String taskDescription;
						String taskId;
						String parentId;
						HashMap<String, String> task;
						ArrayList<XmlTree> taskNodes;
						ArrayList<HashMap<String, String>> tasks = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> parentTasks = new HashMap<String, String>();
						String name;
						taskNodes = xmlTree.getXmlNodes("/Message/MessageBody/JobTypeTable/JTLs/JTL");
						if (taskNodes != null) {
							for (XmlTree taskNode : taskNodes) {
								if (taskNode.getNodeValue("/*/ID") != null) {
									name = taskNode.getNodeValue("/*/ID");
									taskDescription = taskNode.getNodeValue("/*/Description");
									// A group whose ID is __INVALID gets no row of its own, but
									// its members are still mapped to it.
									if (!name.equals("__INVALID")) {
										task = new HashMap<String, String>();
										task.put("ID", name);
										task.put("description", taskDescription);
										task.put("parentID", "__INVALID");
										tasks.add(task);
									}
									for (XmlTree taskeNode : taskNode.getXmlNodes("/*/JTLEs/JTLE")) {
										parentTasks.put(taskeNode.getNodeValue("/*/ID"), name);
									}
								}
							}
						}
						taskNodes = xmlTree.getXmlNodes("/Message/MessageBody/JobTypeTable/JobTypes/JobType");
						if (taskNodes != null) {
							for (XmlTree taskNode : taskNodes) {
								task = new HashMap<String, String>();
								task.put("ID", taskNode.getNodeValue("/*/ID"));
								task.put("description", taskNode.getNodeValue("/*/Description"));
								task.put("parentID", parentTasks.containsKey(taskNode.getNodeValue("/*/ID")) ? parentTasks.get(taskNode.getNodeValue("/*/ID")) : "__INVALID");
								tasks.add(task);
							}
						}
						// For a checker that is also in TeamMemberTable the downloaded list is
						// discarded and rebuilt from this device's own tables: job types first
						// (group from JobJTLETable or __INVALID), then every group except
						// __INVALID.
						Cursor rsTeamMember = new Cursor(SharedInstance.getDb().rawQuery("SELECT 1 FROM TeamMemberTable WHERE deviceID = " + sqlQuote(destinationID), null));
						if (rsTeamMember.getCount() > 0) {
							tasks.clear();
							Cursor rsJobTasks = new Cursor(SharedInstance.getDb().rawQuery("SELECT jobTypeID, description, IFNULL(jtlID, '__INVALID') as jtlID FROM JobTypeTable LEFT JOIN JobJTLETable ON jtleID = jobTypeID",null));
							rsJobTasks.moveToFirst();
							while (!rsJobTasks.isAfterLast()) {
								task = new HashMap<String, String>();
								task.put("ID", rsJobTasks.getString(rsJobTasks.getColumnIndex("jobTypeID")));
								task.put("description", rsJobTasks.getString(rsJobTasks.getColumnIndex("description")));
								task.put("parentID", rsJobTasks.getString(rsJobTasks.getColumnIndex("jtlID")));
								tasks.add(task);
								rsJobTasks.moveToNext();
							}
							rsJobTasks.close();
							rsJobTasks = new Cursor(SharedInstance.getDb().rawQuery("SELECT jtlID, description FROM JobJTLTable WHERE jtlID != '__INVALID'",null));
							rsJobTasks.moveToFirst();
							while (!rsJobTasks.isAfterLast()) {
								task = new HashMap<String, String>();
								task.put("ID", rsJobTasks.getString(rsJobTasks.getColumnIndex("jtlID")));
								task.put("description", rsJobTasks.getString(rsJobTasks.getColumnIndex("description")));
								task.put("parentID", "__INVALID");
								tasks.add(task);
								rsJobTasks.moveToNext();
							}
							rsJobTasks.close();
						}
						rsTeamMember.close();
						// The checker's task rows are replaced wholesale: all old rows for the
						// device are deleted, then each task is inserted with every value passed
						// through encodeString.
						SharedInstance.execSQL("DELETE FROM CheckerTasks WHERE deviceID = " + sqlQuote(destinationID));
						// topMostJobTypeId is the first real task without a parent in list order;
						// with downloaded data that is the first group (G1 above), with team
						// member data the first ungrouped job type.
						String topMostJobTypeId = null;
						for (HashMap<String, String> taskMap : tasks) {
							taskId = taskMap.get("ID");
							taskDescription = taskMap.get("description");
							parentId = taskMap.get("parentID");
							String insert = "INSERT INTO CheckerTasks (deviceId, ID, description, parentID) SELECT '" + SharedInstance.encodeString(destinationID) + "', '" + SharedInstance.encodeString(taskId) + "', '" + SharedInstance.encodeString(taskDescription) + "', '" + SharedInstance.encodeString(parentId) + "'";
							SharedInstance.execSQL(insert);
							if (topMostJobTypeId == null && !taskId.equals("__INVALID") && parentId.equals("__INVALID")) {
								topMostJobTypeId = taskId;
							}
						}
						// The CheckerJob row is created if missing and pointed at that task; with
						// no parentless task the row is left as it was.
						if (topMostJobTypeId != null) {
							SharedInstance.execSQL("INSERT INTO CheckerJob(deviceID, jobId) SELECT " + sqlQuote(destinationID) + ", '' WHERE NOT EXISTS (SELECT 1 FROM CheckerJob WHERE deviceID = " + sqlQuote(destinationID) + ")");
							SharedInstance.execSQL("UPDATE CheckerJob SET jobId = " + sqlQuote(topMostJobTypeId) + " WHERE deviceID = " + sqlQuote(destinationID));
						}
						// If the loaded checker user is already authenticated, logon success is
						// signalled with a callback that saves the user's PIN and then unloads the
						// checker user from SharedInstance.
						if (isCheckerDevice && checkerUser.isAutheticated()) {
							SharedInstance.logonPopupSuccess(new AlmezoRunnable() {

								@Override
								public void run() {
									SharedInstance.setCheckerUserPIN(checkerUser);
									SharedInstance.setCheckerUser(null);
								}
								
							});
						}
				        // The version is recorded, then a checker in PREAUTH or INVALIDPASSWORD
				        // becomes AUTHENTICATED only when its stored JobTypeTable version differs
				        // from the fixed literal in the query; other states stay.
				        SharedInstance.execSQL("UPDATE CheckerTableVersions SET JobTypeTable = " + sqlQuote(version) + " WHERE deviceID = " + sqlQuote(destinationID));
				        SharedInstance.execSQL("UPDATE checkerUser SET authStatus = " + CheckerAuthState.AUTHENTICATED.intValue() + " WHERE deviceID = " + sqlQuote(destinationID) + " AND authStatus IN (" + CheckerAuthState.PREAUTH.intValue() + "," + CheckerAuthState.INVALIDPASSWORD.intValue() + ") AND EXISTS(SELECT 1 FROM CheckerTableVersions WHERE deviceID = checkerUser.deviceID AND jobTypeTable != '2001-01-01 00:00:01')");
				        SharedInstance.broadcastMessageCall("refreshCheckerList");
					} else if (messageType.equals("AttributeTypeTableDownload")) {
						SharedInstance.parseAttributeTable(encryptedMessage, destinationID);
					} else if (messageType.equals("RuleTableDownload")) {
						SharedInstance.parseRuleTable(encryptedMessage, destinationID);
					} else if (messageType.equals("GeofenceTableDownload")) {
						SharedInstance.parseGeofenceTable(encryptedMessage, destinationID);
					} else if (messageType.equals("MealBreakTableDownload")) {
						SharedInstance.parseMealBreakTable(encryptedMessage, destinationID);
					} else if (messageType.equals("OnholdReasonTableDownload")) {
						SharedInstance.parseOnHoldReasonTable(encryptedMessage, destinationID);
					}
				} else if (messageDomain.equals("Session")) {
					// Checker user logon response
					if (messageType.equals("Logon")) {						
						// For the loaded checker user the name is taken from the reply and a
						// checkerUser row with NOPIN is inserted if missing; a newly inserted row
						// also queues a fresh checker list request. Other checker devices get the
						// same promotion rule as after a job type download.
						String userNameString = xmlTree.getNodeValue("/Message/MessageBody/Authentication/UserName");
						if (isCheckerDevice) {
							checkerUser.setUserName(userNameString);
							boolean recordWithMatchingDeviceIdExists = false;
							// The existence check has to run before the insert below, because
							// afterwards the row always exists and a new user could not be told
							// apart.
							Cursor rsCheckerUser = new Cursor(SharedInstance.getDb().rawQuery("SELECT 1 FROM checkerUser WHERE deviceID = " + sqlQuote(checkerUser.getDeviceId()), null));
							rsCheckerUser.moveToFirst();
							if (rsCheckerUser.getCount() > 0) {
								recordWithMatchingDeviceIdExists = true;
							}
							rsCheckerUser.close();
							// Add the checker user record if it does not exist yet
							SharedInstance.execSQL("INSERT INTO checkerUser(deviceID, password, authStatus, state, userName) SELECT " + sqlQuote(checkerUser.getDeviceId()) + ", " + sqlQuote(checkerUser.getPassword()) + ", " + CheckerAuthState.NOPIN.intValue() + ", " + UserState.CLOCKED_OUT.intValue() + ", " + sqlQuote(checkerUser.getUserName()) + " WHERE NOT EXISTS (SELECT 1 FROM checkerUser WHERE deviceID = " + sqlQuote(checkerUser.getDeviceId()) + ")");
							if (!recordWithMatchingDeviceIdExists) {
								MessageGenerator.addToMessageQueue(MessageGenerator.generateCheckerListMessage());
							}
						} else {
					        SharedInstance.execSQL("UPDATE checkerUser SET authStatus = " + CheckerAuthState.AUTHENTICATED.intValue() + " WHERE deviceID = " + sqlQuote(destinationID) + " AND authStatus IN (" + CheckerAuthState.PREAUTH.intValue() + "," + CheckerAuthState.INVALIDPASSWORD.intValue() + ") AND EXISTS(SELECT 1 FROM CheckerTableVersions WHERE deviceID = checkerUser.deviceID AND jobTypeTable != '2001-01-01 00:00:01')");
						}
						// For any checker logon: the name is stored, a CheckerTableVersions row
						// ensured, and the photo setting upserted by insert-if-absent then update,
						// as 1 when the server sent exactly true and 0 otherwise.
						SharedInstance.execSQL("UPDATE checkerUser SET userName = " + sqlQuote(userNameString) + " WHERE deviceID = " + sqlQuote(destinationID));
						SharedInstance.execSQL("INSERT INTO CheckerTableVersions(deviceID) SELECT " + sqlQuote(destinationID) + " WHERE NOT EXISTS (SELECT 1 FROM CheckerTableVersions WHERE deviceID = " + sqlQuote(destinationID) + ")");
						String premiumPayCheckerEditPhotos = xmlTree.getNodeValue("/Message/MessageBody/Authentication/CheckerActionPhotoDisabled");
						int disabledPremiumPayCheckerEditPhotos = (premiumPayCheckerEditPhotos != null && premiumPayCheckerEditPhotos.equals("true") ? 1 : 0);
						SharedInstance.execSQL("INSERT INTO CheckerUserSettings(deviceID, setting, value) SELECT " + sqlQuote(destinationID) + ", 'checkerActionPhotoDisabled', '" + disabledPremiumPayCheckerEditPhotos + "' WHERE NOT EXISTS (SELECT 1 FROM CheckerUserSettings WHERE setting = 'checkerActionPhotoDisabled' AND deviceID = " + sqlQuote(destinationID) + ")");
					    SharedInstance.execSQL("UPDATE CheckerUserSettings SET value = '" + disabledPremiumPayCheckerEditPhotos + "' WHERE setting = 'checkerActionPhotoDisabled' AND deviceID = " + sqlQuote(destinationID));
						// The in-memory flag is set only after the database rows above exist.
						if (isCheckerDevice) {
							checkerUser.setAuthenticated(true);
						}
				        SharedInstance.broadcastMessageCall("refreshCheckerList");
					} else if (messageType.equals("CheckerStatusUpdate")) {
						// Status updates receive the in-memory checker user, which may be null or
						// another device; processCheckerStatusUpdate then only refreshes the
						// checker list.
						processCheckerStatusUpdate(xmlTree, checkerUser);
					}
				}
			} else if (destinationID != null && destinationID.equals(SharedInstance.getDeviceID())) {
				// Messages addressed to this device, split into the Session, System and Job
				// domains.
				if (messageDomain.equals("Session")) {
					// A non-empty Server value moves the connection to that host; an empty or
					// missing one is ignored.
					if (messageType.equals("ServerRedirect")) {
						String server = xmlTree.getNodeValue("/Message/MessageBody/ServerRedirect/Server");
						if (server != null && !server.equals("")) {
							SharedInstance.changeHost(server);
						}
					} else if (messageType.equals("InsertEventSet")) {
						// Reports the outcome of inserting a time event into past history. An
						// empty status does nothing, failed shows the server's message, and any
						// other status splices the matching pending insert into the local history
						// table.
						SharedInstance.clearBreakNumCache(null);
						String messageBody = AlmezoXml.extractElementFromXml("MessageBody", encryptedMessage);
						String statusString = AlmezoXml.extractElementFromXml("Status", messageBody);
						String msgString = AlmezoXml.extractElementFromXml("Message", messageBody);
						String insertEventSetID = AlmezoXml.extractElementFromXml("InsertEventSetID", messageBody);
						if (statusString == null || statusString.equals("")) {
							
						} else if (statusString.equals("failed")) {
							SharedInstance.ShowAlert(SharedInstance.getCurrentContext().getResources().getString(R.string.NOTICE), SharedInstance.getCurrentContext().getResources().getString(R.string.insertEventFailed) + ": " + msgString, false);
						} else {
	    					Toast.makeText(SharedInstance.getCurrentContext(), SharedInstance.getCurrentContext().getResources().getString(R.string.insertEventSuccess), Toast.LENGTH_LONG).show();
	    					// The pending row holds the event's start and end in milliseconds, its
	    					// related and secondary external ids, the original note of the task it
	    					// splits, and that base task's own start and end.
	    					String query2_1 = "SELECT * FROM pendingInsertEventSet WHERE InsertEventSetID = " + sqlQuote(insertEventSetID);
	    					Cursor rs2_1 = new Cursor(SharedInstance.getDb().rawQuery(query2_1, null));
	    					rs2_1.moveToFirst();
	    					if (rs2_1.getCount() > 0) {
	    						String sourceDeviceID = rs2_1.getString(rs2_1.getColumnIndex("deviceID"));
	    						String eventType = rs2_1.getString(rs2_1.getColumnIndex("eventType"));
	    						String note = rs2_1.getString(rs2_1.getColumnIndex("note"));
	    						long startDate = rs2_1.getLong(rs2_1.getColumnIndex("start"));
	    						long endDate = rs2_1.getLong(rs2_1.getColumnIndex("end"));
	    						String relatedExtId = rs2_1.getString(rs2_1.getColumnIndex("relatedExtId"));
	    						String origNote = rs2_1.getString(rs2_1.getColumnIndex("origNote"));
	    						long baseTaskStart = rs2_1.getLong(rs2_1.getColumnIndex("baseTaskStart"));
	    						long baseTaskEnd = rs2_1.getLong(rs2_1.getColumnIndex("baseTaskEnd"));
	    						String secondaryTaskExtId = rs2_1.getString(rs2_1.getColumnIndex("secondaryExtId"));
	    						String tags = rs2_1.getString(rs2_1.getColumnIndex("tags"));
	    						String deviceID = sourceDeviceID;
	    						if (deviceID != null) {
	    							deviceID = SharedInstance.decodeString(deviceID);
	    						}
	    						// History timestamps are written in UTC as yyyy:MM:dd HH:mm:ss;
	    						// that fixed-width layout sorts as text in time order, which the
	    						// timestamp comparisons in the break query rely on.
	    						SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	    						df.setTimeZone(TimeZone.getTimeZone("UTC"));
	    						if (deviceID == null || deviceID.equals(SharedInstance.getDeviceID())) {
	    							String teamHistoryFilter = "teamhistory WHERE deviceId = '" + deviceID + "' AND";
	    						}
	    						String minHistoryPKQuery;
	    						Cursor rs2_2;
	    						int historyPK;
	    						// A break is placed inside the related task: historyPK starts at
	    						// that task's first row and moves to the last row that is not a
	    						// task end (type 6) stamped after the task start and before the
	    						// break start. An aggregate over no rows still returns one NULL
	    						// row, so the > 0 test decides.
	    						if (eventType.equals("break")) {
	    							minHistoryPKQuery = "SELECT MIN(historyPK) as historyPK FROM history WHERE externalID = " + sqlQuote(relatedExtId);
	    							rs2_2 = new Cursor(SharedInstance.getDb().rawQuery(minHistoryPKQuery, null));
	    							rs2_2.moveToFirst();
	    							historyPK = rs2_2.getInt(rs2_2.getColumnIndex("historyPK"));
	    							rs2_2.close();
	    							// Put the break in the same group of history records as the main task
	    							String minHistoryPKOfGroupQuery = "SELECT MAX(historyPK) as historyPK FROM history WHERE historyType != 6 AND timestamp < '" + df.format(new Date(startDate)) + "' AND historyPK > " + historyPK + " AND timestamp > '" + df.format(new Date(baseTaskStart)) + "'";
	    							Cursor rs2_2_2 = new Cursor(SharedInstance.getDb().rawQuery(minHistoryPKOfGroupQuery, null));
	    							rs2_2_2.moveToFirst();
	    							if (rs2_2_2.getCount() > 0) {
	    								int historyPKOfGroup = rs2_2_2.getInt(rs2_2_2.getColumnIndex("historyPK"));
	    								if (historyPKOfGroup > 0) {
	    									historyPK = historyPKOfGroup;
	    								}
	    							}
		    						rs2_2_2.close();
	    							// Rows after the anchor move up by two, then the break start
	    							// (type 2, with the note) and break end (type 3, with the
	    							// ENDBREAK text) fill the gap. Example: anchor 13 moves rows
	    							// 14 and up to 16 and up, and the break takes 14 and 15.
	    							String updateStatement = "UPDATE history SET historyPK = historyPK + 2 WHERE historyPK > " + historyPK;
		    						SharedInstance.execSQL(updateStatement);
		    						int localHistoryPK = historyPK + 1;
		    						SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 2, '" + df.format(new Date(startDate)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(note) + "', " + sqlQuote(insertEventSetID) + ", '" + SharedInstance.encodeString(tags) + "'");
		    						SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + (localHistoryPK + 1) + ", 3, '" + df.format(new Date(endDate)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(SharedInstance.getCurrentContext().getResources().getString(R.string.ENDBREAK)) + "', " + sqlQuote(insertEventSetID) + ", '" + SharedInstance.encodeString(tags) + "'");
	    						} else {
		    						// Find the insertion position from the related history entry
		    						minHistoryPKQuery = "SELECT MIN(historyPK) as historyPK FROM history WHERE externalID = " + sqlQuote(relatedExtId);
		    						rs2_2 = new Cursor(SharedInstance.getDb().rawQuery(minHistoryPKQuery, null));
		    						rs2_2.moveToFirst();
		    						historyPK = rs2_2.getInt(rs2_2.getColumnIndex("historyPK"));
		    						rs2_2.close();
		    						// A clock event is inserted one position earlier, so its block
		    						// starts before the related entry.
		    						if (eventType.equals("clock")) {
		    							historyPK--;
			    					}
		    						// A secondary task exists only for a non-clock event lying
		    						// strictly inside the base task (sharing neither its start nor
		    						// its end) with a secondary external id; then the base task is
		    						// cut in two around the event.
		    						boolean hasSecondaryTask = !eventType.equals("clock") && startDate != baseTaskStart && endDate != baseTaskEnd && secondaryTaskExtId != null && !secondaryTaskExtId.equals(""); 
		    						// Rows to insert: 2 for the event's start and end, 2 more for
		    						// a split base task, 2 more for a clock-in and clock-out.
		    						// Clock and split never combine, so the total is 2 or 4.
		    						int totalRowsToAdd = 2;
		    						if (hasSecondaryTask) {
		    							totalRowsToAdd += 2;
		    						}
		    						if (eventType.equals("clock")) {
		    							totalRowsToAdd += 2;
		    						}
			    					// Make room for the inserted rows
			        				String updateStatement = "UPDATE history SET historyPK = historyPK + " + totalRowsToAdd + " WHERE historyPK >= " + historyPK;
		    						SharedInstance.execSQL(updateStatement);
		    						int localHistoryPK = historyPK;
			    					// Order inside the gap: clock-in (type 0), the base task
			    					// restart and its end one second before the event (types 4 and
			    					// 6), the event start and end (types 4 and 6), then clock-out
			    					// (type 1).
			    					if (eventType.equals("clock")) {
		    							SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 0, '" + df.format(new Date(startDate)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(SharedInstance.getCurrentContext().getResources().getString(R.string.CLOCKIN)) + "', '', '" + SharedInstance.encodeString(tags) + "'");
		    							localHistoryPK++;
			    					}
		    						if (hasSecondaryTask) {
		    							// Change the task note back for the base task
		    							SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 4, '" + df.format(new Date(baseTaskStart)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(origNote) + "', " + sqlQuote(secondaryTaskExtId) + ", '" + SharedInstance.encodeString(tags) + "'");
		    							localHistoryPK++;
		    							// End the base task just before the inserted task
		    							SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 6, '" + df.format(new Date(startDate - 1000)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(origNote) + "', " + sqlQuote(secondaryTaskExtId) + ", '" + SharedInstance.encodeString(tags) + "'");
		    							localHistoryPK++;
		    						}
	    							SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 4, '" + df.format(new Date(startDate)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(note) + "', " + sqlQuote(insertEventSetID) + ", '" + SharedInstance.encodeString(tags) + "'");
	    							localHistoryPK++;
	    							SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 6, '" + df.format(new Date(endDate)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(note) + "', " + sqlQuote(insertEventSetID) + ", '" + SharedInstance.encodeString(tags) + "'");
	    							localHistoryPK++;
	    							if (eventType.equals("clock")) {
		    							SharedInstance.execSQL("INSERT into history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT " + localHistoryPK + ", 1, '" + df.format(new Date(endDate)) + "', '" + TimeZone.getDefault().getID() + "', '" + SharedInstance.encodeString(SharedInstance.getCurrentContext().getResources().getString(R.string.CLOCKOUT)) + "', '', '" + SharedInstance.encodeString(tags) + "'");
			    					}
			        				// The two rows that followed the gap become the first two of
			        				// the shifted block and are restamped: to the base task's own
			        				// times for a clock event, to one second after the event until
			        				// the base end for a split or an event at the task start, and
			        				// to the base start until one second before the event for an
			        				// event at the task end.
			        				Date originalTaskStart = null;
		    						Date originalTaskEnd = null;
		    						if (eventType.equals("clock")) {
		    							originalTaskStart = new Date(baseTaskStart);
		    							originalTaskEnd = new Date(baseTaskEnd);
		    						} else if (hasSecondaryTask) {
		    							originalTaskStart = new Date(endDate + 1000);
		    							originalTaskEnd = new Date(baseTaskEnd);
		    						} else if (startDate == baseTaskStart) {
		    							originalTaskStart = new Date(endDate + 1000);
		    							originalTaskEnd = new Date(baseTaskEnd);
		    						} else if (endDate == baseTaskEnd) {
		    							originalTaskStart = new Date(baseTaskStart);
		    							originalTaskEnd = new Date(startDate - 1000);
		    						}
		    						String originalTaskStartStamp = df.format(originalTaskStart);
		    						// Worked split example: related entry at 20 and 4 rows to add
		    						// move rows from 20 up to 24; the gap 20 to 23 takes the base
		    						// restart, base end, event start and event end, and rows 24
		    						// and 25 get end plus one second and the base end.
		    						int shiftedHistoryPK = historyPK + totalRowsToAdd;
		    						SharedInstance.execSQL("UPDATE history SET timeStamp = '" + originalTaskStartStamp + "' WHERE historyPK = " + shiftedHistoryPK);
		    						SharedInstance.execSQL("UPDATE history SET timeStamp = '" + df.format(originalTaskEnd) + "' WHERE historyPK = " + (shiftedHistoryPK + 1));
			    				}
	    					}
	    					rs2_1.close();
	    					// Remove the pending insert
	    					String deletePendingAction = "DELETE FROM pendingInsertEventSet WHERE InsertEventSetID = " + sqlQuote(insertEventSetID);
	    					// The pending row is deleted and inserteventdone broadcast even when
	    					// no pending row was found.
	    					SharedInstance.getDb().execSQL(deletePendingAction);
	    					SharedInstance.broadcastMessage("call", "inserteventdone");
	    					
	    				}
					} else if (messageType.equals("TimesheetApproval")) {
						// Only a non-empty timesheet with status Accepted is cached in
						// SupervisorTimesheet for the named device, with its XML encoded; each
						// such approval inserts a new row.
						XmlTree timesheetApproveTree = new XmlTree(xmlTree, "/Message/MessageBody/TimesheetApprove");
						XmlTree timesheetTree = new XmlTree(timesheetApproveTree, "/TimesheetApprove/Timesheet");
						String deviceId = timesheetApproveTree.getNodeValue("/TimesheetApprove/DeviceId");
						Timesheet timesheet = (!timesheetTree.isEmpty() ? new Timesheet(timesheetTree) : null);
						if (timesheet != null && timesheet.getStatus().equals("Accepted")) {
							// Cache the timesheet
							String insertQuery = "INSERT INTO SupervisorTimesheet (deviceID, id, xmldata) SELECT " + sqlQuote(deviceId) + ", " + timesheet.getId() + ",'" + SharedInstance.encodeString(timesheetTree.getInnerHtmlString() ) + "'";
							SharedInstance.getDb().execSQL(insertQuery);
						}

					} else if (messageType.equals("Timesheet")) {
						XmlTree timesheetTree = new XmlTree(xmlTree, "/Message/MessageBody/Timesheet");
						// A plain Timesheet for this device is handed over with an empty
						// UserContext.
						SharedInstance.handleTimesheet(timesheetTree, new UserContext(), false);
					} else if (messageType.equals("Logon")) {
                        // Time validation runs only for a logon reply arriving while the
                        // first-logon flag is unset; setting the flag stops repeats.
                        if (!SharedInstance.isFirstLogonSent())
                        {
                            //timesync
                            SharedInstance.setFirstLogonSent(true);
                            SharedInstance.validateTime();
                        }                        
                        // Every logon reply is reported to Crashlytics Answers as a successful
                        // login tagged with this device id.
                        Answers.getInstance().logLogin(new LoginEvent()
                                .putMethod("LogonResponse")
                                .putSuccess(true)
                                .putCustomAttribute("deviceID", SharedInstance.getDeviceID()));

						String resetPasswordRequired = xmlTree.getNodeValue("/Message/MessageBody/Authentication/ResetPasswordRequired");
						// This reply can only set the reset-required flag; a reply without it
						// leaves the flag as it was.
						if ((resetPasswordRequired != null && resetPasswordRequired.equals("true") && !SharedInstance.isPasswordResetRequired())) {
							SharedInstance.setPasswordResetRequired(true);
						}
						// With logon at clock-in not forced (0), this device is recorded as owner.
						// Otherwise history rows archived for this device are copied back into
						// History with their original keys and then removed from the archive.
						if (SharedInstance.getForceLogonAtClockIn() == 0) {
							SharedInstance.setDeviceOwnerID(SharedInstance.getDeviceID());
						} else {
							// Restore the current user's entries from the history archive
							SharedInstance.clearBreakNumCache(null);
							String removeHistoryArchiveQuery = "SELECT * FROM HistoryArchive WHERE deviceID = '" + SharedInstance.getDeviceID() + "'";
							Cursor rs2 = new Cursor(SharedInstance.getDb().rawQuery(removeHistoryArchiveQuery, null));
							if (rs2.getCount() > 0) {
								String restoreHistory = "INSERT INTO History(historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags FROM HistoryArchive WHERE deviceID = '" + SharedInstance.getDeviceID() + "'";
								SharedInstance.getDb().execSQL(restoreHistory);
								removeHistoryArchiveQuery = "DELETE FROM HistoryArchive WHERE deviceID = '" + SharedInstance.getDeviceID() + "'";
								SharedInstance.getDb().execSQL(removeHistoryArchiveQuery);	
							}
							rs2.close();
						}
						// Populate TimeOffTable
						SharedInstance.getDb().execSQL("DELETE FROM TimeoffTable");
						// TimeoffTable is rebuilt from each logon reply: Start and End values are
						// paired by index up to the shorter list, and pairs with a null start are
						// skipped.
						ArrayList<String> starts = xmlTree.getNodeValues("/Message/MessageBody/Authentication/Timeoff/Start");
						ArrayList<String> ends = xmlTree.getNodeValues("/Message/MessageBody/Authentication/Timeoff/End");
						if (starts != null && ends != null) {
							for (int i = 0; i < starts.size() && i < ends.size(); i++) {
								if (starts.get(i) != null) {
									SharedInstance.getDb().execSQL("INSERT INTO TimeoffTable(start, end) SELECT " + sqlQuote(starts.get(i)) + ", " + sqlQuote(ends.get(i)));
								}
							}
						}
						SharedInstance.broadcastMessage("call", "logonresponsereceived");
						String checkerMode = xmlTree.getNodeValue("/Message/MessageBody/Authentication/CheckerFeaturesEnabled");
						// Checker mode accepts true or 1, and checkerEnabled is broadcast each
						// time a reply enables it; any other value disables it silently.
						if (checkerMode != null && (checkerMode.equals("true") || checkerMode.equals("1"))) {
							SharedInstance.setCheckerModeEnabled(true);
				        	SharedInstance.broadcastMessageCall("checkerEnabled");
						} else {
							SharedInstance.setCheckerModeEnabled(false);
						}
						
						// These three flags are set on every logon reply, with a missing element
						// meaning false.
						String adminEnabled = AlmezoXml.extractElementFromXml("AdminEnabled", encryptedMessage);
						SharedInstance.setAdminEnabled(adminEnabled != null && adminEnabled.equals("true"));
						String formsOnly = AlmezoXml.extractElementFromXml("FormsOnly", encryptedMessage);
						SharedInstance.setFormsOnly(formsOnly != null && formsOnly.equals("true"));
						String allowToClockinWithPin = AlmezoXml.extractElementFromXml("AllowToClockinWithPin", encryptedMessage);
						SharedInstance.setAllowToClockinWithPin(allowToClockinWithPin != null && allowToClockinWithPin.equals("true"));
						
						String disclaimer;
						{
							boolean refuseToLogon = false;
							String generalInfo = AlmezoXml.extractElementFromXml("GeneralInformation", encryptedMessage);
							if (generalInfo != null && !generalInfo.equals("")) {
								// A GeneralInformation text containing logon refused marks this
								// device's password invalid and skips the build, disclaimer, hours
								// and name handling below; the checker list refresh still follows.
								if (generalInfo.contains("logon refused")) {
									SharedInstance.passwordInvalid(SharedInstance.getDeviceID());
									refuseToLogon = true;
								}
							}
							if (!refuseToLogon) {
								String buildNumberString = "";
								String minBuildNumberString = "";
								boolean requiresUpdate = false;
								String updateNoteStr = "";
								
								// Update information is taken only when BuildNumberUpdateBy parses
								// as a UTC yyyy-MM-dd HH:mm:ss time later than the fixed
								// millisecond cutoff in the code; otherwise requiresUpdate is
								// cleared and the stored warning and date are left alone.
								String buildUpdateByString = AlmezoXml.extractElementFromXml("BuildNumberUpdateBy", encryptedMessage);
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				                df.setTimeZone(TimeZone.getTimeZone("UTC"));
				                Date buildUpdateBy = null;
				                try {
				                	buildUpdateBy = df.parse(buildUpdateByString);
				                } catch (Exception e) {}
				                if (buildUpdateBy != null && buildUpdateBy.getTime() > 1647554279519L) {
									minBuildNumberString = AlmezoXml.extractElementFromXml("MinBuildNumber", encryptedMessage);
									buildNumberString = AlmezoXml.extractElementFromXml("LatestBuildNumber", encryptedMessage);
									updateNoteStr = AlmezoXml.extractElementFromXml("BuildNumberWarning", encryptedMessage);
									String warningNoteStr = AlmezoXml.extractElementFromXml("BuildNumberNotes", encryptedMessage);
									Integer.parseInt(minBuildNumberString);
									Integer.parseInt(buildNumberString);
									// BuildNumberWarning decides whether an update is required
									// (exactly 1, or yes or true in any case); the text then
									// stored for display comes from BuildNumberNotes.
									requiresUpdate = updateNoteStr != null && (updateNoteStr.equals("1") || updateNoteStr.toLowerCase().equals("yes") || updateNoteStr.toLowerCase().equals("true"));
									updateNoteStr = warningNoteStr;
									SharedInstance.setRequiresUpdate(requiresUpdate);
									SharedInstance.setBuildWarningNoteStr(updateNoteStr);
									SharedInstance.setBuildUpdateBy(buildUpdateBy);
				                } else {
		                			requiresUpdate = false;
		                			SharedInstance.setRequiresUpdate(requiresUpdate);
				                }
			                	// Get the stored disclaimer
								String disclaimerDescription = "";
								{
									// An empty settings table leaves the stored disclaimer as an
									// empty string, so any non-empty disclaimer from the server
									// counts as new.
									Cursor rs2 = new Cursor(SharedInstance.getDb().rawQuery("SELECT disclaimer FROM settings", null));
									if (rs2.getCount() > 0 && rs2.moveToFirst()) {
										disclaimerDescription = SharedInstance.decodeString(rs2.getString(rs2.getColumnIndex("disclaimer")));
									}
									rs2.close();
								}
								try {
									// SecondsWorkedThisWeek is parsed as a whole number; a missing
									// or non-numeric element is logged with the full reply and no
									// value is set.
									SharedInstance.setMilliSecondsWorkedThisWeek(Long.parseLong(AlmezoXml.extractElementFromXml("SecondsWorkedThisWeek", encryptedMessage)));
				                } catch (Exception e) {
									Log.v(tag, "MilliSecondsThisWeek - Error parsing. Check: " + encryptedMessage);
				                }
								SharedInstance.setServerVersion(AlmezoXml.extractElementFromXml("ServerBuildNumber", encryptedMessage));
								SharedInstance.setUserName(AlmezoXml.extractElementFromXml("UserName", encryptedMessage));
								disclaimer = AlmezoXml.extractElementFromXml("Disclaimer", encryptedMessage);
								
								Log.v(tag, "Disclaimer received. Is different: " + (disclaimerDescription.equals(disclaimer) ? "NO" : "YES") + " Have agreed: " + (SharedInstance.didAgreeToDisclaimer() ? "YES" : "NO"));
								// The disclaimer is shown when the server sends one and the user
								// has not agreed yet or the text changed. The new text is stored
								// first, then the main screen is alerted through the thread
								// handler, and authentication is not set here; with nothing to
								// show the device is marked authenticated.
								if (disclaimer != null && !disclaimer.equals("") && (!SharedInstance.didAgreeToDisclaimer() || !disclaimerDescription.equals(disclaimer))) {
									Log.v(tag, "Disclaimer not accepted and/or is different");
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("disclaimer", disclaimer);
									String disclaimerUpdateStatement = "UPDATE settings SET disclaimer='" + SharedInstance.encodeString(disclaimer) + "'";
									sqlStatements = new ArrayList<String>();
									sqlStatements.add(disclaimerUpdateStatement);
									dbManager = new DatabaseManager();
									dbManager.processTransactions(sqlStatements);
									Message msg = Message.obtain();
									msg.what = BackgroundService.MSG_ALERT_MAIN;
									msg.arg1 = HandlerAction.PERFORM_ACTION.intForHandlerAction();
									msg.arg2 = 1;
									threadHandler.sendMessage(msg);
									Log.v(tag, "Disclaimer alert sent to MAIN");
								} else {
									if (!SharedInstance.isAuthenticated()) {
										SharedInstance.setIsAuthenticated(true);
									}
								}
							}
						}
						SharedInstance.broadcastMessageCall("refreshCheckerList");
					} else if (messageType.equals("CheckerStatusUpdate")) {
						processCheckerStatusUpdate(xmlTree, checkerUser);						
					}
				} else if (messageDomain.equals("System")) {
					String checkerTaskSelectEnabled;
					String checkerChangeTaskEnabled;
					String checkerCustomFieldsEnabled;
					String checkerPremiumPayFormsEnabled;
					// Each checker setting changes only when its update element is present; 1
					// enables it and any other value disables it.
					if (messageType.equals("UserSettingsUpdate")) {
						checkerTaskSelectEnabled =  xmlTree.getNodeValue("/Message/MessageBody/UserSettingsUpdate/CheckerTaskSelect/update");
						checkerChangeTaskEnabled =  xmlTree.getNodeValue("/Message/MessageBody/UserSettingsUpdate/CheckerChangeTask/update");
						checkerCustomFieldsEnabled = xmlTree.getNodeValue("/Message/MessageBody/UserSettingsUpdate/CheckerCustomFields/update");
						checkerPremiumPayFormsEnabled = xmlTree.getNodeValue("/Message/MessageBody/UserSettingsUpdate/CheckerPremiumPayForms/update");
						if (checkerTaskSelectEnabled != null) {
							SharedInstance.setCheckerSelectTaskEnabled(checkerTaskSelectEnabled.equals("1"));
						}
						
						if (checkerChangeTaskEnabled != null) {
							SharedInstance.setCheckerChangeTaskEnabled(checkerChangeTaskEnabled.equals("1"));
						}
						
						if (checkerCustomFieldsEnabled != null) {
							SharedInstance.setCheckerCustomFieldsEnabled(checkerCustomFieldsEnabled.equals("1"));
						}
						
						if (checkerPremiumPayFormsEnabled != null) {
							SharedInstance.setCheckerActionFormsEnabled(checkerPremiumPayFormsEnabled.equals("1"));
						}
					} else if (messageType.equals("PremiumPayQuestionsTableDownload")) {
						SharedInstance.parsePremiumPayQuestionsTable(encryptedMessage);
					} else if (messageType.equals("OnholdReasonTableDownload")) {
						Log.v("MessageType", "OnholdReasonTableDownload");
						SharedInstance.parseOnHoldReasonTable(encryptedMessage);
					} else if (messageType.equals("GeofenceTableDownload")) {
						Log.v("MessageType", "GeofenceTableDownload: " + encryptedMessage);
						SharedInstance.parseGeofenceTable(encryptedMessage);
						// The user hears about new geofences through the UI connection when it
						// accepts the message, else through a notification; rule and job type
						// downloads below follow the same pattern, and all three set
						// requireGlobalRefresh for the next producer timeout.
						Message msg = Message.obtain();
						msg.what = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
						msg.arg1 = R.string.NOTICE;
						msg.arg2 = R.string.NEWFENCES;
						if (!SharedInstance.handleServiceConnectorMessage(msg)) {
							msg = Message.obtain();
							msg.what = BackgroundService.MSG_SHOW_NOTIFICATION;
							msg.arg1 = R.string.NOTICE;
							msg.arg2 = R.string.NEWFENCES;
							threadHandler.sendMessage(msg);
						}
						requireGlobalRefresh= true;
					} else if (messageType.equals("RuleTableDownload")) {
						Log.v("Message Type","RuleTableDownload: " + encryptedMessage);
						SharedInstance.parseRuleTable(encryptedMessage);
						Message msg = Message.obtain();
						msg.what = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
						msg.arg1 = R.string.NOTICE;
						msg.arg2 = R.string.NEWRULES;
						if (!SharedInstance.handleServiceConnectorMessage(msg)) {
							msg = Message.obtain();
							msg.what = BackgroundService.MSG_SHOW_NOTIFICATION;
							msg.arg1 = R.string.NOTICE;
							msg.arg2 = R.string.NEWRULES;
							threadHandler.sendMessage(msg);
						}
						requireGlobalRefresh= true;
					} else if (messageType.equals("SimpleRosterTableDownload")) {
						Log.v("Message Type","SimpleRosterTableDownload: " + encryptedMessage);
						SharedInstance.parseRosterTable(encryptedMessage);
					} else if (messageType.equals("TimesheetHistoryTableDownload")) {
						Log.v("Message Type","TimesheetHistoryTableDownload: " + encryptedMessage);
						SharedInstance.parseTimesheetHistoryTable(encryptedMessage);
					} else if (messageType.equals("PTOInfoDownload")) {
						Log.v("Message Type","PTOInfoDownload: " + encryptedMessage);
						SharedInstance.parsePTOInfo(encryptedMessage, null);
					} else if (messageType.equals("JobTypeTableDownload")) {
						Log.v("Message Type","JobTypeTableDownload: " + encryptedMessage);
						SharedInstance.parseJobTypeTable(encryptedMessage);
						Message msg = Message.obtain();
						msg.what = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
						msg.arg1 = R.string.NOTICE;
						msg.arg2 = R.string.NEWTASKS;
						if (!SharedInstance.handleServiceConnectorMessage(msg)) {
							msg = Message.obtain();
							msg.what = BackgroundService.MSG_SHOW_NOTIFICATION;
							msg.arg1 = R.string.NOTICE;
							msg.arg2 = R.string.NEWTASKS;
							threadHandler.sendMessage(msg);
						}
						requireGlobalRefresh= true;
					} else if (messageType.equals("AttributeTypeTableDownload")) {
						Log.v("Message Type","AttributeTypeTableDownload");
						SharedInstance.parseAttributeTable(encryptedMessage);
					} else if (messageType.equals("ResourceTableDownload")) {
						Log.v("Message Type","ResourceTableDownload");
						// A pending resource search gets the raw table back in a SEARCH_RESULT
						// broadcast instead of having it parsed, and the request flag is cleared.
						if (SharedInstance.isRequestingSearchResource()) {
					        Intent intent = new Intent();
					        intent.setAction("com.almezo.eservice.SEARCH_RESULT");
					        intent.putExtra("tableData", encryptedMessage);
							serviceContext.sendBroadcast(intent);
							SharedInstance.setRequestingSearchResource(false);
						} else {
							SharedInstance.parseResourceTable(encryptedMessage);
						}
					} else if (messageType.equals("ResourceGroupTableDownload")) {
						Log.v("Message Type","ResourceGroupTableDownload");
						SharedInstance.parseResourceGroupTable(encryptedMessage);
					} else if (messageType.equals("ConfigTableDownload")) {
						Log.v("Message Type","ConfigTableDownload");
						SharedInstance.parseConfigTable(encryptedMessage);
					} else if (messageType.equals("ResellerAppConfigTableDownload")) {
						Log.v("Message Type","ResellerAppConfigTableDownload");
						SharedInstance.parseResellerAppConfigTable(encryptedMessage);	
					} else if (messageType.equals("TimesheetRestrictedTaskTableDownload")) {
						Log.v("Message Type","TimesheetRestrictedTaskTableDownload");
						SharedInstance.parseTimesheetRestrictedTable(encryptedMessage);
					} else if (messageType.equals("CustomLabelTableDownload")) {
						Log.v("Message Type","CustomLabelTableDownload");
						SharedInstance.parseCustomLabelTable(encryptedMessage);
					} else if (messageType.equals("RejectReasonTableDownload")) {
						Log.v("Message Type","RejectReasonTableDownload");
						SharedInstance.parseRejectReasonTable(encryptedMessage);
					} else if (messageType.equals("LBSControlTableDownload")) {
						Log.v("Message Type","LBSControlTableDownload"); 
						SharedInstance.parseLBSControlTable(encryptedMessage);
						requireGlobalRefresh= true;
					} else if (messageType.equals("TeamTableDownload")) {
						Log.v("Message Type","TeamTableDownload");
						SharedInstance.parseTeamTable(encryptedMessage);

					} else if (messageType.equals("MsgQHostTableDownload")) {
						Log.v("Message Type","MsgQHostTableDownload");
					} else if (messageType.equals("MealBreakTableDownload")) {
						Log.v("Message Type","MealBreakTableDownload");
						SharedInstance.parseMealBreakTable(encryptedMessage);
					} else if (messageType.equals("ServerConfigMessage")) {
						// Only the exact strings true and false change the clockout form setting;
						// any other value leaves it.
						String premiumPayClockoutFormString = xmlTree.getNodeValue("/Message/MessageBody/ServerConfigMessage/EnablePremiumPayClockoutForm");
						if (premiumPayClockoutFormString != null && !premiumPayClockoutFormString.equals("")) {
							if (premiumPayClockoutFormString.equals("true")) {
								SharedInstance.setEnabledPremiumPayClockoutForm(true);
							} else if (premiumPayClockoutFormString.equals("false")) {
								SharedInstance.setEnabledPremiumPayClockoutForm(false);
							}
						}
					} else if (messageType.equals("CheckerUserDownload")) {
						// Adds or updates checker users with trimmed ids and names. A user starts
						// as NEW, or PREAUTH when a password is sent; an existing row is promoted
						// only from NEW to PREAUTH and its password overwritten, so an
						// authenticated checker keeps its state.
						ArrayList<XmlTree> userNodes = xmlTree.getXmlNodes("/Message/MessageBody/CheckerUserDownload/Users/User");
						if (userNodes != null) {
							for (XmlTree userTree : userNodes) {
								String checkerDeviceId = userTree.getNodeValue("/User/DeviceID").trim();
								String checkerNameString = userTree.getNodeValue("/User/UserName").trim();
								String checkerNameEncoded = SharedInstance.encodeString(checkerNameString);
								String checkerPin = userTree.getNodeValue("/User/PIN");
								CheckerAuthState authStatus = CheckerAuthState.NEW;
								String password = userTree.getNodeValue("/User/password");
								if (password == null) {
									password = "";
								}
								if (!password.equals("")) {
									authStatus = CheckerAuthState.PREAUTH;
								}
								SharedInstance.execSQL("INSERT INTO checkerUser(deviceID, password, authStatus, state, userName) SELECT " + sqlQuote(checkerDeviceId) + ", " + sqlQuote(password) + ", " + authStatus.intValue() + ", " + UserState.CLOCKED_OUT.intValue() + ", '" + checkerNameEncoded + "' WHERE NOT EXISTS (SELECT 1 FROM checkerUser WHERE deviceID = " + sqlQuote(checkerDeviceId) + ")");
								// Flag PREAUTH if password is available
								if (!password.equals("")) {
									SharedInstance.execSQL("UPDATE checkerUser SET authStatus = " + authStatus.intValue() + " WHERE deviceID = " + sqlQuote(checkerDeviceId) + " AND authStatus = " + CheckerAuthState.NEW.intValue());
									SharedInstance.execSQL("UPDATE checkerUser SET password = " + sqlQuote(password) + " WHERE deviceID = " + sqlQuote(checkerDeviceId));
								}
								// A PIN is upserted (insert if absent, then update) and a
								// CheckerTableVersions row ensured; without a PIN both are left
								// untouched.
								if (checkerPin != null) {
									checkerPin = checkerPin.trim();
									String insertQuery = "INSERT INTO CheckerPIN(deviceID, PIN) SELECT " + sqlQuote(checkerDeviceId) + ", " + sqlQuote(checkerPin) + " WHERE NOT EXISTS (SELECT 1 FROM CheckerPIN WHERE deviceID = " + sqlQuote(checkerDeviceId) + ")";
									SharedInstance.execSQL(insertQuery);
									String updateQuery = "UPDATE CheckerPIN SET PIN = " + sqlQuote(checkerPin) + " WHERE deviceID = " + sqlQuote(checkerDeviceId);
									SharedInstance.execSQL(updateQuery);
									SharedInstance.execSQL("INSERT INTO CheckerTableVersions(deviceID) SELECT " + sqlQuote(checkerDeviceId) + " WHERE NOT EXISTS (SELECT 1 FROM CheckerTableVersions WHERE deviceID = " + sqlQuote(checkerDeviceId) + ")");
								}
								// A logon is queued for every user sent with a password, based on
								// this download rather than the stored state.
								if (authStatus == CheckerAuthState.PREAUTH)
								{
									SharedInstance.queueLogon(new UserContext(checkerDeviceId));
								}
							}
						}
						// Deleted users lose their rows in every per-checker table listed, keyed
						// by the trimmed device id.
						userNodes = xmlTree.getXmlNodes("/Message/MessageBody/CheckerUserDownload/DeleteUsers/User");
						if (userNodes != null) {
							for (XmlTree userTree : userNodes) {
								String checkerDeviceId = userTree.getNodeValue("/User/DeviceID").trim();
								SharedInstance.execSQL("DELETE FROM CheckerUser WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerJob WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerTasks WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerPIN WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerTableVersions WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerAttributeTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerAttributeTypeTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerAttributeValueTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerAttributeSetTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerAttributeTypeSetLinkTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerUserSettings WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerRuleTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerRuleOutcomeTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerRuleRosterTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerGeofenceTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerGeofencePointsTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerGeofenceRulesTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerMealBreakTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerOnHoldReasonTable WHERE deviceID = " + sqlQuote(checkerDeviceId));
								SharedInstance.execSQL("DELETE FROM CheckerBreakSkipCountCache WHERE deviceID = " + sqlQuote(checkerDeviceId));
							}
						}
						// After each user download a new checker list request is queued and the
						// list view refreshed.
						MessageGenerator.addToMessageQueue(MessageGenerator.generateCheckerListMessage());
				        SharedInstance.broadcastMessageCall("refreshCheckerList");
					} else if (messageType.equals("SearchTask")) {
						Log.v("Message Type","SearchTask");
						// Results are used only while a server task search is waiting; the flag is
						// cleared first, so a second reply is dropped. Each Result becomes a map
						// whose description serves as both taskDesc and display, published through
						// the static TaskSearch.searchList.
						if (SharedInstance.waitingForTaskServerSearch) {
							SharedInstance.waitingForTaskServerSearch = false;
							ArrayList<String> resultList = AlmezoXml.extractNodesFromXml("Result", encryptedMessage);
							ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
							for (String result : resultList)
							{
								String idVal = AlmezoXml.extractElementFromXml("ID", result);
								String decriptionVal = AlmezoXml.extractElementFromXml("Description", result);
								
								HashMap<String, String> item = new HashMap<String, String>();
								item.put("taskId", idVal);
								item.put("taskDesc", decriptionVal);
								item.put("display", decriptionVal);
								searchList.add(item);
							}

							TaskSearch.searchList = searchList;
							SharedInstance.broadcastMessage("TaskSearch","taskSearchResultsReceived");
						}
					} else if (messageType.equals("RichMessage")) {
						Log.v("Message Type","RichMessage");
						// The tree is rebuilt from the XML part, and the stored message is the
						// inner markup of the first Data element rather than its plain text.
						xmlTree = new XmlTree(encryptedMessage);
						String messageNode = xmlTree.getXmlNodes("/Message/MessageBody/*/Data").get(0).getInnerHtmlString();
						String messageReplyIDValue = xmlTree.getNodeValue("/Message/MessageBody/*/ID");
		        		String messageSenderStr = xmlTree.getNodeValue("/Message/MessageBody/*/Sender");
		        		xmlTree.getNodeValue("/Message/MessageBody/*/Result");
		        		// SenderID falls back to -1 when it is missing or not a number.
		        		int messageSenderIDVal = -1;
		        		try {
		        			messageSenderIDVal = Integer.parseInt(xmlTree.getNodeValue("/Message/MessageBody/*/SenderID"));
		        		} catch (Exception e) {
		        		}
						// Rich messages are stored with isRichMessage 1 and shown through the
						// four-argument ShowAlert with the message id, not the message body.
						String insertQuery = "INSERT INTO MessageHistory (message, timestamp, messageID, sender, senderID, isRichMessage) VALUES ('" + SharedInstance.encodeString(messageNode) + "', '" + AlmezoDateTime.generateTimeStamp(false) + "', " + sqlQuote(messageReplyIDValue) + ", '" + SharedInstance.encodeString(messageSenderStr) + "', " + messageSenderIDVal + ", 1)";
		        		sqlStatements = new ArrayList<String>();
						sqlStatements.add(insertQuery);
						dbManager = new DatabaseManager();
						dbManager.processTransactions(sqlStatements);
		        		// Show Message		
		        		SharedInstance.setIsDisplayingAlert(true);
		        		SharedInstance.ShowAlert(
		        				serviceContext.getString(R.string.INFORMATION), 
		        				serviceContext.getString(R.string.INFORMATION), 
		        				messageReplyIDValue, 
		        				true);

					} else if (messageType.equals("PopUp")) {
						Log.v("Message Type","PopUp");
						xmlTree = new XmlTree(encryptedMessage);
						String messageNode = xmlTree.getNodeValue("/Message/MessageBody/*/Text");
		        		int messageSenderIDVal = -1;
		        		String messageReplyIDValue = xmlTree.getNodeValue("/Message/MessageBody/*/ID");
		        		String messageSenderStr = xmlTree.getNodeValue("/Message/MessageBody/*/Sender");
		        		String messageResultStr = xmlTree.getNodeValue("/Message/MessageBody/*/Result");
		        		try {
		        			messageSenderIDVal = Integer.parseInt(xmlTree.getNodeValue("/Message/MessageBody/*/SenderID"));
		        		} catch (Exception e) {
		        		}
		        		// A timesheet status popup clears the cached timesheet of the default user
		        		// context before anything else.
		        		if (messageNode != null && messageNode.startsWith("Timesheet Status: ")) {
		        			// Delete cached entry.
		        			SharedInstance.removeUserTimesheetCache(new UserContext());
		        		}
		        		// Popups carrying a Result are neither stored nor shown. Without one, a
		        		// field identifier complaint is compared with this device's Android ID
		        		// instead of being shown.
		        		if (messageResultStr == null || messageResultStr.equals("")) {
		        			if (messageNode != null && messageNode.startsWith("Unrecognised field identifier \"")) {
		        				// The stored identifier is the text between the quotes after
		        				// Stored identifier is. If it differs from
		        				// Settings.Secure.ANDROID_ID, the duplicate window opens now and
		        				// duplicate handling runs; handleResponse still ends with
		        				// messageSuccess afterwards.
		        				String tmp = messageNode.substring(messageNode.indexOf("Stored identifier is \""));
		        				tmp = tmp.replace("Stored identifier is \"", "");
		        				tmp = tmp.substring(0, tmp.indexOf("\""));
		        				if (!Settings.Secure.getString(SharedInstance.getCurrentContext().getContentResolver(), Settings.Secure.ANDROID_ID).equals(tmp)) {
		        					flagDuplicateTil= new Date();
		        					duplicateDetected(messageObject);
		        				}
		        			} else {
		        				// Save the popup content
				        		String insertQuery = "INSERT INTO messageHistory (message, timestamp, messageID, sender, senderID) VALUES ('" + SharedInstance.encodeString(messageNode) + "', '" + AlmezoDateTime.generateTimeStamp(false) + "', " + sqlQuote(messageReplyIDValue) + ", '" + SharedInstance.encodeString(messageSenderStr) + "', " + messageSenderIDVal + ")";
				        		sqlStatements = new ArrayList<String>();
								sqlStatements.add(insertQuery);
								dbManager = new DatabaseManager();
								dbManager.processTransactions(sqlStatements);
								
				        		// Show Message		
				        		SharedInstance.setIsDisplayingAlert(true);
				        		SharedInstance.ShowAlert(
				        				serviceContext.getString(R.string.INFORMATION), 
				        				messageNode, 
				        				messageReplyIDValue, 
				        				true);
				        		
				        		// Send 'seen' message
								String popupResponseMessage = MessageGenerator.generatePopupResponseWithResult(messageReplyIDValue, "Received");
				                MessageGenerator.addToMessageQueueWithDestination(popupResponseMessage, SharedInstance.SEND);
				                // Clock failure popups name a team member inside the first pair of
				                // double quotes, and that name keys the status update. Example:
				                // can not clock-out user "A1" sets A1 back to clockIn.
				                if (messageNode.contains("can not clock-out user")) {
				                	// Flag user as clocked-in
				                	String str = messageNode.substring(messageNode.indexOf("\"") + 1);
				                	str = str.substring(0, str.indexOf("\""));
				                	String query = "UPDATE TeamMemberStatus SET status = 'clockIn' WHERE memberName = " + sqlQuote(str);
				         		    sqlStatements = new ArrayList<String>();
				     				sqlStatements.add(query);
				     				dbManager = new DatabaseManager();
				     				dbManager.processTransactions(sqlStatements);
				                }
		        			
				                // For a failed clock-in the member's status fields are cleared and
				                // their history from the latest clock-in (highest historyPK of
				                // type 0) onward deleted, both in one processTransactions batch.
				                if (messageNode.contains("can not clock-in user"))
				                {
				                	String str = messageNode.substring(messageNode.indexOf("\"") + 1);
				                	str = str.substring(0, str.indexOf("\""));
				                	
				                	String query = "UPDATE TeamMemberStatus SET status = '', timeStamp = '', jobID = '', jobDesc = '', breakID = '' WHERE memberName = " + sqlQuote(str);

				         		    sqlStatements = new ArrayList<String>();
				     				sqlStatements.add(query);
				     				
				                	query = "DELETE FROM TeamMemberHistory WHERE deviceID = (SELECT deviceID FROM TeamMemberTable WHERE memberName = " + sqlQuote(str) + ") AND historyPK >= ";
				                	query = query + "(SELECT historyPK FROM TeamMemberHistory WHERE deviceID = (SELECT deviceID FROM TeamMemberTable WHERE memberName = " + sqlQuote(str) + ") AND historyType = 0 ORDER BY historyPK DESC LIMIT 1)";
				         		    sqlStatements.add(query);
				                	
				     				dbManager = new DatabaseManager();
				     				dbManager.processTransactions(sqlStatements);
				                	
				                }

		        			}
		        		}
					} else if (messageType.equals("TimeSync")) {
						String serverTimeString = xmlTree.getNodeValue("/Message/MessageBody/TimeSync/ServerTime");
						AlmezoXml.extractElementFromXml("ServerTime", encryptedMessage);
						String timeSent = AlmezoXml.extractElementFromXml("TimeSent", encryptedMessage);
						// The reply is matched to the outstanding request by TimeSent under the
						// time sync write lock, which the finally block always releases. Stored
						// values are zeroed first and set only when the reply arrives within
						// 180000 ms of the request and ServerTime parses as UTC; the pair kept is
						// the elapsed-realtime clock and the server time in milliseconds.
						try{
							LockManager.obtainWriteLock(LockManager.LockType.TIMESYNCLOCK);								
							if (SharedInstance.timeSyncRequestId.equals(timeSent))
							{
								SharedInstance.timeSyncDeviceSysMilliStamp = 0;
								SharedInstance.timeSyncServerTimeVal = 0;

								if (new Date().getTime() - SharedInstance.timeSyncRequestMade < 180000L)
								{
									SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
					                df.setTimeZone(TimeZone.getTimeZone("UTC"));
					                Date serverTime = null;
					                try {
					                	serverTime = df.parse(serverTimeString);
						                //record values            
						                SharedInstance.timeSyncDeviceSysMilliStamp = SystemClock.elapsedRealtime();
					                	SharedInstance.timeSyncServerTimeVal = serverTime.getTime();                
					                } catch (Exception e) {
					                }
				                }
					            // The receipt time is recorded and validateTime runs with
					            // timeSyncThenLogon even for a late or unparsable reply, in which
					            // case it sees the zeroed values.
					            SharedInstance.timeSyncRequestReceived = new Date().getTime();
					            SharedInstance.validateTime(SharedInstance.timeSyncThenLogon);	
							}
				        }
				        finally
				        {
				        	LockManager.releaseWriteLock(LockManager.LockType.TIMESYNCLOCK);
				        }
					} else if (messageType.equals("SearchFieldWorker")) {
						// An empty reply: no such worker, so the wait ends with nobody to add.
						if (xmlTree.getNodeValue("/Message/MessageBody/SearchFieldWorker/DeviceID") == null) {
							SharedInstance.dismissTeamAddDialogTimer();
							SharedInstance.dismissTeamAddDialog();
						} else {
							// A found worker is broadcast as device id and name joined by the
							// literal ;SearchFieldWorkerSeparator; token.
							SharedInstance.broadcastMessage("SearchFieldWorkerResult", xmlTree.getNodeValue("/Message/MessageBody/SearchFieldWorker/DeviceID") + ";SearchFieldWorkerSeparator;" + xmlTree.getNodeValue("/Message/MessageBody/SearchFieldWorker/Name"));
						}
					} else if (messageType.equals("TrackingSettings")) {
							// WhenToTrack must be an integer; GPSTrack.actionForInt maps it to the
							// tracking type.
							SharedInstance.setTrackingType(GPSTrack.actionForInt(Integer.parseInt(AlmezoXml.extractElementFromXml("WhenToTrack", encryptedMessage))));
					} else if (messageType.equals("Attachment")) {
						Log.v("Message Type","Attachment: " + encryptedMessage);
						String statusString = AlmezoXml.extractElementFromXml("Status", encryptedMessage);
						// Attachments arrive in segments, and only segments without a Status are
						// processed. Each segment is stored at index MsgNumber of an array sized
						// by TotalNumber, so MsgNumber counts from 0 and must stay below
						// TotalNumber.
						if (statusString == null || statusString.equals("")) {
							String md5Str = AlmezoXml.extractElementFromXml("MD5", encryptedMessage);
							AlmezoXml.extractElementFromXml("FileType", encryptedMessage);
							String description = AlmezoXml.extractElementFromXml("Description", encryptedMessage);
							String attachmentID = AlmezoXml.extractElementFromXml("AttachmentID", encryptedMessage);
							String attachToType = AlmezoXml.extractElementFromXml("AttachToType", encryptedMessage);
							AlmezoXml.extractElementFromXml("AttachmentType", encryptedMessage);
							String identifier = AlmezoXml.extractElementFromXml("Identifier", encryptedMessage);
							Integer.parseInt(AlmezoXml.extractElementFromXml("FileSize", encryptedMessage));
							int totalNumber = Integer.parseInt(AlmezoXml.extractElementFromXml("TotalNumber", encryptedMessage));
							int msgNumber = Integer.parseInt(AlmezoXml.extractElementFromXml("MsgNumber", encryptedMessage));
							Integer.parseInt(AlmezoXml.extractElementFromXml("SegmentSize", encryptedMessage));
							Integer.parseInt(AlmezoXml.extractElementFromXml("SegmentOffset", encryptedMessage));
							String fileData = AlmezoXml.extractElementFromXml("FileData", encryptedMessage);
							String sender = AlmezoXml.extractElementFromXml("Sender", encryptedMessage);
							// Segments of different attachments are kept apart only by
							// AttachToType and Identifier, so two transfers with the same pair
							// share one array.
							String key = attachToType + "_" + identifier;
							if (!attachmentSegmentList.containsKey(key)) {
								attachmentSegmentList.put(key, new String[totalNumber]);
							}
							String[] fileDataList = attachmentSegmentList.get(key);
							fileDataList[msgNumber] = fileData;
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Decoding stops at the first missing segment and foundAllRevert stays
							// false, so a file is assembled only once every slot is filled. A
							// segment that fails Base64 decoding is skipped silently, and the
							// checksum below then fails.
							boolean foundAllRevert = true;
							for (String eachFileData : fileDataList) {
								if (eachFileData == null) {
									foundAllRevert = false;
								}
								if (foundAllRevert) {
									try {
										baos.write(Base64.decode(eachFileData, Base64.NO_WRAP));
									} catch (Exception e) {
									}
								}
							}
							if (foundAllRevert) {
								// Save the file to local
								byte[] fileBytes = baos.toByteArray();
								String mdMatchStr = "";
								try {
									mdMatchStr = AlmezoMD5.MD5FromBytes(fileBytes).toUpperCase();
								} catch (NoSuchAlgorithmException e1) {
									e1.printStackTrace();
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								} catch(NullPointerException e)
								{
									e.printStackTrace();
								}
								// The MD5 of the joined bytes is uppercased and must equal the MD5
								// element exactly, so a lowercase value from the server does not
								// match.
								if (mdMatchStr.equals(md5Str)) {
									byte [] fileByteData = fileBytes;
									Log.v("MD5Check - ResponseHandler", "Matched!");
									FileOutputStream fos = null;
									String filenameStr = null;
									try {
										// Generate a new name
										// Prefix a counter until there is no file with that name
										if (attachToType.equals("RESELLER_APP")) {
											if (identifier.equals("RESELLER_APP_MAIN_PAGE_LOGO")) {
												filenameStr = "RESELLER_APP_MAIN_PAGE_LOGO.jpg";
											} else if (identifier.equals("RESELLER_APP_SPLASH_IMAGE")) {
												filenameStr = "RESELLER_APP_SPLASH_IMAGE.jpg";
											}
											SharedInstance.currentContext.deleteFile(filenameStr);
										} else {
											filenameStr = description;
											filenameStr = filenameStr.replaceAll("[^\\w.-]", "_");
											FileInputStream f = null;
											try {
												f = SharedInstance.currentContext.openFileInput(filenameStr);
											} catch (FileNotFoundException fnf) {
											}
											int matchIdentifier = 1;
											while (f != null) {
												filenameStr = matchIdentifier + "_" + description;
												filenameStr = filenameStr.replaceAll("[^\\w.-]", "_");
												f = null;
												try {
													f = SharedInstance.currentContext.openFileInput(filenameStr);
												} catch (FileNotFoundException fnf) {
												}
												matchIdentifier++;
											}
										}
										// The file is written with MODE_PRIVATE into app storage;
										// an exception while naming or writing is printed and the
										// steps below still run with whatever filenameStr holds.
										fos = SharedInstance.currentContext.openFileOutput(filenameStr, Context.MODE_PRIVATE);
										fos.write(fileByteData);
										fos.flush();
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										if (fos != null) {
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
									// Device-to-device attachments also become a message: a
									// messageHistory row is added, its key looked up by text and
									// timestamp, and the attachment linked to it as type Message;
									// other attachments get no link row.
									if (attachToType.equals("FIELD_DEVICE")) {
										// If it is a message, insert it into the message table 
										String generatedTimeStamp = AlmezoDateTime.generateTimeStamp(false);
										String insertQuery = "INSERT INTO messageHistory (message, timestamp, sender) VALUES ('" + SharedInstance.encodeString(description) + "', '" + generatedTimeStamp + "', '" + SharedInstance.encodeString(sender) + "')";
										SharedInstance.execSQL(insertQuery);
										String historyPKQuery = "SELECT messagePK FROM messageHistory WHERE message = " + sqlQuote(SharedInstance.decodeString(description)) + " AND timestamp = '" + generatedTimeStamp + "'";
										Cursor rs2 = new Cursor(SharedInstance.getDb().rawQuery(historyPKQuery, null));
										rs2.moveToFirst();
										attachToType = "Message";
										identifier = Integer.toString(rs2.getInt(rs2.getColumnIndex("messagePK")));
										rs2.close();
										SharedInstance.ShowAlert(SharedInstance.getCurrentContext().getResources().getString(R.string.NOTICE), SharedInstance.getCurrentContext().getResources().getString(R.string.attachment_arrived), true);
									} else {
										// Only message attachments get a link record
										identifier = null;
										attachToType = null;
									}
									// Update attachment list
									Date attachmentDate = new Date();
									// The Attachment is built with the current time for both date
									// arguments and the saved file name, and its pk keys the link
									// row.
									Attachment attachment = new Attachment(attachmentID, description, attachmentDate, attachmentDate, filenameStr);
									if (attachToType != null) {
										String mappingQuery = "INSERT INTO AttachmentLink (attachmentPK, linkType, linkID) SELECT " + attachment.pk + ", '" + attachToType +"', '" + identifier + "'";
										SharedInstance.execSQL(mappingQuery);
									}
								} else {
									Log.v("MD5Check - ResponseHandler", "Failed!");
								}
								// The segment buffer is dropped once all segments are in, whether
								// the checksum matched or not; an incomplete set stays buffered
								// for the next segment.
								attachmentSegmentList.remove(key);
							}
						}
					}
				} else if (messageDomain.equals("Job")) {
					if (messageType.equals("NewFieldJob")) {
						Log.v("Message Type-messagegene", "NewFieldJob-handling: " + encryptedMessage);
						// A JobID other than FAILED becomes the current job's response id, a job
						// start message is queued and the UI connection gets PERFORM_ACTION with
						// arg1 3; a GPS location request tagged LBSUpdateStart follows only when
						// the LBS control asks for start updates.
						String jid = AlmezoXml.extractElementFromXml("JobID", encryptedMessage);
						if (!jid.equals("FAILED")) {
							SharedInstance.getCurrentJob().setJobResponseID(jid);
							MessageGenerator.addToMessageQueue(MessageGenerator.generateJobStart(jid));
						
							Message msg = Message.obtain();
							msg.what = HandlerAction.PERFORM_ACTION.intForHandlerAction();
							msg.arg1 = 3;
							SharedInstance.handleServiceConnectorMessage(msg);
							if (SharedInstance.getLBSControl().updateStart()) {
								HashMap<String, String> parameters = new HashMap<String,String>();
								parameters.put("LBSType", "LBSUpdateStart");						
								Message gpsIntent = Message.obtain();
								gpsIntent.what = BackgroundService.MSG_FIRE_THREAD;
								gpsIntent.arg1 = ThreadIdentifier.GPSThread.intValue();
								gpsIntent.arg2 = GPSAction.REQUEST_LOCATION.intValue();		
								// The LBS type travels in a Bundle set as the message data for the
								// GPS thread.
								Bundle bundle_data = new Bundle();
								bundle_data.putString("LBSType", "LBSUpdateStart");
								gpsIntent.setData(bundle_data);
								Log.v("ResponseHandler", "Firing LBSUpdateStart request to GPS and bundle is " + (gpsIntent.obj != null ? "PRESENT" : "NOT PRESENT"));
								threadHandler.sendMessage(gpsIntent);
							}
							else
							{
								Log.v("ResponseHandler", "System does not send update start messages.");
							}
						}
					} else if (messageType.equals("NewJob")) {
						SharedInstance.parseNewJobTable(encryptedMessage);
					} else if (messageType.equals("JobRecall")) {
						// A recall is answered by queuing a recall response for the job id, then
						// the main job table is refreshed.
						MessageGenerator.addToMessageQueue(MessageGenerator.generateJobRecallResponse(AlmezoXml.extractElementFromXml("JobID", encryptedMessage)));
						SharedInstance.mainRefreshJobTable();
					} else if (messageType.equals("JobStartUpdate") || messageType.equals("JobEndUpdate") || messageType.equals("JobOnHoldUpdate") || messageType.equals("JobResumeUpdate")) {
						// Replies to edits of past start or end times. ExternalArea names the team
						// member the edit was for; an empty value or this device's id means the
						// local user and becomes null.
						String updateResult = AlmezoXml.extractElementFromXml("UpdateResult", encryptedMessage);
						String externalArea = null;
						{
							// Get deviceID associated with this response. If it doesn't exist or is the same as the current user, clear it to indicate the user.
							externalArea = AlmezoXml.extractElementFromXml("ExternalArea", encryptedMessage);
							if (externalArea != null && (externalArea.equals(SharedInstance.getDeviceID()) || externalArea.equals(""))) {
								externalArea = null;
							}
						}
						String externalID = null;
						// The edited record is named by ExternalID for start and end edits and by
						// ExternalRef for on-hold and resume edits.
						if (messageType.equals("JobStartUpdate") || messageType.equals("JobEndUpdate")) {
							externalID = AlmezoXml.extractElementFromXml("ExternalID", encryptedMessage);
						} else if (messageType.equals("JobOnHoldUpdate") || messageType.equals("JobResumeUpdate")) {
							externalID = AlmezoXml.extractElementFromXml("ExternalRef", encryptedMessage);
						}
			    		// The pending action that made the request is found by type (team or own
			    		// history) and by start_ or end_ plus the external id; on-hold edits share
			    		// the start key and resume edits the end key. Its JSON is read back as a
			    		// HistoryUpdateAction, or act is null when none is stored.
			    		String pendingHistoryUpdateType = (externalArea != null ? "TeamHistoryUpdate" : "HistoryUpdate");
			    		String jsonString = null;
			    		if (messageType.equals("JobStartUpdate") || messageType.equals("JobOnHoldUpdate")) {
			    			jsonString = SharedInstance.getJSONfromPendingAction(pendingHistoryUpdateType, "start_"+ externalID);
			    		} else if (messageType.equals("JobEndUpdate") || messageType.equals("JobResumeUpdate")) {
			    			jsonString = SharedInstance.getJSONfromPendingAction(pendingHistoryUpdateType, "end_"+ externalID);
			    		}
			    		Gson gson = new GsonBuilder().create();
			    		HistoryUpdateAction act = (jsonString != null && !jsonString.equals("") ? gson.fromJson(jsonString, HistoryUpdateAction.class) : null);
			    		// Supervisor edits change the cached supervisor timesheet instead of
			    		// history.
			    		if (act != null && act.supervisorUpdate) {
			    			// Supervisor timesheet update
			    			if (updateResult.equals("Success")) {
				    			// Retrieve the timesheet
				    			String deviceId = externalArea;
			    				// Fetch timesheet from the cache
			        			String timesheetQuery = "SELECT * FROM supervisorTimesheet WHERE deviceID = " + sqlQuote(deviceId);
			        			Cursor rs_timesheet = new Cursor(SharedInstance.getDb().rawQuery(timesheetQuery, null));
	        					String xmldata = null;
	        					String insertQuery = null;
			        			if (rs_timesheet.getCount() > 0) {
			        				rs_timesheet.moveToFirst();
			        				xmldata = SharedInstance.decodeString(rs_timesheet.getString(rs_timesheet.getColumnIndex("xmldata")));
			        				XmlTree timesheetTree = new XmlTree(xmldata);
			        				ArrayList<XmlTree> entryNodes = timesheetTree.getXmlNodes("/Timesheet/Entries/Entry");
			        				String fieldId = "";
			        				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        				df.setTimeZone(TimeZone.getTimeZone("UTC"));
			        				// Only the first entry with the edited ExternalID changes:
			        				// Start when the action has an original start, else End.
			        				// Minutes is recomputed as the absolute difference in whole
			        				// minutes, truncated; 08:00:00 to 09:30:30 is 5430000 ms, 90.5
			        				// minutes, stored as 90. A parse failure leaves Minutes as it
			        				// was.
			        				for (XmlTree entryNode : entryNodes) {
			        					fieldId = entryNode.getNodeValue("/Entry/ExternalID");
			        					if (fieldId.equals(act.externalID)) {
			        						if (act.originalStartDate != null) {
			        							// Start
			        							entryNode.setNodeValue("/Entry/Start", act.startDate);
			        						} else {
			        							// End
			        							entryNode.setNodeValue("/Entry/End", act.endDate);
			        						}
			        						Date startDate = null;
			        						Date endDate = null;
			        						try {
			        							startDate = df.parse(entryNode.getNodeValue("/Entry/Start"));
			        							endDate = df.parse(entryNode.getNodeValue("/Entry/End"));
			        							double minutes = AlmezoDateTime.diffMs(startDate, endDate);
			        							minutes = Math.abs(minutes);
			        							minutes /= 1000;
			        							minutes /= 60;
			        							entryNode.setNodeValue("/Entry/Minutes", Integer.toString((int)minutes));
			        						} catch (Exception e) {
			        						}
			        						break;
			        					}
			        				}
			    					timesheetTree.setChildNodes("/Timesheet/Entries", entryNodes);
			        				// The rebuilt XML is written back with pendingUpdate cleared;
			        				// with no cached timesheet nothing is written, but success is
			        				// still broadcast.
			        				insertQuery = "UPDATE supervisorTimesheet SET pendingUpdate = 0, xmldata = '" + SharedInstance.encodeString(timesheetTree.getInnerHtmlString()) + "' WHERE deviceID = " + sqlQuote(deviceId);
			        			} 
			        			rs_timesheet.close();
			        			if (insertQuery != null) {
			        				SharedInstance.execSQL(insertQuery);
			        			}
			        			SharedInstance.broadcastMessageCall("updateTimesheetSuccess");
			    			} else {
			    				// A failed supervisor edit only clears pendingUpdate and reports
			    				// the failure.
			    				SharedInstance.execSQL("UPDATE supervisorTimesheet SET pendingUpdate = 0 WHERE deviceID = " + sqlQuote(externalArea));
			        			SharedInstance.broadcastMessageCall("updateTimesheetFail");
			    			}
			    			
			    		} else {
			    			// A successful own or team edit needs the pending action for its old
			    			// and new times; without one nothing is changed.
			    			if (updateResult.equals("Success")) {
			    				if (jsonString != null && !jsonString.equals("")) {
			    					SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			    					df.setTimeZone(TimeZone.getTimeZone("UTC"));
			    					
			    					// Update valid job
				    				String updateType = "";
				    				String updateQuery = "";
				    				// Team edits change TeamMemberHistory filtered by that
				    				// member's device; own edits change history.
				    				if (externalArea != null) {
				    					updateType = " AND deviceID = " + sqlQuote(externalArea);
				    					updateQuery = "UPDATE TeamMemberHistory ";
				    				} else {
				    					updateQuery = "UPDATE history ";
				    				}
			    					String query = "";
				    				// A start edit moves every clock-in (type 0) and task end
				    				// (type 6) row stamped at the old start, then the record's own
				    				// start row by externalID and startType, so neighbouring
				    				// records that shared that instant stay aligned.
				    				if (messageType.equals("JobStartUpdate") || messageType.equals("JobOnHoldUpdate")) {
				        				query = updateQuery + "SET timeStamp = " + sqlQuote(act.startDate) + " WHERE ";
				        				query += "historyType = 0 AND timeStamp = " + sqlQuote(act.originalStartDate) + updateType;
				        				SharedInstance.execSQL(query);
				        				query =  updateQuery + "SET timeStamp = " + sqlQuote(act.startDate) + " WHERE ";
				        				query += "historyType = 6 AND timeStamp = " + sqlQuote(act.originalStartDate) + updateType;
				        				SharedInstance.execSQL(query);
				        				query =  updateQuery + "SET timeStamp = " + sqlQuote(act.startDate) + " WHERE ";
				        				query += "externalID = " + sqlQuote(act.externalID) + " AND historyType = " + act.startType + updateType;
				        				SharedInstance.execSQL(query);
				        				// Update current job in memory
				        				Job currentJob = SharedInstance.getCurrentJob();
				        				// For the local user the in-memory job follows: its start
				        				// if it is the edited job, or its break start if the
				        				// edited record is that job's current break. For a team
				        				// member, matching onBreak and clockIn status rows are
				        				// restamped instead.
				        				if (!(externalArea != null || currentJob == null || currentJob.getExternalID() == null)) {
				        					if ( currentJob.getExternalID().equals(act.externalID)) {
				        						try {
				        							currentJob.setJobStartTime(df.parse(act.startDate));
				        						} catch (Exception e) {
				        						}
				        					} else if (currentJob.getExternalID().equals(act.parentExternalID) && currentJob.getBreakID() != null && currentJob.getBreakID().equals(act.externalID)) {
				        						try {
				        							currentJob.setBreakStartTime(df.parse(act.startDate));
				        						} catch (Exception e) {
				        						}
				        					}
				        				} else if (externalArea != null) {
				        					query = "UPDATE TeamMemberStatus SET timeStamp = " + sqlQuote(act.startDate) +" WHERE breakID = " + sqlQuote(act.externalID) + " AND jobID = " + sqlQuote(act.parentExternalID) + " AND status = 'onBreak'" + updateType;
					        				SharedInstance.execSQL(query);
				        					query = "UPDATE TeamMemberStatus SET timeStamp = " + sqlQuote(act.startDate) +" WHERE jobID = " + sqlQuote(act.externalID) + " AND status = 'clockIn'" + updateType;
					        				SharedInstance.execSQL(query);
				        				}
				    				} else if (messageType.equals("JobEndUpdate") || messageType.equals("JobResumeUpdate")) {
				        				// An end edit mirrors this with clock-out (type 1) and
				        				// task start (type 4) rows at the old end, then the
				        				// record's own end row by endType; in memory only the
				        				// current break's last end is updated.
				        				query = updateQuery + "SET timeStamp = " + sqlQuote(act.endDate) +" WHERE ";
				        				query += "historyType = 1 AND timeStamp = " + sqlQuote(act.originalEndDate) + updateType;
				        				SharedInstance.execSQL(query);
				        				query =  updateQuery + "SET timeStamp = " + sqlQuote(act.endDate) + " WHERE ";
				        				query += "historyType = 4 AND timeStamp = " + sqlQuote(act.originalEndDate) + updateType;
				        				SharedInstance.execSQL(query);
				        				query =  updateQuery + "SET timeStamp = " + sqlQuote(act.endDate) + " WHERE ";
				        				query += "externalID = " + sqlQuote(act.externalID) + " AND historyType = " + act.endType + updateType;
				        				SharedInstance.execSQL(query);
				        				// Update current job in memory
				        				Job currentJob = SharedInstance.getCurrentJob();
				        				if (!(externalArea != null || currentJob == null || currentJob.getExternalID() == null)) {
				        					if (currentJob.getExternalID().equals(act.parentExternalID) && currentJob.getBreakID() != null && currentJob.getBreakID().equals(act.externalID)) {
				        						try {
				        							currentJob.setBreakLastEndTime(df.parse(act.endDate));
				        						} catch (Exception e) {
				        						}
				        					}
				        				} else if (externalArea != null) {
				        					query = "UPDATE TeamMemberStatus SET timeStamp = " + sqlQuote(act.endDate) +" WHERE ";
				        					query += "timeStamp = " + sqlQuote(act.originalEndDate) + " AND status = 'clockIn'" + updateType;
				        					SharedInstance.execSQL(query);
				        				}
				    				}
			    				}
			    			} else {
		                		// A rejected edit is reported through the UI connection if it
		                		// accepts the message, otherwise as a notification.
		                		Message msg = Message.obtain();
		                		msg.what = HandlerAction.SHOW_MESSAGE.intForHandlerAction();
		                		msg.arg1 = R.string.NOTICE;
		                		msg.arg2 = R.string.ERRORHISTUPD;
		                		if (!SharedInstance.handleServiceConnectorMessage(msg)) {
			                		msg = Message.obtain();
			                		msg.what = BackgroundService.MSG_SHOW_NOTIFICATION;
			                		msg.arg1 = R.string.NOTICE;
			                		msg.arg2 = R.string.ERRORHISTUPD;
			                		threadHandler.sendMessage(msg);
		                		}
			    			}
			    		}
			    		// The pending action is removed whatever the result, and the history view
			    		// refreshed unless the edit was a supervisor one.
			    		if (messageType.equals("JobStartUpdate") || messageType.equals("JobOnHoldUpdate")) {
				    		SharedInstance.removePendingAction(pendingHistoryUpdateType, "start_"+externalID);
			    		} else if (messageType.equals("JobEndUpdate") || messageType.equals("JobResumeUpdate")) {
				    		SharedInstance.removePendingAction(pendingHistoryUpdateType, "end_"+externalID);
			    		}
			    		if (act == null || !act.supervisorUpdate) {
				    		SharedInstance.broadcastMessageCall("refreshHistory");
			    		}
					}
				}
			}
			// Reached by every parsed message that did not return earlier, including types with no
			// handler and destinations matched by no branch.
			messageSuccess(messageObject, sourceUser);
		}
	}
}
