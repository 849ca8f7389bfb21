package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The logon popup's help line opens the logon help wizard; its contact form refuses a missing name
 * and a bad email, then reaches the form service (the stand-in, through the setting) and the
 * wizard closes.
 */
public class LogonHelpWizardTest extends FreshInstall {
	@Test
	public void contactFormIsSentAndTheWizardCloses() {
		// The property points the contact form at the test's server, so the submission is recorded
		// as a formResponse event.
		System.setProperty(Logon_wizard4.CONTACT_FORM, host.server.getUrl() + "forms/formResponse");
		AppHost.latestDialog().findViewById(R.id.logonhelp).performClick();
		Logon_wizard first = host.startRequestedActivity(Logon_wizard.class);
		first.findViewById(R.id.helpsignoff_btn1).performClick();
		ShadowActivity.IntentForResult toSecond = shadowOf(first).getNextStartedActivityForResult();
		Logon_wizard2 second = Robolectric.buildActivity(Logon_wizard2.class, toSecond.intent).setup().get();
		second.findViewById(R.id.helpsignoff_btn2).performClick();
		ShadowActivity.IntentForResult toForm = shadowOf(second).getNextStartedActivityForResult();
		Logon_wizard4 form = Robolectric.buildActivity(Logon_wizard4.class, toForm.intent).setup().get();

		((TextView) form.findViewById(R.id.salesform_email)).setText("dana@example");
		form.findViewById(R.id.submitBtn).performClick();
		assertEquals(form.getString(R.string.wizard_namemissing), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.salesform_name)).setText("Dana Reed");
		form.findViewById(R.id.submitBtn).performClick();
		// With a name given, an email with no dot after the @ is refused next.
		assertEquals(form.getString(R.string.wizard_emailinvalid), ShadowToast.getTextOfLatestToast());

		((TextView) form.findViewById(R.id.salesform_email)).setText("dana@example.com");
		((TextView) form.findViewById(R.id.salesform_comments)).setText("Forgot my device ID & password");
		form.findViewById(R.id.submitBtn).performClick();
		BackendServer.Event sent = host.awaitEvent("formResponse");
		assertEquals("Dana Reed", sent.get("entry.2005620554"));
		assertEquals("dana@example.com", sent.get("entry.1045781291"));
		// The & arrives as &amp;, so the comments are sent XML-escaped.
		assertEquals("Forgot my device ID &amp; password", sent.get("entry.839337160"));
		// Nothing else reached the server: the refused submissions sent nothing.
		assertEquals(1, host.server.getEvents().size());

		until(form::isFinishing);
		// Results are passed back by hand; each screen closes once the one it started has
		// finished.
		shadowOf(second).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(second.isFinishing());
		shadowOf(first).receiveResult(toSecond.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertTrue(first.isFinishing());
	}
}
