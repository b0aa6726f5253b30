/*
 * Reads the last known location of every enabled provider once, at construction, and keeps the
 * newest. Nothing listens for updates, so a fresher fix needs a new manager.
 */
package com.altedex.bubble.controller.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.altedex.bubble.util.L;

/** The device's last known location, for ad requests that send one. */
public class MogoLocationManager {
	private MogoLocationData locationData = new MogoLocationData();

	public MogoLocationManager(Context context) {
		// Without the location permission, getLastKnownLocation throws a SecurityException and the
		// catch leaves location null.
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// Picks by fix time, not accuracy, so a coarse fix newer than a precise one wins.
				if (location != null && (locationData.location == null || location.getTime() > locationData.location.getTime())) {
					locationData.location = location;
				}
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "no location: " + e);
		}
	}

	public MogoLocationData getLocationData() {
		return locationData;
	}

	public void release() {
		// Swaps in an empty holder; a MogoLocationData taken earlier still keeps its location.
		locationData = new MogoLocationData();
	}
}
