/*
 * Keeps one process-wide helper and a static SQLiteDatabase handle for almezo.db, opened by path
 * rather than through SQLiteOpenHelper's own create step. getInstance builds the helper once and
 * opens the file directly. If that leaves no handle, it tries getWritableDatabase and then a
 * second direct open. getDatabase and createTables use that shared handle, and close clears both
 * statics so the next getInstance starts over. onUpgrade moves an existing schema forward one
 * numbered step at a time, from the version it is given up to the last case. Those steps add
 * tables and columns, rewrite stored timestamp text into one sortable form and replace stored
 * passwords with hashed values.
 */
package com.almezo.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.almezo.app.R;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

//the singleton.  access this class ONLY through getInstance, because only that call will ensure we do not get a un-open DB.
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The one shared helper. getInstance fills it on first use, and close sets it back to null,
	 * which makes the next getInstance build and open a new helper.
	 */
	private static DatabaseHelper databaseHelper;
    /**
     * Kept from construction. openDataBase reads its application data directory to build the file
     * path, and getMyContext hands it back.
     */
    private final Context myContext;
    /**
     * Static, so every helper instance and every caller of getDatabase sees the same handle.
     * openDataBase and getInstance assign it, and close closes and clears it. It stays null when
     * every open attempt failed.
     */
    private static SQLiteDatabase myDataBase;

    //constructor.  includes DB version.  If you make a database change, just add a case to onUpgrade with the current version and the SQL statements needed to update.
    DatabaseHelper(Context context) {
    		// Registers the name almezo.db with SQLiteOpenHelper at version 1 with no cursor
    		// factory. The getWritableDatabase fallback in getInstance goes through this
    		// registration, while openDataBase reaches the same file name under the app's
    		// databases folder by an explicit path.
    		super(context, "almezo.db", null, 1);
        this.myContext = context;
    }
    
    //singleton interface
    public static DatabaseHelper getInstance(Context context) {
    		// Returns the existing helper without checking whether its database is still open.
    		// Only close resets the singleton, so a helper whose handle failed to open is handed
    		// out again unchanged.
    		if (databaseHelper != null)
    			return databaseHelper;
    		// The constructor has no access modifier, so code outside this package reaches a
    		// helper only through here. The direct open runs at once and sets the static handle.
    		databaseHelper = new DatabaseHelper(context);
    		databaseHelper.openDataBase();
    		// Reached only when the direct open left no handle. getWritableDatabase is tried next,
    		// and any exception it throws is printed and ignored, leaving the handle null.
    		if (myDataBase == null) {
    			try {
    				myDataBase = databaseHelper.getWritableDatabase();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// If this second direct open succeeds, it replaces the handle obtained from
    			// getWritableDatabase. If it throws, that handle, or null, remains. The helper is
    			// returned either way, so callers have to check getDatabase for null.
    			databaseHelper.openDataBase();	//create raw DB instead.
    		}
    		return databaseHelper;
    }
    
    //returns the raw database opened by openDataBase.
    public SQLiteDatabase getDatabase() {
    		// Returns the static handle, not one managed by SQLiteOpenHelper. It is null before
    		// getInstance, after close, or when every open attempt failed.
    		return myDataBase;
    }
    
    
    //open existing database.  If it fails, we create a new db.  don't touch it tho.
    private boolean openDataBase() throws SQLException {
    		boolean exists = false;
        // Opening by explicit path bypasses SQLiteOpenHelper's version handling, so neither
        // onCreate nor onUpgrade is triggered from here. The file name has to stay equal to the
        // one passed to super in the constructor, or the two open routes would reach different
        // files.
        String myPath = myContext.getApplicationInfo().dataDir + "/databases/" + "almezo.db";
        try {
        		// openOrCreateDatabase creates an empty file when none exists, so a missing file
        		// is not a failure by itself. A SQLiteException is printed and leaves myDataBase
        		// holding whatever it held before.
        		myDataBase = SQLiteDatabase.openOrCreateDatabase(myPath, null);
        } catch (SQLiteException e) {
        		e.printStackTrace();
        }
        // The result is true whenever any handle is held, including one kept from an earlier open
        // when this attempt threw.
        if (myDataBase != null)
        		exists = true;

        return exists;
	    }

    public void createTables() throws SQLException {
    		// Works on the static handle, so getInstance must already have produced a non-null
    		// database. SchemaCreator receives that handle when it is built.
    		SchemaCreator sc = new SchemaCreator(myDataBase);
    		try {
	    		// createListTable runs before insertInitialValues. A SQLiteException from either
	    		// is printed and swallowed, so one thrown by createListTable also skips
	    		// insertInitialValues; other exception types still propagate to the caller.
	    		sc.createListTable();
	    		sc.insertInitialValues();
    		} catch (SQLiteException e) {
    			e.printStackTrace();
    		}
    }

    @Override
    public synchronized void close() {
    		// synchronized on this helper. When no handle is held the statics are left alone, but
    		// super.close still runs in both branches.
    		if(myDataBase != null) {
    			myDataBase.close();
    			myDataBase = null;
    			databaseHelper = null;	//if we close, we null.  next time we'll re-open a fresh one.
    		}
    		// Lets SQLiteOpenHelper close any database it opened itself through
    		// getWritableDatabase. That object may be the same one just closed above or a separate
    		// one.
    		super.close();
    }

	public Context getMyContext() {
		return myContext;
	}

	/**
	 * SQLiteOpenHelper calls this from getWritableDatabase when the file reports schema version 0.
	 * It creates nothing, so tables come only from createTables or from the steps in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//						DO NOT USE THIS
		//the raw DB is opened directly, not through getWritableDatabase.
	}
	//steps through each schema version starting at oldVersion until no case matches.
	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Loop guard. Each pass runs the case for the current oldVersion and then adds one.
		// Starting at 5, cases 5, 6 and onward run through 112 in order; at 113 the default case
		// sets this flag and the loop ends. newVersion is never read, so the highest case decides
		// how far an upgrade goes.
		Boolean updateDone = false;
		while (updateDone == false) {
			// Every case ends with break, so exactly one step runs per pass. Later steps rely on
			// earlier ones: case 28 alters pendingInsertEventSet, which only exists once case 27
			// has run. New steps belong at the end as case 113 and onward, ahead of default.
			switch (oldVersion) {
				case 0:
					db.execSQL("ALTER TABLE GeofenceState ADD COLUMN timeStateChanged nvarchar");
					// Each case ends by writing the next number into ProductVersion, the same
					// value oldVersion holds on the following pass, so the stored number follows
					// the last step completed.
					db.execSQL("UPDATE ProductVersion set version = 1");
					break;
				case 1:
					// The loop below is bounded by the literal 8, the array length, so adding a
					// statement here means changing both.
					String[] sql = new String[8];
					sql[0] = "ALTER TABLE ConfigTable ADD COLUMN monFriAutoStart nvarchar";
					sql[1] = "ALTER TABLE ConfigTable ADD COLUMN monFriAutoEnd nvarchar";
					sql[2] = "ALTER TABLE ConfigTable ADD COLUMN satAutoStart nvarchar";
					sql[3] = "ALTER TABLE ConfigTable ADD COLUMN satAutoEnd nvarchar";
					sql[4] = "ALTER TABLE ConfigTable ADD COLUMN sunAutoStart nvarchar";
					sql[5] = "ALTER TABLE ConfigTable ADD COLUMN sunAutoEnd nvarchar";
					// trackingType gets its DEFAULT of 1 in Settings rows already present, because
					// SQLite applies a new column's default to existing rows.
					// trackingEnabledByUser has no default and reads NULL in those rows.
					sql[6] = "ALTER TABLE Settings ADD COLUMN trackingType integer default 1";
					sql[7] = "ALTER TABLE Settings ADD COLUMN trackingEnabledByUser integer";
					for (int i=0; i<8; i++) {
						db.execSQL(sql[i]);
					}
					db.execSQL("UPDATE ProductVersion set version = 2");
					break;
				case 2:
					sql = new String[4];
					sql[0] = "ALTER TABLE ConfigTable ADD COLUMN securityConfCode nvarchar default ''"; 
					sql[1] = "ALTER TABLE ConfigTable ADD COLUMN securityConfCodeReq integer default 0"; 
					sql[2] = "ALTER TABLE ConfigTable ADD COLUMN securityConfFreq integer default 0"; 
					sql[3] = "ALTER TABLE ConfigTable ADD COLUMN securityConfResponseTime integer default 0"; 
					for (int i=0; i<4; i++) {
						db.execSQL(sql[i]);
					}
					db.execSQL("UPDATE ProductVersion set version = 3");
					break;
				case 3:
					// Sized 100 while only slots 0 to 3 are filled. The loop below skips null
					// slots, so statements can go into free slots without touching the bound.
					sql = new String[100];
					sql[0] = "ALTER TABLE ConfigTable ADD COLUMN maxContinuousMinutes integer default 0"; 
					sql[1] = "ALTER TABLE ConfigTable ADD COLUMN maxMinutesPerWeek integer default 0"; 
					sql[2] = "ALTER TABLE ConfigTable ADD COLUMN maxMinutesWarningMinutes integer default 0";
					sql[3] = "ALTER TABLE SavedState ADD COLUMN breakLastEndTime nvarchar"; 
					for (int i=0; i<100; i++) {
						if (sql[i] != null)
							db.execSQL(sql[i]);
					}
					db.execSQL("UPDATE ProductVersion set version = 4");
					break;
				case 4:
					sql = new String[2];
					sql[0] = "ALTER TABLE LBSControlTable ADD COLUMN updateSignoff integer default 1";
					sql[1] = "ALTER TABLE ConfigTable ADD COLUMN enableTimesheetSignoff integer default 0";
					for (int i=0; i<2; i++) {
						db.execSQL(sql[i]);
					}
					db.execSQL("UPDATE ProductVersion set version = 5");
					break;
				case 5:
					sql = new String[100];
					// Slot 99 is filled first in the source, but the loop runs by index, so this
					// ALTER runs last, after slots 0 to 24.
					sql[99] = "ALTER TABLE SavedState ADD COLUMN clockedIn integer";
					sql[0] = "ALTER TABLE ConfigTable ADD COLUMN preventMultipleStartedJobs integer";
					sql[1] = "ALTER TABLE JobTypeGeofenceTable ADD COLUMN jobTypeID nvarchar";
					sql[2] = "ALTER TABLE MessageQueue ADD COLUMN timeStamp nvarchar";
					// settings and Settings name the same table here, since SQLite matches table
					// names without regard to case.
					sql[3] = "ALTER TABLE settings ADD COLUMN cannedNotesGroupResourceID nvarchar";
					sql[4] = "ALTER TABLE settings ADD COLUMN jobList integer";
					sql[5] = "ALTER TABLE settings ADD COLUMN purgeJobsInterval nvarchar";

					
					// Slots 6 to 20 create job, customer and note tables. CREATE TABLE throws if
					// the table already exists, and that exception leaves onUpgrade before the
					// version is bumped.
					sql[6] = "CREATE TABLE CannedNotes (chargeOutRate float, groupID nvarchar, orderIndex integer, resourceID nvarchar, rtDescription nvarchar, taxRate float)";
					sql[7] = "CREATE TABLE CustomerAttributeTable (customerID nvarchar, attribName nvarchar, orderIndex integer, required integer, typeID nvarchar, attribValue nvarchar)";
					sql[8] = "CREATE TABLE CustomerTable (ctDescription nvarchar, customerName nvarchar, pk nvarchar, customerType nvarchar)";
					sql[9] = "CREATE TABLE JobAttributeTable (jobID nvarchar, attributeName nvarchar, orderIndex integer, required integer, typeID nvarchar, attributeValue nvarchar)";
					sql[10] = "CREATE TABLE JobAttributeValues (jobID nvarchar, attributeName nvarchar, attributeValue nvarchar)";
					sql[11] = "CREATE TABLE JobContactTable (homeNumber nvarchar, jctDescription nvarchar, jobID nvarchar, mobileNumber nvarchar, contactName nvarchar, pagerNumber nvarchar, phoneNumber nvarchar, contactType nvarchar, workNumber nvarchar)";
					sql[12] = "CREATE TABLE JobGeofencePointsTable (geoLat float, geoLong float, geoFK integer,jobID nvarchar)";
					sql[13] = "CREATE TABLE JobGeofenceRulesTable (geoFK integer, jobID nvarchar, oid nvarchar)";
					sql[14] = "CREATE TABLE JobGeofenceTable (geoPK integer primary key autoincrement, geoID nvarchar, jobID nvarchar, radiusMetres float, geofenceType nvarchar)";
					sql[15] = "CREATE TABLE JobLocationTable (accessPoint nvarchar, address1 nvarchar, address2 nvarchar, address3 nvarchar, address4 nvarchar, coordinate nvarchar, jltDescription nvarchar, jobID nvarchar, locationName nvarchar, navigationHint nvarchar, postCode nvarchar, locationType nvarchar)";
					sql[16] = "CREATE TABLE JobNoteTable (jobID nvarchar, note nvarchar, timestamp nvarchar)";
					sql[17] = "CREATE TABLE JobResourceTable (jobID nvarchar, quantity float, resourceID nvarchar, description nvarchar, chargeOutRate float, taxRate float)";
					// jobPK is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert
					// and never reuses a value. whenBecameOldJob is the column that case 9 later
					// fills from history.
					sql[18] = "CREATE TABLE JobTable (jobPK integer primary key autoincrement, jobID nvarchar, alertEnd integer, alertStart integer, allowCommitChange integer, attachment nvarchar, commitmentEnd nvarchar, commitmentStart nvarchar, customerPK nvarchar, customerReference nvarchar, externalAlternateID nvarchar, externalArea nvarchar, externalID nvarchar, jobCost float, jobDetailsTitle nvarchar, jobNotes nvarchar, jobResource nvarchar, jobResourceQty float, jobStatus integer, jobType nvarchar, jobTypeID nvarchar, priority integer, receivedTimestamp nvarchar, signatureRequired integer, warnEarlyCommitStart integer, warnMinutesBeforeCommitEnd integer, warnMinutesBeforeCommitStart integer,whenBecameOldJob nvarchar)";
					sql[19] = "CREATE TABLE VoiceNoteLookup (jobID nvarchar, timestamp nvarchar, voiceNoteName nvarchar, voiceNotePath nvarchar)";
					sql[20] = "CREATE TABLE JobPaymentTable (jobID nvarchar, paymentAmount float, paymentType nvarchar)";
					sql[21] = "ALTER TABLE ConfigTable ADD COLUMN retryCount2 nvarchar";
					sql[22] = "UPDATE ConfigTable SET retryCount2 = retryCout2";
					sql[23] = "ALTER TABLE JobTypeTable ADD COLUMN jobTypeID nvarchar";
					// Seeds the new jobTypeID column from jobID, so job type rows already present
					// are not left with NULL in it.
					sql[24] = "UPDATE JobTypeTable SET jobTypeID = jobID";
					
					for (int i=0; i<100; i++) {
						// Skips the unused null slots and any slot holding an empty string.
						if(sql[i] != null && !sql[i].equals(""))
							db.execSQL(sql[i]);
					}
					db.execSQL("UPDATE ProductVersion set version = 6");
					break;	
							
				case 6:
					db.execSQL("UPDATE ProductVersion set version = 7");
					break;
				case 7: //converts stored timestamps to yyyy-MM-dd HH:mm:ss
					//Updating MessageQueue table
					SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String query = null;
					// Matches the text that Date.toString produces: English weekday and month
					// names, day, time, zone name and year. Locale.US keeps those names parseable
					// on devices set to other languages.
					SimpleDateFormat orderedDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
					// Rows are read through SharedInstance.getDb(), while every UPDATE in this
					// case goes through the db passed to onUpgrade.
					Cursor messageQueueCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM MessageQueue", null));
					messageQueueCursor.moveToFirst();
					// The count test covers an empty table, where moveToFirst finds no row.
					// Otherwise the loop visits each row once and stops after the last.
					while(messageQueueCursor.getCount() > 0 && !messageQueueCursor.isAfterLast()) {
						int messagePK = messageQueueCursor.getInt(messageQueueCursor.getColumnIndex("messagePK"));
						
						String sendTime = messageQueueCursor.getString(messageQueueCursor.getColumnIndex("sendTime"));
						String sTime = null;
						try {
							// Any failure leaves sTime null, whether the column is null or the
							// text is already in another form, and that column is then left as it
							// was.
							sTime = localDateFormat.format(orderedDateFormat.parse(sendTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						String timeStamp = messageQueueCursor.getString(messageQueueCursor.getColumnIndex("timeStamp"));
						String ts = null;
						try {
							ts = localDateFormat.format(orderedDateFormat.parse(timeStamp));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						// Collects only the columns that converted, so a row with one unreadable
						// value still has its other value rewritten.
						ArrayList<String> setClauseItems = new ArrayList();
						if(sTime != null) {
							setClauseItems.add("sendTime = '" + sTime + "'");
						}
						if(ts != null) {
							setClauseItems.add("timeStamp = '" + ts + "'");
						}
						// Example: with both values parsed for messagePK 7, the statement is
						// UPDATE MessageQueue SET sendTime = '<converted>', timeStamp =
						// '<converted>' WHERE messagePK = 7. With neither parsed, no statement
						// runs for that row.
						if(setClauseItems.size() > 0) {
							query = "UPDATE MessageQueue SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							// messagePK is read as an int, so the key goes into the WHERE clause
							// unquoted.
							query += " WHERE messagePK = " + messagePK;
							db.execSQL(query);	
						}
						messageQueueCursor.moveToNext();
					}
					//Updating JobTypeTable
					query = null;
					// Same read, convert and update pattern as for MessageQueue, here applied to
					// the startDateTime and endDateTime columns of JobTypeTable.
					Cursor jobTypeCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeTable", null));
					jobTypeCursor.moveToFirst();
					while(jobTypeCursor.getCount() > 0 && !jobTypeCursor.isAfterLast()) {
						String jobTypeID = jobTypeCursor.getString(jobTypeCursor.getColumnIndex("jobTypeID"));
						
						String startDateTime = jobTypeCursor.getString(jobTypeCursor.getColumnIndex("startDateTime"));
						String start = null;
						try {
							start = localDateFormat.format(orderedDateFormat.parse(startDateTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						String endDateTime = jobTypeCursor.getString(jobTypeCursor.getColumnIndex("endDateTime"));
						String end = null;
						try {
							end = localDateFormat.format(orderedDateFormat.parse(endDateTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(start != null) {
							setClauseItems.add("startDateTime = '" + start + "'");
						}
						if(end != null) {
							setClauseItems.add("endDateTime = '" + end + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE JobTypeTable SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							// jobTypeID is text, so it is placed inside single quotes. It is the
							// column that case 5 filled from jobID.
							query += " WHERE jobTypeID = '" + jobTypeID + "'";
							db.execSQL(query);	
						}
						jobTypeCursor.moveToNext();
					}
					
					//Updating GeofenceState table
					query = null;
					// Only fireTime is converted here, and rows are matched on the integer geoID.
					Cursor geofenceStateCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM GeofenceState", null));
					geofenceStateCursor.moveToFirst();
					while(geofenceStateCursor.getCount() > 0 && !geofenceStateCursor.isAfterLast()) {
						int geoID = geofenceStateCursor.getInt(geofenceStateCursor.getColumnIndex("geoID"));
						
						String fireTime = geofenceStateCursor.getString(geofenceStateCursor.getColumnIndex("fireTime"));
						String ft = null;
						try {
							ft = localDateFormat.format(orderedDateFormat.parse(fireTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(ft != null) {
							setClauseItems.add("fireTime = '" + ft + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE GeofenceState SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							query += " WHERE geoID = " + geoID;
							db.execSQL(query);	
						}
						geofenceStateCursor.moveToNext();
					}
					
					//Updating SavedState table
					SimpleDateFormat orederedDateWithoutDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
					query = null;
					Cursor savedStateCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM SavedState", null));
					savedStateCursor.moveToFirst();
					while(savedStateCursor.getCount() > 0 && !savedStateCursor.isAfterLast()) {
						String stationaryStartTime = savedStateCursor.getString(savedStateCursor.getColumnIndex("stationaryStartTime"));
						String sst = null;
						try {
							sst = localDateFormat.format(orederedDateWithoutDay.parse(stationaryStartTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(sst != null) {
							setClauseItems.add("stationaryStartTime = '" + sst + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE SavedState SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							db.execSQL(query);	
						}
						savedStateCursor.moveToNext();
					}
					
					//Updating MessageHistory table
					query = null;
					// Converts the lower-case timestamp column of MessageHistory, matched on the
					// integer messagePK.
					Cursor messageHistoryCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM MessageHistory", null));
					messageHistoryCursor.moveToFirst();
					while(messageHistoryCursor.getCount() > 0 && !messageHistoryCursor.isAfterLast()) {
						int messagePK = messageHistoryCursor.getInt(messageHistoryCursor.getColumnIndex("messagePK"));
						
						String timestamp = messageHistoryCursor.getString(messageHistoryCursor.getColumnIndex("timestamp"));
						String ts = null;
						try {
							ts = localDateFormat.format(orderedDateFormat.parse(timestamp));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(ts != null) {
							setClauseItems.add("timestamp = '" + ts + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE MessageHistory SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							query += " WHERE messagePK = " + messagePK;
							db.execSQL(query);	
						}
						messageHistoryCursor.moveToNext();
					}
					
					//Updating BreadCrumbs table
					query = null;
					// The table is read as breadCrumbs and each row is matched on its integer
					// crumbPK.
					Cursor breadCrumbsCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM breadCrumbs", null));
					breadCrumbsCursor.moveToFirst();
					while(breadCrumbsCursor.getCount() > 0 && !breadCrumbsCursor.isAfterLast()) {
						int crumbPK = breadCrumbsCursor.getInt(breadCrumbsCursor.getColumnIndex("crumbPK"));
						
						String timestamp = breadCrumbsCursor.getString(breadCrumbsCursor.getColumnIndex("timestamp"));
						String ts = null;
						try {
							ts = localDateFormat.format(orderedDateFormat.parse(timestamp));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(ts != null) {
							setClauseItems.add("timestamp = '" + ts + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE breadCrumbs SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							query += " WHERE crumbPK = " + crumbPK;
							db.execSQL(query);	
						}
						breadCrumbsCursor.moveToNext();
					}
					
					//Updating RuleRosterTable
					query = null;
					// Rule roster rows carry start and end values like JobTypeTable, but are
					// matched on the integer oPK.
					Cursor ruleRosterCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM RuleRosterTable", null));
					ruleRosterCursor.moveToFirst();
					while(ruleRosterCursor.getCount() > 0 && !ruleRosterCursor.isAfterLast()) {
						int oPK = ruleRosterCursor.getInt(ruleRosterCursor.getColumnIndex("oPK"));
						
						String startDateTime = ruleRosterCursor.getString(ruleRosterCursor.getColumnIndex("startDateTime"));
						String start = null;
						try {
							start = localDateFormat.format(orderedDateFormat.parse(startDateTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						String endDateTime = ruleRosterCursor.getString(ruleRosterCursor.getColumnIndex("endDateTime"));
						String end = null;
						try {
							end = localDateFormat.format(orderedDateFormat.parse(endDateTime));
						} catch (Exception e) {
							// not a date we could deal with then!
						}

						ArrayList<String> setClauseItems = new ArrayList();
						if(start != null) {
							setClauseItems.add("startDateTime = '" + start + "'");
						}
						if(end != null) {
							setClauseItems.add("endDateTime = '" + end + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE RuleRosterTable SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							query += " WHERE oPK = " + oPK;
							db.execSQL(query);	
						}
						ruleRosterCursor.moveToNext();
					}

					//Updating VoiceNoteLookup
					query = null;
					// A separate pattern object for VoiceNoteLookup timestamps, also fixed to
					// Locale.US, with a single z for the zone name.
					SimpleDateFormat orederedDateWithGMT = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
					Cursor voiceNoteCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM VoiceNoteLookup", null));
					voiceNoteCursor.moveToFirst();
					while(voiceNoteCursor.getCount() > 0 && !voiceNoteCursor.isAfterLast()) {
						String jobID = voiceNoteCursor.getString(voiceNoteCursor.getColumnIndex("jobID"));
						
						String timestamp = voiceNoteCursor.getString(voiceNoteCursor.getColumnIndex("timestamp"));
						String ts = null;
						try {
							ts = localDateFormat.format(orederedDateWithGMT.parse(timestamp));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(ts != null) {
							setClauseItems.add("timestamp = '" + ts + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE VoiceNoteLookup SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							// jobID is text and is placed inside single quotes in the WHERE
							// clause.
							query += " WHERE jobID = '" + jobID + "'";
							db.execSQL(query);	
						}
						voiceNoteCursor.moveToNext();
					}

					//Updating history
					query = null;
					// history rows are matched on the integer historyPK. Case 9 later orders by
					// the timeStamp values converted here.
					Cursor historyCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM history", null));
					historyCursor.moveToFirst();
					while(historyCursor.getCount() > 0 && !historyCursor.isAfterLast()) {
						int historyPK = historyCursor.getInt(historyCursor.getColumnIndex("historyPK"));
						
						String timeStamp = historyCursor.getString(historyCursor.getColumnIndex("timeStamp"));
						String ts = null;
						try {
							ts = localDateFormat.format(orderedDateFormat.parse(timeStamp));
						} catch (Exception e) {
							// not a date we could deal with then!
						}
						
						ArrayList<String> setClauseItems = new ArrayList();
						if(ts != null) {
							setClauseItems.add("timeStamp = '" + ts + "'");
						}
						if(setClauseItems.size() > 0) {
							query = "UPDATE history SET ";							
							for(int i=0; i < setClauseItems.size(); i++) {
								if(i != 0) {
									query+= ", ";
								}
								query+= setClauseItems.get(i);
							}
							query += " WHERE historyPK = " + historyPK;
							db.execSQL(query);	
						}
						historyCursor.moveToNext();
					}
					
					// Written only after all eight tables have been walked. An exception thrown by
					// execSQL in any of them leaves onUpgrade before this point.
					db.execSQL("UPDATE ProductVersion set version = 8");
					break;
					
				case 8:
					
					// SafetyConfig starts empty. Case 23 later adds testModeStart and sensitivity
					// to it.
					db.execSQL("CREATE TABLE SafetyConfig (panicEnabled integer default 0, panicTriggered integer default 0, safetyPin nvarchar, contacts nvarchar, panicMessage nvarchar)");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN parentID nvarchar");					
					db.execSQL("UPDATE ProductVersion set version = 9");
					break;
				case 9:
					// Sets whenBecameOldJob, only where it is NULL, to the latest history
					// timeStamp for that job whose message is one of five localized status
					// strings. Those strings come from SharedInstance.currentContext and are
					// spliced into the SQL in quotes. Descending text order equals time order for
					// the yyyy-MM-dd HH:mm:ss values case 7 wrote. A job with no matching history
					// gets NULL from the subquery.
					db.execSQL("UPDATE JobTable SET whenBecameOldJob = (SELECT timeStamp FROM history WHERE JobTable.jobID = history.externalID AND historyMessage IN ('" + SharedInstance.currentContext.getString(R.string.Completed) + "', '" + SharedInstance.currentContext.getString(R.string.Cancelled) + "', '" + SharedInstance.currentContext.getString(R.string.Missed) + "', '" + SharedInstance.currentContext.getString(R.string.Rejected) + "', '" + SharedInstance.currentContext.getString(R.string.Recalled) + "') ORDER BY timeStamp DESC LIMIT 1) WHERE whenBecameOldJob IS NULL");
					// Copies every row of JobAttributesTable into JobAttributeTable, with
					// attributeID becoming typeID. attributeName, orderIndex and required stay
					// NULL in the copied rows.
					db.execSQL("INSERT INTO JobAttributeTable (jobID, typeID, attributeValue) SELECT jobID, attributeID, attributeValue FROM JobAttributesTable");
				    // Overwrites attributeValue with a non-null JobAttributeValues entry that has
				    // the same jobID and attributeName. The EXISTS test limits this to rows that
				    // have such an entry, so other rows keep their value rather than receiving
				    // NULL from an empty subquery.
				    db.execSQL("UPDATE JobAttributeTable SET attributeValue = (SELECT attributeValue FROM JobAttributeValues WHERE JobAttributeValues.JobID = JobAttributeTable.JobID AND JobAttributeValues.attributeName = JobAttributeTable.attributeName AND attributeValue IS NOT null) WHERE EXISTS (SELECT 1 FROM JobAttributeValues WHERE JobAttributeValues.JobID = JobAttributeTable.JobID AND JobAttributeValues.attributeName = JobAttributeTable.attributeName AND attributeValue IS NOT null)");
					// The two source tables are dropped only after both copy statements above have
					// run.
					db.execSQL("DROP TABLE JobAttributesTable");
					db.execSQL("DROP TABLE JobAttributeValues");
					// Turns the stored four-letter text 'null' into a real SQL NULL.
					db.execSQL("UPDATE AttributeTypeTable SET parentID = null WHERE parentID = 'null'");
					db.execSQL("UPDATE ProductVersion set version = 10");
					break;
				case 10:
					// Existing Settings rows get the text Bongo as their sound, and securityVibOn
					// starts at 0.
					db.execSQL("ALTER TABLE settings ADD COLUMN securitySound nvarchar default 'Bongo'");
					db.execSQL("ALTER TABLE settings ADD COLUMN securityVibOn integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 11");
					break;
				case 11:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN clockInPhotoLock integer default 0");
					db.execSQL("ALTER TABLE SavedState ADD COLUMN isTravelling integer");
					db.execSQL("ALTER TABLE SavedState ADD COLUMN travellingToId nvarchar");
					db.execSQL("ALTER TABLE SavedState ADD COLUMN travelHeadX integer");
					db.execSQL("ALTER TABLE SavedState ADD COLUMN travelHeadY integer");
					db.execSQL("UPDATE ProductVersion set version = 12");
					break;
				case 12:
					db.execSQL("ALTER TABLE JobTypeTable ADD COLUMN latLng nvarchar");
					db.execSQL("ALTER TABLE JobTypeTable ADD COLUMN address nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 13");
					break;
				case 13:
					db.execSQL("ALTER TABLE MessageQueue ADD COLUMN nextAttempt integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 14");
					break;
				case 14:
					// FixHistory gets an autoincrement key, with lat and lng stored as text beside
					// an integer timestampms.
					db.execSQL("CREATE TABLE FixHistory (fixPK integer primary key autoincrement, lat nvarchar, lng nvarchar, timestampms integer)");
					db.execSQL("UPDATE ProductVersion set version = 15");
					break;
				case 15:
					
					// historyPK here is integer primary key without AUTOINCREMENT, so SQLite may
					// hand out the number of a deleted highest row again.
					db.execSQL("CREATE TABLE TeamMemberHistory (historyPK integer primary key, deviceID nvarchar, historyType integer, timeStamp nvarchar, historyMessage nvarchar, externalID nvarchar)");
					// Three more tables are created after TeamMemberHistory, and existing Settings
					// rows get purgeAttachmentsInterval set to 3.
					db.execSQL("CREATE TABLE PendingAction (pendingPK integer primary key autoincrement, type nvarchar, action nvarchar, identifier nvarchar, JSONserialisedData nvarchar)");
					db.execSQL("CREATE TABLE Attachment (attachmentPK integer primary key autoincrement, attachmentID nvarchar, name nvarchar, internalFilePath nvarchar, externalFilePath nvarchar, documentDate nvarchar, receivedDate nvarchar)");
					db.execSQL("CREATE TABLE AttachmentLink (attachmentPK integer, linkType nvarchar, linkID nvarchar)");

					db.execSQL("ALTER TABLE Settings ADD COLUMN purgeAttachmentsInterval integer default 3");
					db.execSQL("UPDATE ProductVersion set version = 16");
					break;
				case 16:
					db.execSQL("ALTER TABLE Settings ADD COLUMN forceClockInLogon integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 17");
					break;
				case 17:
					// Existing rows get keepJobHistoryFor -1, applyRadius 0 and maxMinutesPerDay 0
					// from the defaults.
					db.execSQL("ALTER TABLE Settings ADD COLUMN keepJobHistoryFor integer default -1");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN applyRadius integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN maxMinutesPerDay integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 18");
					break;
				case 18:
					db.execSQL("ALTER TABLE SavedState ADD COLUMN lastServiceTimestamp nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 19");
					break;
				case 19:
					// Any exception from these three statements is discarded. A throw from the
					// first ALTER skips the other two, and the version is bumped either way.
					try {
						db.execSQL("ALTER TABLE Settings ADD COLUMN currentMsgQRetryCount integer default 0");
						db.execSQL("ALTER TABLE Settings ADD COLUMN currentMsgQRetryPeriod integer default 0");
						// The same column that case 18 adds. SQLite rejects adding a column that
						// already exists, and the empty catch absorbs that error.
						db.execSQL("ALTER TABLE SavedState ADD COLUMN lastServiceTimestamp nvarchar");
					} catch (Exception e) {}
					db.execSQL("UPDATE ProductVersion set version = 20");
					break;
				case 20:
					// A third attempt at lastServiceTimestamp, again with any error dropped, so a
					// database that reached here without the column gains it.
					try {db.execSQL("ALTER TABLE SavedState ADD COLUMN lastServiceTimestamp nvarchar"); } catch (Exception e) {}
					db.execSQL("UPDATE ProductVersion set version = 21");
					break;
				case 21:
					db.execSQL("ALTER TABLE Settings ADD COLUMN pocketDetectionEnabled integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 22");
					break;
				case 22:
					db.execSQL("CREATE TABLE TeamMemberTimeOff (deviceID nvarchar, start nvarchar, end nvarchar)");
					db.execSQL("ALTER TABLE Settings ADD COLUMN tempUnit integer default -1");
					// messageHistory is the MessageHistory table walked in case 7, since SQLite
					// ignores case in table names.
					db.execSQL("ALTER TABLE messageHistory ADD COLUMN sender nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 23");
					break;
				case 23:
					db.execSQL("ALTER TABLE SafetyConfig ADD COLUMN testModeStart nvarchar");
					db.execSQL("ALTER TABLE SafetyConfig ADD COLUMN sensitivity integer");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN enableTaskSearch integer");
					db.execSQL("UPDATE ProductVersion set version = 24");
					break;
				case 24:
					db.execSQL("CREATE TABLE AttributeSetTable (ID nvarchar, name nvarchar, triggers nvarchar, attributeTypeIds nvarchar, filters nvarchar)");
					db.execSQL("CREATE TABLE AttributeTypeSetLinkTable (setID nvarchar, type nvarchar, linkId nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 25");
					break;
				case 25:
					db.execSQL("CREATE TABLE LeaveForm (formPK integer primary key autoincrement, created integer, type nvarchar, deviceid nvarchar, name nvarchar, start integer, end integer, note nvarchar)");
					db.execSQL("ALTER TABLE Settings ADD COLUMN adminEnabled integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 26");
					break;
				case 26:
					// Overwrites the JobTypeTable and AttributeTypeTable entries of every
					// tableVersions row with one fixed timestamp string, the same literal later
					// steps use as a column default.
					db.execSQL("UPDATE tableVersions SET JobTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE tableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 27");
					break;
				case 27:
					//rebuilds the history table through a copy
					db.execSQL("CREATE TABLE history2 (historyPK integer, historyType integer, timeStamp nvarchar, historyMessage nvarchar, externalID nvarchar)");
					db.execSQL("INSERT INTO history2 (historyPK, historyType, timeStamp, historyMessage, externalID) SELECT historyPK, historyType, timeStamp, historyMessage, externalID FROM history");
					db.execSQL("DROP TABLE history");
					db.execSQL("ALTER TABLE history2 RENAME TO history");
					// pendingInsertEventSet is new here. Cases 28 and 60 add columns to it.
					db.execSQL("CREATE TABLE pendingInsertEventSet (InsertEventSetID nvarchar, eventType nvarchar, start integer, end integer, note nvarchar, relatedExtId nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 28");
					break;
				case 28:
					db.execSQL("ALTER TABLE pendingInsertEventSet ADD COLUMN baseTaskStart integer");
					db.execSQL("ALTER TABLE pendingInsertEventSet ADD COLUMN baseTaskEnd integer");
					db.execSQL("ALTER TABLE pendingInsertEventSet ADD COLUMN secondaryExtId nvarchar");
					db.execSQL("ALTER TABLE pendingInsertEventSet ADD COLUMN origNote nvarchar");
					db.execSQL("ALTER TABLE pendingInsertEventSet ADD COLUMN deviceID nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 29");
					break;
				case 29:
					// Ten ConfigTable columns for meal breaks. Every one except trackDuringBreak
					// defaults to 0 in existing rows; trackDuringBreak defaults to 1.
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealEntitlement1 integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealEntitlement2 integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealBreakWithin1 integer default 0"); 
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealBreakWithin2 integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealRemindAfter1 integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealRemindAfter2 integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealRemindAfterFreq integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN mealDuration integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN enableMealPremiumPay integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN trackDuringBreak integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 30");
					break;
				case 30:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN forceLogonEnabled integer");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN historyEditEnabled integer");
					db.execSQL("ALTER TABLE Settings ADD COLUMN deviceOwnerID nvarchar");
					// historyArchive has history's five columns plus deviceID. Cases 39, 60 and 64
					// add the same column to both tables together.
					db.execSQL("CREATE TABLE historyArchive (deviceID nvarchar, historyPK integer, historyType integer, timeStamp nvarchar, historyMessage nvarchar, externalID nvarchar)");
					db.execSQL("CREATE TABLE TimeOffTable (start nvarchar, end nvarchar)");
					db.execSQL("ALTER TABLE SavedState ADD COLUMN breakExternalID nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 31");
					break;
				case 31:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN clockInBy nvarchar");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN clockOutBy nvarchar");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN deskTimeToleranceSec integer");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN actionIfClockedIn integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 32");
					break;
				case 32:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN clockOutBatterySaveOption integer");
					db.execSQL("UPDATE ProductVersion set version = 33");
					break;
				case 33:
					db.execSQL("ALTER TABLE Settings ADD COLUMN checkerModeEnabled integer default 0");
					db.execSQL("CREATE TABLE CheckerUser (deviceID nvarchar, password nvarchar, authStatus integer, state integer)");
					db.execSQL("CREATE TABLE CheckerJob (deviceID nvarchar, jobId nvarchar, jobExternalId nvarchar, breakExternalId nvarchar)");
					db.execSQL("CREATE TABLE CheckerPIN (deviceID nvarchar, PIN nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 34");
					break;	
				case 34:
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN lockPhone integer default 0");
					// Copies actionIfClockedIn into the new lockPhone column of every RuleTable
					// row, which only works once the ALTER above has created it.
					db.execSQL("UPDATE RuleTable SET lockPhone = actionIfClockedIn");
					db.execSQL("UPDATE ProductVersion set version = 35");
					break;	
				case 35:
					db.execSQL("ALTER TABLE MessageQueue ADD COLUMN source nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 36");
					break;
				case 36:
					db.execSQL("ALTER TABLE Settings ADD COLUMN TZ nvarchar");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN breakID nvarchar");
					db.execSQL("ALTER TABLE Settings ADD COLUMN firstLogonSent integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 37");
					break;
				case 37:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN showMapOnTravel integer default 1");
					// userOverride is seeded with one row holding -1, the same value as the column
					// default, so the table starts with exactly one row.
					db.execSQL("CREATE TABLE userOverride (showMapOnTravel integer default -1)");
					db.execSQL("INSERT INTO userOverride (showMapOnTravel) VALUES(-1)");
					db.execSQL("UPDATE ProductVersion set version = 38");
					break;
				case 38:
					db.execSQL("ALTER TABLE CheckerUser ADD COLUMN userName nvarchar");
					db.execSQL("ALTER TABLE Settings ADD COLUMN userName nvarchar");
					db.execSQL("ALTER TABLE TeamMemberTable ADD COLUMN manualAddition integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 39");
					break;
				case 39:
					// timeStampZone defaults to an empty string in existing rows of all three
					// history tables.
					db.execSQL("ALTER TABLE TeamMemberHistory ADD COLUMN timeStampZone nvarchar default ''");
					db.execSQL("ALTER TABLE History ADD COLUMN timeStampZone nvarchar default ''");
					db.execSQL("ALTER TABLE HistoryArchive ADD COLUMN timeStampZone nvarchar default ''");
					db.execSQL("UPDATE ProductVersion set version = 40");
					break;
				case 40:
					db.execSQL("CREATE TABLE ResellerAppConfigTable (colour1 integer, colour2 integer, colour3 integer, colour4 integer)");
					// This tableVersions column starts NULL in existing rows until case 45 fills
					// the NULL entries.
					db.execSQL("ALTER TABLE tableVersions ADD COLUMN ResellerAppConfigTable nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 41");
					break;
				case 41:
					db.execSQL("ALTER TABLE settings ADD COLUMN jobShowRadiusMetres nvarchar default \"0\"");
					db.execSQL("ALTER TABLE settings ADD COLUMN jobShowRadiusUnit nvarchar");
					db.execSQL("ALTER TABLE settings ADD COLUMN jobShowRadiusHideOnMissingCoord integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 42");
					break;
				case 42:
					db.execSQL("ALTER TABLE settings ADD COLUMN jobShowFixStaleMins integer default 15");
					db.execSQL("UPDATE ProductVersion set version = 43");
					break;
				case 43:
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN breakSequenceNum integer default -1");
					db.execSQL("UPDATE ProductVersion set version = 44");
					break;	
				case 44:
					db.execSQL("CREATE TABLE CustomLabelTable (clockInLabel nvarchar, clockOutLabel nvarchar, startBreakLabel nvarchar, endBreakLabel nvarchar, historyLabel nvarchar, changeTaskLabel nvarchar)");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN recurSeconds integer default 0");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN isPremiumPay integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 45");
					break;
				case 45:
					db.execSQL("ALTER TABLE tableVersions ADD COLUMN CustomLabelTable nvarchar");
					// Fills only NULL entries, so a value already stored for either table is kept.
					// CustomLabelTable's column is added just above.
					db.execSQL("UPDATE tableVersions SET ResellerAppConfigTable = '2001-01-01 00:00:01' WHERE ResellerAppConfigTable IS NULL");
					db.execSQL("UPDATE tableVersions SET CustomLabelTable = '2001-01-01 00:00:01' WHERE CustomLabelTable IS NULL");
					db.execSQL("UPDATE ProductVersion set version = 46");
					break;
				case 46:
					db.execSQL("ALTER TABLE settings ADD COLUMN milliSecondsWorkedThisWeek integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 47");
					break;
				case 47:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN clockOutPhotoLock integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN breakStartPhotoLock integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN breakEndPhotoLock integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 48");
					break;
				case 48:
					db.execSQL("ALTER TABLE settings ADD COLUMN historySummaryView integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 49");
					break;
				case 49:
					db.execSQL("ALTER TABLE messageHistory ADD COLUMN senderID integer default -1");
					db.execSQL("CREATE TABLE MessageReplyHistory (replyPK integer primary key, messageFK integer, message nvarchar, timestamp nvarchar, sender nvarchar, senderID integer default -1)");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN enableReplyToMessages integer default 0");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN fireCount integer default 0");
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN timeFired nvarchar");
					db.execSQL("ALTER TABLE Settings ADD COLUMN clockInSummaryDurationSeconds integer default 0");
					// distanceCrumbs and debugCrumbs share the same location columns; only
					// distanceCrumbs has the calculated flag, which defaults to 0.
					db.execSQL("CREATE TABLE distanceCrumbs (crumbPK integer, latitude float, longitude float, speed integer, direction float, horizontalUncertainty float, verticalUncertainty float, timestamp nvarchar, distance float, calculated integer default 0)");
					db.execSQL("CREATE TABLE debugCrumbs (crumbPK integer, latitude float, longitude float, speed integer, direction float, horizontalUncertainty float, verticalUncertainty float, timestamp nvarchar, distance float)");
					db.execSQL("UPDATE ProductVersion set version = 50");
					break;
				case 50:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN googleMileageEnabled integer default 0");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN hideAfterMins integer default 0");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN hideBeforeMins integer default 0");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN onAttribute nvarchar");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN onAttributeAnswer nvarchar");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN onAttributeAction nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 51");
					break;
				case 51:
					db.execSQL("ALTER TABLE AttributeSetTable ADD COLUMN displayAsPages integer default 0");
					db.execSQL("ALTER TABLE settings ADD COLUMN taskSearchAllDateCheck integer default 0");
					db.execSQL("ALTER TABLE settings ADD COLUMN taskSearchAllTeamCheck integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 52");
					break;
				case 52:
					db.execSQL("ALTER TABLE settings ADD COLUMN enhancedFieldEntryViewEnabled integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 53");
					break;
				case 53:
					db.execSQL("CREATE TABLE WearSettings (settingId nvarchar, setting nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 54");
					break;
				case 54:
					db.execSQL("ALTER TABLE settings ADD COLUMN timesheetDisplayOption integer default 0");
					db.execSQL("ALTER TABLE settings ADD COLUMN boolFieldEnhanced integer default 0");
					db.execSQL("ALTER TABLE settings ADD COLUMN passwordResetRequired integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 55");
					break;
				case 55:
					db.execSQL("CREATE TABLE CheckerTasks (deviceID nvarchar, ID nvarchar, description nvarchar)");
					db.execSQL("ALTER TABLE settings ADD COLUMN checkerSelectTaskEnabled integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 56");
					break;
				case 56:
					db.execSQL("CREATE TABLE TimesheetRestrictedTaskTable (jobTypeID nvarchar)");
					// Adding the column with a default fills existing tableVersions rows at once,
					// so no separate UPDATE is needed here as it was in case 45.
					db.execSQL("ALTER TABLE tableVersions ADD COLUMN TimesheetRestrictedTaskTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("ALTER TABLE settings ADD COLUMN disableSubmitOnRestrictedTask integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 57");
					break;
				case 57:
					db.execSQL("ALTER TABLE CustomLabelTable ADD COLUMN customTaskLabel nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 58");
					break;
				case 58:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN allowCustomBreak integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 59");
					break;
				case 59:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN actionRequireGPS integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN enableDefaultAssetCapture integer default 1");
					db.execSQL("ALTER TABLE Settings ADD COLUMN defaultAssetCaptureServerControlled integer default 0");
					db.execSQL("ALTER TABLE Settings ADD COLUMN alarmRemindersRestrictedToBusinessDays integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 60");
					break;
				case 60:
					db.execSQL("CREATE TABLE MealBreakTable(breakID nvarchar)");
					db.execSQL("ALTER TABLE tableVersions ADD COLUMN MealBreakTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("ALTER TABLE Settings ADD COLUMN enablePremiumPayClockoutForm integer default 1");
					db.execSQL("ALTER TABLE history ADD COLUMN tags nvarchar");
					db.execSQL("ALTER TABLE historyArchive ADD COLUMN tags nvarchar");
					db.execSQL("ALTER TABLE pendingInsertEventSet ADD COLUMN tags nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 61");
					break;
				case 61:
					db.execSQL("ALTER TABLE settings ADD COLUMN allowTravelMode integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 62");
					break;
				case 62:
					db.execSQL("ALTER TABLE settings ADD COLUMN selectedCheckerSizeOption integer default 0");
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN multiAttachment integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 63");
					break;
				case 63:
					db.execSQL("CREATE TABLE upgradeFlags (flag nvarchar)");
					// Seeds upgradeFlags with one row holding the text PANIC_SMS.
					db.execSQL("INSERT INTO upgradeFlags VALUES('PANIC_SMS')");
					db.execSQL("UPDATE ProductVersion set version = 64");
					break;
				case 64:
					db.execSQL("ALTER TABLE History ADD COLUMN ctxID nvarchar default ''");
					db.execSQL("ALTER TABLE HistoryArchive ADD COLUMN ctxID nvarchar default ''");
					db.execSQL("UPDATE ProductVersion set version = 65");
					break;
				case 65:
					db.execSQL("ALTER TABLE MessageHistory ADD COLUMN isRichMessage integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 66");
					break;
				case 66:
					db.execSQL("CREATE TABLE breakSkipCountCache (breakID nvarchar, count integer)");
					db.execSQL("UPDATE ProductVersion set version = 67");
					break;
				case 67:
					db.execSQL("CREATE TABLE supervisorTimesheet (deviceID nvarchar, id integer, xmldata nvarchar)");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN useDecimalHours integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 68");
					break;
				case 68:
					db.execSQL("ALTER TABLE settings ADD COLUMN checkerActionFormsEnabled integer default 0");
					db.execSQL("ALTER TABLE settings ADD COLUMN checkerChangeTaskEnabled integer default 0");
					db.execSQL("ALTER TABLE settings ADD COLUMN checkerCustomFieldsEnabled integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 69");
					break;
				case 69:
					// Checker copies of the attribute tables, each with a leading deviceID column.
					// CheckerAttributeTypeTable already has the columns and defaults that cases 50
					// and 62 added to AttributeTypeTable, so no later ALTER is needed for them.
					db.execSQL("CREATE TABLE CheckerAttributeTable (deviceID nvarchar, typeID nvarchar, attributeName nvarchar, attributeValue nvarchar, orderIndex integer)");
					db.execSQL("CREATE TABLE CheckerAttributeTypeTable (deviceID nvarchar, typeID nvarchar, parentID nvarchar, typeValue nvarchar, required int, typeType nvarchar, minimum float, maximum float, hideAfterMins integer default 0, hideBeforeMins integer default 0, onAttribute nvarchar, onAttributeAnswer nvarchar, onAttributeAction nvarchar, multiAttachment integer default 0)");
					db.execSQL("CREATE TABLE CheckerAttributeValueTable (deviceID nvarchar, typeID nvarchar, typeValue nvarchar)");
					db.execSQL("CREATE TABLE CheckerAttributeSetTable (deviceID nvarchar, ID nvarchar, name nvarchar, triggers nvarchar, attributeTypeIds nvarchar, filters nvarchar, displayAsPages integer default 0)");
					db.execSQL("CREATE TABLE CheckerAttributeTypeSetLinkTable (deviceID nvarchar, setID nvarchar, type nvarchar, linkId nvarchar)");
					db.execSQL("CREATE TABLE CheckerJobAttributeTable (deviceID nvarchar, jobID nvarchar, attributeName nvarchar, orderIndex integer, required integer, typeID nvarchar, attributeValue nvarchar)");
					// Holds one version row per device, with JobTypeTable and AttributeTypeTable
					// defaulting to the fixed timestamp string. Cases 74, 78 and 85 add more
					// columns to it.
					db.execSQL("CREATE TABLE CheckerTableVersions (deviceID nvarchar, JobTypeTable nvarchar default '2001-01-01 00:00:01', AttributeTypeTable nvarchar default '2001-01-01 00:00:01')");
					db.execSQL("UPDATE ProductVersion set version = 70");
					break;
				case 70:
					db.execSQL("ALTER TABLE CheckerTasks ADD COLUMN parentID nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 71");
					break;
				case 71:
					db.execSQL("CREATE TABLE CheckerUserSettings(deviceID nvarchar, setting nvarchar, value nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 72");
					break;
				case 72:
					db.execSQL("ALTER TABLE CheckerUser ADD COLUMN lastStateChangeTimestamp nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 73");
					break;
				case 73:
					db.execSQL("ALTER TABLE settings ADD COLUMN ownerPIN nvarchar");
					db.execSQL("UPDATE ProductVersion set version = 74");
					break;	
				case 74:
					// Created with the RuleTable columns and defaults added in cases 17, 34, 43,
					// 44 and 49: applyRadius 0, lockPhone 0, breakSequenceNum -1, recurSeconds 0,
					// isPremiumPay 0, fireCount 0 and timeFired. Case 102 later extends both
					// tables together.
					db.execSQL("CREATE TABLE CheckerRuleTable (deviceID nvarchar, oID nvarchar, trigger nvarchar, ruleNot integer, minSecs integer, breakID nvarchar, maxSpeed integer, applyRadius integer default 0, lockPhone integer default 0, breakSequenceNum integer default -1, recurSeconds integer default 0, isPremiumPay integer default 0, fireCount integer default 0, timeFired nvarchar)");
					db.execSQL("CREATE TABLE CheckerRuleOutcomeTable (deviceID nvarchar, oPK integer, oID nvarchar, outcomeType nvarchar, additionalData nvarchar, additionalData2 nvarchar, periodSecs integer)");
					db.execSQL("CREATE TABLE CheckerRuleRosterTable (deviceID nvarchar, oPK integer, oID nvarchar, startTimeOfDayMins integer, durationMins integer, daysOfWeek nvarchar, startDateTime nvarchar, endDateTime nvarchar)");
					db.execSQL("ALTER TABLE CheckerTableVersions ADD COLUMN RuleTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 75");
					break;	
				case 75:
					db.execSQL("ALTER TABLE settings ADD COLUMN allowToClockinWithPin integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 76");
					break;
				case 76:	
					db.execSQL("ALTER TABLE LBSControlTable ADD COLUMN updateClockIn integer default 0");
					db.execSQL("ALTER TABLE LBSControlTable ADD COLUMN updateClockOut integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 77");
					break;
				case  77:
					db.execSQL("ALTER TABLE settings ADD COLUMN checkerHideListEnabled integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 78");
					break;
				case 78:
					db.execSQL("ALTER TABLE CheckerTableVersions ADD COLUMN GeofenceTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("ALTER TABLE CheckerTableVersions ADD COLUMN OnHoldReasonTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("ALTER TABLE CheckerTableVersions ADD COLUMN MealBreakTable nvarchar default '2001-01-01 00:00:01'");
					// Existing CheckerJob rows get breakID set to the text 1.
					db.execSQL("ALTER TABLE CheckerJob ADD COLUMN breakID nvarchar default '1'");
					db.execSQL("CREATE TABLE CheckerGeofenceTable (deviceID nvarchar, oID nvarchar, geoType nvarchar, radiusMetres float)");
					db.execSQL("CREATE TABLE CheckerGeofencePointsTable (deviceID nvarchar, oPK integer, geoID nvarchar, lat float, long float)");
					db.execSQL("CREATE TABLE CheckerGeofenceRulesTable (deviceID nvarchar, oPK integer, geoID nvarchar, oID nvarchar, timeStateChanged nvarchar)");
					db.execSQL("CREATE TABLE CheckerMealBreakTable (deviceID nvarchar, breakID nvarchar)");
					db.execSQL("CREATE TABLE CheckerOnHoldReasonTable (deviceID nvarchar, reasonID nvarchar, description nvarchar, orderIndex integer)");
					db.execSQL("ALTER TABLE TeamMemberHistory ADD COLUMN tags nvarchar default ''");
					db.execSQL("ALTER TABLE TeamMemberHistory ADD COLUMN ctxID nvarchar default ''");
					db.execSQL("UPDATE ProductVersion set version = 79");
					break;
				case 79:
					db.execSQL("CREATE TABLE CheckerBreakSkipCountCache (deviceID nvarchar, breakID nvarchar, count integer)");
					db.execSQL("UPDATE ProductVersion set version = 80");
					break;
				case 80:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN premiumPayShowOvertimeQ integer default 1");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN premiumPayShowInjuryQ integer default 1");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN premiumPayShowAllBreaksQ integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 81");
					break;
				case 81:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN breakOvertimeLimit integer default 43200");
					db.execSQL("UPDATE ProductVersion set version = 82");
					break;
				case 82:
					db.execSQL("CREATE TABLE RosterData (deviceID nvarchar, dataString nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 83");
					break;
				case 83:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN timesheetFrequency integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN startDayOfWeek integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 84");	
					break;
				case 84:
					db.execSQL("ALTER TABLE settings ADD COLUMN selectedCheckerSortOption integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 85");
					break;
				case 85:
					// The try lets this step continue when settings already has adminpass. The
					// remaining statements of this case run outside it, so their errors still
					// leave onUpgrade.
					try {
						//we also switch to md5 hashing of admin password etc.
						db.execSQL("ALTER TABLE settings ADD COLUMN adminpass nvarchar");
					} catch (Exception e) {}
					db.execSQL("ALTER TABLE tableVersions ADD COLUMN SimpleRosterTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("ALTER TABLE CheckerTableVersions ADD COLUMN SimpleRosterTable nvarchar default '2001-01-01 00:00:01'");
					// Update statements for every CheckerUser row are built while the cursor is
					// open. They run only after it is closed and the admin password has been
					// handled.
					Cursor checkerUserPasswordCursor = new Cursor(db.rawQuery("SELECT * FROM CheckerUser", null));
					checkerUserPasswordCursor.moveToFirst();
					String sql0 = null;
					ArrayList<String> checkerModeUserPasswordUpdateCommands = new ArrayList();
					while(checkerUserPasswordCursor.getCount() > 0 && !checkerUserPasswordCursor.isAfterLast()) {
						String deviceID = checkerUserPasswordCursor.getString(checkerUserPasswordCursor.getColumnIndex("deviceID"));
						String p = checkerUserPasswordCursor.getString(checkerUserPasswordCursor.getColumnIndex("password"));
						// Each stored password is replaced by whatever Tools.generateMD5FromString
						// returns for it. Stored values are not checked for already being
						// converted, so this step must run only once per database.
						String p2 = Tools.generateMD5FromString(p);
						// deviceID and the result are spliced into the SQL in single quotes. Each
						// statement rewrites every CheckerUser row with that deviceID.
						sql0 = "UPDATE CheckerUser SET password = '" + p2 + "' WHERE deviceID = '" + deviceID + "'";
						checkerModeUserPasswordUpdateCommands.add(sql0);
						checkerUserPasswordCursor.moveToNext();
					}
					checkerUserPasswordCursor.close();
					
					//get admin password and step it through.
					Cursor password2Cursor = new Cursor(db.rawQuery("SELECT password FROM settings", null));
					// Only the first settings row is read. An empty table leaves adminPass null,
					// which skips the conversion below.
					password2Cursor.moveToFirst();
					String adminPass = null;
					if (password2Cursor.getCount() > 0)
						adminPass = password2Cursor.getString(password2Cursor.getColumnIndex("password"));
					password2Cursor.close();
					// A null or empty admin password is left as it is. Otherwise the same result
					// goes into adminpass, bound as a parameter, and into password, spliced into
					// the SQL; both statements update every settings row.
					if (adminPass != null && !adminPass.equals("")) {
						String adminHash = Tools.generateMD5FromString(adminPass);
						db.execSQL("UPDATE settings SET adminpass = ?", new Object[] {adminHash});
						sql0 = "UPDATE settings SET password = '" + adminHash + "'";
						db.execSQL(sql0);
					}
					//now run the array of checker mode passwords.
					for (String s : checkerModeUserPasswordUpdateCommands)
						db.execSQL(s);
					db.execSQL("UPDATE ProductVersion set version = 86");
					break;	
					
				case 86:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN allowCustomSubtask integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 87");
					break;
				case 87:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN fortnightStartRefDate nvarchar default ''");
					db.execSQL("UPDATE ProductVersion set version = 88");
					break;
				case 88:	
					try {
						// Repeats the adminpass column from case 85. On a database that already
						// has it, SQLite raises a duplicate-column error, which the empty catch
						// absorbs.
						db.execSQL("ALTER TABLE settings ADD COLUMN adminpass nvarchar");
					} catch (Exception e) {}
					db.execSQL("UPDATE ProductVersion set version = 89");
					break;
				case 89:
					db.execSQL("CREATE TABLE CheckerSlave (deviceID nvarchar, externalID nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 90");
					break;
				case 90:
					db.execSQL("ALTER TABLE GeofenceTable ADD COLUMN dwellTime integer default 0");
					db.execSQL("ALTER TABLE CheckerGeofenceTable ADD COLUMN dwellTime integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 91");
					break;
				case 91:
					// dwellTime defaulting to 0 goes onto three job and job-type geofence tables,
					// as case 90 did for GeofenceTable and CheckerGeofenceTable.
					db.execSQL("ALTER TABLE JobJTLGeofenceTable ADD COLUMN dwellTime integer default 0");
					db.execSQL("ALTER TABLE JobTypeGeofenceTable ADD COLUMN dwellTime integer default 0");
					db.execSQL("ALTER TABLE JobGeofenceTable ADD COLUMN dwellTime integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 92");
					break;
				case 92:
					db.execSQL("ALTER TABLE SavedState ADD COLUMN jobObjectType nvarchar");
					db.execSQL("ALTER TABLE settings ADD COLUMN jobShowServerControlled integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 93");
					break;
				case 93:
					db.execSQL("ALTER TABLE supervisorTimesheet ADD COLUMN pendingUpdate integer default 0");
					db.execSQL("ALTER TABLE supervisorTimesheet ADD COLUMN hasBeenEdited integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 94");
					break;
				case 94:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN lockDeviceSettings integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 95");
					break;
				case 95:
					db.execSQL("CREATE TABLE supervisorTimesheetHistory (timesheetPK integer primary key, deviceID nvarchar, id integer, xmldata nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 96");
					break;
				case 96:
					db.execSQL("ALTER TABLE tableVersions ADD COLUMN TimesheetHistoryTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 97");
					break;
				case 97:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN timesheetSignoffMessage nvarchar default ''");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN timesheetSignoffTitle nvarchar default ''");
					db.execSQL("ALTER TABLE Settings ADD COLUMN clockInFormLock integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 98");
					break;
				case 98:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN renderYesNoAsRadio integer default 0");
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN enableOfflineDeviceTriggers integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 99");
					break;
				case 99:
					db.execSQL("ALTER TABLE ConfigTable ADD COLUMN adminSignTimesheetApproval integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 100");
					break;
				case 100:
					db.execSQL("ALTER TABLE settings ADD COLUMN showCovidFormsFirst integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 101");
					break;
				case 101:
					db.execSQL("ALTER TABLE AttributeTypeTable ADD COLUMN isEditable integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 102");
					break;
				case 102:
					db.execSQL("ALTER TABLE RuleTable ADD COLUMN isReasonRequired integer default 0");
					db.execSQL("ALTER TABLE CheckerRuleTable ADD COLUMN isReasonRequired integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 103");
					break;
				case 103:
					db.execSQL("ALTER TABLE settings ADD COLUMN formsOnly integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 104");
					break;
				case 104:
					db.execSQL("UPDATE CheckerTableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					// Gives the checker copy the isEditable column that case 101 gave
					// AttributeTypeTable. The AttributeTypeTable version entry is reset first, in
					// its own statement.
					db.execSQL("ALTER TABLE CheckerAttributeTypeTable ADD COLUMN isEditable integer default 1");
					db.execSQL("UPDATE ProductVersion set version = 105");
					break;
				case 105:
					db.execSQL("CREATE TABLE AttributeOutcomes (typeID nvarchar, type nvarchar, additionalData nvarchar)");
					db.execSQL("CREATE TABLE CheckerAttributeOutcomes (deviceID nvarchar, typeID nvarchar, type nvarchar, additionalData nvarchar)");
					// TableVersions and tableVersions are the same table for SQLite. Cases 105,
					// 106 and 107 each reset the AttributeTypeTable entry, so a database starting
					// at 105 writes the same value three times and ends in the same state as
					// writing it once.
					db.execSQL("UPDATE TableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE CheckerTableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 106");
					break;
				case 106:
					db.execSQL("UPDATE TableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE CheckerTableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 107");
					break;
				case 107:
					db.execSQL("UPDATE TableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE CheckerTableVersions SET AttributeTypeTable = '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 108");
					break;
				case 108:
					// The default fills the new PTOInfo column in every existing tableVersions row
					// at once.
					db.execSQL("ALTER TABLE TableVersions ADD COLUMN PTOInfo nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 109");
					break;
				case 109:
					db.execSQL("CREATE TABLE ptoInfoTable(deviceID nvarchar, templateID integer, templateName nvarchar, leaveType nvarchar, accrualSize integer, availabilitySize integer, resetDate nvarchar)");
					db.execSQL("UPDATE ProductVersion set version = 110");
					break;
				case 110:
					db.execSQL("ALTER TABLE settings ADD COLUMN allowTravelToParent integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 111");
					break;
				case 111:
					// A single-row configuration shape with useDefault 1 and every text column
					// defaulting to an empty string. The Es-suffixed columns repeat the first set
					// of names.
					db.execSQL("CREATE TABLE PremiumPayQuestionsTable(useDefault integer default 1, btsViolationQuestion nvarchar default '', btsViolationRequired nvarchar default '', bntViolationQuestion nvarchar default '', bntViolationRequired nvarchar default '', coppAdherenceQuestion nvarchar default '', coppAdherenceViolation nvarchar default '', coppAdherenceRequired nvarchar default '', coppOvertimeConfirmation nvarchar default '', coppInjuryConfirmation nvarchar default '', btsViolationQuestionEs nvarchar default '', btsViolationRequiredEs nvarchar default '', bntViolationQuestionEs nvarchar default '', bntViolationRequiredEs nvarchar default '', coppAdherenceQuestionEs nvarchar default '', coppAdherenceViolationEs nvarchar default '', coppAdherenceRequiredEs nvarchar default '', coppOvertimeConfirmationEs nvarchar default '', coppInjuryConfirmationEs nvarchar default '')");
					db.execSQL("ALTER TABLE TableVersions ADD COLUMN PremiumPayQuestionsTable nvarchar default '2001-01-01 00:00:01'");
					db.execSQL("UPDATE ProductVersion set version = 112");
					break;
				case 112:
					db.execSQL("ALTER TABLE Settings ADD COLUMN autoSubmitPhoto integer default 0");
					db.execSQL("ALTER TABLE Settings ADD COLUMN forcePortraitSigning integer default 0");
					db.execSQL("UPDATE ProductVersion set version = 113");
					break;
				// Any oldVersion with no case, meaning 113 and above or a negative number, ends
				// the loop without running SQL.
				default:
					updateDone = true;
			}
			// Runs after default as well, so oldVersion is one past the stopping value when the
			// loop exits. It is a parameter, so the caller's value is unchanged.
			oldVersion++;
		}
	}

}
