/*
 * Parses one ad server answer into read-only fields. Only material is required, so a body without
 * a material object, or one that is not JSON, throws JSONException. The other keys default to
 * false or null.
 */
package com.altedex.bubble.ycm.android.ads.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the ad server answers it:
 * {"openSys":false,"rt":"5","downloadTrack":"...","track":"http://.../track?e={event}","material":{...}}.
 */
public class AdEntity {

	private boolean openSys;
	private String rt;
	private String downloadTrack;
	private String track;
	private AdMaterial material;

	public static AdEntity parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		AdEntity entity = new AdEntity();
		entity.openSys = json.optBoolean("openSys");
		// rt stays the string the server sent (e.g. "5"); it is not parsed to a number.
		entity.rt = json.optString("rt", null);
		entity.downloadTrack = json.optString("downloadTrack", null);
		entity.track = json.optString("track", null);
		entity.material = new AdMaterial(json.getJSONObject("material"));
		return entity;
	}

	public boolean isOpenSys() {
		return openSys;
	}

	public String getRt() {
		return rt;
	}

	public String getDownloadTrack() {
		return downloadTrack;
	}

	public String getTrack() {
		return track;
	}

	public AdMaterial getMaterial() {
		return material;
	}
}
