package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

/**
 * Contact person of a job (JobContactTable row).
 */
public class Contact {
	private long internalID;
	private String jobID;
	private String type;
	private String name;
	private String description;
	private String phoneNumber;
	private String mobileNumber;
	private String pagerNumber;
	private String homeNumber;
	private String workNumber;

	/**
	 * Every field stays null and internalID 0 until set.
	 */
	public Contact() {}

	// loads the first row of this job; with no match only jobID is set
	public Contact(String jobID) {
		this.jobID = jobID;
		// String.valueOf turns a null jobID into the text "null", which matches no row instead of
		// binding null.
		Cursor cursor = new DatabaseAssistant().rawQuery("SELECT rowid, * FROM JobContactTable WHERE jobID = ?", new String[] {String.valueOf(jobID)});
		// Only the first matching row is read; further contacts of the same job are ignored.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.internalID = cursor.getLong("rowid");
			this.type = cursor.getString("contactType");
			this.name = cursor.getString("contactName");
			this.description = cursor.getString("jctDescription");
			this.phoneNumber = cursor.getString("phoneNumber");
			this.mobileNumber = cursor.getString("mobileNumber");
			this.pagerNumber = cursor.getString("pagerNumber");
			this.homeNumber = cursor.getString("homeNumber");
			this.workNumber = cursor.getString("workNumber");
		}
		cursor.close();
	}

	/**
	 * The rowid is not among the values; jctDescription is this table's name for the description
	 * column.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("jobID", jobID);
		cv.put("contactType", type);
		cv.put("contactName", name);
		cv.put("jctDescription", description);
		cv.put("phoneNumber", phoneNumber);
		cv.put("mobileNumber", mobileNumber);
		cv.put("pagerNumber", pagerNumber);
		cv.put("homeNumber", homeNumber);
		cv.put("workNumber", workNumber);
		return cv;
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }
	public String getJobID() { return jobID; }
	public void setJobID(String jobID) { this.jobID = jobID; }
	public void setType(String type) { this.type = type; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String description) { this.description = description; }
	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public String getMobileNumber() { return mobileNumber; }
	public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
	public void setPagerNumber(String pagerNumber) { this.pagerNumber = pagerNumber; }
	public void setHomeNumber(String homeNumber) { this.homeNumber = homeNumber; }
	public void setWorkNumber(String workNumber) { this.workNumber = workNumber; }
}
