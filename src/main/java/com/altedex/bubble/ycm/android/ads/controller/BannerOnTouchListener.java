/*
 * Turns a touch into onAdClick with the material's target, and ignores touches that come before
 * any ad has been kept.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;

/** A touch on the ad opens its target and is a click for the listener. */
class BannerOnTouchListener extends BannerOldSdkListener implements AdOnTouchListener {

	BannerOnTouchListener(AdBannerController controller) {
		super(controller);
	}

	public void onAdTouch() {
		if (controller.mData != null) {
			onAdClick(controller.mAdMaterial.getTarget());
		}
	}
}
