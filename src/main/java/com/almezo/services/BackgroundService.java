package com.almezo.services;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.almezo.app.MainActivity;
import com.almezo.app.R;
import com.almezo.app.dialog.Dialog_Type;
import com.almezo.enumerations.BatterySaveOption;
import com.almezo.enumerations.HandlerAction;
import com.almezo.enumerations.TableObject;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.enumerations.GPSAction;
import com.almezo.objects.ServiceMessage;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.receivers.PanicBroadcastReceiver;
import com.almezo.threads.BusinessRuleThreadHandler;
import com.almezo.threads.ConsumerThreadHandler;
import com.almezo.threads.GPSHandler;
import com.almezo.threads.ProducerThreadHandler;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.RuleContext;
import com.almezo.util.RuleHandler;
import com.almezo.util.SharedInstance;
import com.almezo.util.SoundManager;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundService extends Service implements SensorEventListener
{
	public static final int MSG_ACTION = 10;
	public static final int MSG_ACTION_HIDETRAVELHEAD = 1;
	public static final int MSG_ACTION_INITDESKTIME = 5;
	public static final int MSG_ACTION_INITIDLESHUTDOWN = 8;
	public static final int MSG_ACTION_ISINBACKGROUNDNO = 4;
	public static final int MSG_ACTION_ISINBACKGROUNDYES = 3;
	public static final int MSG_ACTION_REFRESHNOTIFICATIONTOKEN = 2;
	public static final int MSG_ACTION_SHOWTRAVELHEAD = 0;
	public static final int MSG_ACTION_SHUTDOWN = 7;
	public static final int MSG_ACTION_UPDATESERVICENOTIFICATION = 6;
	public static final int MSG_ALERT_MAIN = 5;
	public static final int MSG_DISMISS_NOTIFICATION = 11;
	public static final int MSG_ENABLE = 8;
	public static final int MSG_FIRE_THREAD = 4;
	public static final int MSG_NETWORK_ACTIVE = 7;
	public static final int MSG_PURGE_MESSAGES = 12;
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_SET_VALUE = 3;
	public static final int MSG_SHOW_NOTIFICATION = 6;
	public static final int MSG_TABLE_UPDATED = 9;
	public static final int MSG_UNREGISTER_CLIENT = 2;

	public Timer intervalTimer;					// Runs every 5 minutes, recording the last service timestamp
	// Used to monitor the proximity sensor - when the proximity sensor is triggered, a timer of 3.5 seconds is set. If the timer expires, the app checks whether it should go into pocket state.
	// If the timer is cancelled, the screen is out of pocket and can be interacted again as normal.
	private Timer lockOutTimer = null;
    // This timer is fired to determine if the user has been at their desk for an uninterrupted time period
    private Timer deskTimer = null;

    private final Runnable setThreadSleep = new Runnable()
	{
		@Override
		public void run() 
		{
			if (consumerThread != null)
			{
				consumerThread.setShouldSleep(true);
				Log.v("BackgroundService", "SlumberedThreads - Consumer");
			}
			
			if (producerThread != null)
			{
				producerThread.setShouldSleep(true);
				Log.v("BackgroundService", "SlumberedThreads - Producer");
			}
			
			Log.v("BackgroundService", "SlumberedThreads");
		}
	};
	
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();		// Keeps track of all current registered clients.

	NotificationManager mNM;
    // Notification ID of the security confirmation notification
    private static final int SecConfIdentity = 101;
    // Wake lock - used to prevent the device from sleeping, in an attempt to always keep the Service alive & running at full capacity.
	private PowerManager.WakeLock wl;
	// Reference to the running service instance
	private static BackgroundService mService;
	
	int mValue = 0; // Holds last value set by a client.
	// Current security confirmation timer settings (minutes)
	private int securityTimerResponseTime = 0;
    private int securityTimerFreq = 0;

	// Receiver for screen on / off events
	private PanicBroadcastReceiver pbr;
	// Receiver for listening to the client
	private BroadcastReceiver serviceBroadcastReceiver;
	
	// Used to send background messages to the threads controlled by the Service
	private Handler threadManager;
	// Travel head view
	private ImageView travelHead;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    // Handles clock-in event timers
    private ScheduledThreadPoolExecutor securityTimer;

    // Persistent foreground notification
    private NotificationCompat.Builder serviceNotificationBuilder;

    private SensorManager mSensorManager;
    private Sensor mProximity;
	
	private ConsumerThreadHandler consumerThread;
	private ProducerThreadHandler producerThread;
	private GPSHandler gpsThread;
	private BusinessRuleThreadHandler businessThread;
	
	 /**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler 
	{
		private void sendMessageToClients(Message msg)
		{
			// Clients are walked from the end so that removing a dead client at index i does not
			// shift any entry still to be visited.
			for (int i=mClients.size()-1; i>=0; i--) 
			{
                try
                {
                	mClients.get(i).send(msg);
                } 
                catch (RemoteException e) 
                {
	                // The client is dead.  Remove it from the list;
					// we are going through the list from back to front
					// so this is safe to do inside the loop.
                	mClients.remove(i);
                }
			}
		}
	    @Override
	    public void handleMessage(Message msg) 
	    {
	    	Log.v("BackgroundService", "Handling message. What: " + msg.what + " arg1: " + msg.arg1 + "arg2: " + msg.arg2);
	    	
	        switch (msg.what) 
	        {
	            case MSG_REGISTER_CLIENT: // Add a new client
	                mClients.add(msg.replyTo);
	                break;
	            case MSG_UNREGISTER_CLIENT:
	                mClients.remove(msg.replyTo);
	                break;
	            case MSG_ENABLE:
	            	if (msg.arg1 == 1)
	            	{
	            		checkEnabled();
	            	}
	            	
	            	if (msg.arg2 == 1)
	            	{
	            		SharedInstance.queueLogon();
	            		SharedInstance.queueTrackingSettingsDownload();
	            	}
	            	
	            	break;
	            case MSG_SET_VALUE:
	                mValue = msg.arg1;
	                sendMessageToClients(Message.obtain(null, HandlerAction.UNKNOWN.intForHandlerAction(), mValue, 0));
	                break;
	            case MSG_ALERT_MAIN:
	            	mValue = msg.arg1;
	            	Message alert = Message.obtain();
	            	alert.what = msg.arg1;
	            	alert.arg1 = msg.arg2;
	            	alert.setData(msg.getData());
	            	sendMessageToClients(alert);
	            	break;
	            case MSG_SHOW_NOTIFICATION:
	            	if (SharedInstance.isPendingShutdown()) break;
	            	
	            	// When both args are 0, the text, sound flag and ID come from the data bundle;
	            	// otherwise arg1 and arg2 are string resource IDs and the shared ID -1 is
	            	// used.
	            	if (msg.arg1 == 0 && msg.arg2 == 0)
	            	{
	            		Bundle b = msg.getData();
	            		if (b != null)
	        			{
	            			showNotification(b.getString("title"), b.getString("message"), true, b.getBoolean("sound"), b.getInt("notificationIdentity"));
	        			}
	            	}
	            	else
	            	{
	            		showNotification(getApplicationContext().getString(msg.arg1), getApplicationContext().getString(msg.arg2), false);
	            	}
	            	break;
	            case MSG_FIRE_THREAD:
	            	mValue = msg.arg1;
	            	Log.v("BackgroundService", "Firing thread " + msg.arg1 + " with arg2: " + msg.arg2);
	            	switch (ThreadIdentifier.threadForInt(mValue))
	            	{
	            		case ConsumerThread:
	            			if (consumerThread != null)
	            			{
			    	        	// An arg2 of -1 wakes the consumer and producer threads for the
			    	        	// next 60 seconds before the consumer is fired.
			    	        	if (msg.arg2 == -1)
			    	        	{
			    	        		awakenThreads();
			    	        	}
			    	        	consumerThread.fireHandler();
	            			}
	            			break;
	            		case ProducerThread:
	            			if (producerThread != null)
	            			{
			    	        	producerThread.fireHandler();
			    	        	
			    	        	producerThread.breakSleep();
	            			}
	            			break;
	            		case GPSThread:
	            			Log.v("BackgroundService", "gpshandler - Fire thread step 1");
	            			// The GPS handler is fetched again on every fire, so this field
	            			// follows the current instance and is not kept from initThreads.
	            			gpsThread = GPSHandler.getInstance(BackgroundService.this);
	            			
	            			if (gpsThread != null)
	            			{
	            				Message m = Message.obtain();
			    	        	// For the GPS thread arg2 becomes the forwarded message's what,
			    	        	// and the data and object are passed along as they are.
			    	        	m.what = msg.arg2;
			    	        	if (msg.obj != null) m.obj = msg.obj;
			    	        	if (msg.getData() != null) m.setData(msg.getData());
			    	        	
			    	        	Log.v("BackgroundService", "gpshandler - Fire thread step 2");
			    	        	
			    	        	gpsThread.sendMessage(m);
			    	        	gpsThread.breakSleep();
	            			}
	            			break;
	            		case BusinessThread:
	            			// The business thread is created in initThreads with the others.
	            			if (businessThread != null)
	            			{
	            				businessThread.fireHandler();
	            			}
	            			break;
	            	}
	            	break;
	            case MSG_ACTION:
	            	if (msg.arg1 == MSG_ACTION_INITIDLESHUTDOWN)
	            	{
	            		SharedInstance.resetPendingIdleShutdown();
	            	}
	            	else if (msg.arg1 == MSG_ACTION_SHUTDOWN) //kill service action
	            	{
	            		// Check if we need to set an alarm for service restart
	            		ConfigTableObject config = SharedInstance.getConfig();
	            		// With the battery-save clock-out option a restart alarm is scheduled
	            		// before teardown, since the service stops itself below.
	            		if (config != null && config.getClockOutBatterySaveOption() == BatterySaveOption.BATTERYSAVE)
	            		{
	            			SharedInstance.scheduleServiceAlarm(BackgroundService.this);
	            		}
	            		
	            		if (securityTimer != null)
			            {
			            	securityTimer.shutdown();
			            	securityTimer = null;
			            }
	
	                	shutdownThreads();
	                	SharedInstance.serviceConnect.unbindService();
	                	
	                	stopForeground(true);
	        	        stopSelf();
	        	        
	        	        SharedInstance.shutdown();
	        	     
	        	        if (threadManager != null)
		            	{
		            		threadManager.removeCallbacks(setThreadSleep);
		            		threadManager = null;
		            	}
	        	        
	        	        deregisterDeskTime();
	        	        
	        	        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	        	    	nm.cancelAll();
	        	    	
	        	    	SharedInstance.stopService(getApplicationContext());
	        	    	
	        	    	// Each pass clears the current activity before finishing it, so the loop
	        	    	// ends once no activity is left registered.
	        	    	while(SharedInstance.getCurrentActivity() != null)
	        	    	{
	        		        Activity a = SharedInstance.getCurrentActivity();
	        		        SharedInstance.clearCurrentActivity();
	        			    ActivityCompat.finishAffinity(a);
	        	    	}
	                  }
	            	  else if (msg.arg1 == MSG_ACTION_UPDATESERVICENOTIFICATION)
	            	  {
	            		  Bundle b = msg.getData();
	            		  
	            		  String status = null;
	            		  
	            		  if (b != null)
	            		  {
	            			  status = b.getString("jobStatusText");
	            		  }
	            		  
	            		  if (status != null)
	            		  {
	            			  // An empty status text shows the default running text; a missing
	            			  // status leaves the notification text as it was.
	            			  if (status.equals(""))
	            			  {
	            				  status = getString(R.string.RUNNING);
	            			  }
	            		  }
	            		  
	            		  if (status != null)
	            		  {
	            			  serviceNotificationBuilder.setContentText(status);
	            		  }
	            		  // This ID must stay equal to the one passed to startForeground in
	            		  // onCreate.
	            		  int mNotificationId = 666999666; // Same ID as the foreground notification, so it is updated in place
	            		  mNM.notify(mNotificationId, serviceNotificationBuilder.build());
	            	  }
	            	  else if (msg.arg1 == MSG_ACTION_INITDESKTIME) // Init desk time
	                  {
	                      initDeskTime();
	                  }
	            	  else if (msg.arg1 == MSG_ACTION_SHOWTRAVELHEAD) // Create & show travelHead
	                  {
	                      showTravelHead();
	                  }
	                  else if (msg.arg1 == MSG_ACTION_HIDETRAVELHEAD) // Hide travelHead
	                  {
	                      hideTravelHead();
	                  }
	                  else if (msg.arg1 == MSG_ACTION_REFRESHNOTIFICATIONTOKEN) // Delete and recreate firebase token
	                  {
	                      AsyncTask.execute(new Runnable()
	                      {
							@Override
							public void run()
							{
							    try
							    {
							    	FirebaseInstanceId.getInstance().deleteInstanceId();
							    	FirebaseInstanceId.getInstance().getToken();
							    }
							    catch (IOException e)
							    {
									Log.v("FCM", "Failed to delete token!");
							    }
							}
	                      });
	                  }
	            	  else if (msg.arg1 == MSG_ACTION_ISINBACKGROUNDYES)
	            	  {
	            		  if (mSensorManager != null)
		            	    {
		            	    	if (mService != null)
		            	    	{
		            	    		mSensorManager.unregisterListener(mService);
		            	    	}
		            	    }
	            	  }
	            	  else if (msg.arg1 == MSG_ACTION_ISINBACKGROUNDNO)
	            	  {
	            		  if (mSensorManager != null)
		            	    {
		            	    	if (mService != null)
		            	    	{
		            	    		mSensorManager.unregisterListener(mService);
		            	    		mSensorManager.registerListener(mService, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
		            	    	}
		            	    }
	            	  }
	            	  break;
	            case MSG_DISMISS_NOTIFICATION:
	            	// Only IDs above the security confirmation ID are cancelled here, so this
	            	// message never removes the security notice with ID 101.
	            	if (msg.arg1 > SecConfIdentity) // Cancellation of a fired alert notification
	            	{
	            		mNM.cancel(msg.arg1);
	            	}
	            	break;
	                case MSG_PURGE_MESSAGES:
	                	mValue = msg.arg1;
	                	switch (ThreadIdentifier.threadForInt(mValue))
			        	{
			        		case ConsumerThread:
			        			if (consumerThread != null)
			        			{
			        				consumerThread.handlerPurgeMessages();
			        			}
			        			break;
			        		case ProducerThread:
			        			if (producerThread != null)
			        			{
			        				producerThread.handlerPurgeMessages();
			        			}
			        			break;
			        	}
				        break;
	            case MSG_NETWORK_ACTIVE:
	            	setNetworkActive(msg.arg1 == 1);
	            	break;
	            case MSG_TABLE_UPDATED:
	            	switch (TableObject.actionForInt(msg.arg1))
	            	{
		            	// Each timer is restarted at once when the table changes, rather than
		            	// waiting for its own next reset.
		            	case CONFIG: // Init timers associated with config. Most timers will auto resetTimer, but its nice to have em pumping at the moment they're changed
		            		initSecurityTimer();
		            	
		            		SharedInstance.refreshWeekLimitTimer();
		            	
				            SharedInstance.refreshContinuousMinutesTimer();

				            SharedInstance.refreshMealEnforcementReminders();
		            		
				            SharedInstance.refreshMaxDayMinutesTimer();
				            SharedInstance.scheduleReminderAlarms();
		            		break;
		            	case RULE:
		            		initSecurityTimer(); // A new securityconfirmation rule arms the timer, as a geofence download does
		            		SharedInstance.refreshBreakLengthTimer();
		            		
		            		SharedInstance.refreshTakeBreakLengthTimer(new UserContext());
		            		
		            		SharedInstance.refreshMissedBreakTimer(new UserContext());

		            		SharedInstance.refreshNoClockOutRules();
		            		SharedInstance.refreshNoClockOutTimer();
		            		break;
		            	case GEOFENCE:
		            		// Geofence changes re-run the security setup, because the rule count
		            		// depends on geofences and a zero count shuts the timer down.
		            		initSecurityTimer(); // Clear any security timer in the case there are no geofence's defined
		            		break;
						default:
							break;
	            	}
	            	break;
	        	default:
	        		super.handleMessage(msg);
			}

			Log.v("BackgroundService", "Message handled");
	    }
	}
	
    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
  
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Let the system restart the service if it is killed
		return START_STICKY;
	}
	
	@Override
    public boolean onUnbind(Intent intent) 
	{
        Log.v("BackgroundService", "BackgroundService-Client unbound!");
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }
	
	@Override
    public void onRebind(Intent intent)
	{
        Log.v("BackgroundService", "BackgroundService-Client rebound!");
	}

	@Override
	public void onCreate()
	{
		Log.v("BackgroundService", "BackgroundService-Background Service Starting");
		
		mService = this;

		// Foreground notification setup
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		serviceNotificationBuilder = getNotificationBuilder(this, "com.atalc.patc.admin.notification.CHANNEL_ID_FOREGROUND")
				.setSmallIcon(getNotificationIcon())
				.setColor(getResources().getColor(R.color.tcgreen))
				.setContentTitle("American Supervisor")
				.setContentText(getString(R.string.RUNNING))
				.setOngoing(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setGroup("service")
				.setContentIntent(pendingIntent);

		Log.v("SERVICEMONTOR", "Service - Start");
		
		startForeground(666999666, serviceNotificationBuilder.build());
		
		Log.v("SERVICEMONTOR", "Service - Finish");
		
		Fabric.with(this, new Crashlytics());
		
		// Set the service to run at highest priority
		android.os.Process.setThreadPriority(-20);
		
		// Initialize notification manager
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Initialise the wakelock for the service
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TimeCard Background Service");
		wl.acquire();
		
		// Initialize and register the screen receiver for monitoring screen on / off events
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		
		pbr = new PanicBroadcastReceiver();
		registerReceiver(pbr, filter);

		serviceBroadcastReceiver = new BroadcastReceiver()
		{
  	         @Override
  	         public void onReceive(Context context, Intent intent)
  	         {
  	        	 if (intent.hasExtra("ACTION"))
  	        	 {
  	        		 String action = intent.getStringExtra("ACTION");

  	        		 if (action.equals("notificationAction"))
					 {
						 SharedInstance.dismissAlert(intent.getIntExtra("notificationIdentity", -1));
					 }
  	        		 else if (action.equals("deskTimeCallback"))
					 {
					 	ConfigTableObject config = SharedInstance.getConfig();
					 	
					 	// A tolerance of 0 or below means desk time is off, so any running desk
					 	// time is ended.
					 	if (config != null && config.getDeskTimeToleranceSec() > 0)
						{
							int deskTimeToleranceMs = config.getDeskTimeToleranceSec() * 1000;

							// Attempt to retrieve the current activity
							ActivityRecognitionResult lastActivityRec = ActivityRecognitionResult.extractResult(intent);
							DetectedActivity act = null;

							if (lastActivityRec != null)
							{
								act = lastActivityRec.getMostProbableActivity();
							}

							if (act != null)
							{
								Log.v("DESKTIME", "Callback: " + act.toString() + " condfidence: " + act.getConfidence());
							}

							// Only a STILL reading with confidence above 85 counts as stationary;
							// any other reading ends desk time.
							if (act != null && act.getType() == DetectedActivity.STILL && act.getConfidence() > 85)
							{
								// See if we've been in here before
								if (lastStationaryStateChangeResult != null)
								{
									Date currentDate = new Date();
									long diffInMs = currentDate.getTime() - lastStationaryStateChangeResult.getTime();

									// If we haven't already sent a start desk cursor and the tolerance has been achieved, send it
									if (!SharedInstance.hasSentDeskTimeStart() && diffInMs >= deskTimeToleranceMs)
									{
										// Add to the queue
										MessageGenerator.addToMessageQueue(
												MessageGenerator.generateDeskTimeStart(
														new Date(lastStationaryStateChangeResult.getTime())));

										// Set & persist the state of the start cursor
										SharedInstance.setSentDeskTimeStart(true);

										Log.v("DESKTIME", "DeskTime STARTED");
									}

									// If the desk timer is running, kill it as we have been still for the set period of time now
									if (deskTimer != null)
									{
										deskTimer.cancel();
										deskTimer = null;
									}
								}
								// First time its been called, initialize and create timer
								else
								{
									// The first still reading marks the start of the stationary
									// period, and a timer sends the start after the tolerance even
									// if no further reading arrives.
									lastStationaryStateChangeResult = lastActivityRec;

									// Fire timer after the tolerance period to send the start cursor
									deskTimer = new Timer();
									deskTimer.schedule(new TimerTask()
									{
										@Override
										public void run()
										{
											MessageGenerator.addToMessageQueue(
													MessageGenerator.generateDeskTimeStart(
															new Date(lastActivityRec.getTime())));

											// Set & persist the state of the start cursor
											SharedInstance.setSentDeskTimeStart(true);

											Log.v("DESKTIME", "DeskTime STARTED");
										}

									}, deskTimeToleranceMs);
								}
							}
							// Not still, so end the timer completely and send off an end cursor if need be
							else
							{
								deskTimeEnd();
							}
						}
					 	else
						{
							deskTimeEnd();
						}
					 }
  	         	}
  	         }
  	    };
  	    
  	    // The notification and desk-time intents set this app's package, so they reach only this
  	    // receiver.
  	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
  	    	registerReceiver(serviceBroadcastReceiver, new IntentFilter("BackgroundService"), Context.RECEIVER_NOT_EXPORTED);
  	    else
  	    	registerReceiver(serviceBroadcastReceiver, new IntentFilter("BackgroundService"));

		// Ensure a database exists, initialize service shared instance
		SharedInstance.checkAndCreateDatabase(getApplicationContext());
		
		// Create a main activity reference if none is present
		if (SharedInstance.mainActivity == null)
		{
			// A MainActivity instance is created directly when none is registered, so the shared
			// instance always has a reference.
			SharedInstance.mainActivity = new MainActivity();
		}

		SharedInstance.setBackgroundService(this);
		// The shared instance must be set up before the threads and timers below, which read its
		// database and config.
		SharedInstance.init();
		
		SharedInstance.startService(BackgroundService.this);
		
		// Init threads, so relevant communication can be sent
		initThreads();

		// A restart while clocked in takes up the GPS thread's crumb loop (and desk time) again
		if (SharedInstance.isClockedIn())
		{
			SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue());
			SharedInstance.sendServiceMessage(new ServiceMessage(MSG_ACTION, MSG_ACTION_INITDESKTIME));
		}
		
		// Init timer responsible for running security confirmation tests
		initSecurityTimer();
		
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		// Creates the travel head view and loads its saved position
		initTravelHead();

        SharedInstance.checkAppStartEndNotification();
		
		// Start the interval timer recording the service timestamp
		initIntervalTimer();

		// Obtain a sensor service
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		// Check that we have a proximity sensor
		mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// pocketProximity records whether pocket detection can work at all; with no sensor it
		// stays off and no listener is registered.
		if(mProximity == null)
		{
		    Log.v("ProxSensor", "DOESN'T EXIST!");
		    SharedInstance.pocketProximity = false;
		}else{
		    Log.v("ProxSensor", "EXISTS!");
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
            SharedInstance.pocketProximity = true;
		}

        Looper.myLooper();
		
		SharedInstance.scheduleReminderAlarms();
		
		Log.v("BackgroundService", "BackgroundService-Background Service Started");
	}

	private int getNotificationIcon()
	{
		String manufacturer = Build.MANUFACTURER;
		// Devices at API 21 or newer that are not Samsung get the white silhouette icon; others
		// get the gray one.
		boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !manufacturer.equals("samsung"));
		return useWhiteIcon ? R.drawable.icon_silhouette : R.drawable.icon_gray;
	}

	public static NotificationCompat.Builder getNotificationBuilder(@NonNull Context context, @NonNull String channelId)
	{
		// Only the alerts channel gets high importance; every other channel ID is created as low.
		int importance = channelId.equals("com.atalc.patc.admin.notification.CHANNEL_ID_ALERTS") ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;

		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			prepareChannel(context, channelId, importance);
			builder = new NotificationCompat.Builder(context, channelId);
		}
		else
		{
			//noinspection deprecation
			builder = new NotificationCompat.Builder(context);
		}
		return builder;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private static void prepareChannel(@NonNull Context context, @NonNull String id, int importance)
	{
		String description = context.getString(R.string.RUNNING);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		// A channel is created only when none exists with this ID, so changing the importance
		// later has no effect on devices that already have the channel.
		if (notificationManager != null && notificationManager.getNotificationChannel(id) == null)
		{
			NotificationChannel notificationChannel = new NotificationChannel(id, "American Supervisor", importance);

			notificationChannel.setDescription(description);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}
	
	private void initIntervalTimer()
	{
		// The timestamp is written before each reschedule, so it is refreshed every 300000 ms,
		// which is 5 minutes, while the service lives.
		SharedInstance.setLastServiceTimestamp(new Date());
		
		if (intervalTimer != null)
		{
			intervalTimer.cancel();
			intervalTimer.purge();
			intervalTimer = null;
		}
		intervalTimer = new Timer();
			
		// Each run makes a new Timer and cancels the old one from its own thread, so the timer
		// always runs a single chain.
		intervalTimer.schedule(new TimerTask()
		{
			public void run()
			{
				initIntervalTimer();
			}
		}, 300000); // 5 minute intervals
	}
	
	// Creates the travel head view and restores its saved X and Y coords
	private void initTravelHead()
	{
		travelHead = new ImageView(this);
        travelHead.setImageResource(R.drawable.travelhead);

        travelHead.setOnTouchListener(new View.OnTouchListener()
        {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private boolean didMove = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start position and touch point are kept so each move sets the
                        // position relative to where the drag began.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        didMove = false;
                        // Returning false on down leaves the click listener able to receive a tap.
                        return false;
                    case MotionEvent.ACTION_UP:
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);

                        // If screen center is to the left of icon center move to the right side
                        if (params.x + (travelHead.getWidth() / 2) > (size.x / 2)) {
                            params.x = size.x - travelHead.getWidth();
                        }
                        // otherwise move to the left side
                        else {
                            params.x = 0;
                        }

                        // Update y value
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        windowManager.updateViewLayout(travelHead, params);

                        SharedInstance.setTravelHeadX(params.x);
                        SharedInstance.setTravelHeadY(params.y);

                        Log.v("TravelHead", "Setting x: " + params.x + " y: " + params.y + " SIx: " + SharedInstance.getTravelHeadX() + " SIy: " + SharedInstance.getTravelHeadY());

                        // Consume the event only if the travel head was dragged, so a tap still counts as a click
                        return didMove;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(travelHead, params);

                        // If we've moved more than the threshold, set that we're dragging the travel head
                        if (Math.abs((int) (event.getRawY() - initialTouchY)) + Math.abs((int) (event.getRawX() - initialTouchX)) > 20) {
                            didMove = true;
                        }

                        return true;
                }
                return false;
            }
        });
        
        travelHead.setOnClickListener(new View.OnClickListener ()
        {
		    @Override
		    public void onClick(View v)
		    {
		        Intent travelHeadIntent = new Intent(SharedInstance.getCurrentContext(), MainActivity.class);
		        travelHeadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        SharedInstance.getCurrentContext().startActivity(travelHeadIntent);
		    }
        });
        
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(
                "SELECT travelHeadX, travelHeadY FROM SavedState", null));
        c.moveToFirst();
        
        // If a saved position exists, restore it
        if (c.getCount() > 0)
        {
            int xScaled = c.getInt(c.getColumnIndex("travelHeadX"));
            int yScaled = c.getInt(c.getColumnIndex("travelHeadY"));
            
            SharedInstance.setTravelHeadX(xScaled);
            SharedInstance.setTravelHeadY(yScaled);

            Log.v("TravelHead", "Setting travelHead coords - x: " + xScaled + " y: " + yScaled);
        }
        c.close();
	}
	
	// Removes the travel head overlay from the window
	private void hideTravelHead()
	{
		if (travelHead.isShown())
		{
			if (travelHead != null && windowManager != null)
	        {
				windowManager.removeView(travelHead);
	        }
		}
	}
	
	// Adds the travel head overlay at its saved position, if overlay permission is granted
	private void showTravelHead()
	{
		if (!travelHead.isShown())
		{
            // The overlay is only added once overlay permission is granted; otherwise the head
            // stays hidden until the next show request.
            if (!SharedInstance.requestOverlayPermission())
            {
                return;
            }

			int LAYOUT_FLAG = 0;
			// From API 26 only the application overlay type may be used for this window; older
			// versions use the phone window type.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}
			else
			{
				LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
			}

			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					LAYOUT_FLAG,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			

			// Specify the view position
			params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
			params.x = 0;
			params.y = 200;
			
			// If x and y coords are saved, set these too
			if (SharedInstance.getTravelHeadX() != -1)
			{
				params.x = SharedInstance.getTravelHeadX();
			}

			if (SharedInstance.getTravelHeadY() != -1)
			{
				params.y = SharedInstance.getTravelHeadY();
			}
			
			Log.v("TravelHead", "x: " + params.x + " y: " + params.y + " SIx: " + SharedInstance.getTravelHeadX() + " SIy: " + SharedInstance.getTravelHeadY());

			// Add the view to the window
			windowManager.addView(travelHead, params);
		}
	}

    public void checkEnabled()
    {
        Log.v("BackgroundService", "BackgroundService-Enabling: " + (SharedInstance.isEnabled() ? "true" : "false"));
        
        if (SharedInstance.isEnabled())
        {
        	initThreads();
		}
    }

    public void resetDB()
    {
        SharedInstance.initSettings();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        SharedInstance.setLowMemoryWarned();
        Log.v("BackgroundService", "BackgroundService-LOW MEMORY WARNING RECEIVED!");
    }
   
    @Override
	public void onDestroy()
	{
		// The wake lock taken in onCreate is released here; without this the device could be held
		// awake after the service ends.
		if (wl != null)
		{
			wl.release();
		}
		
		if (intervalTimer != null)
		{
			intervalTimer.cancel();
			intervalTimer = null;
		}
		
        hideTravelHead();

        // If we have a proximity sensor, unregister to free resources
        if (mSensorManager != null)
        {
            mSensorManager.unregisterListener(this);
	        SharedInstance.pocketProximity = false;
        }
		// Both receivers registered in onCreate must be unregistered here, or the context leaks
		// them.
		unregisterReceiver(pbr);
		
		unregisterReceiver(serviceBroadcastReceiver);

		SharedInstance.setPendingServerGPSRequest(false);	// Reset the persisted pending server GPS request flag
		
		Log.v("BackgroundService", "BackgroundService-Destroying");
	}

	// Forwards a message from a worker thread to the service's own handler
	public void handleThreadMessage(Message message)
	{
		Log.v("BackgroundService", "Handling thread message. Msg what: " + message.what + " arg1: " + message.arg1 + " arg2: " + message.arg2);

		// A copy is sent because a Message already owned by another handler may not be sent again.
		Message m = Message.obtain();
		m.what = message.what;
		m.arg1 = message.arg1;
		m.arg2 = message.arg2;

		if (message.obj != null)
		{
			m.obj = message.obj;
		}

		if (message.getData() != null)
		{
			m.setData(message.getData());
		}

		try
		{
			mMessenger.send(m);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setNetworkActive(boolean active)
	{
		Log.v("BackgroundService", "SetNetworkActive: consumerThread is " + (consumerThread == null ? "NULL" : "NOT NULL") + " producerThread is " + (producerThread == null ? "NULL" : "NOT NULL"));

        // Only a change to active wakes the threads; going inactive does nothing here.
        if (active)
        {
             if (consumerThread != null)
             {
                 consumerThread.breakSleep();
             }

			if (producerThread != null)
			{
				producerThread.breakSleep();
			}
		}
	}
	
	private void awakenThreads()
	{
		Log.v("BackgroundService", "AwakenThreads: consumerThread is " + (consumerThread == null ? "NULL" : "NOT NULL") + " producerThread is " + (producerThread == null ? "NULL" : "NOT NULL"));
		// Both threads are dereferenced without null checks, so this must only run after
		// initThreads.
		consumerThread.setShouldSleep(false);
		producerThread.setShouldSleep(false);

		if (threadManager == null)
		{
			threadManager = new Handler();
		}

		// Any pending sleep is removed first, so repeated wakes extend the awake window to 60
		// seconds after the last wake, not the first.
		threadManager.removeCallbacks(setThreadSleep);
		threadManager.postDelayed(setThreadSleep, 60000); // Put the threads back to sleep after 60 seconds
	}
	
	private void showNotification(@Nullable String title, @Nullable String message, boolean showCountBubble)
	{
		showNotification(title, message, showCountBubble, false, -1);
	}
	
	private void showNotification(@Nullable String title, @Nullable String message, boolean showCountBubble, boolean playSound, int severity)
	{
		Log.v("BackgroundService", "Showing notification with text: " + message);

		// A notification is skipped only when both title and message are null.
		if (title == null && message == null) return;

		NotificationCompat.Builder builder = getNotificationBuilder(this, "com.atalc.patc.admin.notification.CHANNEL_ID_ALERTS")
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("American Supervisor")
				.setContentText(message)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(true)
				.setGroup("alerts");

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		Cursor c = new Cursor(SharedInstance.getDb().rawQuery(
				"SELECT * FROM AlertQueue WHERE hasShown = 0", null));

		// The badge count is the number of unshown alerts, but never less than 1.
		int notificationCount = 1;

		if (c.getCount() > 0)
		{
			notificationCount = c.getCount();
		}
		c.close();

		if (showCountBubble)
		{
			builder.setNumber(notificationCount);
		}
		
		// Click event for the notification
		Intent notificationIntent = new Intent(this, MainActivity.class);
		Bundle b = new Bundle();

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		b.putString("dialog_title", title);
		b.putString("dialog_text", message);
		b.putInt("dialog_type", Dialog_Type.MESSAGE.getInt());
		// The notification ID also serves as the request code of both pending intents, so each ID
		// has its own click and dismiss intents, and a new alert with the same ID replaces the old
		// extras.
		b.putInt("notification_id", severity);
		notificationIntent.putExtras(b);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, severity, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(pendingIntent);

		// Broadcast sent to the service when the notification is dismissed
		Intent deleteIntent = new Intent("BackgroundService");
		deleteIntent.setPackage(getPackageName());
		Bundle c1 = new Bundle();
		c1.putString("ACTION", "notificationAction");
		c1.putInt("notificationIdentity", severity);
		deleteIntent.putExtras(c1);

		// The dismiss broadcast returns the ID to the service receiver, which passes it to
		// dismissAlert.
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, severity, deleteIntent, PendingIntent.FLAG_ONE_SHOT);

		// Set the intent that will fire when the user dismisses / deletes the notification
		builder.setDeleteIntent(deletePendingIntent);

		mNM.notify(severity, builder.build());
		
		Log.v("BackgroundService", "Shown notification with text: " + message);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		Log.v("ProxSensor", "Accuracy: " + accuracy);
	}

	@Override
	public final synchronized void onSensorChanged(SensorEvent event)
	{
			// Near readings start the pocket check timer; far readings reset the state and cancel the timer.

	        float distance = event.values[0];
	        Log.v("ProxSensor", "Distance: " + distance);

	        // Readings of 2 or less count as near. The first near reading records the time and
	        // starts a 3.5 second timer; later near readings keep both unchanged.
	        if (distance <= 2f)
	        {
	            // If there's not a timer set up yet
	            if (SharedInstance.getLastTimeProximityTriggered() == null) {
	                SharedInstance.setLastTimeProximityTriggered(new Date());
	                Log.v("ProxSensor", "Date set");
	            }

	            // Only one pocket check timer runs at a time; a far reading cancels it before it
	            // fires.
	            if (lockOutTimer == null) {
	                Log.v("ProxSensor", "Timer set");

					lockOutTimer = new Timer();
	                lockOutTimer.schedule(new TimerTask() {
	                    @Override
	                    public void run() {
	                        SharedInstance.checkInPocket();
	                    }
	                }, 3500);
	            }
	        } else {
	            Log.v("ProxSensor", "Date/timer reset");
	            // Away from sensor, reset the date & cancel the timer
	            SharedInstance.setLastTimeProximityTriggered(null);
	            SharedInstance.setLastTimePocketTriggeredByTouch(null);

	            if (lockOutTimer != null) {
	                lockOutTimer.cancel();
	                lockOutTimer = null;
	            }
	        }
		}
	
    @Override
	public IBinder onBind(Intent intent)
    {
        return mMessenger.getBinder();
    }

	private void initThreads()
	{		
		Log.v("BackgroundService", "InitThreads");
		
		// Each thread is created only if missing, so calling this again from checkEnabled does not
		// make duplicates.
		if (consumerThread == null)
		{
			consumerThread = new ConsumerThreadHandler(this);
		}

		if (producerThread == null)
		{
			producerThread = new ProducerThreadHandler(this);
		}
		
		if (gpsThread == null)
		{
			gpsThread = GPSHandler.createInstance(this);
		}

		if (businessThread == null)
		{
			businessThread = new BusinessRuleThreadHandler(this);
		}

		Log.v("BackgroundService", "InitThreadsDone");
	}
	
	private void shutdownThreads()
    {
		Log.v("BackgroundService", "InitThreads");
		
    	if (consumerThread != null)
		{
    		consumerThread.shutdown();
		}

		if (producerThread != null)
		{
			producerThread.shutdown();
		}
		
    	if (gpsThread != null)
		{
    		gpsThread.shutdown();
		}

    	if (businessThread != null)
		{
    		businessThread.shutdown();
		}
    	
    	// References are cleared after every shutdown so that a later initThreads makes fresh
    	// threads.
    	consumerThread = null;
    	producerThread = null;
    	gpsThread = null;
    	businessThread = null;
    	
    	Log.v("BackgroundService", "shutdownThreads Done");
    }
    
    private void initSecurityTimer()
    {
    	// The rule refresh and the timer setup run on the shared scheduler with no delay, off the
    	// handler thread that receives table updates.
    	SharedInstance.scheduleTask(new Runnable() 
		{
			@Override
			public void run()
			{
		    	// Query for security conf timer  (based on: is timer present, freq changed, response time changed)
				
		    	RuleHandler handler = RuleHandler.getInstance();
		    	
		    	// Refresh rules / geofences on init (including system rules) to obtain business rules for security
		    	
		    	// Proliferation check, as this can be called through table updated (syncfinish), and through messaging
		    	handler.refreshGeofences();
		    	handler.refreshRules();
		    	
		    	
		    	int ruleCount = handler.getValidRuleCountFromCriteria("securityconfirmation", null, false);
		    	
		    	ConfigTableObject config = SharedInstance.getConfig();

		    	// Config is dereferenced without a null check, so this task needs the config to be
		    	// loaded before it runs.
		    	int freq = config.getSecurityConfFreq();
		    	int responseTime = config.getSecurityConfResponseTime();

		    	Log.v("Service-Security", "Freq: " + freq + " responseTime: " + responseTime + " ruleCount: " + ruleCount);
		    	
		    	// Do we have security enabled? If so, proceed. Otherwise, abort
		    	if (freq > 0 && responseTime > 0 && ruleCount > 0)
                {
					// A new executor is built only when none exists or the frequency or response
					// time changed; an unchanged config keeps the running schedule and its pending
					// response checks.
					if (securityTimer == null || securityTimerFreq != freq || securityTimerResponseTime != responseTime) // No timer yet, or the freq / response time has changed since last execution

                    {
                        // Shutdown timer, as we have different params to set
                        if (securityTimer != null)
                        {
                            securityTimer.shutdown();
                            securityTimer = null;
                        }

                        securityTimerFreq = freq;
                        securityTimerResponseTime = responseTime;

						// Start a new timer with the current config
						securityTimer = new ScheduledThreadPoolExecutor(1);
						// Delayed tasks still queued at shutdown are dropped, so a pending
						// response check never fires after the timer is replaced or the service is
						// killed.
						securityTimer.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
						// The first alert comes one full period after scheduling, not at once;
						// both delay and period are freq minutes.
						securityTimer.scheduleAtFixedRate(new Runnable()
						{
							@Override
							public void run()
							{
						    	handler.refreshRules();
								ArrayList<RuleContext> securityRules = handler.getValidRulesFromCriteria("securityconfirmation");

						    	// If we're clocked in, show the security confirmation and check for a response later
								if (SharedInstance.isEnabled() && SharedInstance.isClockedIn() && securityRules.size() > 0)
								{
                                    securityAlert();
									
									// The response check runs on the same single-thread executor,
									// responseTime minutes after the alert. With freq 10 and
									// responseTime 3, an alert at minute 10 is checked at minute
									// 13.
									securityTimer.schedule(new Runnable()
									{
										@Override
										public void run()
										{
									    	// If the confirmation is still pending, report the failure and fire the security rules
									    	if (SharedInstance.isSecurityConfPending())
									    	{
									    		// Send security failed status message, reset security dialog once that's all done
									    		
									    		SharedInstance.systemSendSecurityConf(false);
									    		
									    		// Dismiss all notifications of type security
									    		SharedInstance.resetSecurityDialog();

										    	for (RuleContext rule : securityRules)
												{
									    			handler.fireRule(rule);
												}
									    	}
										}
									}, responseTime, TimeUnit.MINUTES);
							    	
								}
							}
						}, freq, freq, TimeUnit.MINUTES);
					}
				}
                else
                { // No security defined - kill timer & any state it represents (null it off)
					// Frequency and response time are reset only when a timer existed, so the next
					// valid config always counts as a change.
					if (securityTimer != null)
					{
						securityTimer.shutdown();
						securityTimer = null;

						securityTimerFreq = 0;
						securityTimerResponseTime = 0;
                    }
                }
			}
		}, 0, TimeUnit.SECONDS);
    }
    
    private void securityAlert()
    {
		SoundManager.setup(getApplicationContext());
    
		NotificationCompat.Builder mBuilder =
		        getNotificationBuilder(this, "com.atalc.patc.admin.notification.CHANNEL_ID_ALERTS")
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("American Supervisor")
		        .setContentText(getText(R.string.security_notification))
				.setAutoCancel(false)
		        .setPriority(NotificationCompat.PRIORITY_MAX)
				.setGroup("security");

		// Opens the main activity showing the security dialog
		Intent notificationIntent = new Intent(this, MainActivity.class);
		Bundle b = new Bundle();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		b.putString("dialog_title",(String) getText(R.string.security_title));
		b.putString("dialog_text",(String) getText(R.string.security_message));
		b.putInt("dialog_type", Dialog_Type.MESSAGE.getInt());
		notificationIntent.putExtras(b);
		// The security identity as request code keeps this intent apart from the foreground one,
		// and the current extras replace any earlier ones.
		PendingIntent confPendingIntent = PendingIntent.getActivity(this, SecConfIdentity, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(confPendingIntent);

        // Sends security notification - binds the notification to the specific symbolic identity for security
        mNM.notify(SecConfIdentity, mBuilder.build());

        // The sound and vibration chosen in the security settings (Bongo 5, Siren 6, as its preview plays them)
        SoundManager.playSound("Siren".equals(SharedInstance.getSecuritySound()) ? 6 : 5, 1.0f, 4);
        if (SharedInstance.isSecurityVibrateEnabled()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 0, 1000, 500, 1000 }, -1);
        }
        
        // Set dialog is being shown
        SharedInstance.setSecurityConfPending(true);
	}
    
    // Clears the notification associated with the security confirmation notice
    public void cancelSecurityNotification()
    {
		mNM.cancel(SecConfIdentity);	// Cancels the notification bound to the service security identity
	}
    
    public synchronized void initDeskTime() {
        ConfigTableObject config = SharedInstance.getConfig();

        Log.v("DESKTIME", "Register DeskTime. Config: " + (config == null ? "NULL" : "NOT NULL") + " TolSec: " + (config == null ? 0 : config.getDeskTimeToleranceSec()));

        // First, check if we're clocked out (to 'turn off' the api), and to check whether the config allows for desk time (ie. enabled)
        if (!SharedInstance.isClockedIn() || config == null || config.getDeskTimeToleranceSec() <= 0) {
            // We're clocked out, so we want to remove activity updates from the api
            deregisterDeskTime();
            return;
        }

        // Already registered
        if (recognitionApiClient != null) {
            return;
        }

        // Register the activity recognition api; updates are broadcast back to this service's receiver
        Intent intent = new Intent("BackgroundService");
        intent.setPackage(getPackageName());
        Bundle c = new Bundle();
        c.putString("ACTION", "deskTimeCallback");
        intent.putExtras(c);
        pendingCallbackIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        GoogleApiClient.ConnectionCallbacks connector = new GoogleApiClient.ConnectionCallbacks()
        {
            @Override
            public void onConnected(@Nullable Bundle bundle)
            {
                Log.v("DESKTIME", "Connected API");
                if (recognitionApiClient != null) {
                    // Updates are requested every 1000 ms and delivered as broadcasts that land in
                    // the desk-time branch of the service receiver.
                    ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(recognitionApiClient, 1000, pendingCallbackIntent);
                } else {
                    // If the client was cleared before the connection finished, this re-checks the
                    // clocked-in and config conditions from the start.
                    initDeskTime();
                }
            }

            @Override
            public void onConnectionSuspended(int reason)
            {
                Log.v("DESKTIME", "Suspended API");
            }
        };

        GoogleApiClient.OnConnectionFailedListener failed = new GoogleApiClient.OnConnectionFailedListener()
        {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult result)
            {
                Log.v("DESKTIME", "Connection failed API");
            }
        };

        recognitionApiClient = new GoogleApiClient.Builder(this)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(connector)
                .addOnConnectionFailedListener(failed)
                .addApi(ActivityRecognition.API)
                .build();

        recognitionApiClient.connect();
    }

    private void deskTimeEnd()
    {
        if (deskTimer != null)
        {
            deskTimer.cancel();
            deskTimer = null;
        }

        // Once we stop being stationary, log the end time if a start cursor was sent. Otherwise, ignore and check next activity change
        if (lastStationaryStateChangeResult != null && SharedInstance.hasSentDeskTimeStart())
        {
            Date currentDate = new Date();
            long diffInMs = currentDate.getTime() - lastStationaryStateChangeResult.getTime();
            long durationSeconds = diffInMs / 1000;

            // Add to the queue
            MessageGenerator.addToMessageQueue(
                    MessageGenerator.generateDeskTimeEnd(
                            currentDate, durationSeconds));
        }

        // State is cleared every time, so the next still reading starts a new period.
        lastStationaryStateChangeResult = null;

        SharedInstance.setSentDeskTimeStart(false);

        Log.v("DESKTIME", "DeskTime ENDED");
    }

    private GoogleApiClient recognitionApiClient = null;
    private PendingIntent pendingCallbackIntent = null;
    private ActivityRecognitionResult lastStationaryStateChangeResult = null;

    public synchronized void deregisterDeskTime() {
        Log.v("DESKTIME", "Deregister DeskTime");

        // Ending desk time first makes sure an end message is queued before updates stop.
        deskTimeEnd();

        if (recognitionApiClient != null)
        {
            if (recognitionApiClient.isConnected())
            {
                // If we've registered to receive activity updates, we must also remove them
                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(recognitionApiClient, pendingCallbackIntent);
            }

            // Disconnect the api client
            recognitionApiClient.disconnect();
        }

        // The reference is dropped whether or not updates were removed, so the next initDeskTime
        // builds a new client.
        recognitionApiClient = null;
    }
}
