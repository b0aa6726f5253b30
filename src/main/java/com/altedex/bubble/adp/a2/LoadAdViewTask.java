/*
 * Wraps a static createAdView call for posting; adInfo is read when the task runs, so it must be
 * set before then.
 */
package com.altedex.bubble.adp.a2;

/** Makes BaiDuInterstitialApiAdapter's ad page on the main thread. */
class LoadAdViewTask implements Runnable {
	private final BaiDuInterstitialApiAdapter adapter;

	LoadAdViewTask(BaiDuInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		BaiDuInterstitialApiAdapter.createAdView(adapter, adapter.adInfo);
	}
}
