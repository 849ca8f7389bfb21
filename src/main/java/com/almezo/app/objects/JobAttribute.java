/*
 * Ties an Attribute to a job and persists it in JobAttributeTable. Objects come from a row id,
 * which runs its own query, or from a cursor already positioned on a row. getLatestValues
 * refreshes the value and row id from the first matching row, and getIsTypeRequired raises the
 * required flag from AttributeTypeTable. createContentValues and save write the fields back over
 * the row with id internalID, so calling getLatestValues before save retargets the update to
 * whichever row it found.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class JobAttribute extends Attribute {

	private static final String tag = "JobAttribute Object";

	// Internal
	private long internalID;
	
	// External
	private String jobID;

	public JobAttribute() {}

	public JobAttribute(long rowID) {
		DatabaseAssistant dh = new DatabaseAssistant();
		Cursor cursor = dh.query("JobAttributeTable", rowID);
		// If no row matches, every field keeps its default and internalID stays 0. The cursor is
		// closed either way.
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				this.setJobID(cursor.getString("jobID"));
				this.setName(cursor.getString("attributeName"));
				this.setOrderIndex(cursor.getInt("orderIndex"));
				this.setRequired(cursor.getBoolean("required"));
				this.setTypeID(cursor.getString("typeID"));
				this.setValue(cursor.getString("attributeValue"));
				this.setInternalID(rowID);
			}
		}
		cursor.close();
	}

	public JobAttribute(Cursor mCursor) {
		if (mCursor != null && !mCursor.isAfterLast()) {
			this.setJobID(mCursor.getString("jobID"));
			this.setName(mCursor.getString("attributeName"));
			this.setOrderIndex(mCursor.getInt("orderIndex"));
			this.setRequired(mCursor.getBoolean("required"));
			this.setTypeID(mCursor.getString("typeID"));
			this.setValue(mCursor.getString("attributeValue"));			
			this.setInternalID(mCursor.getLong("rowid"));
		}
	}

	// Doubles single quotes so the value can sit inside an SQL string literal.
	private static String escapeSql(String value) {
		// String.valueOf turns null into the text "null", so a null job id matches the literal
		// 'null'. For example, O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
	
	public void getLatestValues() {
		DatabaseAssistant dh = new DatabaseAssistant();
		// Matches a row named either "NADS::Edit=" followed by the name, or the plain name. Only
		// the first row the query returns is used, so which match wins depends on the returned row
		// order.
		Cursor c = dh.query("JobAttributeTable", "jobID == '" + escapeSql(this.getJobID()) + "' AND (attributeName == 'NADS::Edit=" + escapeSql(this.getName()) + "' OR attributeName == '" + escapeSql(this.getName()) + "')");
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				this.setValue(c.getString("attributeValue"));
				this.setInternalID(c.getInt(c.getColumnIndex("rowid")));
			}
		}
		c.close();
	}

	public void getIsTypeRequired() {
		// See if the Attribute is a type that needs this input.
		DatabaseAssistant dh = new DatabaseAssistant();
		Cursor c = dh.query("AttributeTypeTable", "typeID == '" + escapeSql(this.getTypeID()) + "'");
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				Boolean rq = c.getBoolean("required");
				// This only ever turns required on. A type marked required forces it true, but a
				// non-required type never clears a flag already set.
				if (rq) {
					if (!this.isRequired()) {
						this.setRequired(true);
					}
				}
			}
		}
		c.close();
	}

	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		if (this.getJobID() == null) {
			cv.putNull("jobID");
		} else {
			cv.put("jobID", this.getJobID());
		}
		if (this.getName() == null) {
			cv.putNull("attributeName");
		} else {
			cv.put("attributeName", this.getName());
		}
		cv.put("orderIndex", this.getOrderIndex());
		cv.put("required", (this.isRequired()) ? 1 : 0);
		if (this.getTypeID() == null) {
			cv.putNull("typeID");
		} else {
			cv.put("typeID", this.getTypeID());
		}
		if (this.getValue() == null) {
			cv.putNull("attributeValue");
		} else {
			cv.put("attributeValue", this.getValue());
		}
		return cv;
	}

	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("JobAttributeTable", this.getInternalID(), this.createContentValues())) {}
	}

	public String getJobID() { return jobID; }
	public void setJobID(String id) { this.jobID = id; }

	public void setInternalID(long internalID) { this.internalID = internalID; }
	public long getInternalID() { return this.internalID; }
}
