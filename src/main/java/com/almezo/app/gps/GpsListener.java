package com.almezo.app.gps;

import android.location.LocationListener;

/**
 * Receives fixes from the LocationManager for the GPS thread.
 */
public interface GpsListener extends LocationListener {
}
