package com.almezo.app;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** PTO from Roster's dash: the server's leave templates are listed with their accruals and reset dates. */
public class PTOTest extends LoggedOnWorker {
	@Test
	public void ptoRowsAreListed() {
		// The server's templates must be stored before the dash opens, or the list has nothing to
		// show.
		until(() -> !column("SELECT templateName FROM ptoInfoTable").isEmpty());
		tapMenu(host.main, R.id.rosterdash);
		View pto = host.startRequestedActivity(RosterDash.class).findViewById(R.id.pto_link);
		assertTrue(pto.getVisibility() == View.VISIBLE);
		pto.performClick();
		List<String> seen = AppHost.texts(host.startRequestedActivity(PTOView.class).findViewById(R.id.ptoList));
		// Each template shows its name, type, accrual and reset date.
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Annual Leave", "Vacation", "80", "01 April", "Sick Leave", "40", "01 January")));
	}
}
