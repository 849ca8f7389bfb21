package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

/**
 * Attribute of a customer in CustomerAttributeTable, linked by the customer's pk.
 */
public class CustomerAttribute extends Attribute {

	private long internalID;
	private String customerID;

	public CustomerAttribute() {}

	// loads by rowid; with no match the fields stay unset
	public CustomerAttribute(long rowID) {
		Cursor cursor = new DatabaseAssistant().query("CustomerAttributeTable", rowID);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.setCustomerID(cursor.getString("customerID"));
			this.setName(cursor.getString("attribName"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
			this.setRequired(cursor.getBoolean("required"));
			this.setTypeID(cursor.getString("typeID"));
			this.setValue(cursor.getString("attribValue"));
			// internalID is set only when the row exists; otherwise it stays 0.
			this.setInternalID(rowID);
		}
		cursor.close();
	}

	/**
	 * Only these columns are written; typeType, parentID, the bounds and the editable and
	 * clickable flags are left out.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("customerID", this.getCustomerID());
		cv.put("attribName", this.getName());
		cv.put("orderIndex", this.getOrderIndex());
		// required is stored as the integer 1 or 0 and read back with getBoolean.
		cv.put("required", this.isRequired() ? 1 : 0);
		cv.put("typeID", this.getTypeID());
		cv.put("attribValue", this.getValue());
		return cv;
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getCustomerID() { return customerID; }
	public void setCustomerID(String customerID) { this.customerID = customerID; }
}
