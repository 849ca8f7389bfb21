/*
 * Holds a note on a job together with its time, and persists it in JobNoteTable through
 * createContentValues and save, which update the row whose id is internalID. The time is stored as
 * Date.toString text. The cursor constructor parses it back with a matching US-locale pattern, so
 * a saved note reads back to the same second.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JobNote {

	// Internal
	private long internalID;
	private SimpleDateFormat sDateFormat;
	
	// External
	private String jobID;
	private String note;
	private Date timestamp;
	
	public JobNote() {
		// The pattern matches the layout Date.toString produces (day and month abbreviations,
		// time, zone and year), which is what createContentValues writes.
		sDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
	}

	public JobNote(Cursor mCursor) {
		sDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
		if (mCursor != null && !mCursor.isAfterLast()) {
			this.setJobID(mCursor.getString("jobID"));
			this.setNote(mCursor.getString("note"));
			this.setInternalID(mCursor.getLong("rowid"));
			
			String timestamp = mCursor.getString("timestamp");
			Calendar cal = Calendar.getInstance();
			// A NULL column or a ParseException leaves the calendar at the time it was created, so
			// timestamp is never null after a row is read.
			if (timestamp != null) {
				try {
					cal.setTimeInMillis(sDateFormat.parse(timestamp).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			this.setTimestamp(cal.getTime());
		}
	}

	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		if (this.getJobID() == null) {
			cv.putNull("jobID");
		} else {
			cv.put("jobID", this.getJobID());
		}
		if (this.getNote() == null) {
			cv.putNull("note");
		} else {
			cv.put("note", this.getNote());
		}
		if (this.getTimestamp() == null) {
			cv.putNull("timestamp");
		} else {
			cv.put("timestamp", this.getTimestamp().toString());
		}
		return cv;
	}

	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		if (dh.updateRow("JobNoteTable", this.getInternalID(), this.createContentValues())) {}
	}
	
	public long getInternalID() { return internalID; }
	public void setInternalID(long id) { this.internalID = id; }

	public String getJobID() { return jobID; }
	public void setJobID(String id) { this.jobID = id; }

	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }

	public Date getTimestamp() { return timestamp; }
	public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }

}
