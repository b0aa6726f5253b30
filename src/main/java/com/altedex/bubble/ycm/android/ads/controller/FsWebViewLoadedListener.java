/*
 * Ends a full screen load. Success tracks the show and tells the host the ad is displayed. Failure
 * stops the controller before reporting, so pending results are dropped, and the host hears the
 * same failure call as for a failed request.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdWebViewLoadedListener;

/** The fs page loaded: shown and displayed; else the ad is stopped and failed. */
class FsWebViewLoadedListener implements AdWebViewLoadedListener {

	private final AdFsController controller;

	FsWebViewLoadedListener(AdFsController controller) {
		this.controller = controller;
	}

	public void onWebViewLoaded() {
		controller.mAdFsTrackListener.onFsShow();
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onDisplayFullScreenAd();
		}
	}

	public void onWebViewLoadFailed() {
		controller.stop();
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onFailedToReceiveFullScreenAd();
		}
	}
}
