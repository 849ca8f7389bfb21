// Stand-in for the OpenWeatherMap library's Weather model (weather service, not served here): one condition, as given.
package com.kwabenaberko.openweathermaplib.model.common;

public class Weather {
	private final String main;

	public Weather(String main) {
		this.main = main;
	}

	public String getMain() {
		return main;
	}
}
