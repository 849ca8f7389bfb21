/*
 * Loads location rules and geofences from the local SQLite tables into memory, decides on each
 * position fix whether a fence's rules fire, and carries out the outcomes of rules that fire.
 * getInstance hands out one shared instance. That instance holds the main user's rule list,
 * per-device rule lists in rulesMap, and three fence lists. refreshRules and loadGeofences rebuild
 * these lists privately and then swap them in while holding the RULELOCK write lock and then
 * InternalLock. refresh runs refreshRules and then refreshGeofences, which restores fence flags
 * from the GeofenceState table that requestedSaveState rewrites. processLocation sends copies of
 * the fence lists through checkRulesForGeofence, which tests containment with hysteresis and calls
 * fireRule to post a message or request a location and then run the rule's outcome rows.
 */
package com.almezo.util;

import android.database.DatabaseUtils;
import android.location.Location;
import android.os.Bundle;

import com.almezo.app.R;
import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.gps.PositionData;
import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobGeofence;
import com.almezo.app.objects.JobGeofencePoint;
import com.almezo.app.objects.JobTypeGeofence;
import com.almezo.app.objects.JobTypeGeofencePoint;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.JobStatus;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.TableObjects.GeofenceObject;
import com.almezo.util.TableObjects.LBSControlTableObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Callers coordinate mainly through LockManager's RULELOCK and the static InternalLock. The two
 * getValidRulesFromCriteria methods that do the work are also synchronized on the instance.
 */
public class RuleHandler {

	/**
	 * Static monitor held while a rule or fence list is rebuilt and swapped, and while
	 * getValidRulesFromCriteria walks a rule list. Both refresh paths take it after the RULELOCK
	 * write lock, never before.
	 */
	private static final Object InternalLock = new Object();

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RuleHandler instance;
	
	public boolean isInitialized = false;
		
	private static boolean tablesUpdated = true;
	/**
	 * Main user's reload flag. It starts true so the first loadGeofences reads the tables.
	 * loadGeofences clears it, and later calls skip the reload until setFenceLoadRequired sets it
	 * again.
	 */
	private static boolean fenceLoadRequired = true;
	
	/**
	 * Per-device reload flags for checker users, keyed by device id. A device with no entry reads
	 * as not needing a load.
	 */
	private static HashMap<String,Boolean> fenceLoadFlags = new HashMap<String,Boolean>();
	
	boolean displayStatusMessage = false;
	boolean connectionTimerActive = false;

	/**
	 * Set from outside. stationaryFor measures from it, and while it is null stationaryFor returns
	 * 0, so stationary-dwell rules with a nonzero minSecs cannot fire.
	 */
	public Date stationaryStartTime = null;
	/**
	 * Rule lists for checker devices, keyed by device id and filled by refreshRules(deviceID). The
	 * main user's rules live in rules instead.
	 */
	private HashMap<String,ArrayList<RuleContext>> rulesMap;
	private ArrayList<RuleContext> rules;
	/**
	 * Fences from GeofenceTable, JobJTLGeofenceTable and JobTypeGeofenceTable together. Each
	 * fence's type string records which table it came from.
	 */
	public ArrayList<GeofenceObject> geofences;
	/**
	 * Job fences, limited to jobs whose status was pending, accepted, en route, on hold or start
	 * when the fences were last loaded.
	 */
	public ArrayList<JobGeofence> jobGeofences;
	/**
	 * Job-type fences attached to the job types of those active jobs.
	 */
	public ArrayList<JobTypeGeofence> jobTypeGeofences;
	
	/**
	 * The three counters are rebuilt only by a main-user refreshRules. A checker refresh leaves
	 * them unchanged.
	 */
	private int takeBreakRuleCount = 0; // quick access properties
	private int breakLengthRuleCount = 0;
	private int speedRuleCount = 0;
		

	/**
	 * Starts every list empty, so the fence and rule loops work before the first refresh.
	 * isInitialized becomes true even though nothing has been loaded yet.
	 */
	public RuleHandler() {
		
		rulesMap = new HashMap<String,ArrayList<RuleContext>>(); 
		
		try {
			LockManager.obtainReadLock(LockManager.LockType.RULELOCK);
			rules = new ArrayList<RuleContext>();
			geofences = new ArrayList<GeofenceObject>();
			jobGeofences = new ArrayList<JobGeofence>();
			jobTypeGeofences = new ArrayList<JobTypeGeofence>();
		} finally {
			LockManager.releaseReadLock(LockManager.LockType.RULELOCK);
		}
		
		isInitialized = true;
	} 
	
	/**
	 * Turns any value into a quoted SQL string literal for the DatabaseAssistant.query where
	 * clauses, which take plain text rather than bound arguments. For example, 42 becomes '42' and
	 * O'Hara becomes 'O''Hara'. A null value becomes the quoted text 'null'.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Replaces any existing list for the device. The map is recreated if it has been set to null.
	 */
	private void setRuleMap(String deviceID, ArrayList<RuleContext> rulesList) {
		if(rulesMap == null) {
			rulesMap = new HashMap<String,ArrayList<RuleContext>>(); 
		}
		rulesMap.put(deviceID, rulesList);
		return;
	}
	
	/**
	 * Retrieve count of active rules requiring a break to be taken
	 * */
	public int getTakeBreakRuleCount() {
	
		// Counts rules whose trigger is "nobreak", compared without regard to case, as of the last
		// main-user refreshRules. The count is 0 before any refresh.
		return this.takeBreakRuleCount;
	
	}
	
	/**
	 * Retrieve count of active rules affecting driver behavioural accountability (max allowed break length)
	 * */
	public int getBreakLengthRuleCount() {
	
		// Counts rules whose trigger is "breakexceeds", compared without regard to case, as of the
		// last main-user refresh.
		return this.breakLengthRuleCount;
	
	}
	
	
	/**
	 * Retrieve count of active rules affecting driver behavioural accountability (max speed)
	 * */
	public int getSpeedRuleCount() {
	
		// Counts main-user rules with a nonzero maxSpeed. speedRulesInRange uses it to skip its
		// scan.
		return this.speedRuleCount;
	
	}
	
	/**
	 * Returns true only in proximity to an area where there are speed rules in place
	 * 
	 * @param pd -  positionData that we want to test proximity with
	 * */
	public boolean speedRulesInRange(PositionData pd) {
				
		// optimisation
		if(this.getSpeedRuleCount() == 0) {
			return false;
		}
		
		for (RuleContext rule : rules) {
		
			// A maxSpeed of 0 means the rule has no speed limit.
			if(rule.maxSpeed != 0) {
				
				// With no position given, this checks only the rule's day and time window and that
				// GeofenceRulesTable has a row for the rule. Passing the rule's own trigger makes
				// the trigger test pass.
				if(this.isRuleValidWithCriteria(rule, rule.trigger, null, true)) {
					
					// valid is speed rule, are we in range of geofence?
										
					for (GeofenceObject geofence : this.geofences) {
							
						// Only the fences in geofences are searched. Job and job-type fences are
						// not considered for this check.
						for (RuleContextObject ruleCObj: (ArrayList<RuleContextObject>)(ArrayList)geofence.getRules()) {
						
							if(ruleCObj.ruleID.equals(rule.ruleID)) {
														
								// The estimate is negative inside the fence. For example, a circle
								// of radius 500 m whose centre is 2300 m away gives 1800, which is
								// under the threshold, so the method returns true.
								double est = this.estDistanceToFence(geofence,pd);
							
								if(est < 2000) { // 2km threshold				
									return true;
								}									
								
							}
							
						}
						
					}
					
				}
			}										
		}
		
		return false;
	}

	/**
	 * The first call creates the shared instance. Every later call returns that same object.
	 */
	public static RuleHandler getInstance() {
		if(RuleHandler.instance == null) {
			RuleHandler.instance = new RuleHandler();
		}
		return RuleHandler.instance;
	}


	/**
	 * Rebuilds GeofenceState from the current in-memory fences of all three kinds, one row per
	 * fence. The write lock keeps a refresh from swapping the lists while they are read.
	 */
	public void requestedSaveState() {
		
		String geoSQL = "";
		
		try {
			
			LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
		
			// This pattern includes the zone and matches the one refreshGeofenceState parses with.
			// A change to one must be made to both.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	
			ArrayList<String> saveStates = new ArrayList<String>();
	
			// The DELETE is queued before the inserts, so rows from an earlier save are not kept
			// alongside the new ones.
			saveStates.add("DELETE FROM GeofenceState");
			
			for (int z = 0; z<geofences.size(); z++) {
				
				GeofenceObject obj = geofences.get(z);
				
				// A null fire time or state time is stored as an empty string.
				// refreshGeofenceState treats an empty string as absent and leaves that date
				// unset.
				geoSQL = "INSERT INTO GeofenceState (geoID, hasFired, withinFence, fireTime, timeStateChanged) VALUES(" + obj.getoID() + ", " + (obj.hasFired().booleanValue()?1:0) + "," + (obj.isInsideFence()?1:0) + ", '" + (obj.getFireTime() == null ? "" : sdf.format(obj.getFireTime())) + "', '" + (obj.getTimeStateChanged() == null ? "" : sdf.format(obj.getTimeStateChanged())) + "')";
				
				saveStates.add(geoSQL);								
					
			}
			
		
			for (int z = 0; z<jobGeofences.size(); z++) {
				
				JobGeofence obj = jobGeofences.get(z);
				
				geoSQL = "INSERT INTO GeofenceState (geoID, hasFired, withinFence, fireTime, timeStateChanged) VALUES(" + obj.getoID() + ", " + (obj.hasFired().booleanValue()?1:0) + "," + (obj.isInsideFence().booleanValue()?1:0) + ", '" + obj.getFireTime() + "', '" + obj.getTimeStateChanged() + "')";
				
				saveStates.add(geoSQL);
					
			}
			
			for (int z = 0; z<jobTypeGeofences.size(); z++) {
				
				JobTypeGeofence obj = jobTypeGeofences.get(z);
				
				geoSQL = "INSERT INTO GeofenceState (geoID, hasFired, withinFence, fireTime, timeStateChanged) VALUES(" + obj.getoID() + ", " + (obj.hasFired().booleanValue()?1:0) + "," + (obj.isInsideFence().booleanValue()?1:0) + ", '" + obj.getFireTime() + "', '" + obj.getTimeStateChanged() + "')";
					
				saveStates.add(geoSQL);
					
			}
	
			// All statements go to processTransactions in a single call, in the order they were
			// queued.
			DatabaseManager dbm = new DatabaseManager();
			dbm.processTransactions(saveStates);
		
		} finally {
			
			LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
		
		}
		
		return;		


	}

	public void refreshRules() {
		
		// Passes a null device id. See refreshRules(String) for how the device id picks the table
		// and the target list.
		refreshRules(null);
		
		return;
	
	}

	/**
	 * Builds a new rule list from RuleTable, or from CheckerRuleTable filtered by device for a
	 * checker user. It then assigns that list whole, so a reader holding the previous list keeps a
	 * consistent copy.
	 */
	public void refreshRules(String deviceID) {
		
		try {
			
			LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
			
			String ruleTable = "RuleTable";
			
			String sourceMapID = null;
			
			// For a checker device, the table gets the "Checker" prefix and the result goes into
			// rulesMap instead of rules.
			if(Tools.isCheckerUser(deviceID)) {
				
				sourceMapID = deviceID;
				
				ruleTable = "Checker" + ruleTable;
	
			}	
		
			
			// Taken after the RULELOCK write lock, the same order loadGeofences uses.
			synchronized(InternalLock) {
				
				ArrayList<RuleContext> ruleSet = new ArrayList<RuleContext>();
				
				// read rule table into array
				
				String sql = "SELECT * FROM " + ruleTable;
				
				String[] sqlArgs = null;
				
				if(sourceMapID != null) {
					
					sql += " WHERE deviceID = ?";
					// The device id is bound as an argument, not spliced into the SQL text.
					sqlArgs = new String[] { deviceID };
		
				}
				
				Cursor c = new Cursor(SharedInstance.getDb().rawQuery(sql, sqlArgs));
				
				// The counters are reset only on the main-user path, so refreshing a checker does
				// not disturb the main user's counts.
				if(sourceMapID == null) {
					
					takeBreakRuleCount = 0;
					breakLengthRuleCount = 0;
					speedRuleCount = 0;
		
				}
				
				c.moveToFirst();
				
				while(!c.isAfterLast()) {
					
					// Each row's oID builds a RuleContext. Its trigger and maxSpeed are read right
					// away for the counts.
					RuleContext rule = new RuleContext(deviceID, c.getString(c.getColumnIndex("oID")));
					
					ruleSet.add(rule);
					
					// quick access counts are kept for the main user only
					if(sourceMapID == null) {
		
						if(rule.maxSpeed != 0) {
							speedRuleCount++;
						}					
	
						// These trigger comparisons ignore case, so "NoBreak" counts toward
						// takeBreakRuleCount. Most other trigger checks in this class compare
						// exactly.
						if(rule.trigger.toLowerCase().equals("breakexceeds")) {
	
							breakLengthRuleCount++;
							
						} else if(rule.trigger.toLowerCase().equals("nobreak")) {
	
							takeBreakRuleCount++;
							
						}
		
					}
					
					c.moveToNext();
				}
				
				// The cursor is closed before the swap below. An empty table yields an empty list,
				// not null.
				c.close();
				
				// The new list is swapped in only after every row has been read.
				if(sourceMapID == null) {
				
					rules = ruleSet;
		
				} else {
					
					setRuleMap(sourceMapID, ruleSet);
		
				}
				
	
			}
		} finally {
			
			LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
		
		}
		
		return;
		
	}
	
	/**
	 * A checker device gets its own entry in the map. Any other device id sets the single
	 * main-user flag that loadGeofences reads.
	 */
	public static void setFenceLoadRequired(String deviceID, boolean loadRequired) {
		
		if(Tools.isCheckerUser(deviceID)) {
			
			// checker user case
			
			if(fenceLoadFlags == null) {
				
				// The map is recreated if it has been set to null.
				fenceLoadFlags = new HashMap<String,Boolean>();
				
			}
						
			fenceLoadFlags.put(deviceID,loadRequired);
			
		} else {
			
			// main user case
			RuleHandler.fenceLoadRequired = loadRequired;
		
		}
						
		return;
		
	}
	
	/**
	 * For a checker, this is true only when the device's stored value is Boolean.TRUE. A missing
	 * map or missing entry returns false.
	 */
	public static boolean isFenceLoadRequired(String deviceID) {
		
		if(Tools.isCheckerUser(deviceID)) {
			
			// checker user case
			
			if(fenceLoadFlags != null) {
				
				if(fenceLoadFlags.containsKey(deviceID)) {
					
					if(Boolean.TRUE.equals(fenceLoadFlags.get(deviceID))) {
						
						return true;
						
					}					
					
				} else {
					
					return false;
					
				}
								
			} else {
				
				return false;
				
			}
			
			
		} else {
			
			return fenceLoadRequired;
			
		}
						
		// Reached when a checker entry exists but holds false or null.
		return false;
		
	}

	
	/**
	 * Loads first and then restores state, so restored flags land on the fence objects currently
	 * in the lists. When no load was needed, state is reapplied to the existing objects.
	 */
	public void refreshGeofences() {

		loadGeofences();
		
		refreshGeofenceState();
		
	}
	
	public void loadGeofences() {
		
		// the rule lock before the internal one, in refreshRules' order, so the two never wait on each other
		LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
		try {
		synchronized(InternalLock) {
	
			// Only the main-user flag gates this reload. The per-device checker flags are not
			// consulted here.
			if(RuleHandler.fenceLoadRequired) {
				
				// Cleared before reading starts. The tables are read again only after
				// setFenceLoadRequired sets the flag back to true.
				RuleHandler.fenceLoadRequired = false;

				// New lists are filled privately and swapped in at the end, so readers never see a
				// half-built list.
				ArrayList<GeofenceObject> geofenceSet = new ArrayList<GeofenceObject>();
				ArrayList<JobGeofence> jobGeofenceSet = new ArrayList<JobGeofence>();
				
				try {
				
					// read geofence table into array
					
					LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
					
					// For each GeofenceTable row, the loop reads that fence's points and rules
					// with two more queries keyed by its oID.
					String sql = "SELECT * FROM GeofenceTable";
					
					Cursor c = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
					
					c.moveToFirst();
					
					while(!c.isAfterLast()) {
						
						// - create geofence with geofence rules, then loop through all geofence points and add to geofence data structure
						
						final GeofenceObject geofence = new GeofenceObject();
						geofence.setoID(c.getString(c.getColumnIndex("oID")));
						// The type is lowercased so the "circle" and "polygon" comparisons in
						// estDistanceToFence match.
						geofence.setType(c.getString(c.getColumnIndex("geoType")).toLowerCase());
						geofence.setRadiusMetres(c.getFloat(c.getColumnIndex("radiusMetres")));
						geofence.setDwellTimeSeconds(c.getInt(c.getColumnIndex("dwellTime")));
						// The from-table value records which table each fence in the merged
						// geofences list came from.
						geofence.setFromTable("GeofenceTable");
	
						// start with geofence points
						
						sql = "SELECT * FROM GeofencePointsTable WHERE geoID = ?";
						
						// Points are added in the order the cursor returns them. That order
						// defines the polygon edges used by the ray cast in
						// isWithinGeofenceWithCoordinates.
						Cursor c2 = new Cursor(SharedInstance.getDb().rawQuery(sql, new String[] { String.valueOf(geofence.getoID()) }));
						
						c2.moveToFirst();
						
						while(!c2.isAfterLast()) {
							
							Double lat = c2.getDouble(c2.getColumnIndex("lat"));
							Double lon = c2.getDouble(c2.getColumnIndex("long"));
							GeofencePoint point = new GeofencePoint(lat.doubleValue(), lon.doubleValue());
							geofence.getPoints().add(point);
							
							c2.moveToNext();								
							
						}
						
						c2.close();
						
						// now do geofence rules
						
						sql = "SELECT * FROM GeofenceRulesTable WHERE geoID = ?";
						
						Cursor c3 = new Cursor(SharedInstance.getDb().rawQuery(sql, new String[] { String.valueOf(geofence.getoID()) }));
						
						c3.moveToFirst();
						
						while(!c3.isAfterLast()) {
							
							RuleContextObject rule = new RuleContextObject();
							// Setting geoID makes postRuleUpdate tag this rule's trigger id with
							// the "SF:" prefix.
							rule.geoID = c3.getString(c3.getColumnIndex("geoID"));
							rule.ruleID = c3.getString(c3.getColumnIndex("oID"));
	
							geofence.getRules().add(rule);
							c3.moveToNext();								
							
						}
						
						c3.close();
						
						//	finally, add geofence to geofence array
						
						geofenceSet.add(geofence);
						c.moveToNext();
					}
					
					c.close();
					
					// shared JTL geofences
					
					Cursor rs = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobJTLGeofenceTable", null));
					
					// Rows are copied into maps and the cursor closed before the per-fence queries
					// below reuse rs.
					ArrayList<HashMap<String,String>> results = new ArrayList<HashMap<String,String>>();
					
					rs.moveToFirst();
					
					while(!rs.isAfterLast()) {
						
						HashMap<String,String> result = new HashMap<String,String>();
						
						for(int i=0; i<rs.getColumnCount(); i++) {
							
							result.put(rs.getColumnName(i), rs.getString(i));
							
						}
						
						results.add(result);
						
						rs.moveToNext();
						
					}
					
					rs.close();		
					
					for(HashMap<String,String> row : results) {
						
						final GeofenceObject geofence = new GeofenceObject();
						geofence.setoID(row.get("oID"));
						geofence.setType(row.get("geoType"));
						// Float.valueOf and Integer.valueOf throw on a null or non-numeric column.
						// Such an exception stops the whole load after the reload flag has already
						// been cleared.
						geofence.setRadiusMetres(Float.valueOf(row.get("radiusMetres")));
						geofence.setDwellTimeSeconds(Integer.valueOf(row.get("dwellTime")));
						geofence.setFromTable("JobJTLGeofenceTable");
	
						// start with geofence points
						
						String jtlSql = "SELECT * FROM JobJTLGeofencePointsTable WHERE geoID = ?";
						
						rs = new Cursor(SharedInstance.getDb().rawQuery(jtlSql, new String[] { String.valueOf(geofence.getoID()) }));
						
						rs.moveToFirst();
						
						while(!rs.isAfterLast()) {
							
							String lat = rs.getString(rs.getColumnIndex("lat"));
							String lon = rs.getString(rs.getColumnIndex("long"));
							GeofencePoint point = new GeofencePoint(Float.valueOf(lat).floatValue(), Float.valueOf(lon).floatValue());
							geofence.getPoints().add(point);
							
							rs.moveToNext();								
							
						}
						
						rs.close();
						
						// now do geofence rules
		
						jtlSql = "SELECT * FROM JobJTLGeofenceRulesTable WHERE geoID = ?";
						
						rs = new Cursor(SharedInstance.getDb().rawQuery(jtlSql, new String[] { String.valueOf(geofence.getoID()) }));
						
						rs.moveToFirst();
						
						while(!rs.isAfterLast()) {
							
							RuleContextObject rule = new RuleContextObject();
							// Setting JTLID makes postRuleUpdate tag the trigger id with the
							// "JTL:" prefix.
							rule.JTLID = rs.getString(rs.getColumnIndex("geoID"));
							rule.ruleID = rs.getString(rs.getColumnIndex("oID"));
							
							geofence.getRules().add(rule);
							rs.moveToNext();								
							
						}
						
						rs.close();
		
						geofenceSet.add(geofence);
						
					}
					
					// shared job type geofences
										
					Cursor jtCur = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeGeofenceTable", null));
					
					ArrayList<HashMap<String,String>> jobTypeGeoResults = new ArrayList<HashMap<String,String>>();
					
					jtCur.moveToFirst();
					
					while(!jtCur.isAfterLast()) {
						
						HashMap<String,String> result = new HashMap<String,String>();
						
						for(int i=0; i<jtCur.getColumnCount(); i++) {
							
							result.put(jtCur.getColumnName(i), jtCur.getString(i));
							
						}
						
						jobTypeGeoResults.add(result);
						
						jtCur.moveToNext();
						
					}
					
					jtCur.close();		
					
					// pick up all geofence points from their table and store them (in map) for use below
					
					jtCur = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeGeofencePointsTable", null));
					
					jtCur.moveToFirst();
										
					// All job-type points are read in one query and grouped by geoID. For example,
					// three rows for geoID "5" become one list of three lat/lon maps under the key
					// "5".
					HashMap<String,ArrayList<HashMap<String,String>>> pointsMap = new HashMap<String,ArrayList<HashMap<String,String>>>();
					
					while(!jtCur.isAfterLast()) {
						
						// joinID
						String geoID = jtCur.getString(jtCur.getColumnIndex("geoID"));
						String lat = jtCur.getString(jtCur.getColumnIndex("lat"));
						String lon = jtCur.getString(jtCur.getColumnIndex("long"));
						
						ArrayList<HashMap<String,String>> geoPoints = pointsMap.get(geoID);
						
						if(geoPoints == null) {							
									geoPoints = new ArrayList<HashMap<String,String>>();									
									pointsMap.put(geoID, geoPoints);																
						}
						
						HashMap<String,String> point = new HashMap<String,String>();
						
						point.put("lat", lat);
						point.put("lon", lon);
						
						geoPoints.add(point);						
							
						jtCur.moveToNext();
						
					}
					
					jtCur.close();		

	
					// pick up all geofence rules from table and store them (in map) for use below
					
					jtCur = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeGeofenceRulesTable", null));
					
					jtCur.moveToFirst();
										
					// This local map shadows the rulesMap field within this block. It groups
					// job-type fence rules by geoID, the same way the points are grouped.
					HashMap<String,ArrayList<HashMap<String,String>>> rulesMap = new HashMap<String,ArrayList<HashMap<String,String>>>();
					
					while(!jtCur.isAfterLast()) {
						
						// joinID
						String geoID = jtCur.getString(jtCur.getColumnIndex("geoID"));
						String jobID = jtCur.getString(jtCur.getColumnIndex("geoID"));
						String ruleID = jtCur.getString(jtCur.getColumnIndex("oID"));
						
						ArrayList<HashMap<String,String>> georules = rulesMap.get(geoID);
						
						if(georules == null) {						
									georules = new ArrayList<HashMap<String,String>>();										
									rulesMap.put(geoID, georules);																
						}
						
						HashMap<String,String> rules = new HashMap<String,String>();
						
						rules.put("jobID", jobID);
						rules.put("ruleID", ruleID);
						
						georules.add(rules);						
							
						jtCur.moveToNext();
						
					}
					
					jtCur.close();		

				
					
					for(HashMap<String,String> row : jobTypeGeoResults) {
						
						final GeofenceObject geofence = new GeofenceObject();
						geofence.setoID(row.get("oID"));
						geofence.setType(row.get("geoType").toLowerCase());
						geofence.setRadiusMetres(Float.valueOf(row.get("radiusMetres")));
						geofence.setDwellTimeSeconds(Integer.valueOf(row.get("dwellTime")));
						geofence.setFromTable("JobTypeGeofenceTable");
	
						// now add geofence points
		
						ArrayList<HashMap<String,String>> mappedPoints = pointsMap.get(geofence.getoID());
						
						if(mappedPoints == null) {
							// A job-type fence with no points is skipped before it is added, so it
							// never reaches geofenceSet.
							continue; 
						}
						
						for(HashMap<String,String> mappedPoint : mappedPoints) {
							
							GeofencePoint point = new GeofencePoint(Float.valueOf(mappedPoint.get("lat")).floatValue(), Float.valueOf(mappedPoint.get("lon")).floatValue());
							geofence.getPoints().add(point);							
							
						}
						
						// now do geofence rules
						
						ArrayList<HashMap<String,String>> geofenceRules = rulesMap.get(geofence.getoID());

						if(geofenceRules == null) {
							// A fence with no rules is likewise left out of geofenceSet.
							continue; 
						}

						for(HashMap<String,String> geofenceRule : geofenceRules) {
														
							RuleContextObject rule = new RuleContextObject();
							rule.jobID = geofenceRule.get("jobID");
							rule.ruleID = geofenceRule.get("ruleID");
										
							geofence.getRules().add(rule);
							
						}
		
						geofenceSet.add(geofence);
						
					}
					

					// Each job fence row leads to a load of its job. Only jobs in the five listed
					// states get their job-type fences, points and rules loaded.
					Cursor jobGeosCursor = new DatabaseAssistant().query("JobGeofenceTable", null);
					
					// The count check keeps the do-while from running on an empty cursor.
					if(jobGeosCursor.getCount() > 0 && jobGeosCursor.moveToFirst()) { 
						
						do {
							
							DatabaseAssistant db = new DatabaseAssistant();
							
							// got a job geo (check to see if job is active)
							
							JobGeofence jgeo = new JobGeofence(jobGeosCursor);
							// The job is built from the fence's job id, and its status decides
							// whether the fence is loaded.
							Job job = new Job(jgeo.getJobID());
							
							JobStatus js = job.getStatus(); 
							
							if(
								js == JobStatus.PENDING ||
								js == JobStatus.ACCEPTED ||
								js == JobStatus.ENROUTE ||
								js == JobStatus.ONHOLD ||
								js == JobStatus.START 
							) {
								
								// we want to load geos for this job. Grab all JobTypeGeofences against this job's jobTypeID
								
								Cursor jobTypeGeosCursor = db.query("JobTypeGeofenceTable", "jobTypeID = " + sqlLiteral(job.getTypeID()));
								
								// Every job-type fence for the job's type is read, each with its
								// own points and rules.
								if(jobTypeGeosCursor.getCount() > 0 && jobTypeGeosCursor.moveToFirst()) {
									
									do {
										
										JobTypeGeofence jobTypeGeofence = new JobTypeGeofence(jobTypeGeosCursor);
										jobTypeGeofence.setFromTable("JobTypeGeofence");
										
										// now, iterate over points and rules for same
										DatabaseAssistant typeDb = new DatabaseAssistant();

										// The id is quoted by sqlLiteral because
										// DatabaseAssistant.query takes a plain where string.
										Cursor jobTypeGeoPointsCursor = typeDb.query("JobTypeGeofencePointsTable", "geoID = " + sqlLiteral(jobTypeGeofence.getoID()));
										
										if(jobTypeGeoPointsCursor.getCount() > 0 && jobTypeGeoPointsCursor.moveToFirst()) {
										
											do {

												JobTypeGeofencePoint jotp = new JobTypeGeofencePoint(jobTypeGeoPointsCursor);
												// Job-type points are added to the job-type fence.
												jobTypeGeofence.getPoints().add(jotp);												
												
											} while(jobTypeGeoPointsCursor.moveToNext());
											
										}
										
										jobTypeGeoPointsCursor.close();
										
										
										Cursor jobTypeGeoRulesCursor = typeDb.query("JobTypeGeofenceRulesTable", "geoID = " + sqlLiteral(jobTypeGeofence.getoID()));
										
										if(jobTypeGeoRulesCursor.getCount() > 0 && jobTypeGeoRulesCursor.moveToFirst()) {
										
											do {
												
												RuleContextObject rco = new RuleContextObject();
												rco.jobID = jobTypeGeoRulesCursor.getString(jobTypeGeoRulesCursor.getColumnIndex("geoID"));
												rco.ruleID = jobTypeGeoRulesCursor.getString(jobTypeGeoRulesCursor.getColumnIndex("oID"));
												
												jobTypeGeofence.getRules().add(rco);
												
											} while(jobTypeGeoRulesCursor.moveToNext());
											
										}
										
										jobTypeGeoRulesCursor.close();
										
										// Job-type fences are appended directly to the live
										// jobTypeGeofences list, not to a private list swapped in
										// later.
										jobTypeGeofences.add(jobTypeGeofence);
																				
									} while(jobTypeGeosCursor.moveToNext());
									
								}
								
								jobTypeGeosCursor.close();
								
								// A job fence's points and rules are looked up by the job's id,
								// not by a fence id.
								Cursor jobGeoPointsCursor = db.query("JobGeofencePointsTable", "jobID = " + sqlLiteral(jgeo.getJobID()));									
	
								if(jobGeoPointsCursor.getCount() > 0 && jobGeoPointsCursor.moveToFirst()) {
									
									do {
																				
										JobGeofencePoint jgp = new JobGeofencePoint(jobGeoPointsCursor);
										jgeo.getPoints().add(jgp);
										
									} while(jobGeoPointsCursor.moveToNext());
									
								}
								
								jobGeoPointsCursor.close();

								// now iterate over rules
								
								Cursor jobGeofenceRulesCursor = db.query("JobGeofenceRulesTable", "jobID = " + sqlLiteral(jgeo.getJobID()));
								
								if(jobGeofenceRulesCursor.getCount() > 0 && jobGeofenceRulesCursor.moveToFirst()) {
								
									do {
										
										RuleContextObject rco = new RuleContextObject();
										rco.jobID = jobGeofenceRulesCursor.getString(jobGeofenceRulesCursor.getColumnIndex("geoID"));
										rco.ruleID = jobGeofenceRulesCursor.getString(jobGeofenceRulesCursor.getColumnIndex("oID"));
										jgeo.getRules().add(rco);
										
									} while(jobGeofenceRulesCursor.moveToNext());
									
								}
								
								jobGeofenceRulesCursor.close();
								
								// Only job fences of active jobs reach the new list. Fences of
								// other jobs are dropped at the swap below.
								jobGeofenceSet.add(jgeo);
																	
							}							
							
						} while(jobGeosCursor.moveToNext());
											
					}
					
					jobGeosCursor.close();
					
				}
			
				finally {
					
					// Pairs with the acquisition at the start of this try. The lock taken before
					// synchronized is released in the outer finally.
					LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
				
				}
				
				
				// Both lists are replaced together while both locks are held.
				geofences = geofenceSet;
				jobGeofences = jobGeofenceSet;
							
			}
		}
		} finally {
			LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
		}
					
	}

	
	/**
	 * Works in two passes. It first reads every GeofenceState row into a map keyed by geoID, then
	 * applies each entry to the matching fence in geofences.
	 */
	public void refreshGeofenceState() {
		
		// restore persisted geofence state (fire time, time of state change, inside and fired flags)
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		
		HashMap<String,HashMap<String,String>> states = new HashMap<String,HashMap<String,String>>();
		
		try {
			
			LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
		
	
			// An empty table skips the loop because of the getCount test, leaving states empty and
			// every fence unchanged.
			android.database.Cursor cursor = SharedInstance.getDb().rawQuery("SELECT * FROM GeofenceState", null);
			
			cursor.moveToFirst();
			
	//	1. While Querying, compile the state data into a storage structure, then process geofences and set state.
	
	
			while(cursor.getCount() > 0 && !cursor.isAfterLast()) {
				
				// The id is read as an integer, so the key is its decimal text. For example, a
				// stored 12 gives "12", and it must equal getoID() exactly for the state to apply.
				String geoID = Integer.toString(cursor.getInt(cursor.getColumnIndex("geoID")));
				
				if(geoID != null && !geoID.equals("") && !geoID.equals("(null)")) {
					
					HashMap<String,String> state = new HashMap<String,String>();
					
					String fireDateStr = cursor.getString(cursor.getColumnIndex("fireTime"));
	
					String timeStateChangedStr = cursor.getString(cursor.getColumnIndex("timeStateChanged"));
	
					
					// Empty strings written by requestedSaveState for null dates are filtered out
					// here, so that date stays unset.
					if(fireDateStr != null && !fireDateStr.equals("") && !fireDateStr.equals("(null)")) {
	
			
						state.put("fireTime", fireDateStr);
					}
					
					
					if(timeStateChangedStr != null && !timeStateChangedStr.equals("") && !timeStateChangedStr.equals("(null)")) {
	
			
						state.put("timeStateChanged", timeStateChangedStr);
					}
	
						
					// getInt returns 0 for an SQL NULL, so a NULL flag reads as false.
					String withinStr = Integer.toString(cursor.getInt(cursor.getColumnIndex("withinFence")));
					String firedStr = Integer.toString(cursor.getInt(cursor.getColumnIndex("hasFired")));
					
					// Only 1 maps to "true". Any other value, such as 0 or 2, maps to "false".
					if(withinStr != null && withinStr.equals("1")) {
						
						state.put("withinFence", "true");
						
					} else {
						
						state.put("withinFence", "false");
	
					}
					
					
					if(firedStr != null && firedStr.equals("1")) {
						
						state.put("hasFired", "true");					
	
					} else {						
						
						state.put("hasFired", "false");					
						
					}
					
					states.put(geoID, state);
				}
				
				cursor.moveToNext();
							
			}
			
			cursor.close();
			
			
	//	2. Loop through geofences and apply state data.
			
				for(GeofenceObject obj : geofences) {
					
					// State is applied only to the fences in geofences. Job and job-type fences
					// keep whatever state they hold in memory.
					HashMap<String,String> state = states.get(obj.getoID());										
					
					if(state != null) { 												
	
						if(state.get("fireTime") != null) { 
							
							try {
							
								// A date that fails to parse is ignored, and the fence keeps its
								// previous value.
								obj.setFireTime(sdf.parse(state.get("fireTime")));
							
								
								} catch(Exception e) { }
						
						}
						
						if(state.get("timeStateChanged") != null) { 
							
							try {
							
								obj.setTimeStateChanged(sdf.parse(state.get("timeStateChanged")));
			
								} catch(Exception e) { }
						
						}
						
						if(state.get("hasFired") != null) { 
											
							obj.setFired(((String)(state.get("hasFired"))).equals("true"));
						
						}			
						
						if(state.get("withinFence") != null) {
												
							obj.setInsideFence(((String)(state.get("withinFence"))).equals("true"));
						
						}										
						
					}
					
				}
		
		} finally {
			
			LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
		
		}
		
		return;
		
	}
		
	public void refresh() {
		
		// The flag is set before the refresh, so isInitialized reads true even while the reload is
		// still running.
		this.isInitialized = true;
		
		refreshRules();
		refreshGeofences();
		
		return;
		
	}

	/**
	 * Clears the fired flag and fire time on every fence of all three kinds. The inside flag and
	 * state-change time are kept, so the next fix is still compared against the last known side of
	 * each fence.
	 */
	public void clearGeofenceState() {
		
		// Clear geofence state flags and firing times

		try {
			
			LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
		
			for (GeofenceObject geofenceObject : geofences) {
				
				geofenceObject.setFired(false);
				geofenceObject.setFireTime(null);
				
			}

			for (JobGeofence geofenceObject : jobGeofences) {
				
				geofenceObject.setFired(false);
				geofenceObject.setFireTime(null);
				
			}

			for (JobTypeGeofence geofenceObject : jobTypeGeofences) {
				
				geofenceObject.setFired(false);
				geofenceObject.setFireTime(null);
				
			}
		
		} finally {
			LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
	
		}
	}

	/**
	 * Searches only the main user's rules, in list order, and returns the first rule with a
	 * matching id or null. Checker rules in rulesMap are not searched. The finally block releases
	 * the read lock even on an early return.
	 */
	public RuleContext ruleContextForRuleID(String ruleID) {

		try {
			
			LockManager.obtainReadLock(LockManager.LockType.RULELOCK);
		
			for (RuleContext ruleContext : rules) {
				
				if(ruleContext.ruleID.equals(ruleID)) {
					
					return ruleContext;					
					
				}
				
			}
		
		} finally {
			
			LockManager.releaseReadLock(LockManager.LockType.RULELOCK);
		
		}
		
		return null;		
		
	}
	
	/**
	 * Returns 0 for any type other than circle or polygon. speedRulesInRange counts 0 as within
	 * its 2 km threshold.
	 */
	private double estDistanceToFence(GeofenceObject geofence, PositionData positionData) {

		// estimated distance to the fence edge (polygons are approximated by their bounds)
				
		float radiusMetres = 0;
		GeofencePoint geoPoint = null;
		
		double geoDistance = 0;
		
		if(geofence.getType().equals("circle") || geofence.getType().equals("polygon")) {

			// Despite its name, centerPoint is the current position. The fence centre goes into
			// geoPoint.
			GeofencePoint centerPoint = new GeofencePoint(positionData.getLatitute(), positionData.getLongitude()); 

			if(geofence.getType().equals("polygon")) {
				
				// virtual radius metres calculated from geofence bounds: a circle centered on the middle
				// of the bounds, with half the diagonal as radius
				
			    Location northeast = this.minCoordinatesForPoints(geofence.getPoints());
			    Location southwest = this.maxCoordinatesForPoints(geofence.getPoints());
			    
			    double centerLatitude = northeast.getLatitude() + ((southwest.getLatitude()-northeast.getLatitude())/2);
			    double centerLongitude = northeast.getLongitude() + ((southwest.getLongitude()-northeast.getLongitude())/2);
			    
			    geoPoint = new GeofencePoint(centerLatitude, centerLongitude);
			    
			    // For example, bounds whose corners are 1000 m apart give a 500 m virtual radius
			    // around their midpoint.
			    radiusMetres = (float)Tools.distanceBetweenPoints(new GeofencePoint(northeast.getLatitude(), northeast.getLongitude()), new GeofencePoint(southwest.getLatitude(), southwest.getLongitude())) / 2f;			    

				
			} else {
				
				// circle
				geoPoint = (GeofencePoint) geofence.getPoints().get(0);
				radiusMetres = geofence.getRadiusMetres();
				
			}
			
			double distance = (float)Tools.distanceBetweenPoints(geoPoint, centerPoint);
			
			// The result is distance minus radius. For example, a position 300 m from the centre
			// of a 500 m circle gives -200, which means inside.
			geoDistance = (double)((float)distance - radiusMetres);
			
		}

		return geoDistance;
	}


	
    /**
     * An "everywhere" fence contains every position, even with no points. Any other fence with no
     * points contains none.
     */
    public boolean isWithinGeofenceWithCoordinates(GeofenceObject geofence, PositionData positionData) {
    	
    	// takes into account hysteresis
    	
		if(geofence.getType().toLowerCase().equals("everywhere")) {
			
			return true;
			
		}
		
		
		if(geofence.getPoints().size() == 0) {
			
			return false;
			
		}
    	
		// The LBS control object supplies hysteresisMetres for both shapes.
		LBSControlTableObject ctrl = SharedInstance.getLBSControl();
		
		if(geofence.getType().toLowerCase().equals("circle")) {
	
	    	GeofencePoint center = (GeofencePoint) geofence.getPoints().get(0);
	    	GeofencePoint coords = new GeofencePoint(center.getLatitude(), center.getLongitude());
	    	GeofencePoint pPoint = new GeofencePoint(positionData.getLatitute(), positionData.getLongitude());
	    	
	    	float radius = geofence.getRadiusMetres();
	
	    	float dist = (float)Tools.distanceBetweenPoints(coords, pPoint);
	    	
	    	
	    	// The boundary counts as inside: a distance exactly equal to the radius gives true.
	    	boolean inCircle = ((dist < radius) || (dist == radius));
	    	
	    	// handle hysteresis
	    	
	    	if(geofence.isInsideFence() && !inCircle) {
	    		
	    		// we are currently inside, but have been calculated outside. Are we outside by enough distance to exceed presumed hysteresis error?
	    		
	    		if(dist < radius + ctrl.hysteresisMetres()) {
	    			
	    			inCircle = true;
	    			
	    		}
	    		
	    		
	    	} else if(!geofence.isInsideFence() && inCircle) {

	    		// we are currently outside, but have been calculated inside. Are we inside by enough distance to exceed presumed hysteresis error?
	    		
	    		if(dist > radius - ctrl.hysteresisMetres()) {
	    			
	    			inCircle = false;
	    			
	    		}

	    	}		    	
	    	
	    	return inCircle;
	    			
		} else if(geofence.getType().toLowerCase().equals("polygon")) {
			
			// fast-track: is point inside bounds?
			
		    int hysteresisOffset = geofence.isInsideFence() ? (int)(30.0f * 3 * ctrl.hysteresisMetres()) : 0;
			
		    // northeast holds the minimum latitude and longitude and southwest the maximum, so
		    // each test below rejects a position beyond one side of the bounds.
		    Location northeast = this.minCoordinatesForPoints(geofence.getPoints());
		    Location southwest = this.maxCoordinatesForPoints(geofence.getPoints());
		    
		    if(positionData.getLatitute() < (northeast.getLatitude() - hysteresisOffset)) {
		    	return false;
		    }
	
		    if(positionData.getLatitute() > (southwest.getLatitude() + hysteresisOffset)) {
		    	return false;
		    }
		    
		    if(positionData.getLongitude() > (southwest.getLongitude() + hysteresisOffset)) {
		    	return false;
		    }

		    if(positionData.getLongitude() < (northeast.getLongitude() - hysteresisOffset)) {
		    	return false;
		    }

			
	    	boolean inGeofence = false;
	
	    	// ray casting: x is longitude, y is latitude
	    	
	    	int j;
	    	
	    	// nvert is the last index. j starts there, so the first edge tested runs from the last
	    	// vertex back to the first and closes the polygon.
	    	int nvert = geofence.getPoints().size()-1;
	    	
	    	Double vertx;
	    	Double verty;
	    	Double testx = positionData.getLongitude();
	    	Double testy = positionData.getLatitute();
	    	
	    	int i = 0;
	    	for (i = 0, j = nvert; i <= nvert; j = i++) {
	    		
	    		vertx = null;
	    		verty = null;
	    		
	    		if(geofence.getPoints().get(i) instanceof GeofencePoint) {
	    			
	    			verty = ((GeofencePoint)geofence.getPoints().get(i)).getLatitude();
	    			vertx = ((GeofencePoint)geofence.getPoints().get(i)).getLongitude();
	    			
	    		} 

	    		Double vertxj = null;
	    		Double vertyj = null;
	    		
	    		if(geofence.getPoints().get(j) instanceof GeofencePoint) {
	    			
	    			vertyj = ((GeofencePoint)geofence.getPoints().get(j)).getLatitude();
	    			vertxj = ((GeofencePoint)geofence.getPoints().get(j)).getLongitude();
	    			
	    		} 
	    		
	    		// An edge counts only if it straddles the position's latitude. The half-open test
	    		// makes a vertex lying exactly on that latitude count once, not twice.
	    		if ((verty<=testy && testy<vertyj) || (vertyj<=testy && testy<verty)) {	    		
	    			// The position toggles inside each time a straddling edge lies east of it. For
	    			// example, a point in a square crosses one edge, giving inside, while a point
	    			// west of the square crosses two, giving outside.
	    			if (testx < ((vertxj - vertx) * (testy - verty) / (vertyj - verty) + vertx)) {
	    				inGeofence = !inGeofence;    			    			
	    			}
	    		}
	    	}	    	
	    	    	    	    	
	    	return inGeofence;
	    	
		}

	    return false;			
    }        


    /**
     * Returns the largest latitude and longitude among the points. The starting values sit below
     * any real coordinate, so an empty list, or one whose first entry is not a GeofencePoint,
     * returns those starting values unchanged.
     */
    private Location maxCoordinatesForPoints(ArrayList geofence) {
    	
        float northeastLatitude = -1000000000;
        float southwestLongitude = -1000000000;
		
		int pointCount = geofence.size();
		
		if(pointCount > 0 && geofence.get(0) instanceof GeofencePoint) {
			
			for (GeofencePoint geofencePoint : (ArrayList<GeofencePoint>)geofence) {
							
			    if(geofencePoint.getLatitude() > northeastLatitude) {
			    	
			    	northeastLatitude = (float)geofencePoint.getLatitude();
			    	
				}
			    
			    if(geofencePoint.getLongitude() > southwestLongitude) {
			    	
			    	southwestLongitude = (float)geofencePoint.getLongitude();
			    	
				}	
				
			}
			
		}
	    
		Location southwestLocation = new Location("");
		
		southwestLocation.setLatitude(northeastLatitude);
		southwestLocation.setLongitude(southwestLongitude);
		
		return southwestLocation;   

	}
    
    /**
     * Mirror of maxCoordinatesForPoints: returns the smallest latitude and longitude, with
     * starting values above any real coordinate for an empty or unusable list.
     */
    private Location minCoordinatesForPoints(ArrayList geofence) {

        float northeastLatitude = 1000000000;
        float southwestLongitude = 1000000000;
		
		int pointCount = geofence.size();
		
		if(pointCount > 0 && geofence.get(0) instanceof GeofencePoint) {
			
			for (GeofencePoint geofencePoint : (ArrayList<GeofencePoint>)geofence) {
				
			    if(geofencePoint.getLatitude() < northeastLatitude) {
			    	
			    	northeastLatitude = (float)geofencePoint.getLatitude();
			    	
				}
			    
			    if(geofencePoint.getLongitude() < southwestLongitude) {
			    	
			    	southwestLongitude = (float)geofencePoint.getLongitude();
			    	
				}	
				
			}
			
		}
	    
		Location northeastLocation = new Location("");
		
		northeastLocation.setLatitude(northeastLatitude);
		northeastLocation.setLongitude(southwestLongitude);
		
		return northeastLocation;   

	}
	
	public boolean isRuleValidWithCriteria(RuleContext rule, String trigger, PositionData positionData, boolean checkTime) {

		// Delegates with no job to match against.
		return this.isRuleValidWithCriteria(rule, trigger, positionData, checkTime, null);
		
	}

	public boolean isRuleValidWithCriteria(RuleContext rule, String trigger, PositionData positionData, boolean checkTime, Job matchingJob) {
		
		return this.isRuleValidWithCriteria(null, rule, trigger, positionData, checkTime, null);
		
	}
	
	/**
	 * Applies three checks in order. The trigger must match and the rule must be in its day's time
	 * window. Any matchingJob must equal the rule's job. Finally, the rule must have a row in the
	 * geofence rules table, or in the job-type rules for matchingJob. A null rule gives false.
	 */
	public boolean isRuleValidWithCriteria(String deviceIDToCheck, RuleContext rule, String trigger, PositionData posData, boolean checkTime, Job matchingJob) {			
				
		boolean ruleTested = true;
		
		// The trigger comparison is exact and case-sensitive.
		if(rule != null && rule.trigger.equals(trigger)) {
			
			// short-circuit if rule criteria aren't met
			
			Date now = new Date();
			
			SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE", Locale.ENGLISH);
			// The first three letters of the full day name give the key for the per-day start and
			// end times, such as "mon". The day name is always taken in English.
			String day = sdfDay.format(now).substring(0,3).toLowerCase();	
			
			// Each day has its own start and end time. A null time leaves that side of the window
			// open.
			Date startDate = rule.getStartTime(day);
			Date endDate = rule.getEndTime(day);
			
			// A rule tied to a job id fails only when a job is given and its id differs. An empty
			// or null job id matches any job.
			if(matchingJob != null && rule.getContext() != null && rule.getContext().getJobID() != null && !rule.getContext().getJobID().equals("") && !rule.getContext().getJobID().equals(matchingJob.getId())) {
				
				ruleTested = false;
	
			} else if(checkTime) {
														
			  	// check day to see if we are inside the bounds, if applicable
			    	
				    if(startDate != null && !AlmezoDateTime.timeIsBefore(startDate, now)) {
				    	
						ruleTested = false;
	
				    } else if(endDate != null && !AlmezoDateTime.timeIsBefore(now, endDate)) {
				    	
						ruleTested = false;
			
				    }
			}
			
		} else {			
			
			ruleTested = false;
								
		}
		
		
		// 2.) Put ruleID into query and check that the rule is attached to a geofence
		
		if(ruleTested) {
			
			ArrayList<String> ruleArgs = new ArrayList<String>();
			
			// The table alias keeps the same qualified column name usable whether or not the
			// Checker table is read.
			String ruleSQL = "SELECT * FROM " + (Tools.isCheckerUser(deviceIDToCheck)?"Checker":"")  + "GeofenceRulesTable GeofenceRulesTable WHERE";
	
			if(Tools.isCheckerUser(deviceIDToCheck)) {
				
				ruleSQL += " GeofenceRulesTable.deviceID = ? AND";
				ruleArgs.add(deviceIDToCheck);
	
			}
			
			ruleSQL += " oID = ?";
			ruleArgs.add(rule.ruleID);
	
			
			if(matchingJob != null && matchingJob.getId() != null) {		
				
				// now tack on job type rules
				
				ruleSQL += " UNION SELECT *, NULL as timeStateChanged FROM " + (!Tools.isCheckerUser(deviceIDToCheck)?"":"Checker") + "JobTypeGeofenceRulesTable JobTypeGeofenceRulesTable WHERE";				
		
				if(Tools.isCheckerUser(deviceIDToCheck)) {
					
					ruleSQL += " JobTypeGeofenceRulesTable.deviceID = ? AND";
					ruleArgs.add(deviceIDToCheck);
		
				}		
				
				ruleSQL += " oID = ? AND geoID = ?";
				ruleArgs.add(rule.ruleID);
				// The job's id is matched against the job-type rules' geoID column.
				ruleArgs.add(String.valueOf(matchingJob.getId()));
		
			}
			
					
			Cursor matchingRulesCursor = new Cursor(SharedInstance.getDb().rawQuery(ruleSQL, ruleArgs.toArray(new String[ruleArgs.size()])));
			
			// With no position, one or more matching rows make the rule valid. With a position,
			// the rule ends up invalid either way.
			if(matchingRulesCursor.getCount() != 0) {
				
				if(posData != null) {
					
					// no location matching is done here, so a rule checked against a position is not reported as valid
					matchingRulesCursor.moveToFirst();
	
					while(!matchingRulesCursor.isAfterLast()) {
											    	
					    matchingRulesCursor.moveToNext();
					}
					
					ruleTested = false;
					
				} 
				
			
			} else {

				ruleTested = false;

			}
			
			// The cursor is closed on both paths before the result is returned.
			matchingRulesCursor.close();
			
		}					
		
		
		return ruleTested;

	}
	
	public int getValidRuleCountFromCriteria(String trigger) {
		
		// Counts rules for the trigger with no position and with the time window checked.
		return getValidRuleCountFromCriteria(trigger, null, true);
		
	}	

	public int getValidRuleCountFromCriteria(String trigger, PositionData positionData, boolean checkTime) {
		
		// Builds the full list only to take its size.
		ArrayList<RuleContext> validRules = getValidRulesFromCriteria(trigger, positionData, checkTime);
		
		return validRules.size();		
		
	}

	
	public ArrayList<RuleContext> getValidRulesFromCriteria(String trigger) {
		
		return getValidRulesFromCriteria(trigger, null, true);
		
	}

	public ArrayList<RuleContext> getValidRulesFromCriteria(String trigger, PositionData positionData) {
		
		return getValidRulesFromCriteria(trigger, positionData, true);
		
	}
	
	public ArrayList<RuleContext> getValidRulesFromCriteria(String trigger, PositionData positionData, boolean checkTime) {

		return getValidRulesFromCriteria(trigger, positionData, checkTime, null);
		
	}


	public synchronized ArrayList<RuleContext> getValidRulesFromCriteria(String trigger, PositionData positionData, boolean checkTime, Job matchingJob) {
				
		return getValidRulesFromCriteria(null, trigger, positionData, checkTime, matchingJob);
		
	}
	
	/**
	 * Checks each rule of the chosen set through isRuleValidWithCriteria, which runs one database
	 * query per rule that passes the trigger and time tests. The result is a new list, so callers
	 * may change it freely.
	 */
	public synchronized ArrayList<RuleContext> getValidRulesFromCriteria(String deviceIDToCheck, String trigger, PositionData positionData, boolean checkTime, Job matchingJob) {
		
		
		// For a checker device with no loaded rules, rulesSet is null, and no rules are returned.
		ArrayList<RuleContext> rulesSet = this.rules;

		if(Tools.isCheckerUser(deviceIDToCheck)) {
			
			// A checker device uses its own list in rulesMap and never falls back to the main
			// rules.
			rulesSet = rulesMap!=null?rulesMap.get(deviceIDToCheck):null;
			
		}
		
		
		ArrayList<RuleContext> validRules = new ArrayList<RuleContext>();
		
		if(rulesSet == null) {
			return validRules;
		}
				
		// Holding InternalLock makes this wait while a refresh is building and swapping its lists.
		synchronized(InternalLock) {
			
			for (RuleContext rule : rulesSet) {
				
				boolean ruleTested = this.isRuleValidWithCriteria(deviceIDToCheck, rule, trigger, positionData, checkTime, matchingJob);
				
				if(ruleTested) {
					
						validRules.add(rule);
						
				}
				
			}			
	
		}

		return validRules;
		
	}
	

	/**
	 * Builds a trigger id from the rule and its fence context, then either queues a position
	 * notification or, with no position, asks the GPS thread for a new fix that carries the same
	 * id.
	 */
	public void postRuleUpdate(UserContext userContext, RuleContext rule, RuleContextObject ruleContextObject, PositionData positionData, String deviceID, Job currentJob, boolean isChecker, Bundle extras) {
		
		String objectID = "yy";
		
		
		if(ruleContextObject != null && ruleContextObject.geoID != null) {

			// For example, geoID 7 with rule 42 gives "SF:7,42". With no context object the id is
			// just "42".
			objectID = "SF:" + ruleContextObject.geoID + ",yy";	
		
		} else if(ruleContextObject != null && ruleContextObject.jobID != null) {

			objectID = "Job:" + ruleContextObject.jobID + ",yy";	
		
		} else if(ruleContextObject != null && ruleContextObject.JTLID != null) {
			
			objectID = "JTL:" + ruleContextObject.JTLID + ",yy";
			
		}
		
		
		// For workerzerotime, the device id and the job's external id are appended, as in
		// "SF:7,42,dev,ext". currentJob must be non-null for this trigger.
		if(rule.trigger.equals("workerzerotime")) {
			
			objectID = objectID + "," + deviceID;
			
			objectID = objectID + "," + currentJob.getExternalID();
					
		}
		
		// The rule id is put in place of the "yy" placeholder only after all other parts are
		// added.
		String triggerID = objectID.replace("yy", rule.ruleID);
				
		String messageName = "Rule";
		
		
		if(rule.trigger.equals("workerzerotime")) {
			
			messageName = "LBSUpdateWorkerZeroTime";

		}
				
		if(positionData != null) {
			
			Bundle options = new Bundle();
			
			options.putString("RequestedTimestamp", AlmezoDateTime.formatDateForData(new Date()));
			
			if(extras != null && extras.getString("reasonExtra") != null) {
				
				options.putString("reasonExtra", extras.getString("reasonExtra"));
				
			}

			MessageGenerator.addToMessageQueue(MessageGenerator.generateLBSPositionNotification(messageName, positionData, triggerID, options, userContext), userContext);
			
		} else {
			
			// ForceComplete ends request processing so that an expired old location is not used
					
			Bundle extras2 = new Bundle();
			extras2.putString("LBSType", messageName);

			if(isChecker) {
				
				// The user context travels with the request only for checker devices.
				extras2.putSerializable("UserContext", Tools.toJSON(userContext));

			}
			
			extras2.putString("TriggerID", triggerID);
			// ForceComplete and High priority go with the request. The trigger id lets the
			// eventual fix be tied back to this rule.
			extras2.putBoolean("ForceComplete", true);
			extras2.putString("Priority", "High");							

			extras2.putString("RequestedTimestamp", AlmezoDateTime.formatDateForData(new Date()));

			if(extras != null && extras.getString("reasonExtra") != null) {
				
				extras2.putString("reasonExtra", extras.getString("reasonExtra"));
				
			}
			
			
			SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), extras2);
				
		}
		
	}
	
	public void fireRule(String ruleID) {
		
		// The id must belong to the main user's rules. ruleContextForRuleID returns null
		// otherwise, and that null is passed on.
		fireRule(this.ruleContextForRuleID(ruleID), null, null);
		
	}
	
	public void fireRule(RuleContext rule) {
		
		fireRule(rule, null, null);		
		
	}	
	
	public void fireRule(RuleContext rule, RuleContextObject ruleContextObject, PositionData positionData) {

		fireRule(null, rule, ruleContextObject, positionData);
		
	}
	
	/**
	 * Posts an LBS update if needed, may show the no-break form, then runs every outcome row for
	 * the rule in cursor order. Finally it marks the rule fired for the device, except for
	 * breaktooshort rules with lockPhone.
	 */
	public void fireRule(UserContext userContext, RuleContext rule, RuleContextObject ruleContextObject, PositionData positionData){
		
		Log.v("RuleHandler-GPSThread", "Firing Rule with trigger: " + rule.getTrigger());
		
		// With no context given, a new UserContext is built, and its device id decides the checker
		// path.
		boolean isDefaultContext = userContext == null;
		
		if(isDefaultContext) {
			
			userContext = new UserContext();
			
		}
		
		boolean isChecker = Tools.isCheckerUser(userContext.getDeviceId());
		
		String deviceID = SharedInstance.getDeviceID();
		
		// Checker work is done under the checker's own device id. Otherwise the device's own id is
		// used.
		String uidToUse = isChecker?userContext.getDeviceId():deviceID;

		// A checker's outcomes come from CheckerRuleOutcomeTable filtered by that device.
		String cursorSQL = "SELECT * FROM " + (isChecker?"Checker":"") + "RuleOutcomeTable WHERE oID = ?";
		
		String[] cursorArgs = new String[] { rule.ruleID };
		
		if(isChecker) {
			
			cursorSQL += " AND deviceID = ?";
			cursorArgs = new String[] { rule.ruleID, uidToUse };
			
		}
		
		Cursor outcomes = new Cursor(SharedInstance.getDb().rawQuery(cursorSQL, cursorArgs));
				
		
		// generate LBS update?

		boolean updateRule = SharedInstance.getLBSControl().updateRule();

		boolean update = false;
		
		// A breaktooshort rule with lockPhone never posts an update. workerzerotime, below, posts
		// one even when updateRule is off.
		if(rule.trigger.equals("breaktooshort") && rule.lockPhone) { // if this is break too short, don't update
			
			update = false;
			
		} else {
		
			update = updateRule;
			
		}

		Job currentJob = SharedInstance.getCurrentJob();

		// A checker acts on its own current job, looked up by device id.
		Job targetJob = isChecker?SharedInstance.getCurrentCheckerJob(uidToUse):currentJob;
		
		if(update || rule.trigger.equals("workerzerotime")) {

			this.postRuleUpdate(userContext, rule, ruleContextObject, positionData, uidToUse, targetJob, isChecker, null);
						
		}
		
		if(rule.trigger != null && rule.isPremiumPayRule()) {
			// a premium pay rule with the "nobreak" trigger asks the worker why no break was taken
			if(rule.trigger.equals("nobreak") && !isChecker) {
				SharedInstance.showBreakEnforcementForm("start-nobreak", rule, null, null);
			} 					
		}
		
		if (outcomes.getCount() > 0) {
			
			if(outcomes.moveToFirst()) {
				
				while (!outcomes.isAfterLast()) {
									
					String outcomeType = outcomes.getString(outcomes.getColumnIndex("outcomeType")).toLowerCase();
					// additionalData is decoded before use. Its meaning depends on the outcome
					// type: a sound id, a message, or a job reference.
					String additionalData = SharedInstance.decodeString(outcomes.getString(outcomes.getColumnIndex("additionalData")));
					
					if(!isChecker && outcomeType.equals("playsound")) {
							
						// Integer.parseInt throws on non-numeric data, which stops the remaining
						// outcomes.
						SoundManager.playSound(Integer.parseInt(additionalData), 1.0f);

					} else if(outcomeType.equals("popup")) {

						
						// The main user gets the message saved in messageHistory and shown as an
						// alert. A checker instead gets a queued notification, except for
						// breaktooshort with lockPhone, plus an alert when the trigger is
						// breaktooshort.
						if(!isChecker) {
							
							// store message in message history

							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm");
							String timeStamp = sdf.format(cal.getTime());
							
							// The message is encoded before storing, and both values go through
							// sqlLiteral quoting.
							String sql = "INSERT INTO messageHistory (message, timeStamp) VALUES (" + sqlLiteral(SharedInstance.encodeString(additionalData)) + ", " + sqlLiteral(timeStamp) + ")";
							
							ArrayList<String> cmds = new ArrayList<String>();
							cmds.add(sql);
							
							DatabaseManager dbm = new DatabaseManager();
							dbm.processTransactions(cmds);	
							
							SharedInstance.ShowAlert(SharedInstance.getCurrentContext().getString(R.string.INFORMATION),  additionalData, rule.ruleID, true);							
													

						} else {

							if(!rule.trigger.equals("breaktooshort") || !rule.lockPhone) {
								
								MessageGenerator.addToMessageQueue(MessageGenerator.generateCheckerBreakNotification(userContext, additionalData, ""), userContext);
								
							}
							
							if(rule.trigger.equals("breaktooshort")) {

								SharedInstance.ShowAlert(SharedInstance.getCurrentContext().getString(R.string.INFORMATION),  additionalData, rule.ruleID, true);

							}
							
						}
						
						
					} else if(!isChecker && outcomeType.equals("clockin")) {

						// Clocking in happens only when not already clocked in. The main view
						// refresh is broadcast either way.
						if(!SharedInstance.isClockedIn()) {
							
							SharedInstance.clearPendingMessageQueue();
							SharedInstance.systemClockIn(rule);
	
						}
						
						SharedInstance.broadcastMessageCall("refreshMainView");
						
					} else if(!isChecker && outcomeType.equals("clockout")) {
						
						SharedInstance.clearPendingMessageQueue();
						
						SharedInstance.systemClockOut(rule);
	
						
					} else if(!isChecker && outcomeType.equals("dial")) {
						
						// dialling is not handled here
						
					} else if(outcomeType.equals("dialcustomer")) {
						
						// dialling is not handled here
						
					} else if(!isChecker && outcomeType.equals("changetask")) {
						
						// Switches to, or clocks into, the job named by additionalData, or by the
						// context object's jobID when the data is blank. The job's type window can
						// cancel the switch.
						String clockedInJobID = null;
						
						// Only an active current job counts as the job being worked, so only its
						// id blocks a redundant change.
						if(SharedInstance.isClockedIn() && targetJob.isActive()) {
							
							clockedInJobID = targetJob.getId();
								
						}
						
						// Blank or whitespace data is treated as absent, so the context object's
						// jobID is used instead.
						if(additionalData != null && ((String)additionalData).trim().equals("")) {
							
							additionalData = null;
							
						}
						
						// this can come from geofence rule or job geofence rule (with non-null ruleContextObject)  
						
						if(additionalData == null || ((String)additionalData).equals("")) {
						
							if(ruleContextObject != null) {
								
								additionalData = ruleContextObject.jobID;
								
							}							
							
						}

						// don't refer to jobs that aren't there (shared geos)
						// don't refer to job that we're currently on
						
						if(ruleContextObject == null || additionalData == null || ((String)additionalData).equals("") || (clockedInJobID != null && additionalData.equals(clockedInJobID))) {
							
							outcomes.close();
							// Returning here closes the cursor and skips any later outcome rows
							// and the setHasFired step at the end.
							return;

						}

						
						Job jobToUse = new Job();							
						jobToUse.setId(additionalData);
						jobToUse.setTaskID(additionalData);
						
						jobToUse.setByRuleID(ruleContextObject.ruleID);
	
						
						String reference = additionalData;
						
						// Start and end times are parsed as UTC text in this pattern.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

	
						String jobTypeDetailSQL = "SELECT description, startDateTime, endDateTime FROM JobTypeTable WHERE jobTypeID = ?";
						
						Cursor typeCursor = new Cursor(SharedInstance.getDb().rawQuery(jobTypeDetailSQL, new String[] { reference }));
						
						// The reference is tried as a job type id first, then as a JTL id.
						if(typeCursor.getCount() < 1) {
							
							typeCursor.close();
							
							jobTypeDetailSQL = "SELECT description, startDateTime, endDateTime FROM JobJTLTable WHERE jtlID = ?";
							
							typeCursor = new Cursor(SharedInstance.getDb().rawQuery(jobTypeDetailSQL, new String[] { reference }));
	
						}

						// When a start or end time is present, it can cancel the change through
						// the two diffMs checks below. A time that fails to parse leaves that side
						// unchecked.
						Date coreStart = null;
						Date coreFinish = null;

						if(typeCursor.getCount() > 0) {
							
							typeCursor.moveToFirst();
							
							jobToUse.setJobNotes(typeCursor.getString("description"));
							
							try {
								coreStart = dateFormat.parse(typeCursor.getString(typeCursor.getColumnIndex("startDateTime")));
							} catch (ParseException e) {
								coreStart = null;
							}

							try {
								coreFinish = dateFormat.parse(typeCursor.getString(typeCursor.getColumnIndex("endDateTime")));
							} catch (ParseException e) {
								coreFinish = null;
							}

							
						}
						
						typeCursor.close();
						
						if(coreStart != null) {
							
							if(AlmezoDateTime.diffMs(coreStart, new Date()) > 0) {
								
								outcomes.close();
								return;
																		
							}							
							
						}
						
						if(coreFinish != null) {
							
							if(AlmezoDateTime.diffMs(new Date(), coreFinish) > 0) {
								
								outcomes.close();
								return;
																		
							}							
							
						}
						
						// Each rule-driven job gets a newly generated external id.
						jobToUse.setExternalID(MessageGenerator.generateExternalID());
						
						SharedInstance.clearPendingMessageQueue();					

						// An active clocked-in job is changed. Otherwise the worker is clocked in
						// to the new job.
						if(SharedInstance.isClockedIn() && targetJob.isActive()) {
							
							SharedInstance.systemChangeToJob(jobToUse, rule);
																					
						} else {
							
							SharedInstance.systemClockInToJob(jobToUse, rule);
														
						}
						
						SharedInstance.broadcastMessageCall("refreshMainView");
						
					} else if(!isChecker && outcomeType.equals("break")) {
						
						// pause for break is not handled here
						
					} else if(!isChecker && outcomeType.equals("resume")) {
						
						// resume from break is not handled here
						
					} else if(!isChecker && outcomeType.equals("note")) {

						// A note is queued only while the target job is active.
						if(targetJob.isActive()) {
						
							MessageGenerator.addToMessageQueue(MessageGenerator.generateJobNote(additionalData));
							
						}
						
					}
					
					outcomes.moveToNext();

				}
				
			}	

		}	
		
		outcomes.close();
	
		// The fired flag is kept per device id, so a checker's firing is tracked apart from the
		// main user's.
		if(!rule.trigger.equals("breaktooshort") || !rule.lockPhone) {
						
			rule.setHasFired(true, userContext.getDeviceId());
					
		}
		
	}	

	
	/**
	 * Runs every fence of the three kinds through checkRulesForGeofence for one position fix.
	 */
	public void processLocation(PositionData positionData) {

		ArrayList<GeofenceObject> geoSnapshot = new ArrayList<GeofenceObject>();
		
		// The list reference is kept so the commit below can tell whether a reload replaced
		// geofences meanwhile.
		ArrayList<GeofenceObject> liveGeofences = this.geofences;
		
		synchronized(liveGeofences) {			
			// The clone is shallow. checkRulesForGeofence updates the same fence objects the live
			// lists hold, so the copies only guard iteration against list swaps.
			geoSnapshot = (ArrayList<GeofenceObject>) liveGeofences.clone();			
		}
		
		ArrayList<JobGeofence> jogeoSnapshot = new ArrayList<JobGeofence>();
		
		synchronized(this.jobGeofences) {			
			jogeoSnapshot = (ArrayList<JobGeofence>) this.jobGeofences.clone();
		}
		
		ArrayList<JobTypeGeofence> jtgeoSnapshot = new ArrayList<JobTypeGeofence>();
		
		synchronized(this.jobTypeGeofences) {			
			jtgeoSnapshot = (ArrayList<JobTypeGeofence>) this.jobTypeGeofences.clone();
		}
		
		
		for(int z=0; z<geoSnapshot.size(); z++) {
			
			// Speed is passed separately from the position, for the speed rules.
			geoSnapshot.set(z, this.checkRulesForGeofence(geoSnapshot.get(z), positionData.getSpeed(), positionData));  // go through each geofence obj, and process rules
						
		}

		
		for(int z=0; z<jogeoSnapshot.size(); z++) {
			
			jogeoSnapshot.set(z, (JobGeofence)this.checkRulesForGeofence(jogeoSnapshot.get(z), positionData.getSpeed(), positionData));  // go through each geofence obj, and process rules
			
		}

		for(int z=0; z<jtgeoSnapshot.size(); z++) {
			
			jtgeoSnapshot.set(z, (JobTypeGeofence)this.checkRulesForGeofence(jtgeoSnapshot.get(z), positionData.getSpeed(), positionData));  // go through each geofence obj, and process rules
			
		}
		
						
		LockManager.obtainWriteLock(LockManager.LockType.RULELOCK);
		try {
			
			// Commit new geofence state changes to memory, unless the fences were reloaded meanwhile.
			
			if(this.geofences == liveGeofences) {
				// setGeofences clones the list again, so the stored list is not the working copy.
				this.setGeofences(geoSnapshot);
			}
			
		} finally {
			LockManager.releaseWriteLock(LockManager.LockType.RULELOCK);
		}
											
	}
		
	/**
	 * Compares the new containment with the fence's stored side, then checks each attached rule by
	 * trigger. A matching rule fires at once, on speed, or after a dwell. The new side and fired
	 * flag are then stored on the fence, which is returned.
	 */
	private GeofenceObject checkRulesForGeofence(GeofenceObject geoObject, float speed, PositionData positionData) {
			
		GeofenceObject target = geoObject;

		boolean isInsideFence = isWithinGeofenceWithCoordinates(target, positionData);

		boolean hasFired = target.hasFired();	
		boolean currentInsideFence = target.isInsideFence();
		
		Log.v("GPSHandler - ", "Geofence " + target.getoID() + " check! We are " + (isInsideFence?"within":"outside") + " of this geofence, and we were " + (target.isInsideFence()?"inside":"outside"));

		// The two-argument setter is used only for this first-time stamp. fakeDwell below reads
		// getTimeStateChangeWasInit and blocks exit triggers while it is true.
		if(target.getTimeStateChanged() == null) {
			
			target.setTimeStateChanged(new Date(), true);
			
		}
		
		// has state changed?

		if(currentInsideFence != isInsideFence) {
			
			target.setTimeStateChanged(new Date());
			
			// Crossing the fence resets the fired flag, so the next enter or exit can fire again.
			hasFired = false; // state has changed, so the 'hasFired' flag is reset
						
		}

		// can dwell state be triggered?
		
		boolean dwellFlag = target.canTriggerDwellStateChange();
		
		boolean fakeDwell = target.getTimeStateChangeWasInit();
		
		Job currentJob = SharedInstance.getCurrentJob();
		
		for (Object object : target.getRules()) {

			if(!(object instanceof RuleContextObject)) {
				
				continue;
				
			}
						
			RuleContextObject rObj = (RuleContextObject)object;
			
			// Rules missing from the main list are skipped, for example after a rule refresh
			// dropped them.
			RuleContext context = this.ruleContextForRuleID(rObj.ruleID);
					
			if(context == null) {
				
				// null data structures will break this function. skip over this rule
				continue;
				
			}
			
			String jobID = rObj.getJobID();
			
			// enter, exit, enterexit and inside rules are always considered. Other triggers run
			// only when the rule has no job id or its job id equals the current job's id, and that
			// check needs currentJob to be non-null.
			if(context.trigger.equals("enter") || context.trigger.equals("exit") || context.trigger.equals("enterexit") || context.trigger.equals("inside") || jobID == null || jobID.equals(currentJob.getId())) {
				
				boolean conditionMatched = false;
				boolean stationaryDwell = false; // dwell measured by time stationary
				boolean stateDwell = false; // dwell measured by time since state change
				boolean markFired = false;
				boolean speedApplies = false;
							
				if(context.trigger.equals("enter")) {
					
					if(isInsideFence && dwellFlag) {
						
						conditionMatched = true;
						stationaryDwell = true;
						markFired = true;
						speedApplies = true;
						
					}
					
				} else if(context.trigger.equals("exit")) {
					
					if(!isInsideFence && !fakeDwell && dwellFlag) {

						conditionMatched = true;
						stationaryDwell = true;
						markFired = true;
						speedApplies = true;

					}
					
				} else if(context.trigger.equals("enterexit")) {
					
					// this flag is just a combination of the two exit and entry flags
					if((isInsideFence && dwellFlag) || (!isInsideFence && !fakeDwell && dwellFlag)) {
					
						conditionMatched = true;
						stationaryDwell = true;
						markFired = true;
						speedApplies = true;
						
					}
					
				} else if(context.trigger.equals("inside")) {
					
					// Entering the fence uses only stationary dwell. Staying inside also allows
					// state dwell. Neither sets markFired.
					if(!currentInsideFence && isInsideFence) {
											
						conditionMatched = true;
						stationaryDwell = true;
						speedApplies = true;
					
					} else if(currentInsideFence && isInsideFence) {
					
						conditionMatched = true;
						stationaryDwell = true;
						stateDwell = true;
						speedApplies = true;

					}
					
				} else if(context.trigger.equals("outside")) {
					
					if(!currentInsideFence && !isInsideFence) {
					
						conditionMatched = true;
						stationaryDwell = true;
						stateDwell = true;
						speedApplies = true;

					}
					
				} else if(context.trigger.equals("stopped")) { 
					
					// A stopped rule fires whenever the position is now inside, whatever the
					// previous side. It does not use the speed check.
					if(currentInsideFence && isInsideFence) {
						
						conditionMatched = true;
						stationaryDwell = true;
						
					} else if(!currentInsideFence && isInsideFence) {
						
						conditionMatched = true;
						stationaryDwell = true;
						
					}
					
				} else if(context.trigger.equals("workerzerotime")) {
			
					// need to check day as well as time
					Date currentTime = new Date();
					
					SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE", Locale.ENGLISH);
					String day = sdfDay.format(currentTime).substring(0, 3).toLowerCase();
					
					Date startDate = context.getStartTime(day);
					Date endDate = context.getEndTime(day);
																											
					// Fires once while inside, for a rule not yet fired, whose day has both times
					// set, when Tools.dayTimeWithinFrame reports the current time outside that
					// frame. No dwell applies to it.
					if(!context.hasFired() && isInsideFence && startDate != null && endDate != null && !Tools.dayTimeWithinFrame(startDate, endDate, day)) {
						
						conditionMatched = true;
					
					}
					
				} 
				
				if(conditionMatched) {
					
					// A matched speed rule fires on every fix where the scaled speed exceeds
					// maxSpeed, with no fire-time throttling. It never reaches the dwell branches
					// below.
					if(speedApplies && context.maxSpeed != 0) {
						
						// this is a speed rule. check speed against geozone. 
						
						if(100.0f * speed > context.maxSpeed) {
							
							this.fireRule(context, rObj, positionData);
							
						}
						
					} else if((!stationaryDwell && !stateDwell) || context.minSecs == 0) {
						
						// just fire rule
						
						if(markFired) {
							hasFired = true;
						}
						
						this.fireRule(context, rObj, positionData);
						
					} else if(stationaryDwell && stationaryFor() >= context.minSecs) {
						
						// stationary long enough - fire unless fired within the dwell period
						
						if(target.getFireTime() == null || (target.getFireTime() != null && Math.abs(AlmezoDateTime.timeIntervalSinceNow(target.getFireTime())) >= context.minSecs)) {
							
							target.setFireTime(new Date());
							this.fireRule(context, rObj, positionData);
							
						}
						
					} else if(stateDwell && (target.getTimeStateChanged() == null || Math.abs(AlmezoDateTime.timeIntervalSinceNow(target.getTimeStateChanged())) >= context.minSecs) && (target.getFireTime() == null || (target.getFireTime() != null && Math.abs(AlmezoDateTime.timeIntervalSinceNow(target.getFireTime())) >= context.minSecs))) {
						
						// in the same state long enough, and not fired within the dwell period
						
						target.setFireTime(new Date());
						this.fireRule(context, rObj, positionData);
						
					}
					
				}
				
			}		
				
		}
		
		// The side and the fired flag are written back only after all rules are checked, so every
		// rule in this pass sees the previous side.
		target.setInsideFence(isInsideFence); // this has been queried/recalculated in this session	
		
		target.setFired(hasFired);
			
	 	return target;
	 	
	}
		
 
	public ArrayList<RuleContext> getRules() {
		// Returns the live main-user list, not a copy.
		return rules;
	}


	public void setRules(ArrayList<RuleContext> rules) {
		this.rules = rules;
	}


	public ArrayList<GeofenceObject> getGeofences() {
		return geofences;
	}

	
	
	/**
	 * The list is copied, so later changes to the caller's list do not reach geofences. The fence
	 * objects themselves are shared.
	 */
	public void setGeofences(ArrayList<GeofenceObject> geofences) {
		
		// shallow copy of the list
		
		this.geofences = (ArrayList<GeofenceObject>) geofences.clone();
		
	}


	public boolean isInitialized() {
		return isInitialized;
	}



	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	
	/**
	 * The result is compared with each rule's minSecs in checkRulesForGeofence. With no start time
	 * it returns 0.
	 */
	public long stationaryFor() {
		
		if(this.stationaryStartTime != null) {

			return AlmezoDateTime.timeIntervalSinceNow(this.stationaryStartTime);

		}
		
		return 0;		
		
	}


	public Date getStationaryStartTime() {
		return stationaryStartTime;
	}

	public void setStationaryStartTime(Date stationaryStartTime) {	
		this.stationaryStartTime = stationaryStartTime;
	}

	
	public boolean isDisplayStatusMessage() {
		return displayStatusMessage;
	}


	public void setDisplayStatusMessage(boolean displayStatusMessage) {
		this.displayStatusMessage = displayStatusMessage;
	}


	public boolean isConnectionTimerActive() {
		return connectionTimerActive;
	}

	public void setConnectionTimerActive(boolean connectionTimerActive) {
		this.connectionTimerActive = connectionTimerActive;
		
	}
	
	/**
	 * Collects every context object, across all three fence lists, whose ruleID equals the rule's.
	 * Entries that are not RuleContextObject instances are skipped, and the lists are read without
	 * taking a lock.
	 */
	public ArrayList<RuleContextObject> getRuleContextObjects(RuleContext rule) {
		
		ArrayList<RuleContextObject> returnval = new ArrayList<RuleContextObject>();
		
		ArrayList<GeofenceObject> superSet = new ArrayList<GeofenceObject>();
		
		superSet.addAll(this.geofences);
		superSet.addAll(this.jobGeofences);
		superSet.addAll(this.jobTypeGeofences);
		
		Iterator<GeofenceObject> iterator = superSet.iterator();
		
		while(iterator.hasNext()) {
			
			GeofenceObject fence = iterator.next();
			
			for(Object obj : fence.getRules()) {
				
				if(obj instanceof RuleContextObject) {
					
					RuleContextObject ruleObj = (RuleContextObject)obj;
					
					if(ruleObj.ruleID != null && ruleObj.ruleID.equals(rule.ruleID)) {
						
						returnval.add(ruleObj);
						
					}
					
				}
				
			}
			
		}
		
		return returnval;
		
	}

}
