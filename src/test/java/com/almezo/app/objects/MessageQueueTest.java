package com.almezo.app.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.app.db.TestDatabase;
import com.almezo.enumerations.Server;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

	@Rule
	public TestDatabase database = new TestDatabase();

	@Test
	public void queuedMessageRoundTripsWithNulAndNewline() {
		// header fields are NUL separated; a position list carries one fix per line
		String text = "\0dev1\0secret\0<?xml version=\"1.0\"?><Message><MessageType>PositionList</MessageType>"
				+ "<Note>50% done, it's 'fine'</Note><List>1,2\n3,4\n</List></Message>";
		Message queued = new Message();
		// The message is stored encoded, and the loaded message stays encoded until decodeString.
		queued.setMessage(SharedInstance.encodeString(text));
		queued.setDestination(Server.CONSUMER);
		long pk = new DatabaseAssistant().insertNewRow("MessageQueue", queued.createContentValues());

		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM MessageQueue WHERE messagePK = " + pk, null));
		cursor.moveToFirst();
		Message loaded = new Message(cursor);
		cursor.close();

		// The decoded text must match exactly, including the NULs, the newlines, the % sign and
		// the quotes.
		assertEquals(text, SharedInstance.decodeString(loaded.getMessage()));
		assertEquals(Server.CONSUMER, loaded.getDestination());
		// The type comes from the MessageType element of the XML.
		assertEquals("PositionList", loaded.getType());
		// the stored text fits a quoted SQL literal and keeps the header the sender threads split
		String stored = loaded.getMessage();
		assertFalse(stored.contains("\0") || stored.contains("\n") || stored.contains("'"));
		// Each NUL becomes "<NULL>"; the text starts with one, so index 0 is empty and index 1 is
		// the device id.
		assertEquals("dev1", stored.split("<NULL>")[1]);
	}
}
