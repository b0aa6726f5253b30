/*
 * postRequest and parseS2sXml run in one try, and an exception skips the assignment, leaving
 * adData as it was before this run. Status 1 is the only success. prepareJs runs before both
 * success paths: the video type reports ready at once, and other types go to s2sShowApiAd.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.util.L;

/**
 * The S2S interstitial request, off the main thread: the signed POST, the answer, the count
 * scripts, then the ad's view on the main thread. A video ad (ad_res type 8) is ready at once: it
 * plays in BubbleWebView when shown. No ad (status other than 1) is a failure.
 */
class S2sRequestTask implements Runnable {
	private final BubbleItlAdapter adapter;

	S2sRequestTask(BubbleItlAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		try {
			adapter.adData = adapter.parseS2sXml(adapter.postRequest(adapter.getRequestUrl()));
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "s2s interstitial answer unreadable: " + e);
		}
		if (adapter.adData == null || adapter.adData.getStatus() != 1) {
			adapter.sendInterstitialRequestResult(false);
		} else {
			adapter.prepareJs();
			if (adapter.adData.getVideoType() == 8) {
				adapter.sendInterstitialRequestResult(true);
			} else {
				BubbleItlAdapter.s2sShowApiAd(adapter);
			}
		}
	}
}
