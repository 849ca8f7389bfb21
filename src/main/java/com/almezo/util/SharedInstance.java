package com.almezo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.almezo.app.db.DatabaseManager;
import com.almezo.helpers.Cursor;
import com.almezo.util.TableObjects.AttributeTypeSetTableObject;
import com.almezo.util.TableObjects.LBSControlTableObject;
import com.almezo.util.TableObjects.MealBreakTable;

import java.util.ArrayList;

/**
 * Process-wide state of the app: the database handle, the queued SQL transactions, the persisted
 * settings row and the value converters shared by the table downloads.
 */
public class SharedInstance {

	// the date every table version starts at, so each table is downloaded again
	private static final String INITIAL_TABLE_VERSION = "2001-01-01 00:00:01";

	private static Context mContext;
	private static SQLiteDatabase db;
	private static ArrayList<String> transactionQueue = new ArrayList<String>();
	private static LBSControlTableObject lbsControl;
	private static boolean haveReceivedLBSTable = false;

	// ---------------------------------------------------------------- contexts

	public static Context getmContext() {
		return mContext;
	}

	public static void setmContext(Context context) {
		mContext = context;
	}

	// ---------------------------------------------------------------- database

	// the app's database file, opened on first use (again after a close) with the stored context
	public static SQLiteDatabase getDb() {
		if ((db == null || !db.isOpen()) && mContext != null)
			db = mContext.openOrCreateDatabase("almezo.db", Context.MODE_PRIVATE, null);
		return db;
	}

	public static void execSQL(String sql) {
		getDb().execSQL(sql);
	}

	// runs the statements as one transaction
	public static void processTransactions(ArrayList<String> transactions) {
		new DatabaseManager().processTransactions(transactions);
	}

	public static synchronized void queueTransactions(ArrayList<String> transactions) {
		transactionQueue.addAll(transactions);
	}

	public static synchronized ArrayList<String> getTransactionQueue() {
		return transactionQueue;
	}

	// hands back the queued statements and starts an empty queue
	public static synchronized ArrayList<String> resetTransactionQueue() {
		ArrayList<String> queued = transactionQueue;
		transactionQueue = new ArrayList<String>();
		return queued;
	}

	// one row with every table at its initial version, so all tables are fetched again
	public static void resetTableVersions() {
		String[] tables = {"GeofenceTable", "RuleTable", "LBSControlTable", "JobTypeTable", "TeamMemberTable", "OnHoldReasonTable", "RejectReasonTable", "ConfigTable", "ResourceGroupTable", "ResourceTable", "AttributeTypeTable", "ResellerAppConfigTable", "CustomLabelTable"};
		ContentValues values = new ContentValues();
		for (String table : tables)
			values.put(table, INITIAL_TABLE_VERSION);
		getDb().delete("tableVersions", null, null);
		getDb().insert("tableVersions", null, values);
	}

	// ---------------------------------------------------------------- settings row

	private static String getSetting(String column) {
		Cursor cursor = new Cursor(getDb().rawQuery("SELECT " + column + " FROM settings", null));
		String value = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			value = cursor.getString(column);
		}
		cursor.close();
		return value;
	}

	private static void setSetting(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getDb().update("settings", values, null, null);
	}

	public static String getDeviceID() {
		return getSetting("deviceID");
	}

	public static String getPassword() {
		return getSetting("password");
	}

	public static String getUserName() {
		return getSetting("userName");
	}

	public static void setDisableSubmitOnRestrictedTask(boolean disable) {
		setSetting("disableSubmitOnRestrictedTask", disable ? "1" : "0");
	}

	// the primary user's clock state, kept in the saved state row
	public static void setIsClockedIn(boolean clockedIn) {
		ContentValues values = new ContentValues();
		values.put("clockedIn", clockedIn ? 1 : 0);
		getDb().update("SavedState", values, null, null);
	}

	public static String getCannedNotesResourceID() {
		return getSetting("cannedNotesGroupResourceID");
	}

	public static void setCannedNotesResourceID(String resourceID) {
		setSetting("cannedNotesGroupResourceID", resourceID);
	}

	// ---------------------------------------------------------------- table downloads

	public static void setHaveReceivedLBSTable(boolean received) {
		haveReceivedLBSTable = received;
	}

	public static LBSControlTableObject getLBSControl() {
		if (lbsControl == null)
			loadLBSControl();
		return lbsControl;
	}

	public static void loadLBSControl() {
		lbsControl = new LBSControlTableObject(true);
	}

	public static void parseMealBreakTable(String xml, String deviceID) {
		new MealBreakTable(deviceID).parseXML(xml);
	}

	public static void parseAttributeTypeSetLinksTable(String xml, String checkerOwner) {
		new AttributeTypeSetTableObject(checkerOwner).parseXml(xml);
	}

	// ---------------------------------------------------------------- value converters

	// Text kept in the database and queued messages: quotes and percent signs become %xx, NUL
	// becomes <NULL> and a newline becomes 0x0a, so the text fits a quoted SQL literal.
	public static String encodeString(String text) {
		if (text == null)
			return null;
		return text.replace("%", "%25").replace("'", "%27").replace("\"", "%22").replace("\0", "<NULL>").replace("\n", "0x0a");
	}

	public static String decodeString(String text) {
		if (text == null)
			return null;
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
		if (text.equalsIgnoreCase("true"))
			return 1;
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			try {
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
		return Math.abs(geo) > 180 ? 0 : geo;
	}

	public static Boolean checkBoolValue(String value) {
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}
}
