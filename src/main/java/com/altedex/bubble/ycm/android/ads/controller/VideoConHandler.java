/*
 * Handles the video request's result once ConHandler passes it on. Null means no ad and reports
 * failure. Otherwise the material is stored before onReceiveVideoAd, so the listener can use it at
 * once.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;

/** Keeps the ad's material, then tells the listener. */
class VideoConHandler extends ConHandler {

	private final AdVideoController controller;

	VideoConHandler(AdVideoController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	void received(AdEntity data) {
		if (data == null) {
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onFailedToReceiveVideoAd();
			}
		} else {
			controller.mAdMaterial = data.getMaterial();
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onReceiveVideoAd();
			}
		}
	}
}
