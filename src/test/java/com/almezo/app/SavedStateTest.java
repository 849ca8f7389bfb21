package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.app.objects.Job;
import com.almezo.util.SharedInstance;

import org.junit.Test;

/** The job a worker is clocked in to survives a restart: saved to SavedState, restored at the next start. */
public class SavedStateTest extends LoggedOnWorker {
	@Test
	public void clockedInJobIsRestoredFromSavedState() throws Exception {
		clockIn("Site work");
		Job before = SharedInstance.getCurrentJob();
		SharedInstance.saveState();

		// The current job is reloaded from SavedState, replacing the one held in memory.
		SharedInstance.initLastJobObject();

		Job after = SharedInstance.getCurrentJob();
		assertTrue(after.isActive());
		assertEquals(before.getTaskID(), after.getTaskID());
		assertEquals("Site work", after.getJobNotes());
		assertEquals(before.getExternalID(), after.getExternalID());
		// Start times are compared in whole seconds because the restored time may lose its
		// milliseconds. For example, 12:00:00.750 and 12:00:00.000 both give the same second.
		assertEquals(before.getJobStartTime().getTime() / 1000, after.getJobStartTime().getTime() / 1000);
	}
}
