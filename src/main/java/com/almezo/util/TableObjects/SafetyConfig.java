/*
 * Loads and saves the panic and safety settings kept in the SafetyConfig table. The constructor
 * reads the first row into fields, or inserts a default row when the table is empty. save writes
 * all fields except the safety PIN with an UPDATE that has no WHERE clause, so it changes every
 * row in the table. Both steps hold one class-wide lock, so loads and saves from different
 * instances do not interleave. Test mode is stored as a start time and reads as active while
 * AlmezoDateTime.diffMs between now and that start is under five minutes.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SafetyConfig {
	/**
	 * Static, so it serialises table access across all instances rather than per object.
	 */
	private static Object SafetyLock = new Object();
	
	private Date testModeStart = null;
	/**
	 * Matches the sensitivity of 70 that createDbEntry gives the default row.
	 */
	private int sensitivity = 70;
	private boolean panicTriggered;
	private boolean panicEnabled;
	private String safetyPin;
	private String panicMessage;
	private String[] contactList;
	
	public SafetyConfig() {
		synchronized (SafetyLock) {
			// Must match the format in save so that a stored test-mode start parses back.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			
			this.panicTriggered = false;
			this.panicEnabled = false;
			this.safetyPin = "";
			this.panicMessage = "";
			this.contactList = new String[0];
			
			Cursor c = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM SafetyConfig", null));
			c.moveToFirst();
			if (c.getCount() > 0)
			{
				this.panicEnabled = c.getInt(c.getColumnIndex("panicEnabled")) == 1;
				this.panicTriggered = c.getInt(c.getColumnIndex("panicTriggered")) == 1;
				this.safetyPin = c.getString(c.getColumnIndex("safetyPin"));
				this.panicMessage = c.getString(c.getColumnIndex("panicMessage"));
				this.sensitivity = c.getInt(c.getColumnIndex("sensitivity"));
				
				String dateStr = c.getString(c.getColumnIndex("testModeStart"));
				// save stores an empty string when test mode is off, so that value leaves
				// testModeStart null; an unparseable value is ignored the same way.
				if (dateStr != null && !dateStr.equals("")) {
					try {
						this.testModeStart = df.parse(dateStr);
					} catch (Exception e) {
					} // Non valid date
				}
				
				String contacts = c.getString(c.getColumnIndex("contacts"));
				if (contacts != null && !contacts.equals("")) {
					// Contacts are stored joined by a comma and a space: x, y becomes the two
					// entries x and y, while a plain x becomes a one-element list.
					if (contacts.contains(", "))	this.contactList = contacts.split(", ");
					else 						{ this.contactList = new String[1]; this.contactList[0] = contacts; }
				}
			}
			else
			{
				// With no row yet, a default row is inserted and the field defaults set above stay
				// in effect.
				createDbEntry();
			}
			c.close();
		}
	}
	
	public int getSensitivity() { return sensitivity;}
	public void setSensitivity(int sensitivity) {this.sensitivity = sensitivity;}
	
	public boolean isTestMode() {
		if (this.testModeStart == null) return false;
		
		Date now = new Date();
		long diffMs = AlmezoDateTime.diffMs(now, this.testModeStart);
		// 5*60*1000 is five minutes in milliseconds.
		if (diffMs < (5*60*1000)) return true;
		
		return false;
	}
	public void setTestMode(boolean testMode) {
		if (testMode)
			this.testModeStart = new Date();
		else
			this.testModeStart = null;
	}
	
	public String getPanicMessage() {return panicMessage;}
	public void setPanicMessage(String msg) { this.panicMessage = msg; }
	
	public String[] getContactList() { return this.contactList; }
	public void setContactList(String[] list) { this.contactList = list; }
	public void setContactList(String list) { 
		// Uses the same splitting rule as the constructor, so a string in the stored format gives
		// back the same list.
		if (list.contains(", "))	this.contactList = list.split(", ");
		else 						{ this.contactList = new String[1]; this.contactList[0] = list; }
	}
	
	public boolean isPanicEnabled() {return panicEnabled;}
	public void setPanicEnabled(boolean panicEnabled) {this.panicEnabled = panicEnabled;}
	
	public boolean isPanicTriggered() {return panicTriggered;}
	public void setPanicTriggered(boolean panicTriggered) {this.panicTriggered = panicTriggered;}
	
	/**
	 * Keeps the contacts that pass Tools.isValidEmail, in their original order, and returns them
	 * as a new array.
	 */
	public String[] getEmailContactList() {
		
		ArrayList<String> emails = new ArrayList<String>();
		
		for (String contact : this.contactList) {
			if (Tools.isValidEmail(contact)) {
				emails.add(contact);
			}
		}
		
		String[] emailList = new String[emails.size()];
		emails.toArray(emailList);
		return emailList;
	}
	
	public void save() {
		synchronized (SafetyLock) {
			
			String contactList = "";
			// Joins the contacts with the comma-and-space separator that the constructor splits
			// on.
			for(int i = 0; i < this.contactList.length;i++){
				if(i != 0) contactList += ", ";
				contactList += this.contactList[i];
			}
			
			// Makes sure a row exists so that the UPDATE, which has no WHERE clause, has a row to
			// change.
			createDbEntry();
			
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			
			SharedInstance.execSQL("UPDATE SafetyConfig SET panicEnabled = " + (this.panicEnabled ? 1 : 0) + 
					", contacts = '" + escapeSql(contactList) + "', panicMessage = '" + escapeSql(this.panicMessage) + "', sensitivity = " + this.sensitivity + ", testModeStart = '" + 
					(this.testModeStart == null ? "" : df.format(this.testModeStart)) + "', panicTriggered = " + (this.panicTriggered ? 1 : 0) 
					+ "");
		}
	}
	
	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	private void createDbEntry() {
		// INSERT ... SELECT ... WHERE NOT EXISTS adds the default row only when the table is
		// empty, so calling this before every save never creates a second row.
		SharedInstance.execSQL("INSERT INTO SafetyConfig (panicEnabled, panicTriggered, safetyPin, contacts, panicMessage, testModeStart, sensitivity) SELECT" 
				+ " 0, 0, '', '', '', '', 70 WHERE NOT EXISTS (SELECT 1 FROM SafetyConfig)");
	}
}
