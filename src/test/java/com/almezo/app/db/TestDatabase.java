package com.almezo.app.db;

import com.almezo.util.SharedInstance;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The fresh app database that Almezo.onCreate builds for each test (the schema and seeded rows,
 * through DatabaseHelper.createTables as on a new install), closed afterwards.
 */
public class TestDatabase extends ExternalResource {
	@Override
	protected void before() {
		// Setting the context opens the database built for this test's application, reached
		// through getDb.
		SharedInstance.setmContext(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		// Closing it here keeps the next test from sharing this connection.
		SharedInstance.getDb().close();
	}
}
