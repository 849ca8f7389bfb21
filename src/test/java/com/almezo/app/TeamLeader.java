package com.almezo.app;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.almezo.backend.BackendServer;
import com.almezo.util.SharedInstance;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of a team leader's day for the team job tests: W17 leads a team with W18 ("Field
 * Hand", whom the stand-in knows with the password "demo"), timesheet sign-off is on, and W17
 * has logged on from the fresh install's popup and agreed to the disclaimer.
 */
public abstract class TeamLeader extends FreshInstall {
	protected static final String DEMO_MD5 = "fe01ce2a7fbac8fafaed7c982a04e229";
	/** Multi-User Logon's dash, once openSheetOfW18 has opened it. */
	protected MultiUserDash dash;

	@Before
	public void logOnWithTeam() {
		host.server.set("user.W18.password", DEMO_MD5);
		host.server.set("user.W18.name", "Field Hand");
		host.server.set("user.W17.team", "W18");
		host.server.set("config.EnableTimesheetSignoff", "true");
		host.logOnAndAgree();
		until(() -> column("SELECT deviceID FROM TeamMemberStatus").contains("W18"));
	}

	/** The screen of that class the app started, built and shown as the system would. */
	protected <T extends Activity> T opened(Class<T> screen) {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; host.idle(200)) {
			T activity = host.startRequestedActivity(screen);
			if (activity != null) {
				return activity;
			}
		}
		throw new AssertionError("No " + screen.getSimpleName());
	}

	/**
	 * Team clock from the main menu (the leader clocked in): taps the member's row and Save;
	 * returns the TeamClockInOut the server got.
	 */
	protected BackendServer.Event teamClock(String member) throws Exception {
		int uploads = host.server.getEvents().size();
		tapMenu(host.main, R.id.menu_team_clock_in);
		TeamActionSelect team = opened(TeamActionSelect.class);
		tapRow((ListView) team.findViewById(R.id.teamList), member);
		team.findViewById(R.id.save).performClick();
		until(() -> host.server.getEvents().subList(uploads, host.server.getEvents().size()).stream().anyMatch(e -> e.type.equals("TeamClockInOut")));
		return host.awaitEvent("TeamClockInOut");
	}

	/**
	 * W18's sheet for today as he sees it: the leader clocks in and clocks W18 in by his team
	 * clock, then W18 logs on through Multi-User Logon from the menu (password "demo"), which
	 * opens his dash and, his sheet being the only one, the sheet.
	 */
	protected TimesheetView openSheetOfW18() throws Exception {
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		teamClock("Field Hand");
		tapMenu(host.main, R.id.menu_multiuser_logon);
		MultiUserLogon logon = opened(MultiUserLogon.class);
		((EditText) logon.findViewById(R.id.deviceIDText)).setText("W18");
		((EditText) logon.findViewById(R.id.editPasswordText)).setText("demo");
		logon.findViewById(R.id.multiuser_logon).performClick();
		dash = opened(MultiUserDash.class);
		return opened(TimesheetView.class);
	}

	/**
	 * W18 signs his sheet for today (openSheetOfW18) and logs out; at the leader's next poll the
	 * signed sheet waits for his approval. Returns the sheet's ID.
	 */
	protected String signSheetOfW18() throws Exception {
		TimesheetView view = openSheetOfW18();
		String id = String.valueOf(view.currentTimesheet.getId());
		sign(view);
		until(() -> host.awaitEvent("Attachment").get("AttachToID").equals(id) && host.awaitEvent("Attachment").xml.contains("<Last>"));
		tapMenu(dash, R.id.multiLogout);
		// the leader's next poll (every 60 s) brings it
		SharedInstance.queueReceive();
		until(() -> column("SELECT id FROM supervisorTimesheet WHERE deviceID = 'W18'").contains(id));
		return id;
	}

	/** The texts of each row of a list, in order. */
	protected static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(AppHost.texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the row of a list that shows the text, as the worker does. */
	protected void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (rows(list).get(i).contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				host.idle(300);
				return;
			}
		}
		throw new AssertionError("No row " + text + " in " + rows(list));
	}
}
