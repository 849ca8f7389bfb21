package com.almezo.app.gps;

import android.location.Location;

import java.util.Date;

/**
 * A position fix kept as plain values, so it can be serialised with the objects that hold it.
 */
public class PositionData {
	private double latitude;
	private double longitude;
	private float speed;
	private float bearing;
	private float horizontalAccuracy;
	private Date timestamp;
	private String provider;

	/**
	 * The values are copied out, so no Location object is held.
	 */
	public PositionData(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		speed = location.getSpeed();
		bearing = location.getBearing();
		// The accuracy is Location's radius in metres; speed is in metres per second and bearing
		// in degrees.
		horizontalAccuracy = location.getAccuracy();
		// Location.getTime is milliseconds since the epoch in UTC.
		timestamp = new Date(location.getTime());
		provider = location.getProvider();
	}

	public double getLatitute() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getSpeed() { return speed; }
	public float getBearing() { return bearing; }
	public float getHorizontalAccuracy() { return horizontalAccuracy; }
	public Date getTimestamp() { return timestamp; }
	public String getProvider() { return provider; }
}
