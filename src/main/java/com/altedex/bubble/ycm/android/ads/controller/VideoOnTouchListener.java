/*
 * Handles a touch on the video ad only once the controller has data in mData. The material's
 * target goes to onClickVideo, and then the listener, if set, hears onClickVideoAd.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;

/** A touch on the ad opens its target and is a click for the listener. */
class VideoOnTouchListener implements AdOnTouchListener {

	private final AdVideoController controller;

	VideoOnTouchListener(AdVideoController controller) {
		this.controller = controller;
	}

	public void onAdTouch() {
		if (controller.mData != null) {
			controller.onClickVideo(controller.mAdMaterial.getTarget());
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onClickVideoAd();
			}
		}
	}
}
