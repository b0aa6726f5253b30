/*
 * Process-wide static settings shared by every controller: the server address, the animation,
 * debug, log and rotation flags, and an optional LocationManager. getQuery turns the debug flag
 * and the location into query text, which requestAd appends to each ad request. The fields are
 * plain statics that request threads read as they are when each request is built.
 */
package com.altedex.bubble.ycm.android.ads.common;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

/** Global settings of the sub-SDK, read by its requests and views. */
public class AdManager {

	/** The sub-SDK's ad server; see AdBaseController.requestAd for the request. */
	public static String adServer = "http://ycm.example.test/ycm/ad";

	private static boolean animation = true;
	private static boolean debugMode;
	private static boolean logMode;
	private static boolean relateScreenRotate;
	private static LocationManager locationManager;

	public static void setAnimation(boolean animation) {
		AdManager.animation = animation;
	}

	public static boolean isAnimation() {
		return animation;
	}

	public static void setDebugMode(boolean debugMode) {
		AdManager.debugMode = debugMode;
	}

	public static void setLogMode(boolean logMode) {
		AdManager.logMode = logMode;
	}

	/** With true the banner content fills the banner's width in each orientation instead of its dp size. */
	public static void setRelateScreenRotate(Activity activity, boolean relate) {
		relateScreenRotate = relate;
	}

	public static boolean isRelateScreenRotate() {
		return relateScreenRotate;
	}

	public static void setLocationManager(LocationManager manager) {
		locationManager = manager;
	}

	/** The request's debug flag and last known network location, as query parameters. */
	public static String getQuery() {
		// Returns either empty text or text starting with &; e.g. debug on with a location at
		// 31.2, 121.5 gives &debug=1&lat=31.2&lng=121.5, ready to append after the base
		// parameters.
		String query = debugMode ? "&debug=1" : "";
		if (locationManager != null) {
			try {
				// Only the network provider's cached fix is read, so no location update is
				// started, and the fix may be old or null.
				Location l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (l != null) {
					query += "&lat=" + l.getLatitude() + "&lng=" + l.getLongitude();
				}
			} catch (Exception e) {
				// no location permission or provider: the request goes without it
			}
		}
		return query;
	}
}
