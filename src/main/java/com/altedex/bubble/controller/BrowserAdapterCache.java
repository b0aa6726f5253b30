/*
 * Holds one process-wide map, created on first use by either method. Only its creation is
 * synchronized; the HashMap itself is used as it is.
 */
package com.altedex.bubble.controller;

import java.util.HashMap;

/**
 * Adapters told of the in-app browser's events, keyed by adapter.toString() (BubbleWebView's "sendClickSingleton"):
 * BubbleWebView calls openMogoBrowser() when it opens and mogoBrowserClose() when it closes.
 */
public class BrowserAdapterCache {
	private static HashMap<String, Object> adapters;

	/** Makes the map on the first call. */
	public static synchronized HashMap<String, Object> init() {
		if (adapters == null) {
			adapters = new HashMap<String, Object>();
		}
		return adapters;
	}

	/**
	 * Goes through init, so the map exists before any caller touches it.
	 */
	public static HashMap<String, Object> getAdapters() {
		return init();
	}
}
