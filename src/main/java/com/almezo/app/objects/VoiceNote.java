/*
 * Represents one row of VoiceNoteLookup: a job ID, a note name, a file path and a timestamp, keyed
 * by rowid. Unlike the other record types here, it is loaded only from a caller's cursor row, with
 * no ID-lookup constructor. save writes createContentValues back to the row matching internalID,
 * and timestamps are stored as yyyy-MM-dd HH:mm:ss text.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VoiceNote {
	private static final String tag = "VoiceNoteLookup Object";

	private long internalID;
	private String jobID;
	private Date timestamp;
	private String name;
	private String path;

	/**
	 * Used both to parse the stored timestamp and to format it on write, so both sides share one
	 * text pattern.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public VoiceNote() {

	}

	/**
	 * Reads the cursor's current row without moving or closing it; a null or exhausted cursor
	 * leaves every field at its default.
	 */
	public VoiceNote(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.setInternalID(cursor.getLong("rowid"));
			this.setJobID(cursor.getString("jobID"));
			this.setName(cursor
					.getString("voiceNoteName"));
			this.setPath(cursor
					.getString("voiceNotePath"));

			// The Calendar starts at the current time, so a null timestamp column or one that
			// fails to parse leaves the note timestamped at load time instead of null.
			Calendar c = Calendar.getInstance();
			String timestamp = cursor.getString("timestamp");
			try {
				if (timestamp != null) {
					c.setTimeInMillis(this.sDateFormat.parse(timestamp).getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			this.setTimestamp(c.getTime());
		}
	}

	/**
	 * Null fields become explicit NULLs and the timestamp is formatted with the shared pattern;
	 * the row key is not included because save supplies it.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();

		if (this.getJobID() == null) {
			cv.putNull("jobID");
		} else {
			cv.put("jobID", this.getJobID());
		}

		if (this.getName() == null) {
			cv.putNull("voiceNoteName");
		} else {
			cv.put("voiceNoteName", this.getName());
		}

		if (this.getPath() == null) {
			cv.putNull("voiceNotePath");
		} else {
			cv.put("voiceNotePath", this.getPath());
		}

		if (this.getTimestamp() == null) {
			cv.putNull("timestamp");
		} else {
			cv.put("timestamp",
					sDateFormat.format(this.getTimestamp()));
		}
		return cv;
	}

	/**
	 * Writes the values into the VoiceNoteLookup row whose rowid is internalID; the result of
	 * updateRow is not used.
	 */
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();

		if (da.updateRow("VoiceNoteLookup",
				this.getInternalID(), this.createContentValues())) {
		} else {
		}

	}

	public long getInternalID() {
		return internalID;
	}

	public void setInternalID(long internalID) {
		this.internalID = internalID;
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
