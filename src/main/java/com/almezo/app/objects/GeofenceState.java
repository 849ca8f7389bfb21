/*
 * Maps one row of the GeofenceState table to an object and back. The cursor constructor reads the
 * row, createContentValues turns the fields into column values, and save writes them over the row
 * whose id is internalID. Booleans are stored as 1 or 0, so fired true becomes hasFired 1.
 * fireTime is stored as text in one fixed pattern, and the same formatter both parses and writes
 * it, so a saved time reads back unchanged to the second.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GeofenceState {

	private static final String tag = "GeofenceState Object";

	// Internal
	private long internalID;
	private boolean fired;
	private boolean withinFence;
	private Date fireTime;
	/**
	 * The pattern carries no time zone, so times are read and written in the device's default
	 * zone.
	 */
	private SimpleDateFormat formatter;

	// External
	private int geoID;

	public GeofenceState () {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public GeofenceState(Cursor mCursor) {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// With a null cursor or one past its last row, every field keeps its Java default and
		// fireTime stays null.
		if (mCursor != null &&!mCursor.isAfterLast()) {
			this.setInternalID(mCursor.getLong("rowid"));
			this.setGeoID(mCursor.getInt("geoID"));
			this.setFired(mCursor.getBoolean("hasFired"));
			this.setWithinFence(mCursor.getBoolean("withinFence"));

			String fireTime =mCursor.getString("fireTime");
			Calendar cal = Calendar.getInstance();
			try {				
				cal.setTimeInMillis(formatter.parse(fireTime).getTime());
			} catch(Exception e) {
				cal.setTimeInMillis(new Date().getTime());
			}
			this.setFireTime(cal.getTime());
		}
	}

	public ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("geoID", this.getGeoID());
		cv.put("hasFired", (this.isFired()) ? 1 : 0);
		cv.put("withinFence", (this.isWithinFence()) ? 1 : 0);
		if (this.getFireTime() == null) {
			cv.putNull("fireTime");
		} else {
			cv.put("fireTime", formatter.format(this.getFireTime()));
		}
		return cv;
	}

	public void save() {
		DatabaseAssistant dh = new DatabaseAssistant();
		// Only the existing row identified by internalID is updated. An object that was never read
		// from the table keeps internalID 0.
		if (dh.updateRow("GeofenceState", this.getInternalID(), this.createContentValues())) {}
	}

	public long getInternalID() { return internalID; }
	public void setInternalID(long internalID) { this.internalID = internalID; }

	public int getGeoID() { return geoID; }
	public void setGeoID(int id) { this.geoID = id; }

	public boolean isFired() { return fired; }
	public void setFired(boolean val) { this.fired = val; }

	public boolean isWithinFence() { return withinFence; }
	public void setWithinFence(boolean val) { this.withinFence = val; }

	public Date getFireTime() { return fireTime; }
	public void setFireTime(Date time) { this.fireTime = time; }
}
