package com.almezo.util.TableObjects;

import java.util.ArrayList;

/**
 * A job type list of a job type download, with its elements and geofences (JobJTLTable row).
 */
public class JTLObject {
	public String	jtlID;
	public String	description;
	public String	startDateTime;
	public String	endDateTime;
	/**
	 * Both lists start empty, never null, so callers can add or loop without a check.
	 */
	public ArrayList<JTLEObject>		jtles = new ArrayList<JTLEObject>();
	public ArrayList<GeofenceObject>	geofences = new ArrayList<GeofenceObject>();
}
