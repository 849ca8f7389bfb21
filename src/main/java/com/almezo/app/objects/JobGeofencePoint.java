/*
 * Extends GeofencePoint with a job id and persists one point in JobGeofencePointsTable. A point is
 * built by copying a GeofencePoint or from a cursor row, and save writes it back over the row
 * whose id is internalID. The owning fence's id goes to the geoFK column.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class JobGeofencePoint extends GeofencePoint {

	private static final String tag = "JobGeofencePoint Object";

	// External
	private String jobID;

	public JobGeofencePoint() {}

	/**
	 * Copies the id, fence id and coordinates. jobID stays null until it is set.
	 */
	public JobGeofencePoint(GeofencePoint geoPoint) {
		this.internalID = geoPoint.internalID;
		this.geoID = geoPoint.geoID;
		this.latitude = geoPoint.latitude;
		this.longitude = geoPoint.longitude;
	}
	
	public JobGeofencePoint(Cursor mCursor) {
		if (mCursor != null && !mCursor.isAfterLast()) { 
			this.setJobID(mCursor.getString("jobID"));
			this.setInternalID(mCursor.getLong("rowid"));
			this.setLatitude(mCursor.getFloat("geoLat"));
			this.setLongitude(mCursor.getFloat("geoLong"));
			this.setGeoID(mCursor.getString("geoFK"));
		}
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		if (this.getJobID() == null) {
			cv.putNull("jobID");
		} else {
			cv.put("jobID", this.getJobID());
		}
		cv.put("geoLat", this.getLatitude());
		cv.put("geoLong", this.getLongitude());
		if (this.getGeoID() == null) {
			cv.putNull("geoFK");
		} else {
			cv.put("geoFK", this.getGeoID());
		}
		return cv;
	}
	
	@Override
	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("JobGeofencePointsTable", this.getInternalID(), this.createContentValues())) {}
	}

	public void setJobID(String id) { this.jobID = id; }
	public String getJobID() { return this.jobID; }
}
