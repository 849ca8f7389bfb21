package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.almezo.app.dialog.Dialog;
import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Job: the team leader W17, clocked in himself, opens Team clock from the menu and clocks his
 * member W18 in. While W18's own handset holds his clock the stand-in refuses, and the app rolls
 * W18's status back; once W18 has clocked out on his handset, the team clock-in stands. A member
 * the server puts on the team later is in Team clock's list after the next team table.
 */
public class TeamClockTest extends TeamLeader {
	private int serial;

	/** A clock upload from W18's own handset. */
	private void ownClock(String type) throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("<OK/>", post("\0W18\0" + DEMO_MD5 + "\0own-" + ++serial + "\0<?xml version=\"1.0\"?><Message><MessageHeader><MessageType>" + type
			+ "</MessageType><MessageDomain>Timeclock</MessageDomain><TimeStamp>" + utc.format(new Date()) + "</TimeStamp></MessageHeader><MessageBody>"
			+ "<TaskTypeID>3</TaskTypeID></MessageBody></Message>"));
	}

	private String statusOfW18() {
		return column("SELECT status FROM TeamMemberStatus WHERE deviceID = 'W18'").get(0);
	}

	@Test
	public void teamClockInOfW18RefusedWhileHisHandsetHoldsHisClock() throws Exception {
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		ownClock("TimeClockIn");
		teamClock("Field Hand");
		Dialog popUp = opened(Dialog.class);
		assertTrue(AppHost.texts(popUp.getWindow().getDecorView()).contains("can not clock-in user \"Field Hand\""));
		assertEquals("", statusOfW18());

		ownClock("TimeClockOut");
		BackendServer.Event upload = teamClock("Field Hand");
		assertTrue(upload.xml, upload.xml.contains("<DeviceID>W18</DeviceID>"));
		assertEquals("true", upload.get("ClockInStatus"));
		assertEquals("1", upload.get("TaskTypeID"));
		until(() -> host.server.pending("W17") == 0);
		assertEquals("clockIn", statusOfW18());

		tapMenu(host.main, R.id.menu_team_clock_in);
		ListView list = opened(TeamActionSelect.class).findViewById(R.id.teamList);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppHost.texts(row).contains("Field Hand"));
		assertEquals(R.drawable.icon_clockin, shadowOf(((ImageView) row.findViewById(R.id.statusIconImage)).getDrawable()).getCreatedFromResId());
	}

	/** The server's team changes from W18 to W19; after the next logon's team table W19 is in Team clock's list. */
	@Test
	public void memberNewToTheTeamShowsInTeamClock() throws Exception {
		host.server.set("user.W19.password", DEMO_MD5);
		host.server.set("user.W19.name", "Site Hand");
		host.server.set("user.W17.team", "W19");
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		long logons = recorded("Logon");
		SharedInstance.queueLogon();
		until(() -> recorded("Logon") > logons && host.server.pending("W17") == 0 && column("SELECT deviceID FROM TeamMemberTable").contains("W19"));
		assertEquals("[W19]", column("SELECT deviceID FROM TeamMemberTable").toString());

		tapMenu(host.main, R.id.menu_team_clock_in);
		ListView list = opened(TeamActionSelect.class).findViewById(R.id.teamList);
		assertEquals("[[Site Hand]]", rows(list).toString());
	}
}
