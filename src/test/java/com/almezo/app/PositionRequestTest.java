package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.almezo.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/** Job: the server's push asks where the worker is; the GPS thread takes a fix and posts it as a Position. */
public class PositionRequestTest extends LoggedOnWorker {
	@Test
	public void pushedPositionRequestSendsTheFix() throws Exception {
		// Both location permissions are granted before the push, so they are already in place when
		// the request is handled.
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager gps = shadowOf(locations);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		push("positionrequest");

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-36.85);
		fix.setLongitude(174.76);
		fix.setAccuracy(5);
		fix.setTime(new java.util.Date().getTime());
		// The fix is simulated again on every poll because the GPS thread may begin listening only
		// after the push is handled. A single fix sent before that would be lost.
		until(() -> {
			gps.simulateLocation(fix);
			return host.server.getEvents().stream().anyMatch(e -> e.type.equals("Position"));
		});
		BackendServer.Event position = host.awaitEvent("Position");
		// The Position must name the push as its trigger and carry the coordinates as decimal
		// text.
		assertEquals("ServerRequest", position.get("Trigger"));
		assertEquals("-36.85", position.get("Latitude"));
		assertEquals("174.76", position.get("Longitude"));
	}
}
