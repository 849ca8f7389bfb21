package com.almezo.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger: passes each line to android.util.Log and, while WRITELOG is on (a push command
 * switches it), also appends it to a file in the "econzlog" folder of external storage.
 */
public class Log {
	public static final boolean STRICT = false;
	public static boolean WRITELOG = false;

	public static void v(String tag, String msg) {
		// String.valueOf passes a null msg on as the text "null", because android.util.Log does
		// not accept a null message.
		android.util.Log.v(tag, String.valueOf(msg));
		writeToFile("V", tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
		writeToFile("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
		writeToFile("I", tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
		writeToFile("E", tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
		writeToFile("E", tag, msg + " " + tr);
	}

	/**
	 * Synchronized so that lines from different threads are appended whole and in call order.
	 */
	private static synchronized void writeToFile(String level, String tag, String msg) {
		if (!WRITELOG)
			return;
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/econzlog");
		// If the folder cannot be made, the line is dropped for the file only; logcat already has
		// it.
		if (!dir.exists() && !dir.mkdirs())
			return;
		// The file is opened in append mode for each line and closed by try-with-resources, even
		// when write throws.
		try (FileWriter out = new FileWriter(new File(dir, "almezo.log"), true)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (Exception e) {
			android.util.Log.e("Log", "cannot write log file: " + e);
		}
	}
}
