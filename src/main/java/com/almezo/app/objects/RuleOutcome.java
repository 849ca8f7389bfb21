/*
 * Represents one row of RuleOutcomeTable: an oID, an outcome type, two free-text data fields and a
 * period in seconds, keyed by the oPK column. Objects are filled from a caller's cursor row or by
 * querying on oID, and save writes createContentValues back to the row matching internalID. The
 * meaning of outcomeType and the two data fields is left to the callers.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class RuleOutcome {
	private static final String tag = "RuleOutcome Object";
	
	private long internalID;
	private String oID;
	private String outcomeType;
	private String additionalData;
	private String additionalData2;
	private int periodSecs;
	
	public RuleOutcome() {
		
	}
	
	/**
	 * The row key comes from the oPK column, not rowid as in the resource and reason types, and
	 * the cursor is read where it stands and left open.
	 */
	public RuleOutcome(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			
			this.setInternalID(cursor.getLong("oPK"));
			this.setoID(cursor.getString("oID"));
			this.setOutcomeType(cursor.getString("outcomeType"));
			this.setAdditionalData(cursor.getString("additionalData"));
			this.setAdditionalData2(cursor.getString("additionalData2"));
			// periodSecs is read as an int, so a NULL column comes through as whatever getInt
			// returns for NULL rather than as a distinct missing value.
			this.setPeriodSecs(cursor.getInt("periodSecs"));
			
		}
	}
	
	public RuleOutcome(String oID) {
		DatabaseAssistant da = new DatabaseAssistant();
		
		// The oID is embedded in the WHERE text with single quotes doubled, so for example x'y is
		// sent as 'x''y'.
		Cursor c = da.query("RuleOutcomeTable", "oID == '" + (oID == null ? null : oID.replace("'", "''")) + "'");
		
		// Only the first match is used; with none, every field keeps its default and the object
		// looks like a new, unsaved one.
		if (c.getCount() > 0 && c.moveToFirst()) {
			this.setInternalID(c.getLong("oPK"));
			this.setoID(oID);
			this.setOutcomeType(c.getString("outcomeType"));
			this.setAdditionalData(c.getString("additionalData"));
			this.setAdditionalData2(c.getString("additionalData2"));
			this.setPeriodSecs(c.getInt("periodSecs"));
		}
		
		c.close();
	}
	
	/**
	 * Each null text field becomes an explicit NULL and periodSecs is always written, so saving
	 * replaces every one of these columns; oPK is not included because save passes the key
	 * separately.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		
		if (this.getoID() == null) { 
			cv.putNull("oID");
		}
		else {
			cv.put("oID", this.getoID());
		}
		
		if (this.getOutcomeType() == null) { 
			cv.putNull("outcomeType");
		}
		else {
			cv.put("outcomeType", this.getOutcomeType());
		}
		
		if (this.getAdditionalData() == null) { 
			cv.putNull("additionalData");
		}
		else {
			cv.put("additionalData", this.getAdditionalData());
		}
		
		if (this.getAdditionalData2() == null) { 
			cv.putNull("additionalData2");
		}
		else {
			cv.put("additionalData2", this.getAdditionalData2());
		}
		
		cv.put("periodSecs", this.getPeriodSecs());
		
		return cv;
	}
	
	/**
	 * Writes this object's values to the RuleOutcomeTable row keyed by internalID; the updateRow
	 * result is not acted on.
	 */
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();
		
		if(da.updateRow("RuleOutcomeTable", this.getInternalID(), this.createContentValues())) {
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

	public String getoID() {
		return oID;
	}

	public void setoID(String oID) {
		this.oID = oID;
	}

	public String getOutcomeType() {
		return outcomeType;
	}

	public void setOutcomeType(String outcomeType) {
		this.outcomeType = outcomeType;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public String getAdditionalData2() {
		return additionalData2;
	}

	public void setAdditionalData2(String additionalData2) {
		this.additionalData2 = additionalData2;
	}

	public int getPeriodSecs() {
		return periodSecs;
	}

	public void setPeriodSecs(int periodSecs) {
		this.periodSecs = periodSecs;
	}
	
	
}
