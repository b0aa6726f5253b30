/*
 * Connects the banner's landing page events to its controller's pause flag and refresh.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdBannerLaunchListener;

/** The banner's refresh pauses while its landing page is open. */
class BannerLaunchListenerImpl implements AdBannerLaunchListener {

	private final AdBannerController controller;

	BannerLaunchListenerImpl(AdBannerController controller) {
		this.controller = controller;
	}

	public void bannerLandingPageParse() {
		controller.isLandingPageParse = true;
	}

	public void bannerLandingPageResume() {
		// The flag is cleared before resume() so that call sees the page as closed.
		controller.isLandingPageParse = false;
		controller.resume();
	}
}
