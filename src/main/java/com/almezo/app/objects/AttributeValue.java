package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

/**
 * One allowed value of an attribute type (AttributeValueTable row; id is the typeID).
 */
public class AttributeValue {
	private long internalID;
	private String id;
	private String value;

	public AttributeValue() {}

	// reads the current row without moving or closing the cursor
	public AttributeValue(Cursor cursor) {
		// A null cursor, or one past the last row, leaves every field unset and internalID at 0.
		if (cursor != null && !cursor.isAfterLast()) {
			// The query must select rowid by name; SELECT * alone does not return it.
			this.setInternalID(cursor.getLong("rowid"));
			this.setId(cursor.getString("typeID"));
			this.setValue(cursor.getString("typeValue"));
		}
	}

	public void save() {
		ContentValues cv = new ContentValues();
		cv.put("typeID", this.getId());
		cv.put("typeValue", this.getValue());
		// Updates the row numbered internalID; an object from the empty constructor still has 0
		// there.
		new DatabaseAssistant().updateRow("AttributeValueTable", this.getInternalID(), cv);
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
