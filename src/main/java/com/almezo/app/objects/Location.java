package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

/**
 * Site of a job (JobLocationTable row); not android.location.Location.
 */
public class Location {
	private long internalID;
	private String jobID;
	private String type;
	private String name;
	private String description;
	private String address1;
	private String address2;
	private String address3;
	private String address4;
	private String postCode;
	private String accessPoint;
	/**
	 * The coordinate is kept as the stored text; nothing here parses it.
	 */
	private String coordinate;
	private String navigationHint;

	/**
	 * Every field stays null and internalID 0 until set.
	 */
	public Location() {}

	// loads the first row of this job; with no match only jobID is set
	public Location(String jobID) {
		// jobID is kept even when no row matches, so createContentValues still carries it.
		this.jobID = jobID;
		// String.valueOf turns a null jobID into the text "null", which matches no row instead of
		// binding null.
		Cursor cursor = new DatabaseAssistant().rawQuery("SELECT rowid, * FROM JobLocationTable WHERE jobID = ?", new String[] {String.valueOf(jobID)});
		// Only the first matching row is read; further locations of the same job are ignored.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.internalID = cursor.getLong("rowid");
			this.type = cursor.getString("locationType");
			this.name = cursor.getString("locationName");
			this.description = cursor.getString("jltDescription");
			this.address1 = cursor.getString("address1");
			this.address2 = cursor.getString("address2");
			this.address3 = cursor.getString("address3");
			this.address4 = cursor.getString("address4");
			this.postCode = cursor.getString("postCode");
			this.accessPoint = cursor.getString("accessPoint");
			this.coordinate = cursor.getString("coordinate");
			this.navigationHint = cursor.getString("navigationHint");
		}
		cursor.close();
	}

	/**
	 * The rowid is not among the values; jltDescription is this table's name for the description
	 * column.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("jobID", jobID);
		cv.put("locationType", type);
		cv.put("locationName", name);
		cv.put("jltDescription", description);
		cv.put("address1", address1);
		cv.put("address2", address2);
		cv.put("address3", address3);
		cv.put("address4", address4);
		cv.put("postCode", postCode);
		cv.put("accessPoint", accessPoint);
		cv.put("coordinate", coordinate);
		cv.put("navigationHint", navigationHint);
		return cv;
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getJobID() { return jobID; }
	public void setJobID(String jobID) { this.jobID = jobID; }
	public void setType(String type) { this.type = type; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String description) { this.description = description; }
	public String getAddress1() { return address1; }
	public void setAddress1(String address1) { this.address1 = address1; }
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
	public String getAddress3() { return address3; }
	public void setAddress3(String address3) { this.address3 = address3; }
	public void setAddress4(String address4) { this.address4 = address4; }
	public void setPostCode(String postCode) { this.postCode = postCode; }
	public void setAccessPoint(String accessPoint) { this.accessPoint = accessPoint; }
	public void setCoordinate(String coordinate) { this.coordinate = coordinate; }
	public void setNavigationHint(String navigationHint) { this.navigationHint = navigationHint; }
}
