/*
 * Represents one row of ResourceTable, a resource with an ID, group ID, description, charge-out
 * rate, tax rate and sort order. It is loaded either from a caller's cursor positioned on a row or
 * by querying on resourceID, and save writes every column back to the row matching internalID.
 * createContentValues holds the field-to-column mapping that save depends on.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class Resource {
	private static final String tag = "Resource Object";

	private long internalID;
	private String resourceID;
	private String description;
	private String groupID;
	private float chargeOutRate;
	private float taxRate;
	private int orderIndex;

	public Resource() {

	}
	
	/**
	 * Reads only the cursor's current row and neither moves nor closes it, so the caller controls
	 * iteration and closing.
	 */
	public Resource(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setResourceID(cursor.getString("resourceID"));
			this.setGroupID(cursor.getString("groupID"));
			// Both rates are read as floats from the row; what they mean, for example percentage
			// or fraction, is decided by the code that uses them.
			this.setChargeOutRate(cursor.getFloat("chargeOutRate"));
			this.setTaxRate(cursor.getFloat("taxRate"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
			this.setDescription(cursor.getString("description"));
			
		}
	
	}

	/**
	 * Looks up by resourceID with quotes doubled.
	 */
	public Resource(String resourceID) {
		DatabaseAssistant da = new DatabaseAssistant();
		
		Cursor cursor = da.query("ResourceTable", 
				"resourceID == '" + (resourceID == null ? null : resourceID.replace("'", "''")) + "'");
				
		// With no matching row every field stays at its default (0, 0.0 or null), and only the
		// first match is read.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.setInternalID(cursor.getLong("rowid"));
			// The ID comes from the argument, so it is exactly the text the caller searched for.
			this.setResourceID(resourceID);
			this.setDescription(cursor.getString("description"));
			this.setGroupID(cursor.getString("groupID"));
			this.setChargeOutRate(cursor.getFloat("chargeOutRate"));
			this.setTaxRate(cursor.getFloat("taxRate"));
			this.setOrderIndex(cursor.getInt("orderIndex"));
			
		}
		// Closed whether or not a row was found.
		cursor.close();
	}

	/**
	 * Because description is written even when null, saving an object whose description is null
	 * clears the stored description.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		
		if(this.getResourceID() == null) {
			cv.putNull("resourceID");
		}
		else {
			cv.put("resourceID", this.getResourceID());
		}
		
		if(this.getGroupID() == null) {
			cv.putNull("groupID");
		}
		else {
			cv.put("groupID", this.getGroupID());
		}
		
		if(this.getDescription() == null) {
			cv.putNull("description");
		}
		else {
			cv.put("description", this.getDescription());
		}

		// Numeric columns are always written, so an object built with the empty constructor saves
		// 0 for both rates and for orderIndex.
		cv.put("chargeOutRate", this.getChargeOutRate());
		cv.put("taxRate", this.getTaxRate());
		cv.put("orderIndex", this.getOrderIndex());

		return cv;
	}

	/**
	 * Writes createContentValues to the ResourceTable row keyed by internalID; the true or false
	 * from updateRow is not used.
	 */
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();
		
		if(da.updateRow(
				"ResourceTable",
				this.getInternalID(), 
				this.createContentValues())) {
			
		}
		else {
		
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
	
	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getChargeOutRate() {
		return chargeOutRate;
	}

	public void setChargeOutRate(float chargeOutRate) {
		this.chargeOutRate = chargeOutRate;
	}

	public float getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(float taxRate) {
		this.taxRate = taxRate;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

}
