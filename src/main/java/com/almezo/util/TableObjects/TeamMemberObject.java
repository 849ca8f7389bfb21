/*
 * Holds one team member's device ID, name, state and job, plus paired lists of time-off start and
 * end strings; every field is non-null after construction.
 */
package com.almezo.util.TableObjects;

import com.almezo.app.objects.Job;

import java.util.ArrayList;

public class TeamMemberObject {

	public String deviceID;
	public String name;
	public String state;
	public Job jobInfo;
	public ArrayList<String> timeOffStarts;
	public ArrayList<String> timeOffEnds;
	
	public TeamMemberObject() {
		deviceID = "";
		name = "";
		state = "";
		jobInfo = new Job();
		timeOffStarts = new ArrayList<String>();
		timeOffEnds = new ArrayList<String>();
	}
	
	@Override
	public String toString() {
		// Returns only the device ID, so two members with the same device print the same.
		return deviceID;
	}
}
