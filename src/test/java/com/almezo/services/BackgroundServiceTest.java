package com.almezo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.almezo.app.db.TestDatabase;
import com.almezo.backend.BackendServer;
import com.almezo.enumerations.Server;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.objects.ServiceMessage;
import com.almezo.util.SharedInstance;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	@Rule
	public TestDatabase database = new TestDatabase();

	private BackendServer server;
	private ServiceController<BackgroundService> controller;

	@Before
	public void setUp() throws Exception {
		server = new BackendServer(0, BackendServer.DATA_FILE);
		server.start();
		// The port actually taken is read back, so the default server is this one until a test
		// overrides it.
		System.setProperty(Server.DEFAULT_SERVER, BackendServer.HOST + ":" + server.getPort());
		// Static fields outlive a test. Once they are cleared, no service is bound until
		// controller.create(), and the first test relies on that.
		SharedInstance.serviceConnect = null;
		SharedInstance.backgroundService = null;
		// a screen is showing, to take the service's connection-state broadcasts
		SharedInstance.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// the host's part: a bind reaches the service that the controller runs
		Application app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildService(BackgroundService.class);
		// get() makes the service object without running onCreate, so a bind reaches the instance
		// that create() later starts.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), controller.get().onBind(null));
	}

	@After
	public void tearDown() throws InterruptedException {
		// the service's threads are up (parked in their loopers) before it stops them
		for (int i = 0; i < 200 && !childThreadsParked(); i++) {
			Thread.sleep(50);
		}
		SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_ACTION, BackgroundService.MSG_ACTION_SHUTDOWN));
		idle();
		// and they end (cut short if asleep) before the database closes
		for (Thread thread : childThreads()) {
			thread.interrupt();
			thread.join(5000);
		}
		server.stop();
	}

	private static List<Thread> childThreads() {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().endsWith("Child"))
				threads.add(thread);
		}
		return threads;
	}

	private static boolean childThreadsParked() {
		List<Thread> threads = childThreads();
		for (Thread thread : threads) {
			if (thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TIMED_WAITING)
				return false;
		}
		return threads.size() == 3;
	}

	private static void idle() {
		// Runs the main looper's work that falls due within the next second of its clock, which is
		// where posted messages get handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void messagesSentBeforeBindingReachTheServiceInOrderOnceBound() {
		SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_SET_VALUE, 42));
		SharedInstance.fireThread(ThreadIdentifier.ProducerThread, 0);
		idle();
		// Nothing reaches the service before it is created.
		assertEquals(0, controller.get().mValue);

		controller.create();
		idle();

		assertTrue(SharedInstance.serviceConnect.isConnected());
		// mValue ends as ProducerThread's value, not 42, so both messages arrived in the order
		// sent.
		assertEquals(ThreadIdentifier.ProducerThread.intValue(), controller.get().mValue);
	}

	// the push command that reports the connection: a FieldDeviceError posted straight to the server
	private boolean pushTestConnection(boolean authenticated) {
		SharedInstance.setDeviceID("W17");
		SharedInstance.setPassword("fe9d483299598c8a8a7727714d57daa4");
		SharedInstance.setIsAuthenticated(authenticated);
		controller.create();
		idle();
		Robolectric.buildService(MessengerListenerService.class).create().get()
			.onMessageReceived(new RemoteMessage(Collections.singletonMap("command", "testconnection")));
		for (BackendServer.Event event : server.getEvents()) {
			if (event.type.equals("FieldDeviceError") && event.get("ErrorMessage").contains("<pendingMessages>"))
				return true;
		}
		return false;
	}

	@Test
	public void pushTestConnectionReportsToTheServer() {
		assertTrue(pushTestConnection(true));
	}

	@Test
	public void pushIsIgnoredUntilAuthenticated() {
		assertFalse(pushTestConnection(false));
	}

	@Test
	public void theConfigTablesHostAndPortWinOverTheDefaultSetting() {
		SharedInstance.getDb().execSQL("INSERT INTO ConfigTable (host, port) VALUES (?, ?)", new Object[] {BackendServer.HOST, String.valueOf(server.getPort())});
		// nothing listens there
		System.setProperty(Server.DEFAULT_SERVER, BackendServer.HOST + ":1");
		assertTrue(pushTestConnection(true));
	}
}
