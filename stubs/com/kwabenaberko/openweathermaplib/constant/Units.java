// Stand-in for the OpenWeatherMap library's Units (weather service, not served here): the unit systems a helper answers in.
package com.kwabenaberko.openweathermaplib.constant;

public class Units {
	public static final String METRIC = "metric";
	public static final String IMPERIAL = "imperial";
}
