package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.List;

/**
 * Messages from the main menu: a pop-up answered with a reply, a rich message's form, a file sent
 * to the device with its attachment; one message deleted, then all.
 */
public class MessagesTest extends FreshInstall {
	/**
	 * A field, so that open() and the delete-all step work on the same list screen.
	 */
	private ActivityController<MessageSelectActivity> list;

	/** Opens the listed message whose row shows that text. */
	private MessageInfo open(String row) {
		// Rows are built fresh from the adapter, so a row scrolled out of view is still found.
		ListView rows = (ListView) list.get().findViewById(R.id.messageListView);
		for (int i = 0; i < rows.getCount(); i++) {
			if (AppHost.texts(rows.getAdapter().getView(i, null, rows)).contains(row)) {
				shadowOf(rows).performItemClick(i);
				return host.startRequestedActivity(MessageInfo.class);
			}
		}
		// The message lists every row's texts, to show what was there instead.
		throw new AssertionError(row + " not in " + AppHost.texts(rows));
	}

	private static void confirm() {
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void replyRichMessageAttachmentAndDelete() throws Exception {
		// Turns on replies, which the reply field and button below rely on.
		host.server.set("config.EnableReplyToMessages", "true");
		int popUp = host.server.queuePopUp("W17", "Can you take the late job?", "Dispatch");
		host.server.sendRichMessage("W17", "Site check", "Dispatch", "Gate", "Locked");
		host.server.sendAttachment("W17", "site-plan.txt", "Plan of the site".getBytes("UTF-8"), "Dispatch");
		host.logOnAndAgree();
		// Three messages (pop-up, rich, attachment) must all be in history before the list opens.
		until(() -> column("SELECT message FROM MessageHistory").size() == 3);
		tapMenu(host.main, R.id.menu_messages);
		list = Robolectric.buildActivity(MessageSelectActivity.class, shadowOf(host.main).getNextStartedActivity()).setup();

		MessageInfo info = open("Can you take the late job?");
		((EditText) info.findViewById(R.id.replymsg)).setText("On my way");
		info.findViewById(R.id.replybtn).performClick();
		BackendServer.Event reply = host.awaitEvent("ReplyMessage");
		// The reply points back to the pop-up by the server's ID for it.
		assertEquals(String.valueOf(popUp), reply.get("ReplyToID"));
		assertTrue(reply.xml, reply.xml.contains("<Message>On my way</Message>"));

		// A rich message's row shows "Form: " and its subject. Its fields show as "name: value".
		assertTrue(AppHost.texts(open("Form: Site check").getWindow().getDecorView()).toString().contains("Gate: Locked"));

		info = open("site-plan.txt");
		List<String> seen = AppHost.texts(info.findViewById(R.id.attachmentlist));
		assertTrue(seen.toString(), seen.contains("site-plan.txt"));
		// The attachment is saved under its own name in the app's files, as one line of text.
		assertEquals("[Plan of the site]", Files.readAllLines(host.app.getFileStreamPath("site-plan.txt").toPath()).toString());
		tapMenu(info, R.id.menu_delete);
		confirm();
		until(info::isFinishing);
		// Deleting one of the three leaves 2.
		assertEquals(2, column("SELECT message FROM MessageHistory").size());

		tapMenu(list.get(), R.id.menu_delete_all);
		confirm();
		until(() -> column("SELECT message FROM MessageHistory").isEmpty());
		assertTrue(column("SELECT message FROM MessageHistory").isEmpty());
	}
}
