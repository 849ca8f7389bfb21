package com.almezo.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.FensaLio.WebServices.timecard1.DetailedGPSInfoBean;
import com.FensaLio.WebServices.timecard1.GetLastUserTeamEventsResult;
import com.FensaLio.WebServices.timecard1.GetUserEventsResult;
import com.FensaLio.WebServices.timecard1.GetUserMapGPSDataResult;
import com.FensaLio.WebServices.timecard1.TeamTaskEventBean;
import com.FensaLio.WebServices.timecard1.UserIDBean;
import com.FensaLio.WebServices.timecard1.WS_Enums;
import com.FensaLio.WebServices.timecard1.timecard1;
import com.almezo.app.BreakEnforcementForm;
import com.almezo.app.Logon_wizard;
import com.almezo.app.MainActivity;
import com.almezo.app.PermissionCheck;
import com.almezo.app.R;
import com.almezo.app.TaskInfoSelect;
import com.almezo.app.TimesheetView;
import com.almezo.app.TriggerSets;
import com.almezo.app.db.DatabaseHelper;
import com.almezo.app.db.DatabaseManager;
import com.almezo.app.gps.PositionData;
import com.almezo.app.objects.Attribute;
import com.almezo.app.objects.CustomerAttribute;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.CheckerSizeOption;
import com.almezo.enumerations.CheckerSortOrder;
import com.almezo.enumerations.GPSTrack;
import com.almezo.enumerations.HandlerAction;
import com.almezo.enumerations.JobStatus;
import com.almezo.enumerations.PendingShutdownAction;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.TableObject;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.enumerations.TimesheetDisplayOption;
import com.almezo.enumerations.UserState;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.ServiceMessage;
import com.almezo.objects.Timesheet;
import com.almezo.objects.UserContext;
import com.almezo.receivers.AlarmBroadcastReceiver;
import com.almezo.services.BackgroundService;
import com.almezo.util.TableObjects.AttributeTypeSetTableObject;
import com.almezo.util.TableObjects.AttributeTypeTableObject;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.TableObjects.CustomLabelTableObject;
import com.almezo.util.TableObjects.GeofenceTableObject;
import com.almezo.util.TableObjects.JobTableObject;
import com.almezo.util.TableObjects.JobTypeTableObject;
import com.almezo.util.TableObjects.LBSControlTableObject;
import com.almezo.util.TableObjects.MealBreakTable;
import com.almezo.util.TableObjects.OnHoldReasonTableObject;
import com.almezo.util.TableObjects.PremiumPayQuestionsTableObject;
import com.almezo.util.TableObjects.RejectReasonTableObject;
import com.almezo.util.TableObjects.ResellerAppConfigTableObject;
import com.almezo.util.TableObjects.ResourceGroupTableObject;
import com.almezo.util.TableObjects.ResourceTableObject;
import com.almezo.util.TableObjects.RuleTableObject;
import com.almezo.util.TableObjects.SafetyConfig;
import com.almezo.util.TableObjects.TeamMemberTableObject;
import com.almezo.util.TableObjects.TimesheetRestrictedTaskTableObject;
import com.almezo.util.TableObjects.WearSettingsTableObject;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.kwabenaberko.openweathermaplib.constant.Units;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app-wide state: the database, the settings and SavedState rows (cached in statics), the
 * cached server tables, the contexts and activities, the link to BackgroundService, the session
 * (users, current job) and the system clock actions the screens call.
 */
public class SharedInstance {

	// ------------------------------------------------------------------ database & settings rows

	private static SQLiteDatabase db;
	/**
	 * The application context. It is kept so that getDb, broadcasts and alarms still work when no
	 * activity is open.
	 */
	private static Context appContext;
	/**
	 * SQL statements gathered by queueTransactions. resetTransactionQueue hands the whole list
	 * over and starts a new one.
	 */
	private static ArrayList<String> transactionQueue = new ArrayList<String>();
	/**
	 * False while the statics do not yet hold the rows of the current database handle;
	 * ensureSettings reloads them then.
	 */
	private static boolean settingsLoaded;

	// the date every table version starts at, so each table is downloaded again
	private static final String INITIAL_TABLE_VERSION = "2001-01-01 00:00:01";

	/** Message-queue destination for messages that are sent straight on (the consumer's server). */
	public static final int SEND = Server.CONSUMER.getServerInt();

	// settings row
	private static String deviceOwnerID, font, disclaimer, adminPassword;
	private static String purgeJobsInterval, securitySound, ownerPIN, jobShowRadiusUnit;
	/**
	 * These initial values hold only until initSettings reads a settings row. If the table has no
	 * row, they stay in force.
	 */
	private static int trackingType = 1, purgeAttachmentsInterval = 360, forceLogonAtClockIn, keepJobHistoryFor;
	/**
	 * temperatureUnit -1 means no unit is chosen; getCurrentWeather fetches nothing then.
	 */
	private static int msgQRetryCount, msgQRetryPeriod, temperatureUnit = -1, jobShowFixStaleMins = 15;
	private static int clockInSummaryDurationSeconds, timesheetDisplayOption, selectedCheckerSizeOption, selectedCheckerSortOption;
	private static long milliSecondsWorkedThisWeek;
	private static double jobShowRadiusMetres;
	private static boolean trackingEnabledByUser, securityVibrateEnabled, pocketDetectionEnabled = true, adminEnabled;
	private static boolean checkerModeEnabled, firstLogonSent, jobShowRadiusHideOnMissingCoord, taskSearchAllDateCheck;
	private static boolean taskSearchAllTeamCheck, enhancedFieldEntryViewEnabled = true, boolFieldEnhanced, passwordResetRequired;
	private static boolean checkerSelectTaskEnabled, disableSubmitOnRestrictedTask, defaultAssetCaptureServerControlled;
	private static boolean alarmRemindersRestrictedToBusinessDays, enabledPremiumPayClockoutForm = true, allowTravelMode = true;
	private static boolean checkerActionFormsEnabled, checkerChangeTaskEnabled, checkerCustomFieldsEnabled, allowToClockinWithPin;
	private static boolean checkerHideListEnabled, jobShowServerControlled, clockInFormLock = true, showCovidFormsFirst = true;
	private static boolean formsOnly, allowTravelToParent, autoSubmitPhoto, forcePortraitSigning;

	// SavedState row
	private static boolean didAgreeToDisclaimer, clockedIn, travelling;
	private static String travellingToJobId;
	/**
	 * -1 means no saved travel-head position. initSettings maps NULL columns back to -1.
	 */
	private static int travelHeadX = -1, travelHeadY = -1;
	private static float distanceTraveled;
	private static Date lastBreadCrumbCollection, lastServiceTimestamp;

	// the app's database file, opened on first use (again after a close) with the stored context
	public static SQLiteDatabase getDb() {
		// A context set through setmContext is preferred over the application context for opening
		// the file.
		Context ctx = mContext != null ? mContext : appContext;
		// The file is reopened after a close. settingsLoaded is reset so the next getter rereads
		// the statics through the new handle.
		if ((db == null || !db.isOpen()) && ctx != null) {
			// If no context is known yet, db stays null and callers see getDb() == null.
			db = ctx.openOrCreateDatabase("almezo.db", Context.MODE_PRIVATE, null);
			settingsLoaded = false;
		}
		return db;
	}

	/** Runs one statement on the shared database; errors surface unchecked. */
	public static void execSQL(String sql) {
		getDb().execSQL(sql);
	}

	public static boolean checkDataBase() {
		// Unlike getDb, this never opens anything: a closed or never-opened handle gives false.
		return db != null && db.isOpen();
	}

	/** Almezo.onCreate: open the database with the application context and read the settings. */
	public static void initDB() {
		// a new process: this run's application, and its database opened afresh
		appContext = currentApplication();
		// mContext is cleared so that getDb opens the file with this process's application, not
		// with an activity context left over from before.
		mContext = null;
		// The old handle is closed and nulled so that checkAndCreateDatabase below opens the file
		// afresh.
		if (db != null && db.isOpen()) {
			db.close();
		}
		db = null;
		checkAndCreateDatabase(appContext);
		// Runs after the schema check, so the settings and SavedState tables exist when they are
		// read.
		initSettings();
	}

	/** The running Application; Almezo.onCreate hands none to initDB. */
	private static Context currentApplication() {
		try {
			// ActivityThread.currentApplication is not public SDK API and is reached by
			// reflection. Any failure returns null, and the database then stays unopened until a
			// context is set.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			Log.v("SharedInstance", "currentApplication: " + e.getMessage());
			return null;
		}
	}

	/** Opens the database and builds the schema when the file is new (no settings table yet). */
	public static synchronized void checkAndCreateDatabase(Context context) {
		// Only the first context is kept. Later calls never replace an appContext that is already
		// set.
		if (context != null && appContext == null) {
			// Falls back to the given context when it has no application context.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		if (appContext == null || getDb() == null) {
			return;
		}
		// The settings table is the marker that the schema exists.
		android.database.Cursor c = getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { "settings" });
		boolean exists = c.getCount() > 0;
		c.close();
		if (!exists) {
			// Tables are built only when the settings table is missing; an existing file is used
			// as it is.
			DatabaseHelper.getInstance(appContext).createTables();
		}
	}

	/** Drops every table and builds a fresh schema, then reloads the statics. */
	public static void resetDB(Context context) {
		// Makes sure the database is open and has a schema before it is listed.
		checkAndCreateDatabase(context);
		// Every user table is listed. SQLite's own sqlite_ tables and Android's android_metadata
		// are skipped because they must stay.
		android.database.Cursor c = getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		ArrayList<String> drops = new ArrayList<String>();
		while (c.moveToNext()) {
			drops.add("DROP TABLE IF EXISTS " + c.getString(0));
		}
		c.close();
		// The drops run through DatabaseManager before createTables builds the empty schema again.
		new DatabaseManager().processTransactions(drops);
		DatabaseHelper.getInstance(appContext).createTables();
		// currentJob is nulled so getCurrentJob hands out a fresh Job after the reset.
		currentJob = null;
		// Reloads the statics from the newly seeded rows.
		initSettings();
	}

	/** Settings screen reset: log off, forget the session and start again from a fresh database. */
	public static void resetApp() {
		// the Logoff goes out with the old device's credentials once the fresh queue is in place
		String logoff = isAuthenticated() ? MessageGenerator.generateLogoffRequest() : null;
		// The credentials are taken now, because resetDB wipes the settings row that holds them.
		UserContext loggingOff = new UserContext(getDeviceID(), getPassword());
		setIsAuthenticated(false);
		// Held messages and attribute edits of the old session are dropped, not sent.
		clearPendingMessageQueue();
		clearPendingJobAttributeEdits();
		setCheckerUser(null);
		setSecondaryUser(null);
		isAuthenticationAlertShown = false;
		resetDB(getCurrentContext());
		init();
		if (logoff != null) {
			// Queued after init, so it goes into the fresh MessageQueue table but is sent under
			// the old device's credentials.
			MessageGenerator.addToMessageQueue(logoff, loggingOff);
		}
		// The GPS thread resets its own state for the fresh database.
		fireThread(ThreadIdentifier.GPSThread, com.almezo.enumerations.GPSAction.RESET.intValue());
		broadcastMessageCall("refreshMainView");
	}

	/** Reads the settings and SavedState rows into the statics. */
	public static void initSettings() {
		if (getDb() == null) {
			return;
		}
		// Marked before reading. If a read throws, ensureSettings sets it back to false.
		settingsLoaded = true;
		Cursor c = new Cursor(getDb().rawQuery("SELECT * FROM settings", null));
		// With no settings row, the statics keep their current values (the field initial values on
		// a first load).
		if (c.moveToFirst()) {
			deviceOwnerID = c.getString("deviceOwnerID");
			font = c.getString("font");
			disclaimer = c.getString("disclaimer");
			adminPassword = c.getString("adminpass");
			trackingType = c.getInt("trackingType");
			trackingEnabledByUser = c.getBoolean("trackingEnabledByUser");
			purgeJobsInterval = c.getString("purgeJobsInterval");
			securitySound = c.getString("securitySound");
			securityVibrateEnabled = c.getBoolean("securityVibOn");
			purgeAttachmentsInterval = c.getInt("purgeAttachmentsInterval");
			forceLogonAtClockIn = c.getInt("forceClockInLogon");
			keepJobHistoryFor = c.getInt("keepJobHistoryFor");
			msgQRetryCount = c.getInt("currentMsgQRetryCount");
			msgQRetryPeriod = c.getInt("currentMsgQRetryPeriod");
			pocketDetectionEnabled = c.getBoolean("pocketDetectionEnabled");
			temperatureUnit = c.getInt("tempUnit");
			adminEnabled = c.getBoolean("adminEnabled");
			checkerModeEnabled = c.getBoolean("checkerModeEnabled");
			firstLogonSent = c.getBoolean("firstLogonSent");
			jobShowRadiusMetres = c.getDouble("jobShowRadiusMetres");
			jobShowRadiusUnit = c.getString("jobShowRadiusUnit");
			jobShowRadiusHideOnMissingCoord = c.getBoolean("jobShowRadiusHideOnMissingCoord");
			jobShowFixStaleMins = c.getInt("jobShowFixStaleMins");
			milliSecondsWorkedThisWeek = c.getLong("milliSecondsWorkedThisWeek");
			clockInSummaryDurationSeconds = c.getInt("clockInSummaryDurationSeconds");
			taskSearchAllDateCheck = c.getBoolean("taskSearchAllDateCheck");
			taskSearchAllTeamCheck = c.getBoolean("taskSearchAllTeamCheck");
			enhancedFieldEntryViewEnabled = c.getBoolean("enhancedFieldEntryViewEnabled");
			timesheetDisplayOption = c.getInt("timesheetDisplayOption");
			boolFieldEnhanced = c.getBoolean("boolFieldEnhanced");
			passwordResetRequired = c.getBoolean("passwordResetRequired");
			checkerSelectTaskEnabled = c.getBoolean("checkerSelectTaskEnabled");
			disableSubmitOnRestrictedTask = c.getBoolean("disableSubmitOnRestrictedTask");
			defaultAssetCaptureServerControlled = c.getBoolean("defaultAssetCaptureServerControlled");
			alarmRemindersRestrictedToBusinessDays = c.getBoolean("alarmRemindersRestrictedToBusinessDays");
			enabledPremiumPayClockoutForm = c.getBoolean("enablePremiumPayClockoutForm");
			allowTravelMode = c.getBoolean("allowTravelMode");
			selectedCheckerSizeOption = c.getInt("selectedCheckerSizeOption");
			checkerActionFormsEnabled = c.getBoolean("checkerActionFormsEnabled");
			checkerChangeTaskEnabled = c.getBoolean("checkerChangeTaskEnabled");
			checkerCustomFieldsEnabled = c.getBoolean("checkerCustomFieldsEnabled");
			ownerPIN = c.getString("ownerPIN");
			allowToClockinWithPin = c.getBoolean("allowToClockinWithPin");
			checkerHideListEnabled = c.getBoolean("checkerHideListEnabled");
			selectedCheckerSortOption = c.getInt("selectedCheckerSortOption");
			jobShowServerControlled = c.getBoolean("jobShowServerControlled");
			clockInFormLock = c.getBoolean("clockInFormLock");
			showCovidFormsFirst = c.getBoolean("showCovidFormsFirst");
			formsOnly = c.getBoolean("formsOnly");
			allowTravelToParent = c.getBoolean("allowTravelToParent");
			autoSubmitPhoto = c.getBoolean("autoSubmitPhoto");
			forcePortraitSigning = c.getBoolean("forcePortraitSigning");
		}
		c.close();

		c = new Cursor(getDb().rawQuery("SELECT * FROM SavedState", null));
		if (c.moveToFirst()) {
			didAgreeToDisclaimer = c.getBoolean("didAgreeToDisclaimer");
			authenticated = c.getBoolean("authenticated");
			clockedIn = c.getBoolean("clockedIn");
			travelling = c.getBoolean("isTravelling");
			// The seeded "(null)" text and "" both read as no job.
			travellingToJobId = savedText(c.getString("travellingToId"));
			// A NULL column reads as -1, the same "no position" value as the field's initial
			// value.
			travelHeadX = c.isNull("travelHeadX") ? -1 : c.getInt("travelHeadX");
			travelHeadY = c.isNull("travelHeadY") ? -1 : c.getInt("travelHeadY");
			distanceTraveled = c.getFloat("distanceTraveled");
			lastBreadCrumbCollection = AlmezoDateTime.generateDateFromTimestamp(savedText(c.getString("lastBreadCrumbCollection")));
			lastServiceTimestamp = AlmezoDateTime.generateDateFromTimestamp(savedText(c.getString("lastServiceTimestamp")));
		}
		c.close();
		// enabled depends on the device ID and password just made readable, and on
		// duplicateDeviceID.
		computeEnabled();
	}

	/** Loads the settings row once the database has its schema. */
	private static void ensureSettings() {
		// Loads lazily once per handle. Nothing happens while no database is open.
		if (settingsLoaded || getDb() == null) {
			return;
		}
		try {
			initSettings();
		} catch (android.database.sqlite.SQLiteException e) {
			settingsLoaded = false;
		}
	}

	private static String getSetting(String column) {
		// The column name is put into the SQL text; every caller passes a constant name.
		Cursor cursor = new Cursor(getDb().rawQuery("SELECT " + column + " FROM settings", null));
		String value = null;
		// No settings row gives null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Only the first row is read.
			value = cursor.getString(column);
		}
		cursor.close();
		return value;
	}

	private static void setSetting(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// No WHERE clause: every settings row is updated. With no row, nothing is stored and the
		// getter keeps returning null.
		getDb().update("settings", values, null, null);
	}

	/** SavedState is seeded with the text '(null)' (see SchemaCreator); read it as no value. */
	private static String savedText(String value) {
		// null, "" and the seeded "(null)" all read as no value.
		return (value == null || value.equals("(null)") || value.equals("")) ? null : value;
	}

	private static void saveSetting(String column, Object value) {
		if (getDb() != null) {
			// Does nothing while no database is open. The caller has already set the static, so
			// the change then lasts only for this process.
			getDb().execSQL("UPDATE settings SET " + column + " = ?", new Object[] { value });
		}
	}

	private static void saveSavedState(String column, Object value) {
		if (getDb() != null) {
			getDb().execSQL("UPDATE SavedState SET " + column + " = ?", new Object[] { value });
		}
	}

	private static int boolInt(boolean value) {
		return value ? 1 : 0;
	}

	/** SavedState keeps a missing value as the text "(null)", as its seeded row does and Job.initWithLastObject reads it. */
	private static String saveText(String value) {
		return value == null ? "(null)" : value;
	}

	private static String dateText(Date value) {
		// Written with generateTimeStamp and read back by initSettings with
		// generateDateFromTimestamp. Null is stored as SQL NULL.
		return value == null ? null : AlmezoDateTime.generateTimeStamp(value);
	}

	/** MainActivity.onCreate, after checkAndCreateDatabase: settings plus the cached server tables. */
	public static void initGlobalSettings() {
		initSettings();
		refreshGlobalSettings();
	}

	/** Reloads the cached table objects from the database. */
	public static void refreshGlobalSettings() {
		if (getDb() == null) {
			return;
		}
		// The new config is fully loaded before it replaces the static, so readers never get a
		// half-loaded one.
		ConfigTableObject newConfig = new ConfigTableObject();
		newConfig.loadFromDB();
		config = newConfig;
		loadLBSControl();
		// These caches are dropped and rebuilt by their getters on first use.
		customLabelTable = null;
		resellerAppConfig = null;
		premiumPayQuestionsTable = null;
		attributeTypeTableObject = null;
		wearSettingsTableObject = null;
	}

	/** Service start (and Reset): settings, tables, saved job. */
	public static void init() {
		initSettings();
		refreshGlobalSettings();
		// Created once. shutdown nulls the executor, so the next init makes a new one.
		if (scheduler == null) {
			scheduler = new ScheduledThreadPoolExecutor(2);
		}
		// An active job already in memory is kept; otherwise the job is restored from SavedState.
		if (currentJob == null || !currentJob.isActive()) {
			initLastJobObject();
		}
	}

	public static ArrayList<String> getTransactionQueue() {
		// Returns the live list that queueTransactions keeps adding to, not a copy.
		return transactionQueue;
	}

	public static synchronized void queueTransactions(ArrayList<String> transactions) {
		transactionQueue.addAll(transactions);
	}

	public static synchronized ArrayList<String> resetTransactionQueue() {
		// Swaps in a new list, so the caller owns the old one and can run it without holding this
		// lock.
		ArrayList<String> old = transactionQueue;
		transactionQueue = new ArrayList<String>();
		return old;
	}

	public static void processTransactions(ArrayList<String> transactions) {
		new DatabaseManager().processTransactions(transactions);
	}

	public static void registerPendingAction(String type, String action, String identifier, String json) {
		getDb().execSQL("INSERT INTO PendingAction (type, action, identifier, JSONserialisedData) VALUES (?, ?, ?, ?)", new Object[] { type, action, identifier, json });
	}

	public static String getJSONfromPendingAction(String type, String identifier) {
		// Newest first by pendingPK, so only the latest row's JSON comes back for a repeated type
		// and identifier.
		Cursor c = new Cursor(getDb().rawQuery("SELECT JSONserialisedData FROM PendingAction WHERE type = ? AND identifier = ? ORDER BY pendingPK DESC", new String[] { type, identifier }));
		String json = c.moveToFirst() ? c.getString("JSONserialisedData") : null;
		c.close();
		return json;
	}

	public static void removePendingAction(String type, String identifier) {
		// Removes every row with that type and identifier.
		getDb().execSQL("DELETE FROM PendingAction WHERE type = ? AND identifier = ?", new Object[] { type, identifier });
	}

	// one row with every table at its initial version, so all tables are fetched again
	public static void resetTableVersions() {
		String[] tables = {"GeofenceTable", "RuleTable", "LBSControlTable", "JobTypeTable", "TeamMemberTable", "OnHoldReasonTable", "RejectReasonTable", "ConfigTable", "ResourceGroupTable", "ResourceTable", "AttributeTypeTable", "ResellerAppConfigTable", "CustomLabelTable"};
		ContentValues values = new ContentValues();
		for (String table : tables)
			values.put(table, INITIAL_TABLE_VERSION);
		// Delete then insert leaves exactly one row.
		getDb().delete("tableVersions", null, null);
		getDb().insert("tableVersions", null, values);
	}

	/** Table name to the version last received, from the tableVersions row. */
	public static HashMap<String, String> getTableVersions() {
		HashMap<String, String> versions = new HashMap<String, String>();
		android.database.Cursor c = getDb().rawQuery("SELECT * FROM tableVersions", null);
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column comes back by name, including ones not listed in
				// resetTableVersions.
				versions.put(c.getColumnName(i), c.getString(i));
			}
		}
		c.close();
		// TeamTable shares TeamMemberTable's version. PTOInfoTable reads the PTOInfo column that
		// parsePTOInfo writes.
		versions.put("TeamTable", versions.get("TeamMemberTable"));
		versions.put("PTOInfoTable", versions.get("PTOInfo"));
		return versions;
	}

	// ------------------------------------------------------------------ persisted settings

	public static String getDeviceOwnerID() {
		// Each getter calls ensureSettings so that a process that has not loaded the rows yet
		// reads them first. Each setter changes the static, then the row.
		ensureSettings();
		return deviceOwnerID;
	}

	public static void setDeviceOwnerID(String value) {
		deviceOwnerID = value;
		saveSetting("deviceOwnerID", value);
	}

	public static String getDeviceID() {
		// No cached static: the row is read on every call, so values written straight to the row
		// are seen at once.
		return getSetting("deviceID");
	}

	public static void setDeviceID(String value) {
		// Compared with the stored ID before it is overwritten. A null or unchanged ID queues no
		// token refresh.
		if (value != null && !value.equals(getDeviceID())) {
			// the push token is re-issued for the device the server now knows this handset as
			sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_REFRESHNOTIFICATIONTOKEN));
		}
		setSetting("deviceID", value);
		// Recomputed because enabled needs a non-empty device ID.
		computeEnabled();
	}

	public static String getPassword() {
		return getSetting("password");
	}

	public static void setPassword(String value) {
		setSetting("password", value);
		// Recomputed because enabled needs a non-empty password.
		computeEnabled();
	}

	public static String getUserName() {
		return getSetting("userName");
	}

	public static void setUserName(String value) {
		setSetting("userName", value);
	}

	public static String getFont() {
		ensureSettings();
		return font;
	}

	public static void setFont(String value) {
		font = value;
		saveSetting("font", value);
	}

	public static void setAdminPassword(String value) {
		adminPassword = value;
		saveSetting("adminpass", value);
	}

	public static boolean isTrackingEnabled() {
		ensureSettings();
		return trackingEnabledByUser;
	}

	public static void setTrackingEnabledByUser(boolean value) {
		trackingEnabledByUser = value;
		saveSetting("trackingEnabledByUser", boolInt(value));
	}

	public static String getCannedNotesResourceID() {
		return getSetting("cannedNotesGroupResourceID");
	}

	public static void setCannedNotesResourceID(String resourceID) {
		setSetting("cannedNotesGroupResourceID", resourceID);
	}

	public static String getPurgeJobsInterval() {
		ensureSettings();
		return purgeJobsInterval;
	}

	public static void setPurgeJobsInterval(String value) {
		purgeJobsInterval = value;
		saveSetting("purgeJobsInterval", value);
	}

	public static String getSecuritySound() {
		ensureSettings();
		return securitySound;
	}

	public static void setSecuritySound(String value) {
		securitySound = value;
		saveSetting("securitySound", value);
	}

	public static boolean isSecurityVibrateEnabled() {
		ensureSettings();
		return securityVibrateEnabled;
	}

	public static void setSecurityVibrateEnabled(boolean value) {
		securityVibrateEnabled = value;
		saveSetting("securityVibOn", boolInt(value));
	}

	public static int getPurgeAttachmentsInterval() {
		ensureSettings();
		return purgeAttachmentsInterval;
	}

	public static void setPurgeAttachmentsInterval(int value) {
		purgeAttachmentsInterval = value;
		saveSetting("purgeAttachmentsInterval", value);
	}

	public static int getForceLogonAtClockIn() {
		ensureSettings();
		return forceLogonAtClockIn;
	}

	public static void setForceLogonAtClockIn(int value) {
		forceLogonAtClockIn = value;
		saveSetting("forceClockInLogon", value);
	}

	public static int getKeepJobHistoryFor() {
		ensureSettings();
		return keepJobHistoryFor;
	}

	public static void setKeepJobHistoryFor(int value) {
		keepJobHistoryFor = value;
		saveSetting("keepJobHistoryFor", value);
	}

	public static int getMsgQRetryCount() {
		ensureSettings();
		return msgQRetryCount;
	}

	public static void setMsgQRetryCount(int value) {
		msgQRetryCount = value;
		saveSetting("currentMsgQRetryCount", value);
	}

	public static int getMsgQRetryPeriod() {
		ensureSettings();
		return msgQRetryPeriod;
	}

	public static void setMsgQRetryPeriod(int value) {
		msgQRetryPeriod = value;
		saveSetting("currentMsgQRetryPeriod", value);
	}

	public static boolean pocketDetectionEnabled() {
		ensureSettings();
		return pocketDetectionEnabled;
	}

	public static void setPocketDetectionEnabled(boolean value) {
		pocketDetectionEnabled = value;
		saveSetting("pocketDetectionEnabled", boolInt(value));
	}

	public static int getTemperatureUnit() {
		ensureSettings();
		return temperatureUnit;
	}

	public static void setTemperatureUnit(int value) {
		temperatureUnit = value;
		saveSetting("tempUnit", value);
	}

	public static boolean isAdminEnabled() {
		ensureSettings();
		return adminEnabled;
	}

	public static void setAdminEnabled(boolean value) {
		adminEnabled = value;
		saveSetting("adminEnabled", boolInt(value));
	}

	public static boolean isCheckerModeEnabled() {
		ensureSettings();
		return checkerModeEnabled;
	}

	public static void setCheckerModeEnabled(boolean value) {
		checkerModeEnabled = value;
		saveSetting("checkerModeEnabled", boolInt(value));
	}

	public static boolean isFirstLogonSent() {
		ensureSettings();
		return firstLogonSent;
	}

	public static void setFirstLogonSent(boolean value) {
		firstLogonSent = value;
		saveSetting("firstLogonSent", boolInt(value));
	}

	public static String getJobShowRadiusUnit() {
		ensureSettings();
		return jobShowRadiusUnit;
	}

	public static void setJobShowRadiusUnit(String value) {
		jobShowRadiusUnit = value;
		saveSetting("jobShowRadiusUnit", value);
	}

	public static boolean getJobShowRadiusHideOnMissingCoord() {
		ensureSettings();
		return jobShowRadiusHideOnMissingCoord;
	}

	public static void setJobShowRadiusHideOnMissingCoord(boolean value) {
		jobShowRadiusHideOnMissingCoord = value;
		saveSetting("jobShowRadiusHideOnMissingCoord", boolInt(value));
	}

	public static int getJobShowFixStaleMins() {
		ensureSettings();
		return jobShowFixStaleMins;
	}

	public static void setJobShowFixStaleMins(int value) {
		jobShowFixStaleMins = value;
		saveSetting("jobShowFixStaleMins", value);
	}

	public static void setMilliSecondsWorkedThisWeek(long value) {
		milliSecondsWorkedThisWeek = value;
		saveSetting("milliSecondsWorkedThisWeek", value);
	}

	public static int getClockInSummaryDurationSeconds() {
		ensureSettings();
		return clockInSummaryDurationSeconds;
	}

	public static void setClockInSummaryDurationSeconds(int value) {
		clockInSummaryDurationSeconds = value;
		saveSetting("clockInSummaryDurationSeconds", value);
	}

	public static boolean getTaskSearchAllDateCheck() {
		ensureSettings();
		return taskSearchAllDateCheck;
	}

	public static void setTaskSearchAllDateCheck(boolean value) {
		taskSearchAllDateCheck = value;
		saveSetting("taskSearchAllDateCheck", boolInt(value));
	}

	public static boolean getTaskSearchAllTeamCheck() {
		ensureSettings();
		return taskSearchAllTeamCheck;
	}

	public static void setTaskSearchAllTeamCheck(boolean value) {
		taskSearchAllTeamCheck = value;
		saveSetting("taskSearchAllTeamCheck", boolInt(value));
	}

	public static boolean isEnhancedFieldEntryViewEnabled() {
		ensureSettings();
		return enhancedFieldEntryViewEnabled;
	}

	public static void setEnhancedFieldEntryViewEnabled(boolean value) {
		enhancedFieldEntryViewEnabled = value;
		saveSetting("enhancedFieldEntryViewEnabled", boolInt(value));
	}

	public static boolean isBoolFieldEnhanced() {
		ensureSettings();
		return boolFieldEnhanced;
	}

	public static void setBoolFieldEnhanced(boolean value) {
		boolFieldEnhanced = value;
		saveSetting("boolFieldEnhanced", boolInt(value));
	}

	public static boolean isPasswordResetRequired() {
		ensureSettings();
		return passwordResetRequired;
	}

	public static void setPasswordResetRequired(boolean value) {
		passwordResetRequired = value;
		saveSetting("passwordResetRequired", boolInt(value));
	}

	public static boolean isCheckerSelectTaskEnabled() {
		ensureSettings();
		return checkerSelectTaskEnabled;
	}

	public static void setCheckerSelectTaskEnabled(boolean value) {
		checkerSelectTaskEnabled = value;
		saveSetting("checkerSelectTaskEnabled", boolInt(value));
	}

	public static void setDisableSubmitOnRestrictedTask(boolean disable) {
		disableSubmitOnRestrictedTask = disable;
		// Stored as the text "1" or "0" through setSetting, not as the int that saveSetting stores
		// for the other booleans.
		setSetting("disableSubmitOnRestrictedTask", disable ? "1" : "0");
	}

	public static boolean isDefaultAssetCaptureServerControlled() {
		ensureSettings();
		return defaultAssetCaptureServerControlled;
	}

	public static void setDefaultAssetCaptureServerControlled(boolean value) {
		defaultAssetCaptureServerControlled = value;
		saveSetting("defaultAssetCaptureServerControlled", boolInt(value));
	}

	public static boolean areAlarmRemindersRestrictedToBusinessDays() {
		ensureSettings();
		return alarmRemindersRestrictedToBusinessDays;
	}

	public static void setAlarmRemindersRestrictedToBusinessDays(boolean value) {
		alarmRemindersRestrictedToBusinessDays = value;
		saveSetting("alarmRemindersRestrictedToBusinessDays", boolInt(value));
	}

	public static boolean getEnabledPremiumPayClockoutForm() {
		ensureSettings();
		return enabledPremiumPayClockoutForm;
	}

	public static void setEnabledPremiumPayClockoutForm(boolean value) {
		enabledPremiumPayClockoutForm = value;
		saveSetting("enablePremiumPayClockoutForm", boolInt(value));
	}

	public static boolean allowTravelMode() {
		ensureSettings();
		return allowTravelMode;
	}

	public static void setAllowTravelMode(boolean value) {
		allowTravelMode = value;
		saveSetting("allowTravelMode", boolInt(value));
	}

	public static boolean isCheckerActionFormsEnabled() {
		ensureSettings();
		return checkerActionFormsEnabled;
	}

	public static void setCheckerActionFormsEnabled(boolean value) {
		checkerActionFormsEnabled = value;
		saveSetting("checkerActionFormsEnabled", boolInt(value));
	}

	public static boolean isCheckerChangeTaskEnabled() {
		ensureSettings();
		return checkerChangeTaskEnabled;
	}

	public static void setCheckerChangeTaskEnabled(boolean value) {
		checkerChangeTaskEnabled = value;
		saveSetting("checkerChangeTaskEnabled", boolInt(value));
	}

	public static boolean isCheckerCustomFieldsEnabled() {
		ensureSettings();
		return checkerCustomFieldsEnabled;
	}

	public static void setCheckerCustomFieldsEnabled(boolean value) {
		checkerCustomFieldsEnabled = value;
		saveSetting("checkerCustomFieldsEnabled", boolInt(value));
	}

	public static String getOwnerPIN() {
		ensureSettings();
		return ownerPIN;
	}

	public static void setOwnerPIN(String value) {
		ownerPIN = value;
		saveSetting("ownerPIN", value);
	}

	public static boolean allowToClockinWithPin() {
		ensureSettings();
		return allowToClockinWithPin;
	}

	public static void setAllowToClockinWithPin(boolean value) {
		allowToClockinWithPin = value;
		saveSetting("allowToClockinWithPin", boolInt(value));
	}

	public static boolean isCheckerHideListEnabled() {
		ensureSettings();
		return checkerHideListEnabled;
	}

	public static void setCheckerHideListEnabled(boolean value) {
		checkerHideListEnabled = value;
		saveSetting("checkerHideListEnabled", boolInt(value));
	}

	public static boolean isJobShowServerControlled() {
		ensureSettings();
		return jobShowServerControlled;
	}

	public static void setJobShowServerControlled(boolean value) {
		jobShowServerControlled = value;
		saveSetting("jobShowServerControlled", boolInt(value));
	}

	public static boolean clockInFormLock() {
		ensureSettings();
		return clockInFormLock;
	}

	public static void setClockInFormLock(boolean value) {
		clockInFormLock = value;
		saveSetting("clockInFormLock", boolInt(value));
	}

	public static boolean showCovidFormsFirst() {
		ensureSettings();
		return showCovidFormsFirst;
	}

	public static void setShowCovidFormsFirst(boolean value) {
		showCovidFormsFirst = value;
		saveSetting("showCovidFormsFirst", boolInt(value));
	}

	public static boolean isFormsOnly() {
		ensureSettings();
		return formsOnly;
	}

	public static void setFormsOnly(boolean value) {
		formsOnly = value;
		saveSetting("formsOnly", boolInt(value));
	}

	public static boolean allowTravelToParent() {
		ensureSettings();
		return allowTravelToParent;
	}

	public static void setAllowTravelToParent(boolean value) {
		allowTravelToParent = value;
		saveSetting("allowTravelToParent", boolInt(value));
	}

	public static boolean autoSubmitPhoto() {
		ensureSettings();
		return autoSubmitPhoto;
	}

	public static void setAutoSubmitPhoto(boolean value) {
		autoSubmitPhoto = value;
		saveSetting("autoSubmitPhoto", boolInt(value));
	}

	public static boolean forcePortraitSigning() {
		ensureSettings();
		return forcePortraitSigning;
	}

	public static void setForcePortraitSigning(boolean value) {
		forcePortraitSigning = value;
		saveSetting("forcePortraitSigning", boolInt(value));
	}

	public static boolean didAgreeToDisclaimer() {
		ensureSettings();
		return didAgreeToDisclaimer;
	}

	public static void setDidAgreeToDisclaimer(boolean value) {
		didAgreeToDisclaimer = value;
		saveSavedState("didAgreeToDisclaimer", boolInt(value));
	}

	public static boolean isClockedIn() {
		ensureSettings();
		return clockedIn;
	}

	public static void setIsClockedIn(boolean value) {
		clockedIn = value;
		saveSavedState("clockedIn", boolInt(value));
	}

	public static boolean isTravelling() {
		ensureSettings();
		return travelling;
	}

	public static void setIsTravelling(boolean value) {
		travelling = value;
		saveSavedState("isTravelling", boolInt(value));
	}

	public static String getTravellingToJobId() {
		ensureSettings();
		return travellingToJobId;
	}

	public static void setTravellingToJobId(String value) {
		travellingToJobId = value;
		saveSavedState("travellingToId", value);
	}

	public static int getTravelHeadX() {
		ensureSettings();
		return travelHeadX;
	}

	public static void setTravelHeadX(int value) {
		travelHeadX = value;
		saveSavedState("travelHeadX", value);
	}

	public static int getTravelHeadY() {
		ensureSettings();
		return travelHeadY;
	}

	public static void setTravelHeadY(int value) {
		travelHeadY = value;
		saveSavedState("travelHeadY", value);
	}

	public static Date getLastBreadCrumbCollection() {
		ensureSettings();
		return lastBreadCrumbCollection;
	}

	public static void setLastBreadCrumbCollection(Date value) {
		lastBreadCrumbCollection = value;
		saveSavedState("lastBreadCrumbCollection", dateText(value));
	}

	public static void setLastServiceTimestamp(Date value) {
		lastServiceTimestamp = value;
		saveSavedState("lastServiceTimestamp", dateText(value));
	}

	// ------------------------------------------------------------------ settings with own forms

	public static GPSTrack getTrackingType() {
		return GPSTrack.actionForInt(trackingType);
	}

	public static void setTrackingType(GPSTrack value) {
		// Stored as the GPSTrack's int value. getTrackingType maps it back with actionForInt.
		trackingType = value.intValue();
		saveSetting("trackingType", trackingType);
	}

	public static double getJobShowRadiusMetres() {
		// Without ensureSettings, this reads 0 until initSettings has run.
		return jobShowRadiusMetres;
	}

	public static void setJobShowRadiusMetres(double value) {
		jobShowRadiusMetres = value;
		// Stored as the text String.valueOf gives, e.g. "250.0".
		saveSetting("jobShowRadiusMetres", String.valueOf(value));
	}

	public static TimesheetDisplayOption getTimesheetDisplayOption() {
		return TimesheetDisplayOption.actionForInt(timesheetDisplayOption);
	}

	public static void setTimesheetDisplayOption(TimesheetDisplayOption value) {
		timesheetDisplayOption = value.intValue();
		saveSetting("timesheetDisplayOption", timesheetDisplayOption);
	}

	public static CheckerSizeOption getSelectedCheckerSizeOption() {
		return CheckerSizeOption.actionForInt(selectedCheckerSizeOption);
	}

	public static void setSelectedCheckerSizeOption(CheckerSizeOption value) {
		selectedCheckerSizeOption = value.intValue();
		saveSetting("selectedCheckerSizeOption", selectedCheckerSizeOption);
	}

	public static CheckerSortOrder getSelectedCheckerSortOption() {
		return CheckerSortOrder.actionForInt(selectedCheckerSortOption);
	}

	public static void setSelectedCheckerSortOption(CheckerSortOrder value) {
		selectedCheckerSortOption = value.intValue();
		saveSetting("selectedCheckerSortOption", selectedCheckerSortOption);
	}

	// read from the row, which the logon reply updates directly
	public static boolean haveDisclaimer() {
		disclaimer = getSetting("disclaimer");
		return disclaimer != null && !disclaimer.equals("");
	}

	/** Text size in sp for the chosen font setting. */
	public static float getFontFloat() {
		// "Small" gives 14, "Large" 22 and "Extra Large" 26. Any other value, null included, gives
		// 18.
		String f = getFont();
		if ("Small".equals(f)) {
			return 14f;
		} else if ("Large".equals(f)) {
			return 22f;
		} else if ("Extra Large".equals(f)) {
			return 26f;
		}
		return 18f;
	}

	public static float getDistanceTraveled() {
		return distanceTraveled;
	}

	public static void setDistanceTraveled(float value) {
		distanceTraveled = value;
		saveSavedState("distanceTraveled", value);
	}

	public static void addToDistanceTraveled(float metres) {
		// A running total, written to SavedState on each addition.
		setDistanceTraveled(distanceTraveled + metres);
	}

	// ------------------------------------------------------------------ user, session, authentication

	private static boolean authenticated, duplicateDeviceID, enabled, passwordInvalidated;
	private static Date lastLogonTimestamp;
	private static UserContext secondaryUser, checkerUser;
	public static boolean isAuthenticationAlertShown = false;

	public static boolean isAuthenticated() {
		// No ensureSettings here: false until initSettings has read SavedState.
		return authenticated;
	}

	/** Push-started process: make sure the database and settings are loaded first. */
	public static boolean isAuthenticated(Context context) {
		// db == null marks a process that has not opened the database yet, as when it is started
		// by a push.
		if (db == null) {
			checkAndCreateDatabase(context);
			initSettings();
		}
		return authenticated;
	}

	public static void setIsAuthenticated(boolean value) {
		authenticated = value;
		saveSavedState("authenticated", boolInt(value));
		if (value) {
			// Kept in memory only; a new process starts with null.
			lastLogonTimestamp = new Date();
		}
		if (value && forceLogonAtClockInPending) {
			// the worker who logged on at Clock In goes on to his clock-in (MainView)
			forceLogonAtClockInPending = false;
			broadcastMessageCall("forceLogonClockIn");
		}
	}

	public static Date getLastLogonTimestamp() {
		return lastLogonTimestamp;
	}

	public static void setLastLogonTimestamp(Date value) {
		lastLogonTimestamp = value;
	}

	public static boolean isDuplicateDeviceID() {
		return duplicateDeviceID;
	}

	public static void setDuplicateDeviceID(boolean value) {
		duplicateDeviceID = value;
	}

	/** Enabled once a device ID and password are stored and the ID is not in use elsewhere. */
	public static void computeEnabled() {
		String id = getDeviceID();
		String pass = getPassword();
		// For example, a stored ID with an empty password leaves the device disabled.
		enabled = id != null && !id.equals("") && pass != null && !pass.equals("") && !duplicateDeviceID;
	}

	public static boolean isEnabled() {
		ensureSettings();
		return enabled;
	}

	/** Asks the main view to re-run its enable check (the duplicate-device or invalid-time alert while disabled). */
	public static void mainCheckEnabled() {
		broadcastMessageCall("checkEnabled");
	}

	public static boolean isPasswordInvalidated() {
		return passwordInvalidated;
	}

	public static void setPasswordInvalidated(boolean value) {
		passwordInvalidated = value;
	}

	public static void checkPasswordInvalidated() {
		if (passwordInvalidated) {
			logonPopup();
		}
	}

	/** The server refused a password: a checker user is marked, a multi-user logon's member is told to MultiUserLogon (another device never logs the handset's user out), the primary user is told and logs on again from the alert. */
	public static void passwordInvalid(String invalidDeviceID) {
		UserContext secondary = getSecondaryUser();
		// An ID other than the primary's belongs to a checker user or to the secondary multi-user
		// logon. Neither case touches the primary's authentication.
		if (invalidDeviceID != null && !invalidDeviceID.equals(getDeviceID())) {
			if (Tools.isCheckerUser(invalidDeviceID)) {
				getDb().execSQL("UPDATE CheckerUser SET authStatus = ? WHERE deviceID = ?", new Object[] { com.almezo.enumerations.CheckerAuthState.INVALIDPASSWORD.intValue(), invalidDeviceID });
				broadcastMessageCall("checkerpasswordincorrect");
			} else if (secondary != null && invalidDeviceID.equals(secondary.getDeviceId())) {
				Intent intent = new Intent("MultiUserLogon");
				intent.putExtra("notify", "secondarypasswordincorrect");
				intent.putExtra("userContext", Tools.toJSON(secondary));
				LocalBroadcastManager.getInstance(getCurrentContext()).sendBroadcast(intent);
			}
			// Another ID that matches neither is ignored.
			return;
		}
		// The primary user is logged out. passwordInvalidated also stops canMessageQueueProcess
		// until a new logon.
		setIsAuthenticated(false);
		setPasswordInvalidated(true);
		showAuthenticationAlert();
	}

	/** An &lt;InvalidPassword/&gt; reply: hold the queued messages of that user until a new logon, and say so. */
	public static void updatePlaceholdersInvalid(String message) {
		String header = message;
		// The header is the text before "<?xml". If the message starts with it or has none, the
		// whole message is the header.
		int end = message == null ? -1 : message.indexOf("<?xml");
		if (end > 0) {
			header = message.substring(0, end);
		}
		if (header != null) {
			// MessageQueue holds encoded text, so the header is encoded for the LIKE prefix.
			// Unsent rows (sendStatus 0) of that user get sendStatus 666, so they are no longer
			// taken as unsent.
			getDb().execSQL("UPDATE MessageQueue SET sendStatus = 666 WHERE sendStatus = 0 AND message LIKE ?", new Object[] { encodeString(header) + "%" });
			// The header's fields are NUL-separated, and the second one is the device ID the reply
			// is for.
			passwordInvalid(decodeString(header).split("\0")[1]);
		}
	}

	private static boolean pinValidationRequested;

	/** True once after the app comes back from the background while an owner PIN is set. */
	public static boolean requirePINValidation() {
		// Not due while a logon or PIN popup is already showing.
		boolean due = pinValidationRequested && ownerPIN != null && !ownerPIN.equals("") && !logonPopupShowing && !pinPopupShowing;
		// Cleared whether or not it was due, so each return from the background asks at most once.
		pinValidationRequested = false;
		return due;
	}

	public static UserContext getSecondaryUser() {
		return secondaryUser;
	}

	public static void setSecondaryUser(UserContext value) {
		secondaryUser = value;
	}

	public static void queueLogon() {
		// An empty UserContext stands for the primary user.
		queueLogon(new UserContext());
	}

	/** Queues a logon for that user and wakes the consumer thread. */
	public static void queueLogon(UserContext userContext) {
		if (userContext == null) {
			userContext = new UserContext();
		}
		MessageGenerator.addToMessageQueue(MessageGenerator.generateLogonRequest(userContext), userContext);
		fireThread(ThreadIdentifier.ConsumerThread, -1);
		// Only the primary's own logon restarts the timestamp.
		if (userContext.getDeviceId() != null && userContext.getDeviceId().equals(getDeviceID())) {
			// the business timer's periodic re-logon counts from the owner's last logon
			lastLogonTimestamp = new Date();
		}
	}

	public static void queueReceive() {
		queueReceive(new UserContext());
	}

	/** Queues a receive poll for that user and wakes the producer thread. */
	public static void queueReceive(UserContext userContext) {
		if (userContext == null) {
			userContext = new UserContext();
		}
		// Receive polls go to the producer server, not to SEND.
		MessageGenerator.addToMessageQueueWithDestination(MessageGenerator.generateReceiveRequest(userContext), Server.PRODUCER.getServerInt(), userContext);
		fireThread(ThreadIdentifier.ProducerThread, 0);
	}

	/** Connect screen: messaging may run again; a logon is queued. */
	public static void systemConnect() {
		setPasswordInvalidated(false);
		// Date(0) lets canMessageQueueProcess pass at once.
		setMsgQueueNextProcess(new Date(0));
		queueLogon();
	}

	// ------------------------------------------------------------------ checker (kiosk) users

	private static HashMap<String, AttributeTypeTableObject> checkerAttributeTypeTableObjects = new HashMap<String, AttributeTypeTableObject>();

	public static UserContext getCheckerUser() {
		return checkerUser;
	}

	/** The worker acting now; a checker worker's rules are loaded for his break checks. */
	public static void setCheckerUser(UserContext value) {
		checkerUser = value;
		// Rules are reloaded only for checker users, not for the primary.
		if (value != null && Tools.isCheckerUser(value.getDeviceId())) {
			RuleHandler.getInstance().refreshRules(value.getDeviceId());
		}
	}

	public static boolean isClockedIn(UserContext user) {
		// A checker user's state comes from CheckerJob. The primary and any other ID use the
		// primary's clockedIn flag.
		if (user != null && user.getDeviceId() != null && !user.getDeviceId().equals(getDeviceID()) && Tools.isCheckerUser(user.getDeviceId())) {
			return Tools.isCheckerUserClockedIn(user.getDeviceId());
		}
		return isClockedIn();
	}

	public static boolean getCheckerSettingBool(String checkerDeviceID, String setting) {
		Cursor c = new Cursor(getDb().rawQuery("SELECT value FROM CheckerUserSettings WHERE deviceID = ? AND setting = ?", new String[] { checkerDeviceID, setting }));
		// A missing row reads as false.
		boolean value = c.moveToFirst() && checkBoolValue(c.getString("value"));
		c.close();
		return value;
	}

	/** The checker user's current task or break, from CheckerJob (and CheckerTasks for the name). */
	public static Job getCurrentCheckerJob(String checkerDeviceID) {
		// LEFT JOINs, so a CheckerJob row with no CheckerUser or task row still gives a job.
		Cursor c = new Cursor(getDb().rawQuery("SELECT CheckerJob.*, CheckerUser.state, CheckerUser.lastStateChangeTimestamp, CheckerTasks.description FROM CheckerJob LEFT JOIN CheckerUser ON CheckerUser.deviceID = CheckerJob.deviceID LEFT JOIN CheckerTasks ON CheckerTasks.deviceID = CheckerJob.deviceID AND CheckerTasks.ID = CheckerJob.jobId WHERE CheckerJob.deviceID = ?", new String[] { checkerDeviceID }));
		Job job = null;
		if (c.moveToFirst()) {
			job = new Job();
			job.setJobObjectType("task");
			job.setId(c.getString("jobId"));
			job.setTaskID(c.getString("jobId"));
			job.setExternalID(c.getString("jobExternalId"));
			job.setExternalArea(checkerDeviceID);
			job.setJobNotes(decodeString(c.getString("description")));
			job.setBreakID(c.getString("breakID"));
			job.setBreakExternalID(c.getString("breakExternalId"));
			UserState state = UserState.actionForInt(c.getInt("state"));
			// Any state other than CLOCKED_OUT counts as active.
			job.setActive(state != UserState.CLOCKED_OUT);
			job.setOnBreak(state == UserState.ONBREAK);
			// The last state change is the start of the break or of the task, whichever state the
			// worker is in.
			Date changed = AlmezoDateTime.generateDateFromTimestamp(c.getString("lastStateChangeTimestamp"));
			if (state == UserState.ONBREAK) {
				job.setBreakStartTime(changed);
			} else if (state == UserState.CLOCKED_IN) {
				job.setJobStartTime(changed);
			}
		}
		c.close();
		return job;
	}

	private static void setCheckerState(UserContext checker, UserState state, String jobID, String jobExternalId, String breakID, String breakExternalId) {
		String id = checker.getDeviceId();
		// Each checker has one CheckerJob row, deleted and inserted again on every change.
		getDb().execSQL("UPDATE CheckerUser SET state = ?, lastStateChangeTimestamp = ? WHERE deviceID = ?", new Object[] { state.intValue(), AlmezoDateTime.generateTimeStamp(), id });
		getDb().execSQL("DELETE FROM CheckerJob WHERE deviceID = ?", new Object[] { id });
		getDb().execSQL("INSERT INTO CheckerJob (deviceID, jobId, jobExternalId, breakID, breakExternalId) VALUES (?, ?, ?, ?, ?)", new Object[] { id, jobID, jobExternalId, breakID, breakExternalId });
	}

	private static void stampCheckerHistory(UserContext checker, int historyType, String message, String externalID) {
		HashMap<String, String> entry = new HashMap<String, String>();
		entry.put("deviceID", checker.getDeviceId());
		entry.put("historyType", String.valueOf(historyType));
		entry.put("message", message);
		entry.put("externalID", externalID);
		StampTeamHistory(entry);
	}

	public static void checkerClockInOut(UserState state, UserContext checker, String jobID, String jobExternalId) {
		checkerClockInOut(state, checker, jobID, jobExternalId, null, false, false);
	}

	/**
	 * Clocks a checker user in (state CLOCKED_OUT) or out. localOnly records a clock-in the server
	 * already knows of (CheckerStatusUpdate) without queuing a message; refresh redraws the list.
	 */
	public static void checkerClockInOut(UserState state, UserContext checker, String jobID, String jobExternalId, String extras, boolean localOnly, boolean refresh) {
		if (checker == null) {
			return;
		}
		// state is the worker's current state, so CLOCKED_OUT means clock in now.
		if (state == UserState.CLOCKED_OUT) {
			String notes = taskDescription(jobID);
			if (!localOnly) {
				MessageGenerator.addToMessageQueue(MessageGenerator.generateTimeClockIn(checker, notes, jobID, "task", jobExternalId, checker.getDeviceId(), null, null), checker);
			}
			// Empty break IDs are stored as "", not null.
			setCheckerState(checker, UserState.CLOCKED_IN, jobID, jobExternalId, "", "");
			stampCheckerHistory(checker, 0, notes, jobExternalId);
		} else {
			Job job = getCurrentCheckerJob(checker.getDeviceId());
			// The external ID of the task being left comes from CheckerJob. The argument is used
			// only when none is stored.
			String externalID = job != null && job.getExternalID() != null ? job.getExternalID() : jobExternalId;
			if (!localOnly) {
				// A worker on a break ends it first, so EndBreak is queued before the clock-out.
				if (state == UserState.ONBREAK && job != null) {
					MessageGenerator.addToMessageQueue(MessageGenerator.generateEndBreakRequest(checker, premiumPay, job.getBreakID(), job.getBreakExternalID(), externalID, checker.getDeviceId()), checker);
				}
				MessageGenerator.addToMessageQueue(MessageGenerator.generateTimeClockout(checker, checker.getDeviceId(), externalID, null, premiumPay, extras), checker);
			}
			setCheckerState(checker, UserState.CLOCKED_OUT, "", "", "", "");
			stampCheckerHistory(checker, 1, "", externalID);
		}
		// premiumPay applies to one action only and is reset after each.
		premiumPay = false;
		fireThread(ThreadIdentifier.ConsumerThread, -1);
		// A local-only update redraws only when refresh asks for it.
		if (refresh || !localOnly) {
			broadcastMessageCall("refreshMainView");
		}
	}

	/** Starts (state not ONBREAK) or ends a checker user's break. */
	public static void checkerBreakStartEnd(UserContext checker, UserState state, String jobExternalId, String breakExternalID, String breakID) {
		Job job = getCurrentCheckerJob(checker.getDeviceId());
		String jobID = job != null ? job.getId() : "";
		// state is the current state: a worker not on a break starts one.
		if (state != UserState.ONBREAK) {
			MessageGenerator.addToMessageQueue(MessageGenerator.generateTakeBreakRequest(checker, breakID, "StartBreak", premiumPay, breakExternalID, jobExternalId, checker.getDeviceId()), checker);
			setCheckerState(checker, UserState.ONBREAK, jobID, jobExternalId, breakID, breakExternalID);
			stampCheckerHistory(checker, 2, breakDescription(breakID), breakExternalID);
		} else {
			// The stored break IDs win over the arguments, so the EndBreak names the break
			// actually taken.
			String currentBreakID = job != null && job.getBreakID() != null ? job.getBreakID() : breakID;
			String currentBreakExternalID = job != null && job.getBreakExternalID() != null ? job.getBreakExternalID() : breakExternalID;
			MessageGenerator.addToMessageQueue(MessageGenerator.generateEndBreakRequest(checker, premiumPay, currentBreakID, currentBreakExternalID, jobExternalId, checker.getDeviceId()), checker);
			setCheckerState(checker, UserState.CLOCKED_IN, jobID, jobExternalId, "", "");
			stampCheckerHistory(checker, 3, "", currentBreakExternalID);
		}
		premiumPay = false;
		fireThread(ThreadIdentifier.ConsumerThread, -1);
		broadcastMessageCall("refreshMainView");
	}

	/** Changes a clocked-in checker user's task (changeFrom is the external ID of the task left). */
	public static void checkerChangeTask(UserContext checker, String newJobID, String changeFrom, String jobExternalId) {
		String notes = taskDescription(newJobID);
		MessageGenerator.addToMessageQueue(MessageGenerator.generateChangeTaskMessage(checker, newJobID, notes, changeFrom, jobExternalId, null), checker);
		setCheckerState(checker, UserState.CLOCKED_IN, newJobID, jobExternalId, "", "");
		// The end of the old task (6) is stamped before the start of the new one (4).
		stampCheckerHistory(checker, 6, "", changeFrom);
		stampCheckerHistory(checker, 4, notes, jobExternalId);
		fireThread(ThreadIdentifier.ConsumerThread, -1);
		broadcastMessageCall("refreshMainView");
	}

	/** Queues a password change for a checker user (the new password is already an MD5). */
	public static void setCheckerUserPassword(String checkerDeviceID, String oldPassword, String newPassword) {
		// Sent under the old password, the one the server still holds.
		UserContext user = new UserContext(checkerDeviceID, oldPassword);
		MessageGenerator.addToMessageQueue(MessageGenerator.generateResetPasswordRequest(newPassword), user);
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	public static void setCheckerUserPIN(UserContext checker) {
		setCheckerUserPIN(checker, null);
	}

	/** Asks the checker user for a new PIN (mode "firstset", "firstsetpassword" or "forgot") and stores it. */
	public static void setCheckerUserPIN(final UserContext checker, final String mode) {
		final Context ctx = getCurrentContext();
		if (ctx == null || checker == null) {
			return;
		}
		final EditText pinEntry = new EditText(ctx);
		pinEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pinEntry.setHint(R.string.PIN);
		pinEntry.setId(R.id.PIN);
		// a worker new to the kiosk gives his password first, then his PIN, and is logged on
		final EditText passwordEntry = new EditText(ctx);
		// The password field is added to the dialog only in "firstsetpassword" mode.
		passwordEntry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEntry.setHint(R.string.PASSWORD);
		passwordEntry.setId(R.id.password);
		LinearLayout entries = new LinearLayout(ctx);
		entries.setOrientation(LinearLayout.VERTICAL);
		if ("firstsetpassword".equals(mode)) {
			entries.addView(passwordEntry);
		}
		entries.addView(pinEntry);
		String title = ctx.getString("forgot".equals(mode) ? R.string.PIN_reset : R.string.PIN_popuptitle);
		// Set before the dialog is shown. The dismiss listener clears it on OK and on Cancel
		// alike.
		pinPopupShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(title).setMessage(R.string.PIN_firstenter).setView(entries)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pin = pinEntry.getText().toString().trim();
						String password = passwordEntry.getText().toString();
						// An empty PIN, or an empty password in "firstsetpassword" mode, closes
						// the dialog with nothing stored.
						if (pin.equals("") || "firstsetpassword".equals(mode) && password.equals("")) {
							return;
						}
						// Replaced, so there is one CheckerPIN row per device ID.
						getDb().execSQL("DELETE FROM CheckerPIN WHERE deviceID = ?", new Object[] { checker.getDeviceId() });
						getDb().execSQL("INSERT INTO CheckerPIN (deviceID, PIN) VALUES (?, ?)", new Object[] { checker.getDeviceId(), pin });
						checker.setPIN(pin);
						if ("firstsetpassword".equals(mode)) {
							// Kept as the MD5 of the entry, like every other stored password.
							checker.setPassword(Tools.generateMD5FromString(password));
							getDb().execSQL("UPDATE CheckerUser SET password = ?, authStatus = ? WHERE deviceID = ?", new Object[] { checker.getPassword(), com.almezo.enumerations.CheckerAuthState.PREAUTH.intValue(), checker.getDeviceId() });
							queueLogon(checker);
						}
						// the server keeps the kiosk's workers with their PINs
						MessageGenerator.addToMessageQueue(MessageGenerator.generateCheckerListMessage());
						broadcastMessageCall("refreshMainView");
						broadcastMessageCall("refreshCheckerList");
					}
				})
				.setNegativeButton(R.string.CANCEL, null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				pinPopupShowing = false;
			}
		});
		dialog.show();
	}

	public static void loadCheckerAttributeTypeTableObject(String checkerDeviceID) {
		AttributeTypeTableObject table = new AttributeTypeTableObject(checkerDeviceID);
		table.loadFromDb();
		checkerAttributeTypeTableObjects.put(checkerDeviceID, table);
	}

	public static void clearCheckerAttributeTypeTableObjects() {
		checkerAttributeTypeTableObjects.clear();
	}

	private static String taskDescription(String taskID) {
		if (taskID == null) {
			return "";
		}
		// The ID is looked up in both the task table and the checker tasks, and the first row
		// found is used. An ID in neither gives "".
		Cursor c = new Cursor(getDb().rawQuery("SELECT description FROM JobTypeTable WHERE jobTypeID = ? UNION ALL SELECT description FROM CheckerTasks WHERE ID = ?", new String[] { taskID, taskID }));
		String description = c.moveToFirst() ? c.getString("description") : "";
		c.close();
		return description == null ? "" : description;
	}

	private static String breakDescription(String breakID) {
		if (breakID == null) {
			return "";
		}
		Cursor c = new Cursor(getDb().rawQuery("SELECT description FROM OnHoldReasonTable WHERE reasonID = ? UNION ALL SELECT description FROM CheckerOnHoldReasonTable WHERE reasonID = ?", new String[] { breakID, breakID }));
		// Only break descriptions are decoded here; taskDescription returns the stored text as it
		// is.
		String description = c.moveToFirst() ? decodeString(c.getString("description")) : "";
		c.close();
		return description == null ? "" : description;
	}

	// ------------------------------------------------------------------ service bridge & threads

	public static BackgroundService backgroundService;
	public static ServiceConnector serviceConnect;
	/**
	 * Messages held until the service is connected. Guarded by the list's own monitor.
	 */
	private static final ArrayList<ServiceMessage> serviceMessageQueue = new ArrayList<ServiceMessage>();
	private static ScheduledThreadPoolExecutor scheduler;
	private static Handler mainHandler;

	public static void setBackgroundService(BackgroundService service) {
		backgroundService = service;
	}

	/** Starts BackgroundService and binds serviceConnect to it (once). */
	public static void startService(Context context) {
		if (context == null) {
			return;
		}
		checkAndCreateDatabase(context);
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Started only while no service instance has registered itself.
		if (backgroundService == null) {
			Intent intent = new Intent(app, BackgroundService.class);
			try {
				// A start the system refuses (IllegalStateException) is logged, and binding below
				// is still tried.
				ContextCompat.startForegroundService(app, intent);
			} catch (IllegalStateException e) {
				Log.v("SharedInstance", "startService: " + e.getMessage());
			}
		}
		if (serviceConnect == null) {
			// One connector for the process, on the application context so that it outlives any
			// activity.
			serviceConnect = new ServiceConnector(app);
		}
		if (!serviceConnect.getIsBound()) {
			serviceConnect.bindService();
		}
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context.getApplicationContext(), BackgroundService.class));
		backgroundService = null;
	}

	/** Sends the message to the service, or holds it until the service is bound and connected. */
	public static void sendServiceMessage(ServiceMessage serviceMessage) {
		synchronized (serviceMessageQueue) {
			// While messages are held, new ones join the queue behind them, so the order is kept.
			if (serviceConnect == null || !serviceConnect.isConnected() || !serviceMessageQueue.isEmpty()) {
				serviceMessageQueue.add(serviceMessage);
				// Connected with a backlog: the queue is sent now, this message last.
				if (serviceConnect != null && serviceConnect.isConnected()) {
					processServiceMessageQueue();
				}
				return;
			}
		}
		// Sent outside the lock.
		serviceConnect.sendMessage(toMessage(serviceMessage));
	}

	private static Message toMessage(ServiceMessage serviceMessage) {
		Message msg = Message.obtain();
		msg.what = serviceMessage.what;
		// A null arg1 or arg2 leaves the Message field at 0.
		if (serviceMessage.arg1 != null) {
			msg.arg1 = serviceMessage.arg1;
		}
		if (serviceMessage.arg2 != null) {
			msg.arg2 = serviceMessage.arg2;
		}
		// A Bundle in obj is left out. Only extra becomes the Message's data.
		if (serviceMessage.obj != null && !(serviceMessage.obj instanceof Bundle)) {
			msg.obj = serviceMessage.obj;
		}
		if (serviceMessage.extra != null) {
			msg.setData(serviceMessage.extra);
		}
		return msg;
	}

	/**
	 * Sends the held messages in order. Binding is accepted before the service's messenger
	 * arrives, so until it is connected this tries again shortly.
	 */
	public static void processServiceMessageQueue() {
		// Each call starts the count of 100 tries again.
		serviceQueueTries = 0;
		sendServiceMessageQueue();
	}

	private static int serviceQueueTries;

	private static void sendServiceMessageQueue() {
		if (serviceConnect == null) {
			return;
		}
		if (!serviceConnect.isConnected()) {
			// up to 10 s; a later sendServiceMessage sends what is still held
			if (++serviceQueueTries <= 100) {
				getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sendServiceMessageQueue();
					}
				}, 100);
			}
			return;
		}
		ArrayList<ServiceMessage> pending;
		synchronized (serviceMessageQueue) {
			// Copied and cleared under the lock, then sent outside it.
			pending = new ArrayList<ServiceMessage>(serviceMessageQueue);
			serviceMessageQueue.clear();
		}
		for (ServiceMessage serviceMessage : pending) {
			serviceConnect.sendMessage(toMessage(serviceMessage));
		}
	}

	/** Hands a message to the UI side (ServiceConnector's handler); false when nothing is bound. */
	public static boolean handleServiceConnectorMessage(Message msg) {
		if (serviceConnect == null || !serviceConnect.getIsBound()) {
			return false;
		}
		// A copy is sent, so the caller keeps its own Message.
		serviceConnect.sendClientMessage(Message.obtain(msg));
		return true;
	}

	/** UI start: bind the service and ask it to enable its threads (and log on when just launched). */
	public static void serviceInit(boolean justLaunched) {
		Context ctx = appContext != null ? appContext : getCurrentContext();
		startService(ctx);
		// arg2 1 asks for a logon only when the app was just launched and is enabled.
		sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ENABLE, 1, (justLaunched && isEnabled()) ? 1 : 0));
	}

	public static void fireThread(ThreadIdentifier thread, int arg2) {
		fireThread(thread, arg2, null);
	}

	/** MSG_FIRE_THREAD to the service: arg1 names the thread, arg2 (GPS: the GPSAction) and data go with it. */
	public static void fireThread(ThreadIdentifier thread, int arg2, Bundle data) {
		sendServiceMessage(new ServiceMessage(BackgroundService.MSG_FIRE_THREAD, thread.intValue(), arg2, null, data));
	}

	/** Tells the service that a server table changed, so its timers follow the new values. */
	private static void tableUpdated(TableObject table) {
		sendServiceMessage(new ServiceMessage(BackgroundService.MSG_TABLE_UPDATED, table.intValue()));
	}

	private static Handler getMainHandler() {
		if (mainHandler == null) {
			// Bound to the main looper, whichever thread calls this first.
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static ScheduledFuture<?> scheduleTask(Runnable runnable, long delay, TimeUnit unit) {
		if (scheduler == null) {
			// Made again after shutdown has nulled it.
			scheduler = new ScheduledThreadPoolExecutor(2);
		}
		return scheduler.schedule(runnable, delay, unit);
	}

	/** Runs on the UI thread: through the current activity, else the main looper. */
	public static void executeRunnable(Runnable runnable) {
		Activity activity = getCurrentActivity();
		if (activity != null) {
			// runOnUiThread runs the task at once on the UI thread, and posts it otherwise.
			activity.runOnUiThread(runnable);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			getMainHandler().post(runnable);
		}
	}

	/** Service kill: stop the executor and timers, forget the service link. */
	public static void shutdown() {
		if (scheduler != null) {
			// shutdownNow drops the tasks still waiting and interrupts running ones.
			scheduler.shutdownNow();
			scheduler = null;
		}
		cancelRuleTimers();
		serviceConnect = null;
		backgroundService = null;
		pendingShutdown = false;
		pendingShutdownActions.clear();
		synchronized (serviceMessageQueue) {
			serviceMessageQueue.clear();
		}
	}

	/**
	 * User shutdown: log off, then stop the service once the consumer has sent what is queued (it
	 * completes the pending COMMS action; a screen shown meanwhile cancels the shutdown).
	 */
	public static void queueShutdown() {
		if (isAuthenticated()) {
			MessageGenerator.addToMessageQueue(MessageGenerator.generateLogoffRequest());
		}
		saveState();
		// The service stops only after every pending action has completed. The consumer completes
		// COMMS once it has sent what is queued.
		addIsPendingShutdownAction(PendingShutdownAction.COMMS);
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	// pending shutdown: the service was started only to serve a server request
	private static boolean pendingShutdown;
	private static final Set<PendingShutdownAction> pendingShutdownActions = new HashSet<PendingShutdownAction>();
	private static ScheduledFuture<?> idleShutdownFuture;
	private static final int IDLE_SHUTDOWN_MINUTES = 10;

	public static boolean isPendingShutdown() {
		return pendingShutdown;
	}

	public static void addIsPendingShutdownAction(PendingShutdownAction action) {
		synchronized (pendingShutdownActions) {
			// Adding any action marks a shutdown as pending.
			pendingShutdownActions.add(action);
			pendingShutdown = true;
		}
	}

	public static void completePendingShutdownAction(PendingShutdownAction action) {
		synchronized (pendingShutdownActions) {
			pendingShutdownActions.remove(action);
			// Only the completion of the last action of a pending shutdown goes on. Completing an
			// action with no shutdown pending does nothing.
			if (!pendingShutdown || !pendingShutdownActions.isEmpty()) {
				return;
			}
			pendingShutdown = false;
		}
		// An open screen keeps the service running. The pending flag is already cleared, so no
		// later completion stops it.
		if (getCurrentActivity() == null) {
			sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHUTDOWN));
		}
	}

	public static void clearPendingShutdown() {
		synchronized (pendingShutdownActions) {
			pendingShutdown = false;
			pendingShutdownActions.clear();
		}
	}

	/** Restarts the idle timer: with no screen open and nobody clocked in the service then stops. */
	public static void resetPendingIdleShutdown() {
		if (idleShutdownFuture != null) {
			// cancel(false) lets a check that is already running finish.
			idleShutdownFuture.cancel(false);
		}
		idleShutdownFuture = scheduleTask(new Runnable() {
			@Override
			public void run() {
				// All four conditions are checked when the timer fires, not when it is set.
				if (getCurrentActivity() == null && inBackgroundMode && !isClockedIn() && !isCheckerModeEnabled()) {
					sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHUTDOWN));
				}
			}
		}, IDLE_SHUTDOWN_MINUTES, TimeUnit.MINUTES);
	}

	// ------------------------------------------------------------------ contexts & activities

	public static Context currentContext;
	public static Context databaseContext;
	public static MainActivity mainActivity;
	/**
	 * Set through setmContext. getDb and getmContext prefer it to the application context.
	 */
	private static Context mContext;
	/**
	 * The newest activity is last. Guarded by the list's own monitor.
	 */
	private static final ArrayList<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * Resumes minus pauses, kept at 0 or above.
	 */
	private static int resumedActivities;
	private static boolean inBackgroundMode = true, didJustLaunchApp = true, isHoneycombOrLater, lowMemoryWarned;
	private static String appVersion;

	public static Context getCurrentContext() {
		return currentContext != null ? currentContext : appContext;
	}

	public static void setCurrentContext(Context context) {
		currentContext = context;
		if (appContext == null && context != null) {
			appContext = context.getApplicationContext();
		}
	}

	public static Context getmContext() {
		return mContext != null ? mContext : getCurrentContext();
	}

	public static void setmContext(Context context) {
		mContext = context;
	}

	/** The top of the activity stack (finished activities are dropped); null when none is left. */
	public static Activity getCurrentActivity() {
		synchronized (activityStack) {
			// Walks from the top down. Finishing activities are removed as they are met, so a
			// finished top never hides the one below it.
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				Activity a = activityStack.get(i);
				if (!a.isFinishing()) {
					return a;
				}
				activityStack.remove(i);
			}
			return null;
		}
	}

	/** Puts the activity on top of the stack (moving it there when it is already on it). */
	public static void setCurrentActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		if (activity instanceof MainActivity) {
			// the shown main screen stands in for the one the service made while there was none
			mainActivity = (MainActivity) activity;
		}
		synchronized (activityStack) {
			// Remove then add moves an activity already on the stack to the top without a
			// duplicate.
			activityStack.remove(activity);
			activityStack.add(activity);
		}
	}

	/** Pops the current activity. */
	public static void clearCurrentActivity() {
		synchronized (activityStack) {
			// getCurrentActivity takes the same monitor again, which Java allows because monitors
			// are reentrant.
			Activity top = getCurrentActivity();
			if (top != null) {
				activityStack.remove(top);
			}
		}
		// Code that reads currentContext directly (e.g. AlmezoFileUtils) then gets the application, not a popped activity.
		if (currentContext instanceof Activity && !activityStack.contains(currentContext)) {
			currentContext = appContext;
		}
	}

	public static void activityResumed() {
		resumedActivities++;
		if (inBackgroundMode) {
			// The service hears of it only on the change from background to foreground.
			inBackgroundMode = false;
			sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_ISINBACKGROUNDNO));
		}
	}

	/** When no screen is resumed shortly after a pause, the app is in the background. */
	public static void activityPaused() {
		resumedActivities = Math.max(0, resumedActivities - 1);
		// One second of grace. Switching screens pauses one and resumes the next, so the count is
		// back above 0 before this runs.
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (resumedActivities == 0 && !inBackgroundMode) {
					setInBackgroundMode(true);
				}
			}
		}, 1000);
	}

	public static void setInBackgroundMode(boolean value) {
		inBackgroundMode = value;
		if (value) {
			// The next return to the foreground asks for the owner PIN (requirePINValidation).
			pinValidationRequested = true;
			saveState();
			sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_ISINBACKGROUNDYES));
		}
	}

	public static boolean getDidJustLaunchApp() {
		return didJustLaunchApp;
	}

	public static void setDidJustLaunchApp(boolean value) {
		didJustLaunchApp = value;
	}

	public static boolean getIsHoneycombOrLater() {
		return isHoneycombOrLater;
	}

	public static void setIsHoneycombOrLater(int sdkInt) {
		isHoneycombOrLater = sdkInt >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isLowMemoryWarned() {
		return lowMemoryWarned;
	}

	public static void setLowMemoryWarned() {
		lowMemoryWarned = true;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String value) {
		appVersion = value;
	}

	public static int getScreenWidth() {
		return getCurrentContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getCurrentContext().getResources().getDisplayMetrics().heightPixels;
	}

	/** versionName and versionCode of this package. */
	public static HashMap<String, String> getSoftwareVersion() {
		HashMap<String, String> version = new HashMap<String, String>();
		Context ctx = getCurrentContext();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version.put("versionName", info.versionName);
			version.put("versionCode", String.valueOf(info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			// If this package is not found, the stored appVersion and code "0" are reported.
			version.put("versionName", appVersion);
			version.put("versionCode", "0");
		}
		return version;
	}

	/** Overlay permission for the travel head; when missing, opens the system screen for it. */
	public static boolean requestOverlayPermission() {
		Context ctx = getCurrentContext();
		// Before Android 6.0 the overlay permission is granted at install, so there is nothing to
		// ask.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ctx)) {
			return true;
		}
		Activity activity = getCurrentActivity();
		if (activity != null) {
			activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		// After a shutdown the screens pass a cleared current context; the app's context answers then.
		ConnectivityManager cm = (ConnectivityManager) (context != null ? context : getCurrentContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Battery level in percent from the sticky battery broadcast. */
	public static float getCurrentBatteryPercentage() {
		// registerReceiver with a null receiver returns the sticky battery intent without
		// registering anything.
		Intent battery = getCurrentContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// For example, level 45 of scale 50 gives 90.0. A missing extra or a scale of 0 gives -1.
		return (level < 0 || scale <= 0) ? -1 : level * 100f / scale;
	}

	public static void deleteDirectory(File directory) {
		// listFiles returns null for a missing or unreadable directory; then only deleting the
		// directory itself is tried.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					// Results are not checked, so a file that cannot be deleted stays, and so does
					// its directory.
					f.delete();
				}
			}
		}
		directory.delete();
	}

	// ------------------------------------------------------------------ network, message queue, time sync

	private static Date msgQueueNextProcess = new Date(0);
	private static boolean processingQueue, networkConnectionIssues, noMessagesToReceive;
	private static String networkConnectionErrorMsg, serverVersion, buildWarningNoteStr;
	private static boolean requiresUpdate;
	private static Date buildUpdateBy;
	private static final HashMap<UserContext, ArrayList<String>> pendingMessageQueue = new HashMap<UserContext, ArrayList<String>>();

	public static String timeSyncRequestId = "";
	public static long timeSyncRequestMade, timeSyncRequestReceived, timeSyncDeviceSysMilliStamp, timeSyncServerTimeVal;
	public static boolean timeSyncThenLogon;
	private static boolean invalidTime;
	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long MAX_TIME_SKEW_MS = 5 * 60 * 1000L;

	public static Date getMsgQueueNextProcess() {
		return msgQueueNextProcess;
	}

	public static void setMsgQueueNextProcess(Date value) {
		msgQueueNextProcess = value;
		// Any new schedule also lets receive polling run again.
		noMessagesToReceive = false;
	}

	/** The queue may be worked on when its back-off time has passed and nobody is sending. */
	public static boolean canMessageQueueProcess() {
		// A null next time counts as due. A queue already being sent or an invalidated password
		// blocks processing.
		return checkDataBase() && !processingQueue && !passwordInvalidated && (msgQueueNextProcess == null || msgQueueNextProcess.getTime() <= new Date().getTime());
	}

	public static boolean isProcessingQueue() {
		return processingQueue;
	}

	public static void setProcessingQueue(boolean value) {
		processingQueue = value;
	}

	/** A receive poll came back empty: polling waits until something triggers it again. */
	public static void flagNoMessagesToReceive(String message) {
		noMessagesToReceive = true;
	}

	/** Nothing is marked as being sent any more (MessageGenerator.markMessageQueueMessage). */
	public static void resetCurrentMessage() {
		processingQueue = false;
	}

	/** The app's connection state as the connection bar shows it. */
	public static class ConnectionState {
		/** Tells the connection bar the state (-1: the last exchange timed out). */
		public void setCurrentState(int state) {
			Message msg = Message.obtain();
			msg.what = HandlerAction.PERFORM_ACTION.intForHandlerAction();
			msg.arg1 = 2;
			msg.arg2 = state;
			// Dropped when no ServiceConnector is bound.
			handleServiceConnectorMessage(msg);
		}
	}

	private static final ConnectionState connectionState = new ConnectionState();

	public static ConnectionState getALMEZO() {
		return connectionState;
	}

	public static boolean isNetworkConnectionIssues() {
		return networkConnectionIssues;
	}

	public static void setNetworkConnectionIssues(boolean value) {
		networkConnectionIssues = value;
	}

	public static String getNetworkConnectionErrorMsg() {
		return networkConnectionErrorMsg;
	}

	public static void setNetworkConnectionErrorMsg(String value) {
		networkConnectionErrorMsg = value;
	}

	public static void clearNetworkConnectionErrorMsg() {
		networkConnectionErrorMsg = null;
	}

	public static String getServerVersion() {
		return serverVersion;
	}

	public static void setServerVersion(String value) {
		serverVersion = value;
	}

	public static boolean requiresUpdate() {
		return requiresUpdate;
	}

	public static void setRequiresUpdate(boolean value) {
		requiresUpdate = value;
	}

	public static Date getBuildUpdateBy() {
		return buildUpdateBy;
	}

	public static void setBuildUpdateBy(Date value) {
		buildUpdateBy = value;
	}

	public static String getBuildWarningNoteStr() {
		return buildWarningNoteStr;
	}

	public static void setBuildWarningNoteStr(String value) {
		buildWarningNoteStr = value;
	}

	/** Reads a whole HTTP response body. */
	public static String collectDataString(InputStreamReader reader) {
		StringBuilder data = new StringBuilder();
		BufferedReader in = new BufferedReader(reader);
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined with '\n', and trim drops the last one. A read error keeps what
				// was read up to then.
				data.append(line).append('\n');
			}
		} catch (IOException e) {
			Log.v("SharedInstance", "collectDataString: " + e.getMessage());
		}
		return data.toString().trim();
	}

	public static void addToPendingMessageQueue(String message) {
		addToPendingMessageQueue(message, new UserContext());
	}

	/** Holds a message (e.g. attachment segments) until the action it belongs to completes. */
	public static void addToPendingMessageQueue(String message, UserContext user) {
		synchronized (pendingMessageQueue) {
			// The list for each user keeps that user's messages in the order they were held.
			ArrayList<String> messages = pendingMessageQueue.get(user);
			if (messages == null) {
				messages = new ArrayList<String>();
				pendingMessageQueue.put(user, messages);
			}
			messages.add(message);
		}
	}

	public static void clearPendingMessageQueue() {
		synchronized (pendingMessageQueue) {
			pendingMessageQueue.clear();
		}
	}

	/** Queues the held messages after the action they were waiting for. */
	private static void processPendingMessageQueue() {
		processPendingMessageQueue(null);
	}

	/**
	 * As above; a message that waits for its action's external ID (a clock-in or break-start photo
	 * holds ${EXTID}) goes with the one given, and waits on while none is.
	 */
	private static void processPendingMessageQueue(String externalID) {
		synchronized (pendingMessageQueue) {
			for (Map.Entry<UserContext, ArrayList<String>> entry : pendingMessageQueue.entrySet()) {
				for (java.util.Iterator<String> held = entry.getValue().iterator(); held.hasNext(); ) {
					String message = held.next();
					// With an external ID, every held message goes, with ${EXTID} replaced.
					// Without one, only messages free of the placeholder go.
					if (externalID != null || !message.contains("${EXTID}")) {
						MessageGenerator.addToMessageQueue(externalID == null ? message : message.replace("${EXTID}", externalID), entry.getKey());
						// Removed through the iterator while it walks the list.
						held.remove();
					}
				}
			}
		}
		// Fired even when nothing was moved.
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	public static void queueTrackingSettingsDownload() {
		MessageGenerator.addToMessageQueue(MessageGenerator.generateTrackingSettingsRequest());
	}

	public static void postBatteryPercentage(String sendTime) {
		Date when = AlmezoDateTime.generateDateFromTimestamp(sendTime);
		// A send time that cannot be parsed falls back to now.
		MessageGenerator.addToMessageQueue(MessageGenerator.generateBatteryPercentage(when != null ? when : new Date()));
	}

	/** Push command: send the whole local history to the server as a device report. */
	public static void collectHistory() {
		StringBuilder report = new StringBuilder("History:");
		Cursor c = new Cursor(getDb().rawQuery("SELECT historyType, timeStamp, historyMessage, externalID FROM history ORDER BY historyPK", null));
		while (c.moveToNext()) {
			// Messages are decoded for the report.
			report.append('\n').append(c.getString("timeStamp")).append(' ').append(c.getInt("historyType")).append(' ').append(decodeString(c.getString("historyMessage"))).append(' ').append(c.getString("externalID"));
		}
		c.close();
		MessageGenerator.addToMessageQueue(MessageGenerator.generateFieldDeviceErrorMessage(report.toString(), com.almezo.enumerations.Severity.LOW));
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	/** Push command: send the state of the local message queue to the server as a device report. */
	public static void collectMessageQueue() {
		StringBuilder report = new StringBuilder("MessageQueue:");
		Cursor c = new Cursor(getDb().rawQuery("SELECT messagePK, sendStatus, destination, retryNumber, failureReason, timeStamp FROM MessageQueue ORDER BY messagePK", null));
		while (c.moveToNext()) {
			report.append('\n').append(c.getInt("messagePK")).append(' ').append(c.getInt("sendStatus")).append(' ').append(c.getString("destination")).append(' ').append(c.getInt("retryNumber")).append(' ').append(c.getString("failureReason")).append(' ').append(c.getString("timeStamp"));
		}
		c.close();
		MessageGenerator.addToMessageQueue(MessageGenerator.generateFieldDeviceErrorMessage(report.toString(), com.almezo.enumerations.Severity.LOW));
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	/** New push token: queue it for the server. */
	public static void setCMToken(String token) {
		if (token == null) {
			return;
		}
		MessageGenerator.addToMessageQueue(MessageGenerator.generateCloudMessagingTokenUpdate(token));
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	/** Points the config at another server host (ServerRedirect / NewHostIP). */
	public static void changeHost(String host) {
		if (host == null || host.equals("")) {
			return;
		}
		// Stored in ConfigTable and also set on the cached config, so the new host applies without
		// a reload.
		getDb().execSQL("UPDATE ConfigTable SET host = ?", new Object[] { host });
		if (config != null) {
			config.setHost(host);
		}
	}

	/** Time zone changed: store it and check the time again (with a time zone message). */
	public static void timezoneChanged(boolean value) {
		// Stored as the zone ID, e.g. "Europe/London".
		saveSetting("TZ", java.util.TimeZone.getDefault().getID());
		validateTime(false, value);
	}

	public static void validateTime() {
		validateTime(false);
	}

	public static void validateTime(boolean thenLogon) {
		validateTime(thenLogon, false);
	}

	/**
	 * With a TimeSync reply for the last request, compares the device clock with the server's
	 * (shows the invalid-time alert when they differ by more than 5 minutes, then logs on when
	 * asked); otherwise queues a new TimeSync request. timezoneChange also reports the new zone.
	 */
	public static void validateTime(boolean thenLogon, boolean timezoneChange) {
		try {
			LockManager.obtainWriteLock(LockManager.LockType.TIMESYNCLOCK);
			// A reply matches the last request when an id is set and it arrived at or after the
			// request was made.
			if (timeSyncRequestId != null && !timeSyncRequestId.equals("") && timeSyncRequestReceived >= timeSyncRequestMade) {
				// A serverTimeVal of 0 leaves invalidTime as it was.
				if (timeSyncServerTimeVal != 0) {
					// Server time now = server time at the reply plus the elapsedRealtime since
					// then, which does not jump when the wall clock is changed. For example:
					// server 1000000 at stamp 5000, elapsed now 65000, gives 1060000. A device
					// clock at 1400000 is 340000 ms off, more than 300000, so the time is invalid.
					long serverNow = timeSyncServerTimeVal + (SystemClock.elapsedRealtime() - timeSyncDeviceSysMilliStamp);
					invalidTime = Math.abs(serverNow - new Date().getTime()) > MAX_TIME_SKEW_MS;
				}
				// The reply is used once. The next call sends a new request.
				timeSyncRequestId = "";
				dismissTimeWaitDialog();
				if (invalidTime) {
					// The alert needs the UI thread, and this often runs on a worker.
					executeRunnable(new Runnable() {
						@Override
						public void run() {
							showInvalidTimeAlert();
						}
					});
				} else if (thenLogon) {
					queueLogon();
				}
				// Returns inside try: finally still releases the lock, but the fireThread below is
				// skipped.
				return;
			}
			String request = MessageGenerator.generateTimeSyncRequest();
			// The request's TimeSent value serves as its id.
			timeSyncRequestId = AlmezoXml.extractElementFromXml("TimeSent", request);
			timeSyncRequestMade = new Date().getTime();
			// 0 keeps received below made until the reply sets it.
			timeSyncRequestReceived = 0;
			timeSyncThenLogon = thenLogon;
			MessageGenerator.addToMessageQueue(request);
			if (timezoneChange) {
				MessageGenerator.addToMessageQueue(MessageGenerator.generateTimeZoneChangeMessage());
			}
		} finally {
			LockManager.releaseWriteLock(LockManager.LockType.TIMESYNCLOCK);
		}
		// Fired after the lock is released.
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	// ------------------------------------------------------------------ cached server tables

	private static ConfigTableObject config;
	private static LBSControlTableObject lbsControl;
	private static boolean haveReceivedLBSTable;
	private static CustomLabelTableObject customLabelTable;
	private static ResellerAppConfigTableObject resellerAppConfig;
	private static PremiumPayQuestionsTableObject premiumPayQuestionsTable;
	private static AttributeTypeTableObject attributeTypeTableObject;
	private static WearSettingsTableObject wearSettingsTableObject;

	public static ConfigTableObject getConfig() {
		// Loaded on first use while the database is open. It stays null while the database is
		// closed.
		if (config == null && checkDataBase()) {
			ConfigTableObject loaded = new ConfigTableObject();
			loaded.loadFromDB();
			config = loaded;
		}
		return config;
	}

	public static LBSControlTableObject getLBSControl() {
		if (lbsControl == null && checkDataBase()) {
			loadLBSControl();
		}
		return lbsControl;
	}

	public static void loadLBSControl() {
		lbsControl = new LBSControlTableObject(true);
	}

	public static boolean haveReceivedLBSTable() {
		return haveReceivedLBSTable;
	}

	public static void setHaveReceivedLBSTable(boolean value) {
		haveReceivedLBSTable = value;
	}

	public static CustomLabelTableObject getCustomLabelTable() {
		// These caches load without checking that the database is open.
		if (customLabelTable == null) {
			CustomLabelTableObject loaded = new CustomLabelTableObject();
			loaded.loadFromDB();
			customLabelTable = loaded;
		}
		return customLabelTable;
	}

	public static ResellerAppConfigTableObject getResellerAppConfig() {
		if (resellerAppConfig == null) {
			ResellerAppConfigTableObject loaded = new ResellerAppConfigTableObject();
			loaded.loadFromDB();
			resellerAppConfig = loaded;
		}
		return resellerAppConfig;
	}

	public static PremiumPayQuestionsTableObject getPremiumPayQuestionsTable() {
		if (premiumPayQuestionsTable == null) {
			PremiumPayQuestionsTableObject loaded = new PremiumPayQuestionsTableObject();
			loaded.loadFromDB();
			premiumPayQuestionsTable = loaded;
		}
		return premiumPayQuestionsTable;
	}

	public static WearSettingsTableObject getWearSettingsTableObject() {
		if (wearSettingsTableObject == null) {
			WearSettingsTableObject loaded = new WearSettingsTableObject();
			loaded.loadFromDB();
			wearSettingsTableObject = loaded;
		}
		return wearSettingsTableObject;
	}

	public static SafetyConfig getSafetyConfig() {
		// A fresh object on every call, never cached.
		return new SafetyConfig();
	}

	public static AttributeTypeTableObject getAttributeTypeTableObject() {
		if (attributeTypeTableObject == null) {
			AttributeTypeTableObject loaded = new AttributeTypeTableObject();
			loaded.loadFromDb();
			attributeTypeTableObject = loaded;
		}
		return attributeTypeTableObject;
	}

	/** The checker user's attribute table (the primary user's for a null or own device ID). */
	public static AttributeTypeTableObject getAttributeTypeTableObject(String checkerDeviceID) {
		// A null ID or the primary's own ID gives the primary's table.
		if (checkerDeviceID == null || checkerDeviceID.equals(getDeviceID())) {
			return getAttributeTypeTableObject();
		}
		// Loaded once per checker, until receivedTable or clearCheckerAttributeTypeTableObjects
		// drops it.
		if (!checkerAttributeTypeTableObjects.containsKey(checkerDeviceID)) {
			loadCheckerAttributeTypeTableObject(checkerDeviceID);
		}
		return checkerAttributeTypeTableObjects.get(checkerDeviceID);
	}

	public static AttributeTypeSetTableObject getAttributeTypeSetTableObject(String checkerDeviceID) {
		AttributeTypeSetTableObject sets = (checkerDeviceID == null || checkerDeviceID.equals(getDeviceID())) ? new AttributeTypeSetTableObject() : new AttributeTypeSetTableObject(checkerDeviceID);
		sets.loadFromDb();
		return sets;
	}

	/** A table download arrived (MainView broadcast): drop the cached copy so it is read again. */
	public static void receivedTable(String tableName) {
		if (tableName == null) {
			return;
		}
		// Matched by prefix, so "ConfigTable" and other suffixed names match.
		if (tableName.startsWith("Config")) {
			config = null;
		} else if (tableName.startsWith("LBSControl")) {
			loadLBSControl();
		} else if (tableName.startsWith("CustomLabel")) {
			customLabelTable = null;
		} else if (tableName.startsWith("ResellerAppConfig")) {
			resellerAppConfig = null;
		} else if (tableName.startsWith("PremiumPay")) {
			premiumPayQuestionsTable = null;
		} else if (tableName.startsWith("AttributeType")) {
			attributeTypeTableObject = null;
			// Attribute changes also drop every checker's copy and the valid-form cache.
			checkerAttributeTypeTableObjects.clear();
			Tools.clearValidFormAttributesCache();
		}
	}

	// ------------------------------------------------------------------ server table parsing

	public static void parseConfigTable(String xml) {
		try {
			new ConfigTableObject().parseXML(xml);
		} catch (Exception e) {
			Log.v("SharedInstance", "parseConfigTable: " + e.getMessage());
		}
		// Nulled even when parsing failed, so getConfig reloads whatever the database now holds.
		config = null;
		getConfig();
		// The service's timers follow the new config.
		tableUpdated(TableObject.CONFIG);
	}

	public static void parseLBSControlTable(String xml) {
		new LBSControlTableObject(xml);
		loadLBSControl();
	}

	public static void parseCustomLabelTable(String xml) {
		try {
			new CustomLabelTableObject().parseXML(xml);
		} catch (Exception e) {
			Log.v("SharedInstance", "parseCustomLabelTable: " + e.getMessage());
		}
		customLabelTable = null;
	}

	public static void parseResellerAppConfigTable(String xml) {
		try {
			new ResellerAppConfigTableObject().parseXML(xml);
		} catch (Exception e) {
			Log.v("SharedInstance", "parseResellerAppConfigTable: " + e.getMessage());
		}
		resellerAppConfig = null;
	}

	public static void parsePremiumPayQuestionsTable(String xml) {
		try {
			new PremiumPayQuestionsTableObject().parseXML(xml);
		} catch (Exception e) {
			Log.v("SharedInstance", "parsePremiumPayQuestionsTable: " + e.getMessage());
		}
		premiumPayQuestionsTable = null;
	}

	public static void parseTimesheetRestrictedTable(String xml) {
		try {
			new TimesheetRestrictedTaskTableObject().parseXML(xml);
		} catch (Exception e) {
			Log.v("SharedInstance", "parseTimesheetRestrictedTable: " + e.getMessage());
		}
	}

	public static void parseAttributeTable(String xml) {
		parseAttributeTable(xml, null);
	}

	public static void parseAttributeTable(String xml, String checkerDeviceID) {
		new AttributeTypeTableObject(checkerDeviceID).parseXml(xml);
		// A null ID refreshes the primary's cache; a checker ID drops only that checker's copy.
		if (checkerDeviceID == null) {
			attributeTypeTableObject = null;
		} else {
			checkerAttributeTypeTableObjects.remove(checkerDeviceID);
		}
		Tools.clearValidFormAttributesCache();
	}

	public static void parseAttributeTypeSetLinksTable(String xml, String checkerOwner) {
		new AttributeTypeSetTableObject(checkerOwner).parseXml(xml);
	}

	public static void parseGeofenceTable(String xml) {
		parseGeofenceTable(xml, getDeviceID());
	}

	public static void parseGeofenceTable(String xml, String ownerDeviceID) {
		new GeofenceTableObject(ownerDeviceID).parseXML(xml);
		// That owner's geofences are loaded again on next use.
		RuleHandler.setFenceLoadRequired(ownerDeviceID, true);
		tableUpdated(TableObject.GEOFENCE);
	}

	public static void parseRuleTable(String xml) {
		parseRuleTable(xml, null);
	}

	public static void parseRuleTable(String xml, String checkerDeviceID) {
		new RuleTableObject(checkerDeviceID).parseXML(xml);
		tableUpdated(TableObject.RULE);
	}

	public static void parseMealBreakTable(String xml) {
		parseMealBreakTable(xml, null);
	}

	public static void parseMealBreakTable(String xml, String checkerDeviceID) {
		new MealBreakTable(checkerDeviceID).parseXML(xml);
	}

	public static void parseOnHoldReasonTable(String xml) {
		parseOnHoldReasonTable(xml, null);
	}

	public static void parseOnHoldReasonTable(String xml, String checkerDeviceID) {
		new OnHoldReasonTableObject(checkerDeviceID).parseXML(xml);
	}

	public static void parseJobTypeTable(String xml) {
		new JobTypeTableObject().parseXML(xml);
	}

	public static void parseNewJobTable(String xml) {
		new JobTableObject().parseXml(xml);
	}

	public static void parseRejectReasonTable(String xml) {
		new RejectReasonTableObject().parseXML(xml);
	}

	public static void parseResourceGroupTable(String xml) {
		new ResourceGroupTableObject().parseXml(xml);
	}

	public static void parseResourceTable(String xml) {
		new ResourceTableObject().parseXml(xml);
	}

	public static void parseTeamTable(String xml) {
		new TeamMemberTableObject().parseXML(xml);
	}

	/** Stores the table version the server sent, for the primary user or a checker user. */
	private static void saveTableVersion(String column, String version, String checkerDeviceID) {
		// An empty or missing version leaves the stored one as it was.
		if (version == null || version.equals("")) {
			return;
		}
		if (checkerDeviceID == null) {
			// The column name is put into the SQL text; the callers pass constant names.
			getDb().execSQL("UPDATE tableVersions SET " + column + " = ?", new Object[] { version });
		} else {
			getDb().execSQL("UPDATE CheckerTableVersions SET " + column + " = ? WHERE deviceID = ?", new Object[] { version, checkerDeviceID });
		}
	}

	public static void parseRosterTable(String xml) {
		parseRosterTable(xml, null);
	}

	/**
	 * Roster shifts: each Shift (Start, End, Task, Link) becomes "start,end,task,link" in one
	 * RosterData row per user, shifts joined by ';' (the form Roster and ScheduleOverview read).
	 */
	public static void parseRosterTable(String xml, String checkerDeviceID) {
		String owner = checkerDeviceID == null ? getDeviceID() : checkerDeviceID;
		XmlTree tree = new XmlTree(xml);
		StringBuilder data = new StringBuilder();
		// No Shift elements leave data empty, so the owner's row is deleted and none is inserted.
		ArrayList<XmlTree> shifts = tree.getXmlNodes("/Message/MessageBody/SimpleRosterTable/Shift");
		if (shifts != null) {
			for (XmlTree shift : shifts) {
				// ';' goes between shifts, never before the first.
				if (data.length() > 0) {
					data.append(';');
				}
				// A missing start or end becomes empty, which keeps the comma positions.
				data.append(checkStringValue(shift.getNodeValue("/Shift/Start"))).append(',').append(checkStringValue(shift.getNodeValue("/Shift/End")));
				String task = shift.getNodeValue("/Shift/Task");
				// A link is written only after a task, so the third field is always the task. For
				// example: "08:00,16:00,T1,L1;17:00,20:00".
				if (task != null) {
					data.append(',').append(task);
					String link = shift.getNodeValue("/Shift/Link");
					if (link != null) {
						data.append(',').append(link);
					}
				}
			}
		}
		// Only that owner's row is replaced.
		getDb().execSQL("DELETE FROM RosterData WHERE deviceID = ?", new Object[] { owner });
		if (data.length() > 0) {
			getDb().execSQL("INSERT INTO RosterData (deviceID, dataString) VALUES (?, ?)", new Object[] { owner, data.toString() });
		}
		saveTableVersion("SimpleRosterTable", tree.getNodeValue("/Message/MessageBody/SimpleRosterTable/Version"), checkerDeviceID);
	}

	/** Supervisor timesheet history: one supervisorTimesheetHistory row per Timesheet element. */
	public static void parseTimesheetHistoryTable(String xml) {
		XmlTree tree = new XmlTree(xml);
		// Every user's rows are replaced on each download.
		getDb().execSQL("DELETE FROM supervisorTimesheetHistory");
		ArrayList<XmlTree> timesheets = tree.getXmlNodes("/Message/MessageBody/TimesheetHistoryTable/Timesheet");
		if (timesheets != null) {
			for (XmlTree timesheet : timesheets) {
				// The whole Timesheet element is kept as xmldata.
				getDb().execSQL("INSERT INTO supervisorTimesheetHistory (deviceID, id, xmldata) VALUES (?, ?, ?)", new Object[] { timesheet.getNodeValue("/Timesheet/DeviceID"), checkIntValue(timesheet.getNodeValue("/Timesheet/TimesheetID")), timesheet.getInnerHtmlString() });
			}
		}
		saveTableVersion("TimesheetHistoryTable", tree.getNodeValue("/Message/MessageBody/TimesheetHistoryTable/Version"), null);
	}

	/** Leave balances: one ptoInfoTable row per PTOInfo/Template element. */
	public static void parsePTOInfo(String xml, String checkerDeviceID) {
		String owner = checkerDeviceID == null ? getDeviceID() : checkerDeviceID;
		XmlTree tree = new XmlTree(xml);
		// Only that owner's balances are replaced.
		getDb().execSQL("DELETE FROM ptoInfoTable WHERE deviceID = ?", new Object[] { owner });
		ArrayList<XmlTree> templates = tree.getXmlNodes("/Message/MessageBody/PTOInfo/Template");
		if (templates != null) {
			for (XmlTree t : templates) {
				getDb().execSQL("INSERT INTO ptoInfoTable (deviceID, templateID, templateName, leaveType, accrualSize, availabilitySize, resetDate) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { owner, checkIntValue(t.getNodeValue("/Template/TemplateID")), t.getNodeValue("/Template/TemplateName"), t.getNodeValue("/Template/LeaveType"), checkIntValue(t.getNodeValue("/Template/AccrualSize")), checkIntValue(t.getNodeValue("/Template/AvailabilitySize")), t.getNodeValue("/Template/ResetDate") });
			}
		}
		saveTableVersion("PTOInfo", tree.getNodeValue("/Message/MessageBody/PTOInfo/Version"), null);
	}

	// ------------------------------------------------------------------ value conversion

	// Text kept in the database and queued messages: quotes and percent signs become %xx, NUL
	// becomes <NULL> and a newline becomes 0x0a, so the text fits a quoted SQL literal.
	public static String encodeString(String text) {
		if (text == null)
			return null;
		// '%' is replaced first, so a literal "%27" becomes "%2527" and decodes back to "%27". For
		// example, "it's 5%" becomes "it%27s 5%25".
		return text.replace("%", "%25").replace("'", "%27").replace("\"", "%22").replace("\0", "<NULL>").replace("\n", "0x0a");
	}

	public static String decodeString(String text) {
		if (text == null)
			return null;
		// The reverse order: "%25" comes last, so "%2527" turns back into "%27" and not into an
		// apostrophe.
		return text.replace("0x0a", "\n").replace("<NULL>", "\0").replace("%22", "\"").replace("%27", "'").replace("%25", "%");
	}

	public static String checkStringValue(String value) {
		return value == null ? "" : value;
	}

	// whole number, also from "true"/"false" or a decimal; 0 when empty or not a number
	public static int checkIntValue(String value) {
		if (value == null)
			return 0;
		String text = value.trim();
		// Only "true", in any case, gives 1. "false" fails both parses and gives 0.
		if (text.equalsIgnoreCase("true"))
			return 1;
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			try {
				// Decimals are cut toward zero: "12.9" gives 12 and "-1.5" gives -1. Values beyond
				// int range saturate at the int limits.
				return (int) Double.parseDouble(text);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public static long checkLongValue(String value) {
		if (value == null)
			return 0;
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			// A decimal such as "3.7" goes through checkIntValue and gives 3, within int range.
			return checkIntValue(value);
		}
	}

	public static float checkFloatValue(String value) {
		if (value == null)
			return 0;
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// a latitude or longitude; 0 when empty or out of range
	public static float checkGeoValue(String value) {
		float geo = checkFloatValue(value);
		// One bound of 180 serves both latitude and longitude; "200" gives 0.
		return Math.abs(geo) > 180 ? 0 : geo;
	}

	public static Boolean checkBoolValue(String value) {
		// "true" in any case or "1" is true, anything else false. The result is never null.
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}

	// ------------------------------------------------------------------ GPS, location, breadcrumbs

	private static PositionData lastKnownPosition;
	private static Date lastBreadCrumbTime;
	private static int numberBadFixes, numberFailedFixes;
	private static boolean pendingServerGPSRequest, gpsPendingStrongFix;
	private static String jobLBSStartTime;

	public static PositionData getLastKnownPosition() {
		return lastKnownPosition;
	}

	public static void setLastKnownPosition(PositionData value) {
		lastKnownPosition = value;
	}

	public static Date getLastBreadCrumbTime() {
		return lastBreadCrumbTime;
	}

	public static void setLastBreadCrumbTime(Date value) {
		lastBreadCrumbTime = value;
	}

	public static int getNumberBadFixes() {
		return numberBadFixes;
	}

	public static void setNumberBadFixes(int value) {
		numberBadFixes = value;
	}

	public static int getNumberFailedFixes() {
		return numberFailedFixes;
	}

	public static void setNumberFailedFixes(int value) {
		numberFailedFixes = value;
	}

	public static boolean isPendingServerGPSRequest() {
		return pendingServerGPSRequest;
	}

	public static void setPendingServerGPSRequest(boolean value) {
		pendingServerGPSRequest = value;
	}

	public static boolean isGPSPendingStrongFix() {
		return gpsPendingStrongFix;
	}

	public static void setJobLBSStartTime(String value) {
		jobLBSStartTime = value;
	}

	/** Breadcrumbs are tracked while clocked in (on a break only when the config allows it). */
	public static boolean shouldTrackCrumbs() {
		// Nothing is tracked before the LBS table has arrived.
		if (!haveReceivedLBSTable || !isClockedIn()) {
			return false;
		}
		Job job = getCurrentJob();
		ConfigTableObject c = getConfig();
		// No job or no config counts as tracking.
		return job == null || !job.isOnBreak() || c == null || c.trackDuringBreak();
	}

	/** While crumbs are not tracked the GPS thread looks again after one LBS timer period. */
	public static long secondsUntilCrumbTrackingEnabled() {
		LBSControlTableObject lbs = getLBSControl();
		long period = lbs == null ? 0 : lbs.timerPeriodSec();
		// An LBS period of 0, or no table, gives 60 seconds.
		return period > 0 ? period : 60;
	}

	public static void checkBreadCrumbCollection() {
		// Runs at once on the scheduler, off the caller's thread.
		scheduleTask(new BreadCrumbProcessor(), 0, TimeUnit.MILLISECONDS);
	}

	/** Location permission missing: the PermissionCheck screen asks for it. */
	public static void ensureGPSPermissionsGranted() {
		Context ctx = getCurrentContext();
		if (ctx == null || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Intent intent = new Intent(ctx, PermissionCheck.class);
		// NEW_TASK because ctx may be the application context rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static String calculateTriggerID(String lbsType, String trigger) {
		HashMap<String, String> params = new HashMap<String, String>();
		Job job = getCurrentJob();
		params.put("extraInfo", trigger);
		params.put("jobExternalId", job == null ? null : job.getExternalID());
		// The break ID is included only while on a break.
		params.put("breakExternalId", job == null || !job.isOnBreak() ? null : job.getBreakExternalID());
		params.put("deviceId", getDeviceID());
		return calculateTriggerID(lbsType, params);
	}

	/**
	 * The trigger ID of a position report: a form submit already carries "device,external,set";
	 * otherwise "device,job external ID[,break external ID],extra".
	 */
	public static String calculateTriggerID(String lbsType, HashMap<String, String> params) {
		String extra = params.get("extraInfo");
		// A FormSubmit with extra information uses it as the whole ID.
		if ("FormSubmit".equals(lbsType) && extra != null && !extra.equals("")) {
			return extra;
		}
		StringBuilder id = new StringBuilder(checkStringValue(params.get("deviceId")));
		// jobTriggerTag wins over jobExternalId.
		String jobTag = params.get("jobTriggerTag") != null ? params.get("jobTriggerTag") : params.get("jobExternalId");
		id.append(',').append(checkStringValue(jobTag));
		// The break field is added only when present, so the ID has three or four fields:
		// "D1,J7,B2,enter" or "D1,J7,enter".
		if (params.get("breakExternalId") != null && !params.get("breakExternalId").equals("")) {
			id.append(',').append(params.get("breakExternalId"));
		}
		id.append(',').append(checkStringValue(extra));
		return id.toString();
	}

	// ------------------------------------------------------------------ jobs, forms, travel

	private static Job currentJob;
	private static boolean requestingSearchResource, searchMethod, premiumPay;
	public static boolean waitingForTaskServerSearch = false;
	private static final LinkedHashMap<String, String> pendingJobAttributeEdits = new LinkedHashMap<String, String>();
	private static ScheduledFuture<?> pendingJobAttributeEditTimer;
	private static final Set<String> systemActionsPending = new HashSet<String>();
	private static int pendingTriggerSet = -1, clockInFormsOpen;

	public static Job getCurrentJob() {
		// Never returns null: with no job, an empty Job is made and kept.
		if (currentJob == null) {
			currentJob = new Job();
		}
		return currentJob;
	}

	public static void setCurrentJob(Job job) {
		currentJob = job;
	}

	/** Restores the current job from SavedState (startup). */
	public static void initLastJobObject() {
		if (getDb() == null) {
			return;
		}
		Job job = new Job();
		job.initWithLastObject();
		currentJob = job;
	}

	/** Writes the session state to the SavedState row. */
	public static void saveState() {
		if (getDb() == null) {
			return;
		}
		Job job = getCurrentJob();
		ContentValues cv = new ContentValues();
		cv.put("saveStateTime", AlmezoDateTime.generateTimeStamp());
		cv.put("active", boolInt(job.isActive()));
		cv.put("onBreak", boolInt(job.isOnBreak()));
		cv.put("jobObjectType", job.getJobObjectType());
		// saveText writes null as "(null)", which initWithLastObject reads back as no value.
		cv.put("jobID", saveText(job.getId()));
		cv.put("taskID", saveText(job.getTaskID()));
		// Encoded before saveText, so the "(null)" placeholder itself is never encoded.
		cv.put("jobNotes", saveText(encodeString(job.getJobNotes())));
		cv.put("jobResponseID", saveText(job.getJobResponseID()));
		cv.put("jobExternalID", saveText(job.getExternalID()));
		cv.put("breakID", saveText(job.getBreakID()));
		cv.put("breakExternalID", saveText(job.getBreakExternalID()));
		cv.put("breakNotes", saveText(encodeString(job.getBreakNotes())));
		// Times are stored in UTC, or "" for none, unlike the columns written through dateText.
		cv.put("jobStartTime", job.getJobStartTime() == null ? "" : AlmezoDateTime.generateTimeStampIntoUTC(job.getJobStartTime()));
		cv.put("breakStartTime", job.getBreakStartTime() == null ? "" : AlmezoDateTime.generateTimeStampIntoUTC(job.getBreakStartTime()));
		cv.put("breakLastEndTime", job.getBreakLastEndTime() == null ? "" : AlmezoDateTime.generateTimeStampIntoUTC(job.getBreakLastEndTime()));
		cv.put("breakTotalTime", job.getBreakTotalTime());
		cv.put("byRuleID", saveText(job.getByRuleID()));
		cv.put("clockedIn", boolInt(clockedIn));
		cv.put("isTravelling", boolInt(travelling));
		// Written without saveText, so a null ID is stored as NULL.
		cv.put("travellingToId", travellingToJobId);
		cv.put("travelHeadX", travelHeadX);
		cv.put("travelHeadY", travelHeadY);
		cv.put("distanceTraveled", distanceTraveled);
		cv.put("lastBreadCrumbCollection", dateText(lastBreadCrumbCollection));
		cv.put("didAgreeToDisclaimer", boolInt(didAgreeToDisclaimer));
		// No WHERE clause: every SavedState row is updated. With no row, nothing is stored.
		getDb().update("SavedState", cv, null, null);
		// the geofence state (inside, fired) is saved with the session, so a restart keeps it
		fireThread(ThreadIdentifier.GPSThread, com.almezo.enumerations.GPSAction.SAVE_STATE.intValue());
	}

	public static boolean isRequestingSearchResource() {
		return requestingSearchResource;
	}

	public static void setRequestingSearchResource(boolean value) {
		requestingSearchResource = value;
	}

	public static boolean getSearchMethod() {
		return searchMethod;
	}

	public static void setSearchMethod(boolean value) {
		searchMethod = value;
	}

	/** "lat,long" of the job being travelled to, "" when unknown. */
	public static String getTravellingToLatLong() {
		if (travellingToJobId == null) {
			return "";
		}
		// Job locations are searched first, then task types. The loop takes the first non-empty
		// coordinate.
		Cursor c = new Cursor(getDb().rawQuery("SELECT coordinate FROM JobLocationTable WHERE jobID = ? UNION ALL SELECT latLng AS coordinate FROM JobTypeTable WHERE jobTypeID = ?", new String[] { travellingToJobId, travellingToJobId }));
		String latLong = "";
		while (c.moveToNext() && latLong.equals("")) {
			latLong = checkStringValue(c.getString("coordinate"));
		}
		c.close();
		return latLong;
	}

	public static void startNavigationToTravellingJob() {
		String latLong = getTravellingToLatLong();
		if (latLong.equals("")) {
			return;
		}
		// The google.navigation URI starts turn-by-turn navigation in Google Maps. If nothing
		// handles it, the generic geo: URI is tried.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLong));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getCurrentContext().startActivity(intent);
		} catch (Exception e) {
			getCurrentContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLong + "?q=" + latLong)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void saveAttributeInfo(String type, String value, String typeID, Job job, boolean immediate) {
		saveAttributeInfo(type, value, typeID, job, null, immediate, true);
	}

	public static void saveAttributeInfo(String type, String value, String typeID, Job job, String ownerDeviceID, boolean immediate) {
		saveAttributeInfo(type, value, typeID, job, ownerDeviceID, immediate, true);
	}

	/**
	 * Stores a form answer for the job (JobAttributeTable, or the checker user's copy) and, when
	 * sendEdit, sends it: straight away while the owner is clocked in, else held until then.
	 */
	public static void saveAttributeInfo(String type, String value, String typeID, Job job, String ownerDeviceID, boolean immediate, boolean sendEdit) {
		// Any owner other than the primary uses the Checker tables.
		boolean checker = ownerDeviceID != null && !ownerDeviceID.equals(getDeviceID());
		String jobID = job != null && job.getExternalID() != null ? job.getExternalID() : "";
		String prefix = checker ? "Checker" : "";
		String owner = checker ? " AND deviceID = ?" : "";
		String[] keys = checker ? new String[] { jobID, typeID, ownerDeviceID } : new String[] { jobID, typeID };
		// Delete then insert keeps one answer per job and type, and per owner for checker users.
		getDb().execSQL("DELETE FROM " + prefix + "JobAttributeTable WHERE jobID = ? AND typeID = ?" + owner, keys);
		ContentValues cv = new ContentValues();
		if (checker) {
			cv.put("deviceID", ownerDeviceID);
		}
		cv.put("jobID", jobID);
		cv.put("typeID", typeID);
		cv.put("attributeName", type);
		// The value is stored encoded; the edit message below gets it raw.
		cv.put("attributeValue", encodeString(value));
		getDb().insert(prefix + "JobAttributeTable", null, cv);
		Tools.clearValidFormAttributesCache();
		// With no job, or sendEdit false, the answer is only stored.
		if (!sendEdit || job == null) {
			return;
		}
		UserContext user = checker ? new UserContext(ownerDeviceID) : new UserContext();
		String edit = MessageGenerator.generateAttributEditRequestForID(value, typeID, job, user);
		// A checker user's clock state comes from CheckerJob.
		if (isClockedIn(user)) {
			MessageGenerator.addToMessageQueue(edit, user);
			if (immediate) {
				fireThread(ThreadIdentifier.ConsumerThread, -1);
			}
		} else {
			// The key is "ownerDeviceID-typeID", or "-typeID" for the primary. A later edit of the
			// same field replaces the held one.
			putPendingJobAttributeEdits((checker ? ownerDeviceID : "") + "-" + typeID, edit);
		}
	}

	/** Saves a job or customer attribute edited on the job details screen and sends the edit. */
	public static void saveEserviceAttributeInfo(String type, String value, Attribute attribute) {
		attribute.setValue(value);
		Job job = getCurrentJob();
		// Stored as given, without encodeString.
		if (type.equals("customer")) {
			getDb().execSQL("UPDATE CustomerAttributeTable SET attribValue = ? WHERE typeID = ? AND attribName = ?", new Object[] { value, attribute.getTypeID(), attribute.getName() });
		} else {
			getDb().execSQL("UPDATE JobAttributeTable SET attributeValue = ? WHERE typeID = ? AND attributeName = ?", new Object[] { value, attribute.getTypeID(), attribute.getName() });
		}
		MessageGenerator.addToMessageQueue(MessageGenerator.generateAttributEditRequest(value, attribute.getName(), job.getExternalID(), job));
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	/**
	 * For a form set (or all forms with setId -1): "returnValue" true/false and, when some required
	 * answer is missing, "alertMessageString" naming those fields.
	 */
	public static HashMap<String, String> requiredFieldsFilledHash(boolean completedOnly, Job job, int setId, String ownerDeviceID) {
		boolean checker = ownerDeviceID != null && !ownerDeviceID.equals(getDeviceID());
		AttributeTypeTableObject types = getAttributeTypeTableObject(checker ? ownerDeviceID : null);
		HashMap<String, String> valid = Tools.getValidFormAttributes(types.getAttributeTypes(), job, checker ? ownerDeviceID : null);
		ArrayList<String> inSet = null, inAnySet = new ArrayList<String>();
		if (setId != -1) {
			inSet = new ArrayList<String>();
			// The set's type IDs come as one comma-separated list.
			for (String id : new com.almezo.util.TableObjects.AttributeTypeSet(setId).getAttributeTypeIdString().split(",")) {
				inSet.add(id);
			}
		}
		// with no set chosen, the fields of form sets are not counted, as Add info's list hides them
		for (com.almezo.util.TableObjects.AttributeTypeSet set : types.getAttributeTypeSets()) {
			if (set.getAttributeTypeIds() != null) {
				inAnySet.addAll(set.getAttributeTypeIds());
			}
		}
		String jobID = job != null && job.getExternalID() != null ? job.getExternalID() : "";
		StringBuilder missing = new StringBuilder();
		for (com.almezo.util.TableObjects.AttributeTypeObject type : types.getAttributeTypes()) {
			// Skipped: optional fields, fields outside the chosen set, fields in any set when no
			// set is chosen, and fields getValidFormAttributes leaves out for this job.
			if (!type.isRequired() || (inSet != null ? !inSet.contains(type.getTypeID()) : inAnySet.contains(type.getTypeID())) || (valid != null && !valid.containsKey(type.getTypeID()))) {
				continue;
			}
			String t = type.getType();
			// Pages and groups only hold other fields and take no answer.
			if (t != null && (t.equals("Page") || t.equals("Group") || t.equals("TriggeredGroup") || t.equals("Group-DynamicTable"))) {
				continue;
			}
			Cursor c = new Cursor(getDb().rawQuery("SELECT attributeValue FROM " + (checker ? "Checker" : "") + "JobAttributeTable WHERE jobID = ? AND typeID = ?" + (checker ? " AND deviceID = ?" : ""), checker ? new String[] { jobID, type.getTypeID(), ownerDeviceID } : new String[] { jobID, type.getTypeID() }));
			String value = c.moveToFirst() ? decodeString(c.getString("attributeValue")) : null;
			c.close();
			// "(null)" counts as empty, like the SavedState placeholder.
			if (value == null || value.equals("") || value.equals("(null)")) {
				// The labels of missing fields, one per line.
				missing.append(missing.length() > 0 ? "\n" : "").append(type.getValue());
			}
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("returnValue", missing.length() == 0 ? "true" : "false");
		if (missing.length() > 0) {
			result.put("alertMessageString", missing.toString());
		}
		return result;
	}

	/** All required answers of the current job are given (MainView before a task change or clock-out). */
	public static boolean areRequiredFieldsFilled(boolean updateServerRequired, String selectedTaskExternalId) {
		Job job = getCurrentJob();
		// -1 checks every form field that is not in a set.
		HashMap<String, String> hash = requiredFieldsFilledHash(true, job, -1, null);
		boolean filled = "true".equals(hash.get("returnValue"));
		if (filled && updateServerRequired) {
			processPendingJobAttributeEdits();
		}
		return filled;
	}

	/** Opens the current job's form sets that its clock-in triggers (as TriggerSets lists them); returns how many. */
	private static int triggerClockInFormSets() {
		ArrayList<HashMap<String, String>> sets = TriggerSets.getFormsList(new UserContext(), "clockin");
		for (int x = 0; sets != null && x < sets.size(); x++) {
			// setId must be a number; anything else throws NumberFormatException.
			triggerFormSet(Integer.parseInt(sets.get(x).get("setId")), false);
		}
		// The count tells systemClockInToJob how many forms the clock-in waits for.
		return sets == null ? 0 : sets.size();
	}

	/** Opens the form set (TriggerSets list) for the current job. */
	public static void triggerFormSet(int setId, boolean fromList) {
		pendingTriggerSet = setId;
		if (fromList) {
			// a clock-in left waiting for its forms (the worker went back from them) is not taken up by a form from the list
			clockInFormsOpen = 0;
		}
		Context ctx = getCurrentActivity() != null ? getCurrentActivity() : getCurrentContext();
		Intent intent = new Intent(ctx, TaskInfoSelect.class);
		intent.putExtra("setId", setId);
		// A JSON round trip copies the job, so the form's changes never touch currentJob.
		Job job = Tools.fromJson(Tools.toJSON(getCurrentJob()), Job.class);
		if (!isClockedIn() && isFormsOnly()) {
			// a form filled while clocked out (forms-only mode) is one submission of its own
			job.setExternalID(MessageGenerator.generateExternalID());
		}
		intent.putExtra("currentJob", Tools.toJSON(job));
		if (fromList && ctx instanceof Activity) {
			// the list (TriggerSets) closes when the form is done
			((Activity) ctx).startActivityForResult(intent, ActivityCode.ACTIVITY_MANUALFORMDONE.getValue());
			return;
		}
		if (!(ctx instanceof Activity)) {
			// Starting an activity from a non-activity context needs NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/** The triggered form set was completed: its held edits go out and the trigger is done. */
	public static void processTriggerSet() {
		pendingTriggerSet = -1;
		// Clocked in or forms-only: the held edits go now. Otherwise they wait for the clock-in.
		if (isClockedIn() || isFormsOnly()) {
			processPendingJobAttributeEdits();
		} else if (clockInFormsOpen > 0 && --clockInFormsOpen == 0) {
			// the last form the clock-in waited for (clock-in form lock) is done
			clockInToJob(getCurrentJob(), null);
		}
		broadcastMessageCall("refreshMainView");
	}

	public static void putPendingJobAttributeEdits(String key, String json) {
		synchronized (pendingJobAttributeEdits) {
			pendingJobAttributeEdits.put(key, json);
		}
	}

	public static void clearPendingJobAttributeEdits() {
		synchronized (pendingJobAttributeEdits) {
			pendingJobAttributeEdits.clear();
		}
	}

	public static void processPendingJobAttributeEdits() {
		synchronized (pendingJobAttributeEdits) {
			for (Map.Entry<String, String> edit : pendingJobAttributeEdits.entrySet()) {
				// the key starts with the checker user's device ID (empty for the primary user)
				int dash = edit.getKey().lastIndexOf('-');
				// Split at the last '-', so a device ID containing '-' stays whole: "ab-12-345"
				// gives owner "ab-12". "-345" has its dash at 0 and gives the primary.
				String owner = dash > 0 ? edit.getKey().substring(0, dash) : "";
				// An owner who is no longer a checker user is sent as the primary.
				MessageGenerator.addToMessageQueue(edit.getValue(), !owner.equals("") && Tools.isCheckerUser(owner) ? new UserContext(owner) : new UserContext());
			}
			pendingJobAttributeEdits.clear();
		}
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	public static void cancelPendingJobAttributeEditTimer() {
		if (pendingJobAttributeEditTimer != null) {
			pendingJobAttributeEditTimer.cancel(false);
			pendingJobAttributeEditTimer = null;
		}
	}

	/** Queues a signature or photo (one segment) for upload, attached as the properties say. */
	public static void submitAttachment(byte[] data, Bundle properties, String type, UserContext user) {
		if (data == null) {
			return;
		}
		if (user == null) {
			user = new UserContext();
		}
		String md5 = "";
		try {
			// The upper-case hex MD5 of the bytes. On failure, "" is sent.
			md5 = AlmezoMD5.MD5FromBytes(data).toUpperCase(Locale.US);
		} catch (Exception e) {
			Log.v("SharedInstance", "submitAttachment: " + e.getMessage());
		}
		HashMap<String, String> attachment = new HashMap<String, String>();
		// The whole file goes as one segment: offset 0, size equal to the length, number 0 of 1,
		// and last.
		attachment.put("fileSize", String.valueOf(data.length));
		attachment.put("msgNumber", "0");
		attachment.put("totalNumber", "1");
		attachment.put("segmentOffset", "0");
		attachment.put("segmentSize", String.valueOf(data.length));
		// NO_WRAP keeps the Base64 on one line inside the message.
		attachment.put("fileData", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
		attachment.put("lastSegment", "true");
		attachment.put("MD5", md5);
		attachment.put("attachmentType", type);
		attachment.put("description", "");
		attachment.put("attachToId", getCurrentJob().getExternalID() == null ? "" : getCurrentJob().getExternalID());
		attachment.put("attachToType", "");
		attachment.put("identifier", "");
		if (properties != null) {
			// Properties override the defaults above; the key "descrip" is stored as description.
			for (String key : properties.keySet()) {
				Object value = properties.get(key);
				attachment.put(key.equals("descrip") ? "description" : key, value == null ? "" : value.toString());
			}
		}
		MessageGenerator.addToMessageQueue(MessageGenerator.generateAttachmentRequestWithFileData(attachment, true, user), user);
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	public static boolean anySystemActionPending() {
		synchronized (systemActionsPending) {
			return !systemActionsPending.isEmpty();
		}
	}

	public static void clearSystemActionsPending() {
		synchronized (systemActionsPending) {
			systemActionsPending.clear();
		}
	}

	/** A user or system action finished: it is no longer pending and held messages may go. */
	public static void systemActionPerformed(String action) {
		synchronized (systemActionsPending) {
			systemActionsPending.remove(action);
		}
		// Only a finished capture releases the held messages, such as photos waiting for their
		// action.
		if (action.equals("PhotoCaptured") || action.equals("SignatureCaptured") || action.equals("VideoCaptured")) {
			processPendingMessageQueue();
		} else if (action.equals("Logoff")) {
			setIsAuthenticated(false);
		}
		// what the action queued (a business-timer reject or logoff among them) goes now
		fireThread(ThreadIdentifier.ConsumerThread, -1);
		broadcastMessageCall("refreshMainView");
	}

	// ------------------------------------------------------------------ system clock actions

	private static AlmezoRunnable breakEnforcementCompleteRunnable;
	private static final HashMap<String, Object> referencePasser = new HashMap<String, Object>();

	public static void setPremiumPay(boolean value) {
		premiumPay = value;
	}

	/** A timecard row in the local history (0 clock in, 1 clock out, 2/3 break start/end, 4/6 task start/end). */
	private static void stampHistory(int historyType, String message, String externalID) {
		// The next key is the current maximum plus 1, or 1 on an empty table.
		Cursor c = new Cursor(getDb().rawQuery("SELECT IFNULL(MAX(historyPK), 0) AS maxPK FROM history", null));
		int pk = c.moveToFirst() ? c.getInt("maxPK") + 1 : 1;
		c.close();
		// UTC in the form the history's readers parse (HistoryListAdapter, EditHistory, EditHistoryInsert)
		SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
		df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		// The zone ID is stored next to the UTC time, so readers can show local time.
		getDb().execSQL("INSERT INTO history (historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID) VALUES (?, ?, ?, ?, ?, ?)", new Object[] { pk, historyType, df.format(new Date()), java.util.TimeZone.getDefault().getID(), encodeString(message), externalID });
	}

	private static void afterSystemAction() {
		// Every clock action ends here: the state is saved, the queue woken and every rule and
		// reminder timer rescheduled from the new state.
		saveState();
		fireThread(ThreadIdentifier.ConsumerThread, -1);
		refreshContinuousMinutesTimer();
		refreshMaxDayMinutesTimer();
		refreshWeekLimitTimer();
		refreshMealEnforcementReminders();
		refreshTakeBreakLengthTimer(new UserContext());
		refreshMissedBreakTimer(new UserContext());
		sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_INITDESKTIME));
		broadcastMessageCall("refreshMainView");
	}

	/** The position the LBS control asks for at a clock action (its Update* flag), dated at the action and naming the job (and break) then current. */
	private static void requestActionPosition(boolean wanted, String lbsType, Date when) {
		if (wanted) {
			Bundle b = new Bundle();
			b.putString("LBSType", lbsType);
			b.putString("jobExternalId", getCurrentJob().getExternalID());
			// The break external ID is sent only while on a break.
			b.putString("breakExternalId", getCurrentJob().isOnBreak() ? getCurrentJob().getBreakExternalID() : null);
			b.putString("RequestedTimestamp", AlmezoDateTime.generateTimeStamp(when));
			fireThread(ThreadIdentifier.GPSThread, com.almezo.enumerations.GPSAction.REQUEST_LOCATION.intValue(), b);
		}
	}

	/** The GPS thread's timer request: an LBSUpdateTimer position while clocked in when the LBS control asks for it. */
	public static Bundle timerPositionRequest() {
		LBSControlTableObject lbs = getLBSControl();
		// No position is requested without an LBS table, with updateTimer off, or while clocked
		// out.
		if (lbs == null || !lbs.updateTimer() || !isClockedIn()) {
			return null;
		}
		Bundle b = new Bundle();
		b.putString("LBSType", "LBSUpdateTimer");
		return b;
	}

	/** A rule clocks the user in to the default task. */
	public static void systemClockIn(RuleContext rule) {
		systemClockInToJob(new Job(), rule);
	}

	public static void systemClockInToJob(Job job) {
		systemClockInToJob(job, null);
	}

	/**
	 * Clocks in to the given task or job: Session ClockIn and TimeClockIn are queued. The form sets
	 * the worker's clock-in triggers open with it; with the clock-in form lock on, it waits for them.
	 */
	public static void systemClockInToJob(Job job, RuleContext rule) {
		// A job without an external ID gets a new one, which the forms opened below also use.
		if (job.getExternalID() == null || job.getExternalID().equals("")) {
			job.setExternalID(MessageGenerator.generateExternalID());
		}
		// Set before any form opens, so the forms attach to this job.
		currentJob = job;
		// Assigns the number of forms opened to clockInFormsOpen. Rule-driven clock-ins never wait
		// for forms.
		if (rule == null && clockInFormLock() && (clockInFormsOpen = triggerClockInFormSets()) > 0) {
			return;
		}
		clockInToJob(job, rule);
		// With the lock off, the forms open after the clock-in is queued.
		if (rule == null && !clockInFormLock()) {
			triggerClockInFormSets();
		}
	}

	private static void clockInToJob(Job job, RuleContext rule) {
		Date now = new Date();
		job.setActive(true);
		job.setStatus(JobStatus.START);
		// Matched by jobPK; a task that is not in JobTable updates nothing.
		getDb().execSQL("UPDATE JobTable SET jobStatus = ? WHERE jobPK = ?", new Object[] { JobStatus.START.StatusCode(), job.getInternalID() });
		job.setOnBreak(false);
		job.setJobStartTime(now);
		// The break total starts at 0 on each clock-in.
		job.setBreakTotalTime(0);
		job.setByRuleID(rule == null ? null : rule.getRuleID());
		currentJob = job;
		setIsClockedIn(true);
		// Session ClockIn is queued before TimeClockIn.
		MessageGenerator.addToMessageQueue(MessageGenerator.generateClockInRequest(now, rule));
		MessageGenerator.addToMessageQueue(MessageGenerator.generateTimeClockIn(job, rule));
		stampHistory(0, "", job.getExternalID());
		if (job.getJobNotes() == null) {
			job.setJobNotes(taskDescription(job.getTaskID()));
		}
		stampHistory(4, job.getJobNotes(), job.getExternalID());
		// Held clock-in photos get this job's external ID in place of ${EXTID}.
		processPendingMessageQueue(job.getExternalID());
		// the answers and FormSubmits (FORMDONE) of forms done before the clock-in go with it
		processPendingJobAttributeEdits();
		afterSystemAction();
		// The position is dated at the clock-in.
		requestActionPosition(getLBSControl() != null && getLBSControl().updateClockIn(), "LBSUpdateStart", now);
	}

	public static void systemChangeToJob(Job job) {
		systemChangeToJob(job, null);
	}

	/** While clocked in, moves to another task or job (ChangeTask). */
	public static void systemChangeToJob(Job job, RuleContext rule) {
		Job previous = getCurrentJob();
		if (job.getExternalID() == null || job.getExternalID().equals("")) {
			job.setExternalID(MessageGenerator.generateExternalID());
		}
		job.setActive(true);
		job.setStatus(JobStatus.START);
		getDb().execSQL("UPDATE JobTable SET jobStatus = ? WHERE jobPK = ?", new Object[] { JobStatus.START.StatusCode(), job.getInternalID() });
		job.setOnBreak(false);
		job.setJobStartTime(new Date());
		job.setByRuleID(rule == null ? null : rule.getRuleID());
		// The previous job ends before ChangeTask is queued, so JobEnd goes first.
		endDispatchedJob(previous, rule);
		// A dispatched job sends its job ID, a task its task ID.
		MessageGenerator.addToMessageQueue(MessageGenerator.generateChangeTaskMessage(new UserContext(), job.getJobObjectType().equals("job") ? job.getId() : job.getTaskID(), job.getJobObjectType(), job.getJobNotes(), previous.getExternalID(), job.getExternalID(), rule));
		stampHistory(6, "", previous.getExternalID());
		if (job.getJobNotes() == null) {
			job.setJobNotes(taskDescription(job.getTaskID()));
		}
		stampHistory(4, job.getJobNotes(), job.getExternalID());
		currentJob = job;
		afterSystemAction();
		requestActionPosition(getLBSControl() != null && getLBSControl().updateComplete(), "LBSUpdateComplete", job.getJobStartTime());
	}

	public static void systemClockOut() {
		systemClockOut(null);
	}

	/** The dispatched job the worker leaves ends: its JobEnd carries the parts and labour entered for it. */
	private static void endDispatchedJob(Job job, RuleContext rule) {
		if (job.getJobObjectType().equals("job")) {
			MessageGenerator.addToMessageQueue(MessageGenerator.generateJobEndRequest(job.getId(), null, rule == null ? null : rule.getRuleID()));
		}
	}

	/**
	 * Clocks out. With the premium-pay clock-out form enabled the user answers it first
	 * (BreakEnforcementForm) and the clock-out runs with the answers when it completes.
	 */
	public static void systemClockOut(final RuleContext rule) {
		ConfigTableObject c = getConfig();
		Activity activity = getCurrentActivity();
		// Clock-outs by a rule, or with no screen open, skip the form.
		if (rule == null && activity != null && getEnabledPremiumPayClockoutForm() && c != null && c.isMealPremiumPayEnabled()) {
			// Waits in breakEnforcementCompleteRunnable until BreakEnforcementForm completes and
			// runs it with the answers.
			breakEnforcementCompleteRunnable = new AlmezoRunnable() {
				@Override
				public void run() {
					clockOut(rule, (String) getObject("answers"));
				}
			};
			Intent intent = new Intent(activity, BreakEnforcementForm.class);
			intent.putExtra("triggerType", "clockout");
			activity.startActivity(intent);
			return;
		}
		clockOut(rule, null);
	}

	private static void clockOut(RuleContext rule, String extras) {
		Job job = getCurrentJob();
		// An open break is ended first, so EndBreak comes before the clock-out messages.
		if (job.isOnBreak()) {
			MessageGenerator.addToMessageQueue(MessageGenerator.generateEndBreakRequest(premiumPay, null));
			stampHistory(3, "", job.getBreakExternalID());
		}
		endDispatchedJob(job, rule);
		MessageGenerator.addToMessageQueue(MessageGenerator.generateTimeClockout(rule, premiumPay, extras));
		MessageGenerator.addToMessageQueue(MessageGenerator.generateClockOutRequest(rule));
		// History gets the task end first, then the clock-out.
		stampHistory(6, "", job.getExternalID());
		stampHistory(1, "", job.getExternalID());
		premiumPay = false;
		job.setActive(false);
		job.setOnBreak(false);
		job.setJobEndTime(new Date());
		setIsClockedIn(false);
		setIsTravelling(false);
		// Requested before currentJob is replaced, so the request names the job being left.
		requestActionPosition(getLBSControl() != null && getLBSControl().updateClockOut(), "LBSUpdateComplete", job.getJobEndTime());
		currentJob = new Job();
		// The whole History table is moved to HistoryArchive under this device ID, then cleared.
		if (getForceLogonAtClockIn() != 0) {
			// shared device: the worker's history waits in HistoryArchive for his next logon (ResponseHandler restores it)
			getDb().execSQL("INSERT INTO HistoryArchive (deviceID, historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) SELECT ?, historyPK, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags FROM History", new Object[] { getDeviceID() });
			getDb().execSQL("DELETE FROM History");
		}
		afterSystemAction();
	}

	/**
	 * Starts a break of the given type (StartBreak). With meal premium pay on, a break taken after a
	 * premium-pay nobreak rule's MinSecs of work asks the questionnaire first (BreakEnforcementForm
	 * "start"); the break starts with its answers when it completes.
	 */
	public static void systemJobOnHold(final String breakMessage, final String breakID) {
		Job worked = getCurrentJob();
		// Since the later of the last break's end and the job start.
		Date since = worked.getBreakLastEndTime() != null && worked.getJobStartTime() != null && worked.getBreakLastEndTime().after(worked.getJobStartTime()) ? worked.getBreakLastEndTime() : worked.getJobStartTime();
		// passed true finds a rule whose MinSecs have already passed since then.
		RuleContext late = premiumPayBreakRule("nobreak", breakID, since, true);
		if (late != null) {
			showBreakEnforcementForm("start", late, breakDescription(breakID), new AlmezoRunnable() {
				@Override
				public void run() {
					jobOnHold(breakMessage, breakID, (String) getObject("answers"));
				}
			});
			return;
		}
		jobOnHold(breakMessage, breakID, null);
	}

	private static void jobOnHold(String breakMessage, String breakID, String extras) {
		Job job = getCurrentJob();
		// Each break gets a new external ID.
		String breakExternalID = MessageGenerator.generateExternalID();
		job.setOnBreak(true);
		job.setBreakID(breakID);
		job.setBreakExternalID(breakExternalID);
		job.setBreakNotes(breakMessage);
		job.setBreakStartTime(new Date());
		MessageGenerator.addToMessageQueue(MessageGenerator.generateTakeBreakRequest(breakID, "StartBreak", premiumPay, breakExternalID, extras));
		stampHistory(2, breakMessage != null ? breakMessage : breakDescription(breakID), breakExternalID);
		// Held break-start photos get this break's external ID.
		processPendingMessageQueue(breakExternalID);
		premiumPay = false;
		afterSystemAction();
		refreshBreakLengthTimer();
		requestActionPosition(getLBSControl() != null && getLBSControl().updateOnHold(), "LBSUpdateOnHold", job.getBreakStartTime());
	}

	/**
	 * Ends the break (EndBreak) and resumes the job. With meal premium pay on, a break ended before a
	 * premium-pay breakexceeds rule's MinSecs (its length) asks the questionnaire first ("end").
	 */
	public static void systemJobResume() {
		Job job = getCurrentJob();
		// passed false finds a rule whose MinSecs the break has not reached yet, i.e. a break
		// still too short.
		RuleContext shortBreak = job.isOnBreak() ? premiumPayBreakRule("breakexceeds", job.getBreakID(), job.getBreakStartTime(), false) : null;
		if (shortBreak != null) {
			showBreakEnforcementForm("end", shortBreak, breakDescription(job.getBreakID()), new AlmezoRunnable() {
				@Override
				public void run() {
					jobResume((String) getObject("answers"));
				}
			});
			return;
		}
		jobResume(null);
	}

	private static void jobResume(String extras) {
		Job job = getCurrentJob();
		MessageGenerator.addToMessageQueue(MessageGenerator.generateEndBreakRequest(premiumPay, extras));
		stampHistory(3, "", job.getBreakExternalID());
		// Runs while the break start time is still set; it is cleared below.
		job.calculateBreakTime();
		job.setBreakLastEndTime(new Date());
		job.setOnBreak(false);
		job.setBreakID(null);
		job.setBreakExternalID(null);
		job.setBreakNotes(null);
		job.setBreakStartTime(null);
		premiumPay = false;
		afterSystemAction();
		requestActionPosition(getLBSControl() != null && getLBSControl().updateResume(), "LBSUpdateResume", job.getBreakLastEndTime());
	}

	/**
	 * The valid premium-pay rule of the trigger for the break type (or any) whose MinSecs since the
	 * time have passed (passed true) or not yet (false), with meal premium pay on and a screen to ask
	 * on; else null.
	 */
	private static RuleContext premiumPayBreakRule(String trigger, String breakID, Date since, boolean passed) {
		ConfigTableObject c = getConfig();
		if (since == null || getCurrentActivity() == null || c == null || !c.isMealPremiumPayEnabled()) {
			return null;
		}
		for (RuleContext rule : RuleHandler.getInstance().getValidRulesFromCriteria(trigger)) {
			// For example, a MinSecs of 1800 is due 30 minutes after since.
			boolean due = new Date().getTime() - since.getTime() >= rule.minSecs * 1000L;
			// A rule with a null or empty breakID matches every break type.
			if (rule.isPremiumPayRule() && (rule.breakID == null || rule.breakID.equals("") || rule.breakID.equals(breakID)) && due == passed) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * Opens the premium-pay questionnaire (BreakEnforcementForm) for a break ("start", "end") or for
	 * a premium-pay nobreak rule that fired ("start-nobreak": a reason, with the rule handed on under
	 * "breakenforcement-nobreakrule"); then runs when it completes.
	 */
	public static void showBreakEnforcementForm(final String triggerType, RuleContext rule, String breakTitle, AlmezoRunnable then) {
		breakEnforcementCompleteRunnable = then;
		final Intent intent = new Intent(getCurrentContext(), BreakEnforcementForm.class);
		intent.putExtra("triggerType", triggerType);
		intent.putExtra("breakTitle", breakTitle);
		// Minutes round down: 1799 seconds gives 29.
		intent.putExtra(triggerType.equals("end") ? "triggerLengthMinutes" : "triggerMins", rule.minSecs / 60);
		intent.putExtra("userCtxID", getDeviceID());
		if (triggerType.endsWith("-nobreak")) {
			// Handed to the form by key. getReferenceFromPasser takes it out once.
			synchronized (referencePasser) {
				referencePasser.put("breakenforcement-nobreakrule", rule);
			}
		}
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				// The context is chosen when the task runs on the UI thread, not when it is
				// queued.
				Context ctx = getCurrentActivity() != null ? getCurrentActivity() : getCurrentContext();
				if (!(ctx instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				ctx.startActivity(intent);
			}
		});
	}

	/** Queues the answer to a security confirmation (false when it was missed). */
	public static void systemSendSecurityConf(boolean confirmed) {
		setSecurityConfPending(false);
		if (backgroundService != null) {
			backgroundService.cancelSecurityNotification();
		}
		MessageGenerator.addToMessageQueue(MessageGenerator.generateSecurityConfirmation(confirmed));
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	public static void clearBreakEnforcementCompleteRunnable() {
		breakEnforcementCompleteRunnable = null;
	}

	public static void runBreakEnforcementCompleteRunnable() {
		// Cleared before run, so it runs at most once, and a runnable that sets a new one keeps
		// it.
		AlmezoRunnable r = breakEnforcementCompleteRunnable;
		breakEnforcementCompleteRunnable = null;
		if (r != null) {
			r.run();
		}
	}

	public static void runBreakEnforcementCompleteRunnable(String answers) {
		if (breakEnforcementCompleteRunnable != null) {
			breakEnforcementCompleteRunnable.putObject("answers", answers);
		}
		runBreakEnforcementCompleteRunnable();
	}

	public static void runBreakEnforcementCompleteRunnable(Bundle answers) {
		if (breakEnforcementCompleteRunnable != null) {
			// The answers are read from the Bundle's "enforcementAnswers" string. The whole Bundle
			// goes along as well.
			breakEnforcementCompleteRunnable.putObject("answers", answers.getString("enforcementAnswers"));
			breakEnforcementCompleteRunnable.putObject("answersBundle", answers);
		}
		runBreakEnforcementCompleteRunnable();
	}

	/** Hands an object to a screen by key (taken once). */
	public static Object getReferenceFromPasser(String key) {
		synchronized (referencePasser) {
			return referencePasser.remove(key);
		}
	}

	// ------------------------------------------------------------------ alerts & dialogs

	private static boolean displayingAlert, logonPopupShowing, pinPopupShowing, passwordConfirmShown;
	private static AlertDialog logonDialog, passwordConfirmDialog, timeWaitDialog, disclaimerDialog, teamAddDialog, securityDialog;
	private static ScheduledFuture<?> teamAddDialogTimer;
	/**
	 * Notification IDs count up from 1000, one per alert notification.
	 */
	private static int notificationIdentity = 1000;

	public static boolean isDisplayingAlert() {
		return displayingAlert;
	}

	public static void setIsDisplayingAlert(boolean value) {
		displayingAlert = value;
	}

	public static AlertDialog showAlert(Context ctx, String title, String message, String positive, String negative, AlmezoRunnable positiveAction, AlmezoRunnable negativeAction) {
		return showAlert(ctx, title, message, false, positive, negative, positiveAction, negativeAction, null);
	}

	public static AlertDialog showAlert(Context ctx, String title, String message, boolean cancelable, String positive, String negative, AlmezoRunnable positiveAction, AlmezoRunnable negativeAction) {
		return showAlert(ctx, title, message, cancelable, positive, negative, positiveAction, negativeAction, null);
	}

	public static AlertDialog showAlert(Context ctx, String title, String message, boolean cancelable, String positive, String negative, AlmezoRunnable positiveAction, AlmezoRunnable negativeAction, LinkedHashMap<String, ? extends Pair<String, ?>> widgets) {
		return showAlert(ctx, title, message, cancelable, positive, negative, positiveAction, negativeAction, widgets, -1, null);
	}

	public static AlertDialog showAlert(Context ctx, String title, String message, boolean cancelable, String positive, String negative, AlmezoRunnable positiveAction, AlmezoRunnable negativeAction, LinkedHashMap<String, ? extends Pair<String, ?>> widgets, int icon, View customView) {
		return showAlert(ctx, title, message, cancelable, positive, negative, positiveAction, negativeAction, widgets, icon, customView, null);
	}

	/** Builds and shows the dialog (see buildAlert), running dismissAction when it closes; null without a context. */
	public static AlertDialog showAlert(Context ctx, String title, String message, boolean cancelable, String positive, String negative, AlmezoRunnable positiveAction, AlmezoRunnable negativeAction, LinkedHashMap<String, ? extends Pair<String, ?>> widgets, int icon, View customView, final AlmezoRunnable dismissAction) {
		AlertDialog dialog = buildAlert(ctx, title, message, cancelable, positive, negative, positiveAction, negativeAction, widgets, icon, customView);
		if (dialog == null) {
			return null;
		}
		// dismissAction replaces buildAlert's dismiss listener, so it clears displayingAlert as
		// well.
		if (dismissAction != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					displayingAlert = false;
					dismissAction.run();
				}
			});
		}
		displayingAlert = true;
		dialog.show();
		return dialog;
	}

	/**
	 * An AlertDialog on the context (or the current activity). widgets adds views under the message,
	 * in order: key = label or text, value = (kind, view id); kinds "progresswheel",
	 * "centeredtextview", "textinput", "sendmessage", "password", "passwordpositivenum",
	 * "textinputPIN", "textinputPIN_focus" and "PINhelptext". The button actions get the dialog's
	 * content view as their "alertview" object.
	 */
	public static AlertDialog buildAlert(Context ctx, String title, String message, boolean cancelable, String positive, String negative, final AlmezoRunnable positiveAction, final AlmezoRunnable negativeAction, LinkedHashMap<String, ? extends Pair<String, ?>> widgets, int icon, View customView) {
		if (ctx == null) {
			// A null context falls back to the current activity. With none, there is no dialog.
			ctx = getCurrentActivity();
		}
		if (ctx == null) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// An icon of 0 or below means no icon.
		if (icon > 0) {
			builder.setIcon(icon);
		}
		builder.setCancelable(cancelable);
		// A custom view takes the place of the widgets.
		final View content = customView != null ? customView : buildAlertWidgets(ctx, widgets);
		if (content != null) {
			builder.setView(content);
		}
		if (positive != null) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The action gets the content view, so it can read the fields by their IDs.
					runAlertAction(positiveAction, content);
				}
			});
		}
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					runAlertAction(negativeAction, content);
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				displayingAlert = false;
			}
		});
		return dialog;
	}

	private static void runAlertAction(AlmezoRunnable action, View content) {
		if (action != null) {
			action.putObject("alertview", content);
			action.run();
		}
	}

	private static View buildAlertWidgets(Context ctx, LinkedHashMap<String, ? extends Pair<String, ?>> widgets) {
		if (widgets == null || widgets.isEmpty()) {
			return null;
		}
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = Tools.convertDPToInt(ctx, 16);
		layout.setPadding(pad, pad / 2, pad, pad / 2);
		for (Map.Entry<String, ? extends Pair<String, ?>> entry : widgets.entrySet()) {
			String text = entry.getKey();
			String kind = entry.getValue().first;
			Object idValue = entry.getValue().second;
			// An id that is not an Integer gives -1, and no id is set.
			int id = idValue instanceof Integer ? (Integer) idValue : -1;
			View view;
			if (kind.equals("progresswheel")) {
				view = new ProgressBar(ctx);
			} else if (kind.equals("centeredtextview") || kind.equals("PINhelptext")) {
				TextView tv = new TextView(ctx);
				tv.setGravity(Gravity.CENTER);
				tv.setText(text);
				tv.setTextSize(getFontFloat());
				view = tv;
			} else {
				EditText et = new EditText(ctx);
				et.setHint(text);
				if (kind.equals("password")) {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (kind.startsWith("textinputPIN") || kind.equals("passwordpositivenum")) {
					et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				} else if (kind.equals("sendmessage")) {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
				// Only kinds ending in "_focus" request focus.
				if (kind.endsWith("_focus")) {
					et.requestFocus();
				}
				view = et;
			}
			if (id != -1) {
				view.setId(id);
			}
			layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return layout;
	}

	public static void ShowAlert(String title, String message, boolean notify) {
		ShowAlert(title, message, null, notify);
	}

	/**
	 * A plain OK alert on the current activity, posted to the UI thread (callers are often
	 * worker threads); a server pop-up (messageID, stored in messageHistory under it) opens the
	 * Dialog screen instead, while a rule's pop-up (its rule ID) is a plain alert. notify also
	 * raises a notification with sound, for when no screen is open.
	 */
	public static void ShowAlert(final String title, final String message, final String messageID, boolean notify) {
		// A notification is raised when asked for, or when no screen is open. The alert itself
		// needs a screen.
		if (notify || getCurrentActivity() == null) {
			Bundle b = new Bundle();
			b.putString("title", title);
			b.putString("message", message);
			b.putBoolean("sound", notify);
			// Pre-increment, so the first ID is 1001.
			b.putInt("notificationIdentity", ++notificationIdentity);
			sendServiceMessage(new ServiceMessage(BackgroundService.MSG_SHOW_NOTIFICATION, 0, 0, null, b));
		}
		if (getCurrentActivity() == null) {
			return;
		}
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				Activity a = getCurrentActivity();
				// A messageID found in messageHistory is a server pop-up and opens the Dialog
				// screen.
				if (a != null && !a.isFinishing() && messageID != null && isServerPopUp(messageID)) {
					a.startActivity(new Intent(a, com.almezo.app.dialog.Dialog.class).putExtra("dialog_title", title).putExtra("dialog_text", message)
						.putExtra("dialog_type", com.almezo.app.dialog.Dialog_Type.POP_UP.getInt()).putExtra("messageID", messageID));
				} else if (a != null && !a.isFinishing()) {
					showAlert(a, title, message, a.getString(R.string.OK), null, null, null);
				}
			}
		});
	}

	private static boolean isServerPopUp(String messageID) {
		Cursor c = new Cursor(getDb().rawQuery("SELECT messageID FROM messageHistory WHERE messageID = ?", new String[] { messageID }));
		boolean stored = c.getCount() > 0;
		c.close();
		return stored;
	}

	/** Dismisses the alert notification with that id. */
	public static void dismissAlert(int identity) {
		sendServiceMessage(new ServiceMessage(BackgroundService.MSG_DISMISS_NOTIFICATION, identity));
	}

	public static void displayStatusMessage(String message) {
		displayStatusMessage(message, Toast.LENGTH_SHORT);
	}

	/** A short status text (toast) on the UI thread. */
	public static void displayStatusMessage(final String message, final int duration) {
		final Context ctx = getCurrentContext();
		if (ctx == null || message == null) {
			return;
		}
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, message, duration).show();
			}
		});
	}

	/** SHOW_MESSAGE from the service: title and text are string resources. */
	public static void processStatusMessage(int titleRes, int messageRes) {
		Context ctx = getCurrentContext();
		if (ctx == null) {
			return;
		}
		displayStatusMessage(ctx.getString(titleRes) + ": " + ctx.getString(messageRes), Toast.LENGTH_LONG);
	}

	public static void showAuthenticationAlert() {
		if (isAuthenticationAlertShown) {
			return;
		}
		// Set before the broadcast, so repeated refusals alert only once until a new logon clears
		// it.
		isAuthenticationAlertShown = true;
		setIsAuthenticated(false);
		broadcastMessageCall("passwordincorrect");
	}

	public static void showDuplicateDeviceAlert() {
		Context ctx = getCurrentActivity();
		if (ctx != null) {
			showAlert(ctx, ctx.getString(R.string.ERROR_TITLE), ctx.getString(R.string.DUPLICATEDEVICE), ctx.getString(R.string.OK), null, null, null);
		}
	}

	public static void showInvalidTimeAlert() {
		Context ctx = getCurrentActivity();
		if (ctx != null) {
			showAlert(ctx, ctx.getString(R.string.ERROR_TITLE), ctx.getString(R.string.INVALIDVALUE), ctx.getString(R.string.OK), null, null, null);
		}
	}

	public static void dismissTimeWaitDialog() {
		dismiss(timeWaitDialog);
		timeWaitDialog = null;
	}

	private static void dismiss(final Dialog dialog) {
		if (dialog == null) {
			return;
		}
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.v("SharedInstance", "dismiss: " + e.getMessage());
				}
			}
		});
	}

	/** An "AlmezoActivityCall" broadcast carrying the value under the key, e.g. ("call", "refreshMainView") or ("Admin", "mapRefresh"). */
	public static void broadcastMessage(String key, String value) {
		Context ctx = getCurrentContext();
		if (ctx == null) {
			return;
		}
		Intent intent = new Intent("AlmezoActivityCall");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	/** A "call" to the screens listening for AlmezoActivityCall (MainView, ConnectionBar...). */
	public static void broadcastMessageCall(String call) {
		broadcastMessage("call", call);
	}

	public static void mainRefreshJobTable() {
		broadcastMessageCall("refreshMainView");
	}

	public static void activateDownloadingDataNotif() {
		displayStatusMessage(getCurrentContext().getString(R.string.loading));
	}

	/** The clock-in summary (current task and time on it) a little after launch. */
	public static void clockinSummaryPopup(int delayMs) {
		// A duration of 0 or less turns the summary off.
		final int seconds = getClockInSummaryDurationSeconds();
		if (seconds <= 0) {
			return;
		}
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity a = getCurrentActivity();
				// Checked when the delay ends, not when it was set.
				if (a == null || !isClockedIn()) {
					return;
				}
				Job job = getCurrentJob();
				final AlertDialog dialog = showAlert(a, a.getString(R.string.INFORMATION), checkStringValue(job.getJobNotesDisplay()) + "\n" + Tools.getJobStatusDisplayTime(job), a.getString(R.string.OK), null, null, null);
				getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss(dialog);
					}
				}, seconds * 1000L);
			}
		}, delayMs);
	}

	/** A thumbs-up (or down) notice for durationMs, then the action. */
	public static void thumbSuccessPopup(boolean success, long durationMs, final AlmezoRunnable after) {
		Activity a = getCurrentActivity();
		if (a == null) {
			if (after != null) {
				after.run();
			}
			return;
		}
		final AlertDialog dialog = showAlert(a, null, success ? "\uD83D\uDC4D" : "\uD83D\uDC4E", false, null, null, null, null);
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss(dialog);
				if (after != null) {
					after.run();
				}
			}
		}, durationMs);
	}

	// logon

	public static boolean isLogonPopupShowing() {
		return logonPopupShowing;
	}

	public static boolean isPinPopupShowing() {
		return pinPopupShowing;
	}

	public static boolean isPasswordConfirmShown() {
		return passwordConfirmShown;
	}

	public static void logonPopup() {
		logonPopup(false);
	}

	/**
	 * The logon dialog: device ID and password (sent as its MD5), then a logon is queued. With an
	 * owner PIN set and a logged-on device it asks for that PIN instead. atClockIn (forced logon at
	 * clock-in) logs on the worker who is clocking in, who is clocked in once the server accepts him.
	 */
	public static void logonPopup(final boolean atClockIn) {
		final Activity a = getCurrentActivity();
		// Only one logon popup at a time, and only over an activity.
		if (a == null || logonPopupShowing) {
			return;
		}
		// in checker mode the kiosk's owner is logged on already: "+" adds a worker, who logs on as himself
		final boolean addingWorker = !atClockIn && isCheckerModeEnabled() && isAuthenticated();
		// With an owner PIN set on an enabled device, the PIN popup takes the place of the logon
		// form.
		if (!atClockIn && !addingWorker && isEnabled() && ownerPIN != null && !ownerPIN.equals("")) {
			pinPopup(a);
			return;
		}
		LinkedHashMap<String, Pair<String, Integer>> fields = new LinkedHashMap<String, Pair<String, Integer>>();
		fields.put(a.getString(R.string.DEVICEID), new Pair<String, Integer>("textinput", R.id.input));
		fields.put(a.getString(R.string.PASSWORD), new Pair<String, Integer>("password", R.id.password));
		fields.put(a.getString(R.string.headings_help2), new Pair<String, Integer>("centeredtextview", R.id.logonhelp));
		logonPopupShowing = true;
		logonDialog = showAlert(a, a.getString(R.string.AUTHREQD), null, false, a.getString(R.string.OK), a.getString(R.string.CANCEL), new AlmezoRunnable() {
			@Override
			public void run() {
				View v = (View) getObject("alertview");
				String id = ((EditText) v.findViewById(R.id.input)).getText().toString().trim();
				String pass = ((EditText) v.findViewById(R.id.password)).getText().toString();
				// An empty field closes the dialog with no action.
				if (id.equals("") || pass.equals("")) {
					return;
				}
				if (addingWorker) {
					// ResponseHandler's checker branch takes his Logon reply and tables, then asks for his PIN
					UserContext worker = new UserContext(id, Tools.generateMD5FromString(pass));
					// The primary's stored credentials are left untouched.
					checkerWorkerBeingAdded = true;
					setCheckerUser(worker);
					queueLogon(worker);
					return;
				}
				// A different device ID means the new user has to agree to the disclaimer again.
				if (!id.equals(getDeviceID())) {
					setDeviceID(id);
					setDidAgreeToDisclaimer(false);
				}
				setPassword(Tools.generateMD5FromString(pass));
				setPasswordInvalidated(false);
				isAuthenticationAlertShown = false;
				if (atClockIn) {
					// Cleared so that setIsAuthenticated(true) from the reply sees a change and
					// broadcasts the clock-in.
					setIsAuthenticated(false);
					setForceLogonAtClockInPending(true);
				}
				queueLogon();
			}
		}, null, fields);
		// With no activity context, no dialog was made.
		if (logonDialog == null) {
			logonPopupShowing = false;
			return;
		}
		// The help line opens the logon help wizard over the popup, which stays for the logon.
		logonDialog.findViewById(R.id.logonhelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				a.startActivity(new Intent(a, Logon_wizard.class));
			}
		});
		EditText idField = (EditText) logonDialog.findViewById(R.id.input);
		if (idField != null && getDeviceID() != null) {
			// Blank when adding a worker, so the owner's ID is not offered.
			idField.setText(addingWorker ? "" : getDeviceID());
		}
		// Replaces showAlert's listener and clears both flags.
		logonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				logonPopupShowing = false;
				displayingAlert = false;
			}
		});
	}

	private static boolean forceLogonAtClockInPending;

	private static void setForceLogonAtClockInPending(boolean value) {
		forceLogonAtClockInPending = value;
	}

	private static void pinPopup(final Activity a) {
		LinkedHashMap<String, Pair<String, Integer>> fields = new LinkedHashMap<String, Pair<String, Integer>>();
		fields.put(a.getString(R.string.PIN), new Pair<String, Integer>("textinputPIN_focus", R.id.PIN));
		pinPopupShowing = true;
		AlertDialog dialog = showAlert(a, a.getString(R.string.PIN_popuptitle), null, false, a.getString(R.string.OK), null, new AlmezoRunnable() {
			@Override
			public void run() {
				String pin = ((EditText) ((View) getObject("alertview")).findViewById(R.id.PIN)).getText().toString().trim();
				// A wrong PIN shows a toast and asks again. The right PIN just closes the dialog.
				if (!pin.equals(ownerPIN)) {
					Toast.makeText(a, R.string.PIN_invalid, Toast.LENGTH_LONG).show();
					// Set again so that requirePINValidation reports it once more.
					pinValidationRequested = true;
					getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							if (pinPopupShowing) {
								// the dialog closes after this click; look again once it has
								getMainHandler().post(this);
							} else if (requirePINValidation()) {
								pinPopup(a);
							}
						}
					});
				}
			}
		}, null, fields);
		if (dialog == null) {
			pinPopupShowing = false;
			return;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				pinPopupShowing = false;
				displayingAlert = false;
			}
		});
	}

	// a worker added with "+" is logging on; his first table download then asks for his PIN
	private static boolean checkerWorkerBeingAdded;

	/** Checker logon succeeded: close the logon popup and carry on (only for a worker being added; one acting already stays). */
	public static void logonPopupSuccess(final AlmezoRunnable after) {
		// Only a worker added with "+" closes the popup here.
		if (!checkerWorkerBeingAdded) {
			return;
		}
		checkerWorkerBeingAdded = false;
		executeRunnable(new Runnable() {
			@Override
			public void run() {
				if (logonDialog != null) {
					dismiss(logonDialog);
					logonDialog = null;
				}
				logonPopupShowing = false;
				if (after != null) {
					after.run();
				}
			}
		});
	}

	/** Waiting for a logon that failed authentication. */
	public static void logonWaitAuthError() {
		if (logonDialog != null) {
			dismiss(logonDialog);
			logonDialog = null;
		}
		logonPopupShowing = false;
		Context ctx = getCurrentActivity();
		if (ctx != null) {
			showAlert(ctx, ctx.getString(R.string.ERROR_TITLE), ctx.getString(R.string.AUTHFAIL), ctx.getString(R.string.OK), null, new AlmezoRunnable() {
				@Override
				public void run() {
					logonPopup();
				}
			}, null);
		}
	}

	public static void dismissPasswordConfirm() {
		dismiss(passwordConfirmDialog);
		passwordConfirmDialog = null;
		passwordConfirmShown = false;
	}

	/** Shows the stored disclaimer for the user to agree to (agreeing is kept in SavedState). */
	public static void didGetDisclaimer() {
		final Activity a = getCurrentActivity();
		// Nothing is shown without a screen, without stored text, once agreed, or while the dialog
		// is already up.
		if (a == null || !haveDisclaimer() || didAgreeToDisclaimer() || (disclaimerDialog != null && disclaimerDialog.isShowing())) {
			return;
		}
		disclaimerDialog = showAlert(a, a.getString(R.string.DISCLAIMER), decodeString(disclaimer), a.getString(R.string.OK), a.getString(R.string.CANCEL), new AlmezoRunnable() {
			@Override
			public void run() {
				setDidAgreeToDisclaimer(true);
				// Agreeing also marks the device authenticated.
				setIsAuthenticated(true);
				broadcastMessageCall("refreshMainView");
			}
		}, null);
	}

	public static void clearDisclaimerAlert() {
		dismiss(disclaimerDialog);
		disclaimerDialog = null;
	}

	// ------------------------------------------------------------------ timesheets, team & leave

	private static Timesheet currentTimesheet;
	private static ArrayList<Timesheet> timesheetList;
	private static boolean waitingForTimesheet, changingTeamTask, changingAllTeamTask;
	private static final HashMap<UserContext, Pair<Date, XmlTree>> timesheetCache = new HashMap<UserContext, Pair<Date, XmlTree>>();
	public static ArrayList<TeamActionsAdapter.teamMember> savedSelectedMembers = new ArrayList<TeamActionsAdapter.teamMember>();

	public static Timesheet getCurrentTimesheet() {
		return currentTimesheet;
	}

	public static void setCurrentTimesheet(Timesheet value) {
		currentTimesheet = value;
	}

	public static ArrayList<Timesheet> getTimesheetList() {
		return timesheetList;
	}

	public static void setTimesheetList(ArrayList<Timesheet> value) {
		timesheetList = value;
	}

	public static boolean isWaitingForTimesheet() {
		return waitingForTimesheet;
	}

	public static void setIsWaitingForTimesheet(boolean value) {
		waitingForTimesheet = value;
	}

	/**
	 * A Timesheet reply for the user: it becomes the pending list (and the cache), and the waiting
	 * screens hear of it (MultiUserLogon's result and the "timesheetListUpdate" call).
	 */
	public static void handleTimesheet(XmlTree timesheetTree, UserContext user, boolean fromCache) {
		ArrayList<Timesheet> list = new ArrayList<Timesheet>();
		Timesheet timesheet = new Timesheet(timesheetTree);
		// An id of -1 means the reply held no timesheet, so the list is empty.
		if (timesheet.getId() != -1) {
			list.add(timesheet);
		}
		timesheetList = list;
		// Only fresh replies feed the cache.
		if (!fromCache) {
			addUserTimesheetCache(user, timesheetTree);
		}
		boolean wasWaiting = waitingForTimesheet;
		waitingForTimesheet = false;
		// Only a screen that was waiting hears the result, and only for a fresh reply.
		if (wasWaiting && !fromCache) {
			Bundle result = new Bundle();
			result.putBoolean("success", true);
			Message msg = Message.obtain();
			msg.what = HandlerAction.PERFORM_ACTION.intForHandlerAction();
			msg.arg1 = 4;
			msg.setData(result);
			// The ServiceConnector is used first. With none bound, a MultiUserLogon broadcast
			// reaches the screen.
			if (!handleServiceConnectorMessage(msg) && getCurrentActivity() != null) {
				Intent intent = new Intent("MultiUserLogon");
				intent.putExtras(result);
				intent.putExtra("trigger", "success");
				LocalBroadcastManager.getInstance(getCurrentActivity()).sendBroadcast(intent);
			}
		}
		broadcastMessageCall("timesheetListUpdate");
	}

	public static void addUserTimesheetCache(UserContext user, XmlTree timesheetTree) {
		synchronized (timesheetCache) {
			timesheetCache.put(user, new Pair<Date, XmlTree>(new Date(), timesheetTree));
		}
	}

	public static void removeUserTimesheetCache(UserContext user) {
		synchronized (timesheetCache) {
			timesheetCache.remove(user);
		}
	}

	public static Pair<Date, XmlTree> getTimesheetFromCache(UserContext user) {
		synchronized (timesheetCache) {
			return timesheetCache.get(user);
		}
	}

	public static Set<UserContext> getTimesheetCacheUsers() {
		synchronized (timesheetCache) {
			// A copy, so callers can iterate over it outside the lock.
			return new HashSet<UserContext>(timesheetCache.keySet());
		}
	}

	public static ArrayList<TeamActionsAdapter.teamMember> getSavedSelectedMembers() {
		return savedSelectedMembers;
	}

	public static boolean isChangingTeamTask() {
		return changingTeamTask;
	}

	public static void setIsChangingTeamTask(boolean value) {
		changingTeamTask = value;
	}

	public static boolean isChangingAllTeamTask() {
		return changingAllTeamTask;
	}

	public static void setIsChangingAllTeamTask(boolean value) {
		changingAllTeamTask = value;
	}

	public static void setTeamAddDialog(AlertDialog dialog) {
		// Any dialog already showing is dismissed first.
		dismissTeamAddDialog();
		teamAddDialog = dialog;
	}

	public static void dismissTeamAddDialog() {
		dismiss(teamAddDialog);
		teamAddDialog = null;
	}

	/** No SearchFieldWorker reply within 30 seconds: the waiting dialog closes. */
	public static void setTeamAddDialogTimer() {
		dismissTeamAddDialogTimer();
		teamAddDialogTimer = scheduleTask(new Runnable() {
			@Override
			public void run() {
				dismissTeamAddDialog();
			}
		}, 30, TimeUnit.SECONDS);
	}

	public static void dismissTeamAddDialogTimer() {
		if (teamAddDialogTimer != null) {
			teamAddDialogTimer.cancel(false);
			teamAddDialogTimer = null;
		}
	}

	/** A TeamMemberHistory row (deviceID, historyType, message, externalID[, tags]). */
	public static void StampTeamHistory(HashMap<String, String> entry) {
		// Local time in "yyyy-MM-dd" form, unlike stampHistory's UTC "yyyy:MM:dd".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		getDb().execSQL("INSERT INTO TeamMemberHistory (deviceID, historyType, timeStamp, timeStampZone, historyMessage, externalID, tags) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { entry.get("deviceID"), checkIntValue(entry.get("historyType")), df.format(new Date()), java.util.TimeZone.getDefault().getID(), encodeString(entry.get("message")), entry.get("externalID"), checkStringValue(entry.get("tags")) });
	}

	/** On leave now: the device's own time off, or a team member's. */
	public static boolean isDeviceOnLeave(String leaveDeviceID) {
		String now = AlmezoDateTime.generateTimeStamp();
		Cursor c;
		if (leaveDeviceID != null && leaveDeviceID.equals(getDeviceID())) {
			// The device's own time off is the whole TimeOffTable. Timestamps are compared as
			// text, which works for the fixed-width format.
			c = new Cursor(getDb().rawQuery("SELECT 1 FROM TimeOffTable WHERE start <= ? AND end >= ?", new String[] { now, now }));
		} else {
			c = new Cursor(getDb().rawQuery("SELECT 1 FROM TeamMemberTimeOff WHERE deviceID = ? AND start <= ? AND end >= ?", new String[] { leaveDeviceID, now, now }));
		}
		boolean onLeave = c.getCount() > 0;
		c.close();
		return onLeave;
	}

	public static boolean isMealBreak(String breakID) {
		// A null breakID is matched as "".
		Cursor c = new Cursor(getDb().rawQuery("SELECT 1 FROM MealBreakTable WHERE breakID = ?", new String[] { breakID == null ? "" : breakID }));
		boolean meal = c.getCount() > 0;
		c.close();
		return meal;
	}

	/** Drops the break counts (all users for null). */
	public static void clearBreakNumCache(String cacheDeviceID) {
		if (cacheDeviceID == null) {
			// null clears both tables, the primary's ID only its own, and any other ID that
			// checker's rows.
			execSQL("DELETE FROM breakSkipCountCache");
			execSQL("DELETE FROM CheckerBreakSkipCountCache");
		} else if (cacheDeviceID.equals(getDeviceID())) {
			execSQL("DELETE FROM breakSkipCountCache");
		} else {
			getDb().execSQL("DELETE FROM CheckerBreakSkipCountCache WHERE deviceID = ?", new Object[] { cacheDeviceID });
		}
	}

	// ------------------------------------------------------------------ timers, alarms & rules

	private static ScheduledFuture<?> weekLimitTimer, continuousMinutesTimer, maxDayMinutesTimer, mealReminderTimer, breakLengthTimer, takeBreakLengthTimer, missedBreakTimer, noClockOutTimer;
	private static boolean sentDeskTimeStart;

	/**
	 * Returns null, so callers cancel and clear a field in one statement.
	 */
	private static ScheduledFuture<?> cancel(ScheduledFuture<?> timer) {
		if (timer != null) {
			timer.cancel(false);
		}
		return null;
	}

	private static void cancelRuleTimers() {
		weekLimitTimer = cancel(weekLimitTimer);
		continuousMinutesTimer = cancel(continuousMinutesTimer);
		maxDayMinutesTimer = cancel(maxDayMinutesTimer);
		mealReminderTimer = cancel(mealReminderTimer);
		breakLengthTimer = cancel(breakLengthTimer);
		takeBreakLengthTimer = cancel(takeBreakLengthTimer);
		missedBreakTimer = cancel(missedBreakTimer);
		noClockOutTimer = cancel(noClockOutTimer);
		idleShutdownFuture = cancel(idleShutdownFuture);
	}

	private static long minutesOnJob() {
		Job job = getCurrentJob();
		// Whole minutes since the job started; 0 when clocked out or with no start time.
		return (!isClockedIn() || job.getJobStartTime() == null) ? 0 : (new Date().getTime() - job.getJobStartTime().getTime()) / 60000L;
	}

	/** A reminder alert (with sound) after the given minutes. */
	private static ScheduledFuture<?> scheduleReminder(long minutes, final String message) {
		return scheduleTask(new Runnable() {
			@Override
			public void run() {
				Context ctx = getCurrentContext();
				// Checked when the reminder fires: a clock-out in the meantime silences it.
				if (isClockedIn() && ctx != null) {
					ShowAlert(ctx.getString(R.string.REMINDER), message, true);
				}
			}
		}, Math.max(0, minutes), TimeUnit.MINUTES);
	}

	/** Warns maxMinutesWarningMinutes before the weekly maximum is reached. */
	public static void refreshWeekLimitTimer() {
		weekLimitTimer = cancel(weekLimitTimer);
		ConfigTableObject c = getConfig();
		if (c == null || c.getMaxMinutesPerWeek() <= 0 || !isClockedIn()) {
			return;
		}
		long workedMinutes = milliSecondsWorkedThisWeek / 60000L + minutesOnJob();
		// For example: a max of 2400, a warning of 60, and 2000 minutes worked plus 100 on the job
		// give 2400 - 60 - 2100 = 240 minutes.
		long remaining = c.getMaxMinutesPerWeek() - c.getMaxMinutesWarningMinutes() - workedMinutes;
		weekLimitTimer = scheduleReminder(remaining, getCurrentContext().getString(R.string.RemainingTime) + " " + c.getMaxMinutesWarningMinutes());
	}

	public static void refreshContinuousMinutesTimer() {
		continuousMinutesTimer = cancel(continuousMinutesTimer);
		ConfigTableObject c = getConfig();
		if (c == null || c.getMaxContinuousMinutes() <= 0 || !isClockedIn() || getCurrentJob().isOnBreak()) {
			return;
		}
		Job job = getCurrentJob();
		// Continuous work counts from the later of the job start and the last break's end.
		Date since = job.getBreakLastEndTime() != null && job.getJobStartTime() != null && job.getBreakLastEndTime().after(job.getJobStartTime()) ? job.getBreakLastEndTime() : job.getJobStartTime();
		long worked = since == null ? 0 : (new Date().getTime() - since.getTime()) / 60000L;
		continuousMinutesTimer = scheduleReminder(c.getMaxContinuousMinutes() - worked, getCurrentContext().getString(R.string.RemainingTime) + " 0");
	}

	public static void refreshMaxDayMinutesTimer() {
		maxDayMinutesTimer = cancel(maxDayMinutesTimer);
		ConfigTableObject c = getConfig();
		if (c == null || c.getMaxMinutesPerDay() <= 0 || !isClockedIn()) {
			return;
		}
		maxDayMinutesTimer = scheduleReminder(c.getMaxMinutesPerDay() - minutesOnJob(), getCurrentContext().getString(R.string.RemainingTime) + " 0");
	}

	/** Meal-break reminders after mealRemindAfter1 minutes on the job, then every mealRemindAfterFreq. */
	public static void refreshMealEnforcementReminders() {
		mealReminderTimer = cancel(mealReminderTimer);
		final ConfigTableObject c = getConfig();
		if (c == null || c.getMealRemindAfter1() <= 0 || !isClockedIn() || getCurrentJob().isOnBreak()) {
			return;
		}
		long first = c.getMealRemindAfter1() - minutesOnJob();
		// If the first reminder is past, the next step of the frequency is taken. For example:
		// after 90, every 60, with 200 minutes on the job: first = -110, and 60 - 110 % 60 = 10,
		// i.e. at minute 210. With no frequency, it fires at once, once.
		if (first < 0 && c.getMealRemindAfterFreq() > 0) {
			first = c.getMealRemindAfterFreq() - ((-first) % c.getMealRemindAfterFreq());
		}
		mealReminderTimer = scheduleTask(new Runnable() {
			@Override
			public void run() {
				Context ctx = getCurrentContext();
				if (isClockedIn() && ctx != null && !getCurrentJob().isOnBreak()) {
					ShowAlert(ctx.getString(R.string.REMINDER), ctx.getString(R.string.break_enforcement_first_clockout), true);
					if (c.getMealRemindAfterFreq() > 0) {
						// Rescheduled only while clocked in and not on a break, so a break or a
						// clock-out ends the series.
						mealReminderTimer = scheduleTask(this, c.getMealRemindAfterFreq(), TimeUnit.MINUTES);
					}
				}
			}
		}, Math.max(0, first), TimeUnit.MINUTES);
	}

	/** Break-length, take-break, missed-break and no-clock-out rules are reloaded from the rule tables. */
	public static void refreshBreakLengthTimer() {
		breakLengthTimer = cancel(breakLengthTimer);
		RuleHandler.getInstance().refreshRules();
	}

	/** breakexceeds rules: fired once the break (of the rule's break type, if it names one) has lasted their MinSecs. */
	public static void refreshTakeBreakLengthTimer(UserContext user) {
		takeBreakLengthTimer = cancel(takeBreakLengthTimer);
		refreshRulesFor(user);
		Job job = getCurrentJob();
		// A null since (not on a break, or clocked out) gives no timer.
		takeBreakLengthTimer = scheduleBreakRules("breakexceeds", isClockedIn() && job.isOnBreak() ? job.getBreakStartTime() : null, job.getBreakID());
	}

	/** nobreak rules: fired once the worker has worked their MinSecs since clocking in or the last break without a break. */
	public static void refreshMissedBreakTimer(UserContext user) {
		missedBreakTimer = cancel(missedBreakTimer);
		refreshRulesFor(user);
		Job job = getCurrentJob();
		Date since = job.getBreakLastEndTime() != null && job.getJobStartTime() != null && job.getBreakLastEndTime().after(job.getJobStartTime()) ? job.getBreakLastEndTime() : job.getJobStartTime();
		missedBreakTimer = scheduleBreakRules("nobreak", isClockedIn() && !job.isOnBreak() ? since : null, null);
	}

	/**
	 * One timer for the valid rules of the trigger: each fires MinSecs after since, then again every
	 * AlertFrequencySecs; a breakID limits them to rules for that break type (or for any). The clock
	 * actions schedule it again, so it ends with the work or break it times; null when none is due.
	 */
	private static ScheduledFuture<?> scheduleBreakRules(final String trigger, final Date since, final String breakID) {
		// Nothing is scheduled with no start time or no valid rule for the trigger.
		if (since == null || RuleHandler.getInstance().getValidRuleCountFromCriteria(trigger) == 0) {
			return null;
		}
		return scheduleTask(new Runnable() {
			// a due time already passed when scheduled (fired before this reschedule) is not fired again
			private long checked = new Date().getTime();

			@Override
			public void run() {
				long now = new Date().getTime(), next = Long.MAX_VALUE;
				for (RuleContext rule : RuleHandler.getInstance().getValidRulesFromCriteria(trigger)) {
					if (breakID != null && rule.breakID != null && !rule.breakID.equals("") && !rule.breakID.equals(breakID)) {
						continue;
					}
					long due = since.getTime() + rule.minSecs * 1000L;
					// Recurrences at or before the last check are skipped. For example: since
					// 9:00, MinSecs 3600, recur 900, checked 10:20 gives the steps 10:00, 10:15,
					// 10:30.
					while (rule.recurSeconds > 0 && due <= checked) {
						due += rule.recurSeconds * 1000L;
					}
					// Fires only due times that fell after the last check and by now.
					if (due <= now && due > checked) {
						RuleHandler.getInstance().fireRule(rule);
						// A rule that does not recur is pushed out of reach, so it fires once.
						due += rule.recurSeconds > 0 ? rule.recurSeconds * 1000L : Long.MAX_VALUE / 2;
					}
					next = Math.min(next, due);
				}
				checked = now;
				// Long.MAX_VALUE / 2 marks "nothing left" and leaves room for the additions above
				// without overflow.
				if (next < Long.MAX_VALUE / 2) {
					// Rescheduled for the earliest due time, and stored so the next cancel finds
					// the current future.
					ScheduledFuture<?> timer = scheduleTask(this, next - now, TimeUnit.MILLISECONDS);
					if (trigger.equals("nobreak")) {
						missedBreakTimer = timer;
					} else {
						takeBreakLengthTimer = timer;
					}
				}
			}
		}, 0, TimeUnit.MILLISECONDS);
	}

	private static void refreshRulesFor(UserContext user) {
		// The primary's rules for a null, unknown or own ID; otherwise that checker's rules.
		if (user == null || user.getDeviceId() == null || user.getDeviceId().equals(getDeviceID())) {
			RuleHandler.getInstance().refreshRules();
		} else {
			RuleHandler.getInstance().refreshRules(user.getDeviceId());
		}
	}

	public static void refreshNoClockOutRules() {
		RuleHandler.getInstance().refreshRules();
	}

	/** Reminds to clock out at the config's clock-out-by time. */
	public static void refreshNoClockOutTimer() {
		noClockOutTimer = cancel(noClockOutTimer);
		ConfigTableObject c = getConfig();
		Date by = c == null ? null : nextTimeOfDay(c.getClockOutBy());
		if (by == null || !isClockedIn()) {
			return;
		}
		noClockOutTimer = scheduleReminder((by.getTime() - new Date().getTime()) / 60000L, getCurrentContext().getString(R.string.clockOutAlarm));
	}

	/** The next moment (today or tomorrow) at "HH:mm[:ss]"; null for none. */
	private static Date nextTimeOfDay(String time) {
		// "00:00:00" means no time is set, so midnight itself cannot be chosen.
		if (time == null || time.trim().equals("") || time.contains("00:00:00")) {
			return null;
		}
		// Anything up to the last space (a date part) is dropped, so "<date> 17:30:00" gives
		// 17:30:00.
		String[] parts = time.trim().substring(time.trim().lastIndexOf(' ') + 1).split(":");
		if (parts.length < 2) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, checkIntValue(parts[0]));
		cal.set(Calendar.MINUTE, checkIntValue(parts[1]));
		cal.set(Calendar.SECOND, parts.length > 2 ? checkIntValue(parts[2]) : 0);
		cal.set(Calendar.MILLISECOND, 0);
		// A time already passed today moves to tomorrow.
		if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return cal.getTime();
	}

	private static PendingIntent alarmIntent(Context ctx, String action, int requestCode) {
		Intent intent = new Intent(ctx, AlarmBroadcastReceiver.class);
		intent.setAction(action);
		// UPDATE_CURRENT reuses one PendingIntent per action and request code. The mutability flag
		// is required when targeting Android 12 and later.
		return PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** ClockInAlarm and ClockOutAlarm at the config's clock-in-by and clock-out-by times. */
	public static void scheduleReminderAlarms() {
		Context ctx = appContext != null ? appContext : getCurrentContext();
		ConfigTableObject c = getConfig();
		if (ctx == null || c == null) {
			return;
		}
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		String[][] alarms = { { "ClockInAlarm", c.getClockInBy() }, { "ClockOutAlarm", c.getClockOutBy() } };
		for (int i = 0; i < alarms.length; i++) {
			// Request codes 200 and 201; the service alarm uses 199.
			PendingIntent pi = alarmIntent(ctx, alarms[i][0], 200 + i);
			// Cancelled first, so a cleared time also removes the old alarm.
			am.cancel(pi);
			Date when = nextTimeOfDay(alarms[i][1]);
			if (when != null) {
				// AlarmManager.set is inexact from Android 4.4 on, so the alarm may come a little
				// late.
				am.set(AlarmManager.RTC_WAKEUP, when.getTime(), pi);
			}
		}
	}

	/** Battery-save clock-out: restart the service by alarm at the next clock-in-by time (else in an hour). */
	public static void scheduleServiceAlarm(Context context) {
		ConfigTableObject c = getConfig();
		Date when = c == null ? null : nextTimeOfDay(c.getClockInBy());
		// 3600000 ms is one hour.
		long at = when != null ? when.getTime() : System.currentTimeMillis() + 3600000L;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, at, alarmIntent(context.getApplicationContext(), "ServiceAlarm", 199));
	}

	public static boolean hasSentDeskTimeStart() {
		return sentDeskTimeStart;
	}

	public static void setSentDeskTimeStart(boolean value) {
		sentDeskTimeStart = value;
	}

	/** On service start: a gap since the last service timestamp is reported as an app stop and start. */
	public static void checkAppStartEndNotification() {
		LBSControlTableObject lbs = getLBSControl();
		if (lastServiceTimestamp != null && lbs != null && lbs.updateAppStart()) {
			long gapMinutes = (new Date().getTime() - lastServiceTimestamp.getTime()) / 60000L;
			// The gap must exceed at least 5 minutes, even when maxMinsNotRunning is lower.
			if (gapMinutes > Math.max(5, lbs.maxMinsNotRunning())) {
				Bundle b = new Bundle();
				b.putString("LBSType", "AppStart");
				fireThread(ThreadIdentifier.GPSThread, com.almezo.enumerations.GPSAction.REQUEST_LOCATION.intValue(), b);
			}
		}
		// Stamped on every start, whether or not a gap was reported.
		setLastServiceTimestamp(new Date());
	}

	// ------------------------------------------------------------------ safety, pocket, wearable, weather

	public static boolean pocketProximity = false;
	private static boolean inPocket;
	public static GoogleApiClient googleWearApiClient;
	private static WearableHandler wearableHandler;
	private static boolean securityConfPending;
	private static Date lastTimeProximityTriggered, lastTimePocketTriggeredByTouch;
	private static CurrentWeather currentWeather;
	private static String weatherLocationText = "";
	private static int weatherUnit;
	private static long weatherFetched;

	public static Date getLastTimeProximityTriggered() {
		return lastTimeProximityTriggered;
	}

	/** A far reading (null) takes the screen out of pocket state, and the main screen works again. */
	public static void setLastTimeProximityTriggered(Date value) {
		lastTimeProximityTriggered = value;
		// Only a change out of the pocket state triggers a redraw.
		if (value == null && inPocket) {
			inPocket = false;
			broadcastMessageCall("updateMainView");
		}
	}

	public static void setLastTimePocketTriggeredByTouch(Date value) {
		lastTimePocketTriggeredByTouch = value;
	}

	/** The main backdrop touched: once proximity has been held for 3.5 s, that is the pocket. */
	public static void registerPocketTouch() {
		setLastTimePocketTriggeredByTouch(new Date());
		Date near = lastTimeProximityTriggered;
		// Proximity must have been held for 3.5 s before a touch counts.
		if (near != null && new Date().getTime() - near.getTime() >= 3500) {
			checkInPocket();
		}
	}

	/** Proximity held and the backdrop touched: with pocket detection on and clocked in, the main screen's buttons are inactive ("in pocket"). */
	public static void checkInPocket() {
		Date near = lastTimeProximityTriggered, touched = lastTimePocketTriggeredByTouch;
		// A touch older than the proximity reading does not count, and an existing pocket state is
		// not set twice.
		if (!pocketProximity || !pocketDetectionEnabled || !isClockedIn() || near == null || touched == null || touched.before(near) || inPocket) {
			return;
		}
		inPocket = true;
		broadcastMessageCall("updateMainView");
	}

	public static boolean isInPocket() {
		// The flag counts only while detection is on and the worker is clocked in; it is not
		// cleared here.
		return inPocket && pocketDetectionEnabled && isClockedIn();
	}

	public static boolean isSecurityConfPending() {
		return securityConfPending;
	}

	public static void setSecurityConfPending(boolean value) {
		securityConfPending = value;
	}

	/** The security confirmation: confirming sends the answer. */
	public static void displaySecurityConfDialog(Context ctx) {
		// Shown only while a confirmation is pending, and only once at a time.
		if (!securityConfPending || (securityDialog != null && securityDialog.isShowing())) {
			return;
		}
		securityDialog = showAlert(ctx, ctx.getString(R.string.security_title), ctx.getString(R.string.security_message), ctx.getString(R.string.OK), null, new AlmezoRunnable() {
			@Override
			public void run() {
				systemSendSecurityConf(true);
			}
		}, null);
	}

	public static void resetSecurityDialog() {
		dismiss(securityDialog);
		securityDialog = null;
	}

	public static void sendEmailMessage(String to, String text) {
		MessageGenerator.addToMessageQueue(MessageGenerator.generateSafetyEmail(to, text));
		fireThread(ThreadIdentifier.ConsumerThread, -1);
	}

	/** Sets up the watch link: a Wear client whose callbacks WearableHandler takes, connected once built. */
	public static void connectToGoogleApi() {
		if (wearableHandler == null) {
			// Built once; later calls only reconnect.
			wearableHandler = new WearableHandler();
			googleWearApiClient = new GoogleApiClient.Builder(getCurrentContext().getApplicationContext()).addApi(Wearable.API).addConnectionCallbacks(wearableHandler).addOnConnectionFailedListener(wearableHandler).build();
		}
		if (googleWearApiClient != null && !googleWearApiClient.isConnected()) {
			googleWearApiClient.connect();
		}
	}

	public static void postWearableUpdate() {
		if (wearableHandler != null && googleWearApiClient != null && googleWearApiClient.isConnected()) {
			wearableHandler.postStateUpdate();
		}
	}

	/**
	 * Weather for the banner, asked for by the connection bar's timer: while a unit is chosen, the
	 * current weather for the last fix is fetched (again when the unit changes or after 30 minutes);
	 * its place becomes the location text and the banner hears "weatherUpdate".
	 */
	public static CurrentWeather getCurrentWeather() {
		PositionData fix = lastKnownPosition;
		int unit = temperatureUnit;
		// Fetched when the unit changed or more than 30 minutes have passed. The time is set
		// before the call, so a failure also waits 30 minutes.
		if (unit != -1 && fix != null && (unit != weatherUnit || new Date().getTime() - weatherFetched > 30 * 60000)) {
			weatherUnit = unit;
			weatherFetched = new Date().getTime();
			OpenWeatherMapHelper helper = new OpenWeatherMapHelper("YOUR_API_KEY");
			// Unit 1 is imperial; any other chosen unit is metric.
			helper.setUnits(unit == 1 ? Units.IMPERIAL : Units.METRIC);
			helper.getCurrentWeatherByGeoCoordinates(fix.getLatitute(), fix.getLongitude(), new CurrentWeatherCallback() {
				@Override
				public void onSuccess(CurrentWeather weather) {
					currentWeather = weather;
					weatherLocationText = weather.getName();
					Context ctx = getCurrentContext();
					if (ctx != null) {
						LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("weatherUpdate").putExtra("weatherUpdate", true));
					}
				}

				@Override
				public void onFailure(Throwable throwable) {
					Log.v("Weather", "No current weather: " + throwable.getMessage());
				}
			});
		}
		// Returns the previous result at once. The new one arrives later through "weatherUpdate".
		return currentWeather;
	}

	public static String getWeatherLocationText() {
		return weatherLocationText;
	}

	// ------------------------------------------------------------------ supervisor dashboard

	private static ArrayList<HashMap<String, Object>> adminEventData = new ArrayList<HashMap<String, Object>>();
	private static ArrayList<HashMap<String, Object>> adminGPSData = new ArrayList<HashMap<String, Object>>();
	private static ArrayList<HashMap<String, String>> adminHistoryData = new ArrayList<HashMap<String, String>>();
	private static HashMap<String, String> adminFilterOptions = new HashMap<String, String>();
	private static String adminGPSUserPK, adminHistoryUserPK;

	public static ArrayList<HashMap<String, Object>> getAdminEventData() {
		return adminEventData;
	}

	public static void setAdminFilterOptions(HashMap<String, String> options) {
		adminFilterOptions = options == null ? new HashMap<String, String>() : options;
	}

	/** The event list filtered by user ("name (deviceID)" as the user dropdown writes it, or a part of it), team, time and status. */
	public static ArrayList<HashMap<String, Object>> getAdminFilteredData() {
		ArrayList<HashMap<String, Object>> filtered = new ArrayList<HashMap<String, Object>>();
		String user = adminFilterOptions.get("userSearch");
		String team = adminFilterOptions.get("teamSearch");
		String time = adminFilterOptions.get("time");
		String status = adminFilterOptions.get("status");
		for (HashMap<String, Object> row : adminEventData) {
			// A case-insensitive part of "name (deviceID)" matches.
			if (user != null && !user.equals("") && !(row.get("userName") + " (" + row.get("deviceID") + ")").toLowerCase(Locale.US).contains(user.toLowerCase(Locale.US))) {
				continue;
			}
			// The team must match the name exactly.
			if (team != null && !team.equals("") && !team.equals(row.get("team"))) {
				continue;
			}
			if (time != null && !isInAdminTime(time, (String) row.get("whenOccured"))) {
				continue;
			}
			Object event = row.get("eventType");
			if (status != null && event != null) {
				boolean onBreak = event == com.FensaLio.WebServices.timecard1.WS_Enums.EventType.BREAK_START;
				boolean out = event == com.FensaLio.WebServices.timecard1.WS_Enums.EventType.CLOCK_OUT;
				// "clockedIn" means any event other than a break start or a clock-out.
				if ((status.equals("onBreak") && !onBreak) || (status.equals("clockedOut") && !out) || (status.equals("clockedIn") && (onBreak || out))) {
					continue;
				}
			}
			filtered.add(row);
		}
		return filtered;
	}

	/**
	 * Whether an event's time ("yyyy-MM-ddTHH:mm:ss.SSS", the device's time as AdminDashList reads it)
	 * passes the time filter: within a span back from now ("lastweek", "48h" ... "10m"), before last
	 * week ("historical"), or on a day (yyyyMMdd).
	 */
	private static boolean isInAdminTime(String filter, String whenOccured) {
		Date when;
		try {
			// The 'T' becomes a space and the first 19 characters are parsed, so fractions of a
			// second are dropped. A shorter or null value gives false.
			when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(whenOccured.replace("T", " ").substring(0, 19));
		} catch (Exception e) {
			return false;
		}
		// Eight digits name a day, compared with the event's local date.
		if (filter.matches("\\d{8}")) {
			return new SimpleDateFormat("yyyyMMdd", Locale.US).format(when).equals(filter);
		}
		long age = new Date().getTime() - when.getTime(), hour = 3600000L;
		// "lastweek", "historical" and any unknown filter take seven days.
		long span = filter.equals("10m") ? hour / 6 : filter.equals("1h") ? hour : filter.equals("8h") ? 8 * hour : filter.equals("24h") ? 24 * hour : filter.equals("48h") ? 48 * hour : 7 * 24 * hour;
		// "historical" means older than a week.
		return filter.equals("historical") ? age > span : age <= span;
	}

	public static ArrayList<HashMap<String, Object>> getAdminGPSData() {
		return adminGPSData;
	}

	public static ArrayList<HashMap<String, Object>> getAdminGPSData(String userPK) {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : adminGPSData) {
			// A null userPK returns every row.
			if (userPK == null || userPK.equals(row.get("userPK"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public static String getAdminGPSUserPK() {
		return adminGPSUserPK;
	}

	public static void setAdminGPSUserPK(String value) {
		adminGPSUserPK = value;
	}

	public static ArrayList<HashMap<String, String>> getAdminHistoryData() {
		return adminHistoryData;
	}

	public static ArrayList<HashMap<String, String>> getAdminHistoryData(String userPK) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> row : adminHistoryData) {
			if (userPK == null || userPK.equals(row.get("userPK"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public static String getAdminHistoryUserPK() {
		return adminHistoryUserPK;
	}

	public static void setAdminHistoryUserPK(String value) {
		adminHistoryUserPK = value;
	}

	/** The timecard1 service of the back end that the app talks to (its host and port), at /timecard1. */
	private static timecard1 adminService() {
		return new timecard1(null, "http://" + Server.getSystemType() + "/timecard1");
	}

	/** The supervisor's credentials for it: the device ID and the password as the app holds them. */
	private static UserIDBean adminUser() {
		UserIDBean user = new UserIDBean();
		user.userName = getDeviceID();
		user.password = getPassword();
		user.version = WS_Enums.NADSWebserviceVersion.TIMECARD_VERSION_1;
		return user;
	}

	/** A date (yyyy-MM-dd) that many days back; a member's trail and history cover the week up to today. */
	private static String adminDate(int daysBack) {
		// The day count is converted in long arithmetic; 7 gives the date a week back.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(new Date().getTime() - daysBack * 24 * 3600000L));
	}

	/** A timecard1 result bean as a row: each public field under its own name, the keys the screens read. */
	private static HashMap<String, Object> adminRow(Object bean) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		// getFields returns public fields only, inherited ones included.
		for (java.lang.reflect.Field field : bean.getClass().getFields()) {
			try {
				row.put(field.getName(), field.get(bean));
			} catch (IllegalAccessException e) {
				Log.v("SharedInstance", "adminRow: " + e);
			}
		}
		return row;
	}

	/** Runs a request to the timecard1 service on a worker thread, then tells the screens ("Admin" call). */
	private static void fetchAdminData(final Runnable request, final String call) {
		// One new thread per request. The rows are swapped whole when done, and then the screens
		// are told.
		new Thread(new Runnable() {
			@Override
			public void run() {
				request.run();
				broadcastMessage("Admin", call);
			}
		}).start();
	}

	/** The team's last events (getLastUserTeamEvents) as dashboard rows; none when refused. */
	public static void requestAdminData() {
		fetchAdminData(new Runnable() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				GetLastUserTeamEventsResult result = adminService().getLastUserTeamEvents(adminUser(), null);
				// A null result or event list gives an empty list, and the screens are still told.
				for (TeamTaskEventBean event : result == null || result.events == null ? new ArrayList<TeamTaskEventBean>() : result.events) {
					HashMap<String, Object> row = adminRow(event);
					row.put("team", event.teamName);
					rows.add(row);
				}
				adminEventData = rows;
			}
		}, "adminDataReceived");
	}

	/** The member's trail over the week (getUserMapGPSData), each fix tagged with the member's userPK. */
	public static void requestAdminGPSData(final String userID) {
		setAdminGPSUserPK(userID);
		fetchAdminData(new Runnable() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				GetUserMapGPSDataResult result = adminService().getUserMapGPSData(adminUser(), userID, adminDate(7), adminDate(0));
				for (DetailedGPSInfoBean fix : result == null || result.userGPSInfo == null ? new ArrayList<DetailedGPSInfoBean>() : result.userGPSInfo) {
					HashMap<String, Object> row = adminRow(fix);
					row.put("userPK", userID);
					rows.add(row);
				}
				adminGPSData = rows;
			}
		}, "adminGPSDataReceived");
	}

	/** The member's events over the week (getUserEvents) as the history list's rows (text values; an event names no task). */
	public static void requestAdminHistoryData(final String userID) {
		setAdminHistoryUserPK(userID);
		fetchAdminData(new Runnable() {
			@Override
			public void run() {
				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				GetUserEventsResult result = adminService().getUserEvents(adminUser(), userID, adminDate(7), adminDate(0));
				for (Object event : result == null || result.events == null ? new ArrayList<Object>() : result.events) {
					HashMap<String, String> row = new HashMap<String, String>();
					for (Map.Entry<String, Object> field : adminRow(event).entrySet()) {
						row.put(field.getKey(), field.getValue() == null ? "" : field.getValue().toString());
					}
					row.put("userPK", userID);
					row.put("taskName", "");
					rows.add(row);
				}
				adminHistoryData = rows;
			}
		}, "adminHistoryDataReceived");
	}
}
