/*
 * Fetches the banner of SXmXaXaXtXoAdapter on a worker thread, then hands the page to the adapter.
 * The request's values come from the ration's JSON key, the adapter's user agent and the device
 * id. fetch is shared: with a dimension it fills the interstitial's template instead. Failures are
 * reported from the worker thread, while serving is posted to the config handler's thread.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.AdRequestTask.encode;

import android.text.TextUtils;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.GetUserInfo;

import org.json.JSONObject;

/**
 * SXmXaXaXtXoAdapter's request, off the main thread: GET with the ad space and publisher of the ration's JSON key
 * ({"adspace":..., "pub":...}), the answer's html served as the banner.
 */
class SmaatoRequestTask implements Runnable {
	private final SXmXaXaXtXoAdapter adapter;
	private final Ration ration;

	SmaatoRequestTask(SXmXaXaXtXoAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public void run() {
		// A null dimension selects the banner form of the template, which has four placeholders.
		final String html = fetch(SXmXaXaXtXoAdapter.smaatoUrlTemplate, ration, adapter.userAgent, null, adapter.activity);
		// A null answer, as fetch returns on any error, and an empty page both count as a failed
		// request.
		if (TextUtils.isEmpty(html)) {
			adapter.notifyResult(false, null);
			return;
		}
		// Serving builds views, so it is posted to the config interface's handler instead of
		// running on this worker thread.
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				adapter.serveBanner(html);
			}
		});
	}

	/** The answer of the banner template, or (dimension given) of the interstitial's; null on any failure. */
	static String fetch(String template, Ration ration, String userAgent, String dimension, android.content.Context context) {
		// A ration key that is not JSON or lacks adspace or pub, a template with the wrong
		// placeholders, or a network error all end in the catch and give null.
		try {
			JSONObject key = new JSONObject(ration.key);
			String adspace = encode(key.getString("adspace")), pub = encode(key.getString("pub"));
			String ownid = encode(GetUserInfo.getDeviceID(context));
			// The banner fills adspace, pub, user agent and ownid in that order. The interstitial
			// puts the dimension fifth-to-last, between the user agent and ownid, so its template
			// needs five placeholders.
			String url = dimension == null ? String.format(template, adspace, pub, userAgent, ownid)
					: String.format(template, adspace, pub, userAgent, dimension, ownid);
			// Uses the adapter-wide TIMEOUT_TIME, so a slow server fails the request instead of
			// holding the worker thread.
			return new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(url);
		} catch (Exception e) {
			return null;
		}
	}
}
