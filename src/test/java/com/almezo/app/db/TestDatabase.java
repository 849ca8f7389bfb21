package com.almezo.app.db;

import com.almezo.util.SharedInstance;

import org.robolectric.RuntimeEnvironment;

/**
 * Gives a test a fresh app database with the schema and seeded rows, built by SchemaCreator the
 * way DatabaseHelper.createTables does on a new install.
 */
public class TestDatabase {
	public static void create() {
		SharedInstance.setmContext(RuntimeEnvironment.getApplication());
		SchemaCreator creator = new SchemaCreator(SharedInstance.getDb());
		creator.createListTable();
		creator.insertInitialValues();
	}

	public static void close() {
		SharedInstance.getDb().close();
	}
}
