/*
 * Shared state and column mapping for reason lookups: a row key, a reason ID, a description and a
 * sort index. Subtypes load the fields and choose the table; this base only builds column values
 * and gives save an empty body.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

public abstract class Reason {
	private long internalID;
	private String reasonID;
	private String description;
	private int orderIndex;
	
	public Reason() {
		
	}

	public long getInternalID() {
		return internalID;
	}

	public void setInternalID(long internalID) {
		this.internalID = internalID;
	}

	public String getReasonID() {
		return reasonID;
	}

	public void setReasonID(String oID) {
		this.reasonID = oID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	
	/**
	 * The row key is left out because subtypes pass it to updateRow separately; null strings are
	 * written as explicit NULLs, and orderIndex is always written, as 0 if it was never set.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		
		if(this.getReasonID() == null) {
			cv.putNull("reasonID");
		}
		else {
			cv.put("reasonID", this.getReasonID());
		}
		
		if (this.getDescription() == null) {
			cv.putNull("description");
		}
		else {
			cv.put("description", this.getDescription());
		}
		
		cv.put("orderIndex", this.getOrderIndex());

		return cv;
	}
	
	/**
	 * Does nothing here, so a save has effect only through a subtype that overrides it.
	 */
	public void save() {
		
	}
	
	
}
