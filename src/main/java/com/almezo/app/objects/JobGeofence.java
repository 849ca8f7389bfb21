/*
 * Extends GeofenceObject with a job id and persists the fence in JobGeofenceTable. A fence can be
 * built by copying another GeofenceObject, from a cursor row, or by querying a row id.
 * createContentValues and save write geoID, jobID, radius and type back over the row whose primary
 * key is internalID, which both reading constructors take from the geoPK column.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;
import com.almezo.util.TableObjects.GeofenceObject;

public class JobGeofence extends GeofenceObject {

	private static final String tag = "JobGeofence";
	
	// External
	private String jobID;
	
	public JobGeofence() {}

	/**
	 * Copies each inherited field, including points, rules, fire state and check point, from the
	 * given fence. jobID stays null, so it must be set before saving.
	 */
	public JobGeofence(GeofenceObject geoObj) {
		this.internalID = geoObj.getInternalID();
		this.oID = geoObj.getoID();
		this.type = geoObj.getType();
		this.radiusMetres = geoObj.getRadiusMetres();
		this.points = geoObj.getPoints();
		this.rules = geoObj.getRules();
		this.fired = geoObj.hasFired();
		this.insideFence = geoObj.isInsideFence();
		this.fireTime = geoObj.getFireTime();
		this.checkPoint = geoObj.getCheckPoint();
		this.fromTable = geoObj.getFromTable();
	}
	
	public JobGeofence(Cursor mCursor) {
		if (mCursor != null && !mCursor.isAfterLast()) {
			// A NULL geoID or jobID leaves the field null instead of reading the column.
			if (!mCursor.isNull("geoID")) {
				this.setoID(mCursor.getString("geoID"));
			}
			if (!mCursor.isNull("jobID")) {
				this.setJobID(mCursor.getString("jobID"));
			}
			this.setRadiusMetres(mCursor.getFloat("radiusMetres"));
			this.setType(mCursor.getString("geofenceType"));
			this.setInternalID(mCursor.getLong("geoPK"));
		}		
	}

	public JobGeofence(long rowID) {
		DatabaseAssistant dh = new DatabaseAssistant();
		Cursor cursor = dh.query("JobGeofenceTable", rowID);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// Like the cursor constructor, this reads geoID into oID and jobID into jobID.
				this.setoID(cursor.getString("geoID"));
				this.setJobID(cursor.getString("jobID"));
				this.setRadiusMetres(cursor.getFloat("radiusMetres"));
				this.setType(cursor.getString("geofenceType"));
				this.setInternalID(cursor.getLong("geoPK"));
			}
		}
		cursor.close();
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		if (this.getoID() == null) {
			cv.putNull("geoID");
		} else {
			cv.put("geoID", this.getoID());
		}
		if (this.getJobID() == null) {
			cv.putNull("jobID");
		} else {
			cv.put("jobID", this.getJobID());
		}
		// The radius is always written, as 0 when it was never set.
		cv.put("radiusMetres", this.getRadiusMetres());
		if (this.getType() == null) {
			cv.putNull("geofenceType");
		} else {
			cv.put("geofenceType", this.getType());
		}
		return cv;
	}
	
	@Override
	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("JobGeofenceTable", this.getInternalID(), this.createContentValues())) {}
	}

	public String getJobID() { return jobID; }
	public void setJobID(String id) { this.jobID = id; }
}
