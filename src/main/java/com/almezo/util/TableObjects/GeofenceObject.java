/*
 * Holds one geofence: its stored id, type and radius, plus runtime state for tracking whether a
 * position is inside it and how long that state has lasted. It is built empty, from a cursor row,
 * or by oID lookup, and save() writes the stored columns back by row id. setTimeStateChanged and
 * canTriggerDwellStateChange share a flag so that a dwell event is reported once per state change.
 */
package com.almezo.util.TableObjects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.gps.PositionData;
import com.almezo.helpers.Cursor;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.RuleContextObject;

import java.util.ArrayList;
import java.util.Date;

public class GeofenceObject {
	
	protected long 					internalID;
	protected String 				oID;
	protected String 				type;
	protected float					radiusMetres;
	protected String				fromTable;
	protected boolean				hasFired;
	protected Boolean				insideFence;
	protected Date					fireTime;
	protected PositionData			checkPoint;
	protected Date					timeStateChanged;
	protected Boolean 				fired;
	protected ArrayList<Object>		points;
	protected ArrayList<Object>		rules;
	/**
	 * Minimum seconds after timeStateChanged before canTriggerDwellStateChange returns true; with
	 * 0 the first check after a change succeeds.
	 */
	protected int					dwellTimeSeconds;
	/**
	 * Set when a dwell trigger is reported and cleared by each setTimeStateChanged call, so each
	 * state change yields at most one trigger.
	 */
	protected boolean				dwellStateChangeTriggered;
	protected boolean				timeStateChangeWasInit;

	public GeofenceObject() {
		oID = "";
		type = "";
		radiusMetres = 0;
		fromTable = null;
		hasFired = false;
		insideFence = false;
		fireTime = null;
		checkPoint = null;
		timeStateChanged = null;
		fired = false;
		insideFence = false;
		points = new ArrayList<Object>();
		rules = new ArrayList<Object>();
		dwellTimeSeconds = 0;
		dwellStateChangeTriggered = false;
		timeStateChangeWasInit = false;
	}
	
	/**
	 * Reads the cursor's current row without moving it; with a null cursor or one past its last
	 * row, every field keeps its Java default, so points and rules stay null.
	 */
	public GeofenceObject(Cursor _cursor) {
		if (_cursor != null && !_cursor.isAfterLast()) {
			this.setInternalID(_cursor.getLong("rowid"));
			this.setoID(_cursor.getString("oID"));
			this.setType(_cursor.getString("geoType"));
			this.setRadiusMetres(_cursor.getFloat("radiusMetres"));
			fired = false;
			insideFence = false;
			points = new ArrayList<Object>();
			rules = new ArrayList<Object>();
		}
	}
	
	/**
	 * Uses the first GeofenceTable row whose oID matches; with no match the fields keep their Java
	 * defaults.
	 */
	public GeofenceObject(String _oID) {
		// quotes are doubled so the id cannot break out of the SQL literal
		Cursor cursor = (new DatabaseAssistant()).query(
				"GeofenceTable", 
				"oID == '" + String.valueOf(_oID).replace("'", "''") + "'");
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				this.setInternalID(cursor.getLong("rowid"));
				this.setoID(_oID);
				this.setType(cursor.getString("geoType"));
				this.setRadiusMetres(cursor.getFloat("radiusMetres"));
				fired = false;
				insideFence = false;
				points = new ArrayList<Object>();
				rules = new ArrayList<Object>();
			}
		}
		cursor.close();
	}
	
	/**
	 * Only oID, geoType and radiusMetres are written; dwell time, points and rules are not.
	 */
	public ContentValues createContentValues() {
		ContentValues _cv = new ContentValues();
		if (this.getoID() == null) {
			_cv.putNull("oID");
		} else {
			_cv.put("oID", this.getoID());
		}
		if (this.getType() == null) {
			_cv.putNull("geoType");
		} else {
			_cv.put("geoType", this.getType());
		}
		_cv.put("radiusMetres", this.getRadiusMetres());
		return _cv;

	}

	/**
	 * Updates the row whose rowid is internalID rather than inserting a new one.
	 */
	public void save() {
		ContentValues _cv = createContentValues();

		(new DatabaseAssistant())
				.updateRow(
						"GeofenceTable", 
						this.getInternalID(), 
						_cv);
	}
	
	/**
	 * Compares the absolute time since timeStateChanged with dwellTimeSeconds; for example, with
	 * 300 s a check at 250 s returns false, and one at 310 s returns true once.
	 */
	public boolean canTriggerDwellStateChange() {
		if (!dwellStateChangeTriggered) {
			if (Math.abs(AlmezoDateTime.timeIntervalSinceNow(
					this.getTimeStateChanged())) >= this.dwellTimeSeconds) {
				dwellStateChangeTriggered = true;
				return true;
			}
		}
		return false;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public float getRadiusMetres() {
		return radiusMetres;
	}

	public void setRadiusMetres(float radiusMetres) {
		this.radiusMetres = radiusMetres;
	}

	public void setDwellTimeSeconds(int dwellSeconds) {
		dwellTimeSeconds = dwellSeconds;
	}
	
	public void setPoints(ArrayList<Object> pPoints) {
		this.points = pPoints;
	}

	public ArrayList<Object> getPoints() {
		return points;
	}
	
	public void setRules(ArrayList<Object> pRules) {
		this.rules = pRules;
	}
	
	public ArrayList<Object> getRules() {
		return rules;
	}
	
	public Boolean hasFired() {
		return fired;
	}

	public void setFired(Boolean fired) {
		this.fired = fired;
	}

	public Boolean isInsideFence() {
		return insideFence;
	}

	public void setInsideFence(Boolean insideFence) {
		this.insideFence = insideFence;
	}
	
	public Date getFireTime() {
		return fireTime;
	}

	public void setFireTime(Date fireTime) {
		this.fireTime = fireTime;
	}

	public Date getTimeStateChanged() {
		return timeStateChanged;
	}

	public boolean getTimeStateChangeWasInit()
	{
		return timeStateChangeWasInit;
	}
	
	public void setTimeStateChanged(Date timeStateChanged) {
		setTimeStateChanged(timeStateChanged, false);
	}

	/**
	 * Clearing dwellStateChangeTriggered re-arms canTriggerDwellStateChange for the new state; the
	 * flag is only stored for getTimeStateChangeWasInit.
	 */
	public void setTimeStateChanged(Date timeStateChanged, boolean timeStateChangeWasInit) {
		this.timeStateChanged = timeStateChanged;
		this.dwellStateChangeTriggered = false;
		this.timeStateChangeWasInit = timeStateChangeWasInit;
	}
	
	
	public PositionData getCheckPoint() {
		return checkPoint;
	}

	public void setCheckPoint(PositionData pCheckPoint) {
		this.checkPoint = pCheckPoint;
	}
	
	public String getFromTable() {
		return fromTable;
	}

	public void setFromTable(String pTableName) {
		this.fromTable = pTableName;
	}
	
	/**
	 * Swaps every RuleContextObject in rules for the given list and keeps the other entries,
	 * appending the new ones last; removal waits until iteration ends to avoid
	 * ConcurrentModificationException.
	 */
	public void setRuleContexts(ArrayList<Object> _rules) {
		ArrayList<RuleContextObject> _removeRules = new ArrayList<RuleContextObject>();
		if (rules.size() > 0) {
			for (Object _rule: rules) {
				if (_rule instanceof RuleContextObject) {
					_removeRules.add((RuleContextObject)_rule);
				}
			}
			for (RuleContextObject _rco: _removeRules) {
				rules.remove(_rco);
			}
		}
		rules.addAll(_rules);
	}
}
