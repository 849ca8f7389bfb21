package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import androidx.test.platform.app.InstrumentationRegistry;

import com.almezo.util.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Job: the data file's depot fence (a 200 m circle) with its enter rule. The worker clocks in
 * away from it (a fix outside fires nothing); later the office asks where he is, and the fix inside
 * pops the rule's message up, keeps it in the message history and plays its sound; the fence's state is saved with
 * the session.
 */
public class GeofenceRuleTest extends FreshInstall {
	@Test
	public void enteringTheDepotFiresItsPopUpRule() throws Exception {
		// With a position asked for at clock-in, the outside fix goes out as Position 1, which the
		// first wait counts on.
		host.server.set("lbs.UpdateClockIn", "true");
		// Adds a second outcome to rule 1; the sound check at the end depends on it.
		host.server.set("rule.1.Outcome.2.Type", "playsound");
		host.server.set("rule.1.Outcome.2.AdditionalData", "4");
		ShadowLocationManager gps = gps(true);
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		stayAt(gps, -36.5, 174.75, () -> recorded("Position") == 1);
		// Gives a wrongly fired rule time to show its dialog before its absence is checked.
		host.idle(500);
		assertFalse(dialog().toString(), dialog().contains("You are at the depot"));
		assertEquals(0, column("SELECT message FROM messageHistory").size());

		push("positionrequest");
		// The second Position answers the office's request; this fix lies inside the depot circle.
		stayAt(gps, -36.9005, 174.8005, () -> recorded("Position") == 2);
		assertTrue(dialog(host.app.getString(R.string.INFORMATION)).toString(), dialog().contains("You are at the depot"));
		assertEquals(Collections.singletonList("You are at the depot"), column("SELECT message FROM messageHistory"));
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool")).wasResourcePlayed(R.raw.whistle));

		// the worker leaves the app: the fence's state (inside) is saved with the session
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.main);
		// The row is polled because the save may finish after the pause call returns.
		until(() -> column("SELECT withinFence FROM GeofenceState WHERE geoID = 1").equals(Collections.singletonList("1")));
		assertEquals(Collections.singletonList("1"), column("SELECT withinFence FROM GeofenceState WHERE geoID = 1"));
	}
}
