// Stand-in for the OpenWeatherMap library's CurrentWeather model (weather service, not served here): the place's name, its conditions and temperatures.
package com.kwabenaberko.openweathermaplib.model.currentweather;

import com.kwabenaberko.openweathermaplib.model.common.Main;
import com.kwabenaberko.openweathermaplib.model.common.Weather;

import java.util.List;

public class CurrentWeather {
	private final String name;
	private final List<Weather> weather;
	private final Main main;

	public CurrentWeather(String name, List<Weather> weather, Main main) {
		this.name = name;
		this.weather = weather;
		this.main = main;
	}

	public String getName() {
		return name;
	}

	public List<Weather> getWeather() {
		return weather;
	}

	public Main getMain() {
		return main;
	}
}
