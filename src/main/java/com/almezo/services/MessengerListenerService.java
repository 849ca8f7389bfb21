package com.almezo.services;

import android.os.Bundle;
import android.os.Environment;

import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.PendingShutdownAction;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.Severity;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoHttp;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MessengerListenerService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.v("Backgroundmessaging", "Messages received");
		//Make sure that the user is authenticated
		if (!SharedInstance.isAuthenticated(this)) {
			Log.v("Backgroundmessaging", "Messages processing aborted");
			return;
		}
		Map<String, String> data = remoteMessage.getData();
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		if (data != null) {
			if (data.containsKey("command")) {
				
				
				// The retry calls this method again after 6s with no retry limit. If the service
				// never connects, it keeps rescheduling itself every 6s.
				if (SharedInstance.serviceConnect == null || !SharedInstance.serviceConnect.isConnected()) {
					
					//Start the service and retry once it had time to connect
					SharedInstance.startService(this);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							onMessageReceived(remoteMessage);
						}
					}, 6000);
					
				} else {
					
					//Set queued messages to be queueable now (to force start if may trigger)
					SharedInstance.setMsgQueueNextProcess(new Date(0));
					String command = data.get("command");
					Log.v("Backgroundmessaging","Command: "+command);
					if (command.equals("pish")) {
						if (SharedInstance.serviceConnect != null && SharedInstance.serviceConnect.isConnected() && SharedInstance.serviceConnect.getIsBound()) {
							SharedInstance.queueLogon();
						}
					} else if (command.equals("testconnection")) {
						
						//Generate a connection report and send back to dev
						if (SharedInstance.serviceConnect != null && SharedInstance.serviceConnect.isConnected() && SharedInstance.serviceConnect.getIsBound()) {
							Cursor myCur = null;
							String pendingMsgCount = "";
							try {
								//Get number of pending messages
								String sql = "SELECT count(*) as msgcount FROM MessageQueue WHERE sendStatus IN (0)";
								
								// This counts messages with sendStatus 0, treated here as pending.
								// On any failure the count reads "unknown".
								myCur = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
								myCur.moveToFirst();
								pendingMsgCount = Integer.toString(myCur.getInt(myCur.getColumnIndex("msgcount")));
							} catch (Exception e) {
								pendingMsgCount = "unknown";
							} finally {
								if (myCur != null)
									myCur.close();
							}

							//Debugging info
							String debugInfo = "undetected";
							try {
								// Only the oldest pending message to the consumer server is
								// described. If there is none, moveToFirst fails and the result
								// stays "undetected".
								String sql = "SELECT failureReason, retryPeriod, retryNumber, timeStamp FROM MessageQueue WHERE sendStatus = 0 AND destination = "+ Server.CONSUMER.getServerInt() +" ORDER BY MessagePK ASC";
								
								myCur = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
								myCur.moveToFirst();
								debugInfo = "Reason: "+myCur.getString(myCur.getColumnIndex("failureReason"));
								debugInfo += " retryPeriod: "+myCur.getInt(myCur.getColumnIndex("retryPeriod"));
								debugInfo += " retryCount: "+myCur.getInt(myCur.getColumnIndex("retryNumber"));
								debugInfo += " timeStamp: "+myCur.getString(myCur.getColumnIndex("timeStamp"));
							} catch (Exception e) {
								Log.v("testconnection","testconnection");
							} finally {
								if (myCur != null)
									myCur.close();
							}

							String msg = "<connectionReport>";
							String networkErrorMsg = SharedInstance.getNetworkConnectionErrorMsg();
							msg += "<networkConnectionErrorMsg>"+networkErrorMsg+"</networkConnectionErrorMsg>";
							msg += "<pendingMessages>"+pendingMsgCount+"</pendingMessages>";
							msg += "<failureInfo>"+debugInfo+"</failureInfo>";
							msg += "</connectionReport>";

							try {
								// The report is sent as a low-severity device error message. Send
								// failures are ignored.
								AlmezoHttp.postMessage(MessageGenerator.generateFieldDeviceErrorMessage(msg, Severity.LOW), Server.CONSUMER.getServerURL());
							} catch (Exception e) {

							}
						}
					} else if (command.equals("enableDebugLogging")) {
						try {
							Log.WRITELOG = true;
						} catch (Exception e) {

						}
					} else if (command.equals("disableDebugLogging")) {
						try {
							Log.WRITELOG = false;
							//Delete logs
							SharedInstance.deleteDirectory(new File(Environment.getExternalStorageDirectory().getPath() + "/econzlog"));
						} catch (Exception e) {

						}
					} else if (command.equals("positionrequest")) {
						//Determine if we are in shutdown mode from the service
						Bundle gpsBundle = new Bundle();

						// If the main service is not bound, it is started in GPS mode and asked to
						// shut down after the request. The request is given 5 attempts.
						if (SharedInstance.serviceConnect == null || !SharedInstance.serviceConnect.isConnected() || !SharedInstance.serviceConnect.getIsBound()) {
							//The main service is not running. Boot it in gps mode and request position when connected
							SharedInstance.addIsPendingShutdownAction(PendingShutdownAction.GPS);
							SharedInstance.startService(this);
							gpsBundle.putLong("AttemptsLeft", 5);
							gpsBundle.putBoolean("ServerRequestShutdown", true);
						}

						//If there is not active lbs request, issue GPS request
						if (!SharedInstance.isPendingServerGPSRequest()) {
							Log.v("ServerRequest","gpshandler requests: REQUEST_LOCATION");
							SharedInstance.setPendingServerGPSRequest(true);
							gpsBundle.putString("LBSType", "ServerRequest");
							gpsBundle.putString("Priority", "High");
							gpsBundle.putString("RequestedTimestamp", AlmezoDateTime.generateTimeStamp());	
							SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), gpsBundle);
						}
					} else if (command.equals("NewHostIP")) {
					
					} else if (command.equals("collecthistory")) {
						SharedInstance.collectHistory();
					} else if (command.equals("collectmessagequeue")) {
						SharedInstance.collectMessageQueue();
					}
				}	
			}
		}
	}
}
