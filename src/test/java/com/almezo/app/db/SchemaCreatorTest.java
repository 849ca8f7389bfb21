package com.almezo.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SchemaCreatorTest {

	@Rule
	public TestDatabase database = new TestDatabase();

	/**
	 * This asserts exactly one row, using the SQL as the message; the caller closes the cursor.
	 */
	private static Cursor firstRow(String sql) {
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(sql, null));
		assertEquals(sql, 1, cursor.getCount());
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void freshDatabaseGetsSchemaAndSeededRows() {
		Set<String> tables = new HashSet<>();
		// sqlite_master lists the database's tables; the check below requires only these, and
		// extra tables are allowed.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null));
		while (cursor.moveToNext())
			tables.add(cursor.getString("name"));
		cursor.close();
		for (String table : Arrays.asList("settings", "history", "tableVersions", "MessageQueue", "JobTypeTable", "JobTable", "ConfigTable", "LBSControlTable", "SavedState", "ProductVersion", "CheckerUser", "Attachment"))
			assertTrue(table, tables.contains(table));

		Cursor settings = firstRow("SELECT * FROM settings");
		assertEquals("Default", settings.getString("font"));
		assertEquals(1, settings.getInt("trackingType"));
		assertEquals("1 Week", settings.getString("purgeJobsInterval"));
		assertEquals(90, settings.getInt("purgeAttachmentsInterval"));
		assertEquals(15, settings.getInt("jobShowFixStaleMins"));
		settings.close();

		Cursor version = firstRow("SELECT version FROM ProductVersion");
		// The version is read as text.
		assertEquals("113", version.getString("version"));
		version.close();

		Cursor saved = firstRow("SELECT * FROM SavedState");
		assertEquals(0, saved.getInt("clockedIn"));
		assertEquals("task", saved.getString("jobObjectType"));
		// jobID holds the literal text "(null)", not SQL NULL.
		assertEquals("(null)", saved.getString("jobID"));
		saved.close();

		// every table starts at the initial version, so the first logon downloads them all
		Cursor versions = firstRow("SELECT * FROM tableVersions");
		// This old stamp is what makes the first logon download every table.
		assertEquals("2001-01-01 00:00:01", versions.getString("ConfigTable"));
		assertEquals("2001-01-01 00:00:01", versions.getString("JobTypeTable"));
		assertEquals("2001-01-01 00:00:01", versions.getString("PremiumPayQuestionsTable"));
		versions.close();

		Cursor override = firstRow("SELECT showMapOnTravel FROM userOverride");
		// The seeded -1 is checked exactly, as distinct from 0 or 1.
		assertEquals(-1, override.getInt("showMapOnTravel"));
		override.close();
	}

	@Test
	public void failingStatementRollsBackTheWholeBatch() {
		ArrayList<String> batch = new ArrayList<>();
		batch.add("INSERT INTO history (historyPK, historyType, historyMessage) VALUES (1, 0, 'Clock in')");
		// The missing table makes the second statement fail after the first has already run inside
		// the transaction.
		batch.add("INSERT INTO noSuchTable (x) VALUES (1)");
		try {
			new DatabaseManager().processTransactions(batch);
			fail("the failing statement must reach the caller");
		} catch (SQLiteException expected) {
			// rethrown after the rollback
		}
		Cursor history = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM history", null));
		// The first insert was undone along with the failing one.
		assertEquals(0, history.getCount());
		history.close();

		// the rollback leaves no transaction open, so the next batch commits
		batch.remove(1);
		new DatabaseManager().processTransactions(batch);
		// Exactly one row is required, so a row left over by the failed batch would fail here too.
		Cursor stored = firstRow("SELECT historyMessage FROM history");
		assertEquals("Clock in", stored.getString("historyMessage"));
		stored.close();
	}
}
