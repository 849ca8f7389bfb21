package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Manage Checkers: the owner sees his worker by name, deletes W18, whose rows go, and the server gets the kiosk's list without him. */
public class CheckerManageTest extends CheckerKiosk {
	private int lists() {
		return (int) host.server.getEvents().stream().filter(e -> e.type.equals("CheckerUserListUpdate")).count();
	}

	@Test
	public void ownerDeletesAWorker() {
		openKiosk("W18");
		ownerActsAsHimself();
		// the kiosk answers each download (at the owner's logon and his re-logon as himself) and his PIN with its list,
		// and nothing is left to go either way before the delete
		until(() -> lists() >= 3 && host.server.pending("W17") == 0 && column("SELECT messagePK FROM MessageQueue WHERE sendStatus = 0").isEmpty());
		int before = lists();

		tapMenu(host.main, R.id.menu_checker_manage);
		Activity manage = Robolectric.buildActivity(CheckerManage.class, shadowOf(host.main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.checkerManageList);
		assertEquals("[Ann O'Hara]", AppHost.texts(list.getChildAt(0)).toString());
		shadowOf(list).performItemClick(0);
		manage.findViewById(R.id.saveBtn).performClick();
		assertTrue(dialog().toString().contains("Ann O'Hara"));
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		assertTrue(manage.isFinishing());
		assertEquals("0", column("SELECT (SELECT COUNT(*) FROM CheckerUser) + (SELECT COUNT(*) FROM CheckerPIN WHERE deviceID = 'W18') + (SELECT COUNT(*) FROM CheckerTasks)").get(0));

		// (an answer to an earlier download may still come before it, with W18)
		until(() -> lists() > before && !host.awaitEvent("CheckerUserListUpdate").xml.contains("W18"));
		assertFalse(host.awaitEvent("CheckerUserListUpdate").xml.contains("W18"));
	}
}
