package com.altedex.bubble.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.altedex.bubble.itl.InterstitialCallbackRegistry;

public class AdapterCacheTest {

	/** BubbleWebView reads only AdapterCache.b() and ActivityCache.b(); the other names must reach the same maps. */
	@Test
	public void everyNameOfARegistryIsOneMap() {
		Object adapter = new Object();
		ClickSingleton.getAdapterMap().put("click", adapter);
		AdapterRegistry.getAdapters().put("registry", adapter);
		BrowserAdapterCache.getAdapters().put("browser", adapter);
		InterstitialCallbackRegistry.getAdapters().put("video", adapter);

		assertSame(adapter, AdapterCache.b().remove("click"));
		assertSame(adapter, AdapterCache.b().remove("registry"));
		assertSame(adapter, ActivityCache.b().remove("browser"));
		assertFalse(AdapterCache.b().containsKey("browser") || ActivityCache.b().containsKey("video"));
		assertSame(adapter, InterstitialCallbackRegistry.b().remove("video"));
	}
}
