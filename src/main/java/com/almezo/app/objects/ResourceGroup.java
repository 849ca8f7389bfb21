/*
 * Maps one row of ResourceGroupTable, holding a row key, the resourceID column and a description.
 * Instances come from a caller's cursor row or from a lookup on resourceID; createContentValues
 * and save write the two text columns back to the row matching internalID.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class ResourceGroup {
	private static final String tag = "ResourceGroup Object";

	private long internalID;
	private String resourceID;
	private String description;

	public ResourceGroup() {

	}

	/**
	 * Uses the cursor's current row without moving or closing it; the caller must have positioned
	 * it on a valid row.
	 */
	public ResourceGroup(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setResourceID(cursor
					.getString("resourceID"));
			this.setDescription(cursor
					.getString("description"));

		}
	}

	public ResourceGroup(String resourceID) {
		DatabaseAssistant da = new DatabaseAssistant();

		Cursor cursor = da
				.query("ResourceGroupTable",
						"resourceID == '"
								+ (resourceID == null ? null : resourceID.replace("'", "''")) + "'");

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setResourceID(resourceID);
			this.setDescription(cursor
					.getString("description"));

		}
		// Closed on every path, including when nothing matched and the fields were left at their
		// defaults.
		cursor.close();
	}

	/**
	 * Null fields become explicit NULLs, so saving an object with a null description clears that
	 * column; the row key is not included.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();

		if (this.getResourceID() == null) {
			cv.putNull("resourceID");
		} else {
			cv.put("resourceID", this.getResourceID());
		}

		if (this.getDescription() == null) {
			cv.putNull("description");
		} else {
			cv.put("description", this.getDescription());
		}

		return cv;
	}

	/**
	 * Updates the ResourceGroupTable row whose key is internalID; an object never loaded still has
	 * key 0.
	 */
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();

		if (da.updateRow("ResourceGroupTable",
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

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
