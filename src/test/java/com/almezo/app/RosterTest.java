package com.almezo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Roster from the main menu: the week shows the worker's shift from the server and a dispatched job (its name with a comma), and the day shows the job's details. */
public class RosterTest extends FreshInstall {
	@Test
	public void weekAndDayShowShiftAndDispatchedJob() throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date now = new Date();
		host.server.set("roster.W17.1", utc.format(now) + "," + utc.format(new Date(now.getTime() + 3600000)) + ",Fence repair");
		host.logOnAndAgree();
		// the stand-in's dispatched job has no commitment end
		host.server.dispatchJob("W17", "Fix the pump, east", "Acme", "-36.85,174.76");
		push("pish");
		host.awaitEvent("NewJob");
		until(() -> column("SELECT dataString FROM RosterData").toString().contains("Fence repair"));

		tapMenu(host.main, R.id.rosterdash);
		host.startRequestedActivity(RosterDash.class).findViewById(R.id.rosterBtn).performClick();
		Roster roster = host.startRequestedActivity(Roster.class);
		ListView days = (ListView) roster.findViewById(R.id.rosterList);
		// today's row, after the row of any earlier day of the week that the data file's shifts fill
		int today = 0;
		while (today < days.getCount() - 1 && !AppHost.texts(days.getAdapter().getView(today, null, days)).contains("Fence repair")) {
			today++;
		}
		List<String> week = AppHost.texts(days.getAdapter().getView(today, null, days));
		assertTrue(week.toString(), week.contains("Fence repair") && week.contains("Job: Fix the pump, east"));

		shadowOf(days).performItemClick(today);
		List<String> day = AppHost.texts(host.startRequestedActivity(ScheduleDayView.class).getWindow().getDecorView());
		assertTrue(day.toString(), day.contains("Fence repair") && day.contains("Acme"));
	}
}
