package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almezo.backend.BackendServer;
import com.almezo.objects.TimesheetTaskItem;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.util.Calendar;

/**
 * Job: the leader W17 opens W18's signed sheet from Supervisor sign-off, chooses Edit and moves
 * the entry's start half an hour earlier: the member's JobStartUpdate goes to the server, which
 * moves W18's recorded start and answers Success; the cached sheet takes the new start and stays in
 * edit mode when opened again.
 */
public class TimesheetEditTest extends TeamLeader {
	@Test
	public void supervisorMovesAnEntrysStart() throws Exception {
		signSheetOfW18();
		tapMenu(host.main, R.id.menu_super_signoff);
		tapRow((ListView) opened(TimesheetApproval.class).findViewById(R.id.teamList), "Field Hand (W18)");
		TimesheetView view = opened(TimesheetView.class);
		TimesheetTaskItem entry = view.currentTimesheet.getTaskList().get(0);
		view.findViewById(R.id.supervisor_edit).performClick();
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		assertEquals(View.GONE, view.findViewById(R.id.supervisor_approve).getVisibility());
		assertEquals("Done", ((TextView) view.findViewById(R.id.supervisor_edit)).getText().toString());

		Calendar earlier = Calendar.getInstance();
		earlier.setTime(entry.startDate);
		earlier.add(Calendar.MINUTE, -30);
		earlier.set(Calendar.SECOND, 0);
		((ViewGroup) rows(view).getChildAt(0)).getChildAt(1).performClick();
		TimePickerDialog picker = (TimePickerDialog) AppHost.latestDialog();
		picker.updateTime(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);

		BackendServer.Event update = host.awaitEvent("JobStartUpdate");
		assertEquals("W17", update.deviceId);
		assertEquals("W18", update.get("ExternalArea"));
		assertEquals(entry.externalID, update.get("ExternalID"));
		assertEquals(AlmezoDateTime.generateTimeStampIntoUTC(earlier.getTime()), update.get("NewStartTime"));
		// The server moves W18's recorded start and answers Success: the cached sheet takes the new start.
		until(() -> column("SELECT pendingUpdate || '|' || hasBeenEdited FROM supervisorTimesheet").toString().equals("[0|1]"));
		assertEquals("[0|1]", column("SELECT pendingUpdate || '|' || hasBeenEdited FROM supervisorTimesheet").toString());
		assertTrue(SharedInstance.decodeString(column("SELECT xmldata FROM supervisorTimesheet").get(0))
			.contains("<Start>" + update.get("NewStartTime") + "</Start>"));

		view.finish();
		tapMenu(host.main, R.id.menu_super_signoff);
		tapRow((ListView) opened(TimesheetApproval.class).findViewById(R.id.teamList), "Field Hand (W18)");
		assertEquals("Done", ((TextView) opened(TimesheetView.class).findViewById(R.id.supervisor_edit)).getText().toString());
	}

	/** The sheet's rows as the fragment shows them. */
	private static ViewGroup rows(TimesheetView view) {
		return view.timesheetFragment.getView().findViewById(R.id.timesheetrows);
	}
}
