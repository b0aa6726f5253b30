/*
 * The full screen side of ConHandler: it only keeps the material and reports receipt or failure to
 * the host. Nothing is loaded, shown or retried here.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.base.AdEntity;

/** Keeps the ad's material, then tells the listener. */
class FsConHandler extends ConHandler {

	private final AdFsController controller;

	FsConHandler(AdFsController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	void received(AdEntity data) {
		if (data == null) {
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onFailedToReceiveFullScreenAd();
			}
		} else {
			controller.mAdMaterial = data.getMaterial();
			if (controller.mControllerListener != null) {
				controller.mControllerListener.onReceiveFullScreenAd();
			}
		}
	}
}
