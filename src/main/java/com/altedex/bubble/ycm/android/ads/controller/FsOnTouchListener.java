package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdOnTouchListener;

/** A touch on the ad opens its target and is a click for the listener. */
class FsOnTouchListener implements AdOnTouchListener {

	private final AdFsController controller;

	FsOnTouchListener(AdFsController controller) {
		this.controller = controller;
	}

	public void onAdTouch() {
		if (controller.mData != null) {
			controller.onClickFs(controller.mAdMateriadl.getTarget());
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onClickFullScreenAd();
			}
		}
	}
}
