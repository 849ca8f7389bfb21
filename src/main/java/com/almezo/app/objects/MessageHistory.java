/*
 * Holds one stored message record: its text, a message ID, a timestamp and an internal row key. It
 * can be filled from an existing query cursor, or by running its own query through
 * DatabaseAssistant by row key or by message ID. createContentValues turns the fields back into
 * column values, and save writes them to the row keyed by internalID. Timestamps are kept as Date
 * in memory but stored as text in the yyyy-MM-dd HH:mm:ss pattern, and the one formatter is used
 * for both reading and writing.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageHistory {
	@SuppressWarnings("unused")
	private static final String tag = "MessageHistory Object";

	private long internalID;
	private String message;
	private Date timestamp;
	private String messageID;
	
	/**
	 * One formatter per instance is used both to parse stored timestamps and to format them in
	 * createContentValues, so the stored text must match this pattern to read back as the same
	 * time.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public MessageHistory() {
		
	}
	
	/**
	 * Loads by row key through DatabaseAssistant.query; if no row matches, every field keeps its
	 * default (0 or null) and the object is not marked as missing.
	 */
	public MessageHistory(long internalID) {
		DatabaseAssistant da = new DatabaseAssistant();
		Cursor cursor = da.query("MessageHistory", internalID);
		
		// Only the first matching row is read; getCount is checked first so moveToFirst runs only
		// when there is something to move to.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.setInternalID(internalID);
			this.setMessage(cursor.getString("message"));
			this.setMessageID(cursor.getString("messageID"));
			
			Calendar c = Calendar.getInstance();
			String timestamp = cursor.getString("timestamp");
			try {
				c.setTimeInMillis(formatter.parse(timestamp).getTime());
			} catch (Exception e) {
				// Unparseable or missing timestamp falls back to the current time
				c.setTimeInMillis(new Date().getTime());
			}
			// The Calendar only converts between millis and Date; the resulting Date is either the
			// parsed stored time or the moment of loading.
			this.setTimestamp(c.getTime());
		}
		cursor.close();
	}
	
	/**
	 * Reads the cursor's current row without moving or closing it, so the caller positions the
	 * cursor and stays responsible for closing it; a null or exhausted cursor leaves all fields at
	 * their defaults.
	 */
	public MessageHistory(Cursor cursor) {
		if (cursor != null && !cursor.isAfterLast()) {
			this.setInternalID(cursor.getLong("messagePK"));
			this.setMessage(cursor.getString("message"));
			this.setMessageID(cursor.getString("messageID"));
			
			String timestampString = cursor.getString("timestamp");
			Calendar timestamp = Calendar.getInstance();
			try {
				// A null timestamp column makes parse throw, so it lands in the catch below and
				// becomes the current time, just like text that does not fit the pattern.
				timestamp.setTimeInMillis(formatter.parse(timestampString).getTime());
			} catch (Exception e) {
				timestamp.setTimeInMillis(new Date().getTime());
			}
			this.setTimestamp(timestamp.getTime());
		}
	}
	
	/**
	 * Finds the row by messageID, doubling each single quote so the value stays inside the SQL
	 * literal; for example O'Neil becomes 'O''Neil'.
	 */
	public MessageHistory(String messageID) {
		DatabaseAssistant da = new DatabaseAssistant();
		
		Cursor cursor = da.query("MessageHistory", 
				"messageID == '" + (messageID == null ? null : messageID.replace("'", "''")) + "'");
		
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.setInternalID(cursor.getLong("messagePK"));
			this.setMessage(cursor.getString("message"));
			// The ID is taken from the argument rather than from the row, so it keeps exactly the
			// caller's spelling.
			this.setMessageID(messageID);
			
			Calendar c = Calendar.getInstance();
			String timestamp = cursor.getString("timestamp");
			try {
				c.setTimeInMillis(formatter.parse(timestamp).getTime());
			} catch (Exception e) {
				c.setTimeInMillis(new Date().getTime());
			}
			this.setTimestamp(c.getTime());
		}
		
		cursor.close();
	}
	
	/**
	 * Builds the column values for a write; the row key is left out because save passes it
	 * separately, and each null field is written as an explicit NULL, so saving clears that
	 * column.
	 */
	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		
		if (this.getMessage() == null) {
			cv.putNull("message");
		}
		else {
			cv.put("message", this.getMessage());
		}
		
		if (this.getTimestamp() == null) {
			cv.putNull("timestamp");
		}
		else {
			cv.put("timestamp", formatter.format(this.getTimestamp()));
		}
		
		if (this.getMessageID() == null) {
			cv.putNull("messageID");
		}
		else {
			cv.put("messageID", this.getMessageID());
		}

		return cv;
	}
	
	/**
	 * Writes the current field values to the MessageHistory row whose key equals internalID; the
	 * boolean returned by updateRow changes nothing here.
	 */
	public void save() {
		DatabaseAssistant da = new DatabaseAssistant();
		
		if(da.updateRow("MessageHistory", this.getInternalID(), this.createContentValues())) {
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

}
