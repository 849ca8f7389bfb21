package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.almezo.backend.BackendServer;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job: W18 signs his sheet for today through Multi-User Logon on his leader's handset (yesterday's
 * he signed on his own); both reach the leader W17, who approves today's from Supervisor sign-off:
 * the server gets the approval for W18, W18 is sent the status pop-up, and the sheet leaves the
 * pending list for the history.
 */
public class TimesheetApprovalTest extends TeamLeader {
	@Test
	public void memberSignsAndTheLeaderApproves() throws Exception {
		// yesterday's sheet, signed on W18's own handset
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - 86400000L));
		host.server.set("sheet.900.day", yesterday);
		host.server.set("sheet.900.status", "Pending");
		host.server.set("sheet.900.entries", "<Entry><ID>1</ID><TaskTypeID>1</TaskTypeID><Task>Site work</Task><ExternalID>E9</ExternalID><ExternalArea>W18</ExternalArea><Start>"
			+ yesterday + " 08:00:00</Start><End>" + yesterday + " 12:00:00</End><Minutes>240</Minutes></Entry>");
		host.server.set("sheet.900.device", "W18");
		assertEquals("<OK/>", post("\0W18\0" + DEMO_MD5 + "\0own-1\0<?xml version=\"1.0\"?><Message><MessageHeader><MessageType>Attachment</MessageType><MessageDomain>System"
			+ "</MessageDomain></MessageHeader><MessageBody><Attachment><AttachToType>TIMESHEET</AttachToType><AttachToID>900</AttachToID><Last>true</Last></Attachment></MessageBody></Message>"));

		String id = signSheetOfW18();
		BackendServer.Event signature = host.awaitEvent("Attachment");
		assertEquals(id, signature.get("AttachToID"));
		assertEquals("W18", signature.deviceId);
		assertEquals("TIMESHEET", signature.get("AttachToType"));
		assertEquals("[900, " + id + "]", column("SELECT id FROM supervisorTimesheet WHERE deviceID = 'W18'").toString());
		tapMenu(host.main, R.id.menu_super_signoff);
		TimesheetApproval approval = opened(TimesheetApproval.class);
		ListView members = approval.findViewById(R.id.teamList);
		assertEquals("[[Field Hand (W18), pending]]", rows(members).toString());
		tapRow(members, "Field Hand (W18)");
		ListView sheets = opened(TimesheetApprovalList.class).findViewById(R.id.timesheetList);
		sheets.performItemClick(sheets.getAdapter().getView(1, null, sheets), 1, 1);
		TimesheetView supervisor = opened(TimesheetView.class);
		supervisor.findViewById(R.id.supervisor_approve).performClick();
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		BackendServer.Event approve = host.awaitEvent("TimesheetApproval");
		assertEquals("W17", approve.deviceId);
		assertEquals("W18", approve.get("DeviceID"));
		assertEquals(id, approve.get("Timesheet"));
		assertEquals("Approved", approve.get("Status"));
		String popUp = post("\0W18\0" + DEMO_MD5 + "\0");
		assertTrue(popUp, popUp.contains("<Text>Timesheet Status: Approved</Text>"));

		assertEquals("[900]", column("SELECT id FROM supervisorTimesheet").toString());
		until(() -> !column("SELECT id FROM supervisorTimesheetHistory").isEmpty());
		tapMenu(approval, R.id.supervisor_timesheet_history);
		ListView history = opened(TimesheetApprovalHistory.class).findViewById(R.id.historyList);
		tapRow(history, "W18");
		assertEquals("W18", ((TextView) opened(TimesheetView.class).findViewById(R.id.ownerLabel)).getText().toString());
	}
}
