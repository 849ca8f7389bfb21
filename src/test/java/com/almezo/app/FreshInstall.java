package com.almezo.app;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;

import com.almezo.services.MessengerListenerService;
import com.almezo.util.SharedInstance;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app freshly installed and started against the stand-in, showing its logon popup; what the worker sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshInstall {
	protected AppHost host;

	@Before
	public void start() throws Exception {
		// Each test starts a new app and server.
		host = AppHost.start();
	}

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Lets the app and its threads run until done, for up to 30 s of real time. */
	protected void until(BooleanSupplier done) {
		// Uses 30 s of wall-clock time; on timeout it returns without failing, so callers assert
		// afterwards.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			host.idle(200);
		}
	}

	/** The texts of the dialog on top (title first), or none. */
	protected static List<String> dialog() {
		Dialog dialog = AppHost.latestDialog();
		// Returns an empty list when no dialog is open, so contains checks fail instead of
		// throwing.
		return dialog == null ? Collections.<String>emptyList() : AppHost.texts(dialog.getWindow().getDecorView());
	}

	/** Waits for the dialog with that title, and returns its texts. */
	protected List<String> dialog(String title) {
		until(() -> dialog().contains(title));
		return dialog();
	}

	/** The rows of a one-column query on the app's database. */
	protected static List<String> column(String sql) {
		List<String> values = new ArrayList<String>();
		// A NULL column value comes back as a null entry.
		Cursor cursor = SharedInstance.getDb().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	/** Taps an item of the activity's options menu, as the worker does in the action bar. */
	protected static void tapMenu(Activity activity, int item) {
		// The menu is built and prepared anew, so item visibility reflects the activity's current
		// state.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// A hidden item fails here rather than being fired anyway.
		assertTrue(menu.findItem(item).isVisible());
		menu.performIdentifierAction(item, 0);
	}

	/** The device's GPS, location permission granted, switched on or off as the worker does. */
	protected ShadowLocationManager gps(boolean on) {
		// Background location is granted as well, so tracking can carry on while the app is not in
		// front.
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		ShadowLocationManager gps = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return gps;
	}

	/** The device stays at that place: its GPS reports a good fix there until done, for up to 30 s. */
	protected void stayAt(ShadowLocationManager gps, double latitude, double longitude, BooleanSupplier done) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// A 5 m accuracy makes the fix a good one.
		fix.setAccuracy(5);
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			// Each fix is stamped again with the current time, so the app never sees it as stale.
			fix.setTime(new Date().getTime());
			gps.simulateLocation(fix);
			host.idle(200);
		}
	}

	/** How many uploads of the type the server has recorded. */
	protected long recorded(String type) {
		return host.server.getEvents().stream().filter(e -> e.type.equals(type)).count();
	}

	/** The alarm the app has set for that action, or null. */
	protected PendingIntent scheduled(String action) {
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Alarms without an operation are skipped, and the first match is returned.
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm.operation;
			}
		}
		return null;
	}

	/** Draws a stroke on the screen's signature pad and saves it. */
	protected static void sign(Activity screen) {
		View pad = ((ViewGroup) screen.findViewById(R.id.signaturePad)).getChildAt(0);
		// Down, move and up make one stroke from (5,5) to (60,30) over 20 ms.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 30, 0));
		screen.findViewById(R.id.signature_save).performClick();
	}

	/** Posts to the stand-in's producer path as a device's handset does; returns the reply. */
	protected String post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(host.server.getUrl() + "producer").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// Writes each char as one byte, NUL separators included.
			out.write(body.getBytes("ISO-8859-1"));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A push with that command, handed to the app's push service as the cloud service does. */
	protected static void push(String command) {
		// Each push goes to a new service instance, created as the system would create it, then
		// handed the message.
		Robolectric.buildService(MessengerListenerService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("command", command)));
	}
}
