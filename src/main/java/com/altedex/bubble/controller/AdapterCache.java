package com.altedex.bubble.controller;

import java.util.HashMap;

/**
 * Adapters waiting for their click to be counted, keyed by adapter.toString(): an adapter puts itself here before it
 * starts BubbleWebView with that key as "sendClickSingleton"; BubbleWebView takes it out and calls onPageComplete().
 * ClickSingleton and AdapterRegistry are other names of this one map.
 */
public class AdapterCache {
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

	public static HashMap<String, Object> getInstance() {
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

	public static HashMap<String, Object> getAdapterMap() {
		return init();
	}
}
