/*
 * Holds one Location, which may be null, and renders it as JSON for ad requests.
 */
package com.altedex.bubble.controller.location;

import org.json.JSONObject;

import android.location.Location;

/** A location and its JSON form: {"lat":..,"lon":..,"acc":..,"time":..}, {} without a location. */
public class MogoLocationData {
	/**
	 * Public and written by MogoLocationManager; null means there was no fix.
	 */
	public Location location;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		if (location != null) {
			// put throws the checked JSONException, for example on a NaN double. A failure keeps
			// the keys already put, so the JSON may be partial.
			try {
				json.put("lat", location.getLatitude());
				json.put("lon", location.getLongitude());
				json.put("acc", location.getAccuracy());
				json.put("time", location.getTime());
			} catch (Exception e) {
			}
		}
		return json;
	}
}
