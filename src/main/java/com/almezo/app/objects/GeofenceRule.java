package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;

/**
 * Links a geofence to a rule by the rule's oID (GeofenceRulesTable row).
 */
public class GeofenceRule {
	protected long internalID;
	protected String geoID;
	protected String oID;

	public GeofenceRule() {}

	/**
	 * The rowid is not among the values; save passes it separately to pick the row.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("geoID", this.getGeoID());
		cv.put("oID", this.getoID());
		return cv;
	}

	/**
	 * internalID must come from a stored row; a new object has 0.
	 */
	public void save() {
		new DatabaseAssistant().updateRow("GeofenceRulesTable", this.getInternalID(), this.createContentValues());
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getGeoID() { return geoID; }
	public void setGeoID(String geoID) { this.geoID = geoID; }
	public String getoID() { return oID; }
	public void setoID(String oID) { this.oID = oID; }
}
