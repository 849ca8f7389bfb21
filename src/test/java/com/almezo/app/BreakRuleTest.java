package com.almezo.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The break rules' timers (the depot fence carries them): working past a nobreak rule's MinSecs
 * without a break pops its message up; a break of the rule's type that lasts past a breakexceeds
 * rule's MinSecs pops that one up.
 */
public class BreakRuleTest extends FreshInstall {
	private void popUpRule(int id, String trigger, String text) {
		// A MinSecs of 2 keeps the test short; ApplicableBreakID 1 is the break "Lunch".
		host.server.set("rule." + id + ".Trigger", trigger);
		host.server.set("rule." + id + ".MinSecs", "2");
		host.server.set("rule." + id + ".ApplicableBreakID", "1");
		host.server.set("rule." + id + ".Outcome.1.Type", "popup");
		host.server.set("rule." + id + ".Outcome.1.AdditionalData", text);
	}

	@Test
	public void noBreakAndBreakTooLongRulesFireAfterTheirMinSecs() throws Exception {
		popUpRule(4, "nobreak", "Time for a break");
		popUpRule(5, "breakexceeds", "Your lunch is over");
		// Both rules hang on geofence 1; neither fires unless a fence lists it.
		host.server.set("geofence.1.Rules", "4,5");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		// Clocking in starts the nobreak timer; 2 s with no break brings the popup.
		assertTrue(dialog(host.app.getString(R.string.INFORMATION)).toString(), dialog().contains("Time for a break"));
		AppHost.latestDialog().dismiss();

		// Starting Lunch starts the breakexceeds timer.
		host.pickFromList(R.id.status_break_state, R.id.break_itemList, "Lunch");
		assertTrue(dialog(host.app.getString(R.string.INFORMATION)).toString(), dialog().contains("Your lunch is over"));
	}
}
