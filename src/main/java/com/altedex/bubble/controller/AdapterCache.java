/*
 * Both methods return the same lazily made map for the whole process. Only its creation is
 * synchronized; reads and writes on the returned map are not.
 */
package com.altedex.bubble.controller;

import java.util.HashMap;

/**
 * Adapters waiting for their click to be counted, keyed by adapter.toString(): an adapter puts itself here before it
 * starts BubbleWebView with that key as "sendClickSingleton"; BubbleWebView takes it out and calls onPageComplete().
 */
public class AdapterCache {
	private static HashMap<String, Object> adapters;

	/** Makes the map on the first call. */
	public static synchronized HashMap<String, Object> init() {
		if (adapters == null) {
			adapters = new HashMap<String, Object>();
		}
		return adapters;
	}

	/**
	 * Goes through init, so callers never get null even before anything was put in.
	 */
	public static HashMap<String, Object> getAdapters() {
		return init();
	}
}
