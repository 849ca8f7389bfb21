package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A clock-in without location permission: the GPS request opens PermissionCheck, each panel asks for its permission, and the screen closes once all are granted. */
public class PermissionCheckTest extends LoggedOnWorker {
	@Test
	public void permissionsAskedThenScreenCloses() throws Exception {
		clockIn("Site work");
		PermissionCheck check = null;
		// Polls for up to 30 s of wall time until the GPS request has started PermissionCheck.
		for (long end = System.currentTimeMillis() + 30000; check == null && System.currentTimeMillis() < end; ) {
			host.idle(200);
			check = host.startRequestedActivity(PermissionCheck.class);
		}
		assertFalse(check.isFinishing());

		List<String> asked = new ArrayList<String>();
		// The panels are tapped in the order of all below, and each one's request is recorded.
		for (int button : new int[] { R.id.gpsAllow, R.id.storageAllow, R.id.stateAllow, R.id.desktimeAllow }) {
			check.findViewById(button).performClick();
			asked.addAll(Arrays.asList(shadowOf(check).getLastRequestedPermission().requestedPermissions));
		}
		String[] all = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION };
		assertEquals(Arrays.asList(all), asked);
		// Granted on the app before the result comes in, so the screen finds them all granted.
		shadowOf(host.app).grantPermissions(all);
		check.onRequestPermissionsResult(shadowOf(check).getLastRequestedPermission().requestCode, all, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(check.isFinishing());
	}
}
