package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.almezo.util.SharedInstance;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Job: while the proximity sensor stays near and the backdrop is touched, the main screen's
 * buttons ignore a tap until a far reading; with pocket detection off in Extras they keep working.
 */
public class PocketDetectionTest extends LoggedOnWorker {
	/** A proximity reading handed to the service, as the sensor would (0 cm near, 5 cm far). */
	private void proximity(float cm) {
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Sent through the sensor manager to every registered listener, as a real reading would
		// be.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { cm }).build());
	}

	/** Clocked in, then near and the backdrop touched, as in a pocket. */
	private void clockInAndPocket() throws Exception {
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Workshop");
		until(SharedInstance::isClockedIn);
		proximity(0);
		// A near reading plus a backdrop touch is what locks the buttons.
		host.main.findViewById(R.id.mainbackdrop).performClick();
	}

	/** A finger's tap on the Clock Out button: down, then up. */
	private void tapClockOut() {
		View view = host.main.findViewById(R.id.status_clocked_state);
		long now = SystemClock.uptimeMillis();
		// Real touch events rather than performClick, so the tap goes the way a finger's would.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Lets the tap be handled before the caller checks the clock state.
		host.idle(500);
	}

	private long clockOuts() {
		return host.server.getEvents().stream().filter(e -> e.type.equals("TimeClockOut")).count();
	}

	@Test
	public void inPocketTheButtonsIgnoreATapUntilAFarReading() throws Exception {
		clockInAndPocket();
		// The lock shows as the button no longer being clickable.
		until(() -> !host.main.findViewById(R.id.status_clocked_state).isClickable());
		tapClockOut();
		assertTrue("a tap in the pocket clocked out", SharedInstance.isClockedIn());

		proximity(5);
		until(() -> host.main.findViewById(R.id.status_clocked_state).isClickable());
		tapClockOut();
		until(() -> clockOuts() == 1);
		assertFalse(SharedInstance.isClockedIn());

		// pocket detection off: the same readings leave the screen working
		Settings_extras extras = openSetting(R.id.extras, Settings_extras.class);
		((ToggleButton) extras.findViewById(R.id.pocketsettingcheckbox)).setChecked(false);
		extras.findViewById(R.id.extrassave).performClick();
		clockInAndPocket();
		// 4 s of wall time, giving the lock the chance to appear if it still would.
		long end = System.currentTimeMillis() + 4000;
		until(() -> System.currentTimeMillis() > end);
		tapClockOut();
		// The second clock-out, made with pocket detection off.
		until(() -> clockOuts() == 2);
		assertEquals(2, clockOuts());
	}
}
