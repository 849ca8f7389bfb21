package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;

/**
 * A vertex of a geofence (GeofencePointsTable row). Points kept in a rules list are stored as
 * rules, so a point also carries an oID.
 */
public class GeofencePoint {
	protected long internalID;
	protected String geoID;
	protected String oID;
	protected double latitude;
	protected double longitude;

	public GeofencePoint() {}

	/**
	 * geoID and oID stay null and internalID 0 until set, so set them before save.
	 */
	public GeofencePoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		// oID is not written here; only geoID, lat and long go into the point row.
		cv.put("geoID", this.getGeoID());
		cv.put("lat", this.getLatitude());
		cv.put("long", this.getLongitude());
		return cv;
	}

	/**
	 * Updates the row numbered internalID with the current values.
	 */
	public void save() {
		new DatabaseAssistant().updateRow("GeofencePointsTable", this.getInternalID(), this.createContentValues());
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getGeoID() { return geoID; }
	public void setGeoID(String geoID) { this.geoID = geoID; }
	public String getoID() { return oID; }
	public void setoID(String oID) { this.oID = oID; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
}
