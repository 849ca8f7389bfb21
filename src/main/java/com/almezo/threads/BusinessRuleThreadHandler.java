/*
 * Runs a periodic set of job business checks on a dedicated looper thread that holds a partial
 * wake lock. A Timer posts a "FIRE" message to the child thread's Handler every 20 seconds, and
 * fireHandler posts one on demand. shutdown and stopHandler cancel the timer and post "STOP",
 * which quits the child looper. Each FIRE runs seven checks in a fixed order against the job
 * database: auto-rejecting overdue pending jobs, purging finished jobs, auto logout, logon
 * refresh, start and end warnings, and expired-start notices. The child handler field is shared by
 * the timer thread, outside callers and the child thread, and stays null until the child thread
 * creates it.
 */
package com.almezo.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.objects.History;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.VoiceNote;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.HandlerAction;
import com.almezo.enumerations.JobStatus;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.objects.ServiceMessage;
import com.almezo.services.BackgroundService;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.SoundManager;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessRuleThreadHandler
{
	/**
	 * Assigned on the child thread inside run, so it is null until that thread has prepared its
	 * looper; the timer task and fireHandler check for null, while shutdown and stopHandler need
	 * the child thread to have started.
	 */
	private Handler mChildHandler;
	
	/**
	 * Drives the periodic FIRE messages; shutdown nulls it so that a second shutdown call skips
	 * the cancel.
	 */
	private Timer timer;
	
	/**
	 * Bound to the looper of the thread that constructs this object, so that thread must already
	 * have a looper; its handleMessage ignores every message.
	 */
	private Handler mMainHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
		}
	};
	
	/**
	 * STOP is queued behind any FIRE already pending, so those checks still run before the child
	 * looper quits.
	 */
	public void shutdown()
	{
		if (timer != null)
		{
			timer.cancel();
			
			timer = null;
		}
		
		Message msg = mChildHandler.obtainMessage();
        msg.obj = "STOP";
        mChildHandler.sendMessage(msg);
	}
	
	/**
	 * The child thread is started before the timer is scheduled with zero delay, so the first tick
	 * can arrive before mChildHandler exists; the null check in the task skips that tick, and
	 * ticks then follow every 20000 ms.
	 */
	public BusinessRuleThreadHandler(Context con)
	{
		timer = new Timer();
		
		BusinessRuleChildThread ct = new BusinessRuleChildThread(con);
        ct.start();
        
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
            	if (mChildHandler != null)
            	{
	            	Message msg = mChildHandler.obtainMessage();
	        		msg.obj = "FIRE";
	        		mChildHandler.sendMessage(msg);
            	}
            }
        }, 0, 20 * 1000);
	}
	
	/**
	 * Same STOP sequence as shutdown, but it keeps the timer reference and does not check it for
	 * null.
	 */
	public void stopHandler()
	{
		timer.cancel();  
		
		Message msg = mChildHandler.obtainMessage();
        msg.obj = "STOP";
        mChildHandler.sendMessage(msg);
	}
	
	/**
	 * Posts an extra FIRE outside the timer schedule; it is handled on the child thread in queue
	 * order with the timer's FIRE messages, so checks never run concurrently.
	 */
	public void fireHandler()
	{
		if (mChildHandler != null)
		{
	        if (mChildHandler != null)
	        {
	        	Message msg = mChildHandler.obtainMessage();
	    		msg.obj = "FIRE";
	    		mChildHandler.sendMessage(msg);
	        }
		}
	}
	
	//Child Thread
	class BusinessRuleChildThread extends Thread
    {
        final private static String childTag = "Business Rule Child Thread";
        
        /**
         * The context is cast to BackgroundService, so a context of any other type makes the
         * constructor throw ClassCastException; it is used for system services.
         */
        private BackgroundService mActivity;
        
        public BusinessRuleChildThread(Context con) 
        {
        	mActivity = (BackgroundService)con;
        }

        /**
         * Prepares a looper, acquires a partial wake lock so the CPU keeps running with the screen
         * off, creates the handler bound to this looper, then blocks in the loop until STOP
         * arrives.
         */
        public void run() 
        {
        	Looper.prepare();
        	
        	PowerManager powerMgr = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);
	        WakeLock w = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EService Consumer Messenger Service");
	        w.acquire();
        	
        	mChildHandler = new Handler() 
        	{
                public void handleMessage(Message msg) 
                {
                	// The comparison is by reference, so it matches the interned string literals
                	// this class posts; a String built at runtime with the same text would not
                	// match.
                	if (msg.obj == "FIRE")
                	{
                		fireBusinessTimer();
                	}
                	if (msg.obj == "STOP")
                	{
                		// Quitting ends Looper.loop, so run returns and the thread ends; messages
                		// sent to mChildHandler afterwards are not processed.
                		Looper.myLooper().quit();
                	}
                }
            };
        	
            Looper.loop();
        }
        
        /**
         * Auto-reject runs before the purge, so a job marked MISSED in this tick already has its
         * whenBecameOldJob stamp, and the purge removes it only once the purge interval has
         * passed.
         */
        private void fireBusinessTimer()
        {
        	checkForPendingJobs();
        	checkForPurgeJobs();
        	checkForAutoLogout();
        	checkForLogonUpdate();
        	checkForWarnStart();
        	checkForWarnEnd();
        	checkForExpiredStartTime();
        }
        
        /**
         * Ages each pending job from its received timestamp; a job at or past the timeout is
         * rejected, marked MISSED and logged, while younger jobs may trigger the new-job alert.
         * Example: timeout 120, job received 130 seconds ago, 130 >= 120, so it is auto-rejected.
         */
        private void checkForPendingJobs()
        {
        	// A timeout of 0 disables the whole check, including the new-job alert sound.
        	if (SharedInstance.getConfig().getJobTimeout() == 0)
        		return;   //AutoReject disabled
        	
        	DatabaseAssistant db = new DatabaseAssistant();
        	
        	Cursor cursor = db.query("JobTable", "jobStatus==" + JobStatus.PENDING.StatusCode());
        	   	
        	boolean bPlayAlert = false;
        	
        	if (cursor.getCount() > 0 && cursor.moveToFirst())
        	{
        		do
        		{
        			Job job = new Job(cursor);
        			
        			long seconds = (new Date().getTime() - job.getReceivedTimestamp().getTime()) / 1000;
        			
        			if (seconds >= SharedInstance.getConfig().getJobTimeout())
        			{
        				//Auto Reject Job
        				String clientID = MessageGenerator.generateJobReject(job.getId(), "FieldDeviceAutoReject", null);
        				
        				// The reject message is queued and its send timestamp is passed to
        				// postBatteryPercentage.
        				String sendtime = MessageGenerator.addToMessageQueueGetTimestamp(clientID);
        				
        				// Setting whenBecameOldJob starts the clock that checkForPurgeJobs uses to
        				// delete this job later.
        				job.setStatus(JobStatus.MISSED);
        				job.setWhenBecameOldJob(new Date());
        				job.save();
        				
        				SharedInstance.postBatteryPercentage(sendtime);
        				SharedInstance.systemActionPerformed("Job-Reject");
        				
        				History history = new History();
        				history.setJobID(job.getId());
        				history.setType(JobStatus.MISSED);
        				history.setMessage(SharedInstance.getmContext().getString(R.string.Missed));
        				history.setTimestamp(new Date());
        				// The id returned by insertNewRow is stored on the history object before
        				// save is called.
        				history.setInternalID(db.insertNewRow("history", history.createContentValues()));
        				history.save();
        				
        				// When LBS control asks for it, a location request tagged Missed with this
        				// job's id is handed to the GPS thread.
        				if (SharedInstance.getLBSControl().updateMissed())
    	    			{
    	    				Bundle data = new Bundle();
    						data.putString("LBSType", "Missed");
    						data.putString("JobID", job.getId());
    						SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), data);
    	    			}
        			}
        			else
        			{
        				// Once one job has triggered the alert, the remaining jobs are not checked
        				// for alerts in this tick, so at most one sound and one vibration play per
        				// tick.
        				if (!bPlayAlert)
        				{
        					if (job.getLastAlertTime() == null)   //new job. Make sure new job alert plays
        						job.setLastAlertTime(new Date(new Date().getTime() - 76400000L)); //set well in the past
        					
        					// Example: newJobAlertSecs 60 and the last alert 45 seconds ago gives
        					// 45 < 60, so no alert; at 61 seconds the alert time is reset and the
        					// sound is queued.
        					seconds = (new Date().getTime() - job.getLastAlertTime().getTime()) / 1000;
        					
        					if (seconds >= SharedInstance.getConfig().getNewJobAlertSecs())
        					{
        						job.setLastAlertTime(new Date());
        						job.save();
        						
        						bPlayAlert = true;
        					}
        				}
        			}
        		}while (cursor.moveToNext());
        		
        		if (bPlayAlert)
        		{
        			//Play sound and vibrate
        			SoundManager.playSound(1, 1);
        			
        			Vibrator vibrator;
        			vibrator = (Vibrator)mActivity.getSystemService(mActivity.VIBRATOR_SERVICE);
        			 
        			vibrator.vibrate(300);
        		}
        		
        		// The job table refresh happens only when at least one pending row exists; the
        		// cursor is closed either way.
        		SharedInstance.mainRefreshJobTable();
        	}
        	
        	cursor.close();
        }
        
        /**
         * Looks at jobs in terminal statuses and deletes those whose whenBecameOldJob is older
         * than the chosen interval, along with their rows in related tables, voice note files and
         * history. Jobs with a null whenBecameOldJob are kept, and the refresh at the end runs
         * even when nothing was deleted.
         */
        private void checkForPurgeJobs()
        {
        	DatabaseAssistant db = new DatabaseAssistant();
        	
        	String sql = "JobTable", whereClause = "jobStatus == " + JobStatus.CANCEL.StatusCode() + " OR jobStatus == " + JobStatus.RECALL.StatusCode() + " OR jobStatus == " + JobStatus.REJECT.StatusCode() + " OR jobStatus == "+ JobStatus.REASSIGN.StatusCode() + " OR jobStatus == " + JobStatus.MISSED.StatusCode() + " OR jobStatus == " + JobStatus.COMPLETED.StatusCode();
        	
        	Cursor cursor = db.query(sql, whereClause);
        	
        	if (cursor.getCount() > 0 && cursor.moveToFirst())
        	{
        		int intervalInSeconds = 1 * 60  * 60 * 24 * 7;  //1 week
        		
        		// A null setting is stored back as "1 Week", so later ticks read the default
        		// directly.
        		if (SharedInstance.getPurgeJobsInterval() == null)
        			SharedInstance.setPurgeJobsInterval("1 Week");
        		
        		// Maps the setting to seconds: "1 Day" 86400, "2 Days" 172800, "1 Week" 604800,
        		// and any other string 1209600.
        		if (SharedInstance.getPurgeJobsInterval().equals("1 Day"))
        		{
        			intervalInSeconds = 1 * 60  * 60 * 24;
        		}
        		else if (SharedInstance.getPurgeJobsInterval().equals("2 Days"))
        		{
        			intervalInSeconds = 2 * 60  * 60 * 24;
        		}
        		else if (SharedInstance.getPurgeJobsInterval().equals("1 Week"))
        		{
        			intervalInSeconds = 1 * 60  * 60 * 24 * 7;
        		}
        		else   //2 Weeks
        		{
        			intervalInSeconds = 2 * 60  * 60 * 24 * 7;
        		}
        		
        		do
        		{
        			Job job = new Job(cursor);
        			
        			if (job.getWhenBecameOldJob() != null)
        			{
        				long seconds = (new Date().getTime() - job.getWhenBecameOldJob().getTime()) / 1000;
        				
        				// Example: interval 86400 and a job that became old 90000 seconds ago
        				// gives 90000 >= 86400, so it is deleted.
        				if (seconds >= intervalInSeconds)
        				{
        					//remove job
        					String jobID = "jobID == " + job.getId();
        					
        					//remove job
        					db.deleteRow("JobTable", job.getInternalID());
        					
        					//remove attributes
        					db.deleteRow("JobAttributeTable", jobID);
        					
        					// The job row is deleted by internal id, while child tables are
        					// deleted by the jobID where clause.
        					db.deleteRow("JobAttributeTable", jobID);
        					
        					//remove contacts
        					db.deleteRow("JobContactTable", jobID);
        			        					
        					//delete geofences and rules;
        					db.deleteRow("JobGeofenceTable", jobID);
        					db.deleteRow("JobGeofencePointsTable", jobID);
        					db.deleteRow("JobGeofenceRulesTable", jobID);
        					
        					//remove notes
        					db.deleteRow("JobNoteTable", jobID);
        					
        					//remove payments
        					db.deleteRow("JobPaymentTable", jobID);
        					
        					//remove resources
        					db.deleteRow("jobResourceTable", jobID);
        					
        					//remove voice notes
        					Cursor cur = db.query("VoiceNoteLookup", jobID);
        		        	
        		        	if (cur.getCount() > 0 && cur.moveToFirst())
        		        	{
        		        		do
        		        		{
        		        			VoiceNote note = new VoiceNote(cur);
        		        			
        		        			// Each file path is built from the note's path and name, and
        		        			// the files are deleted before the VoiceNoteLookup rows
        		        			// because those rows hold the paths.
        		        			File file = new File(note.getPath() + "/" + note.getName());
        		        			
        		        			file.delete();
        		        			
        		        		}while (cur.moveToNext());
        		        	}
        		        	
        		        	cur.close();
        		        	
        					db.deleteRow("VoiceNoteLookup", jobID);
        					
        					//remove history
        					db.deleteRow("History", "externalID == " + job.getId());
        				}
        			}
        		}while (cursor.moveToNext());
        	}
        	
        	cursor.close();
        	
        	SharedInstance.mainRefreshJobTable();
        }
        
        /**
         * A time of 0 disables auto logout. Example: a limit of 480 minutes and 480 minutes since
         * logon queues a logoff and clears the logon timestamp, so it fires once and
         * checkForLogonUpdate, which runs next, skips this tick.
         */
        private void checkForAutoLogout()
        {
        	if (SharedInstance.getConfig().getAutoLogoutTime() != 0)
        	{
        		if (SharedInstance.getLastLogonTimestamp() != null)
        		{
		    		long seconds = (new Date().getTime() - SharedInstance.getLastLogonTimestamp().getTime()) / 1000;
		    		long minutes = seconds / 60;
		    		
		    		if (minutes >= SharedInstance.getConfig().getAutoLogoutTime())
		    		{
		    			String sendtime = MessageGenerator.addToMessageQueueGetTimestamp(MessageGenerator.generateLogoffRequest());
		    			SharedInstance.postBatteryPercentage(sendtime);
		    			SharedInstance.systemActionPerformed("Logoff");
		    			SharedInstance.setLastLogonTimestamp(null);
		    		}
        		}
        	}
        }
        
        /**
         * Queues a new logon when the logon period has elapsed and the user is clocked in; this
         * method does not reset the logon timestamp itself.
         */
        private void checkForLogonUpdate()
        {
        	if (SharedInstance.getLastLogonTimestamp() != null)
    		{
	    		long seconds = (new Date().getTime() - SharedInstance.getLastLogonTimestamp().getTime()) / 1000;
	    		long minutes = seconds / 60;
	    		
	    		if (minutes >= SharedInstance.getConfig().getLogonPeriodMinutes())
	    		{
	    			if (SharedInstance.isClockedIn())
	    			{
	    				SharedInstance.queueLogon();
	    			}
	    		}
    		}
        }
        
        /**
         * Warns once per job about the commitment start; jobs already flagged alertStart are
         * skipped. Without a commitment start, start is taken as the current time, so seconds is
         * about 0.
         */
        private void checkForWarnStart()
        {
        	DatabaseAssistant db = new DatabaseAssistant();
        	
        	String sql = "JobTable";
        	String whereClause = "jobStatus == " + JobStatus.PENDING.StatusCode() + " OR jobStatus == " + JobStatus.ACCEPTED.StatusCode() + " OR jobStatus == " + JobStatus.ENROUTE.StatusCode();
        	
        	Cursor cursor = db.query(sql, whereClause);
        	Date now = new Date();
        	
        	if (cursor.getCount() > 0 && cursor.moveToFirst())
        	{
        		do
        		{
        			Job job = new Job(cursor);
        			
        			if (job.isAlertStart())
        				continue;
        				
        			if (job.getWarnMinutesBeforeCommitStart() != 0 || job.getWarnEarlyCommitStart())
        			{
        				Date start = new Date();  //In case no Commit Start time has been supplied. 
                		if (job.getCommitmentStart() != null)
                			start = job.getCommitmentStart();
                		
                		// seconds is negative while the start is still ahead. Example: start 10
                		// minutes away gives -600, and with a 15 minute warning -600 <= 900, so
                		// the alert fires with [time] set to -10.
                		long seconds = (now.getTime() - start.getTime()) / 1000;
	        			
	        			if (seconds <= job.getWarnMinutesBeforeCommitStart() * 60)
	        			{
	        				String title = SharedInstance.getmContext().getString(R.string.NOTICE);
	        				
	        				String message = SharedInstance.getmContext().getString(R.string.JobWarnStart);
	        				
	        				message = message.replace("[description]", job.getCustomer().getName());
	        				// Integer division truncates toward zero, so -590 seconds becomes -9
	        				// minutes.
	        				seconds /= 60;
	        				message = message.replace("[time]", String.valueOf(seconds));
	        				
	        				Message msg = Message.obtain();
	        				msg.what = HandlerAction.SHOW_ALERT.intForHandlerAction();
	        				
	        				Bundle data = new Bundle();
	        				data.putString("title", title);
	        				data.putString("message", message);
	        				
	        				msg.setData(data);
	        				
	        				// If the service connector does not handle the message, the same alert
	        				// goes out as a MSG_SHOW_NOTIFICATION service message.
	        				if (!SharedInstance.handleServiceConnectorMessage(msg))
	        				{
	        					Bundle myData = new Bundle();
	        					myData.putString("title", title);
	        					myData.putString("message", message);
	
	        					SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_SHOW_NOTIFICATION, null, myData));  //Alert
	        				}
	        				
	        				// The flag is saved so later ticks skip this job.
	        				job.setAlertStart(true);
	        				job.save();
	        			}
        			}
        		} while (cursor.moveToNext());
        	}
        	
        	cursor.close();
        }
        
        /**
         * Same pattern as checkForWarnStart, but it uses the commitment end and the alertEnd flag,
         * adds ONHOLD and START jobs, and has no early-warning flag.
         */
        private void checkForWarnEnd()
        {
        	DatabaseAssistant db = new DatabaseAssistant();
        	
        	String sql = "JobTable";
        	String whereClause = "jobStatus == " + JobStatus.PENDING.StatusCode() + " OR jobStatus == " + JobStatus.ACCEPTED.StatusCode() + " OR jobStatus == " + JobStatus.ENROUTE.StatusCode() + " OR jobStatus == " + JobStatus.ONHOLD.StatusCode() + " OR jobStatus == " + JobStatus.START.StatusCode();
        	
        	Cursor cursor = db.query(sql, whereClause);
        	Date now = new Date();
        	
        	if (cursor.getCount() > 0 && cursor.moveToFirst())
        	{
        		do
        		{
        			Job job = new Job(cursor);
        			
        			if (job.isAlertEnd())
        				continue;
        				
        			if (job.getWarnMinutesBeforeCommitEnd() != 0)
        			{
        				Date end = new Date();
        				
        				if (job.getCommitmentEnd() != null)
        					end = job.getCommitmentEnd();
        				
        				long seconds = (now.getTime() - end.getTime()) / 1000;
	        			
	        			if (seconds <= job.getWarnMinutesBeforeCommitEnd() * 60)
	        			{
	        				String title = SharedInstance.getmContext().getString(R.string.NOTICE);
	        				String message = SharedInstance.getmContext().getString(R.string.JobWarnEnd);
	        				message = message.replace("[description]", job.getCustomer().getName());
	        				seconds /= 60;
	        				message = message.replace("[time]", String.valueOf(seconds));
	        				
	        				Message msg = Message.obtain();
	        				msg.what = HandlerAction.SHOW_ALERT.intForHandlerAction();
	        				
	        				Bundle data = new Bundle();
	        				data.putString("title", title);
	        				data.putString("message", message);
	        				
	        				msg.setData(data);
	        				
	        				if (!SharedInstance.handleServiceConnectorMessage(msg))
	        				{
	        					Bundle myData = new Bundle();
	        					myData.putString("title", title);
	        					myData.putString("message", message);
	
	        					SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_SHOW_NOTIFICATION, null, myData));  //Alert
	        				}
	        				
	        				job.setAlertEnd(true);
	        				job.save();
	        			}
        			}
        		} while (cursor.moveToNext());
        	}
        	
        	cursor.close();
        }
        
        /**
         * Sends a one-time notice once the commitment start has passed for jobs not yet started.
         * It shares the alertEnd flag with checkForWarnEnd, so a job already warned about its end
         * gets no notice here, and the reverse also holds.
         */
        private void checkForExpiredStartTime()
        {
        	DatabaseAssistant db = new DatabaseAssistant();
        	
        	String sql = "JobTable";
        	String whereClause = "jobStatus == " + JobStatus.PENDING.StatusCode() + " OR jobStatus == " + JobStatus.ACCEPTED.StatusCode() + " OR jobStatus == " + JobStatus.ENROUTE.StatusCode() + " OR jobStatus == " + JobStatus.ONHOLD.StatusCode();
        	
        	Cursor cursor = db.query(sql, whereClause);
        	Date now = new Date();
        	
        	if (cursor.getCount() > 0 && cursor.moveToFirst())
        	{
        		do
        		{
        			Job job = new Job(cursor);
        			
        			if (!job.isAlertEnd())
        			{
        				// after is strict, so a start equal to the current time does not count as
        				// passed.
        				if (job.getCommitmentStart() != null && now.after(job.getCommitmentStart()))
        				{
        					String title = SharedInstance.getmContext().getString(R.string.NOTICE);
        					
        					// Only [description] is replaced here; this message has no time value.
        					String message = SharedInstance.getmContext().getString(R.string.JobCommitmentPassed);
        					message = message.replace("[description]", job.getCustomer().getName());
        					
        					Message msg = Message.obtain();
            				msg.what = HandlerAction.SHOW_ALERT.intForHandlerAction();
            				
            				Bundle data = new Bundle();
            				data.putString("title", title);
            				data.putString("message", message);
            				
            				msg.setData(data);
            				
            				if (!SharedInstance.handleServiceConnectorMessage(msg))
            				{
            					Bundle myData = new Bundle();
            					myData.putString("title", title);
            					myData.putString("message", message);

            					SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_SHOW_NOTIFICATION, null, myData));  //Alert
            				}
            				
            				job.setAlertEnd(true);
	        				job.save();
        				}
        			}	
        		} while (cursor.moveToNext());
        	}
        	
        	cursor.close();
        }
    }
}
