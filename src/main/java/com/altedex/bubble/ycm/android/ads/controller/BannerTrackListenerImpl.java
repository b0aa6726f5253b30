/*
 * Maps the two banner events to AdTrackUtil ids and hands them to track(), which does nothing
 * until an ad with a track address has been kept.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.util.AdTrackUtil;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerTrackListener;

/** Sends the banner's events to the ad's tracking address. */
class BannerTrackListenerImpl implements AdBannerTrackListener {

	private final AdBannerController controller;

	BannerTrackListenerImpl(AdBannerController controller) {
		this.controller = controller;
	}

	public void onBannerOpenLandingPage() {
		controller.track(AdTrackUtil.event_banner_openLandingPage);
	}

	public void onBannerShow() {
		controller.track(AdTrackUtil.event_banner_show);
	}
}
