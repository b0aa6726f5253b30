/*
 * Calls clear on what init() returns for each of three registries (adapters, browser adapters and
 * interstitial callbacks), so all of them are emptied together.
 */
package com.altedex.bubble.util;

import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;

// Empties the registries of adapters parked for the browser and video activity.
public class CacheCleaner {

	public static void clear() {
		AdapterCache.init().clear();
		BrowserAdapterCache.init().clear();
		InterstitialCallbackRegistry.init().clear();
	}
}
