/*
 * Completes a banner load: show tracking goes out before the host hears onReceiveAd, so a banner's
 * receipt is reported when its page loads rather than when the server answers.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;

/** The banner's page loaded: shown and received; else failed. */
class BannerWebViewLoadedListener implements AdWebViewLoadedListener {

	private final AdBannerController controller;

	BannerWebViewLoadedListener(AdBannerController controller) {
		this.controller = controller;
	}

	public void onWebViewLoaded() {
		controller.mAdBannerTrackListener.onBannerShow();
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onReceiveAd();
		}
	}

	public void onWebViewLoadFailed() {
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onFailedToReceiveAd();
		}
	}
}
