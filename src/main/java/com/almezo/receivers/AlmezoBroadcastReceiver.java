/*
 * Handles system broadcasts only while the shared service connection exists and is connected;
 * otherwise it ignores them. When location providers change, it reduces the change to whether GPS
 * is on and compares that with the last state stored in the default preferences. If that state
 * changed and the user is authenticated, it queues a tracking start or end request on the GPS
 * thread. When the time or timezone changes, it compares the wall-clock offset with the stored one
 * and revalidates the time when they differ by more than a minute. Any other action starts the
 * service.
 */
package com.almezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.util.Date;

public class AlmezoBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context ctx, final Intent intent) {
		String action = intent.getAction();

		if (SharedInstance.serviceConnect == null
				|| !SharedInstance.serviceConnect.isConnected()) {
			// Events are ignored while the service is not connected
		} else {
			if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
				LocationManager locationManager = (LocationManager) ctx
						.getSystemService(Context.LOCATION_SERVICE);
				boolean isGPSEnabled = false;
				boolean isNetworkEnabled = false;

				// If a provider query throws, that provider is treated as disabled.
				try {
					isGPSEnabled = locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
				} catch (Exception ex) {
				}

				try {
					isNetworkEnabled = locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				} catch (Exception ex) {
				}

				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(ctx);
				// The default is the opposite of the current GPS state, so the first event with no
				// stored value always counts as a change and saves the state.
				boolean lastLocigalLocationState = settings.getBoolean(
						"PREF_LASTLOCSTATE", !isGPSEnabled);
				boolean curLocialLocationState = isGPSEnabled;

				if (lastLocigalLocationState != curLocialLocationState) {
					settings.edit()
							.putBoolean("PREF_LASTLOCSTATE", isGPSEnabled)
							.commit();

					Log.v("AlmezoBroadcastRec", "GPS changed");

					if (SharedInstance.isAuthenticated()) {
						Log.v("AlmezoBroadcastRec", "GPS change request queued");
						Bundle bundle = new Bundle();

						if (curLocialLocationState) {
							bundle.putString("LBSType", "TrackingStart");
						} else {
							bundle.putString("LBSType", "TrackingEnd");
						}

						// Force the logical state with this location request
						bundle.putBoolean("ForceComplete", true);

						bundle.putString("RequestedTimestamp",
								AlmezoDateTime.generateTimeStamp());

						// The request carries "TrackingStart" or "TrackingEnd", ForceComplete set
						// to true and the time of the request.
						SharedInstance.fireThread(ThreadIdentifier.GPSThread,
								GPSAction.REQUEST_LOCATION.intValue(), bundle);
					}
				}
			} else if (action
					.equals(Intent.ACTION_TIME_CHANGED)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				Log.v("AlmezoBroadcastReceiver",
						"Received: "
								+ (action.equals(Intent.ACTION_TIME_CHANGED) ? "ACTION_TIME_CHANGED"
										: "ACTION_TIMEZONE_CHANGED"));
				
				if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
					// A timezone change is flagged on its own here. It does not move the epoch
					// time, so the offset check below would not detect it.
					SharedInstance.timezoneChanged(true);
				}

				long curTicks = SystemClock.elapsedRealtime();
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(ctx);
				long lastOffset = settings.getLong("PREF_MILLISOFFSET", -1l);
				// The offset is wall-clock time minus time since boot. It stays constant as time
				// passes and moves only when the clock is set. A stored offset of 1,000,000 and a
				// new one of 1,090,000 differ by 90,000 ms, so the time is revalidated and the new
				// offset is saved; a 30-second shift is ignored.
				long curOffset = new Date().getTime() - curTicks;

				// -1 means no offset has been stored yet, so the first time event always stores an
				// offset and validates the time.
				if (lastOffset == -1l
						|| Math.abs(lastOffset - curOffset) > 60000l) {
					settings.edit().putLong("PREF_MILLISOFFSET", curOffset)
							.commit();

					Log.v("AlmezoBroadcastRec", "ValidateTime");

					SharedInstance.validateTime(false, true);
				}
			} else {
				// Any other action delivered to this receiver only starts the service.
				SharedInstance.startService(ctx);
			}
		}
	}
}
