package com.altedex.bubble.controller;

import java.util.HashMap;

/** Another name of AdapterCache's map (adapters waiting for their click to be counted). */
public class AdapterRegistry {
	public static HashMap<String, Object> init() {
		return AdapterCache.init();
	}

	public static HashMap<String, Object> getAdapters() {
		return AdapterCache.init();
	}
}
