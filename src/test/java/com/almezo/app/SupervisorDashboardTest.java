package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.almezo.util.SharedInstance;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The supervisor's dashboard: W17 (AdminEnabled) swipes to page 1 and sees his team member W18's
 * day, which the stand-in recorded from W17's team clock-in of W18 and W18's own fixes, through
 * the timecard1 service; filters it (with no team chosen, over every team), opens W18's history
 * and trail, and sends W18 a message.
 */
public class SupervisorDashboardTest extends FreshInstall {
	private static final String W17_MD5 = "fe01ce2a7fbac8fafaed7c982a04e229", W18_MD5 = "64152ab7368fc7ca6b3ef6b71e330b86";
	private final List<String> adminCalls = new ArrayList<String>();
	private int serial;

	@Test
	public void supervisorSeesTheMembersDayFiltersItAndOpensHistoryTrailAndMessage() throws Exception {
		// W18 on supervisor W17's team, clocked in to Site work by W17's team clock, then seen at two fixes
		host.server.set("user.W18.password", W18_MD5);
		host.server.set("user.W18.name", "Field Hand");
		host.server.set("user.W17.team", "W18");
		// and W18 leads a team of his own, W17's: W18 has a row on each team
		host.server.set("user.W18.team", "W17");
		host.server.set("user.W17.flags", "AdminEnabled");
		upload("W17", W17_MD5, "TeamClockInOut", "<TeamClockInOut><TeamMembers><TeamMember><DeviceID>W18</DeviceID><WhenOccurred>" + utc(120)
			+ "</WhenOccurred><Task>Site work</Task><TaskTypeID>1</TaskTypeID><ExternalID>E1</ExternalID><ClockInStatus>true</ClockInStatus></TeamMember></TeamMembers></TeamClockInOut>");
		upload("W18", W18_MD5, "Position", "<Position><Latitude>51.5</Latitude><Longitude>-0.12</Longitude><WhenFix>" + utc(60) + "</WhenFix></Position>");
		upload("W18", W18_MD5, "Position", "<Position><Latitude>51.51</Latitude><Longitude>-0.11</Longitude><WhenFix>" + utc(0) + "</WhenFix></Position>");
		host.logOnAndAgree();
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getStringExtra("Admin") != null) {
					adminCalls.add(intent.getStringExtra("Admin"));
				}
			}
		}, new IntentFilter("AlmezoActivityCall"));
		ViewPager pager = host.main.findViewById(R.id.container);
		pager.setCurrentItem(1);
		until(() -> adminCalls.contains("adminDataReceived"));
		assertTrue(SharedInstance.isAdminEnabled());
		assertTrue(rows().containsAll(List.of("Field Hand", "W18", "Clock In", "Site work")));

		filter(1, "Field Hand (W18)", 7); // Clocked in, the user as the dropdown writes him, the last 10 minutes
		assertTrue(rows().contains("Field Hand"));
		filter(3, "", 0); // On break
		assertFalse(rows().contains("Field Hand"));
		filter(1, "", 1); // Clocked in, historical
		assertFalse(rows().contains("Field Hand"));
		filter(1, "", 0);
		assertEquals(2, Collections.frequency(rows(), "W18"));
		((Spinner) host.main.findViewById(R.id.adminlist_team)).setSelection(1);
		filter(1, "", 0);
		assertEquals(1, Collections.frequency(rows(), "W18"));
		host.main.findViewById(R.id.clearFilterBtn).performClick();
		assertEquals(2, Collections.frequency(rows(), "W18"));

		row().findViewById(R.id.historyBtn).performClick();
		SupervisorEventHistory history = awaitActivity(SupervisorEventHistory.class);
		ListView events = history.findViewById(R.id.eventList);
		assertEquals(1, events.getCount());
		assertTrue(AppHost.texts(events.getAdapter().getView(0, null, events)).contains("Clock In"));

		row().findViewById(R.id.trailBtn).performClick();
		until(() -> pager.getCurrentItem() == 2);
		assertEquals(2, pager.getCurrentItem());
		List<HashMap<String, Object>> trail = SharedInstance.getAdminGPSData("W18");
		assertEquals(2, trail.size());
		assertEquals("51.5 -0.12", trail.get(0).get("latitude") + " " + trail.get(0).get("longitude"));
		assertEquals("51.51 -0.11", trail.get(1).get("latitude") + " " + trail.get(1).get("longitude"));

		row().findViewById(R.id.sendBtn).performClick();
		assertTrue(dialog("Send Message").contains("Send a message to W18"));
		AlertDialog send = (AlertDialog) AppHost.latestDialog();
		((EditText) send.findViewById(R.id.sendmessage)).setText("Meet at the gate");
		send.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> host.server.pending("W18") > 0);
		String message = post("\0W18\0" + W18_MD5 + "\0");
		assertTrue(message, message.contains("<Text>Meet at the gate</Text><Sender>Demo Worker</Sender>"));

		// a supervisor the service refuses (no longer AdminEnabled) gets an empty list
		host.server.set("user.W17.flags", "");
		adminCalls.clear();
		pager.setCurrentItem(1);
		until(() -> adminCalls.contains("adminDataReceived") && SharedInstance.getAdminEventData().isEmpty());
		assertTrue(SharedInstance.getAdminEventData().isEmpty());
		assertFalse(rows().contains("Field Hand"));
		assertFalse(host.main.isFinishing());
	}

	/** The texts of the dashboard's rows. */
	private List<String> rows() {
		return AppHost.texts(host.main.findViewById(R.id.dashlist_scrollcontainer));
	}

	/** W18's row on the dashboard. */
	private View row() {
		ViewGroup list = host.main.findViewById(R.id.dashlist_scrollcontainer);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains("Field Hand")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("No row for W18 in " + rows());
	}

	/** Sets the status and time dropdowns and the user box, then presses Filter. */
	private void filter(int status, String user, int time) {
		((Spinner) host.main.findViewById(R.id.adminlist_status)).setSelection(status);
		((Spinner) host.main.findViewById(R.id.adminlist_time)).setSelection(time);
		((EditText) host.main.findViewById(R.id.userSearch)).setText(user);
		host.main.findViewById(R.id.filterBtn).performClick();
	}

	private <T extends Activity> T awaitActivity(Class<T> type) {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; host.idle(200)) {
			T activity = host.startRequestedActivity(type);
			if (activity != null) {
				return activity;
			}
		}
		throw new AssertionError("No " + type.getSimpleName());
	}

	/** An upload from a device's handset, as the app's producer posts it. */
	private void upload(String device, String md5, String type, String body) throws Exception {
		assertEquals("<OK/>", post("\0" + device + "\0" + md5 + "\0test-" + ++serial + "\0<?xml version=\"1.0\"?><Message><MessageHeader><MessageType>" + type
			+ "</MessageType><MessageDomain>Session</MessageDomain><SourceID>" + device + "</SourceID><TimeStamp>" + utc(0)
			+ "</TimeStamp></MessageHeader><MessageBody>" + body + "</MessageBody></Message>"));
	}

	/** The UTC time stamp that many seconds ago, as the app writes them. */
	private static String utc(int secondsAgo) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(new Date().getTime() - secondsAgo * 1000L));
	}
}
