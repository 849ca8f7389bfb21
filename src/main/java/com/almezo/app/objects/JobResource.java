/*
 * Extends Resource with a quantity and persists it in JobResourceTable. The cursor constructor
 * reads the row id, resource id, both rates, quantity, description and group. createContentValues
 * writes resource id, description, both rates and quantity, and save updates the row whose id is
 * internalID.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class JobResource extends Resource {

	private static final String tag = "JobResource Object";

	// External
	private float quantity;
	
	public JobResource() {}

	public JobResource(Cursor mCursor) {
		if (mCursor != null && !mCursor.isAfterLast()) {
			this.setInternalID(mCursor.getLong("rowid"));
			this.setResourceID(mCursor.getString("resourceID"));
			this.setChargeOutRate(mCursor.getFloat("chargeOutRate"));
			this.setTaxRate(mCursor.getFloat("taxRate"));
			this.setQuantity(mCursor.getFloat("quantity"));
			this.setDescription(mCursor.getString("description"));
			this.setGroupID(mCursor.getString("groupID"));
		}
	}

	@Override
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
		cv.put("chargeOutRate", this.getChargeOutRate());
		cv.put("taxRate", this.getTaxRate());
		// Quantity is a float, so fractional amounts are kept and it is written as 0 when never
		// set.
		cv.put("quantity", this.getQuantity());
		return cv;
	}

	@Override
	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("JobResourceTable", this.getInternalID(), this.createContentValues())) {}
	}
	
	public float getQuantity() { return quantity; }
	public void setQuantity(float quantity) { this.quantity = quantity; }
}
