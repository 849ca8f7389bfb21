package com.almezo.app;

import com.almezo.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start of a worker's day for the job tests: the app started, W17 logged on, the disclaimer agreed. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoggedOnWorker {
	protected AppHost host;

	@Before
	public void logOn() throws Exception {
		host = AppHost.start();
		host.logOnAndAgree();
	}

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Clock In, then the task's row in the task list; returns the TimeClockIn the server got. */
	protected BackendServer.Event clockIn(String task) throws Exception {
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, task);
		return host.awaitEvent("TimeClockIn");
	}

	/** What the worker sees on the main screen. */
	protected List<String> seen() {
		return AppHost.texts(host.main.getWindow().getDecorView());
	}
}
