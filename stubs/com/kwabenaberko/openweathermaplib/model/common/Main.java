// Stand-in for the OpenWeatherMap library's Main model (weather service, not served here): the temperatures, as given.
package com.kwabenaberko.openweathermaplib.model.common;

public class Main {
	private final double tempMax;

	public Main(double tempMax) {
		this.tempMax = tempMax;
	}

	public double getTempMax() {
		return tempMax;
	}
}
