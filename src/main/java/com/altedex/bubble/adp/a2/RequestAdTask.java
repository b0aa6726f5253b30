/*
 * Any exception from the static requestAd is caught and turned into reportRequestFailure with
 * false, so nothing escapes the thread that runs the task.
 */
package com.altedex.bubble.adp.a2;

/** BaiDuInterstitialApiAdapter's request, off the main thread. */
class RequestAdTask implements Runnable {
	private final BaiDuInterstitialApiAdapter adapter;

	RequestAdTask(BaiDuInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		try {
			BaiDuInterstitialApiAdapter.requestAd(adapter);
		} catch (Exception e) {
			BaiDuInterstitialApiAdapter.reportRequestFailure(adapter, false);
		}
	}
}
