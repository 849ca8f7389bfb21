/*
 * Extends GeofenceRule with a job id and persists it in JobGeofenceRulesTable. The cursor
 * constructor reads jobID, the row id, the fence key geoFK and oid. createContentValues writes the
 * same columns except the row id, which save uses to pick the row to update.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class JobGeofenceRule extends GeofenceRule {

	private static final String tag = "JobGeofenceRule";

	// External
	private String jobID;
	
	public JobGeofenceRule() {}

	/**
	 * Copies the id, fence id and oID from the given rule. jobID stays null until it is set.
	 */
	public JobGeofenceRule(GeofenceRule geoRule) {
		this.internalID = geoRule.internalID;
		this.geoID = geoRule.geoID;
		this.oID = geoRule.oID;
	}
	
	public JobGeofenceRule(Cursor mCursor) {
		if (mCursor != null && !mCursor.isAfterLast()) {
			this.setJobID(mCursor.getString("jobID"));
			this.setInternalID(mCursor.getLong("rowid"));
			this.setGeoID(mCursor.getString("geoFK"));
			this.setoID(mCursor.getString("oid"));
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
		if (this.getGeoID() == null) {
			cv.putNull("geoFK");
		} else {
			cv.put("geoFK", this.getGeoID());
		}
		if (this.getoID() == null) {
			cv.putNull("oid");
		} else {
			cv.put("oid", this.getoID());
		}
		return cv;
	}
	
	@Override
	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("JobGeofenceRulesTable", this.getInternalID(), this.createContentValues())) {}
	}

	public void setJobID(String id) { this.jobID = id; }
	public String getJobID() { return this.jobID; }
}
