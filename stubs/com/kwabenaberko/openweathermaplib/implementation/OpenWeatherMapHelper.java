// Stand-in for the OpenWeatherMap library's helper (weather service, not served here): the current
// weather for a coordinate is the nearest of the readings a run hands it (giveReading), in the units
// set (kelvin unless metric or imperial); with no reading the call fails. Answers come on the main
// thread, as the library's do.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.constant.Units;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.common.Main;
import com.kwabenaberko.openweathermaplib.model.common.Weather;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpenWeatherMapHelper {
	// place, latitude, longitude, temperature (°C), condition
	private static final List<Object[]> readings = new CopyOnWriteArrayList<Object[]>();
	private String units = "standard";

	/**
	 * The key is ignored here; the library sends it with every request.
	 */
	public OpenWeatherMapHelper(String apiKey) {
	}

	/** A reading at a place: its name, coordinate, temperature in °C and condition ("Clear", "Clouds", "Rain"...). */
	public static void giveReading(String place, double latitude, double longitude, double celsius, String condition) {
		readings.add(new Object[] { place, latitude, longitude, celsius, condition });
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void getCurrentWeatherByGeoCoordinates(double latitude, double longitude, final CurrentWeatherCallback callback) {
		Object[] nearest = null;
		double best = Double.MAX_VALUE;
		for (Object[] reading : readings) {
			double dLat = (Double) reading[1] - latitude, dLon = (Double) reading[2] - longitude;
			if (dLat * dLat + dLon * dLon < best) {
				best = dLat * dLat + dLon * dLon;
				nearest = reading;
			}
		}
		final Object[] found = nearest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (found == null) {
					callback.onFailure(new IllegalStateException("No weather reading for " + latitude + ", " + longitude));
					return;
				}
				double celsius = (Double) found[3];
				double temperature = units.equals(Units.METRIC) ? celsius : units.equals(Units.IMPERIAL) ? celsius * 9 / 5 + 32 : celsius + 273.15;
				callback.onSuccess(new CurrentWeather((String) found[0], Collections.singletonList(new Weather((String) found[4])), new Main(temperature)));
			}
		});
	}
}
