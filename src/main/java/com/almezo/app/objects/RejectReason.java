/*
 * Reason subtype stored in RejectReasonTable, loaded from a caller's cursor row or by reasonID
 * lookup, and written back by row key with save.
 */
package com.almezo.app.objects;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class RejectReason extends Reason {
	@SuppressWarnings("unused")
	private static final String tag = "RejectReason Object";

	public RejectReason() {
		super();
	}
	
	/**
	 * Takes the cursor's current row without advancing or closing it; a null or exhausted cursor
	 * leaves every field at its default.
	 */
	public RejectReason(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setReasonID(cursor.getString("reasonID"));
			this.setDescription(cursor.getString("description"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
		}
	}
	
	public RejectReason(String oID) {
		DatabaseAssistant da = new DatabaseAssistant();
		
		Cursor cursor = da.query("RejectReasonTable", 
				"reasonID == '" + (oID == null ? null : oID.replace("'", "''")) + "'");
		
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {

			this.setInternalID(cursor.getLong("rowid"));
			// The stored reasonID is the argument as passed, not re-read from the row.
			this.setReasonID(oID);
			this.setDescription(cursor.getString("description"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
		}
		
		cursor.close();
	}
	
	@Override
	public void save() {
		// Writes the base-class column values into the RejectReasonTable row whose rowid is
		// internalID.
		DatabaseAssistant da = new DatabaseAssistant();
		
		if(da.updateRow("RejectReasonTable", this.getInternalID(), this.createContentValues())) {
		}
		else {
		}
	}
}
