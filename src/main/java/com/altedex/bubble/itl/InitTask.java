/*
 * Loads the config of an interstitial or video place on a worker thread. On success it stores the
 * config center in the BubbleInterstitial and posts isReadyLoadAd to that object's handler. The
 * config center is built once in the constructor, so every retry reuses it.
 */
package com.altedex.bubble.itl;

import android.app.Activity;
import android.view.ViewGroup;

import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.util.L;

import java.util.concurrent.TimeUnit;

/**
 * Reads the config of an interstitial (adSize 1, config ad type 128) or a video place (adSize
 * 3, ad type 8, played in the host's group), then hands over to isReadyLoadAd on the main
 * thread. A failed read is tried again while the host activity lives.
 */
class InitTask implements Runnable {

	private final BubbleInterstitial interstitial;
	private final BubbleConfigCenter configCenter;

	InitTask(BubbleInterstitial interstitial, String appId, boolean isManualRefresh, int adSize,
			ViewGroup videoViewGroup) {
		this.interstitial = interstitial;
		// Example: adSize 3 gives ad type 8, and any other adSize, such as 1, gives 128.
		configCenter = new BubbleConfigCenter((Activity) interstitial.activityReference.get(), appId, adSize == 3 ? 8 : 128,
				adSize, 0, 0, isManualRefresh);
		configCenter.setView(videoViewGroup);
	}

	public void run() {
		if (!configCenter.loadConfig(false)) {
			L.e("AdsMOGO SDK", "interstitial getInfo failed");
			// A retry reschedules this same task 30 seconds later, and only while
			// isGetinfoRefresh() is true; otherwise the place stays without a config.
			if (interstitial.isGetinfoRefresh()) {
				interstitial.scheduler.schedule(this, 30L, TimeUnit.SECONDS);
			}
			return;
		}
		// Set before posting, so isReadyLoadAd finds the fresh config center.
		interstitial.configCenter = configCenter;
		interstitial.handler.post(new Runnable() {
			public void run() {
				interstitial.isReadyLoadAd();
			}
		});
	}
}
