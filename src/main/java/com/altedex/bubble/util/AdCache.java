/*
 * Process-wide static map of cached ad objects keyed by string; clear drops every entry at once.
 */
package com.altedex.bubble.util;

import java.util.HashMap;

// Ads kept by the banner between rounds; emptied by BubbleLayout.clear().
public class AdCache {

	public static final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static void clear() {
		cache.clear();
	}
}
