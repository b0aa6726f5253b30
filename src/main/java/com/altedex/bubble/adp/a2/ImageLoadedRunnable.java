/*
 * Runnable that runs the count scripts if needed and then reports the custom ad ready.
 */
package com.altedex.bubble.adp.a2;

/** The custom ad's image loaded: the count scripts and the handshake run when the page counts, then the ad is ready. */
class ImageLoadedRunnable implements Runnable {
	private PublicCustomAdapter banner;
	/**
	 * Only one of the two is set, and banner is checked first.
	 */
	private PublicCustomInterstitialAdapter interstitial;

	ImageLoadedRunnable(PublicCustomAdapter adapter) {
		banner = adapter;
	}

	ImageLoadedRunnable(PublicCustomInterstitialAdapter adapter) {
		interstitial = adapter;
	}

	public void run() {
		if (banner != null) {
			if (banner.configCenter.getIsJsCount()) {
				// The handshake runs before the result, so counting starts before the host is told
				// the ad is ready.
				banner.handshakeJs();
			}
			banner.notifyAdResult(true, banner.webView);
		} else {
			if (interstitial.configCenter.getIsJsCount()) {
				interstitial.loadHandshakeJs();
			}
			interstitial.onRequestSuccess();
		}
	}
}
