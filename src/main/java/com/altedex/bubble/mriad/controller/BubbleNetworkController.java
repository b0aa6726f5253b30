/*
 * Reports the device's connection to the ad page as one of four words, read from
 * ConnectivityManager's active network at each call. Nothing is cached or listened to, so
 * stopAllListeners has nothing to stop.
 */
package com.altedex.bubble.mriad.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altedex.bubble.mriad.view.BubbleRMWebView;

/**
 * Network state for the page: "wifi", "cell", "offline" or "unknown".
 */
public class BubbleNetworkController extends BubbleController {

	public BubbleNetworkController(BubbleRMWebView parentView, Context context) {
		super(parentView, context);
	}

	public String getNetwork() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline before its type
		// is checked.
		if (info == null || !info.isConnected())
			return "offline";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "cell";
		return "unknown";
	}

	@Override
	public void stopAllListeners() {
	}
}
