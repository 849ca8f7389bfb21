package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;

import com.almezo.backend.BackendServer;
import com.almezo.parts.Details;
import com.almezo.parts.PartsLaborGroups;
import com.almezo.parts.PartsLaborItems;
import com.almezo.parts.TotalCost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Parts and labour of the dispatched job the worker is clocked in to, from the main menu: a part
 * that the server's search finds (still listed on the way back from its details) is added, listed,
 * and Total Cost sums it with its tax; at the job's end (the clock-out) the server's JobEnd holds
 * it with its quantity.
 */
public class PartsTest extends LoggedOnWorker {
	/** Taps an item of the screen's own options menu, which only an editable job's parts list shows. */
	private static void tapOption(Activity screen, int item) {
		Menu menu = new MenuBuilder(screen);
		assertTrue(screen.onCreateOptionsMenu(menu));
		screen.onOptionsItemSelected(menu.findItem(item));
	}

	@Test
	public void searchedPartIsAddedTotalledAndSentAtTheJobsEnd() throws Exception {
		String jobId = host.server.dispatchJob("W17", "Fix the pump", "Acme", "-36.85,174.76");
		push("pish");
		host.awaitEvent("NewJob");
		host.main.findViewById(R.id.status_clocked_state).performClick();
		TaskSelectActivity picker = Robolectric.buildActivity(TaskSelectActivity.class, shadowOf(host.main).getNextStartedActivityForResult().intent).setup().get();
		DispatchedJobTest.tapRow(picker, host.app.getString(R.string.DISPATCHEDJOBS));
		DispatchedJobTest.tapRow(picker, "Fix the pump");
		host.awaitEvent("TimeClockIn");
		// a part the device doesn't hold: only the server's search finds it
		host.server.set("resource.P28", "Copper pipe 28mm,G1,2400,1500");

		tapMenu(host.main, R.id.menu_parts);
		ActivityController<PartsLaborItems> items = Robolectric.buildActivity(PartsLaborItems.class, shadowOf(host.main).getNextStartedActivity()).setup();
		tapOption(items.get(), 0);
		ActivityController<PartsLaborGroups> groupsScreen = Robolectric.buildActivity(PartsLaborGroups.class, shadowOf(items.get()).getNextStartedActivity()).setup();
		PartsLaborGroups groups = groupsScreen.get();
		assertTrue(shadowOf(groups).clickMenuItem(1));
		AlertDialog search = (AlertDialog) AppHost.latestDialog();
		((EditText) search.findViewById(R.id.dialogTextEntry)).setText("28mm");
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> AddInfoCapture.find(groups.getWindow().getDecorView(), "P28 Copper pipe 28mm") != null);
		View row = AddInfoCapture.find(groups.getWindow().getDecorView(), "P28 Copper pipe 28mm");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Details details = Robolectric.buildActivity(Details.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		((EditText) details.findViewById(R.id.PartDetailQuantityEditText)).setText("2");
		assertTrue(shadowOf(details).clickMenuItem(0));
		assertTrue(details.isFinishing());
		// back on the search's results, which stay listed, and then gone from the parts list
		groupsScreen.pause().resume();
		assertNotNull(AddInfoCapture.find(groups.getWindow().getDecorView(), "P28 Copper pipe 28mm"));
		groupsScreen.pause().stop().destroy();
		assertTrue(shadowOf(host.app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("com.almezo.eservice.SEARCH_RESULT")));

		items.pause().resume();
		List<String> listed = AppHost.texts(items.get().getWindow().getDecorView());
		assertTrue(listed.toString(), listed.contains("P28 Copper pipe 28mm") && listed.contains("Quantity: 2.00"));
		tapOption(items.get(), 1);
		TotalCost total = Robolectric.buildActivity(TotalCost.class, shadowOf(items.get()).getNextStartedActivity()).setup().get();
		List<String> sums = AppHost.texts(total.getWindow().getDecorView());
		assertTrue(sums.toString(), sums.contains("48.00") && sums.contains("7.20") && sums.contains("55.20"));

		host.main.findViewById(R.id.status_clocked_state).performClick();
		BackendServer.Event end = host.awaitEvent("JobEnd");
		assertEquals(jobId, end.get("JobID"));
		assertTrue(end.xml, end.get("Resources").contains("<Quantity>2.00</Quantity><ResourceID>P28</ResourceID>"));
	}
}
