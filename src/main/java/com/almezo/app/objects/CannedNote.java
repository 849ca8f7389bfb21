package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.helpers.Cursor;

/**
 * Row object for CannedNotes: a resource of the canned-notes group whose description is the note
 * text, kept in the rtDescription column.
 */
public class CannedNote extends Resource {

	/**
	 * Copies the six listed fields from resource; a null resource throws NullPointerException.
	 */
	public CannedNote(Resource resource) {
		this.setResourceID(resource.getResourceID());
		this.setGroupID(resource.getGroupID());
		this.setChargeOutRate(resource.getChargeOutRate());
		this.setTaxRate(resource.getTaxRate());
		this.setOrderIndex(resource.getOrderIndex());
		this.setDescription(resource.getDescription());
	}

	public CannedNote(Cursor cursor) {
		super(cursor);
		// The note text comes from rtDescription after the base constructor, replacing any
		// description set there.
		if (cursor != null && !cursor.isAfterLast())
			this.setDescription(cursor.getString("rtDescription"));
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues cv = super.createContentValues();
		// The note text is stored under rtDescription, not the base key.
		cv.remove("description");
		cv.put("rtDescription", this.getDescription());
		return cv;
	}
}
