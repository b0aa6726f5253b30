/*
 * Pairs the controller's parse and resume with the host's landing page start and end calls. The
 * controller is always called first, so its state has changed before the host reacts.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdFsLaunchListener;

/** The fs landing page's start and end, for the controller and its listener. */
class FsLaunchListenerImpl implements AdFsLaunchListener {

	private final AdFsController controller;

	FsLaunchListenerImpl(AdFsController controller) {
		this.controller = controller;
	}

	public void fsLandingPageParse() {
		controller.parse();
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onStartFullScreenLandPage();
		}
	}

	public void fsLandingPageResume() {
		controller.resume();
		if (controller.mControllerListener != null) {
			controller.mControllerListener.onEndFullScreenLandpage();
		}
	}
}
