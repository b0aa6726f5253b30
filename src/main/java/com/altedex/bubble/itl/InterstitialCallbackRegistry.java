/*
 * One process-wide map from adapter key to adapter object. It is created lazily and reached
 * through either static method.
 */
package com.altedex.bubble.itl;

import java.util.HashMap;

/**
 * Interstitial adapters whose video plays in BubbleWebView, keyed by adapter.toString() (its
 * "adsMogoInterstitialSendCount" extra); the player reports the video's events to the adapter found here.
 */
public class InterstitialCallbackRegistry {
	private static HashMap<String, Object> adapters;

	/** Makes the map on the first call. */
	public static synchronized HashMap<String, Object> init() {
		if (adapters == null) {
			adapters = new HashMap<String, Object>();
		}
		return adapters;
	}

	/**
	 * Goes through init, so it never returns null.
	 */
	public static HashMap<String, Object> getAdapters() {
		return init();
	}
}
