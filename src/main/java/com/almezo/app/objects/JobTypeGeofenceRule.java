/*
 * Maps one row of JobTypeGeofenceRulesTable, holding only geoID and oID, to and from the database.
 * save overwrites the row keyed by internalID.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class JobTypeGeofenceRule extends GeofenceRule {
	private final static String tag = "JobGeofenceRule";
	
	public JobTypeGeofenceRule() {}
	
	/**
	 * Leaves the cursor where it is and open. A null or exhausted cursor gives a rule with every
	 * field at its default.
	 */
	public JobTypeGeofenceRule(Cursor c) {
		if(c != null && !c.isAfterLast()) {
			setInternalID(c.getLong("rowid"));
			setGeoID(c.getString("geoID"));
			setoID(c.getString("oID"));
		}
	}
	
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		if(getGeoID() == null) values.putNull("geoID"); else values.put("geoID", getGeoID());
		if(getoID() == null) values.putNull("oID"); else values.put("oID", getoID());
		return values;
	}
	
	public void save() {
		DatabaseAssistant dba = new DatabaseAssistant();
		dba.updateRow("JobTypeGeofenceRulesTable", getInternalID(), createContentValues());
	}
}
