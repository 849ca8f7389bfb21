/*
 * Holds one job type row: its id, description, optional start and end times, a comment flag,
 * resource group and rule text, seven allow flags for job actions, and a list of geofences. Three
 * constructors fill the fields from the database: by row key, from an open cursor's current row,
 * or by matching jobTypeID. Each one converts stored date text through the shared formatter.
 * createContentValues turns the fields back into column values, and save writes them over the row
 * whose key is internalID, so an object must keep the key it was loaded with. Geofences live in
 * memory only and are never written by this class.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JobType {
	private final static String tag = "JobType Object";

	/**
	 * Row key from JobTypeTable. save uses it to pick the row to overwrite, and it is never put
	 * into the content values.
	 */
	private long internalID;
	private String typeID;
	private String description;
	private java.util.Date startDateTime;
	private java.util.Date endDateTime;
	private boolean commentRequired;
	private String resourceGroupIDs;
	private String jtrgRules;
	private String jtrgQuantities;
	/**
	 * Parses and formats every date column in the pattern yyyy-MM-dd HH:mm:ss in the default time
	 * zone, with no milliseconds. Each object has its own formatter, and SimpleDateFormat is not
	 * thread-safe, so one object should not parse or format from several threads at once.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private boolean allowJobAccept;
	private boolean allowJobReject;
	private boolean allowJobEnroute;
	private boolean allowJobStart;
	private boolean allowJobOnHold;
	private boolean allowJobPresignoff;
	private boolean allowJobComplete;
	/**
	 * Set only by setGeofences or by the no-argument and string-id constructors. The key and
	 * cursor constructors leave it null, so callers of getGeofences must allow for null.
	 */
	private ArrayList<JobTypeGeofence> geofences;

	/**
	 * Blank job type with an empty geofence list and every other field at its Java default (null,
	 * false, 0), so internalID stays 0 until it is set.
	 */
	public JobType() {
		geofences = new ArrayList<JobTypeGeofence>();
	}

	/**
	 * Loads the row whose key is pk. If there is no such row, every field stays at its default,
	 * including a null geofence list, and the cursor is still closed.
	 */
	public JobType(long pk) {
		DatabaseAssistant dba = new DatabaseAssistant();
		Cursor c = dba.query("JobTypeTable", pk);
		// Both the count check and moveToFirst must succeed before any column is read, so an empty
		// result is never read.
		if(c.getCount() > 0) {
			if(c.moveToFirst()) {
				// The key comes from the argument rather than a rowid column, because the query
				// already selected by key.
				setInternalID(pk);
				setTypeID(c.getString("jobTypeID"));
				setDescription(c.getString("description"));
				// One Calendar serves both dates. setTimeInMillis replaces its whole value and
				// getTime returns a new Date on each call, so start and end never share an object.
				Calendar cal = Calendar.getInstance();
				String temp = c.getString("startDateTime");
				// Null or empty text leaves startDateTime null. Text that fails to parse becomes
				// the current time, unlike the String setter, which stores null.
				if (temp != null && !temp.equals("")) {
					try {
						// Text in the pattern yyyy-MM-dd HH:mm:ss parses to that local time. Text
						// with only a date part throws ParseException and lands in the catch.
						cal.setTimeInMillis(formatter.parse(temp).getTime());
					} catch (Exception e) {
						cal.setTimeInMillis(new Date().getTime());
					}
					setStartDateTime(cal.getTime());
				}
				temp = c.getString("endDateTime");
				if (temp != null && !temp.equals("")) {
					try {
						cal.setTimeInMillis(formatter.parse(temp).getTime());
					} catch (Exception e) {
						cal.setTimeInMillis(new Date().getTime());
					}
					setEndDateTime(cal.getTime());
				}
				// Boolean columns are read through the cursor helper and written back as 1 or 0 by
				// createContentValues.
				setCommentRequired(c.getBoolean("commentRequired"));
				setResourceGroupIDs(c.getString("resourceGroupIDs"));
				setJtrgRules(c.getString("jtrgRules"));
				setJtrgQuantities(c.getString("jtrgQuantities"));
				setAllowJobAccept(c.getBoolean("allowJobAccept"));
				setAllowJobReject(c.getBoolean("allowJobReject"));
				setAllowJobEnroute(c.getBoolean("allowJobEnroute"));
				setAllowJobStart(c.getBoolean("allowJobStart"));
				setAllowJobOnHold(c.getBoolean("allowJobOnHold"));
				setAllowJobPresignoff(c.getBoolean("allowJobPresignoff"));
				setAllowJobComplete(c.getBoolean("allowJobComplete"));
			}
		}
		// Reached on both paths, so the cursor is closed even when no row matched.
		c.close();
	}
	
	/**
	 * Reads the cursor's current row without moving it, so the caller must position the cursor
	 * first and still owns it; it is not closed here. A null cursor, or one past the last row,
	 * leaves every field at its default, including a null geofence list.
	 */
	public JobType(com.almezo.helpers.Cursor c) {
		if(c != null && !c.isAfterLast()) {
			// Unlike the key constructor, the key is read from the rowid column, so the query that
			// produced the cursor must select it.
			setInternalID(c.getLong("rowid"));
			setTypeID(c.getString("jobTypeID"));
			setDescription(c.getString("description"));
			Calendar cal = Calendar.getInstance();
			String temp = c.getString("startDateTime");
			if (temp != null && !temp.equals("")) {
				try {
					cal.setTimeInMillis(formatter.parse(temp).getTime());
				} catch (Exception e) {
					cal.setTimeInMillis(new Date().getTime());
				}
				setStartDateTime(cal.getTime());
			}
			temp = c.getString("endDateTime");
			if (temp != null && !temp.equals("")) {
				try {
					cal.setTimeInMillis(formatter.parse(temp).getTime());
				} catch (Exception e) {
					cal.setTimeInMillis(new Date().getTime());
				}
				setEndDateTime(cal.getTime());
			}
			setCommentRequired(c.getBoolean("commentRequired"));
			setResourceGroupIDs(c.getString("resourceGroupIDs"));
			setJtrgRules(c.getString("jtrgRules"));
			setJtrgQuantities(c.getString("jtrgQuantities"));
			setAllowJobAccept(c.getBoolean("allowJobAccept"));
			setAllowJobReject(c.getBoolean("allowJobReject"));
			setAllowJobEnroute(c.getBoolean("allowJobEnroute"));
			setAllowJobStart(c.getBoolean("allowJobStart"));
			setAllowJobOnHold(c.getBoolean("allowJobOnHold"));
			setAllowJobPresignoff(c.getBoolean("allowJobPresignoff"));
			setAllowJobComplete(c.getBoolean("allowJobComplete"));
		}
	}
	
	/**
	 * Finds the row whose jobTypeID equals oid and, when one is found, fills the fields and starts
	 * an empty geofence list. When nothing matches, the fields keep their defaults, with
	 * internalID 0 and geofences null.
	 */
	public JobType(String oid) {
		DatabaseAssistant dba = new DatabaseAssistant();
		// quotes doubled so the id cannot break out of the SQL literal
		Cursor c = dba.query("JobTypeTable", "jobTypeID == '" + (oid == null ? null : oid.replace("'", "''")) + "'");
		// The && short-circuits, so moveToFirst runs only when the query returned rows.
		if(c.getCount() > 0 && c.moveToFirst()) {
			setInternalID(c.getLong("rowid"));
			// Stores the argument itself, which matched the column by equality, instead of reading
			// the column back.
			setTypeID(oid);
			setDescription(c.getString("description"));
			Calendar cal = Calendar.getInstance();
			String temp = c.getString("startDateTime");
			if (temp != null && !temp.equals("")) {
				try {
					cal.setTimeInMillis(formatter.parse(temp).getTime());
				} catch (Exception e) {
					cal.setTimeInMillis(new Date().getTime());
				}
				setStartDateTime(cal.getTime());
			}
			temp = c.getString("endDateTime");
			if (temp != null && !temp.equals("")) {
				try {
					cal.setTimeInMillis(formatter.parse(temp).getTime());
				} catch (Exception e) {
					cal.setTimeInMillis(new Date().getTime());
				}
				setEndDateTime(cal.getTime());
			}
			setCommentRequired(c.getBoolean("commentRequired"));
			setResourceGroupIDs(c.getString("resourceGroupIDs"));
			setJtrgRules(c.getString("jtrgRules"));
			setJtrgQuantities(c.getString("jtrgQuantities"));
			setAllowJobAccept(c.getBoolean("allowJobAccept"));
			setAllowJobReject(c.getBoolean("allowJobReject"));
			setAllowJobEnroute(c.getBoolean("allowJobEnroute"));
			setAllowJobStart(c.getBoolean("allowJobStart"));
			setAllowJobOnHold(c.getBoolean("allowJobOnHold"));
			setAllowJobPresignoff(c.getBoolean("allowJobPresignoff"));
			setAllowJobComplete(c.getBoolean("allowJobComplete"));
			// Found rows get an empty list here; no geofences are loaded from the database.
			setGeofences(new ArrayList<JobTypeGeofence>());
			
			// Closed before the early return so the found path does not leave the cursor open; the
			// not-found path closes it further down.
			c.close();
			return;
		}
		c.close();
		dba.query("JobTypeTable", (String)null).close();
	}

	/**
	 * Maps each field to its column for writing. Null strings and dates become SQL NULL through
	 * putNull, and booleans become 1 or 0. Dates use the same pattern the constructors parse, so a
	 * saved time reads back to the same second with its milliseconds dropped. internalID and
	 * geofences are not included.
	 */
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		if(getTypeID() == null) values.putNull("jobTypeID"); else values.put("jobTypeID", getTypeID());
		if(getDescription() == null) values.putNull("description"); else values.put("description", getDescription());
		if(getStartDateTime() == null) values.putNull("startDateTime"); else values.put("startDateTime", formatter.format(getStartDateTime()));
		if(getEndDateTime() == null) values.putNull("endDateTime"); else values.put("endDateTime", formatter.format(getEndDateTime()));
		values.put("commentRequired", isCommentRequired() ? 1 : 0);
		if(getResourceGroupIDs() == null) values.putNull("resourceGroupIDs"); else values.put("resourceGroupIDs", getResourceGroupIDs());
		if(getJtrgRules() == null) values.putNull("jtrgRules"); else values.put("jtrgRules", getJtrgRules());
		if(getJtrgQuantities() == null) values.putNull("jtrgQuantities"); else values.put("jtrgQuantities", getJtrgQuantities());
		values.put("allowJobAccept", isAllowJobAccept() ? 1 : 0);
		values.put("allowJobReject", isAllowJobReject() ? 1 : 0);
		values.put("allowJobEnroute", isAllowJobEnroute() ? 1 : 0);
		values.put("allowJobStart", isAllowJobStart() ? 1 : 0);
		values.put("allowJobOnHold", isAllowJobOnHold() ? 1 : 0);
		values.put("allowJobPresignoff", isAllowJobPresignoff() ? 1 : 0);
		values.put("allowJobComplete", isAllowJobComplete() ? 1 : 0);
		return values;
	}
	
	/**
	 * Overwrites the row keyed by internalID with createContentValues. The object must have been
	 * loaded, or given its key through setInternalID, because the key is its only link to the row.
	 */
	public void save() {
		DatabaseAssistant dba = new DatabaseAssistant();
		dba.updateRow("JobTypeTable", getInternalID(), createContentValues());
	}

	public long getInternalID() {
		return internalID;
	}

	public void setInternalID(long pk) {
		internalID = pk;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String value) {
		typeID = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public java.util.Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(java.util.Date value) {
		startDateTime = value;
	}

	/**
	 * Parses text in the formatter's pattern. On a parse failure the start time becomes null, not
	 * the current time as in the constructors.
	 */
	public void setStartDateTime(String isoDateTime) {
		try {
			startDateTime = formatter.parse(isoDateTime);
		} catch (ParseException e) {
			startDateTime = null;
		}
	}

	public java.util.Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(java.util.Date value) {
		endDateTime = value;
	}

	/**
	 * Follows the same rule as the String start setter: unparseable text clears the end time to
	 * null.
	 */
	public void setEndDateTime(String isoDateTime) {
		try {
			endDateTime = formatter.parse(isoDateTime);
		} catch (ParseException e) {
			endDateTime = null;
		}
	}

	public boolean isCommentRequired() {
		return commentRequired;
	}

	public void setCommentRequired(boolean value) {
		commentRequired = value;
	}

	public String getResourceGroupIDs() {
		return resourceGroupIDs;
	}

	public void setResourceGroupIDs(String value) {
		resourceGroupIDs = value;
	}

	public String getJtrgRules() {
		return jtrgRules;
	}

	public void setJtrgRules(String value) {
		jtrgRules = value;
	}

	public String getJtrgQuantities() {
		return jtrgQuantities;
	}

	public void setJtrgQuantities(String value) {
		jtrgQuantities = value;
	}

	public boolean isAllowJobAccept() {
		return allowJobAccept;
	}

	public void setAllowJobAccept(boolean value) {
		allowJobAccept = value;
	}

	public boolean isAllowJobReject() {
		return allowJobReject;
	}

	public void setAllowJobReject(boolean value) {
		allowJobReject = value;
	}

	public boolean isAllowJobEnroute() {
		return allowJobEnroute;
	}

	public void setAllowJobEnroute(boolean value) {
		allowJobEnroute = value;
	}

	public boolean isAllowJobStart() {
		return allowJobStart;
	}

	public void setAllowJobStart(boolean value) {
		allowJobStart = value;
	}

	public boolean isAllowJobOnHold() {
		return allowJobOnHold;
	}

	public void setAllowJobOnHold(boolean value) {
		allowJobOnHold = value;
	}

	public boolean isAllowJobPresignoff() {
		return allowJobPresignoff;
	}

	public void setAllowJobPresignoff(boolean value) {
		allowJobPresignoff = value;
	}

	public boolean isAllowJobComplete() {
		return allowJobComplete;
	}

	public void setAllowJobComplete(boolean value) {
		allowJobComplete = value;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show through
	 * getGeofences.
	 */
	public void setGeofences(ArrayList<JobTypeGeofence> geofences) {
		this.geofences = geofences;
	}

	public ArrayList<JobTypeGeofence> getGeofences() {
		return geofences;
	}
}
