/*
 * The banner side of ConHandler: the material of a received ad is kept and loaded into the content
 * view, whose load listener later reports success or failure.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;

/**
 * Shows the ad (the content view reports its load) or tells the listener it failed, then times the next refresh.
 */
class BannerConHandler extends ConHandler {

	private final AdBannerController controller;

	BannerConHandler(AdBannerController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	void received(AdEntity data) {
		// A failure still reaches the refresh scheduling below, so the banner tries again after
		// the refresh time.
		if (data == null) {
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onFailedToReceiveAd();
			}
		} else {
			controller.mAdMaterial = data.getMaterial();
			controller.mContentView.loadMaterial(controller.mAdMaterial);
		}
		((BannerHandler) controller.mBannerHandler).scheduleRefresh();
	}
}
