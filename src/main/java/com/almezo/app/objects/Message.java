/*
 * Represents one row of the outgoing message queue: the message text, send status, destination
 * server, retry count and period, failure reason, serial number and two times. The cursor
 * constructor reads a row and also pulls the MessageType and MessageDomain elements out of the
 * message XML. createContentValues and save write the stored columns back to MessageQueue by
 * internalID. Type and domain are derived on load and never written, so on an object built with
 * the no-argument constructor they stay null until set.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.enumerations.Server;
import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoXml;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Message {
	private final static String tag = "Message Object";
	
	/**
	 * Filled from the messagePK column. save uses it to find the row, and it is not among the
	 * written values.
	 */
	private long internalID;
	private int sendStatus;
	private String message;
	/**
	 * Held as the Server enum in memory and stored as its integer, converted through
	 * Server.serverForInt on read and Server.getServerInt on write.
	 */
	private Server destination;
	private int retryNumber;
	private int retryPeriod;
	private String failureReason;
	private String serialNumber;
	private java.util.Date sendTime;
	private java.util.Date timestamp;
	/**
	 * Reads and writes sendTime and timeStamp in the yyyy-MM-dd HH:mm:ss pattern, so the times
	 * round-trip to the second.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String type;
	private String domain;
	
	public Message() {}
	
	/**
	 * Reads the cursor's current row without moving or closing it. A null or exhausted cursor
	 * leaves every field at its default.
	 */
	public Message(Cursor c) {
		if(c != null && !c.isAfterLast()) {
			setInternalID(c.getLong("messagePK"));
			setSendStatus(c.getInt("sendStatus"));
			setMessage(c.getString("message"));
			setDestination(Server.serverForInt(c.getInt("destination")));
			setRetryNumber(c.getInt("retryNumber"));
			setRetryPeriod(c.getInt("retryPeriod"));
			setFailureReason(c.getString("failureReason"));
			setSerialNumber(c.getString("serialNumber"));
			Calendar cal = Calendar.getInstance();

			// Null or empty text gives a null send time; unparseable text gives the current time.
			String temp = c.getString("sendTime");
			if (temp != null && !temp.equals("")) {
				try {
					cal.setTimeInMillis(formatter.parse(temp).getTime());
				} catch (Exception e) {
					cal.setTimeInMillis(new Date().getTime());
				}
				setSendTime(cal.getTime());
			} else {
				setSendTime(null);
			}

			// The column name is timeStamp, the same name createContentValues writes.
			temp = c.getString("timeStamp");
			if (temp != null && !temp.equals("")) {
				try {
					cal.setTimeInMillis(formatter.parse(temp).getTime());
				} catch (Exception e) {
					cal.setTimeInMillis(new Date().getTime());
				}
				setTimestamp(cal.getTime());
			} else {
				setTimestamp(null);
			}
			
			// Runs after setMessage because both lookups read the message body. Type and domain
			// are worked out only here.
			setType(AlmezoXml.extractElementFromXml("MessageType", getMessage()));
			setDomain(AlmezoXml.extractElementFromXml("MessageDomain", getMessage()));
		}
	}
	
	/**
	 * Null strings and times become SQL NULL, numbers are written as they are, and destination
	 * goes through its integer mapping. Type and domain have no columns.
	 */
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put("sendStatus", getSendStatus());
		if(getMessage() == null) values.putNull("message"); else values.put("message", getMessage());
		values.put("destination", Server.getServerInt(getDestination()));
		values.put("retryNumber", getRetryNumber());
		values.put("retryPeriod", getRetryPeriod());
		if(getFailureReason() == null) values.putNull("failureReason"); else values.put("failureReason", getFailureReason());
		if(getSerialNumber() == null) values.putNull("serialNumber"); else values.put("serialNumber", getSerialNumber());
		if(getSendTime() == null) values.putNull("sendTime"); else values.put("sendTime", formatter.format(getSendTime()));
		if(getTimestamp() == null) values.putNull("timeStamp"); else values.put("timeStamp", formatter.format(getTimestamp()));
		return values;
	}
	
	/**
	 * Overwrites the MessageQueue row keyed by internalID, so the object must come from a loaded
	 * row or have its key set first.
	 */
	public void save() {
		DatabaseAssistant dba = new DatabaseAssistant();
		dba.updateRow("MessageQueue", getInternalID(), createContentValues());
	}

	public long getInternalID() {
		return internalID;
	}

	public void setInternalID(long pk) {
		internalID = pk;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Server getDestination() {
		return destination;
	}

	public void setDestination(Server destination) {
		this.destination = destination;
	}

	public int getRetryNumber() {
		return retryNumber;
	}

	public void setRetryNumber(int retryNumber) {
		this.retryNumber = retryNumber;
	}

	public int getRetryPeriod() {
		return retryPeriod;
	}

	public void setRetryPeriod(int retryPeriod) {
		this.retryPeriod = retryPeriod;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public java.util.Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(java.util.Date sendTime) {
		this.sendTime = sendTime;
	}

	public java.util.Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(java.util.Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only the cursor constructor fills this from the message XML. Setting it does not change the
	 * message body or any column.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}
}
