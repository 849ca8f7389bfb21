package com.almezo.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import com.almezo.util.SharedInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app freshly installed and started against the stand-in, showing its logon popup; what the worker sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshInstall {
	protected AppHost host;

	@Before
	public void start() throws Exception {
		host = AppHost.start();
	}

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Lets the app and its threads run until done, for up to 30 s of real time. */
	protected void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			host.idle(200);
		}
	}

	/** The texts of the dialog on top (title first), or none. */
	protected static List<String> dialog() {
		Dialog dialog = AppHost.latestDialog();
		return dialog == null ? Collections.<String>emptyList() : AppHost.texts(dialog.getWindow().getDecorView());
	}

	/** Waits for the dialog with that title, and returns its texts. */
	protected List<String> dialog(String title) {
		until(() -> dialog().contains(title));
		return dialog();
	}

	/** The rows of a one-column query on the app's database. */
	protected static List<String> column(String sql) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = SharedInstance.getDb().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	/** Taps an item of the activity's options menu, as the worker does in the action bar. */
	protected static void tapMenu(Activity activity, int item) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(item).isVisible());
		menu.performIdentifierAction(item, 0);
	}
}
