/*
 * Represents one job type geofence row. The base geofence class supplies oID, radius, type and the
 * row key, and this class adds the owning jobTypeID plus in-memory lists of points and rules. The
 * constructors read from JobTypeGeofenceTable by key or from a cursor row, and createContentValues
 * with save write the four columns back. Points and rules are never loaded or saved here.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;
import com.almezo.util.TableObjects.GeofenceObject;

import java.util.ArrayList;

public class JobTypeGeofence extends GeofenceObject {
	private final static String tag = "JobTypeGeofence";
	
	private String jobTypeID;
	/**
	 * Start empty when a row is read and stay null when none is. Each point and rule writes its
	 * own row through its own save.
	 */
	private ArrayList<JobTypeGeofencePoint> points;
	private ArrayList<JobTypeGeofenceRule> rules;
	
	public JobTypeGeofence() {
		points = new ArrayList<JobTypeGeofencePoint>();
		rules = new ArrayList<JobTypeGeofenceRule>();
	}
	
	/**
	 * Loads by row key from JobTypeGeofenceTable. If nothing matches, the point and rule lists stay
	 * null.
	 */
	public JobTypeGeofence(long internalId) {
		DatabaseAssistant dba = new DatabaseAssistant();
		Cursor c = dba.query("JobTypeGeofenceTable", internalId);
		if(c.getCount() > 0) {
			if(c.moveToFirst()) {
				setoID(c.getString("oID"));
				setJobTypeID(c.getString("jobTypeID"));
				setRadiusMetres(c.getFloat("radiusMetres"));
				setType(c.getString("geoType"));
				setInternalID(c.getLong("rowid"));
				points = new ArrayList<JobTypeGeofencePoint>();
				rules = new ArrayList<JobTypeGeofenceRule>();
			}
		}
		c.close();
	}
	
	/**
	 * Reads the current row without moving or closing the cursor. A null or exhausted cursor
	 * leaves the point and rule lists null. The geoType column fills the base type field.
	 */
	public JobTypeGeofence(Cursor c) {
		if(c != null && !c.isAfterLast()) {
			setoID(c.getString("oID"));
			setJobTypeID(c.getString("jobTypeID"));
			setRadiusMetres(c.getFloat("radiusMetres"));
			setType(c.getString("geoType"));
			setInternalID(c.getLong("rowid"));
			points = new ArrayList<JobTypeGeofencePoint>();
			rules = new ArrayList<JobTypeGeofenceRule>();
		}
	}
	
	/**
	 * radiusMetres is always written as a number, while null strings become SQL NULL. The row key
	 * is not included because save passes it separately.
	 */
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		if(getoID() == null) values.putNull("oID"); else values.put("oID", getoID());
		values.put("radiusMetres", getRadiusMetres());
		if(getType() == null) values.putNull("geoType"); else values.put("geoType", getType());
		if(getJobTypeID() == null) values.putNull("jobTypeID"); else values.put("jobTypeID", getJobTypeID());
		return values;
	}
	
	public void save() {
		DatabaseAssistant dba = new DatabaseAssistant();
		dba.updateRow("JobTypeGeofenceTable", getInternalID(), createContentValues());
	}

	public void setJobTypeID(String jobTypeID) {
		this.jobTypeID = jobTypeID;
	}

	public String getJobTypeID() {
		return jobTypeID;
	}

	public ArrayList<JobTypeGeofencePoint> getJobTypePoints() {
		return points;
	}

	public void setJobTypePoints(ArrayList<JobTypeGeofencePoint> points) {
		this.points = points;
	}

	public ArrayList<JobTypeGeofenceRule> getJobTypeRules() {
		return rules;
	}

	public void setJobTypeRules(ArrayList<JobTypeGeofenceRule> rules) {
		this.rules = rules;
	}
	
}
