/*
 * Keeps an in-memory copy of the settings row in LBSControlTable: string server settings, integer
 * and float timing, distance and accuracy thresholds, and a set of on/off flags. The constructor
 * reads the first row of the table into the fields, or inserts a row when the table is empty and
 * leaves the fields at their Java defaults. Callers change values through the setters, and nothing
 * reaches the database until save() is called, which writes every persisted field back through
 * createContentValues. The column names read in the constructor and the keys written in
 * createContentValues are the same strings, and that pairing is what lets a load, edit and save
 * round trip keep each value.
 */
package com.almezo.app.objects;

import android.content.ContentValues;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

public class LBSControl {
	
	private static final String tag = "LBSControl Object";
	
	/**
	 * Held only in memory: the constructor never reads it and createContentValues never writes it,
	 * so a value set here is lost once this object is gone.
	 */
	private String version;
	/**
	 * The four string settings may be null, for instance after the constructor took the
	 * empty-table path; createContentValues writes a null one as an explicit SQL NULL.
	 */
	private String pdeHost;
	private String pdePort;
	private String optimisation;
	private String mode;
	/**
	 * Numeric settings are copied to and from columns of the same name with no range checks, so a
	 * zero or negative value loaded from the table is kept as it is and saved back unchanged.
	 */
	private int timerPeriodSec;
	private int requiredAccuracy;
	private int qualityOfService;
	private int maxLogFileSize;
	
	private int timeoutSec;
	private int numberOfFixes;
	private int intervalSec;
	private int shutdownSec;
	private int expectTimeToFixSec;
	private int minAgeSecsBeforeNewFix;
	private int maxAgeSecsForLastKnownGood;
	private int trackMinDist;
	private int trackMaxDist;
	private int trackMinTimeSec;
	private int trackMaxTimeSec;
	private int trackMinSendTimeSec;
	private int trackMaxDirectionChangeDegrees;
	private int trackMinSpeedForDirectionChange;
	/**
	 * These two, and frequentFixFenceDistMetres below, are float columns read with getFloat and
	 * written as Float values; every other number in this block is an int.
	 */
	private float maxHorizontalUncertainty;
	private float hysteresisMetres;
	private int minSpeed;
	
	private float frequentFixFenceDistMetres;
	private int frequentTimerPeriodSec;
	private int maxMinsNotRunning;
	
	/**
	 * Each flag maps to a column of the same name; createContentValues stores true as 1 and false
	 * as 0, so updateCreate set to true becomes 1 in the updateCreate column.
	 */
	private boolean updateCreate;
	private boolean updateReceive;
	private boolean updateReject;
	private boolean updateRecall;
	private boolean updateCancel;
	private boolean updateAccept;
	private boolean updateEnroute;
	private boolean updateStart;
	private boolean updateOnHold;
	private boolean updateResume;
	private boolean updatePresignoff;
	private boolean updateComplete;
	private boolean updateRequest;
	private boolean updateTeamClockIn;
	private boolean updateTeamOnHold;
	private boolean updateTimer;
	private boolean updateMissed;
	private boolean updateConnectFailed;
	private boolean updateCommsFailed;
	private boolean updateAddPart;
	private boolean updateAddNote;
	private boolean updatePayment;
	private boolean updateAttribute;
	private boolean updateAppStart;
	private boolean updateAppEnd;
	private boolean updateRule;
	private boolean updateRuleEnd;
	
	/**
	 * Persisted the same way as the update flags above, as 1 or 0 in columns of the same name.
	 */
	private boolean allowUserEdit;
	private boolean getFixIfNoTimeLeft;	
	private boolean sendAsBatch;
	
	/**
	 * Loads the settings at construction time, so every new instance queries the database again;
	 * values live in instance fields and are not shared between instances.
	 */
	public LBSControl(){
		Cursor thisCursor;
		// A fresh DatabaseAssistant is made here and another one in save(); no assistant or
		// connection is kept in a field.
		DatabaseAssistant thisAssistant = new DatabaseAssistant();
		thisCursor = thisAssistant.query("LBSControlTable",null);  
		
		// Empty table: a row is inserted, but no setter runs on this path, so this instance keeps
		// null strings, 0 for every number and false for every flag, and a later save() sends
		// those defaults to updateRow.
		if (thisCursor.getCount() == 0) {
			thisCursor.close();
			thisAssistant.insertNewRow("LBSControlTable",null);	
		} else {
			// Only the first row is read and any further rows are ignored. Each column name used
			// here must match the key used in createContentValues; renaming one side alone would
			// make that setting load from one column and save to another.
			if (thisCursor.moveToFirst()) {					 				 
				this.setPdeHost(thisCursor.getString("pdeHost")); 				
				this.setPdePort(thisCursor.getString("pdePort")); 	
				this.setOptimisation(thisCursor.getString("optimisation")); 	
				this.setMode(thisCursor.getString("mode")); 	
				this.setTimerPeriodSec(thisCursor.getInt("timerPeriodSec")); 	
				this.setRequiredAccuracy(thisCursor.getInt("requiredAccuracy")); 	
				this.setQualityOfService(thisCursor.getInt("qualityOfService")); 	
				this.setMaxLogFileSize(thisCursor.getInt("maxLogFileSize")); 	
				this.setTimeoutSec(thisCursor.getInt("timeoutSec")); 	
				this.setNumberOfFixes(thisCursor.getInt("numberOfFixes")); 	
				this.setIntervalSec(thisCursor.getInt("intervalSec")); 	
				this.setShutdownSec(thisCursor.getInt("shutdownSec")); 	
				this.setExpectTimeToFixSec(thisCursor.getInt("expectTimeToFixSec")); 	
				this.setMinAgeSecsBeforeNewFix(thisCursor.getInt("minAgeSecsBeforeNewFix")); 	
				this.setMaxAgeSecsForLastKnownGood(thisCursor.getInt("maxAgeSecsForLastKnownGood")); 	
				this.setTrackMinDist(thisCursor.getInt("trackMinDist")); 
				this.setTrackMaxDist(thisCursor.getInt("trackMaxDist")); 
				this.setTrackMinTimeSec(thisCursor.getInt("trackMinTimeSec")); 
				this.setTrackMaxTimeSec(thisCursor.getInt("trackMaxTimeSec")); 
				this.setTrackMinSendTimeSec(thisCursor.getInt("trackMinSendTimeSec"));
				this.setTrackMaxDirectionChangeDegrees(thisCursor.getInt("trackMaxDirectionChangeDegrees"));
				this.setTrackMinSpeedForDirectionChange(thisCursor.getInt("trackMinSpeedForDirectionChange"));
				// The three float settings are read with getFloat so their fractional part is
				// kept; reading them with getInt would drop it.
				this.setMaxHorizontalUncertainty(thisCursor.getFloat("maxHorizontalUncertainty"));
				this.setHysteresisMetres(thisCursor.getFloat("hysteresisMetres"));
				this.setMinSpeed(thisCursor.getInt("minSpeed"));
				this.setFrequentFixFenceDistMetres(thisCursor.getFloat("frequentFixFenceDistMetres"));
				this.setFrequentTimerPeriodSec(thisCursor.getInt("frequentTimerPeriodSec"));
				this.setMaxMinsNotRunning(thisCursor.getInt("maxMinsNotRunning"));
				
				// Flags are read through the cursor helper's getBoolean, while createContentValues
				// writes them as the integers 1 and 0.
				this.setUpdateCreate(thisCursor.getBoolean("updateCreate"));
				this.setUpdateReceive(thisCursor.getBoolean("updateReceive"));
				this.setUpdateReject(thisCursor.getBoolean("updateReject"));
				this.setUpdateRecall(thisCursor.getBoolean("updateRecall"));
				this.setUpdateCancel(thisCursor.getBoolean("updateCancel"));
				this.setUpdateAccept(thisCursor.getBoolean("updateAccept"));
				this.setUpdateEnroute(thisCursor.getBoolean("updateEnroute"));
				this.setUpdateStart(thisCursor.getBoolean("updateStart"));
				this.setUpdateOnHold(thisCursor.getBoolean("updateOnHold"));
				this.setUpdateResume(thisCursor.getBoolean("updateResume"));
				this.setUpdatePresignoff(thisCursor.getBoolean("updatePresignoff"));
				this.setUpdateComplete(thisCursor.getBoolean("updateComplete"));
				this.setUpdateRequest(thisCursor.getBoolean("updateRequest"));
				this.setUpdateTeamClockIn(thisCursor.getBoolean("updateTeamClockIn"));
				this.setUpdateTeamOnHold(thisCursor.getBoolean("updateTeamOnHold"));
				this.setUpdateTimer(thisCursor.getBoolean("updateTimer"));
				this.setUpdateMissed(thisCursor.getBoolean("updateMissed"));
				this.setUpdateConnectFailed(thisCursor.getBoolean("updateConnectFailed"));
				this.setUpdateCommsFailed(thisCursor.getBoolean("updateCommsFailed"));
				this.setUpdateAddPart(thisCursor.getBoolean("updateAddPart"));
				this.setUpdateAddNote(thisCursor.getBoolean("updateAddNote"));
				this.setUpdatePayment(thisCursor.getBoolean("updatePayment"));
				this.setUpdateAttribute(thisCursor.getBoolean("updateAttribute"));
				this.setUpdateAppStart(thisCursor.getBoolean("updateAppStart"));
				this.setUpdateAppEnd(thisCursor.getBoolean("updateAppEnd"));
				this.setUpdateRule(thisCursor.getBoolean("updateRule"));
				this.setUpdateRuleEnd(thisCursor.getBoolean("updateRuleEnd"));
				
				this.setAllowUserEdit(thisCursor.getBoolean("allowUserEdit"));
				this.setGetFixIfNoTimeLeft(thisCursor.getBoolean("getFixIfNoTimeLeft"));							
				this.setSendAsBatch(thisCursor.getBoolean("sendAsBatch"));			
				 						 	
		 		// The cursor is closed only after every field has been copied, since each setter
		 		// call above reads from it.
		 		thisCursor.close();
			}
		} 		
	}
	
	/**
	 * Builds the column-to-value map that save() passes to updateRow. It reads only the getters
	 * and touches no database, so it can be called at any time; the version field is left out of
	 * the map.
	 */
	public ContentValues createContentValues() {
		
		ContentValues values = new ContentValues();
		
		
		// A null string goes in through putNull so the map still holds the key with an explicit
		// NULL, and the column is written as NULL rather than left out.
		if (this.getPdeHost()==null) {			
			values.putNull("pdeHost");			
		} else {
			values.put("pdeHost", this.getPdeHost());
		}
		
		if (this.getPdePort()==null) {			
			values.putNull("pdePort");			
		} else {
			values.put("pdePort", this.getPdePort());
		}
		if (this.getOptimisation()==null) {			
			values.putNull("optimisation");			
		} else {
			values.put("optimisation", this.getOptimisation());
		}
		
		if (this.getMode()==null) {			
			values.putNull("mode");			
		} else {
			values.put("mode", this.getMode());
		}
		
		// Primitive ints and floats are boxed by put(); unlike the strings they can never be null,
		// so no null check is needed for them.
		values.put("timerPeriodSec", this.getTimerPeriodSec());
		values.put("requiredAccuracy", this.getRequiredAccuracy());
		values.put("qualityOfService", this.getQualityOfService());
		values.put("maxLogFileSize", this.getMaxLogFileSize());
		values.put("timeoutSec", this.getTimeoutSec());
		values.put("numberOfFixes", this.getNumberOfFixes());
		values.put("intervalSec", this.getIntervalSec());
		values.put("shutdownSec", this.getShutdownSec());
		values.put("expectTimeToFixSec", this.getExpectTimeToFixSec());
		values.put("minAgeSecsBeforeNewFix", this.getMinAgeSecsBeforeNewFix());
		values.put("maxAgeSecsForLastKnownGood", this.getMaxAgeSecsForLastKnownGood());
		values.put("trackMinDist", this.getTrackMinDist());
		values.put("trackMaxDist", this.getTrackMaxDist());
		values.put("trackMinTimeSec", this.getTrackMinTimeSec());
		values.put("trackMaxTimeSec", this.getTrackMaxTimeSec());
		values.put("trackMinSendTimeSec", this.getTrackMinSendTimeSec());
		values.put("trackMaxDirectionChangeDegrees", this.getTrackMaxDirectionChangeDegrees());
		values.put("trackMinSpeedForDirectionChange", this.getTrackMinSpeedForDirectionChange());
		// Float getters select the Float overload of put(), so these columns receive fractional
		// values such as 12.5 unchanged.
		values.put("maxHorizontalUncertainty", this.getMaxHorizontalUncertainty());
		values.put("hysteresisMetres", this.getHysteresisMetres());
		values.put("minSpeed", this.getMinSpeed());
		values.put("frequentFixFenceDistMetres", this.getFrequentFixFenceDistMetres());
		values.put("frequentTimerPeriodSec", this.getFrequentTimerPeriodSec());
		values.put("maxMinsNotRunning", this.getMaxMinsNotRunning());
		
		// Booleans become integers through the ternary: updateReject false yields 0, updateReject
		// true yields 1, matching how the flag columns are stored.
		values.put("updateCreate", this.isUpdateCreate()? 1:0);
		values.put("updateReceive", this.isUpdateReceive()? 1:0);
		values.put("updateReject", this.isUpdateReject()? 1:0);
		values.put("updateRecall", this.isUpdateRecall()? 1:0);
		values.put("updateCancel", this.isUpdateCancel()? 1:0);
		values.put("updateAccept", this.isUpdateAccept()? 1:0);
		values.put("updateEnroute", this.isUpdateEnroute()? 1:0);
		values.put("updateStart", this.isUpdateStart()? 1:0);
		values.put("updateOnHold", this.isUpdateOnHold()? 1:0);
		values.put("updateResume", this.isUpdateResume()? 1:0);
		values.put("updatePresignoff", this.isUpdatePresignoff()? 1:0);
		values.put("updateComplete", this.isUpdateComplete()? 1:0);
		values.put("updateRequest", this.isUpdateRequest()? 1:0);
		values.put("updateTeamClockIn", this.isUpdateTeamClockIn()? 1:0);
		values.put("updateTeamOnHold", this.isUpdateTeamOnHold()? 1:0);
		values.put("updateTimer", this.isUpdateTimer()? 1:0);
		values.put("updateMissed", this.isUpdateMissed()? 1:0);
		values.put("updateConnectFailed", this.isUpdateConnectFailed()? 1:0);
		values.put("updateCommsFailed", this.isUpdateCommsFailed()? 1:0);
		values.put("updateAddPart", this.isUpdateAddPart()? 1:0);
		values.put("updateAddNote", this.isUpdateAddNote()? 1:0);
		values.put("updatePayment", this.isUpdatePayment()? 1:0);
		values.put("updateAttribute", this.isUpdateAttribute()? 1:0);
		values.put("updateAppStart", this.isUpdateAppStart()? 1:0);
		values.put("updateAppEnd", this.isUpdateAppEnd()? 1:0);
		values.put("updateRule", this.isUpdateRule()? 1:0);
		values.put("updateRuleEnd", this.isUpdateRuleEnd()? 1:0);
		
		// The last three flags follow the same 1 or 0 rule as the update flags above.
		values.put("allowUserEdit", this.isAllowUserEdit()? 1:0);
		values.put("getFixIfNoTimeLeft", this.isGetFixIfNoTimeLeft()? 1:0);		
		values.put("sendAsBatch", this.isSendAsBatch()? 1:0);
		
		// A new map is built on every call, and this object keeps no reference to it after
		// returning.
		return values;
	}
	
	/**
	 * Writes the current field values to LBSControlTable through updateRow, using the map from
	 * createContentValues. Changes made through the setters reach the table only when this runs,
	 * and the version field is never part of what is written.
	 */
	public void save() {
		boolean result;
		DatabaseAssistant thisAssistant = new DatabaseAssistant();
		result = thisAssistant.updateRow("LBSControlTable", null, this.createContentValues());					
	}

	/**
	 * Returns only what setVersion stored on this instance, since version is never loaded from the
	 * table.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * May return null, for example on the empty-table path; createContentValues checks for that
	 * before writing.
	 */
	public String getPdeHost() {
		return pdeHost;
	}

	/**
	 * Accepts null, which createContentValues turns into a NULL in the pdeHost column on the next
	 * save().
	 */
	public void setPdeHost(String pdeHost) {
		this.pdeHost = pdeHost;
	}

	/**
	 * The port is held as a string, so it is stored and loaded as text and is not parsed or
	 * checked as a number here.
	 */
	public String getPdePort() {
		return pdePort;
	}

	public void setPdePort(String pdePort) {
		this.pdePort = pdePort;
	}

	public String getOptimisation() {
		return optimisation;
	}

	public void setOptimisation(String optimisation) {
		this.optimisation = optimisation;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Getters in this block feed createContentValues directly; each returns whatever the
	 * constructor loaded or a setter last stored.
	 */
	public int getTimerPeriodSec() {
		return timerPeriodSec;
	}

	/**
	 * No validation is done: setTimerPeriodSec(-5) keeps -5, and a following save() writes -5 to
	 * the timerPeriodSec column.
	 */
	public void setTimerPeriodSec(int timerPeriodSec) {
		this.timerPeriodSec = timerPeriodSec;
	}

	public int getRequiredAccuracy() {
		return requiredAccuracy;
	}

	public void setRequiredAccuracy(int requiredAccuracy) {
		this.requiredAccuracy = requiredAccuracy;
	}

	public int getQualityOfService() {
		return qualityOfService;
	}

	public void setQualityOfService(int qualityOfService) {
		this.qualityOfService = qualityOfService;
	}

	public int getMaxLogFileSize() {
		return maxLogFileSize;
	}

	public void setMaxLogFileSize(int maxLogFileSize) {
		this.maxLogFileSize = maxLogFileSize;
	}

	public int getTimeoutSec() {
		return timeoutSec;
	}

	public void setTimeoutSec(int timeoutSec) {
		this.timeoutSec = timeoutSec;
	}

	public int getNumberOfFixes() {
		return numberOfFixes;
	}

	public void setNumberOfFixes(int numberOfFixes) {
		this.numberOfFixes = numberOfFixes;
	}

	public int getIntervalSec() {
		return intervalSec;
	}

	public void setIntervalSec(int intervalSec) {
		this.intervalSec = intervalSec;
	}

	public int getShutdownSec() {
		return shutdownSec;
	}

	public void setShutdownSec(int shutdownSec) {
		this.shutdownSec = shutdownSec;
	}

	public int getExpectTimeToFixSec() {
		return expectTimeToFixSec;
	}

	public void setExpectTimeToFixSec(int expectTimeToFixSec) {
		this.expectTimeToFixSec = expectTimeToFixSec;
	}

	public int getMinAgeSecsBeforeNewFix() {
		return minAgeSecsBeforeNewFix;
	}

	public void setMinAgeSecsBeforeNewFix(int minAgeSecsBeforeNewFix) {
		this.minAgeSecsBeforeNewFix = minAgeSecsBeforeNewFix;
	}

	public int getMaxAgeSecsForLastKnownGood() {
		return maxAgeSecsForLastKnownGood;
	}

	public void setMaxAgeSecsForLastKnownGood(int maxAgeSecsForLastKnownGood) {
		this.maxAgeSecsForLastKnownGood = maxAgeSecsForLastKnownGood;
	}

	public int getTrackMinDist() {
		return trackMinDist;
	}

	public void setTrackMinDist(int trackMinDist) {
		this.trackMinDist = trackMinDist;
	}

	public int getTrackMaxDist() {
		return trackMaxDist;
	}

	public void setTrackMaxDist(int trackMaxDist) {
		this.trackMaxDist = trackMaxDist;
	}

	public int getTrackMinTimeSec() {
		return trackMinTimeSec;
	}

	public void setTrackMinTimeSec(int trackMinTimeSec) {
		this.trackMinTimeSec = trackMinTimeSec;
	}

	public int getTrackMaxTimeSec() {
		return trackMaxTimeSec;
	}

	public void setTrackMaxTimeSec(int trackMaxTimeSec) {
		this.trackMaxTimeSec = trackMaxTimeSec;
	}

	public int getTrackMinSendTimeSec() {
		return trackMinSendTimeSec;
	}

	public void setTrackMinSendTimeSec(int trackMinSendTimeSec) {
		this.trackMinSendTimeSec = trackMinSendTimeSec;
	}

	public int getTrackMaxDirectionChangeDegrees() {
		return trackMaxDirectionChangeDegrees;
	}

	/**
	 * The parameter is an int, so any degree value, including one above 360 or below 0, is stored
	 * and saved unchanged.
	 */
	public void setTrackMaxDirectionChangeDegrees(
			int trackMaxDirectionChangeDegrees) {
		this.trackMaxDirectionChangeDegrees = trackMaxDirectionChangeDegrees;
	}

	public int getTrackMinSpeedForDirectionChange() {
		return trackMinSpeedForDirectionChange;
	}

	public void setTrackMinSpeedForDirectionChange(
			int trackMinSpeedForDirectionChange) {
		this.trackMinSpeedForDirectionChange = trackMinSpeedForDirectionChange;
	}

	/**
	 * Float accessors round-trip through getFloat in the constructor and the Float put() in
	 * createContentValues.
	 */
	public float getMaxHorizontalUncertainty() {
		return maxHorizontalUncertainty;
	}

	public void setMaxHorizontalUncertainty(float maxHorizontalUncertainty) {
		this.maxHorizontalUncertainty = maxHorizontalUncertainty;
	}

	public float getHysteresisMetres() {
		return hysteresisMetres;
	}

	public void setHysteresisMetres(float hysteresisMetres) {
		this.hysteresisMetres = hysteresisMetres;
	}

	public int getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(int minSpeed) {
		this.minSpeed = minSpeed;
	}

	public float getFrequentFixFenceDistMetres() {
		return frequentFixFenceDistMetres;
	}

	public void setFrequentFixFenceDistMetres(float frequentFixFenceDistMetres) {
		this.frequentFixFenceDistMetres = frequentFixFenceDistMetres;
	}

	public int getFrequentTimerPeriodSec() {
		return frequentTimerPeriodSec;
	}

	public void setFrequentTimerPeriodSec(int frequentTimerPeriodSec) {
		this.frequentTimerPeriodSec = frequentTimerPeriodSec;
	}

	/**
	 * The value is stored as loaded or set; nothing in this object counts or compares minutes
	 * against it.
	 */
	public int getMaxMinsNotRunning() {
		return maxMinsNotRunning;
	}

	public void setMaxMinsNotRunning(int maxMinsNotRunning) {
		this.maxMinsNotRunning = maxMinsNotRunning;
	}
	
	
	/**
	 * Each flag getter is read by createContentValues and mapped to 1 or 0 there.
	 */
	public boolean isUpdateCreate() {
		return updateCreate;
	}

	public void setUpdateCreate(boolean updateCreate) {
		this.updateCreate = updateCreate;
	}

	public boolean isUpdateReceive() {
		return updateReceive;
	}

	public void setUpdateReceive(boolean updateReceive) {
		this.updateReceive = updateReceive;
	}

	public boolean isUpdateReject() {
		return updateReject;
	}

	public void setUpdateReject(boolean updateReject) {
		this.updateReject = updateReject;
	}

	public boolean isUpdateRecall() {
		return updateRecall;
	}

	public void setUpdateRecall(boolean updateRecall) {
		this.updateRecall = updateRecall;
	}

	public boolean isUpdateCancel() {
		return updateCancel;
	}

	public void setUpdateCancel(boolean updateCancel) {
		this.updateCancel = updateCancel;
	}

	public boolean isUpdateAccept() {
		return updateAccept;
	}

	public void setUpdateAccept(boolean updateAccept) {
		this.updateAccept = updateAccept;
	}

	public boolean isUpdateEnroute() {
		return updateEnroute;
	}

	public void setUpdateEnroute(boolean updateEnroute) {
		this.updateEnroute = updateEnroute;
	}

	public boolean isUpdateStart() {
		return updateStart;
	}

	public void setUpdateStart(boolean updateStart) {
		this.updateStart = updateStart;
	}

	public boolean isUpdateOnHold() {
		return updateOnHold;
	}

	public void setUpdateOnHold(boolean updateOnHold) {
		this.updateOnHold = updateOnHold;
	}

	public boolean isUpdateResume() {
		return updateResume;
	}

	public void setUpdateResume(boolean updateResume) {
		this.updateResume = updateResume;
	}

	public boolean isUpdatePresignoff() {
		return updatePresignoff;
	}

	public void setUpdatePresignoff(boolean updatePresignoff) {
		this.updatePresignoff = updatePresignoff;
	}

	public boolean isUpdateComplete() {
		return updateComplete;
	}

	public void setUpdateComplete(boolean updateComplete) {
		this.updateComplete = updateComplete;
	}

	public boolean isUpdateRequest() {
		return updateRequest;
	}

	public void setUpdateRequest(boolean updateRequest) {
		this.updateRequest = updateRequest;
	}

	public boolean isUpdateTeamClockIn() {
		return updateTeamClockIn;
	}

	public void setUpdateTeamClockIn(boolean updateTeamClockIn) {
		this.updateTeamClockIn = updateTeamClockIn;
	}

	public boolean isUpdateTeamOnHold() {
		return updateTeamOnHold;
	}

	public void setUpdateTeamOnHold(boolean updateTeamOnHold) {
		this.updateTeamOnHold = updateTeamOnHold;
	}

	public boolean isUpdateTimer() {
		return updateTimer;
	}

	public void setUpdateTimer(boolean updateTimer) {
		this.updateTimer = updateTimer;
	}

	public boolean isUpdateMissed() {
		return updateMissed;
	}

	public void setUpdateMissed(boolean updateMissed) {
		this.updateMissed = updateMissed;
	}

	public boolean isUpdateConnectFailed() {
		return updateConnectFailed;
	}

	public void setUpdateConnectFailed(boolean updateConnectFailed) {
		this.updateConnectFailed = updateConnectFailed;
	}

	public boolean isUpdateCommsFailed() {
		return updateCommsFailed;
	}

	public void setUpdateCommsFailed(boolean updateCommsFailed) {
		this.updateCommsFailed = updateCommsFailed;
	}

	public boolean isUpdateAddPart() {
		return updateAddPart;
	}

	public void setUpdateAddPart(boolean updateAddPart) {
		this.updateAddPart = updateAddPart;
	}

	public boolean isUpdateAddNote() {
		return updateAddNote;
	}

	public void setUpdateAddNote(boolean updateAddNote) {
		this.updateAddNote = updateAddNote;
	}

	public boolean isUpdatePayment() {
		return updatePayment;
	}

	public void setUpdatePayment(boolean updatePayment) {
		this.updatePayment = updatePayment;
	}

	public boolean isUpdateAttribute() {
		return updateAttribute;
	}

	public void setUpdateAttribute(boolean updateAttribute) {
		this.updateAttribute = updateAttribute;
	}

	public boolean isUpdateAppStart() {
		return updateAppStart;
	}

	public void setUpdateAppStart(boolean updateAppStart) {
		this.updateAppStart = updateAppStart;
	}

	public boolean isUpdateAppEnd() {
		return updateAppEnd;
	}

	public void setUpdateAppEnd(boolean updateAppEnd) {
		this.updateAppEnd = updateAppEnd;
	}

	public boolean isUpdateRule() {
		return updateRule;
	}

	public void setUpdateRule(boolean updateRule) {
		this.updateRule = updateRule;
	}

	public boolean isUpdateRuleEnd() {
		return updateRuleEnd;
	}

	/**
	 * This is the last of the update flags; every one of them has a column of the same name that
	 * the constructor reads and createContentValues writes.
	 */
	public void setUpdateRuleEnd(boolean updateRuleEnd) {
		this.updateRuleEnd = updateRuleEnd;
	}

	/**
	 * Persisted with the same 1 or 0 mapping as the update flags.
	 */
	public boolean isAllowUserEdit() {
		return allowUserEdit;
	}

	public void setAllowUserEdit(boolean allowUserEdit) {
		this.allowUserEdit = allowUserEdit;
	}

	public boolean isGetFixIfNoTimeLeft() {
		return getFixIfNoTimeLeft;
	}

	public void setGetFixIfNoTimeLeft(boolean getFixIfNoTimeLeft) {
		this.getFixIfNoTimeLeft = getFixIfNoTimeLeft;
	}

	public boolean isSendAsBatch() {
		return sendAsBatch;
	}

	/**
	 * Like every setter here, this changes only the in-memory value until save() is called.
	 */
	public void setSendAsBatch(boolean sendAsBatch) {
		this.sendAsBatch = sendAsBatch;
	}
}
