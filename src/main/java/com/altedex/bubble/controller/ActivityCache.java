package com.altedex.bubble.controller;

import java.util.HashMap;

/**
 * Adapters told of the in-app browser's events, keyed by adapter.toString() (BubbleWebView's "sendClickSingleton"):
 * BubbleWebView calls openMogoBrowser() when it opens and mogoBrowserClose() when it closes.
 * BrowserAdapterCache is another name of this one map.
 */
public class ActivityCache {
	private static HashMap<String, Object> adapters;

	public static synchronized HashMap<String, Object> init() {
		if (adapters == null) {
			adapters = new HashMap<String, Object>();
		}
		return adapters;
	}

	public static HashMap<String, Object> a() {
		return init();
	}

	public static HashMap<String, Object> b() {
		return init();
	}

	public static HashMap<String, Object> getMap() {
		return init();
	}

	public static HashMap<String, Object> getCache() {
		return init();
	}

	public static HashMap<String, Object> getAdapters() {
		return init();
	}
}
