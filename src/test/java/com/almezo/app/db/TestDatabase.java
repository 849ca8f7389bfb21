package com.almezo.app.db;

import com.almezo.util.SharedInstance;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Gives each test a fresh app database with the schema and seeded rows, built by SchemaCreator the
 * way DatabaseHelper.createTables does on a new install, and closes it afterwards.
 */
public class TestDatabase extends ExternalResource {
	@Override
	protected void before() {
		SharedInstance.setmContext(RuntimeEnvironment.getApplication());
		SchemaCreator creator = new SchemaCreator(SharedInstance.getDb());
		creator.createListTable();
		creator.insertInitialValues();
	}

	@Override
	protected void after() {
		SharedInstance.getDb().close();
	}
}
