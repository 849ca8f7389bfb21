/*
 * Represents one row of TeamMemberTable: a device ID and a member name, keyed by rowid. It is
 * loaded from a caller's cursor row or by querying on deviceID, and save writes both columns back
 * to the row matching internalID.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class TeamMember {
	private static final String tag = "TeamMember Object";
	
	private long internalID;
	private String deviceID;
	private String name;

	public TeamMember() {

	}

	/**
	 * The name field maps to the memberName column; the cursor is read at its current position and
	 * not closed here.
	 */
	public TeamMember(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {

			this.setInternalID(cursor.getLong("rowid"));
			this.setDeviceID(cursor.getString("deviceID"));
			this.setName(cursor.getString("memberName"));

		}
	}

	public TeamMember(String deviceID) {
		DatabaseAssistant da = new DatabaseAssistant();

		Cursor cursor = da
				.query("TeamMemberTable",
						"deviceID == '" + (deviceID == null ? null : deviceID.replace("'", "''"))
								+ "'");

		// Only the first matching row is read; with no match the object keeps key 0 and null
		// fields.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {

			this.setInternalID(cursor.getLong("rowid"));
			// The device ID is set from the argument rather than read back from the row.
			this.setDeviceID(deviceID);
			this.setName(cursor.getString("memberName"));

		}

		cursor.close();
	}

	/**
	 * Null fields are written as explicit NULLs, so saving a member whose name is null clears
	 * memberName; the row key is left out and passed separately in save.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();

		if (this.getDeviceID() == null) {
			cv.putNull("deviceID");
		} else {
			cv.put("deviceID", this.getDeviceID());
		}

		if (this.getName() == null) {
			cv.putNull("memberName");
		} else {
			cv.put("memberName", this.getName());
		}

		return cv;
	}

	/**
	 * Updates the TeamMemberTable row whose rowid is internalID; the boolean returned by updateRow
	 * changes nothing.
	 */
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();

		if (da.updateRow("TeamMemberTable",
				this.getInternalID(), this.createContentValues())) {
		} else {
		}
	}

	public long getInternalID() {
		return internalID;
	}

	public void setInternalID(long internalID) {
		this.internalID = internalID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
