package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.almezo.util.SharedInstance;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/** Job: the connection bar's weather banner shows the current weather at the last fix in the unit chosen in Extras; Disabled hides it. */
@SuppressWarnings("unchecked")
public class WeatherBannerTest extends LoggedOnWorker {
	/** The temperature unit chosen in Settings' Extras and saved; the main screen is then back in front. */
	private void chooseUnit(int unit) {
		Settings_extras extras = openSetting(R.id.extras, Settings_extras.class);
		Spinner units = (Spinner) extras.findViewById(R.id.extraspinner_weather);
		// The unit is located by its label, so the string resource must match an adapter item
		// exactly, or the position becomes -1.
		units.setSelection(((ArrayAdapter<String>) units.getAdapter()).getPosition(host.app.getString(unit)));
		extras.findViewById(R.id.extrassave).performClick();
		// Pausing and resuming the main screen makes it take up the saved unit.
		host.mainController.pause().resume();
		host.idle(300);
	}

	@Test
	public void weatherShownInCelsiusAndHiddenWhenDisabled() throws Exception {
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		ShadowLocationManager gps = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The reading sits about 0.01° from the fix below, so the fix is near Auckland.
		OpenWeatherMapHelper.giveReading("Auckland", -36.85, 174.76, 21.6, "Clear");
		chooseUnit(R.string.CELSIUS);

		clockIn("Workshop");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-36.84);
		fix.setLongitude(174.77);
		fix.setAccuracy(5);
		fix.setTime(new java.util.Date().getTime());
		View banner = host.main.findViewById(R.id.weatherBanner);
		// The fix is simulated again on each poll, in case location updates were requested after
		// an earlier simulate.
		until(() -> {
			gps.simulateLocation(fix);
			return banner.getVisibility() == View.VISIBLE;
		});
		// 21.6 °C shows rounded as 22℃.
		assertTrue(seen().toString(), seen().contains("22℃") && seen().contains("Auckland"));

		chooseUnit(R.string.DISABLED);
		// Disabled hides the banner even though a fix is held.
		assertEquals(View.GONE, banner.getVisibility());

		// further south in a mist, a condition with no icon: Fahrenheit shows its temperature and place, without an icon
		OpenWeatherMapHelper.giveReading("Hamilton", -37.79, 175.28, 8.4, "Mist");
		// The position must move south of -37.5 before Fahrenheit is chosen, so the reading
		// fetched is Hamilton's.
		stayAt(gps, -37.78, 175.27, () -> SharedInstance.getLastKnownPosition().getLatitute() < -37.5);
		chooseUnit(R.string.FAHRENHEIT);
		// 8.4 °C is 47.12 °F, shown as 47℉.
		until(() -> seen().contains("47℉"));
		assertTrue(seen().toString(), seen().contains("47℉") && seen().contains("Hamilton"));
		// Mist has no icon, so no drawable is set.
		assertNull(((ImageView) host.main.findViewById(R.id.weathericon)).getDrawable());
	}
}
