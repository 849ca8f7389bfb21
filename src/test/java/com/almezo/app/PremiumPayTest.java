package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.almezo.backend.BackendServer;

import org.junit.Test;

/**
 * The premium-pay questionnaire (BreakEnforcementForm) with the config's EnablePremiumPay on and
 * the stand-in's ServerConfigMessage allowing the clock-out form: Clock Out asks the questions
 * (the wording of its PremiumPayQuestionsTable, the form's own where it sends none) first; the answers and PremiumPay go out in TimeClockOut, the signature as its attachment.
 * With premium-pay break rules, a nobreak rule that fires asks for a reason (sent with its rule
 * position), a break started past its MinSecs asks the "start" questions and one ended before a
 * breakexceeds rule's MinSecs the "end" ones, each sent with its StartBreak or EndBreak.
 */
public class PremiumPayTest extends FreshInstall {
	/** Taps the buttons of the form, draws a signature, saves it and confirms. */
	private void answerAndSign(Activity form, int... buttons) {
		// Buttons are tapped in the order given, and each one answers one question.
		for (int button : buttons) {
			form.findViewById(button).performClick();
		}
		sign(form);
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		// If the form is still open here, the answers were not taken.
		assertTrue(form.isFinishing());
	}

	@Test
	public void clockOutAsksTheQuestionsFirst() throws Exception {
		host.server.set("config.EnablePremiumPay", "true");
		// With UseDefault off, the server's wording for the first question is shown instead of the
		// form's own.
		host.server.set("premiumpay.UseDefault", "false");
		host.server.set("premiumpay.coppAdherenceQuestion", "Did you get all your breaks?");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		String job = host.awaitEvent("TimeClockIn").get("ExternalID");
		host.main.findViewById(R.id.status_clocked_state).performClick();
		BreakEnforcementForm form = host.startRequestedActivity(BreakEnforcementForm.class);
		// Clock Out sends nothing until the questions are answered.
		assertEquals(0, recorded("TimeClockOut"));
		assertTrue(AppHost.texts(form.getWindow().getDecorView()).contains("Did you get all your breaks?"));
		// a question sent without wording is asked in the form's own
		assertTrue(AppHost.texts(form.getWindow().getDecorView()).contains(form.getString(R.string.break_enforcement_third_clockout)));

		answerAndSign(form, R.id.firstQuestionNo, R.id.firstQuestionContextNo, R.id.firstQuestionContext2Yes, R.id.secondQuestionNo, R.id.thirdQuestionNo);
		BackendServer.Event clockOut = host.awaitEvent("TimeClockOut");
		assertEquals(job, clockOut.get("ExternalID"));
		assertEquals("true", clockOut.get("PremiumPay"));
		// The context answers are not sent; only answer1 to answer3 are. Three No taps give three
		// false values.
		assertEquals("<answer1>false</answer1><answer2>false</answer2><answer3>false</answer3>", clockOut.get("MealEnforcementAnswers"));
		BackendServer.Event signature = host.awaitEvent("Attachment");
		assertEquals("CLOCK_OUT", signature.get("AttachToType"));
		// The description is built as "MBS_clockout_" + the job's ExternalID + ".jpg". For
		// example, job 42 gives MBS_clockout_42.jpg.
		assertEquals("MBS_clockout_" + job + ".jpg", signature.get("Description"));
	}

	@Test
	public void breakRulesAskForAReasonAndTheBreakQuestions() throws Exception {
		host.server.set("config.EnablePremiumPay", "true");
		// Rule 4 (nobreak) fires after 2 seconds without a break. Rule 5 (breakexceeds) has a
		// MinSecs of 600, which is 10 minutes. Both rules apply to break 1 and trigger premium
		// pay.
		for (String[] rule : new String[][] { { "4", "nobreak", "2" }, { "5", "breakexceeds", "600" } }) {
			host.server.set("rule." + rule[0] + ".Trigger", rule[1]);
			host.server.set("rule." + rule[0] + ".MinSecs", rule[2]);
			host.server.set("rule." + rule[0] + ".ApplicableBreakID", "1");
			host.server.set("rule." + rule[0] + ".TriggerPremiumPay", "true");
		}
		// A rule acts only when it is listed on the geofence.
		host.server.set("geofence.1.Rules", "4,5");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");

		// A one-element array lets the lambda keep the form. The nobreak form appears only after
		// its 2 seconds, so it is polled for.
		BreakEnforcementForm[] form = new BreakEnforcementForm[1];
		until(() -> (form[0] = host.startRequestedActivity(BreakEnforcementForm.class)) != null);
		((EditText) form[0].findViewById(R.id.reasonEntry)).setText("Too busy");
		form[0].findViewById(R.id.reasonSubmit).performClick();
		until(() -> host.server.getEvents().stream().anyMatch(e -> e.get("ReasonExtra").equals("Too busy")));
		assertTrue(host.server.getEvents().stream().anyMatch(e -> e.get("ReasonExtra").equals("Too busy") && e.get("Trigger").equals("Rule")));

		host.pickFromList(R.id.status_break_state, R.id.break_itemList, "Lunch");
		// StartBreak is held back until the start questions are answered.
		assertEquals(0, recorded("StartBreak"));
		answerAndSign(host.startRequestedActivity(BreakEnforcementForm.class), R.id.firstQuestionNo, R.id.secondQuestionYes);
		BackendServer.Event start = host.awaitEvent("StartBreak");
		assertEquals("true", start.get("PremiumPay"));
		// Two start questions give two answers, in the order they were tapped.
		assertEquals("<answer1>false</answer1><answer2>true</answer2>", start.get("MealEnforcementAnswers"));
		assertEquals("START_BREAK", host.awaitEvent("Attachment").get("AttachToType"));

		host.main.findViewById(R.id.status_break_state).performClick();
		BreakEnforcementForm end = host.startRequestedActivity(BreakEnforcementForm.class);
		// A MinSecs of 600 is shown as 10 min.
		assertTrue(AppHost.texts(end.getWindow().getDecorView()).contains("Your break was shorter than 10 min. Was this your choice?"));
		answerAndSign(end, R.id.firstQuestionYes);
		BackendServer.Event resume = host.awaitEvent("EndBreak");
		// Answering that the short break was his own choice gives no premium pay. The second
		// question, which was never tapped, goes out as "unanswered".
		assertEquals("false", resume.get("PremiumPay"));
		assertEquals("<answer1>true</answer1><answer2>unanswered</answer2>", resume.get("MealEnforcementAnswers"));
	}
}
