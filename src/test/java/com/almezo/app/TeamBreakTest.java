package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/**
 * Job: the team leader W17, with W18 clocked in by his team clock, opens Team break from the menu,
 * starts W18's break, and later ends it; the server gets each TeamBreak and the team's status and
 * history follow.
 */
public class TeamBreakTest extends TeamLeader {
	/** Team break from the main menu: taps W18's row and Save; returns the TeamBreak the server got. */
	private BackendServer.Event teamBreak() {
		int uploads = host.server.getEvents().size();
		tapMenu(host.main, R.id.menu_team_break);
		TeamBreakSelect team = opened(TeamBreakSelect.class);
		tapRow(team.findViewById(R.id.teamList), "Field Hand");
		team.findViewById(R.id.save).performClick();
		until(() -> host.server.getEvents().size() > uploads && host.server.getEvents().get(host.server.getEvents().size() - 1).type.equals("TeamBreak"));
		return host.awaitEvent("TeamBreak");
	}

	@Test
	public void teamBreakOfW18() throws Exception {
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		teamClock("Field Hand");

		BackendServer.Event start = teamBreak();
		assertTrue(start.xml, start.xml.contains("<DeviceID>W18</DeviceID>"));
		assertEquals("true", start.get("BreakStatus"));
		assertEquals("onBreak", column("SELECT status FROM TeamMemberStatus WHERE deviceID = 'W18'").get(0));
		assertEquals(start.get("ExternalRef"), column("SELECT externalID FROM TeamMemberHistory WHERE deviceID = 'W18' AND historyType = 2").get(0));

		BackendServer.Event end = teamBreak();
		assertEquals("false", end.get("BreakStatus"));
		assertEquals(start.get("ExternalRef"), end.get("ExternalRef"));
		assertEquals("clockIn", column("SELECT status FROM TeamMemberStatus WHERE deviceID = 'W18'").get(0));
	}
}
