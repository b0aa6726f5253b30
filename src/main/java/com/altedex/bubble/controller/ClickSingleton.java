package com.altedex.bubble.controller;

import java.util.HashMap;

/** Another name of AdapterCache's map (adapters waiting for their click to be counted). */
public class ClickSingleton {
	public static HashMap<String, Object> getInstance() {
		return AdapterCache.init();
	}

	public static HashMap<String, Object> getAdapterMap() {
		return AdapterCache.init();
	}
}
