package com.almezo.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.almezo.util.SharedInstance;

import org.junit.Test;

/** Job: a member's wrong password at Multi-User Logon is his alone; he tries again and his dash opens, the leader still logged on. */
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
		assertTrue(SharedInstance.isAuthenticated());

		((EditText) logon.findViewById(R.id.editPasswordText)).setText("demo");
		logon.findViewById(R.id.multiuser_logon).performClick();
		opened(MultiUserDash.class);
		// and the leader is still logged on once the member's dash is up
		assertTrue(SharedInstance.isAuthenticated());
	}
}
