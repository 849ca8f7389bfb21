/*
 * Plain data holder for a job type: descriptive strings, flags for which job actions are allowed,
 * attribute definitions and geofences, all public and set directly by callers.
 */
package com.almezo.util.TableObjects;

import java.util.ArrayList;

public class JobTypeObject {
	public String jobID;
	public String description;
	public String startDateTime;
	public String endDateTime;
	public String resourceGroupIDs;
	public String jtrgRules;
	public String jtrgQuantities;
	public String address;
	public String latLng;
	public boolean commentRequired;
	public boolean allowJobAccept;
	public boolean allowJobReject;
	public boolean allowJobEnroute;
	public boolean allowJobStart;
	public boolean allowJobOnHold;
	public boolean allowJobPresignoff;
	public boolean allowJobComplete;
	public ArrayList<JobTypeAttributeObject> attributes;
	public ArrayList<GeofenceObject> geofences;
	
	public JobTypeObject() {
		// Strings start empty, flags start false and both lists start empty, so a freshly built
		// object has no null fields.
		jobID = description = startDateTime = endDateTime = resourceGroupIDs = jtrgRules = jtrgQuantities = "";
		address = latLng = "";
		commentRequired = allowJobAccept = allowJobReject = false;
		allowJobEnroute = allowJobStart = allowJobOnHold = false;
		allowJobPresignoff = allowJobComplete = false;
		attributes = new ArrayList<JobTypeAttributeObject>();
		geofences = new ArrayList<GeofenceObject>();
	}
	
}
