/*
 * Reason subtype stored in OnHoldReasonTable, filled either from a caller's cursor row or by
 * looking up its reasonID, and written back by row key through save.
 */
package com.almezo.app.objects;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class OnHoldReason extends Reason {
	@SuppressWarnings("unused")
	private static final String tag = "OnHoldReason Object";

	public OnHoldReason() {
		super();
	}
	
	/**
	 * Reads the cursor's current row as is, without moving or closing it; the row key comes from
	 * the rowid column.
	 */
	public OnHoldReason(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setReasonID(cursor.getString("reasonID"));
			this.setDescription(cursor.getString("description"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
		}
	}
	
	public OnHoldReason(String oID) {
		DatabaseAssistant da = new DatabaseAssistant();
		
		Cursor cursor = da.query("OnHoldReasonTable", 
				"reasonID == '" + (oID == null ? null : oID.replace("'", "''")) + "'");
		
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {

			this.setInternalID(cursor.getLong("rowid"));
			this.setReasonID(oID);
			this.setDescription(cursor.getString("description"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
			
		}
		
		// Closed on both the found and not-found paths.
		cursor.close();
	}
	
	@Override
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();
		
		if(da.updateRow("OnHoldReasonTable", this.getInternalID(), this.createContentValues())) {
		}
		else {
		}
	}
}
