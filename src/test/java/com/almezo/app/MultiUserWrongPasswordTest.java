package com.almezo.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.almezo.objects.UserContext;
import com.almezo.util.SharedInstance;

import org.junit.Test;

/** Job: a member's wrong password at Multi-User Logon is his alone; he tries again and his dash opens, the leader still logged on, however late a refusal of the member comes. */
public class MultiUserWrongPasswordTest extends TeamLeader {
	@Test
	public void memberTriesAgainAfterAWrongPassword() throws Exception {
		tapMenu(host.main, R.id.menu_multiuser_logon);
		MultiUserLogon logon = opened(MultiUserLogon.class);
		((EditText) logon.findViewById(R.id.deviceIDText)).setText("W18");
		((EditText) logon.findViewById(R.id.editPasswordText)).setText("wrong");
		logon.findViewById(R.id.multiuser_logon).performClick();
		// the server's refusal takes the member's throbber away
		until(() -> !SharedInstance.isWaitingForTimesheet());
		assertFalse(SharedInstance.isWaitingForTimesheet());
		// The member's refusal leaves the leader's session as it was.
		assertTrue(SharedInstance.isAuthenticated());
		// a refusal of the member that comes after his screen has cleared him, as a late poll's does
		int held = column("SELECT messagePK FROM MessageQueue WHERE sendStatus = 666").size();
		// A receive for W18 with the wrong password, queued after the screen has cleared him.
		SharedInstance.queueReceive(new UserContext("W18", "wrong"));
		until(() -> column("SELECT messagePK FROM MessageQueue WHERE sendStatus = 666").size() > held);
		assertTrue(column("SELECT messagePK FROM MessageQueue WHERE sendStatus = 666").size() > held);
		// Even after the late refusal, the leader stays logged on.
		assertTrue(SharedInstance.isAuthenticated());

		((EditText) logon.findViewById(R.id.editPasswordText)).setText("demo");
		logon.findViewById(R.id.multiuser_logon).performClick();
		opened(MultiUserDash.class);
		// and the leader is still logged on once the member's dash is up
		assertTrue(SharedInstance.isAuthenticated());
	}
}
