// Stand-in for the OpenWeatherMap library's CurrentWeather model (weather service, not served here): no weather until one is given.
package com.kwabenaberko.openweathermaplib.model.currentweather;

import com.kwabenaberko.openweathermaplib.model.common.Main;
import com.kwabenaberko.openweathermaplib.model.common.Weather;

import java.util.List;

public class CurrentWeather {
	private final List<Weather> weather;
	private final Main main;

	public CurrentWeather(List<Weather> weather, Main main) {
		this.weather = weather;
		this.main = main;
	}

	public List<Weather> getWeather() {
		return weather;
	}

	public Main getMain() {
		return main;
	}
}
