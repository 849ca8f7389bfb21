package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.almezo.util.SharedInstance;

import org.junit.Test;

/**
 * Job: in Team clock, the leader adds a member by device ID: the stand-in finds W19 among its
 * accounts, the leader confirms, and W19 stays on the team through the next logon's team table
 * until the leader removes him; an unknown device ID is not added.
 */
public class TeamAddMemberTest extends TeamLeader {
	/** Add in the team clock's menu, with the device ID typed in the dialog. */
	private void add(TeamActionSelect team, String deviceId) {
		tapMenu(team, R.id.add);
		AlertDialog dialog = (AlertDialog) AppHost.latestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText(deviceId);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private long searches() {
		return host.server.getEvents().stream().filter(e -> e.type.equals("SearchFieldWorker")).count();
	}

	@Test
	public void memberFoundByDeviceIdIsAddedAndAnUnknownOneIsNot() throws Exception {
		host.server.set("user.W19.password", DEMO_MD5);
		host.server.set("user.W19.name", "Site Hand");
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		tapMenu(host.main, R.id.menu_team_clock_in);
		TeamActionSelect team = opened(TeamActionSelect.class);
		add(team, "W19");
		until(() -> dialog().contains("Add Site Hand to the team?"));
		assertTrue(dialog().toString(), dialog().contains("Add Site Hand to the team?"));
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> column("SELECT manualAddition FROM TeamMemberTable WHERE deviceID = 'W19'").contains("1"));
		assertEquals("[1]", column("SELECT manualAddition FROM TeamMemberTable WHERE deviceID = 'W19'").toString());
		assertTrue(rows(team.findViewById(R.id.teamList)).toString().contains("Site Hand"));

		add(team, "W99");
		until(() -> searches() == 2 && host.server.pending("W17") == 0);
		host.idle(1000);
		assertFalse(dialog().toString(), dialog().contains("Add Team Member"));
		assertTrue(column("SELECT deviceID FROM TeamMemberTable WHERE deviceID = 'W99'").isEmpty());

		// the team table changes on the server (a new version, still W18 only); the next logon's
		// download leaves the hand-added W19 on the team
		host.server.set("user.W17.team", "W18");
		long logons = host.server.getEvents().stream().filter(e -> e.type.equals("Logon")).count();
		SharedInstance.queueLogon();
		until(() -> host.server.getEvents().stream().filter(e -> e.type.equals("Logon")).count() > logons && host.server.pending("W17") == 0);
		host.idle(1000);
		team.finish();
		tapMenu(host.main, R.id.menu_team_clock_in);
		team = opened(TeamActionSelect.class);
		ListView list = team.findViewById(R.id.teamList);
		assertTrue(rows(list).toString().contains("Site Hand"));

		// Remove: the idle hand-added member goes, the team table's stays
		tapMenu(team, R.id.remove);
		tapRow(list, "Site Hand");
		team.findViewById(R.id.save).performClick();
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		assertEquals("[W18]", column("SELECT deviceID FROM TeamMemberTable").toString());
		assertEquals("[[Field Hand]]", rows(list).toString());
	}
}
