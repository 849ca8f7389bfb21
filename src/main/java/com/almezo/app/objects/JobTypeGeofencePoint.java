/*
 * Maps one row of JobTypeGeofencePointsTable to and from the base point's latitude, longitude and
 * geoID, which links the point to its geofence. save overwrites the row keyed by internalID.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class JobTypeGeofencePoint extends GeofencePoint {
	private final static String tag = "JobGeofencePoint Object";
	
	public JobTypeGeofencePoint() {}
	
	/**
	 * Leaves the cursor where it is and open. lat and long are read as floats.
	 */
	public JobTypeGeofencePoint(Cursor c) {
		if(c != null && !c.isAfterLast()) {
			setInternalID(c.getLong("rowid"));
			setLatitude(c.getFloat("lat"));
			setLongitude(c.getFloat("long"));
			setGeoID(c.getString("geoID"));
		}
	}
	
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put("lat", getLatitude());
		values.put("long", getLongitude());
		if(getGeoID() == null) values.putNull("geoID"); else values.put("geoID", getGeoID());
		return values;
	}
	
	public void save() {
		DatabaseAssistant dba = new DatabaseAssistant();
		dba.updateRow("JobTypeGeofencePointsTable", getInternalID(), createContentValues());
	}
}
