package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;

/** A touch on the ad opens its target and is a click for the listener. */
class BannerOnTouchListener implements AdOnTouchListener {

	private final AdBannerController controller;

	BannerOnTouchListener(AdBannerController controller) {
		this.controller = controller;
	}

	public void onAdTouch() {
		if (controller.mData != null) {
			controller.onClickBanner(controller.mAdMateriadl.getTarget());
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onClickBanner();
			}
		}
	}
}
