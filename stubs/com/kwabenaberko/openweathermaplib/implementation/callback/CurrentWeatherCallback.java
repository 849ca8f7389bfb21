// Stand-in for the OpenWeatherMap library's CurrentWeatherCallback (weather service, not served here): the answer to a current-weather call.
package com.kwabenaberko.openweathermaplib.implementation.callback;

import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

public interface CurrentWeatherCallback {
	void onSuccess(CurrentWeather currentWeather);

	void onFailure(Throwable throwable);
}
