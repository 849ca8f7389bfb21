package com.almezo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almezo.app.R;
import com.almezo.app.object.TaskObject;
import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.UserState;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.TableObjects.AttributeTypeObject;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers shared by the screens, threads and table objects.
 */
public class Tools {

	// hex MD5 of the text, or null when the platform cannot hash it
	public static String generateMD5FromString(String text) {
		try {
			return AlmezoMD5.MD5(text);
		} catch (Exception e) {
			Log.v("Tools", "generateMD5FromString failed: " + e);
			return null;
		}
	}

	// "st", "nd", "rd" or "th" for a day of the month or a count (11th to 13th take "th")
	public static String getNumberSuffix(int number) {
		// 11, 12 and 13 (and 111, 212, ...) end in 1 to 3 but take "th", so they are tested before
		// the last digit: 112 gives "th", 122 gives "nd". Negative numbers fall through to "th".
		if (number % 100 >= 11 && number % 100 <= 13)
			return "th";
		switch (number % 10) {
			case 1: return "st";
			case 2: return "nd";
			case 3: return "rd";
			default: return "th";
		}
	}

	// true when deviceID belongs to a worker added in checker mode (a CheckerUser row)
	public static boolean isCheckerUser(String deviceID) {
		// Null is answered here and never reaches the query.
		if (deviceID == null)
			return false;
		// a worker being added on the kiosk ("+") is one before his CheckerUser row exists
		UserContext adding = SharedInstance.getCheckerUser();
		// This device's own ID never counts through this path, even while it is the one being
		// added.
		if (adding != null && deviceID.equals(adding.getDeviceId()) && !deviceID.equals(SharedInstance.getDeviceID()))
			return true;
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT deviceID FROM CheckerUser WHERE deviceID = ?", new String[] {deviceID}));
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// true while the checker user's CheckerUser row says clocked in or on break
	public static boolean isCheckerUserClockedIn(String deviceID) {
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT state FROM CheckerUser WHERE deviceID = ?", new String[] {deviceID}));
		boolean clockedIn = false;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// A checker user on break counts as clocked in. With no row the answer is false.
			clockedIn = UserState.actionForInt(cursor.getInt(cursor.getColumnIndex("state"))) != UserState.CLOCKED_OUT;
		}
		cursor.close();
		return clockedIn;
	}

	// true when a network connection is up
	public static boolean haveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// metres between two points
	public static double distanceBetweenPoints(GeofencePoint from, GeofencePoint to) {
		float[] results = new float[1];
		// distanceBetween writes the distance into results[0]. One element is enough when only the
		// distance is wanted.
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		return results[0];
	}

	// degrees from the last fix to the current one
	public static double calcBearingWithCurrentLocationLastLocation(Location current, Location last) {
		// Bearing from the last fix toward the current one, in degrees east of true north.
		return last.bearingTo(current);
	}

	// true when now lies between the rule's start and end times for today
	public static boolean dayTimeWithinFrame(Date start, Date end, String day) {
		Date now = new Date();
		// Both ends are inclusive: now equal to start or to end counts as inside.
		return !now.before(start) && !now.after(end);
	}

	// the time on the current break, or else on the job, as hh:mm; null when it has not started
	public static String getJobStatusDisplayTime(Job job) {
		Date start = job.isOnBreak() ? job.getBreakStartTime() : job.getJobStartTime();
		if (start == null)
			return null;
		// Milliseconds become whole seconds by truncation, so 90 500 ms gives 90.
		return AlmezoDateTime.formatTimeAsDigiClock((int) ((new Date().getTime() - start.getTime()) / 1000), false);
	}

	// text with the five XML special characters escaped
	public static String encodeXML(String text) {
		if (text == null)
			return null;
		// "&" must be replaced first. Otherwise the "&" of "&lt;" and the others would be escaped
		// again, giving "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String toJSON(Object object) {
		return new Gson().toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	// ---------------------------------------------------------------- members the screens and threads call

	// typeID -> value of the form attributes the job shows, per job and owner
	private static final HashMap<String, HashMap<String, String>> validFormAttributesCache = new HashMap<String, HashMap<String, String>>();

	// the checker user's state from the CheckerUser row (clocked out when unknown)
	public static UserState getCheckerUserState(String deviceID) {
		// A null deviceID is bound as "", so the argument is never null. No row gives CLOCKED_OUT.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT state FROM CheckerUser WHERE deviceID = ?", new String[] {deviceID == null ? "" : deviceID}));
		UserState state = cursor.moveToFirst() ? UserState.actionForInt(cursor.getInt("state")) : UserState.CLOCKED_OUT;
		cursor.close();
		return state;
	}

	public static void clearValidFormAttributesCache() {
		// Takes the same lock the readers and writers below use, since screens and threads both
		// call in.
		synchronized (validFormAttributesCache) {
			validFormAttributesCache.clear();
		}
	}

	public static HashMap<String, String> getValidFormAttributes(ArrayList<AttributeTypeObject> types, Job job) {
		return getValidFormAttributes(types, job, null);
	}

	// the attribute types shown for the job: not hidden by their hide-before/after minutes from the
	// job start, and with any condition on another attribute's answer met
	public static HashMap<String, String> getValidFormAttributes(ArrayList<AttributeTypeObject> types, Job job, String ownerDeviceID) {
		// The key is owner, "|", job external ID, with null for either written as "". For example
		// "|J42". Passing this device's own ID gives a different key from null, though both run
		// the same query.
		String jobID = job != null && job.getExternalID() != null ? job.getExternalID() : "";
		String key = (ownerDeviceID == null ? "" : ownerDeviceID) + "|" + jobID;
		synchronized (validFormAttributesCache) {
			// A hit returns the stored map itself. Its answers stay as they were when cached until
			// clearValidFormAttributesCache runs.
			if (validFormAttributesCache.containsKey(key))
				return validFormAttributesCache.get(key);
		}
		// An owner other than this device reads CheckerJobAttributeTable filtered by deviceID. A
		// null owner or this device's own ID reads JobAttributeTable.
		boolean checker = ownerDeviceID != null && !ownerDeviceID.equals(SharedInstance.getDeviceID());
		HashMap<String, String> answers = new HashMap<String, String>();
		// Only the table name is spliced in, and only from the flag. Job and device IDs go in as
		// bind arguments.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT typeID, attributeValue FROM " + (checker ? "Checker" : "") + "JobAttributeTable WHERE jobID = ?" + (checker ? " AND deviceID = ?" : ""), checker ? new String[] {jobID, ownerDeviceID} : new String[] {jobID}));
		while (cursor.moveToNext())
			answers.put(cursor.getString("typeID"), SharedInstance.decodeString(cursor.getString("attributeValue")));
		cursor.close();
		// Whole minutes since the start, truncated: 150 s gives 2. The value -1 (no job or no
		// start time) turns both hide rules off.
		long minutesSinceStart = (job == null || job.getJobStartTime() == null) ? -1 : (new Date().getTime() - job.getJobStartTime().getTime()) / 60000L;
		HashMap<String, String> valid = new HashMap<String, String>();
		if (types != null) {
			for (AttributeTypeObject type : types) {
				// With hide-after 30, the type is shown up to minute 30 and hidden from minute 31.
				// A value of 0 disables the rule.
				if (minutesSinceStart >= 0 && type.getHideAfterMins() > 0 && minutesSinceStart > type.getHideAfterMins())
					continue;
				// With hide-before 10, the type is hidden in minutes 0 to 9 and shown from minute
				// 10.
				if (minutesSinceStart >= 0 && type.getHideBeforeMins() > 0 && minutesSinceStart < type.getHideBeforeMins())
					continue;
				String on = type.getOnAttribute();
				// The text "null" counts as no condition, the same as null and "".
				if (on != null && !on.equals("") && !on.equals("null")) {
					boolean matches = type.getOnAttributeAnswer() != null && type.getOnAttributeAnswer().equals(answers.get(on));
					boolean hide = "hide".equalsIgnoreCase(type.getOnAttributeAction());
					// Action "hide" drops the type when the answer matches. Any other action keeps
					// the type only when it matches. A missing answer never matches.
					if (matches == hide)
						continue;
				}
				// Shown types without a stored answer still appear, with "".
				valid.put(type.getTypeID(), answers.containsKey(type.getTypeID()) ? answers.get(type.getTypeID()) : "");
			}
		}
		// The lock is not held while querying. Two callers may compute the same key, and the later
		// put replaces the earlier one.
		synchronized (validFormAttributesCache) {
			validFormAttributesCache.put(key, valid);
		}
		return valid;
	}

	public static int convertDPToInt(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// perceived brightness 0..255 of an ARGB colour
	public static int colorBrightness(int color) {
		// The weights sum to 1, so white gives 255 and black 0. Pure red gives sqrt(65025 × .241)
		// ≈ 125. Alpha is ignored.
		return (int) Math.sqrt(Color.red(color) * Color.red(color) * .241 + Color.green(color) * Color.green(color) * .691 + Color.blue(color) * Color.blue(color) * .068);
	}

	// tints the action bar's overflow (three dots) icon
	public static void setOverflowButtonColor(Activity activity, final int color) {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Runs later on the UI thread, after the decor view's queued work, rather than during this
		// call.
		decor.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<View> found = new ArrayList<View>();
				// Matches views whose content description is exactly "More options". Among them,
				// only ImageViews are tinted.
				decor.findViewsWithText(found, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
				for (View view : found) {
					if (view instanceof ImageView)
						((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				}
			}
		});
	}

	public static ArrayList<HashMap<String, String>> populateTaskItems(String parentTaskLink) {
		return populateTaskItems(parentTaskLink, false);
	}

	// picker rows (display, taskLink): the breaks, or the tasks under a task list ("__INVALID": the
	// top level, task lists and the tasks in none), after the custom row (extraId CUSTOMBREAK or
	// CUSTOMTASK, shown under the custom task label) at position 0
	public static ArrayList<HashMap<String, String>> populateTaskItems(String parentTaskLink, boolean isBreak) {
		String sql;
		String[] args;
		if (isBreak) {
			sql = "SELECT reasonID AS id, description FROM OnHoldReasonTable ORDER BY orderIndex";
			args = null;
		} else if (parentTaskLink == null || parentTaskLink.equals("__INVALID")) {
			// Top level: every list, plus the job types that no list contains. UNION ALL keeps
			// rows that repeat.
			sql = "SELECT jtlID AS id, description FROM JobJTLTable UNION ALL SELECT jobTypeID AS id, description FROM JobTypeTable WHERE jobTypeID NOT IN (SELECT jtleID FROM JobJTLETable)";
			args = null;
		} else {
			// An element may be a job type or a nested list. The job type's description is taken
			// first, otherwise the list's.
			sql = "SELECT e.jtleID AS id, IFNULL(t.description, l.description) AS description FROM JobJTLETable e LEFT JOIN JobTypeTable t ON t.jobTypeID = e.jtleID LEFT JOIN JobJTLTable l ON l.jtlID = e.jtleID WHERE e.jtlID = ?";
			args = new String[] {parentTaskLink};
		}
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> custom = new HashMap<String, String>();
		// The custom task label replaces CUSTOMTASK only when it is set and non-empty. Breaks
		// always use CUSTOMBREAK.
		String label = SharedInstance.getCustomLabelTable() == null ? null : SharedInstance.getCustomLabelTable().getCustomTaskLabel();
		custom.put("display", isBreak ? SharedInstance.getCurrentContext().getString(R.string.CUSTOMBREAK)
				: label != null && !label.equals("") ? label : SharedInstance.getCurrentContext().getString(R.string.CUSTOMTASK));
		custom.put("taskLink", "");
		custom.put("extraId", isBreak ? "CUSTOMBREAK" : "CUSTOMTASK");
		// The custom row is always first, even when the query returns no rows.
		items.add(custom);
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(sql, args));
		while (cursor.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("display", SharedInstance.decodeString(cursor.getString("description")));
			item.put("taskLink", cursor.getString("id"));
			items.add(item);
		}
		cursor.close();
		return items;
	}

	public static void populateDispatchTaskArray(ArrayList<TaskObject> tasks) {
		populateDispatchTaskArray(tasks, null, null);
	}

	// the dispatched jobs still open (on the given day when one is given), as picker entries
	public static void populateDispatchTaskArray(ArrayList<TaskObject> tasks, Date day, String ownerDeviceID) {
		// Only jobs not yet old, ordered by commitment start. The LEFT JOIN keeps jobs with no
		// location (a null coordinate) and repeats a job once per location row.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT j.jobID, j.jobNotes, j.jobDetailsTitle, j.commitmentStart, j.commitmentEnd, l.coordinate FROM JobTable j LEFT JOIN JobLocationTable l ON l.jobID = j.jobID WHERE j.whenBecameOldJob IS NULL ORDER BY j.commitmentStart", null));
		// Formats are made per call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		while (cursor.moveToNext()) {
			TaskObject task = new TaskObject();
			task.taskLink = cursor.getString("jobID");
			String title = cursor.getString("jobDetailsTitle");
			task.taskName = title != null && !title.equals("") ? title : SharedInstance.decodeString(cursor.getString("jobNotes"));
			task.objectType = "job";
			task.latLng = cursor.getString("coordinate");
			try {
				task.startDate = cursor.getString("commitmentStart") == null ? null : format.parse(cursor.getString("commitmentStart"));
				// A missing end takes the start. After a parse failure the task is still added
				// with whatever dates were already set, unless the day filter drops it.
				task.endDate = cursor.getString("commitmentEnd") == null ? task.startDate : format.parse(cursor.getString("commitmentEnd"));
			} catch (ParseException e) {
				Log.v("Tools", "populateDispatchTaskArray: " + e.getMessage());
			}
			// Days are compared as yyyyMMdd in the default time zone. When a day is given, tasks
			// without a start are dropped.
			if (day != null && (task.startDate == null || !dayFormat.format(task.startDate).equals(dayFormat.format(day))))
				continue;
			tasks.add(task);
		}
		cursor.close();
	}
}
