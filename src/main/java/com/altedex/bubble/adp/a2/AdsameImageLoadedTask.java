/*
 * Runnable that reports success with the adapter's web view as the ad view. The web view must
 * already be stored when the page signals.
 */
package com.altedex.bubble.adp.a2;

/** AdsameApiAdapter's image loaded (told by its page's bridge): the banner's success, on the main thread. */
class AdsameImageLoadedTask implements Runnable {
	private final AdsameApiAdapter adapter;

	AdsameImageLoadedTask(AdsameApiAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.notifyResult(true, adapter.webView);
	}
}
