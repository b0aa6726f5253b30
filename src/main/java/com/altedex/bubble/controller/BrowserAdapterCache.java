package com.altedex.bubble.controller;

import java.util.HashMap;

/** Another name of ActivityCache's map (adapters told of the in-app browser's events). */
public class BrowserAdapterCache {
	public static HashMap<String, Object> init() {
		return ActivityCache.init();
	}

	public static HashMap<String, Object> getAdapters() {
		return ActivityCache.init();
	}
}
