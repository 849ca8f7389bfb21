package com.almezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almezo.backend.BackendServer;
import com.almezo.enumerations.Server;
import com.almezo.objects.ServiceMessage;
import com.almezo.services.BackgroundService;
import com.almezo.util.SharedInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app under Robolectric as a device would, doing only the host's part: the activity and
 * service controllers, the binder for bindService, and the looper. Everything else is the app's
 * own classes. The back end is the stand-in in stubs/, on this machine.
 */
public class AppHost {
	public final BackendServer server;
	public final Application app;
	public MainActivity main;
	public ActivityController<MainActivity> mainController;
	public BackgroundService service;
	private final ServiceController<BackgroundService> serviceController;

	private AppHost(BackendServer server) {
		this.server = server;
		app = RuntimeEnvironment.getApplication();
		serviceController = Robolectric.buildService(BackgroundService.class);
		// the host's part: a bind reaches the service that the controller runs
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), serviceController.get().onBind(null));
		// the device's proximity sensor, which the service watches for pocket detection
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
	}

	/** The stand-in back end on a free port, and the app started at its launcher. */
	public static AppHost start() throws Exception {
		// Port 0 lets the system pick a free port, read back by getPort.
		BackendServer server = new BackendServer(0, BackendServer.DATA_FILE);
		server.start();
		// Set before the app launches, so its default server is this back end.
		System.setProperty(Server.DEFAULT_SERVER, BackendServer.HOST + ":" + server.getPort());
		AppHost host = new AppHost(server);
		host.launch();
		return host;
	}

	/** LaunchActivity, its splash, then the MainActivity it starts, with the service it starts. */
	private void launch() {
		Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Lets 1100 ms of main-looper time pass so the splash has started the next activity before
		// it is read.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		mainController = Robolectric.buildActivity(MainActivity.class, next).create();
		main = mainController.get();
		// the system creates the service it asked for once the launch has shown the activity
		mainController.start().postCreate(null).resume().visible();
		// Only after the activity is visible, so the service's start request is already queued.
		startRequestedService();
		idle(1000);
	}

	/**
	 * Creates BackgroundService when the app has asked for it, as the system would; after the service
	 * stopped itself (the app let it go), it is ended and created again.
	 */
	public void startRequestedService() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Drains every queued start; a start is acted on only when no service exists or the
			// app's shared reference was cleared. All others are dropped.
			if ((service == null || SharedInstance.backgroundService == null) && intent.getComponent() != null && intent.getComponent().getClassName().equals(BackgroundService.class.getName())) {
				if (service != null) {
					// The old instance is destroyed before the same controller creates again.
					serviceController.destroy();
				}
				serviceController.create().startCommand(0, 1);
				service = serviceController.get();
			}
		}
	}

	/** Lets time pass: the main looper runs in small steps while the worker threads work. */
	public void idle(long millis) {
		// Runs in 100 ms steps, rounding up: idle(250) runs three steps, 300 ms of looper time,
		// and about 60 ms of real sleep.
		for (long done = 0; done < millis; done += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			startRequestedService();
			try {
				// The real sleep gives the worker threads time to run between looper steps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and stops early.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Creates and shows the activity of that class that the app has asked for, as the system would; null if none. */
	public <T extends Activity> T startRequestedActivity(Class<T> type) {
		Intent intent;
		// Intents for other classes before the match are consumed and lost.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		return null;
	}

	/** Fills the logon popup with a device ID and password and presses OK, then waits for the reply. */
	public void logOn(String deviceId, String password) {
		// Takes the latest dialog to be the logon popup.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText(deviceId);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(3000);
	}

	/** Logs the demo worker on and agrees to the disclaimer the server sends, as the worker does. */
	public void logOnAndAgree() {
		logOn("W17", "demo");
		AlertDialog disclaimer;
		// Up to 30 s of wall time; the failure names how many messages the server got.
		for (long end = System.currentTimeMillis() + 30000; (disclaimer = showing(app.getString(R.string.DISCLAIMER))) == null; ) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("No disclaimer; the server got " + server.getEvents().size() + " messages");
			}
			idle(200);
		}
		disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// as the worker waits for the logon's tables before he starts
		for (long end = System.currentTimeMillis() + 30000; (!SharedInstance.isAuthenticated() || server.pending("W17") > 0) && System.currentTimeMillis() < end; ) {
			idle(200);
		}
	}

	/**
	 * Presses a main view button, then taps the row showing rowText in the list of the screen it
	 * opens, and hands that screen's result back to the main activity as the system does.
	 */
	public void pickFromList(int buttonId, int listId, String rowText) throws ClassNotFoundException {
		main.findViewById(buttonId).performClick();
		pickFromStarted(listId, rowText);
	}

	/** Waits for the main view to start a screen for its result, then taps its row as pickFromList does. */
	public void pickFromStarted(int listId, String rowText) throws ClassNotFoundException {
		Activity picker = started(main);
		tap(picker, listId, rowText);
		finished(main, picker);
	}

	/** Presses the button of a screen and creates the screen it starts for a result, as the system would. */
	public Activity openForResult(Activity screen, int buttonId) throws ClassNotFoundException {
		screen.findViewById(buttonId).performClick();
		return started(screen);
	}

	/** Waits for the screen to start another for its result, and creates that one as the system would. */
	private Activity started(Activity screen) throws ClassNotFoundException {
		ShadowActivity.IntentForResult started;
		for (long end = System.currentTimeMillis() + 30000; (started = shadowOf(screen).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end; ) {
			idle(200);
		}
		return Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
	}

	/** Taps the row showing rowText in the screen's list. */
	public void tap(Activity screen, int listId, String rowText) {
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, not the one on screen; the
			// listener check is made on that copy.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(rowText)) {
				// A row with a listener of its own takes the tap; otherwise the list does.
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					shadowOf(list).performItemClick(i);
				}
				// Only the first matching row is tapped; if none matches, nothing is tapped.
				break;
			}
		}
		idle(300);
	}

	/** Waits for the screen opened from caller to finish, and hands its result back to caller as the system does. */
	public void finished(Activity caller, Activity screen) {
		// After 30 s the result is handed back even if the screen has not finished.
		for (long end = System.currentTimeMillis() + 30000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
			idle(100);
		}
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(500);
	}

	/** Waits until the server has recorded an upload of the type, and returns the latest one. */
	public BackendServer.Event awaitEvent(String type) {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			List<BackendServer.Event> events = server.getEvents();
			// Newest first, so an event recorded before the action under test also satisfies the
			// wait.
			for (int i = events.size() - 1; i >= 0; i--) {
				if (events.get(i).type.equals(type)) {
					return events.get(i);
				}
			}
			idle(200);
		}
		throw new AssertionError("The server got no " + type);
	}

	/** The latest showing alert that has the title, or null. */
	private static AlertDialog showing(String title) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			// Newest first; dialogs already dismissed are skipped.
			if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog && texts(dialogs.get(i).getWindow().getDecorView()).contains(title)) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		return null;
	}

	/** The dialog showing on top, or null. */
	public static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts a window shows: every visible TextView (buttons included), in order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Shuts the service down as its own shutdown does, then stops the back end. */
	public void stop() throws InterruptedException {
		if (service != null) {
			// Shuts the service down through its own message path, then interrupts each thread
			// whose name ends in "Child" and waits up to 5 s for it.
			SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHUTDOWN));
			idle(500);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().endsWith("Child")) {
					thread.interrupt();
					thread.join(5000);
				}
			}
		}
		// The back end stops even when no service was created.
		server.stop();
	}
}
