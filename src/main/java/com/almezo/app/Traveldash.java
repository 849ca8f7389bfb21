/*
 * Shows the travel screen the user sees while heading to a job, and ends the trip in one of two
 * ways: arriving or exiting. The trip state lives in SharedInstance as a travelling flag and a
 * travelling-to job id, and every path ends by saving that state. Arriving either opens
 * TaskSelectActivity, whose OK result is handled in onActivityResult, or builds the pending job in
 * place and opens MainActivity. onResume tells BackgroundService to hide the travel head and fills
 * in the destination address. onPause tells it to show the travel head again while the travelling
 * flag is still set.
 */
package com.almezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.objects.ServiceMessage;
import com.almezo.services.BackgroundService;
import com.almezo.util.ActivityCode;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Traveldash extends AppCompatActivity {
	
	static final int PAGETITLE_RESOURCE = R.string.SETTINGS;

	/**
	 * Kept so that the anonymous click listeners can build intents with the activity as context,
	 * since inside a listener "this" is the listener.
	 */
	private Context myCtx;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes this activity and all the ones below it with the same task affinity, instead
	    // of going back one screen; returning true consumes the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// The framework method needs API 16; the compat call covers older devices.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    		this.finishAffinity();
			} else {
	    		ActivityCompat.finishAffinity(this);
			}

	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traveldash);
		Log.v("TravelDash", "Create Dash");
		setTitle("");

		myCtx = this;

        // Registers this activity as the current context and activity for shared helpers. onResume
        // does the same again because another activity may have taken these slots meanwhile.
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);
        
        Button b = (Button) findViewById(R.id.arrivalbutton);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		    	Log.v("TravelDash", "I have arrived");
				// The travelling flag is cleared and saved before branching, so onPause will not
				// show the travel head again whichever branch runs.
				SharedInstance.setIsTravelling(false);

				SharedInstance.saveState();

				// handle site subtask requirements
				String pendingSubJobID = SharedInstance.getTravellingToJobId();
				// Subtask selection opens only when travel to a parent is allowed, the id is
				// non-empty and the job has subtasks. In that branch the travelling id is left set
				// and is cleared in onActivityResult.
				if(SharedInstance.allowTravelToParent() && pendingSubJobID != null && !pendingSubJobID.equals("") && TaskSelectActivity.hasSubtask(pendingSubJobID)) {
					Intent intent = new Intent(myCtx, TaskSelectActivity.class);
					startActivityForResult(intent, ActivityCode.ACTIVITY_SELECTTASK.getValue());
				} else {
					Job pendingJob = new Job();
					pendingJob.setTaskID(pendingSubJobID);
					pendingJob.setId(SharedInstance.getTravellingToJobId());
					pendingJob.setExternalID(MessageGenerator.generateExternalID());
					SharedInstance.setTravellingToJobId(null);

					// The time is formatted to whole seconds and parsed back, which drops the
					// milliseconds: 10:15:30.450 becomes 10:15:30.000. On a ParseException only
					// the stack trace is printed and the start time stays unset.
					Date date = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentTimeStamp = format.format(date);

					try {
						pendingJob.setJobStartTime((Date)format.parseObject(currentTimeStamp));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_HIDETRAVELHEAD));

					//update team member series
					Cursor teamCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberTable", null));
					// Team members are updated only when TeamMemberTable has at least one row.
					if(teamCursor.getCount() > 0){
						TeamActionSelect.updateTeamMembers();
					}

					Log.v("TravelDash", "I have arrived DONE");
					startActivity(new Intent(SharedInstance.getCurrentContext(), MainActivity.class));

					// The pending job replaces the current job only if the current job is active;
					// MainActivity has already been started by this point.
					if(SharedInstance.getCurrentJob().isActive()) {
						SharedInstance.systemChangeToJob(pendingJob);
					}
				}
            }
         });

        b = (Button) findViewById(R.id.backtomapbutton);
        b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Navigation starts only when requestOverlayPermission returns true.
				if(SharedInstance.requestOverlayPermission()){
					SharedInstance.startNavigationToTravellingJob();
				}
			}
		});
        
        b = (Button) findViewById(R.id.addteambutton);

        b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myCtx, TeamActionSelect.class);
				// Opens the team screen in team-travel mode with its own title resource.
				intent.putExtra("pageTitle", R.string.TEAMTRAVEL);
				intent.putExtra("teamTravel", true);
				startActivity(intent);
			}
		});
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberTable", null));
		// The add-team button is shown only if TeamMemberTable had rows when the screen was
		// created; it is not rechecked on resume.
		if(cursor.getCount() > 0 ){
			b.setVisibility(View.VISIBLE);
		}else{
			b.setVisibility(View.GONE);
		}
		cursor.close();
        
        b = (Button) findViewById(R.id.exitbutton);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			Log.v("TravelDash", "Exit");
            	// Exit clears the flag and the id and saves them, but builds no job and changes
            	// nothing about the current job.
            	SharedInstance.setIsTravelling(false);
            	SharedInstance.setTravellingToJobId(null);
				SharedInstance.saveState();
				Log.v("TravelDash", "Exit DONE");
				startActivity(new Intent(SharedInstance.getCurrentContext(), MainActivity.class));
            }
         });
        
        Log.v("TravelDash", "Create Dash - DONE");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The only activity started for a result here is the task selection, so any OK result
		// means a subtask was chosen. It then ends the trip the same way arrival does, minus
		// building a job.
		if (resultCode == RESULT_OK) {
			SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_HIDETRAVELHEAD));
			SharedInstance.setIsTravelling(false);
			SharedInstance.setTravellingToJobId(null);
			SharedInstance.saveState();

			Cursor teamCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM TeamMemberTable", null));
			if(teamCursor.getCount() > 0){
				TeamActionSelect.updateTeamMembers();
			}

			startActivity(new Intent(SharedInstance.getCurrentContext(), MainActivity.class));
		}
	}

	@Override
    public void onResume() {
    	super.onResume();
        
        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

		//foreground service should be running at this point for travel dash only
		SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_HIDETRAVELHEAD));

        String travellingToId = SharedInstance.getTravellingToJobId();
        
		TextView dest = (TextView) findViewById(R.id.traveldashdestination);
		// With no travelling id the query compares against SQL null, which matches no row, so the
		// address stays empty.
		String sql = "SELECT address FROM JobTypeTable WHERE JobTypeId = " + (travellingToId != null ? "?" : "null");
        Cursor cursor  = new Cursor(SharedInstance.getDb().rawQuery(sql, travellingToId != null ? new String[]{ travellingToId } : null));
		cursor.moveToFirst();
		String address = "";
		if(cursor.getCount() > 0){
			address = SharedInstance.checkStringValue(cursor.getString(cursor.getColumnIndex("address")));
		}
		cursor.close();
		dest.setText(address);
		// An empty address hides the destination view; a non-empty one leaves its visibility
		// unchanged.
		if(address.equals("")){
			dest.setVisibility(View.GONE);
		}

    	// Asked on every resume; the returned value is not used here.
    	SharedInstance.requestOverlayPermission();
    }

	@Override
	public void onPause(){
		super.onPause();
		/*
		check the travelling bool to see if we need to update the service state
		this should ensure that the service is active even if this activity is closed for any means other than a click of either button
		*/
		if(SharedInstance.isTravelling()) {
			SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHOWTRAVELHEAD));
		}
	}
}
