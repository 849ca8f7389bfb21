/*
 * Maps a row of the history table (a status type, a time, a message and a job id) to an object and
 * back. The cursor constructor reads the row, createContentValues builds column values from the
 * fields, and save updates the row identified by internalID. The type is stored as JobStatus's
 * StatusCode integer and read back through JobStatus.getStatus. The timestamp uses one fixed text
 * pattern for both reading and writing.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.enumerations.JobStatus;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class History {

	private static final String tag = "History Object";

	// Internal
	private long internalID;
	/**
	 * A per-object formatter in "yyyy-MM-dd HH:mm:ss" form, used both to parse the timeStamp
	 * column and to write it back.
	 */
	private DateFormat formatter;
	
	// External
	private JobStatus type;
	private Date timestamp;
	private String message;
	private String jobID;

	public History() {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public History(Cursor mCursor) {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (mCursor != null &&!mCursor.isAfterLast()) {
			this.setInternalID(mCursor.getLong("rowid"));
			this.setType(JobStatus.getStatus(mCursor.getInt("historyType")));

			String timeStampVal = mCursor.getString("timeStamp");

			// A null or empty timeStamp column leaves timestamp null, which createContentValues
			// then writes back as NULL.
			if (timeStampVal != null && !timeStampVal.equals("")) {
				Calendar cal = Calendar.getInstance();
				try {				
					cal.setTimeInMillis(formatter.parse(timeStampVal).getTime());
				} catch(Exception e) {}
				this.setTimestamp(cal.getTime());
			}
			
			this.setMessage(SharedInstance.decodeString(mCursor.getString("historyMessage")));
			this.setJobID(mCursor.getString("jobID"));
		}
	}

	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		// getType must not be null here, or the StatusCode call throws. A History built by the
		// no-argument constructor needs setType before this runs.
		cv.put("historyType", this.getType().StatusCode());
		if (this.getTimestamp() == null) {
			cv.putNull("timeStamp");
		} else {
			cv.put("timeStamp", formatter.format(this.getTimestamp()));
		}
		if (this.getMessage() == null) {
			cv.putNull("historyMessage");
		} else {
			cv.put("historyMessage", SharedInstance.decodeString(this.getMessage()));
		}
		if (this.getJobID() == null) {
			cv.putNull("jobID");
		} else {
			cv.put("jobID", this.getJobID());
		}
		return cv;
	}

	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("history", this.getInternalID(), this.createContentValues())) {}
	}
	
	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }

	public JobStatus getType() { return type; }
	public void setType(JobStatus type) { this.type = type; }
	
	public Date getTimestamp() { return timestamp; }
	public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	public String getJobID() { return jobID; }
	public void setJobID(String id) { this.jobID = id; }
}
