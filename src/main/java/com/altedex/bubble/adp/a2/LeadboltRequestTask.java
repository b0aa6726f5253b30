/*
 * Builds a request URL from the ration's JSON key and device values, fetches html on the calling
 * thread, and posts the web view's creation to the main handler. Every failure, from parsing the
 * key to an empty body, is reported from the worker thread.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.LeadboltAdapter.urlEncode;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.GetUserInfo;

import org.json.JSONObject;

/**
 * LeadboltAdapter's request, off the main thread: GET with the section and secret key of the ration's JSON key
 * ({"section_id":..., "secret_key":...}), the answer's html shown.
 */
class LeadboltRequestTask implements Runnable {
	private final LeadboltAdapter adapter;

	LeadboltRequestTask(LeadboltAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		final String html;
		try {
			Activity activity = adapter.activity;
			// The key must be JSON with section_id and secret_key. Bad JSON or a missing name
			// throws and ends in the failure below.
			JSONObject key = new JSONObject(adapter.getRation().key);
			int[] screen = BubbleScreenCalc.getWidthAndHeight(activity);
			// The encoded MAC fills two placeholders, and so does the model. IP address, userAgent
			// and network type go in as given, without encoding.
			String mac = urlEncode(GetUserInfo.getIDByMAC(activity));
			String model = urlEncode(Build.MODEL);
			html = new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(String.format(adapter.requestUrlFormat,
					urlEncode(key.getString("section_id")), urlEncode(key.getString("secret_key")), GetUserInfo.getIpAddress(),
					adapter.userAgent, "320", "50", "html", "" + screen[0], "" + screen[1], "banner", "android", mac, mac, model,
					GetUserInfo.getNetworkType(activity), urlEncode(Build.MANUFACTURER), model, urlEncode(GetUserInfo.getImei(activity))));
		} catch (Exception e) {
			// Any exception while building the URL or fetching it is reported as failure.
			adapter.notifyResult(false, null);
			return;
		}
		// A null or empty body is a failure as well.
		if (TextUtils.isEmpty(html)) {
			adapter.notifyResult(false, null);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				LeadboltAdapter.createWebView(adapter, html);
			}
		});
	}
}
