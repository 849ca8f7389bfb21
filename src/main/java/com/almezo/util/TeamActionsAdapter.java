/*
 * Builds the rows of a team action list from the local database: each loader reads
 * TeamMemberStatus joined with TeamMemberTable, turns every row into a teamMember with a display
 * time and Job details, and orders the members by name without regard to case. refreshData picks
 * the loader from the page id, and getCount, getItem and getView then read teamMemberList, or
 * actionAllTeamMembers while requiresViewRefresh is set. The static adapterContext is cast to
 * TeamActionSelect in getView and in the team clock loader, so the adapter must be built with that
 * activity as its context. When a loader finds no members, the list holds one placeholder member
 * named with the NOTEAM string, and memberCount tells getView to draw it disabled.
 */
package com.almezo.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almezo.app.R;
import com.almezo.app.TeamActionSelect;
import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TeamActionsAdapter extends BaseAdapter {
	
/**
 * Comes from the constructor argument, or from the layout inflater service of
 * SharedInstance.currentContext when that argument is null.
 */
private LayoutInflater inflater;
private boolean teamTravel;
/**
 * Row count of the last query that found rows, used by getView to spot the placeholder row; a team
 * break load whose rows all have an empty status sets it back to 0.
 */
private int memberCount = 0;
/**
 * When true, getCount, getItem and getView all read actionAllTeamMembers instead of
 * teamMemberList, so all three stay consistent only if the flag is changed together with a fresh
 * list.
 */
public boolean requiresViewRefresh = false;
public int requestedViewRefresh = 0;
/**
 * Set through setRemovingManualMembers; while true, getView marks every row unselectable except
 * manual additions that have no status.
 */
private boolean isRemovingManualMembers = false;
/**
 * Result of the last refreshData; a page id that matches no loader leaves it as it was.
 */
List<teamMember> teamMemberList;
/**
 * For team clock it collects members in query order before sorting; the team break loader replaces
 * it with its own sorted result list.
 */
java.util.ArrayList<teamMember> originalTeamMembers = new java.util.ArrayList<teamMember>();
java.util.ArrayList<teamMember> actionAllTeamMembers = new java.util.ArrayList<teamMember>();  // used if a user wants to do an action on all team members
/**
 * Static, so it holds the context of the most recently built adapter; the casts to
 * TeamActionSelect depend on that context being the activity.
 */
public static Context adapterContext = null;

	public TeamActionsAdapter(int pageID, boolean teamTravel, Context context, LayoutInflater inflater1){
		this.teamTravel = teamTravel;
		adapterContext = context;
		// adapterContext must already be set here, because the team clock loader casts it to add
		// each member to the activity's list.
		refreshData(pageID);
		
		inflater = inflater1;

		if(inflater == null) {
			inflater = (LayoutInflater) SharedInstance.currentContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}
	}
	
	
	/**
	 * Holds one list row; the fields start as empty strings, false and a new Job, so the
	 * placeholder row, which sets only memberName, can still be drawn. A non-empty selectedStatus
	 * takes precedence over memberStatus when the icon is chosen.
	 */
	public static class teamMember {
		public String memberName = "";
		public String memberStatus = "";
		public String memberDeviceId = "";
		public String memberTime = "";
		public String selectedStatus = ""; 
		public boolean isSelected = false;
		public boolean manualAddition = false;
		public Job jobInfo = new Job();
	}
	
	public void refreshData (int pageID) {
		// A new list is created on each refresh because the team clock loader appends to it;
		// reusing it would show each member twice after a second refresh.
		originalTeamMembers = new java.util.ArrayList<teamMember>();
		// Team clock and team travel share one loader; the travel difference is applied later, in
		// getView and getViewStatusUpdate.
		if(pageID == R.string.TEAMCLOCK || pageID == R.string.TEAMTRAVEL){
			teamMemberList = getDataForTeamClock();
		}if(pageID == R.string.TEAMBREAK){
			teamMemberList = getDataForTeamBreak();
		}
	}
	
	//allow the teamActionSelect activity to access original members
	public java.util.ArrayList<teamMember> getOriginalMembers(){
		// Returns the live list rather than a copy, so changes made by the caller affect this
		// adapter's state.
		return originalTeamMembers;
	}

	@Override
	public int getCount() {
		if (requiresViewRefresh){
			return actionAllTeamMembers.size();
		}else{
			return teamMemberList.size();
		}
	}

	@Override
	public teamMember getItem(int pos) {
		if (requiresViewRefresh){
			return actionAllTeamMembers.get(pos);
		}else{
			return teamMemberList.get(pos);
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View iconView, ViewGroup parent) {
	
		if (iconView == null) {
			// Reuses a recycled row view when the list supplies one, so every view property set
			// below must be set on both branches or it carries over from the earlier row.
			iconView = inflater.inflate(R.layout.teamaction_listitem, parent, false);				
		}
		TextView memberNameTV = (TextView) iconView.findViewById(R.id.memberName);
		TextView memberJobTimeTV = (TextView) iconView.findViewById(R.id.memberJobTime);
		ImageView statusIconImage = (ImageView) iconView.findViewById(R.id.statusIconImage);
		teamMember object = (teamMember) null;
		if (requiresViewRefresh){
			object = (teamMember) actionAllTeamMembers.get(pos);
		} else { 
			object = (teamMember) teamMemberList.get(pos);
		}
		
		
		// memberCount of 0 means the list holds only the placeholder row, so the row is disabled
		// and the whole parent's background is cleared.
		if (memberCount == 0){
			iconView.setEnabled(false);
	
			memberNameTV.setCompoundDrawables(null, null, null, null);
			parent.setBackgroundColor(Color.TRANSPARENT);
		}
		
		memberNameTV.setText(object.memberName);
		
		// A value of -1 means the status maps to no icon.
		Integer iconDrawable = getViewStatusUpdate(object);
			
		if(iconDrawable == -1){
			statusIconImage.setVisibility(View.GONE);
			iconView.setBackgroundColor(Color.TRANSPARENT);

		}else if (iconDrawable == R.drawable.icon_changetask){
			// A change task icon appears only once the activity reports that task information has
			// arrived; until then the row shows a gradient background and no icon.
			if(((TeamActionSelect)adapterContext).hasReceivedTaskInfo){
			   iconView.setBackgroundColor(Color.TRANSPARENT);
			   statusIconImage.setImageResource(iconDrawable);
			   statusIconImage.setVisibility(View.VISIBLE);
			}else{
			   iconView.setBackgroundResource(R.drawable.gradient);
			   statusIconImage.setVisibility(View.GONE);
			}
		}else{
			statusIconImage.setImageResource(iconDrawable);
			statusIconImage.setVisibility(View.VISIBLE);
			iconView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if (!teamTravel){
			// The time is shown outside travel mode when it is non-empty, or always for a clock
			// out icon, even when the text is empty.
			if((object.memberTime!= null && !object.memberTime.equals("")) || iconDrawable == R.drawable.icon_clockout){
				memberJobTimeTV.setText(object.memberTime);
				memberJobTimeTV.setVisibility(View.VISIBLE);
			}else{
				memberJobTimeTV.setVisibility(View.GONE);
			}
		}else{
			memberJobTimeTV.setVisibility(View.GONE);
		} 	
		
		if (isRemovingManualMembers){
			// Only a manually added member with no status keeps its normal background here; every
			// other row is marked unselectable.
			if((object.manualAddition && object.memberStatus.equals(""))){
			}else{
				iconView.setBackgroundResource(R.drawable.unselectable);
			}
		}
		return iconView;
	}
	
	
	
	/**
	 * Chooses the icon from selectedStatus when it is non-empty, otherwise from memberStatus. In
	 * travel mode only "travel" has an icon; elsewhere "travel", "clockIn", "onBreak", "clockOut"
	 * and "changeTask" each map to one drawable and any other text gives -1. Example:
	 * selectedStatus empty and memberStatus "onBreak" gives icon_startbreak normally, but -1 in
	 * travel mode.
	 */
	public Integer getViewStatusUpdate (teamMember user){

	    Integer returnIcon = -1;
	 	String iconString = "";
	 	Integer iconDrawable = -1;
	 	
	 	if(user.selectedStatus != null && !user.selectedStatus.equals("")){
			iconString = user.selectedStatus;
		}else{
			iconString = user.memberStatus;
		}
		
		if (teamTravel){
			if(iconString.equals("travel")){
				iconDrawable = R.drawable.icon_travel_18;
			}
		}else if(iconString.equals("travel")){
			iconDrawable = R.drawable.icon_travel_18;
		}else if(iconString.equals("clockIn")){
			iconDrawable = R.drawable.icon_clockin;
		}else if(iconString.equals("onBreak")){
			iconDrawable = R.drawable.icon_startbreak;
		}else if(iconString.equals("clockOut")){
			iconDrawable = R.drawable.icon_clockout;
		}else if(iconString.equals("changeTask")){
			iconDrawable = R.drawable.icon_changetask;
		}
		return iconDrawable;
	}
	
	public List<teamMember> getDataForTeamClock(){
	
	  	 
	  	// The inner join keeps only status rows whose device id also appears in TeamMemberTable,
	  	// which is where manualAddition comes from.
	  	Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT TeamMemberStatus.*, TeamMemberTable.manualAddition FROM TeamMemberStatus JOIN TeamMemberTable ON TeamMemberTable.deviceid = TeamMemberStatus.deviceid", null));
	  	List<teamMember> teamMemberList = new ArrayList<teamMember>();
		if(cursor.getCount() > 0){
			memberCount = cursor.getCount();
   	   	    cursor.moveToFirst();  		// move pointer to first row
   	   	    java.util.ArrayList<String> tempnames = new java.util.ArrayList<String>();
   	   	    while(!cursor.isAfterLast()){
   	   	    	
   	   	        // Create the new team member
   	   	        teamMember objTeamMember = new teamMember() ;
   	   	        String currentstatus = cursor.getString(cursor.getColumnIndex("status"));
   	   	        
	   	   	    // The text markers "(null)" and "<null>" count as missing values and, like a real
	   	   	    // null, become an empty string; each column below is treated the same way.
	   	   	    if(currentstatus.equals("(null)") || currentstatus.equals("<null>")){
	   	   	    	currentstatus = null;
	   	   	    }
	   	   	    
	   	   	    if(currentstatus == null){
	   	   	        currentstatus = "";
	   	   	    }
	   	   	    
	   	   	    objTeamMember.memberStatus = currentstatus;   // status
	   	   	    
	   	   	    String timestring = cursor.getString(cursor.getColumnIndex("timeStamp"));
	   	   	    
	   	   	    
	   	   	    if(timestring.equals("(null)") || timestring.equals("<null>")){
	   	   	    	timestring = null;
	   	   	    }
	   	   	    
	   	   	    if(timestring == null){
	   	   	    	timestring = "";
	   	   	    }
	   	   	    
	   	   	    // keep the stored timestamp, timestring is reformatted for display below
	   	   	    String rawTimestring = timestring;
	   	   	    
	   	   	    // A stored value in yyyy-MM-dd HH:mm:ss form is shown as dd MMM HH:mm, dropping
	   	   	    // the year and seconds; an unparseable value leaves the displayed time empty.
	   	   	    if(!timestring.equals("")){
	   	   	    	Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   	   	    	Date date = null;
	   	   	    	try {
	   	   	    		date = (Date) formatter.parseObject(timestring);
	   	   	    		Format timeformatter = new SimpleDateFormat("dd MMM HH:mm");
	   	   	    		timestring = timeformatter.format(date);
	   	   	    	} catch (ParseException e) {timestring = "";
	   	   	    		e.printStackTrace();
	   	   	    	}  		
	   	   	    } 
	   	   	    
	   	   	    objTeamMember.memberTime = timestring;  // main info (time) 
	   	   	    
	   	   	    String deviceID =  cursor.getString(cursor.getColumnIndex("deviceID"));
	   	   	    
	   	   	    if(deviceID.equals("(null)") || deviceID.equals("<null>")){
	   	   	    	deviceID = null;
	   	   	    }
	   	   	    
	   	   	    if(deviceID == null){
	   	   	        deviceID = "";
	   	   	    }
	   	   	    objTeamMember.memberDeviceId = deviceID;
	   	   	      
	   	   	    objTeamMember.memberName = cursor.getString(cursor.getColumnIndex("memberName"));
	   	   	    objTeamMember.jobInfo.setActive(false);
	   	   	    
	   	   	    // Clocked-in and on-break members get an active job. memberTime is non-empty only
	   	   	    // when the raw string already parsed above, so this second parse with the same
	   	   	    // pattern sees a valid value. The start time is set for both statuses and the
	   	   	    // break start only for onBreak.
	   	   	    if( objTeamMember.memberStatus.equals("clockIn") || objTeamMember.memberStatus.equals("onBreak") ){
	   	   	    	objTeamMember.jobInfo.setActive(true);
	   	   	    	if (objTeamMember.memberTime != null && !objTeamMember.memberTime.equals("")){
	   	   	    	
		   	   	    	Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   	   	    	Date date = null;
		   	   	    	try {
		   	   	    		date = (Date) formatter.parseObject(rawTimestring);
		   	   	    		
		   	   	    	} catch (ParseException e) {
		   	   	    		e.printStackTrace();
		   	   	    	}
		   	   	    	objTeamMember.jobInfo.setJobStartTime(date);
		   	   	    	if(objTeamMember.memberStatus.equals("clockIn")){
		   	   	    		objTeamMember.jobInfo.setJobStartTime(date);
		   	   	    	}
		   	   	    	if(objTeamMember.memberStatus.equals("onBreak")){
		   	   	    		objTeamMember.jobInfo.setBreakStartTime(date);
		   	   	    	}
	   	   	    	}
	   	   	    }
	   	   	    // The jobID column feeds both the external ID here and the job id below.
	   	   	    String externalID =  cursor.getString(cursor.getColumnIndex("jobID"));
	   	   	    if(externalID.equals("(null)") || externalID.equals("<null>")){
	   	   	    	externalID = null;
	   	   	    }
	   	   	    if(externalID == null){
	   	   	    	externalID = "";
	   	   	    }
   	   	    	objTeamMember.jobInfo.setExternalID(externalID);
   	   	    	
	   	   	    String breakID =  cursor.getString(cursor.getColumnIndex("breakID"));
	   	   	    if(breakID.equals("(null)") || breakID.equals("<null>")){
	   	   	    	breakID = null;
	   	   	    }
	   	   	    
	   	   	    if(breakID == null){
	   	   	    	breakID = "";
	   	   	    }
   	   	    	
   	   	    	objTeamMember.jobInfo.setBreakID(breakID);
   	   	    	
	   	   	    String jobNotes =  cursor.getString(cursor.getColumnIndex("jobDesc"));
	   	   	    if(jobNotes.equals("(null)") || jobNotes.equals("<null>")){
	   	   	    	jobNotes = null;
	   	   	    }
	   	   	    if(jobNotes == null){
	   	   	    	jobNotes = "";
	   	   	    }
  	   	    	objTeamMember.jobInfo.setJobNotes(jobNotes);
  	   	    	
  	   	    	String jobID =  cursor.getString(cursor.getColumnIndex("jobID"));
  	   	    	if(jobID.equals("(null)") || jobID.equals("<null>")){
  	   	    		jobID = null;
  	   	    	}
  	   	    	jobID = jobID == null ? "" : jobID;
  	   	    	objTeamMember.jobInfo.setId(jobID);
  	   	    	
  	   	    	// The task id is looked up from the job id through MessageGenerator, after the job
  	   	    	// id has been normalized to a non-null string.
  	   	    	String taskID = MessageGenerator.getExternalIdLink(jobID);
 	   	    	objTeamMember.jobInfo.setTaskID(taskID);
 	   	    	
 	   	    	// Clock pages start with nothing selected, unlike getDataFromQuery, which
 	   	    	// preselects travelling members.
 	   	    	objTeamMember.selectedStatus = "";
 	   	    	objTeamMember.isSelected = false;
 	   	    	
 	   	    	
 	   	    	// Only a stored 1 counts as a manual addition; any other number is false.
 	   	    	objTeamMember.manualAddition = cursor.getInt(cursor.getColumnIndex("manualAddition")) == 1 ? true : false;
 	   	    	
	   	   	    tempnames.add(cursor.getString(cursor.getColumnIndex("memberName")));
	   	   	    
	   	   	    // Each member is added to the adapter's list and to the activity's own list, so
	   	   	    // both hold the same objects.
	   	   	    originalTeamMembers.add(objTeamMember); 
	   	   	    ((TeamActionSelect)adapterContext).getOriginalMembers().add(objTeamMember);
	   	        cursor.moveToNext();
   	        }
   	   	  
   	   	    Collections.sort(tempnames, new Comparator<String>() {
   	   	        @Override
   	   	        public int compare(String string1, String string2)
   	   	        {
   	   	            // Case-insensitive, so names that differ only in case sort as equal and keep
   	   	            // their query order.
   	   	            return string1.compareToIgnoreCase(string2);
   	   	        }
   	   });
   	   	    java.util.ArrayList<teamMember> orderedList = new java.util.ArrayList<teamMember>();
   	   	    
   	   	    // For each sorted name, every member with that name not yet placed is appended. With
   	   	    // two rows named the same, the first pass over that name adds both and the second pass
   	   	    // skips them through the contains check.
   	   	    for(String name : tempnames){
				for(teamMember memberObj : originalTeamMembers){
					if(memberObj.memberName.equals(name) && !orderedList.contains(memberObj)){
						orderedList.add(memberObj);
					}
				}
   	   	    }
   	   	    		
   	   	    for(teamMember object : orderedList){
   	   	    	teamMemberList.add(object);
   	   	    }
   	  	} else {
   	        // With no rows the list holds just the NOTEAM placeholder; memberCount is not changed
   	        // here, so a fresh adapter keeps 0 and draws it disabled.
   	        teamMember objTeamMember = new teamMember() ;
   	  		objTeamMember.memberName = SharedInstance.getCurrentActivity().getResources().getString(R.string.NOTEAM);
   	   	    teamMemberList.add(objTeamMember);
   		}
     
  	  cursor.close();

   	  return teamMemberList;
   
	}
	
	/**
	 * Static and driven by the caller's SQL, which must return status, timeStamp, deviceID and
	 * memberName columns. It touches neither memberCount nor the original member lists, clears all
	 * job fields, does not sort, and returns an empty list when the query finds no rows.
	 */
	public static List<teamMember> getDataFromQuery(String selectQuery){	
	  	 
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(selectQuery, null));
	  	List<teamMember> teamMemberList = new ArrayList<teamMember>();
		if(cursor.getCount() > 0){

   	   	    cursor.moveToFirst();  		// move pointer to first row

   	   	    while(!cursor.isAfterLast()){
   	   	    	
   	   	        // Create the new team member
   	   	        teamMember objTeamMember = new teamMember() ;
   	   	        String currentstatus = cursor.getString(cursor.getColumnIndex("status"));
   	   	        
	   	   	    if(currentstatus.equals("(null)") || currentstatus.equals("<null>")){
	   	   	    	currentstatus = null;
	   	   	    }
	   	   	    
	   	   	    if(currentstatus == null){
	   	   	        currentstatus = "";
	   	   	    }
	   	   	    
	   	   	    objTeamMember.memberStatus = currentstatus;   // status
	   	   	    
	   	   	    String timestring = cursor.getString(cursor.getColumnIndex("timeStamp"));
	   	   	    
	   	   	    
	   	   	    if(timestring.equals("(null)") || timestring.equals("<null>")){
	   	   	    	timestring = null;
	   	   	    }
	   	   	    
	   	   	    if(timestring == null){
	   	   	    	timestring = "";
	   	   	    }
	   	   	    
	   	   	    // The timestamp is only checked here: a parseable value is kept in its stored
	   	   	    // form, and an unparseable one becomes empty.
	   	   	    if(!timestring.equals("")){
	   	   	    	Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   	   	    	Date date = null;
	   	   	    	try {
	   	   	    		date = (Date) formatter.parseObject(timestring);
	   	   	    		
	   	   	    	} catch (ParseException e) {
	   	   	    		timestring = "";
	   	   	    		e.printStackTrace();
	   	   	    	}  		
	   	   	    } 
	   	   	    
	   	   	    objTeamMember.memberTime = timestring;  // main info (time) 
	   	   	    
	   	   	    String deviceID =  cursor.getString(cursor.getColumnIndex("deviceID"));
	   	   	    
	   	   	    if(deviceID.equals("(null)") || deviceID.equals("<null>")){
	   	   	    	deviceID = null;
	   	   	    }
	   	   	    
	   	   	    if(deviceID == null){
	   	   	        deviceID = "";
	   	   	    }
	   	   	    objTeamMember.memberDeviceId = deviceID;
	   	   	      
	   	   	    objTeamMember.memberName = cursor.getString(cursor.getColumnIndex("memberName"));
	   	   	    objTeamMember.jobInfo.setActive(false);
 	   	    	objTeamMember.jobInfo.setExternalID("");  
 	   	    	objTeamMember.jobInfo.setBreakID(""); 
	   	    	objTeamMember.jobInfo.setJobNotes("");
  	   	    	objTeamMember.jobInfo.setId("");
 	   	    	objTeamMember.jobInfo.setTaskID("");
 	   	    	
  	   	    	// Travelling members start selected with a change task status, so their rows show
  	   	    	// the change task icon at once.
  	   	    	if(objTeamMember.memberStatus.equals("travel")){
  	   	    		objTeamMember.selectedStatus = "changeTask";
  	   	    		objTeamMember.isSelected = true;
  	   	    	}
 	   	    	
	   	   	   teamMemberList.add(objTeamMember);
	   	        cursor.moveToNext();
   	   	    }
   	  	}
		cursor.close();
		return teamMemberList;
	}
	
	
	/**
	 * Works like the team clock loader but drops every member whose status is empty, fills only
	 * name, status, time, device id and manual flag, and does not add members to the activity's
	 * list.
	 */
	public List<teamMember> getDataForTeamBreak(){
	  	 
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT TeamMemberStatus.*, TeamMemberTable.manualAddition FROM TeamMemberStatus JOIN TeamMemberTable ON TeamMemberTable.deviceid = TeamMemberStatus.deviceid", null));
		List<teamMember> finalTeamMemberList = new ArrayList<teamMember>();
	  	List<teamMember> teamMemberList = new ArrayList<teamMember>();
	  	
		if(cursor.getCount() > 0){
			memberCount = cursor.getCount();
   	   	    cursor.moveToFirst();  		// move pointer to first row
   	   	  	java.util.ArrayList<String> names = new java.util.ArrayList<String>();
   	   	    while(!cursor.isAfterLast()){
   	   	    	
   	   	        // Create the new team member
   	   	        teamMember objTeamMember = new teamMember() ;
   	   	        String currentstatus = cursor.getString(cursor.getColumnIndex("status"));
   	   	        
	   	   	    if(currentstatus.equals("(null)") || currentstatus.equals("<null>")){
	   	   	    	currentstatus = null;
	   	   	    }
	   	   	    
	   	   	    if(currentstatus == null){
	   	   	        currentstatus = "";
	   	   	    }
	   	   	    
	   	   	    objTeamMember.memberStatus = currentstatus;   // status
	   	   	    // A row with an empty status is skipped entirely, including its time and name.
	   	   	    if (!currentstatus.equals("")) {
		   	   	    
		   	   	    String timestring = cursor.getString(cursor.getColumnIndex("timeStamp"));
		   	   	    
		   	   	    
		   	   	    if(timestring.equals("(null)") || timestring.equals("<null>")){
		   	   	    	timestring = null;
		   	   	    }
		   	   	    
		   	   	    if(timestring == null){
		   	   	    	timestring = "";
		   	   	    }
		   	   	    
		   	   	    if(!timestring.equals("")){
		   	   	    	Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   	   	    	Date date = null;
		   	   	    	try {
		   	   	    		date = (Date) formatter.parseObject(timestring);
		   	   	    		
		   	   	    	} catch (ParseException e) {date = null;
		   	   	    		e.printStackTrace();
		   	   	    	}
		   	   	    	Format timeformatter = new SimpleDateFormat("dd MMM HH:mm");
		   	   	    	timestring = date == null ? "" : timeformatter.format(date);
		   	   	    } 
		   	   	    
		   	   	    objTeamMember.memberTime = timestring;  // main info (time) 
		   	   	    
		   	   	    String deviceID =  cursor.getString(cursor.getColumnIndex("deviceID"));
		   	   	    
		   	   	    if(deviceID.equals("(null)") || deviceID.equals("<null>")){
		   	   	    	deviceID = null;
		   	   	    }
		   	   	    
		   	   	    deviceID = deviceID == null ? "" : deviceID;
		   	   	    objTeamMember.memberDeviceId = deviceID;
		   	   	      
		   	   	    objTeamMember.memberName = cursor.getString(cursor.getColumnIndex("memberName"));
		   	   	    objTeamMember.manualAddition = cursor.getInt(cursor.getColumnIndex("manualAddition")) == 1 ? true : false;
		   	   	    names.add(cursor.getString(cursor.getColumnIndex("memberName")));
		   	   		teamMemberList.add(objTeamMember);
	   	   	    }
	   	        cursor.moveToNext();
   	   	    }
   	   	    
   	   	   if(names.size() > 0){
	   	   	    Collections.sort(names, new Comparator<String>() {
	   	   	        @Override
	   	   	        public int compare(String string1, String string2)
	   	   	        {
	   	   	            return string1.compareToIgnoreCase(string2);
	   	   	        }
	   				});
	   	   	    java.util.ArrayList<teamMember> orderedList = new java.util.ArrayList<teamMember>();
	   	   	    
	   	   	    for(String name : names){
					for(teamMember memberObj : teamMemberList){
						if(memberObj.memberName.equals(name) && !orderedList.contains(memberObj)){
							orderedList.add(memberObj);
						}
					}
	   	   	    }
	   	   	    		
	   	   	    for(teamMember object : orderedList){
	   	   	    	finalTeamMemberList.add(object);
	   	   	    }
   	   	    }
   	   	  
   	   	    
   	   	    // Rows existed but every status was empty, so memberCount goes back to 0 and the
   	   	    // placeholder is drawn disabled. Example: three rows with empty statuses set
   	   	    // memberCount to 3, then to 0, and the list holds one NOTEAM row.
   	   	    if(finalTeamMemberList.size() == 0){
   	   	    	memberCount = finalTeamMemberList.size();
   	   	    	teamMember objTeamMember = new teamMember() ;
   	   	  		objTeamMember.memberName = SharedInstance.getCurrentActivity().getResources().getString(R.string.NOTEAM);
   	   	   	    finalTeamMemberList.add(objTeamMember);
   	   	    }
    	  } else {
   	        teamMember objTeamMember = new teamMember() ;
   	  		objTeamMember.memberName = SharedInstance.getCurrentActivity().getResources().getString(R.string.NOTEAM);
   	   	    finalTeamMemberList.add(objTeamMember);
   		}
	  	cursor.close();
   	  	// The cast holds because the list was created as an ArrayList above; afterwards
   	  	// getOriginalMembers and the displayed list are the same object.
   	  	originalTeamMembers = (java.util.ArrayList<teamMember>) finalTeamMemberList;
   	    return finalTeamMemberList;
	}
	
	// it uses a separate list that is the same types as the team members
	public void updateMembersForAllAction(java.util.ArrayList<teamMember> memberList){
		// Cleared first so each call replaces the earlier contents; the list itself is separate
		// from memberList, but the member objects in it are shared.
		actionAllTeamMembers.clear();
		for(teamMember member: memberList) {
			actionAllTeamMembers.add(member);
		}
	}
	
	public void setRemovingManualMembers(boolean isRemovingMembers){
		// Takes effect the next time the list draws its rows through getView.
		isRemovingManualMembers = isRemovingMembers;
	}
}
